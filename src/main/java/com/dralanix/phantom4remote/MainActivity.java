/*
 * Builds the app when the activity is created. It casts the SDK's product to an aircraft and takes
 * its flight controller and gimbal. It then starts the gimbal UDP input, the movement UDP input
 * and the HTTP server, in that order. The movement input is given the server, and the server is
 * handed both inputs.
 */
package com.dralanix.phantom4remote;

import android.app.Activity;
import android.os.Bundle;

import dji.sdk.flightcontroller.FlightController;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.products.Aircraft;

import java.io.IOException;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Aircraft aircraft = (Aircraft) FPVDemoApplication.getProductInstance();
        FlightController flightController = aircraft.getFlightController();
        Gimbal gimbal = aircraft.getGimbal();
        UDPInputGimbal udpInputGimbal = new UDPInputGimbal();
        UDPInputMovement udpInputMovement = new UDPInputMovement();
        Phantom4HttpServer httpServer = new Phantom4HttpServer();
        // An IOException from any start is only printed and the activity carries on; the starts
        // after the one that failed are skipped.
        try {
            udpInputGimbal.start(gimbal);
            udpInputMovement.start(flightController, httpServer);
            httpServer.start(flightController, gimbal, udpInputGimbal, udpInputMovement);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
