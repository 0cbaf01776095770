/*
 * requireNonNull throws NullPointerException with the message on null, else returns the object for
 * chaining; nonNull tests for null.
 */
package com.qx.wz.dj.rtcm;

public final class ObjectUtil {
    private ObjectUtil() {
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    public static boolean nonNull(Object obj) {
        return obj != null;
    }
}
