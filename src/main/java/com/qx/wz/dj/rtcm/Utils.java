package com.qx.wz.dj.rtcm;

import android.os.Looper;

public final class Utils {
    private Utils() {
    }

    /**
     * The given looper, else the caller's, else the main one.
     */
    public static Looper getCurLooperOrMain(Looper looper) {
        if (looper != null) {
            return looper;
        }
        Looper current = Looper.myLooper();
        return current != null ? current : Looper.getMainLooper();
    }

    /**
     * The text of a message's object, or null when it has none.
     */
    public static String getString(Object obj) {
        return obj == null ? null : obj.toString();
    }
}
