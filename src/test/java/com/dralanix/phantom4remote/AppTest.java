/*
 * Integration tests drive the running app over HTTP on localhost:12021, and over UDP to the ports
 * the server reports. They check the replies and the log lines tagged Gimbal, FlightController and
 * Camera that ShadowLog captures. A static flag starts the activity only once, so every test
 * shares one server and one aircraft state. Helpers fetch a path as bytes or UTF-8 text and send
 * one UDP line to a port read from an endpoint. Others poll the logs or the debug messages for up
 * to five seconds.
 */
package com.dralanix.phantom4remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app as its launcher activity starts it, over real HTTP and UDP on this machine. The HTTP
 * port is fixed, so the activity is started once for all tests, against the one aircraft.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Static because JUnit builds a new test instance per test; without it a second setup would
     * try to bind the fixed HTTP port again.
     */
    private static boolean started;

    @Before
    public void startOnce() {
        if (!started) {
            Robolectric.buildActivity(MainActivity.class).setup();
            started = true;
        }
    }

    private static byte[] getBytes(String path) throws IOException {
        // Each call opens a new connection and reads the whole body before try-with-resources
        // closes the stream, so binary assets can be compared byte for byte.
        try (InputStream in = new URL("http://localhost:12021" + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static String get(String path) throws IOException {
        return new String(getBytes(path), StandardCharsets.UTF_8);
    }

    private static void send(String portPath, String line) throws IOException {
        // The port is asked of the server on each send, e.g. from /getmovementstreamport; a reply
        // that is not a number throws NumberFormatException.
        int port = Integer.parseInt(get(portPath));
        byte[] data = line.getBytes(StandardCharsets.UTF_8);
        // A fresh socket on an ephemeral local port sends one datagram to loopback and awaits no
        // reply, so callers must poll for the effect.
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
        }
    }

    /** The aircraft's log lines of one tag, once one of them holds the text (or after five seconds). */
    private static List<String> logOf(String tag, String text) throws InterruptedException {
        // 100 rounds of 50 ms give the five-second limit; all of the tag's messages are returned,
        // not just the matching one, so callers can count lines.
        for (int i = 0; i < 100; i++) {
            List<String> lines = ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
            if (lines.stream().anyMatch(l -> l.contains(text))) {
                return lines;
            }
            Thread.sleep(50);
        }
        // The failure lists what the tag did log, to show what came instead.
        throw new AssertionError("no " + tag + " log with " + text + " in " + ShadowLog.getLogsForTag(tag));
    }

    /**
     * Adds up /getdebugmessages replies, since each read empties the server's buffer, until the
     * text shows or 100 rounds pass; unlike logOf it never fails, so callers assert on what it
     * returns.
     */
    private static String debugUntil(String text) throws Exception {
        String log = "";
        for (int i = 0; i < 100 && !log.contains(text); i++) {
            Thread.sleep(50);
            log += get("/getdebugmessages");
        }
        return log;
    }

    @Test
    public void startServesHttpAndOpensTwoUdpPorts() throws Exception {
        // The two stream ports are read separately and must be positive and different from each
        // other.
        assertEquals("running\n", get("/status"));
        int movement = Integer.parseInt(get("/getmovementstreamport"));
        int gimbal = Integer.parseInt(get("/getgimbalstreamport"));
        assertTrue(movement > 0 && gimbal > 0);
        assertNotEquals(movement, gimbal);
    }

    @Test
    public void conSettingsEndWithTheUdpPorts() throws Exception {
        // Four lines: video target, sensor target, gimbal port, movement port; the last two are
        // checked against their own endpoints.
        String[] lines = get("/getconsettings").split("\n");
        assertEquals(4, lines.length);
        assertEquals(get("/getgimbalstreamport"), lines[2]);
        assertEquals(get("/getmovementstreamport"), lines[3]);
    }

    @Test
    public void streamTargetsAreReadBack() throws Exception {
        // Targets set here stay in the shared server, so the first two lines of /getconsettings
        // show them.
        assertEquals("Video Stream will go to 127.0.0.1:5000\n", get("/setvideostreamtarget?ip=127.0.0.1&port=5000"));
        assertEquals("Sensor Stream will go to 127.0.0.2:5001\n", get("/setsensorstreamtarget?ip=127.0.0.2&port=5001"));
        assertTrue(get("/getconsettings").startsWith("127.0.0.1:5000\n127.0.0.2:5001\n"));
    }

    @Test
    public void motorsTurnOnAndOff() throws Exception {
        assertEquals("ok\n", get("/motorson"));
        assertEquals("true\n", get("/aremotorson"));
        assertEquals("ok\n", get("/motorsoff"));
        assertEquals("false\n", get("/aremotorson"));
    }

    @Test
    public void takeOffAndLanding() throws Exception {
        assertEquals("ok\n", get("/starttakeoff"));
        assertEquals("true\n", get("/isflying"));
        assertTrue(get("/getaircraftlocation").startsWith("1.2 "));
        assertEquals("ok\n", get("/startlanding"));
        assertEquals("false\n", get("/isflying"));
        // A refusal comes without the trailing newline that the ok replies have; confirmlanding
        // then turns the motors off.
        assertEquals("The aircraft is not flying.", get("/startlanding"));
        assertEquals("ok\n", get("/confirmlanding"));
        assertEquals("false\n", get("/aremotorson"));
    }

    @Test
    public void flightStateIsReported() throws Exception {
        // The location reply is altitude first, then latitude and longitude, and ends in \r\n
        // where other replies end in \n.
        assertEquals("0.0 48.137154 11.576124\r\n", get("/getaircraftlocation"));
        assertEquals("90.0\n", get("/getcompassheading"));
        assertEquals("false\n", get("/getcompasshaserror"));
        assertEquals("P-GPS\n", get("/getflightmode"));
        assertEquals("LEVEL_5\n", get("/getgpssignallevel"));
    }

    @Test
    public void sensorBatchGivesPositionInMetres() throws Exception {
        String[] lines = get("/getsensordatabatch").split("\n");
        assertEquals(13, lines.length);
        assertEquals("0.0m", lines[2]);
        assertEquals("East: 858,368.426m ; North: 5,348,567.318m", lines[4]);
        assertEquals("90.0\u00B0", lines[5]);
    }

    @Test
    public void virtualStickModeIsSetAndRead() throws Exception {
        assertEquals("ok\n", get("/setvirtualstickmode?mode=enabled"));
        assertEquals("true\n", get("/getvirtualsticksenabled"));
        // After enabling, the control mode is also reported as available.
        assertEquals("true\n", get("/isvirtualstickcontrolmodeavailable"));
        assertEquals("ok\n", get("/setvirtualstickmode?mode=disabled"));
        assertEquals("false\n", get("/getvirtualsticksenabled"));
    }

    @Test
    public void collisionAvoidanceIsSetAndRead() throws Exception {
        assertEquals("ok\n", get("/setcollisionavoidance?mode=disabled"));
        assertEquals("false\n", get("/getcollisionavoidanceenabled"));
        assertEquals("ok\n", get("/setcollisionavoidance?mode=enabled"));
        assertEquals("true\n", get("/getcollisionavoidanceenabled"));
    }

    @Test
    public void controlSettingsTakeValidValuesOnly() throws Exception {
        // The coordinate system is read back in upper case; the yaw mode "angle" and a missing
        // mode parameter both get "invalid parameter".
        assertEquals("ok\n", get("/setrollpitchcoordinatesystem?coordsys=body"));
        assertEquals("BODY\n", get("/getrollpitchcoordinatesystem"));
        assertEquals("ok\n", get("/setrollpitchcoordinatesystem?coordsys=ground"));
        assertEquals("GROUND\n", get("/getrollpitchcoordinatesystem"));
        assertEquals("ok\n", get("/setrollpitchcontrolmode?mode=angle"));
        assertEquals("ok\n", get("/setflightorientationmode?mode=aircraft_heading"));
        assertEquals("invalid parameter\n", get("/setyawcontrolmode?mode=angle"));
        assertEquals("invalid parameter\n", get("/setverticalcontrolmode"));
    }

    @Test
    public void gimbalMovesResetsAndChangesMode() throws Exception {
        assertEquals("true\n", get("/getmotorsenabled"));
        assertEquals("ok\n", get("/testmovegimbal"));
        // Robolectric clears ShadowLog between tests, so exactly one Gimbal line here means
        // /testmovegimbal logged a single move ending at pitch -10.2 yaw -10.0.
        assertTrue(logOf("Gimbal", "now pitch -10.2 yaw -10.0").size() == 1);
        assertEquals("ok\n", get("/gimbalreset"));
        assertEquals("ok\n", get("/gimbalsetmode?mode=fpv"));
        // "tilt" is refused although "fpv" is taken.
        assertEquals("invalid parameter\n", get("/gimbalsetmode?mode=tilt"));
    }

    @Test
    public void cameraRecordsAndStops() throws Exception {
        assertEquals("ok\n", get("/startrecordvideo"));
        assertEquals("ok\n", get("/stoprecordvideo"));
        // The Camera tag holds the start and stop lines, in order; logOf waits for the "false" of
        // the stop.
        assertEquals(List.of("recording: true", "recording: false"), logOf("Camera", "false"));
    }

    @Test
    public void debugMessagesAreReturnedOnceAndCleared() throws Exception {
        get("/getdebugmessages");
        get("/isflying");
        // The first read above emptied the buffer, so this one holds the logged /isflying request,
        // which comes after a prefix; reading again right away gives nothing.
        assertTrue(get("/getdebugmessages").contains(" Received http-request: /isflying\n"));
        assertEquals("", get("/getdebugmessages"));
    }

    @Test
    public void pagesAndImagesAreServedFromTheAssets() throws Exception {
        // The root serves the status page; every listed page needs a heading and a link to
        // actions.html.
        assertTrue(get("/").contains("<title>Status</title>"));
        for (String page : new String[] {"status", "actions", "settings", "debug", "help"}) {
            String html = get("/" + page + ".html");
            assertTrue(page, html.contains("<h1>") && html.contains("href=\"actions.html\""));
        }
        // The expected bytes are read from a path relative to the directory the tests run in.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/images/virtualstickson.png")),
                getBytes("/images/virtualstickson.png"));
    }

    @Test
    public void movementOverUdpIsRefusedUntilVirtualSticksAreOn() throws Exception {
        get("/setvirtualstickmode?mode=disabled");
        get("/getdebugmessages");
        send("/getmovementstreamport", "move 1 2 3 4");
        // Disabling first makes the refusal certain whatever earlier tests left, and the debug
        // read clears old messages; the server echoes the line, then the error.
        assertTrue(debugUntil("Error: ").contains("move 1 2 3 4\nError: Virtual stick mode is not enabled.\n"));
        get("/setvirtualstickmode?mode=enabled");
        send("/getmovementstreamport", "move 1 x 3 4");
        send("/getmovementstreamport", "move 0.5 -0.5 10 1");
        // The line with "x" is sent first, yet the only FlightController line is the valid one,
        // and no Error shows in the debug messages, so the bad line is dropped without a word.
        List<String> log = logOf("FlightController", "pitch 0.5 roll -0.5 yaw 10.0 throttle 1.0");
        assertEquals(1, log.size());
        assertFalse(debugUntil("move 0.5").contains("Error"));
        get("/setvirtualstickmode?mode=disabled");
    }

    @Test
    public void gimbalOverUdpRotatesAtSpeed() throws Exception {
        get("/gimbalreset");
        send("/getgimbalstreamport", "move x 0 0");
        send("/getgimbalstreamport", "move 10 0 -20");
        List<String> log = logOf("Gimbal", "rotate SPEED");
        // After the reset the "x" line is dropped. "move 10 0 -20" is read as pitch 10, roll 0 and
        // yaw -20 degrees per second. Rotating at that speed for 0.1 s moves the gimbal 10*0.1 =
        // 1.0 in pitch and -20*0.1 = -2.0 in yaw. The last Gimbal line is checked because the
        // reset logs lines too.
        assertEquals("rotate SPEED pitch 10.0 yaw -20.0 roll 0.0 time 0.1: now pitch 1.0 yaw -2.0 roll 0.0", log.get(log.size() - 1));
    }
}
