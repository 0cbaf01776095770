/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): how yaw is read.
 */
package dji.common.flightcontroller.virtualstick;

public enum YawControlMode {
    ANGLE, ANGULAR_VELOCITY
}
