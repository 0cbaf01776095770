package com.qx.wz.dj.rtcm;

import android.os.Looper;

import java.util.List;

/**
 * Passes the plans on to a QxRtcmPlanQueryListener on its looper.
 */
public class PlanQueryListenerWrapper extends ListenerBase<QxRtcmPlanQueryListener, List<QxRtcmPlan>> {

    public PlanQueryListenerWrapper(QxRtcmPlanQueryListener listener, Looper looper) {
        super(listener, looper);
    }

    @Override
    protected void onDataChanged(List<QxRtcmPlan> data) {
        mListener.onRtcmPlanQueryChanged(data);
    }
}
