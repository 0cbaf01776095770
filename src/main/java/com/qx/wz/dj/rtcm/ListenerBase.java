/*
 * Moves status codes and data onto a chosen Looper. sendCode and sendData post messages to a
 * Handler bound to that looper. handleMessage runs on the looper's thread and dispatches each
 * message to onStatusChanged or onDataChanged, which subclasses override; the base versions do
 * nothing.
 */
package com.qx.wz.dj.rtcm;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ListenerBase<Listener, Data> implements Handler.Callback {
    final int STATUS = 1;
    final int DATA = 2;
    Handler handler;
    Listener mListener;

    public ListenerBase(Listener listener, Looper looper) {
        handler = new Handler(looper, this);
        mListener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case STATUS:
                // sendCode puts the code in arg1 and the text in obj, so both are unpacked here.
                onStatusChanged(msg.arg1, Utils.getString(msg.obj));
                break;
            case DATA:
                onDataChanged((Data) msg.obj);
                break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which for a plain
        // Handler does nothing.
        return false;
    }

    protected void sendCode(int code, String msg) {
        Message.obtain(handler, STATUS, code, 0, msg).sendToTarget();
    }

    protected void sendData(Data data) {
        Message.obtain(handler, DATA, data).sendToTarget();
    }

    public Listener getListener() {
        return mListener;
    }

    protected void onStatusChanged(int code, String msg) {
    }

    protected void onDataChanged(Data data) {
    }
}
