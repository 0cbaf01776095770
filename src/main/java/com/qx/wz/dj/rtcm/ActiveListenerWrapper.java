/*
 * Adapts an account-activation listener to ListenerBase: a status change is forwarded as the
 * listener's activation callback, and the data type is Void, so no data callback is overridden.
 * The device id and type it was built with are only kept for the getters and toString.
 */
package com.qx.wz.dj.rtcm;

import android.os.Looper;

/**
 * Passes the activation answer on to a QxActiveAccountListener on its looper, and carries the
 * device that asked.
 */
public class ActiveListenerWrapper extends ListenerBase<QxActiveAccountListener, Void> {
    private final String mDeviceId;
    private final String mDeviceType;

    public ActiveListenerWrapper(QxActiveAccountListener listener, String deviceId, String deviceType, Looper looper) {
        super(listener, looper);
        mDeviceId = deviceId;
        mDeviceType = deviceType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    @Override
    protected void onStatusChanged(int code, String msg) {
        mListener.onActiveAccountChanged(code, msg);
    }

    @Override
    public String toString() {
        return "deviceId:" + mDeviceId + " deviceType:" + mDeviceType;
    }
}
