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
    protected void onStatusChanged(int obj, String msg) {
        mListener.onStatusChanged(obj, msg);
    }

    @Override
    protected void onDataChanged(RtcmSnippet obj) {
        mListener.onRtcmChanged(obj);
    }
}
