package com.dralanix.phantom4remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app from its launcher activity under Robolectric and keeps it serving until the
 * process is stopped: mvn -q test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("Serving on http://localhost:12021/ (UDP ports: /getconsettings). Stop with Ctrl-C.");
        while (true) {
            Thread.sleep(60000);
        }
    }
}
