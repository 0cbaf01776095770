/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): the camera, which records or not.
 */
package dji.sdk.camera;

import android.util.Log;

import dji.common.util.CommonCallbacks;
import dji.sdk.base.BaseComponent;

public class Camera extends BaseComponent {
    private static final String TAG = "Camera";
    private boolean recording;

    public synchronized void startRecordVideo(CommonCallbacks.CompletionCallback callback) {
        recording = true;
        Log.i(TAG, "recording: " + recording);
        result(callback, null);
    }

    public synchronized void stopRecordVideo(CommonCallbacks.CompletionCallback callback) {
        recording = false;
        Log.i(TAG, "recording: " + recording);
        result(callback, null);
    }
}
