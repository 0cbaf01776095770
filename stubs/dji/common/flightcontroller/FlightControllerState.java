/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): what the flight controller
 * reports at one moment. The sensors that this stand-in has no model of report plain values.
 */
package dji.common.flightcontroller;

public class FlightControllerState {
    private final boolean motorsOn;
    private final boolean flying;
    private final LocationCoordinate3D aircraftLocation;

    public FlightControllerState(boolean motorsOn, boolean flying, LocationCoordinate3D aircraftLocation) {
        this.motorsOn = motorsOn;
        this.flying = flying;
        this.aircraftLocation = aircraftLocation;
    }

    public boolean areMotorsOn() {
        return motorsOn;
    }

    public boolean isFlying() {
        return flying;
    }

    public LocationCoordinate3D getAircraftLocation() {
        return aircraftLocation;
    }

    public String getFlightModeString() {
        return "P-GPS";
    }

    public GPSSignalLevel getGPSSignalLevel() {
        return GPSSignalLevel.LEVEL_5;
    }

    public float getUltrasonicHeightInMeters() {
        return 0f;
    }

    public boolean isVisionPositioningSensorBeingUsed() {
        return false;
    }

    public boolean isUltrasonicBeingUsed() {
        return false;
    }
}
