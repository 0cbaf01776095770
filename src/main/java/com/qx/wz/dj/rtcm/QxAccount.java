/*
 * Holds the account and device details reported by the native layer, with getters and setters for
 * each field. The SDK version is fixed in its initializer and has no setter.
 */
package com.qx.wz.dj.rtcm;

public class QxAccount {
    /**
     * rtcm-sdk版本
     */
    private String version = "1.1.3";
    private String deviceId;
    /**
     * 设备类型
     */
    private String deviceType;
    private String serviceType;
    /**
     * 过期时间
     */
    private long expire_time;
    private String dsk;
    private String dss;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public String getDsk() {
        return dsk;
    }

    public void setDsk(String dsk) {
        this.dsk = dsk;
    }

    public String getDss() {
        return dss;
    }

    public void setDss(String dss) {
        this.dss = dss;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Lists every field except version. Null strings print as "null".
        sb.append("deviceId:").append(deviceId).append(" deviceType:")
                .append(deviceType).append(" serviceType:")
                .append(serviceType).append(" expire_time:")
                .append(expire_time).append(" dsk:").append(dsk).append(" dss:")
                .append(dss);
        return sb.toString();
    }
}
