/*
 * Bridges Java to the native RTCM libraries. A single process-wide instance calls objInit once,
 * and the remaining native methods start, stop, configure and query the native side. The public
 * on* methods pass results to whichever listener was last registered through the matching setter,
 * so a listener must be set before its callback fires. Library load errors are kept in sErrors for
 * getErrors.
 */
package com.qx.wz.dj.rtcm;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Ndk {
    private static final String TAG = "ndk";
    private static String sErrors = null;
    private static volatile Ndk sNdk;

    static {
        // A load failure is caught so the class still initializes; getErrors then returns the
        // error text, and any later native call throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("artcm_jni");
            System.loadLibrary("rtcm");
        } catch (Throwable e) {
            sErrors = e.toString();
            Log.e(TAG, "artcm_jni.so is not exist,or loadLibrary fail! \n" + e.getMessage());
        }
    }

    private QxRtcmListener mRtcmListener;
    private QxActiveAccountListener mActiveListener;
    private QxRtcmPlanQueryListener mPlanQueryListener;

    private Ndk() {
        // Runs only once per process because the constructor is private and only reached through
        // getInstance.
        objInit();
    }

    public static Ndk getInstance() {
        // Double-checked locking: the volatile field makes a fully constructed instance visible,
        // and the second null check stops two racing threads from both calling objInit.
        if (sNdk == null) {
            synchronized (Ndk.class) {
                if (sNdk == null) {
                    sNdk = new Ndk();
                }
            }
        }
        return sNdk;
    }

    public void setRtcmListener(QxRtcmListener listener) {
        mRtcmListener = listener;
    }

    public void setActiveListener(QxActiveAccountListener listener) {
        mActiveListener = listener;
    }

    public void setPlanQueryListener(QxRtcmPlanQueryListener listener) {
        mPlanQueryListener = listener;
    }

    public String getErrors() {
        return sErrors;
    }

    public void onDataChanged(byte[] buffer, int size) {
        // A null buffer is ignored, but mRtcmListener has no null check, so it must be set first.
        if (buffer == null) {
            return;
        }
        BLog.d(TAG, "onDataChanged:" + size);
        // Only the first size bytes of buffer belong to the snippet, starting at offset 0.
        RtcmSnippet snippet = new RtcmSnippet(buffer, 0, size);
        mRtcmListener.onRtcmChanged(snippet);
    }

    public void onStatusChanged(int code) {
        BLog.d(TAG, "onStatusChanged:" + code);
        // The native status carries no text, so the listener always receives null as the message.
        mRtcmListener.onStatusChanged(code, null);
    }

    public void onActiveStatusChanged(int code, String msg) {
        BLog.d(TAG, "onActiveStatusChanged:" + code + " message:" + msg);
        mActiveListener.onActiveAccountChanged(code, msg);
    }

    public void onPlanQueryChanged(QxRtcmPlan qxRtcmPlan) {
        BLog.d(TAG, "onPlanQueryChanged:");
        // A single plan is wrapped in a one-element list so both overloads report through the same
        // list-based callback.
        List<QxRtcmPlan> qxRtcmPlans = new ArrayList<>(1);
        qxRtcmPlans.add(qxRtcmPlan);
        mPlanQueryListener.onRtcmPlanQueryChanged(qxRtcmPlans);
    }

    public void onPlanQueryChanged(int type, long time) {
        BLog.d(TAG, "onPlanQueryChanged:");
        // Builds the plan from raw type and time values when the native side does not pass a
        // QxRtcmPlan object.
        QxRtcmPlan qxRtcmPlan = new QxRtcmPlan();
        qxRtcmPlan.setTime(time);
        qxRtcmPlan.setType(type);
        List<QxRtcmPlan> qxRtcmPlans = new ArrayList<>(1);
        qxRtcmPlans.add(qxRtcmPlan);
        mPlanQueryListener.onRtcmPlanQueryChanged(qxRtcmPlans);
    }

    public native void objInit();

    public native void init(boolean req2qxserver);

    public native void cleanup();

    public native void start();

    public native void sendGga(String gga);

    public native void resume();

    public native void stop();

    public native QxAccount getAccount();

    public native void settingConifg(String productKey,
                              String productSecret, String devicetype, String deviceid);

    public native void activeAccount(String os, String channel);

    public native QxCoordSysRsp getCoordinateSystem();

    public native void setCoordinateSystem(int value);

    public native void planQuery();
}
