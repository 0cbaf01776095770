/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): the flight controller of one
 * aircraft standing at its home point. Commands change its state and refuse what a real aircraft
 * refuses; virtual stick data is logged with its values.
 */
package dji.sdk.flightcontroller;

import android.util.Log;

import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.virtualstick.FlightControlData;
import dji.common.flightcontroller.virtualstick.FlightCoordinateSystem;
import dji.common.flightcontroller.virtualstick.RollPitchControlMode;
import dji.common.flightcontroller.virtualstick.VerticalControlMode;
import dji.common.flightcontroller.virtualstick.YawControlMode;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

public class FlightController extends BaseComponent {
    private static final String TAG = "FlightController";
    private static final double HOME_LATITUDE = 48.137154;
    private static final double HOME_LONGITUDE = 11.576124;
    private static final float TAKEOFF_ALTITUDE = 1.2f;

    private final Compass compass = new Compass();
    private final FlightAssistant flightAssistant = new FlightAssistant();
    private boolean motorsOn;
    private boolean flying;
    private float altitude;
    private boolean virtualStickModeEnabled;
    private FlightCoordinateSystem rollPitchCoordinateSystem = FlightCoordinateSystem.GROUND;
    private FlightOrientationMode flightOrientationMode = FlightOrientationMode.AIRCRAFT_HEADING;
    private YawControlMode yawControlMode = YawControlMode.ANGLE;
    private RollPitchControlMode rollPitchControlMode = RollPitchControlMode.ANGLE;
    private VerticalControlMode verticalControlMode = VerticalControlMode.VELOCITY;

    public synchronized FlightControllerState getState() {
        // Latitude and longitude here are fixed at the home point, unlike the real SDK, whose
        // state follows the aircraft's GPS position.
        return new FlightControllerState(motorsOn, flying,
                new LocationCoordinate3D(HOME_LATITUDE, HOME_LONGITUDE, altitude));
    }

    public Compass getCompass() {
        return compass;
    }

    public FlightAssistant getFlightAssistant() {
        return flightAssistant;
    }

    public synchronized void turnOnMotors(CommonCallbacks.CompletionCallback callback) {
        motorsOn = true;
        result(callback, null);
    }

    public synchronized void turnOffMotors(CommonCallbacks.CompletionCallback callback) {
        motorsOn = false;
        result(callback, null);
    }

    /**
     * Takeoff completes at once in this stub, with a fixed altitude, unlike a real aircraft, which
     * climbs over several seconds.
     */
    public synchronized void startTakeoff(CommonCallbacks.CompletionCallback callback) {
        motorsOn = true;
        flying = true;
        altitude = TAKEOFF_ALTITUDE;
        result(callback, null);
    }

    public synchronized void startLanding(CommonCallbacks.CompletionCallback callback) {
        if (!flying) {
            result(callback, new DJIError("The aircraft is not flying."));
            return;
        }
        flying = false;
        altitude = 0f;
        result(callback, null);
    }

    public synchronized void confirmLanding(CommonCallbacks.CompletionCallback callback) {
        motorsOn = false;
        result(callback, null);
    }

    public synchronized boolean isVirtualStickControlModeAvailable() {
        return virtualStickModeEnabled;
    }

    public synchronized void setVirtualStickModeEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        virtualStickModeEnabled = enabled;
        result(callback, null);
    }

    public synchronized void getVirtualStickModeEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        value(callback, virtualStickModeEnabled);
    }

    public synchronized FlightCoordinateSystem getRollPitchCoordinateSystem() {
        return rollPitchCoordinateSystem;
    }

    public synchronized void setRollPitchCoordinateSystem(FlightCoordinateSystem system) {
        rollPitchCoordinateSystem = system;
    }

    public synchronized void setFlightOrientationMode(FlightOrientationMode mode, CommonCallbacks.CompletionCallback callback) {
        flightOrientationMode = mode;
        result(callback, null);
    }

    public synchronized void setYawControlMode(YawControlMode mode) {
        yawControlMode = mode;
    }

    public synchronized void setRollPitchControlMode(RollPitchControlMode mode) {
        rollPitchControlMode = mode;
    }

    public synchronized void setVerticalControlMode(VerticalControlMode mode) {
        verticalControlMode = mode;
    }

    public synchronized void sendVirtualStickFlightControlData(FlightControlData data, CommonCallbacks.CompletionCallback callback) {
        if (!virtualStickModeEnabled) {
            result(callback, new DJIError("Virtual stick mode is not enabled."));
            return;
        }
        // This stub only logs the values and moves nothing, unlike the real SDK, which flies the
        // aircraft by them.
        Log.i(TAG, "virtual stick data: pitch " + data.getPitch() + " roll " + data.getRoll() + " yaw " + data.getYaw()
                + " throttle " + data.getVerticalThrottle() + " (roll/pitch " + rollPitchControlMode + " in "
                + rollPitchCoordinateSystem + ", yaw " + yawControlMode + ", vertical " + verticalControlMode
                + ", orientation " + flightOrientationMode + ")");
        result(callback, null);
    }
}
