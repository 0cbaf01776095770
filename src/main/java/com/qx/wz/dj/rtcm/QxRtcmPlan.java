package com.qx.wz.dj.rtcm;

/**
 * One plan of the account: its type and its time.
 */
public class QxRtcmPlan {
    private int type;
    private long time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "type:" + type + " time:" + time;
    }
}
