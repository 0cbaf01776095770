/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): the gimbal's modes.
 */
package dji.common.gimbal;

public enum GimbalMode {
    FREE, FPV, YAW_FOLLOW
}
