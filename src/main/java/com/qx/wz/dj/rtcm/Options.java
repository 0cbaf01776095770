/*
 * Holds the settings needed to start the RTCM service: context, dss, dsk, device type, device id
 * and an optional listener wrapper. Values are set and checked in Builder. build checks that the
 * five required values are present before creating the immutable Options. newBuilder copies an
 * existing Options into a Builder so a few fields can be changed, and the copy is built again.
 */
package com.qx.wz.dj.rtcm;

import android.content.Context;
import android.os.Looper;

/**
 * 启动服务的配置
 */
public final class Options {
    private Context mContext;
    private String mDss;
    private String mDsk;
    private String mDeviceType;
    private String mDeviceId;
    private RtcmListenerWrapper mRtcmListenerWrapper;

    private Options(Builder b) {
        this.mContext = b.mContext;
        this.mDss = b.mDss;
        this.mDsk = b.mDsk;
        this.mDeviceType = b.mDeviceType;
        this.mDeviceId = b.mDeviceId;
        this.mRtcmListenerWrapper = b.mRtcmListenerWrapper;
    }

    /**
     * The returned Builder starts with every field of this instance, including the listener
     * wrapper.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public Context getContext() {
        return mContext;
    }

    public String getDss() {
        return mDss;
    }

    public String getDsk() {
        return mDsk;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    RtcmListenerWrapper getRtcmListenerWrapper() {
        return mRtcmListenerWrapper;
    }

    @Override
    public String toString() {
        // Gives only the default identity string, so logging an Options shows no dss, dsk or
        // device values.
        return super.toString();
    }

    public static class Builder {
        private Context mContext;
        private String mDss;
        private String mDsk;
        private String mDeviceType;
        private String mDeviceId;
        private RtcmListenerWrapper mRtcmListenerWrapper;

        public Builder() {
        }

        public Builder(Options src) {
            this.mContext = src.mContext;
            this.mDss = src.mDss;
            this.mDsk = src.mDsk;
            this.mDeviceType = src.mDeviceType;
            this.mDeviceId = src.mDeviceId;
            this.mRtcmListenerWrapper = src.mRtcmListenerWrapper;
        }

        public Builder context(Context val) {
            // Stores the application context rather than the given one, so the Options does not
            // hold on to an Activity.
            mContext = ObjectUtil.requireNonNull(val, "context == null").getApplicationContext();
            return this;
        }

        public Builder dss(String val) {
            // A blank value fails here at once, while build only catches fields that were never
            // set.
            mDss = StringUtil.requireNotBlank(val, "dss is blank");
            return this;
        }

        public Builder dsk(String val) {
            mDsk = StringUtil.requireNotBlank(val, "dsk is blank");
            return this;
        }

        public Builder deviceType(String val) {
            mDeviceType = StringUtil.requireNotBlank(val, "deviceType is blank");
            return this;
        }

        public Builder deviceId(String val) {
            mDeviceId = StringUtil.requireNotBlank(val, "deviceId is blank");
            return this;
        }

        public Builder rtcmListener(QxRtcmListener listener) {
            rtcmListener(listener, null);
            return this;
        }

        public Builder rtcmListener(QxRtcmListener listener, Looper looper) {
            // A null listener leaves any earlier wrapper in place instead of clearing it.
            if (!ObjectUtil.nonNull(listener)) {
                return this;
            }
            // The looper passed to getCurLooperOrMain decides which thread the listener's
            // callbacks run on.
            looper = Utils.getCurLooperOrMain(looper);
            mRtcmListenerWrapper = new RtcmListenerWrapper(listener, looper);
            return this;
        }

        public Options build() {
            // The listener wrapper is not checked, so an Options can be built without an RTCM
            // listener.
            ObjectUtil.requireNonNull(mContext, "context == null");
            ObjectUtil.requireNonNull(mDss, "mDss == null");
            ObjectUtil.requireNonNull(mDsk, "mDsk == null");
            ObjectUtil.requireNonNull(mDeviceType, "mDeviceType == null");
            ObjectUtil.requireNonNull(mDeviceId, "mDeviceId == null");
            return new Options(this);

        }
    }

}
