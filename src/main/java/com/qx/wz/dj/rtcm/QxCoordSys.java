package com.qx.wz.dj.rtcm;

/**
 * One entry of the coordinate-system list: its index and its name.
 */
public class QxCoordSys {
    private int index;
    private String name;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "index:" + index + " name:" + name;
    }
}
