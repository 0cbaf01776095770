/*
 * Receives UDP text commands "move pitch roll yaw throttle" on a system-chosen port and forwards
 * them to the flight controller as virtual-stick control data. start stores the controller and the
 * HTTP server object, binds the socket, exposes its port and starts an endless reading thread;
 * each packet is decoded, passed to processCommand and counted. Each command passed to
 * processCommand, and each error the controller reports, is appended to the server's debugMessages
 * text.
 */
package com.dralanix.phantom4remote;

import dji.common.error.DJIError;
import dji.common.flightcontroller.virtualstick.FlightControlData;
import dji.common.util.CommonCallbacks;
import dji.sdk.flightcontroller.FlightController;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UDPInputMovement {

    static DatagramSocket socket = null;
    static Thread readingThread = null;
    Phantom4HttpServer httpserver_ = null;
    FlightController myFlightController = null;
    /**
     * Number of packets the reading thread has handled; only that thread increments it.
     */
    long counter = 0;
    public int port = 0;
    
    public void start(FlightController flightController,Phantom4HttpServer httpserver) throws SocketException
    {
      // set external flight controller
      myFlightController = flightController;
      httpserver_ = httpserver;
      
      // Port 0 asks the system for any free port, which the caller reads from port after start.
      socket = new DatagramSocket(0);
      port = socket.getLocalPort();
      
      readingThread = new Thread()
      {
          public void run() {
              while (true)
              {
                  // server
                  byte[] inBuffer = new byte[100000];
                  DatagramPacket datagram = new DatagramPacket(inBuffer, inBuffer.length);
                  try {
                      socket.receive(datagram);
                  } catch (IOException ex) {
                      Logger.getLogger(UDPInputMovement.class.getName()).log(Level.SEVERE, null, ex);
                  }

                  // convert received bytes to string
                  byte[] content = new byte[datagram.getLength()];
                  // Copying just getLength bytes keeps the buffer's unused zeros out of the
                  // decoded string.
                  System.arraycopy(inBuffer, 0, content, 0, datagram.getLength());
                  String msg = new String(content);
                  
                  // execute command
                  processCommand(msg);
                  
                  // count
                  counter += 1;
                }
          }
      };
      
      readingThread.start();
    }

    public void processCommand(String command)
    {
        // Logged before parsing, so malformed or non-move packets also appear in debugMessages;
        // the lock keeps this append and the error append in the callback from interleaving.
        synchronized (httpserver_) {
            httpserver_.debugMessages += command + "\n";
        }
        // handle command
        // string in with commands split at spaces
        // move [pitch] [roll] [yaw] [throttle]
        
        String[] parts = command.split(" ");
        // Five tokens are required, e.g. "move 0.5 0 10 1" gives pitch 0.5, roll 0, yaw 10,
        // throttle 1; extra tokens are ignored and other text is dropped silently.
        if (parts.length >= 5 && parts[0].equals("move"))
        {
            float pitch;
            float roll;
            float yaw;
            float throttle;
            try {
                pitch = Float.parseFloat(parts[1]);
                roll = Float.parseFloat(parts[2]);
                yaw = Float.parseFloat(parts[3]);
                throttle = Float.parseFloat(parts[4]);
            } catch (NumberFormatException ex) {
                Logger.getLogger(UDPInputMovement.class.getName()).log(Level.WARNING, null, ex);
                return;
            }
            
            FlightControlData controlData = new FlightControlData(0.0f, 0.0f, 0.0f, 0.0f);
            controlData.setPitch(pitch);
            controlData.setRoll(roll);
            controlData.setYaw(yaw);
            controlData.setVerticalThrottle(throttle);
            // The result arrives asynchronously; only failures are recorded, as "Error: " plus the
            // description.
            myFlightController.sendVirtualStickFlightControlData(controlData, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError != null)
                    {
                        synchronized (httpserver_) {
                            httpserver_.debugMessages += "Error: " + djiError.getDescription() + "\n";
                        }
                    }
                }
            });
        }
        
    }

}
