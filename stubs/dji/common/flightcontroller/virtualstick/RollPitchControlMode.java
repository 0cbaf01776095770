/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): how roll and pitch are read.
 */
package dji.common.flightcontroller.virtualstick;

public enum RollPitchControlMode {
    ANGLE, VELOCITY
}
