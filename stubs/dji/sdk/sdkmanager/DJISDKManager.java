/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): its entry point, with one
 * aircraft connected.
 */
package dji.sdk.sdkmanager;

import dji.sdk.base.BaseProduct;
import dji.sdk.products.Aircraft;

public class DJISDKManager {
    private static final DJISDKManager INSTANCE = new DJISDKManager();
    private final Aircraft product = new Aircraft();

    public static DJISDKManager getInstance() {
        return INSTANCE;
    }

    public BaseProduct getProduct() {
        return product;
    }
}
