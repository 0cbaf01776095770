/*
 * Runs an HTTP server that maps request paths to drone commands and queries, answers each with
 * short plain-text lines, and also serves the bundled HTML pages and images from the app's assets.
 * The caller builds it, then calls start(...) with the flight controller, gimbal and the two UDP
 * input objects. These are kept in fields and used by serve() on NanoHTTPD's request threads.
 * serve() compares the URI with every command in turn and turns asynchronous SDK callbacks into
 * blocking answers by polling a one-slot array. A shared debug log string collects timestamped
 * request lines and is drained by the /getdebugmessages endpoint.
 */
package com.dralanix.phantom4remote;

import android.content.res.AssetManager;

import dji.common.error.DJIError;
import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.FlightOrientationMode;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.virtualstick.FlightCoordinateSystem;
import dji.common.flightcontroller.virtualstick.RollPitchControlMode;
import dji.common.flightcontroller.virtualstick.VerticalControlMode;
import dji.common.flightcontroller.virtualstick.YawControlMode;
import dji.common.gimbal.GimbalMode;
import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.common.util.CommonCallbacks;
import dji.midware.data.manager.P3.ServiceManager;
import dji.sdk.camera.Camera;
import dji.sdk.flightcontroller.Compass;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.gimbal.Gimbal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.NanoHTTPD;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;

public class Phantom4HttpServer extends NanoHTTPD {
    /**
     * Listening port handed to NanoHTTPD in the constructor; clients and the served pages must use
     * this value to reach the server.
     */
    private static final int PORT = 12021;
    /**
     * Set by start(...) from the application context; getAsset dereferences it, so pages and
     * images can only be served once that call has run.
     */
    AssetManager assetManager;
    /**
     * Target addresses and ports are kept as the raw strings given in the request, with no parsing
     * or range check; /getconsettings and the setter endpoints echo them back as stored.
     */
    public String videostreamtargetipaddress = "localhost";     // set via /setvideostreamtarget
    public String videostreamtargetport = "1010";
    public String sensorstreamtargetipaddress = "localhost";    // set via /setsensorstreamtarget
    public String sensorstreamtargetport = "1011";
    /**
     * Log text shared by start(...) and every request; serve() appends to it, drains it on
     * /getdebugmessages and clears it outright when it grows past one million characters.
     */
    public String debugMessages = "";

    /**
     * SDK handles supplied by start(...); they stay null until then, and the request handlers
     * below dereference them directly without checking.
     */
    Gimbal myGimbal = null;
    FlightController myFlightController = null;
    /**
     * Only their port fields are read here, to report to clients where UDP gimbal and movement
     * input is expected.
     */
    UDPInputGimbal myudpInputGimbal = null;
    UDPInputMovement myudpInputMovement = null;

    /**
     * Passes PORT to the NanoHTTPD base; no socket is opened and no request is served until
     * start() runs.
     */
    public Phantom4HttpServer() {
        super(PORT);
    }
    /**
     * Stores the asset manager and hardware references before calling NanoHTTPD's start(), so the
     * first request already finds them set, and logs whether each SDK reference was null. Returns
     * 0 whenever start() does not throw; an IOException from opening the port passes straight to
     * the caller and the final log line is then not written.
     */
    int start(FlightController flightController, Gimbal gimbal, UDPInputGimbal udpInputGimbal, UDPInputMovement udpInputMovement) throws IOException {
        assetManager = ServiceManager.getContext().getAssets();
        myGimbal = gimbal;
        if (myGimbal == null) {
            debugMessages = debugMessages + "Gimbal ref = null\n";
        } else {
            debugMessages = debugMessages + "Gimbal ref = valid\n";
        }
        myFlightController = flightController;
        if (myFlightController == null) {
            debugMessages = debugMessages + "Flight controller ref = null\n";
        } else {
            debugMessages = debugMessages + "Flight controller ref = valid\n";
        }
        myudpInputGimbal = udpInputGimbal;
        myudpInputMovement = udpInputMovement;
        // Starts the listener; from here on serve() may run concurrently on NanoHTTPD's connection
        // threads.
        start();
        debugMessages = debugMessages + "Http Server started\n";
        return 0;
    }
    /**
     * Every URI runs through all the independent if-blocks below; each command block that matches
     * sets msg, which starts as "not implemented" so unknown paths still get a text answer. Pages
     * and images are picked in the final else-if chain, and any other path, commands included,
     * falls to its last branch, which wraps msg in a plain response.
     */
    @Override public Response serve(IHTTPSession session) {
        Response response;
        String msg="not implemented\n";
        // requests for the debug messages are not logged themselves
        if (session.getUri().equals("/getdebugmessages")) {
            // The copy and the reset happen under the same lock that logging uses, so each logged
            // line is handed out once and none is lost between reading the text and clearing it.
            synchronized (this) {
                msg = debugMessages;
                debugMessages = "";
            }
            response = Response.newFixedLengthResponse(msg);
            return response;
        }
        // Appending is locked because requests may be served on several threads at once; past one
        // million characters the whole log is dropped rather than trimmed, so a poller then sees
        // only lines logged afterwards.
        synchronized (this) {
            debugMessages = debugMessages + getDebugTimeStamp() + " Received http-request: " + session.getUri() + "\n";
            if (debugMessages.length() > 1000000) {
                debugMessages = "";
            }
        }
        // Four lines in fixed order: video target ip:port, sensor target ip:port, then the gimbal
        // UDP input port and the movement UDP input port.
        if (session.getUri().equals("/getconsettings")) {
            msg = videostreamtargetipaddress + ":" + videostreamtargetport + "\n";
            msg = msg + sensorstreamtargetipaddress + ":" + sensorstreamtargetport + "\n";
            // Reads the port field of each UDP input object; those objects must have been passed
            // to start(...) for this endpoint to answer.
            msg = msg + String.valueOf(myudpInputGimbal.port) + "\n";
            msg = msg + String.valueOf(myudpInputMovement.port) + "\n";
        }
        if (session.getUri().equals("/status")) {
            msg = "running\n";
        }
        if (session.getUri().equals("/motorson")) {
            // The null callback means the request is only issued; "ok" says nothing about whether
            // the motors actually started. /motorsoff below works the same way.
            myFlightController.turnOnMotors(null);
            msg = "ok\n";
        }
        if (session.getUri().equals("/motorsoff")) {
            myFlightController.turnOffMotors(null);
            msg = "ok\n";
        }
        if (session.getUri().equals("/aremotorson")) {
            // Reads a snapshot of the flight controller state at request time; no SDK callback is
            // involved, so the answer comes back at once.
            FlightControllerState currentstate = myFlightController.getState();
            if (currentstate.areMotorsOn()) {
                msg = "true\n";
            } else {
                msg = "false\n";
            }
        }
        if (session.getUri().equals("/isflying")) {
            FlightControllerState currentstate = myFlightController.getState();
            if (currentstate.isFlying()) {
                msg = "true\n";
            } else {
                msg = "false\n";
            }
        }
        if (session.getUri().equals("/getaircraftlocation")) {
            FlightControllerState currentstate = myFlightController.getState();
            LocationCoordinate3D loc = currentstate.getAircraftLocation();
            // Altitude, latitude and longitude separated by single spaces; unlike the other
            // answers this line ends with CRLF, which clients splitting on newlines should allow
            // for.
            msg = String.valueOf(loc.getAltitude()) + " " + String.valueOf(loc.getLatitude()) + " " + String.valueOf(loc.getLongitude()) + "\r\n";
        }
        if (session.getUri().equals("/getcompassheading")) {
            Compass currentCompass = myFlightController.getCompass();
            // Heading comes straight from the compass object as a number, with no unit added; the
            // sensor batch reply adds a degree sign to the same value.
            msg = String.valueOf(currentCompass.getHeading()) + "\n";
        }
        if (session.getUri().equals("/getcompasshaserror")) {
            Compass currentCompass = myFlightController.getCompass();
            if (currentCompass.hasError()) {
                msg = "true\n";
            } else {
                msg = "false\n";
            }
        }
        if (session.getUri().equals("/isvirtualstickcontrolmodeavailable")) {
            // Answered from a synchronous query; a later block for the same path rewrites msg with
            // the same true or false text.
            if (myFlightController.isVirtualStickControlModeAvailable()) {
                msg = "true\n";
            } else {
                msg = "false\n";
            }
        }
        if (session.getUri().equals("/getvirtualsticksenabled")) {
            // A one-element array lets the anonymous callback write its answer back, because
            // anonymous classes can only capture effectively final locals; the empty string marks
            // that no answer has arrived yet.
            final String[] returnvalue = {""};
            myFlightController.getVirtualStickModeEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                @Override
                public void onSuccess(Boolean t) {
                    if (t) {
                        returnvalue[0] = "true\n";
                    } else {
                        returnvalue[0] = "false\n";
                    }
                }

                @Override
                public void onFailure(DJIError djiError) {
                    returnvalue[0] = "error\n";
                }
            });
            // The request thread sleeps in 50 ms steps until a callback stores non-empty text; an
            // interrupt is printed and the wait carries on. Failure here yields the word "error",
            // while the collision-avoidance query returns the SDK's error description instead.
            while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                try {
                    Thread.sleep( 50 );
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }
            }
            msg = returnvalue[0];
        }
        if (session.getUri().equals("/getcollisionavoidanceenabled")) {
            final String[] returnvalue = {""};
            // Same blocking pattern as above, but the query goes through the flight assistant
            // object obtained from the controller on each request.
            myFlightController.getFlightAssistant().getCollisionAvoidanceEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                @Override
                public void onSuccess(Boolean t) {
                    if (t) {
                        returnvalue[0] = "true\n";
                    } else {
                        returnvalue[0] = "false\n";
                    }
                }

                @Override
                public void onFailure(DJIError djiError) {
                    returnvalue[0] = djiError.getDescription() + "\n";
                }
            });
            while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                try {
                    Thread.sleep( 50 );
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }
            }
            msg = returnvalue[0];
        }
        if (session.getUri().equals("/getflightmode")) {
            // Returns the flight mode as text exactly as the SDK reports it, so its wording
            // depends on the SDK.
            msg = myFlightController.getState().getFlightModeString() + "\n";
        }
        if (session.getUri().equals("/isvirtualstickcontrolmodeavailable")) {
            // Concatenating a boolean yields "true\n" or "false\n", the same text as the earlier
            // block for this path; being later, this assignment is the one left in msg.
            msg = myFlightController.isVirtualStickControlModeAvailable() + "\n";
        }
        if (session.getUri().equals("/getgpssignallevel")) {
            msg = String.valueOf(myFlightController.getState().getGPSSignalLevel()) + "\n";
        }
        if (session.getUri().equals("/getrollpitchcoordinatesystem")) {
            // "ERROR" remains only when the controller reports neither BODY nor GROUND.
            msg = "ERROR\n";
            FlightCoordinateSystem flightcoordsystem = myFlightController.getRollPitchCoordinateSystem();
            if (flightcoordsystem == FlightCoordinateSystem.BODY) {
                msg = "BODY\n";
            }
            if (flightcoordsystem == FlightCoordinateSystem.GROUND) {
                msg = "GROUND\n";
            }
        }
        if (session.getUri().equals("/setrollpitchcoordinatesystem")) {
            // Parameter values arrive as lists and only the first is used, so
            // ?coordsys=ground&coordsys=body selects GROUND. A missing parameter leaves "", and
            // since matching is case-sensitive, "Ground" is also answered with "invalid
            // parameter".
            Map<String, List<String>> params = session.getParameters();
            List<String> values = params.get("coordsys");
            String value="";
            if (values != null) {
                value = values.get(0);
            }
            if (value.equals("body")) {
                // The setter is called without a callback, so "ok" confirms only that the new
                // system was requested.
                myFlightController.setRollPitchCoordinateSystem(FlightCoordinateSystem.BODY);
                msg = "ok\n";
            } else if (value.equals("ground")) {
                myFlightController.setRollPitchCoordinateSystem(FlightCoordinateSystem.GROUND);
                msg = "ok\n";
            } else {
                msg = "invalid parameter\n";
            }
        }
        if (session.getUri().equals("/setvirtualstickmode")) {
            Map<String, List<String>> params = session.getParameters();
            List<String> values = params.get("mode");
            String value="";
            if (values != null) {
                value = values.get(0);
            }
            if (value.equals("enabled")) {
                // A null callback again: "ok" means the enable or disable request was sent, not
                // that virtual stick mode changed.
                myFlightController.setVirtualStickModeEnabled(true, null);
                msg = "ok\n";
            } else if (value.equals("disabled")) {
                myFlightController.setVirtualStickModeEnabled(false, null);
                msg = "ok\n";
            } else {
                msg = "invalid parameter\n";
            }
        }
        if (session.getUri().equals("/setcollisionavoidance")) {
            Map<String, List<String>> params = session.getParameters();
            List<String> values = params.get("mode");
            String value="";
            if (values != null) {
                value = values.get(0);
            }
            if (value.equals("enabled")) {
                // Collision avoidance is switched through the flight assistant with no completion
                // callback; read it back with /getcollisionavoidanceenabled to see the result.
                myFlightController.getFlightAssistant().setCollisionAvoidanceEnabled(true, null);
                msg = "ok\n";
            } else if (value.equals("disabled")) {
                myFlightController.getFlightAssistant().setCollisionAvoidanceEnabled(false, null);
                msg = "ok\n";
            } else {
                msg = "invalid parameter\n";
            }
        }
        if (session.getUri().equals("/setflightorientationmode")) {
            Map<String, List<String>> params = session.getParameters();
            List<String> values = params.get("mode");
            String value="";
            if (values != null) {
                value = values.get(0);
            }
            // Only AIRCRAFT_HEADING can be chosen through this endpoint; every other value is
            // rejected without calling the SDK.
            if (value.equals("aircraft_heading")) {
                myFlightController.setFlightOrientationMode(FlightOrientationMode.AIRCRAFT_HEADING, null);
                msg = "ok\n";
            } else {
                msg = "invalid parameter\n";
            }
        }
        if (session.getUri().equals("/setyawcontrolmode")) {
            Map<String, List<String>> params = session.getParameters();
            List<String> values = params.get("mode");
            String value="";
            if (values != null) {
                value = values.get(0);
            }
            // Angular velocity is the only yaw mode offered here; other values leave the mode
            // unchanged and answer "invalid parameter".
            if (value.equals("angular_velocity")) {
                myFlightController.setYawControlMode(YawControlMode.ANGULAR_VELOCITY);
                msg = "ok\n";
            } else {
                msg = "invalid parameter\n";
            }
        }
        if (session.getUri().equals("/setrollpitchcontrolmode")) {
            Map<String, List<String>> params = session.getParameters();
            List<String> values = params.get("mode");
            String value="";
            if (values != null) {
                value = values.get(0);
            }
            // Accepts "velocity" or "angle" and maps them to the matching roll/pitch control mode;
            // matching is exact and case-sensitive.
            if (value.equals("velocity")) {
                myFlightController.setRollPitchControlMode(RollPitchControlMode.VELOCITY);
                msg = "ok\n";
            } else if (value.equals("angle")) {
                myFlightController.setRollPitchControlMode(RollPitchControlMode.ANGLE);
                msg = "ok\n";
            } else {
                msg = "invalid parameter\n";
            }
        }
        if (session.getUri().equals("/setverticalcontrolmode")) {
            Map<String, List<String>> params = session.getParameters();
            List<String> values = params.get("mode");
            String value="";
            if (values != null) {
                value = values.get(0);
            }
            // Velocity is the only vertical mode this endpoint can set.
            if (value.equals("velocity")) {
                myFlightController.setVerticalControlMode(VerticalControlMode.VELOCITY);
                msg = "ok\n";
            } else {
                msg = "invalid parameter\n";
            }
        }
        if (session.getUri().equals("/starttakeoff")) {
            final String[] returnvalue = {""};
            // Blocks until takeoff reports back: a null error gives "ok", otherwise the SDK's
            // error description becomes the response body.
            myFlightController.startTakeoff(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError != null) {
                        returnvalue[0] = djiError.getDescription();
                    } else {
                        returnvalue[0] = "ok\n";
                    }
                }
            });
            while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                try {
                    Thread.sleep( 50 );
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }
            }
            msg = returnvalue[0];
        }
        if (session.getUri().equals("/startlanding")) {
            final String[] returnvalue = {""};
            // Landing uses the same blocking pattern; /confirmlanding below sends the follow-up
            // confirmation as a separate request.
            myFlightController.startLanding(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError != null) {
                        returnvalue[0] = djiError.getDescription();
                    } else {
                        returnvalue[0] = "ok\n";
                    }
                }
            });
            while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                try {
                    Thread.sleep( 50 );
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }
            }
            msg = returnvalue[0];
        }
        if (session.getUri().equals("/confirmlanding")) {
            final String[] returnvalue = {""};
            myFlightController.confirmLanding(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError != null) {
                        returnvalue[0] = djiError.getDescription();
                    } else {
                        returnvalue[0] = "ok\n";
                    }
                }
            });
            while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                try {
                    Thread.sleep( 50 );
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }
            }
            msg = returnvalue[0];
        }
        if (session.getUri().equals("/getmotorsenabled")) {
            final String[] returnvalue = {""};
            // Queries whether the gimbal's motors are enabled, which is separate from the aircraft
            // motors reported by /aremotorson.
            myGimbal.getMotorEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                @Override
                public void onSuccess(Boolean t) {
                    if (t) {
                        returnvalue[0] = "true\n";
                    } else {
                        returnvalue[0] = "false\n";
                    }
                }

                @Override
                public void onFailure(DJIError djiError) {
                    returnvalue[0] = djiError.getDescription() + "\n";
                }
            });
            while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                try {
                    Thread.sleep( 50 );
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }
            }
            msg = returnvalue[0];
        }
        if (session.getUri().equals("/testmovegimbal")) {
            // Fixed test rotation: absolute pitch of -10.2 degrees and yaw of -10 degrees, reached
            // over one second; the response waits for the gimbal's completion callback.
            Rotation.Builder builder = new Rotation.Builder();
            builder.mode(RotationMode.ABSOLUTE_ANGLE);
            builder.pitch(-10.2f);
            builder.yaw(-10);
            builder.time(1);      // time in seconds
            Rotation rot=builder.build();
            final String[] returnvalue = {""};
            myGimbal.rotate(rot, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError error) {
                    if (error == null) {
                        returnvalue[0] = "ok\n";
                    } else {
                        returnvalue[0] = error.getDescription() + "\n";
                    }
                }
            });
            while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                try {
                    Thread.sleep( 50 );
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }
            }
            msg = returnvalue[0];
        }
        if (session.getUri().equals("/gimbalreset")) {
            final String[] returnvalue = {""};
            // Resets the gimbal and waits for its callback; a null error is reported as "ok",
            // otherwise the SDK's description is returned.
            myGimbal.reset(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError error) {
                    if (error == null) {
                        returnvalue[0] = "ok\n";
                    } else {
                        returnvalue[0] = error.getDescription() + "\n";
                    }
                }
            });
            while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                try {
                    Thread.sleep( 50 );
                } catch ( InterruptedException e ) {
                    e.printStackTrace();
                }
            }
            msg = returnvalue[0];
        }
        if (session.getUri().equals("/gimbalsetmode")) {
            Map<String, List<String>> params = session.getParameters();
            List<String> values = params.get("mode");
            String value="";
            if (values != null) {
                value = values.get(0);
            }
            // "fpv", "free" and "yawfollow" map to FPV, FREE and YAW_FOLLOW; each branch waits for
            // the SDK's result, and any other value is answered without touching the gimbal.
            if (value.equals("fpv")) {
                final String[] returnvalue = {""};
                myGimbal.setMode(GimbalMode.FPV, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError error) {
                        if (error == null) {
                            returnvalue[0] = "ok\n";
                        } else {
                            returnvalue[0] = error.getDescription() + "\n";
                        }
                    }
                });
                while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                    try {
                        Thread.sleep( 50 );
                    } catch ( InterruptedException e ) {
                        e.printStackTrace();
                    }
                }
                msg = returnvalue[0];
            } else if (value.equals("free")) {
                final String[] returnvalue = {""};
                myGimbal.setMode(GimbalMode.FREE, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError error) {
                        if (error == null) {
                            returnvalue[0] = "ok\n";
                        } else {
                            returnvalue[0] = error.getDescription() + "\n";
                        }
                    }
                });
                while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                    try {
                        Thread.sleep( 50 );
                    } catch ( InterruptedException e ) {
                        e.printStackTrace();
                    }
                }
                msg = returnvalue[0];
            } else if (value.equals("yawfollow")) {
                final String[] returnvalue = {""};
                myGimbal.setMode(GimbalMode.YAW_FOLLOW, new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError error) {
                        if (error == null) {
                            returnvalue[0] = "ok\n";
                        } else {
                            returnvalue[0] = error.getDescription() + "\n";
                        }
                    }
                });
                while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                    try {
                        Thread.sleep( 50 );
                    } catch ( InterruptedException e ) {
                        e.printStackTrace();
                    }
                }
                msg = returnvalue[0];
            } else {
                msg = "invalid parameter\n";
            }
        }
        if (session.getUri().equals("/startrecordvideo")) {
            // The camera is fetched from the application class on every request; when it is null
            // no call is made, returnvalue stays "", and the response body is empty.
            Camera camera = FPVDemoApplication.getCameraInstance();
            final String[] returnvalue = {""};
            if (camera != null) {
                camera.startRecordVideo(new CommonCallbacks.CompletionCallback(){
                    @Override
                    public void onResult(DJIError djiError) {
                        if (djiError != null) {
                            returnvalue[0] = djiError.getDescription() + "\n";
                        } else {
                            returnvalue[0] = "ok\n";
                        }
                    }
                });
                while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                    try {
                        Thread.sleep( 50 );
                    } catch ( InterruptedException e ) {
                        e.printStackTrace();
                    }
                }
            }
            msg = returnvalue[0];
        }
        if (session.getUri().equals("/stoprecordvideo")) {
            Camera camera = FPVDemoApplication.getCameraInstance();
            final String[] returnvalue = {""};
            if (camera != null) {
                // Mirrors /startrecordvideo: same null-camera handling and the same blocking wait
                // for the result.
                camera.stopRecordVideo(new CommonCallbacks.CompletionCallback(){

                    @Override
                    public void onResult(DJIError djiError) {
                        if (djiError != null) {
                            returnvalue[0] = djiError.getDescription() + "\n";
                        } else {
                            returnvalue[0] = "ok\n";
                        }
                    }
                });
                while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                    try {
                        Thread.sleep( 50 );
                    } catch ( InterruptedException e ) {
                        e.printStackTrace();
                    }
                }
            }
            msg = returnvalue[0];
        }

        // setters for video and sensor stream target
        if (session.getUri().equals("/setvideostreamtarget")) {
            // ip and port are read independently, so ?port=1020 alone changes only the port and
            // keeps the stored address; the response always reports the resulting target.
            Map<String, List<String>> param = session.getParameters();
            if (param != null) {
                List<String> values1 = param.get("ip");
                if (values1 != null) {
                    videostreamtargetipaddress = values1.get(0);
                }
                List<String> values2 = param.get("port");
                if (values2 != null) {
                    videostreamtargetport = values2.get(0);
                }
            }
            msg="Video Stream will go to " + videostreamtargetipaddress + ":" + videostreamtargetport + "\n";
        }
        if (session.getUri().equals("/setsensorstreamtarget")) {
            // Same rules as the video target: each missing parameter keeps its old value and the
            // reply shows the combined result.
            Map<String, List<String>> param = session.getParameters();
            if (param != null) {
                List<String> values1 = param.get("ip");
                if (values1 != null) {
                    sensorstreamtargetipaddress = values1.get(0);
                }
                List<String> values2 = param.get("port");
                if (values2 != null) {
                    sensorstreamtargetport = values2.get(0);
                }
            }
            msg="Sensor Stream will go to " + sensorstreamtargetipaddress + ":" + sensorstreamtargetport + "\n";
        }
        if (session.getUri().equals("/getmovementstreamport")) {
            // Returned without a trailing newline, unlike most other answers.
            msg = String.valueOf(myudpInputMovement.port);
        }
        if (session.getUri().equals("/getgimbalstreamport")) {
            msg = String.valueOf(myudpInputGimbal.port);
        }
        // "/", "" and "/status.html" all deliver status.html; every asset is read from storage
        // again on each request and sent with an explicit MIME type.
        if (session.getUri().equals("/status.html")) {
            response = Response.newFixedLengthResponse(Status.OK, "text/html", getAsset("status.html"));
        } else if (session.getUri().equals("/")) {
            response = Response.newFixedLengthResponse(Status.OK, "text/html", getAsset("status.html"));
        } else if (session.getUri().equals("")) {
            response = Response.newFixedLengthResponse(Status.OK, "text/html", getAsset("status.html"));
        } else if (session.getUri().equals("/actions.html")) {
            response = Response.newFixedLengthResponse(Status.OK, "text/html", getAsset("actions.html"));
        } else if (session.getUri().equals("/settings.html")) {
            response = Response.newFixedLengthResponse(Status.OK, "text/html", getAsset("settings.html"));
        } else if (session.getUri().equals("/debug.html")) {
            response = Response.newFixedLengthResponse(Status.OK, "text/html", getAsset("debug.html"));
        } else if (session.getUri().equals("/help.html")) {
            response = Response.newFixedLengthResponse(Status.OK, "text/html", getAsset("help.html"));
        } else if (session.getUri().equals("/images/edit.png")) {
            response = Response.newFixedLengthResponse(Status.OK, "image/png", getAsset("images/edit.png"));
        } else if (session.getUri().equals("/images/motorsoff.png")) {
            response = Response.newFixedLengthResponse(Status.OK, "image/png", getAsset("images/motorsoff.png"));
        } else if (session.getUri().equals("/images/motorson.png")) {
            response = Response.newFixedLengthResponse(Status.OK, "image/png", getAsset("images/motorson.png"));
        } else if (session.getUri().equals("/images/recordoff.png")) {
            response = Response.newFixedLengthResponse(Status.OK, "image/png", getAsset("images/recordoff.png"));
        } else if (session.getUri().equals("/images/recordon.png")) {
            response = Response.newFixedLengthResponse(Status.OK, "image/png", getAsset("images/recordon.png"));
        } else if (session.getUri().equals("/images/takeoff.png")) {
            response = Response.newFixedLengthResponse(Status.OK, "image/png", getAsset("images/takeoff.png"));
        } else if (session.getUri().equals("/images/land.png")) {
            response = Response.newFixedLengthResponse(Status.OK, "image/png", getAsset("images/land.png"));
        } else if (session.getUri().equals("/images/virtualstickson.png")) {
            response = Response.newFixedLengthResponse(Status.OK, "image/png", getAsset("images/virtualstickson.png"));
        } else if (session.getUri().equals("/images/virtualsticksoff.png")) {
            response = Response.newFixedLengthResponse(Status.OK, "image/png", getAsset("images/virtualsticksoff.png"));
        } else {
            // Reached for every path not matched by the asset chain, so msg already holds any
            // command's answer; only the batch endpoint adds work here.
            if (session.getUri().equals("/getsensordatabatch")) {
                // get multiple values at once to reduce latency
                myFlightController.getState();
                // One state snapshot feeds the motors, flying and location lines so these agree in
                // time; later lines call getState() again for fresh values.
                FlightControllerState currentstate = myFlightController.getState();
                if (currentstate.areMotorsOn()) {
                    msg = "true\n";
                } else {
                    msg = "false\n";
                }
                if (currentstate.isFlying()) {
                    msg = msg + "true\n";
                } else {
                    msg = msg + "false\n";
                }
                LocationCoordinate3D loc = currentstate.getAircraftLocation();
                // Line order of the batch reply, which clients read by position: motors on,
                // flying, altitude, ultrasonic height, East/North, heading, flight mode, GPS
                // level, coordinate system, vision positioning, ultrasonic in use, virtual sticks,
                // collision avoidance.
                msg = msg + String.valueOf(loc.getAltitude()) + "m\n";
                float usheight = myFlightController.getState().getUltrasonicHeightInMeters();
                msg = msg + String.valueOf(usheight) + "m\n";
                // convert gps coordinates to meters, assuming a planar earth
                double longitude = loc.getLongitude();
                double latitude = loc.getLatitude();
                // Uses about 111,111 m per degree on both axes and shrinks east-west by
                // cos(latitude). For latitude 48.0 and longitude 11.0: North = 48 × 111111 =
                // 5,333,328 m; East = 11 × 111111 × cos 48° ≈ 1,222,221 × 0.6691 ≈ 817,825 m.
                final double meterperlatlongdig = 111111.0;
                double locY = latitude * meterperlatlongdig;
                double locX = longitude * meterperlatlongdig * Math.cos(Math.toRadians(latitude));
                // The pattern gives digit grouping and exactly three decimals, so 5333328 becomes
                // "5,333,328.000"; grouping and decimal separators follow the default locale.
                DecimalFormat myFormatter = new DecimalFormat("###,###,###.000");
                String strLocX = myFormatter.format(locX);
                String strLocY = myFormatter.format(locY);
                msg = msg + "East: " + strLocX + "m ; North: " + strLocY + "m\n";
                Compass currentCompass = myFlightController.getCompass();
                msg = msg + String.valueOf(currentCompass.getHeading()) + "\u00B0\n";
                msg = msg + myFlightController.getState().getFlightModeString() + "\n";
                msg = msg + myFlightController.getState().getGPSSignalLevel() + "\n";
                // When the system is neither BODY nor GROUND no line is written here, which shifts
                // every following line of the batch up by one.
                FlightCoordinateSystem flightcoordsystem = myFlightController.getRollPitchCoordinateSystem();
                if (flightcoordsystem == FlightCoordinateSystem.BODY) {
                    msg = msg + "BODY\n";
                }
                if (flightcoordsystem == FlightCoordinateSystem.GROUND) {
                    msg = msg + "GROUND\n";
                }
                msg = msg + myFlightController.getState().isVisionPositioningSensorBeingUsed() + "\n";
                msg = msg + myFlightController.getState().isUltrasonicBeingUsed() + "\n";
                final String[] returnvalue = {""};
                // The batch blocks twice in a row, first on the virtual-stick query and then on
                // collision avoidance, so its latency includes both callbacks.
                myFlightController.getVirtualStickModeEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                    @Override
                    public void onSuccess(Boolean t) {
                        if (t) {
                            returnvalue[0] = "true\n";
                        } else {
                            returnvalue[0] = "false\n";
                        }
                    }

                    @Override
                    public void onFailure(DJIError djiError) {
                        returnvalue[0] = "error\n";
                    }
                });
                while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                    try {
                        Thread.sleep( 50 );
                    } catch ( InterruptedException e ) {
                        e.printStackTrace();
                    }
                }
                msg = msg + returnvalue[0];

                // The slot is cleared before the second query; otherwise the loop would see the
                // virtual-stick answer, return at once and repeat it as the collision-avoidance
                // result.
                returnvalue[0] = "";
                myFlightController.getFlightAssistant().getCollisionAvoidanceEnabled(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                    @Override
                    public void onSuccess(Boolean t) {
                        if (t) {
                            returnvalue[0] = "true\n";
                        } else {
                            returnvalue[0] = "false\n";
                        }
                    }

                    @Override
                    public void onFailure(DJIError djiError) {
                        returnvalue[0] = djiError.getDescription() + "\n";
                    }
                });
                while (returnvalue[0].equals("")) {     // wait until anonymous functions returns
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                msg = msg + returnvalue[0];
            }
            // NanoHTTPD's one-argument factory wraps the text with its default status and MIME
            // type.
            response = Response.newFixedLengthResponse(msg);
        }
        return response;
    }

    /**
     * Reads the whole asset into memory in 16 KiB chunks, and try-with-resources closes the
     * stream. On an IOException, such as a missing asset, the trace is printed and the bytes read
     * so far are returned, an empty array if opening failed, so the caller still answers with
     * status 200 and that body.
     */
    byte[] getAsset(String assetName) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream is = assetManager.open(assetName)) {
            byte[] data = new byte[16384];
            int nRead;
            while ((nRead = is.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toByteArray();
    }

    /**
     * The pattern renders a bracketed day.month.two-digit-year date and time to milliseconds. A
     * new SimpleDateFormat is built per call because that class is not thread-safe and this runs
     * on concurrent request threads.
     */
    public static String getDebugTimeStamp() {
        DateFormat df = new SimpleDateFormat("[dd.MM.yy HH:mm:ss.SSS]");
        return df.format(Calendar.getInstance().getTime());
    }
}
