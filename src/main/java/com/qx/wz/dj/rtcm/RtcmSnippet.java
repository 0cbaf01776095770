package com.qx.wz.dj.rtcm;

import java.util.Arrays;

/**
 * The bytes of one piece of correction data.
 */
public class RtcmSnippet {
    private final byte[] data;

    public RtcmSnippet(byte[] buffer, int offset, int size) {
        data = Arrays.copyOfRange(buffer, offset, offset + size);
    }

    public byte[] getData() {
        return data;
    }
}
