/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): the GPS signal levels.
 */
package dji.common.flightcontroller;

public enum GPSSignalLevel {
    NONE, LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5
}
