/*
 * Gives static access to the SDK manager's connected product and its camera; both methods lock on
 * the class, and the camera lookup returns null when no product is connected.
 */
package com.dralanix.phantom4remote;

import android.app.Application;

import dji.sdk.base.BaseProduct;
import dji.sdk.camera.Camera;
import dji.sdk.sdkmanager.DJISDKManager;

public class FPVDemoApplication extends Application {

    public static synchronized BaseProduct getProductInstance() {
        return DJISDKManager.getInstance().getProduct();
    }

    public static synchronized Camera getCameraInstance() {
        BaseProduct product = getProductInstance();
        if (product == null) {
            return null;
        }
        return product.getCamera();
    }
}
