/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): the gimbal, with its pitch, roll
 * and yaw in degrees and its mode.
 */
package dji.sdk.gimbal;

import android.util.Log;

import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

public class Gimbal extends BaseComponent {
    private static final String TAG = "Gimbal";
    private float pitch;
    private float roll;
    private float yaw;
    private GimbalMode mode = GimbalMode.YAW_FOLLOW;

    public synchronized void rotate(Rotation rotation, CommonCallbacks.CompletionCallback callback) {
        // Angles in this stub have no bounds, unlike a real gimbal, which stops at its mechanical
        // limits.
        if (rotation.getMode() == RotationMode.SPEED) {
            pitch += rotation.getPitch() * (float) rotation.getTime();
            roll += rotation.getRoll() * (float) rotation.getTime();
            yaw += rotation.getYaw() * (float) rotation.getTime();
        } else {
            pitch = rotation.getPitch();
            roll = rotation.getRoll();
            yaw = rotation.getYaw();
        }
        Log.i(TAG, "rotate " + rotation.getMode() + " pitch " + rotation.getPitch() + " yaw " + rotation.getYaw()
                + " roll " + rotation.getRoll() + " time " + rotation.getTime() + ": now pitch " + pitch + " yaw " + yaw
                + " roll " + roll);
        result(callback, null);
    }

    public synchronized void reset(CommonCallbacks.CompletionCallback callback) {
        pitch = 0;
        roll = 0;
        yaw = 0;
        Log.i(TAG, "reset: now pitch " + pitch + " yaw " + yaw + " roll " + roll);
        result(callback, null);
    }

    public synchronized void setMode(GimbalMode mode, CommonCallbacks.CompletionCallback callback) {
        this.mode = mode;
        Log.i(TAG, "mode: " + mode);
        result(callback, null);
    }

    /**
     * This stub always reports the motor as enabled, unlike a real gimbal, which reports its
     * motor's actual state.
     */
    public synchronized void getMotorEnabled(CommonCallbacks.CompletionCallbackWith<Boolean> callback) {
        value(callback, true);
    }
}
