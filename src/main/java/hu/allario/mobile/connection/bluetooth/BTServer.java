/*
 * Acts as the Bluetooth server side of the two-player link: it advertises the game service under a
 * UUID built from the protocol id, waits for a client, and then exchanges length-prefixed messages
 * with it. connect() shows a waiting screen and starts a thread whose run() initializes the device
 * and connection notifier when needed. run() then blocks in acceptAndOpen, opens both streams,
 * starts a ReceiverThread and calls startGame. The Cancel command closes the notifier and clears
 * initialized, so the next connect builds a new one. close() ends only the current link, while
 * closeNotifier() also closes the notifier.
 */
package hu.allario.mobile.connection.bluetooth;

import hu.allario.mobile.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.HelpForm;
import unnamed.ConnectionHandler;
import unnamed.LogForm;
import unnamed.ScreenNavigator;
import unnamed.ReceiverThread;
import unnamed.GameCallbacks;

public final class BTServer implements Runnable, Connection, CommandListener {
    
    public ConnectionHandler protocol = null;
    
    private GameCallbacks callback;
    
    private Thread thread;
    private ReceiverThread reader;
        
    private LocalDevice localDevice;
    /**
     * Created in initialize and reused across restarts until Cancel or closeNotifier closes it.
     */
    private StreamConnectionNotifier notifier;
    private StreamConnection connection = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    
    private UUID serviceUuid;
    
    /**
     * Cleared by Cancel so the next run() re-creates the notifier.
     */
    private boolean initialized = false;
    
    // Displayables
    private HelpForm waitScreen = new HelpForm("Bluetooth server", null, "Waiting for opponent to connect...");
    
    // Commands
    public Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    
    /**
     * When false, connect() skips the waiting screen but still starts the accept thread.
     */
    public boolean active = true;

    public BTServer() {
        active = true;

        waitScreen.addCommand(cancelCommand);
        waitScreen.setCommandListener(this);
    }

    public final void setManager(GameCallbacks callback) {
        this.callback = callback;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == cancelCommand) { // Cancel
            // cancel waiting
            try {
                // Closing the notifier releases a run() thread blocked in acceptAndOpen, which
                // then ends in its IOException handler.
                if (notifier != null) {
                    notifier.close();
                }
            } catch (IOException ex) {
                LogForm.log("During cancel: " + ex);
            }
            initialized = false;
            callback.onConnectionCancelled();
            ScreenNavigator.popScreen(waitScreen);
        }
    }

    public final boolean getReady() {
        return true;
    }
   
    public final void connect() {        
        // show the waiting screen
        if (active) {
            ScreenNavigator.showScreen(waitScreen);
        }
        
        // Accepting blocks, so it runs on its own thread; each connect starts a new one.
        thread = new Thread(this);
        thread.start();
    }
    
    public final void restart(boolean active) {
        this.active = active;

        // Keeps the notifier open, so the new thread accepts on the same advertised service.
        close();
        connect();
    }
    
    private void initialize(ConnectionHandler protocol) {
        
        this.protocol = protocol;
        
        // create UUID for the game service
        if (protocol.getId() < 10) {
            // Same construction as in BTClient, so both sides derive the same UUID from the same
            // protocol id.
            serviceUuid = new UUID("1000200030004000500060007000800" + protocol.getId(), false);
        } else {
            serviceUuid = new UUID("100020003000400050006000700080" + protocol.getId(), false);
		}
        
        boolean ok = false;
        try {
            // get the local bluetooth device 
            localDevice = LocalDevice.getLocalDevice();
            // A failure here is only logged; initialization still goes on, and clients that
            // already know this device can connect.
            if (!localDevice.setDiscoverable(DiscoveryAgent.GIAC)) {
                LogForm.log("Can't set discoverable mode to GIAC...");
            }
            
            // The btspp scheme with localhost registers a serial-port service under serviceUuid,
            // which the client's UUID filter looks for.
            String connectionString = "btspp://localhost" + ':' + serviceUuid.toString();
            LogForm.log(connectionString);
            notifier = (StreamConnectionNotifier) Connector.open(connectionString);
            ok = true;
        } catch (Exception ignored) {
            LogForm.log("Can't initialize bluetooth: " + ignored);
            ignored.printStackTrace();
        }
        
        if (!ok) {
            LogForm.log("bluetooth initialization failed");
        }
        
        if (ok) {
            initialized = true;
        } else {
            callback.onConnectionFailed();
        }
        
    }
    
    public final void run() {
        if (!initialized) {
            // Initialization runs on the accept thread, so its Bluetooth setup does not block the
            // caller of connect().
            initialize(callback.createProtocol(2));
        }

        if (!initialized) {
            return;
        }
        
        try {
            // wait for incoming connections
            LogForm.log("waiting for incoming connections...");
            // Blocks until one client connects or the notifier is closed.
            connection = notifier.acceptAndOpen();
            
            LogForm.log("connection accepted and opened");

            // read incoming data
            inputStream = connection.openInputStream();

            // send data to opponent
            outputStream = connection.openOutputStream();

            // start data reader thread
            reader = new ReceiverThread(protocol, inputStream);
            reader.start();
            LogForm.log("Connection ready!");
            // The game starts only once both streams are open and the reader is running.
            callback.startGame();
        } catch (IOException e) {
            LogForm.log("Exception during accepting connections " + e);
        } catch (Exception e) {
            LogForm.log("Unknown exception " + e);
        }
    }

    public final void send(byte[] msg) {
        if (outputStream == null) {
            LogForm.log("No connection to send!");
            return;
        }
        byte[] data = new byte[1];
        // Same framing as BTClient.send: one length byte holding the low 8 bits of the length,
        // then the payload.
        data[0] = (byte) msg.length;
        try {
            outputStream.write(data);
            outputStream.write(msg);
            outputStream.flush();
            String s = "";
            for (int i = 0; i < msg.length; i++) {
                s += msg[i];
            }
            LogForm.log("Sent server " + s);
        } catch (IOException ex) {
            LogForm.log("Can't send data: " + ex);
        }
    }

    /**
     * Stops the reader before closing its stream; unlike BTClient, the fields keep their
     * references after closing.
     */
    public final void close() {
        // stop reader thread
        if (reader != null) {
            reader.stopReader();
            reader = null;
        }
        // close stream objects
        if (outputStream != null) {
            try { outputStream.close(); } catch (IOException ignored) { }
        }

        if (inputStream != null) {
            try { inputStream.close(); } catch (IOException ignored) {}
        }
        // close connection
        if (connection != null) {
            try { connection.close(); } catch (IOException ignored) {}
        }        
    }

    /**
     * Besides the link, this closes the notifier, but initialized stays true.
     */
    public final void closeNotifier() {
        close();
        
        if (notifier != null) {
            try { notifier.close(); } catch (IOException ignored) {}
        }        
    }

    public final int getType() {
        return 2;
    }

    public final void stop() {
        closeNotifier();
    }
}
