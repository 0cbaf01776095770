/*
 * Text argument check: a value such as " " trims to empty and throws, otherwise the untrimmed
 * string comes back.
 */
package com.qx.wz.dj.rtcm;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * Refuses a null, empty or white-space-only value.
     */
    public static String requireNotBlank(String value, String message) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
