/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): the coordinate systems of roll and pitch.
 */
package dji.common.flightcontroller.virtualstick;

public enum FlightCoordinateSystem {
    GROUND, BODY
}
