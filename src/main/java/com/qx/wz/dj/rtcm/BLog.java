/*
 * Thin static wrappers over android.util.Log at debug and error level; the error form takes the
 * throwable first.
 */
package com.qx.wz.dj.rtcm;

import android.util.Log;

/**
 * The library's log, written through android.util.Log.
 */
public final class BLog {
    private BLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(Throwable e, String tag, String msg) {
        Log.e(tag, msg, e);
    }
}
