/*
 * Serves as the process-wide entry point for the RTCM service. Public calls become numbered
 * messages on one background HandlerThread: 1 init, 2 request updates, 3 remove updates, 4 close,
 * 5 GGA, 6 activate account, 10 set coordinate system, 12 reset dsk, 13 plan query and 14 resume.
 * The callback runs them one at a time and forwards each to the RtcmServiceManager. That manager
 * is created by init, cleared by close, and shared with the caller threads under mLock.
 * getCoordinateSystem and getQxAccount skip the queue and read the current manager straight from
 * the calling thread.
 */
package com.qx.wz.dj.rtcm;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class QxRtcmManger {
    private static volatile QxRtcmManger sManager;
    private final String TAG = "QxRtcmManger";
    RtcmServiceManager mServiceManager;
    private Object mLock = new Object();
    private Looper mLooper;
    private Handler mHandler;
    /**
     * Runs on the qx-rtcm thread, so messages reach the service manager strictly in the order they
     * were posted.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 1: init, creates the service manager on first use
            if (msg.what == 1) {
                synchronized (mLock) {
                    if (mServiceManager == null) {
                        mServiceManager = new RtcmServiceManager(mLooper);
                    }
                }
            }
            // Every message is forwarded, including init after the manager is created and close
            // before the manager is dropped, so the service sees both.
            sendMessageToService(msg.what, msg.obj);
            // 4: close, drops the service manager and pending messages
            if (msg.what == 4) {
                synchronized (mLock) {
                    mServiceManager = null;
                }
                // Clears everything still queued, unless an init posted right after close waits to
                // build a fresh manager for the requests that follow it.
                if (!mHandler.hasMessages(1)) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
            return false;
        }
    };

    private QxRtcmManger() {
        // The thread is started here and never quit, so the singleton keeps one looper alive for
        // the process.
        HandlerThread thread = new HandlerThread("qx-rtcm");
        thread.start();
        mLooper = thread.getLooper();
        mHandler = new Handler(mLooper, mCallback);
        BLog.d(TAG, "structure");
    }

    public static QxRtcmManger getIntance() {
        if (sManager == null) {
            synchronized (QxRtcmManger.class) {
                if (sManager == null) {
                    sManager = new QxRtcmManger();
                }
            }
        }
        return sManager;
    }

    public void init(Options options) {
        if (options == null) {
            // A null Options is reported with a printed stack trace and dropped instead of thrown
            // to the caller.
            new NullPointerException("option is null").printStackTrace();
            return;
        }
        BLog.d(TAG, "init option:" + options.toString());
        sendMessage(1, options);
    }

    public void requestUpdates(QxRtcmListener listener) {
        requestUpdates(listener, null);
    }

    public void requestUpdates(QxRtcmListener listener, Looper looper) {
        RtcmListenerWrapper wrapper = null;
        BLog.d(TAG, "requestUpdates");
        // A null listener still posts message 2, carrying a null wrapper.
        if (listener != null) {
            looper = Utils.getCurLooperOrMain(looper);
            wrapper = new RtcmListenerWrapper(listener, looper);
        }
        sendMessage(2, wrapper);
    }

    public void removeUpdates(QxRtcmListener listener) {
        BLog.d(TAG, "removeUpdates");
        // Unlike requestUpdates, this passes the raw listener rather than a wrapper.
        sendMessage(3, listener);
    }

    public void close() {
        BLog.d(TAG, "close");
        sendMessage(4, null);
    }

    public void sendGga(String gga) {
        if (gga == null) {
            new NullPointerException("gga is null").printStackTrace();
            return;
        }
        sendMessage(5, gga);
    }

    public void activeAccount(QxActiveAccountListener listener, String deviceId, String deviceType) {
        activeAccount(listener, deviceId, deviceType, null);
    }

    public void activeAccount(QxActiveAccountListener listener, String deviceId, String deviceType, Looper looper) {
        if (listener == null) {
            new NullPointerException("listener is null").printStackTrace();
            return;
        }
        if (deviceId == null) {
            new NullPointerException("deviceId is null").printStackTrace();
            return;
        }
        if (deviceType == null) {
            new NullPointerException("deviceType is null").printStackTrace();
            return;
        }
        looper = Utils.getCurLooperOrMain(looper);
        ActiveListenerWrapper wrapper = new ActiveListenerWrapper(listener, deviceId, deviceType, looper);
        BLog.d(TAG, "activeAccount:" + wrapper.toString());
        sendMessage(6, wrapper);
    }

    /**
     * Runs on the caller's thread rather than through the queue, so it returns null before init
     * has been handled or after close.
     */
    public QxCoordSysRsp getCoordinateSystem() {
        QxCoordSysRsp result = null;
        RtcmServiceManager serviceManager = getServiceManager();
        if (serviceManager != null) {
            result = serviceManager.getCoordList();
        }
        BLog.d(TAG, "getCoordinateSystem");
        return result;
    }

    public void setCoordinateSystem(int index) {
        BLog.d(TAG, "setCoordinateSystem:" + index);
        // The int is boxed into the message object.
        sendMessage(10, index);
    }

    /**
     * Reads the account synchronously, like getCoordinateSystem, and returns null when no service
     * manager exists.
     */
    public QxAccount getQxAccount() {
        QxAccount result = null;
        RtcmServiceManager serviceManager = getServiceManager();
        if (serviceManager != null) {
            result = serviceManager.getAccount();
        }
        BLog.d(TAG, "getQxAccount:" + (result == null ? "" : result.toString()));
        return result;
    }

    public void resetDsk(Options options) {
        if (options == null) {
            new NullPointerException("option is null").printStackTrace();
            return;
        }
        BLog.d(TAG, "resetDsk option:" + options.toString());
        // Shares the init null handling but uses its own code, 12, so it goes to a manager that
        // already exists instead of creating one.
        sendMessage(12, options);
    }

    public void queryPlan(QxRtcmPlanQueryListener listener) {
        queryPlan(listener, null);
    }

    public void queryPlan(QxRtcmPlanQueryListener listener, Looper looper) {
        if (listener == null) {
            new NullPointerException("listener is null").printStackTrace();
            return;
        }
        looper = Utils.getCurLooperOrMain(looper);
        PlanQueryListenerWrapper wrapper = new PlanQueryListenerWrapper(listener, looper);
        BLog.d(TAG, "queryPlan:" + wrapper.toString());
        sendMessage(13, wrapper);
    }

    public void rtcmResume() {
        BLog.d(TAG, "rtcmResume");
        sendMessage(14, null);
    }

    private void sendMessage(int action, Object data) {
        // Dropping a pending message with the same code first means only the latest call per code
        // survives. For example, two sendGga calls queued before the thread runs deliver only the
        // second GGA. Calls that carry a listener (2, 3, 6 and 13) all run, so no listener is lost.
        if (action != 2 && action != 3 && action != 6 && action != 13) {
            // Only messages still waiting are removed; a message the thread is already handling is
            // unaffected.
            mHandler.removeMessages(action);
        }
        Message.obtain(mHandler, action, data).sendToTarget();
    }

    private void sendMessageToService(int action, Object data) {
        // Reads the manager under the lock, so a close from another path is seen consistently.
        RtcmServiceManager serviceManager = getServiceManager();
        if (serviceManager != null) {
            serviceManager.recieveMessage(action, data);
        } else {
            // Without a manager the message is dropped and only a stack trace is printed, so calls
            // made before init are lost.
            new RuntimeException("must call init function first").printStackTrace();
        }
    }

    private RtcmServiceManager getServiceManager() {
        // The lock pairs with the writes in the callback so caller threads see the latest manager
        // or null.
        synchronized (mLock) {
            return mServiceManager;
        }
    }
}
