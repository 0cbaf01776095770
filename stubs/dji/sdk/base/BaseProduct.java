/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): the connected product.
 */
package dji.sdk.base;

import dji.sdk.camera.Camera;
import dji.sdk.gimbal.Gimbal;

public abstract class BaseProduct {
    private final Gimbal gimbal = new Gimbal();
    private final Camera camera = new Camera();

    public Gimbal getGimbal() {
        return gimbal;
    }

    public Camera getCamera() {
        return camera;
    }
}
