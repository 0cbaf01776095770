/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): the flight assistant's
 * collision avoidance, on or off.
 */
package dji.sdk.flightcontroller;

import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

public class FlightAssistant extends BaseComponent {
    private boolean collisionAvoidanceEnabled = true;

    public synchronized void setCollisionAvoidanceEnabled(boolean enabled, CommonCallbacks.CompletionCallback callback) {
        collisionAvoidanceEnabled = enabled;
        result(callback, null);
    }

    public synchronized void getCollisionAvoidanceEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        value(callback, collisionAvoidanceEnabled);
    }
}
