/*
 * Listens on a UDP port chosen by the system and turns each text packet of the form "move pitch
 * roll yaw" into a speed-mode rotation of the gimbal passed to start. start binds the socket,
 * publishes its port in the port field and launches a reading thread that loops forever, decoding
 * each packet and handing the text to processCommand.
 */
package com.dralanix.phantom4remote;

import dji.common.gimbal.Rotation;
import dji.common.gimbal.RotationMode;
import dji.sdk.gimbal.Gimbal;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UDPInputGimbal {

    static DatagramSocket socket = null;
    static Thread readingThread = null;
    Gimbal myGimbal = null;
    public int port = 0;
    
    public void start(Gimbal gimbal) throws SocketException
    {
      // set external gimbal
      myGimbal = gimbal;
      
      // Port 0 lets the system pick a free port, which the caller reads from port once start
      // returns.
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
                      Logger.getLogger(UDPInputGimbal.class.getName()).log(Level.SEVERE, null, ex);
                  }

                  // convert received bytes to string
                  byte[] content = new byte[datagram.getLength()];
                  // Copying only the received length keeps the buffer's unused zeros out of the
                  // string; decoding uses the platform default charset.
                  System.arraycopy(inBuffer, 0, content, 0, datagram.getLength());
                  String msg = new String(content);
                  
                  // execute command
                  processCommand(msg);
                }
          }
      };
      
      readingThread.start();
    }

    public void processCommand(String command)
    {
        // string in with commands split at spaces
        // move [pitch] [roll] [yaw]
        
        String[] parts = command.split(" ");
        if (parts.length >= 4 && parts[0].equals("move"))
        {
            float pitch;
            float roll;
            float yaw;
            try {
                // Float.parseFloat trims surrounding whitespace, so "move 1 0 -2\n" still gives
                // yaw -2, but a doubled space makes an empty token and the command is dropped with
                // a warning.
                pitch = Float.parseFloat(parts[1]);
                roll = Float.parseFloat(parts[2]);
                yaw = Float.parseFloat(parts[3]);
            } catch (NumberFormatException ex) {
                Logger.getLogger(UDPInputGimbal.class.getName()).log(Level.WARNING, null, ex);
                return;
            }
            
            // do gimbal movement
            Rotation.Builder builder = new Rotation.Builder();
            // In speed mode the three values are rotation speeds, not target angles.
            builder.mode(RotationMode.SPEED);
            builder.pitch(pitch);
            builder.roll(roll);
            builder.yaw(yaw);
            builder.time(0.1);
            
            Rotation rot = builder.build();
            
            myGimbal.rotate(rot, null);
        }
        
    }

}
