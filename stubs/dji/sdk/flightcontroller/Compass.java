/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): the compass, with a plain
 * heading in degrees.
 */
package dji.sdk.flightcontroller;

public class Compass {
    public float getHeading() {
        return 90.0f;
    }

    public boolean hasError() {
        return false;
    }
}
