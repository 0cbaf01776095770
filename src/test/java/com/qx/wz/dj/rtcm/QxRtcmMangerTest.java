/*
 * Drives the shared manager through its public calls and records what each listener receives.
 * Status calls are recorded as their code in text. Work runs on a thread named qx-rtcm, whose
 * looper the tests drain before the main looper, so results are checked only after settle. The
 * codes the tests expect are 1001 after start, 1003 after a GGA sentence, 1002 after resume, 1004
 * for a plan query and 2001 for an activation.
 */
package com.qx.wz.dj.rtcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The library as an app calls it, through the native stand-in, which refuses every account.
 * Callbacks arrive on the main looper once the library's thread has settled.
 */
@RunWith(RobolectricTestRunner.class)
public class QxRtcmMangerTest {
    private final QxRtcmManger manager = QxRtcmManger.getIntance();

    /** Every status a listener receives, as "code" or "code message". */
    static class Recorder implements QxRtcmListener, QxActiveAccountListener, QxRtcmPlanQueryListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onRtcmChanged(RtcmSnippet rtcmSnippet) {
            calls.add("data " + rtcmSnippet.getData().length);
        }

        @Override
        public void onStatusChanged(int status, String msg) {
            // The message is dropped so the lists compare by code alone; activation answers keep
            // their message.
            calls.add(String.valueOf(status));
        }

        @Override
        public void onActiveAccountChanged(int status, String msg) {
            calls.add(status + " " + msg);
        }

        @Override
        public void onRtcmPlanQueryChanged(List<QxRtcmPlan> planList) {
            calls.add("plans " + planList);
        }
    }

    /**
     * optionsListener goes in through Options and updatesListener through requestUpdates, so tests
     * can compare what each path receives.
     */
    private final Recorder optionsListener = new Recorder();
    private final Recorder updatesListener = new Recorder();

    private static Looper libraryLooper() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Found by thread name among all loopers Robolectric knows; fails if that thread does
            // not exist yet.
            if (looper.getThread().getName().equals("qx-rtcm")) {
                return looper;
            }
        }
        throw new AssertionError("no qx-rtcm thread");
    }

    /** Runs what the library's thread has queued, then the callbacks posted to the main looper. */
    private static void settle() {
        // Library first: the callbacks it posts to the main looper are only queued there once its
        // own queue has run.
        shadowOf(libraryLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Queues the calls while the library's thread waits, so that it finds them all at once. */
    private static void queued(Runnable calls) {
        // While paused, tasks posted to the library's looper wait instead of running one by one,
        // so a single idle meets them all together.
        shadowOf(libraryLooper()).pause();
        calls.run();
        shadowOf(libraryLooper()).unPause();
        settle();
    }

    private Options options(String dsk) {
        return new Options.Builder().context(RuntimeEnvironment.getApplication()).dsk(dsk).dss("secret")
                .deviceType("phone").deviceId("device-1").rtcmListener(optionsListener).build();
    }

    private void start() {
        manager.init(options("key"));
        manager.requestUpdates(updatesListener);
        settle();
    }

    @After
    public void close() {
        // Runs after every test, including failed ones, so the next test finds the manager closed.
        manager.close();
        settle();
    }

    @Test
    public void refusalsReachBothStatusListeners() {
        start();
        manager.sendGga("$GPGGA,120000.00,4807.000,N,01134.000,E,1,08,1.0,520.0,M,47.0,M,,*4B");
        settle();
        manager.rtcmResume();
        settle();
        // Both listeners see the same order: 1001 from start, 1003 after the GGA sentence, 1002
        // after resume.
        assertEquals(List.of("1001", "1003", "1002"), optionsListener.calls);
        assertEquals(List.of("1001", "1003", "1002"), updatesListener.calls);
    }

    @Test
    public void removingTheLastListenerStopsTheStream() {
        start();
        manager.removeUpdates(updatesListener);
        settle();
        manager.sendGga("$GPGGA,120000.00,4807.000,N,01134.000,E,1,08,1.0,520.0,M,47.0,M,,*4B");
        manager.rtcmResume();
        settle();
        // With no updates listener left, the GGA gives no 1003 to anyone, while the Options
        // listener still gets 1002 from resume.
        assertEquals(List.of("1001", "1002"), optionsListener.calls);
        assertEquals(List.of("1001"), updatesListener.calls);
    }

    @Test
    public void callsBeforeInitAreDropped() {
        manager.requestUpdates(updatesListener);
        manager.rtcmResume();
        settle();
        // The calls before init leave no account behind.
        assertNull(manager.getQxAccount());
        start();
        // Only one 1001 here, so the requestUpdates made before init left no registration.
        assertEquals(List.of("1001"), updatesListener.calls);
    }

    @Test
    public void closeThenInitStartsAfresh() {
        start();
        manager.close();
        settle();
        // After close the coordinate system reads null, and a new start reports 1001 again.
        assertNull(manager.getCoordinateSystem());
        start();
        assertEquals(List.of("1001", "1001"), optionsListener.calls);
    }

    @Test
    public void initQueuedRightAfterCloseStartsAfresh() {
        start();
        queued(() -> {
            manager.close();
            manager.init(options("key"));
            manager.requestUpdates(updatesListener);
        });
        // Close, init and requestUpdates drained in one pass must still give a second 1001, so the
        // new init is not lost to the close before it.
        assertEquals(List.of("1001", "1001"), optionsListener.calls);
    }

    @Test
    public void listenersQueuedTogetherAreAllRegistered() {
        Recorder secondListener = new Recorder();
        queued(() -> {
            manager.init(options("key"));
            manager.requestUpdates(updatesListener);
            manager.requestUpdates(secondListener);
        });
        // Two registrations handled in the same pass both get the start status.
        assertEquals(List.of("1001"), updatesListener.calls);
        assertEquals(List.of("1001"), secondListener.calls);
    }

    @Test
    public void everyActivationIsAnswered() {
        start();
        // Seven calls in a row, each with a fresh listener, and each must be answered exactly
        // once.
        for (int i = 0; i < 7; i++) {
            Recorder activeListener = new Recorder();
            manager.activeAccount(activeListener, "device-1", "phone");
            settle();
            assertEquals(1, activeListener.calls.size());
        }
    }

    @Test
    public void accountActivationIsRefusedAndKeysAreKept() {
        Recorder activeListener = new Recorder();
        start();
        manager.activeAccount(activeListener, "device-1", "phone");
        settle();
        assertEquals(1, activeListener.calls.size());
        // The activation is refused with code 2001, yet the account keeps the device id and type
        // from the call and an expire time of 0.
        assertTrue(activeListener.calls.get(0).startsWith("2001 activation refused"));
        QxAccount account = manager.getQxAccount();
        assertEquals("device-1", account.getDeviceId());
        assertEquals("phone", account.getDeviceType());
        assertEquals(0, account.getExpire_time());
        manager.resetDsk(options("new-key"));
        settle();
        // resetDsk makes the new key the one getQxAccount reports.
        assertEquals("new-key", manager.getQxAccount().getDsk());
    }

    @Test
    public void coordinateSystemIndexIsReadBack() {
        start();
        manager.setCoordinateSystem(3);
        settle();
        QxCoordSysRsp rsp = manager.getCoordinateSystem();
        assertEquals(3, rsp.getCoordSysCurrent());
        // The text shows the current index, then a list, which is empty here.
        assertEquals("coordSysCurrent:3 []", rsp.toString());
    }

    @Test
    public void planQueryRefusalReachesTheStatusListeners() {
        Recorder planListener = new Recorder();
        start();
        manager.queryPlan(planListener);
        settle();
        // The refused plan query reaches the status listener as 1004, and the plan listener gets
        // nothing.
        assertEquals(List.of("1001", "1004"), updatesListener.calls);
        assertEquals(List.of(), planListener.calls);
    }
}
