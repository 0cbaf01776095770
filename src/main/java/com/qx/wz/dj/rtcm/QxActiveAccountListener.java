package com.qx.wz.dj.rtcm;

/**
 * Receives the answer to an account activation.
 */
public interface QxActiveAccountListener {
    void onActiveAccountChanged(int status, String msg);
}
