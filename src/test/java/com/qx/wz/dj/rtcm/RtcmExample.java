/*
 * Runs the library's calls in the order an app would make them and prints each answer with the
 * name of the thread it came on. After each call, loop idles the main looper in 30 steps of 10 ms,
 * about 300 ms. Callbacks posted there in that time are delivered and printed. The run ends by
 * removing the listener and closing the manager, then loops once more so any last callbacks print
 * before "closed".
 */
package com.qx.wz.dj.rtcm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example, under Robolectric: mvn -q test -Dtest=RtcmExample
 * Prints each answer, and each callback as it arrives on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcmExample {
    private static void print(String what) {
        // The thread name shows whether a line came from the test's own call or from a callback
        // delivered on the main looper.
        System.out.println("[" + Thread.currentThread().getName() + "] " + what);
    }

    /** Lets the main looper deliver the callbacks for a while. */
    private static void loop() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void run() throws InterruptedException {
        QxRtcmListener listener = new QxRtcmListener() {
            @Override
            public void onRtcmChanged(RtcmSnippet rtcmSnippet) {
                print("correction data: " + rtcmSnippet.getData().length + " bytes");
            }

            @Override
            public void onStatusChanged(int status, String msg) {
                // A null message is left out rather than printed as "null".
                print("status " + status + (msg == null ? "" : " " + msg));
            }
        };
        // The same listener goes into the Options and to requestUpdates, so a status can print
        // once for each path.
        Options options = new Options.Builder().context(RuntimeEnvironment.getApplication())
                .dsk("example-key").dss("example-secret").deviceType("phone").deviceId("device-1")
                .rtcmListener(listener).build();
        QxRtcmManger manager = QxRtcmManger.getIntance();
        manager.init(options);
        manager.requestUpdates(listener);
        loop();
        manager.sendGga("$GPGGA,120000.00,4807.000,N,01134.000,E,1,08,1.0,520.0,M,47.0,M,,*4B");
        loop();
        manager.activeAccount((status, msg) -> print("activation " + status + " " + msg), "device-1", "phone");
        loop();
        manager.queryPlan((List<QxRtcmPlan> plans) -> print("plans " + plans));
        loop();
        print("account: " + manager.getQxAccount());
        manager.setCoordinateSystem(2);
        loop();
        print("coordinate system: " + manager.getCoordinateSystem());
        manager.removeUpdates(listener);
        manager.close();
        loop();
        print("closed");
    }
}
