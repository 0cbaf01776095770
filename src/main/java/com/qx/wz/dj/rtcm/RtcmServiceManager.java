/*
 * Runs the work of an RTCM correction-data service on one Looper thread: callers post numbered
 * messages through recieveMessage, and the native Ndk singleton reports status, data, account
 * activation and plan results through the listener methods, which post messages too. handleMessage
 * dispatches each code to the lifecycle and notice methods, which fan results out to registered
 * listener wrappers. mStatus keeps the order: init before requestUpdates, GGA upload only while
 * started, and the last removal stops the native service.
 */
package com.qx.wz.dj.rtcm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcmServiceManager implements QxRtcmListener, QxActiveAccountListener, QxRtcmPlanQueryListener {
    private final String TAG = "RtcmServiceManager";

    private final long DEBUGWARNING = 10 * 60 * 1000;

    private Handler mHandler;

    /**
     * Codes: 1 init, 2 request, 3 remove, 4 close, 5 send GGA, 6 activate account, 7 status, 8
     * RTCM data, 9 activation status, 10 coordinate system, 11 debug warning, 12 reset settings,
     * 13 plan query, 14 resume, 15 plan results.
     */
    Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        init((Options) msg.obj);
                        break;

                    case 2:
                        requestUpdates(msg.obj);
                        break;

                    case 3:
                        removeUpdates(msg.obj);
                        break;

                    case 7:
                        noticeStatus(msg.arg1, Utils.getString(msg.obj));
                        break;

                    case 8:
                        noticeData((RtcmSnippet) msg.obj);
                        break;

                    case 5:
                        sendGga((String) msg.obj);
                        break;

                    case 4:
                        close();
                        break;

                    case 6:
                        activeAccount((ActiveListenerWrapper) msg.obj);
                        break;

                    case 9:
                        noticeActiveStatus(msg.arg1, Utils.getString(msg.obj));
                        break;

                    case 10:
                        Ndk.getInstance().setCoordinateSystem((int) msg.obj);
                        break;

                    case 11:
                        printDebugWarning();
                        break;

                    case 12:
                        resetDsk((Options) msg.obj);
                        break;

                    case 13:
                        planQuery((PlanQueryListenerWrapper) msg.obj);
                        break;

                    case 14:
                        Ndk.getInstance().resume();
                        break;

                    case 15:
                        noticeData((List<QxRtcmPlan>) msg.obj);
                        break;

                    default:
                        break;
                }
            } catch (Throwable e) {
                BLog.e(e, TAG, "crash");
                e.printStackTrace();
            }
            return false;
        }
    };

    private int mStatus; //0:none, 1:initialized, 2:started, 3:stopped, 4:closed

    /**
     * Keyed by the caller's listener, so registering the same listener again replaces its wrapper
     * instead of adding one.
     */
    private Map<QxRtcmListener, RtcmListenerWrapper> mRtcmListenerMap;
    private Map<QxActiveAccountListener, ActiveListenerWrapper> mActiveListenerMap;
    private Map<QxRtcmPlanQueryListener, PlanQueryListenerWrapper> mPlanQueryListenerMap;
    private Options mOptions;

    /**
     * The three registrations route native callbacks into this object, whose overrides post them
     * to the looper.
     */
    public RtcmServiceManager(Looper looper) {
        mHandler = new Handler(looper, mCallback);
        mRtcmListenerMap = new HashMap<>();
        mActiveListenerMap = new HashMap<>();
        mPlanQueryListenerMap = new HashMap<>();

        Ndk.getInstance().setActiveListener(this);
        Ndk.getInstance().setRtcmListener(this);
        Ndk.getInstance().setPlanQueryListener(this);
    }

    public void recieveMessage(int what, Object obj) {
        Message.obtain(mHandler, what, obj).sendToTarget();
    }

    /**
     * 初始化参数
     */
    public void init(Options options) {
        // Only state 1 is refused; from any other state, including 4 after close, init sets state
        // 1 again.
        if (mStatus == 1) {
            new RuntimeException("already inited").printStackTrace();
            return;
        } else {
            mStatus = 1;
            // If the native library reported load errors, the status still becomes 1 but settings
            // and native init are skipped; the failure surfaces later through soFail2Notice.
            if (isSoLoadNormal()) {
                resetDsk(options);
                Ndk.getInstance().init(false);
            }
        }
    }

    /**
     * 请求数据，用户需要在调用此之前至少调用一次init方法
     */
    public void requestUpdates(Object obj) {
        // Allowed in states 1 to 3, so a stopped service can be restarted by a new request, but
        // not after close.
        if (mStatus < 1 || mStatus > 3) {
            new RuntimeException("requestUpdates fail, must call init function first").printStackTrace();
            return;
        }

        RtcmListenerWrapper listenerWrapper = null;
        if (obj instanceof RtcmListenerWrapper) {
            listenerWrapper = (RtcmListenerWrapper) obj;
        }
        // The size is checked before adding, so the map can reach 21 entries: at 20 a new listener
        // is accepted, at 21 it is not. A call without a wrapper still starts the service.
        if (listenerWrapper != null && mRtcmListenerMap.size() <= 20) {
            mRtcmListenerMap.put(listenerWrapper.getListener(), listenerWrapper);
        }
        BLog.d(TAG, "mRtcmListenerMap size:" + mRtcmListenerMap.size());
        // Only the first request after init or a stop starts the native service; later requests
        // just register listeners.
        if (mStatus != 2) {
            mStatus = 2;
            printDebugWarning();
            soFail2Notice();
            Ndk.getInstance().start();
        }
    }

    /**
     * 删除指定监听器的请求
     */
    public void removeUpdates(Object obj) {
        if (mStatus != 2) {
            return;
        } else {
            QxRtcmListener removeListener = null;
            RtcmListenerWrapper removeListenerWrapper = null;

            // A listener removes only its own entry and returns early if it was not registered;
            // any other object, null included, removes all listeners.
            if (obj instanceof QxRtcmListener) {
                removeListener = (QxRtcmListener) obj;
                removeListenerWrapper = mRtcmListenerMap.remove(removeListener);
                if (removeListenerWrapper == null) {
                    return;
                }
            } else {
                mRtcmListenerMap.clear();
            }

            if (mRtcmListenerMap.size() == 0) {
                mStatus = 3;
                Ndk.getInstance().stop();
            }
        }
    }

    public void close() {
        if (mStatus == 4) {
            return;
        } else {
            // From state 2 this clears listeners and stops the service before cleanup; from states
            // 0 or 1 removeUpdates returns at once.
            if (mStatus != 3) {
                removeUpdates(null);
            }
            mStatus = 4;
            mRtcmListenerMap.clear();
            mActiveListenerMap.clear();
            mPlanQueryListenerMap.clear();
            mOptions = null;
            Ndk.getInstance().cleanup();
        }
    }

    /**
     * 上传GPGGA数据
     *
     * @param gga,符合NEMA协议的任意格式
     */
    public void sendGga(String gga) {
        if (mStatus == 2) {
            Ndk.getInstance().sendGga(gga);
        }
    }

    /**
     * 激活帐号
     */
    public void activeAccount(ActiveListenerWrapper wrapper) {
        // Same check-before-add limit, allowing up to six pending activation requests, each of
        // which triggers a native activation.
        if (mActiveListenerMap.size() <= 5) {
            mActiveListenerMap.put(wrapper.getListener(), wrapper);
            Ndk.getInstance().activeAccount(wrapper.getDeviceId(), wrapper.getDeviceType());
        }
    }

    /**
     * 查询set信息
     */
    private void planQuery(PlanQueryListenerWrapper wrapper) {
        // Up to 21 pending queries; each accepted one issues a native query, and all are answered
        // by the next result.
        if (mPlanQueryListenerMap.size() <= 20) {
            mPlanQueryListenerMap.put(wrapper.getListener(), wrapper);
            Ndk.getInstance().planQuery();
        }
    }

    private void resetDsk(Options options) {
        this.mOptions = options;
        Ndk.getInstance().settingConifg(options.getDsk(), options.getDss(), options.getDeviceType(), options.getDeviceId());
    }

    private void printDebugWarning() {
    }

    private void soFail2Notice() {
        if (!isSoLoadNormal()) {
            // Posted as message 7 with status -1, so the native error text reaches listeners
            // through noticeStatus.
            onStatusChanged(-1, Ndk.getInstance().getErrors());
        }
    }

    private boolean isSoLoadNormal() {
        return Ndk.getInstance().getErrors() == null;
    }

    public void noticeStatus(int code, String msg) {
        // The wrapper carried in the options is notified first, then each registered listener.
        if (mOptions != null && mOptions.getRtcmListenerWrapper() != null) {
            mOptions.getRtcmListenerWrapper().sendCode(code, msg);
        }

        for (Map.Entry<QxRtcmListener, RtcmListenerWrapper> entry : mRtcmListenerMap.entrySet()) {
            entry.getValue().sendCode(code, msg);
        }
    }

    public void noticeActiveStatus(int code, String msg) {
        for (Map.Entry<QxActiveAccountListener, ActiveListenerWrapper> entry : mActiveListenerMap.entrySet()) {
            entry.getValue().sendCode(code, msg);
        }
        // Activation listeners are one-shot: they are dropped after the first status report.
        mActiveListenerMap.clear();
    }

    private void noticeData(RtcmSnippet snippet) {
        if (mOptions != null && mOptions.getRtcmListenerWrapper() != null) {
            mOptions.getRtcmListenerWrapper().sendData(snippet);
        }

        for (Map.Entry<QxRtcmListener, RtcmListenerWrapper> entry : mRtcmListenerMap.entrySet()) {
            entry.getValue().sendData(snippet);
        }
    }

    private void noticeData(List<QxRtcmPlan> planList) {
        for (Map.Entry<QxRtcmPlanQueryListener, PlanQueryListenerWrapper> entry : mPlanQueryListenerMap.entrySet()) {
            entry.getValue().sendData(planList);
        }
        // Plan query listeners are likewise cleared after one result.
        mPlanQueryListenerMap.clear();
    }

    /**
     * 实时原始的rtcm数据回调
     */
    @Override
    public void onRtcmChanged(RtcmSnippet rtcmSnippet) {
        // Re-posting makes the notice methods run on the looper thread alongside the other handler
        // work.
        Message.obtain(mHandler, 8, rtcmSnippet).sendToTarget();
    }

    @Override
    public void onStatusChanged(int status, String msg) {
        Message.obtain(mHandler, 7, status, 0, msg).sendToTarget();
    }

    @Override
    public void onActiveAccountChanged(int status, String msg) {
        Message.obtain(mHandler, 9, status, 0, msg).sendToTarget();
    }

    public QxAccount getAccount() {
        return Ndk.getInstance().getAccount();
    }

    public QxCoordSysRsp getCoordList() {
        return Ndk.getInstance().getCoordinateSystem();
    }

    @Override
    public void onRtcmPlanQueryChanged(List<QxRtcmPlan> planList) {
        Message.obtain(mHandler, 15, planList).sendToTarget();
    }
}
