/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): a part of the aircraft. Its
 * commands answer at once, on the caller's thread; a null callback is allowed.
 */
package dji.sdk.base;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;

public abstract class BaseComponent {
    protected static void result(CommonCallbacks.CompletionCallback callback, DJIError error) {
        if (callback != null) {
            callback.onResult(error);
        }
    }

    protected static <T> void value(CommonCallbacks.CompletionCallbackWith<T> callback, T value) {
        if (callback != null) {
            callback.onSuccess(value);
        }
    }
}
