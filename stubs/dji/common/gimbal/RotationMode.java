/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): how a rotation's values are read.
 */
package dji.common.gimbal;

public enum RotationMode {
    ABSOLUTE_ANGLE, SPEED
}
