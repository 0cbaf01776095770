package com.qx.wz.dj.rtcm;

import android.os.Looper;

/**
 * Passes status and correction data on to a QxRtcmListener on its looper.
 */
public class RtcmListenerWrapper extends ListenerBase<QxRtcmListener, RtcmSnippet> {

    public RtcmListenerWrapper(QxRtcmListener listener, Looper looper) {
        super(listener, looper);
    }

    @Override
    protected void onStatusChanged(int code, String msg) {
        mListener.onStatusChanged(code, msg);
    }

    @Override
    protected void onDataChanged(RtcmSnippet data) {
        mListener.onRtcmChanged(data);
    }
}
