/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): the flight orientation modes.
 */
package dji.common.flightcontroller;

public enum FlightOrientationMode {
    AIRCRAFT_HEADING
}
