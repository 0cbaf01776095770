package com.qx.wz.dj.rtcm;

import java.util.List;

/**
 * Receives the account's plans.
 */
public interface QxRtcmPlanQueryListener {
    void onRtcmPlanQueryChanged(List<QxRtcmPlan> planList);
}
