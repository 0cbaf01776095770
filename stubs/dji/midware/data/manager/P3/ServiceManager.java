/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): the context it runs in.
 */
package dji.midware.data.manager.P3;

import android.app.ActivityThread;
import android.content.Context;

public class ServiceManager {
    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
