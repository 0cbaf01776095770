/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): how the throttle is read.
 */
package dji.common.flightcontroller.virtualstick;

public enum VerticalControlMode {
    VELOCITY, POSITION
}
