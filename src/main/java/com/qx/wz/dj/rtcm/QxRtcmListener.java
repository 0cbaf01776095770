package com.qx.wz.dj.rtcm;

/**
 * Receives the correction stream's status codes and its data.
 */
public interface QxRtcmListener {
    void onRtcmChanged(RtcmSnippet rtcmSnippet);

    void onStatusChanged(int status, String msg);
}
