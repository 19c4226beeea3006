/*
 * Acts as the Bluetooth client side of a two-player link: it finds nearby devices, asks each one
 * for the game service, and opens a stream connection to a chosen service record. connect() builds
 * the service UUID and discovery agent once, then shows the device search form, which is given a
 * reference back to this object. startDiscovery, searchServices and connect(int) are the public
 * steps; the Bluetooth stack reports back through deviceDiscovered, inquiryCompleted,
 * servicesDiscovered and serviceSearchCompleted. Devices and service records collect in two
 * vectors that later steps read by position. Once connected, a ReceiverThread feeds incoming data
 * to the protocol and send writes length-prefixed messages.
 */
package hu.allario.mobile.connection.bluetooth;

import hu.allario.mobile.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import unnamed.DeviceSearchForm;
import unnamed.ConnectionHandler;
import unnamed.LogForm;
import unnamed.ScreenNavigator;
import unnamed.ReceiverThread;
import unnamed.GameCallbacks;

public final class BTClient implements DiscoveryListener, Connection {
    
    public GameCallbacks callback;
    public ConnectionHandler protocol = null;

    private DeviceSearchForm searchForm = new DeviceSearchForm();
    private DiscoveryAgent discoveryAgent;

    /**
     * Built from the protocol id in initialize; the client and BTServer build it the same way, so
     * a search with this filter finds only servers of the same protocol.
     */
    private UUID serviceUuid;
    
    private StreamConnection connection = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    private ReceiverThread reader;
    
    /**
     * Set only when a service search ends with SERVICE_SEARCH_TERMINATED; it makes searchServices
     * skip the remaining devices.
     */
    private boolean searchDone = false;
    /**
     * Per-device handshake flag: searchServices waits until serviceSearchCompleted sets it, with
     * both sides guarded by this object's monitor.
     */
    private boolean searchCompleted = false;
    private boolean initialized = false;

    // 1 = device inquiry running, 2 = service search running
    private int discoveryState = 0;   
    /**
     * When false, connect() only initializes and does not show the search screen.
     */
    public boolean active = true;
    
    /**
     * Transaction id of the running service search, kept so cancelDiscovery can cancel it.
     */
    private int searchId;
    private RemoteDevice currentDevice;
    private Vector devices = new Vector();
    /**
     * Filled in servicesDiscovered in the same order the opponents are added to the form;
     * connect(int) indexes into it.
     */
    private Vector services = new Vector();
    private UUID[] uuidFilter;

    public BTClient () {
        super();
        searchForm.btClient = this;
        active = true;
    }
    
    public final void setManager(GameCallbacks callback) {
        this.callback = callback;
    }
    
    public final boolean getReady() {
        return false;
    }
   
    public final void connect() {
        // Initialization runs once; later calls reuse the agent and UUID.
        if (!initialized) {
            initialize(callback.createProtocol(2));
        }
        
        // initialize has already called onConnectionFailed on failure, so there is nothing more to
        // do here.
        if (!initialized) {
            return;
        }
        
        // start the device discovery screen
        if (active) {
            ScreenNavigator.showScreen(searchForm);
        }
        
    }
    
    /**
     * Drops the current link and form selection but keeps the initialized agent and UUID, then
     * shows the search screen again when active is true.
     */
    public final void restart(boolean active) {
        this.active = active;
        
        close();
        searchForm.refreshSelection();
        connect();
    }
    
    private void initialize(ConnectionHandler protocol) {
        
        this.protocol = protocol;
        
        // create UUID for the game service
        if (protocol.getId() < 10) {
            // The prefix has 31 hex digits for one-digit ids and 30 for two-digit ids, so ids 0 to
            // 99 give a 32-digit long-form UUID; for example, id 7 gives a value ending in 8007,
            // and id 12 one ending in 80012.
            serviceUuid = new UUID("1000200030004000500060007000800" + protocol.getId(), false);
        } else {
            serviceUuid = new UUID("100020003000400050006000700080" + protocol.getId(), false);
		}
        boolean ok = false;
        try {
            discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
            ok = true;
        } catch (Exception ignored) {
            LogForm.log("Can't initialize bluetooth: " + ignored);
            ignored.printStackTrace();
        }
        
        if (!ok) {
            LogForm.log("Can't initialize bluetooth");
        }
        // Assigned even when the agent could not be obtained; initialized stays false in that
        // case, so connect() stops before the search screen.
        this.uuidFilter = new UUID[] {serviceUuid};
        if (ok) {
            initialized = true;
        } else {
            callback.onConnectionFailed();
        }

    }
    

    public final void cancelDiscovery() {
        // Locks the same monitor that searchServices waits on; wait() releases it, so a cancel can
        // run during a blocked search.
        synchronized (this) {
            LogForm.log("cancelSearch");
            if (discoveryState == 1) {
                discoveryAgent.cancelInquiry(this);
            } else if (discoveryState == 2) {
                // Cancelling makes the stack report SERVICE_SEARCH_TERMINATED to
                // serviceSearchCompleted, which sets searchDone and wakes the waiting loop.
                discoveryAgent.cancelServiceSearch(searchId);
            }
        }
    }

    public final boolean startDiscovery() {
        discoveryState = 1;
        // Each inquiry starts from an empty device list. Returns false when the stack refuses to
        // start; results otherwise arrive through the callbacks.
        devices.removeAllElements();
        
        try {
            discoveryAgent.startInquiry(DiscoveryAgent.GIAC, this);
            return true;
        } catch (BluetoothStateException ex) {
            LogForm.log("Can't start inquiry now: " + ex);
            return false;
        }
    }
    
    /** called by Bluetooth */
    public final void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
        String address = btDevice.getBluetoothAddress();
        String name = null;
        LogForm.log("deviceDiscovered " + address);
        try {
            // false lets the stack return a cached name; on an IOException the name stays null and
            // the device is still added.
            name = btDevice.getFriendlyName(false);
            LogForm.log("devicename= " + name);
        } catch (java.io.IOException ignored) {
            LogForm.log("IOException " + ignored);
        }
        searchForm.addDevice(address, name);
        // The form is told about every report, but the device list keeps one entry per device,
        // compared with equals.
        if (devices.indexOf(btDevice) == -1) {
            devices.addElement(btDevice);
        }
    }
    
    /** called by Bluetooth */
    public final void inquiryCompleted(int discType) {
        LogForm.log("inquiryCompleted " + discType);
        String msg = null;
        boolean success = true;
        switch (discType) {
            case DiscoveryListener.INQUIRY_COMPLETED:
                // A completed or cancelled inquiry counts as success as long as at least one
                // device was found.
                if (devices.size() == 0) {
                    msg = "No devices in range";
                    LogForm.log(msg);
                    success = false;
                }
                break;
            case DiscoveryListener.INQUIRY_TERMINATED:
                LogForm.log("Device discovery canceled...");
                if (devices.size() == 0) {
                    msg = "No devices in range";
                    LogForm.log(msg);
                    success = false;
                }
                break;
            case DiscoveryListener.INQUIRY_ERROR:
                // After an error the partial list is dropped, so a following searchServices has no
                // devices to query.
                devices.removeAllElements();
                msg = "Device discovering error...";
                LogForm.log(msg);
                success = false;
                break;
            default:
                msg = "system error: unexpected device discovery code: "  + discType;
                LogForm.log(msg);
                success = false;
                break;
        }
        searchForm.onSearchResult(success);
    }
    
    
    /** blocking method */
    public final void searchServices() {
        // Queries each found device in turn for the game service and blocks the calling thread
        // until all are done or a search is cancelled.
        searchDone = false;
        discoveryState = 2;       
        services.removeAllElements();
        for (int i = 0; i < devices.size(); i++) {
            currentDevice = (RemoteDevice) devices.elementAt(i);
            
            try {
                searchCompleted = false;
                // null attributes means only the default service attributes are fetched;
                // uuidFilter limits results to the game service.
                searchId = discoveryAgent.searchServices(null, uuidFilter, currentDevice, this);
                
                // blocks here
                try {
                    synchronized (this) {
                        // the search may have completed before this wait
                        while (!searchCompleted) {
                            wait();
                        }
                    }
                    if (searchDone) {
                        // A cancelled search ends the whole loop, not just the current device.
                        break;
                    }
                } catch (InterruptedException ignore) {
                    LogForm.log("Interrupted when waiting for finish serviceSearch");
                }
            } catch (BluetoothStateException ex) {
                // A device whose search cannot start is skipped, and the loop moves on to the next
                // one.
                LogForm.log("Can't search services for: " + currentDevice.getBluetoothAddress() + " due to "+ex);
            }
        }
        searchForm.showIdleStatus();
    }
    
    /** called by Bluetooth */
    public final void servicesDiscovered(int transID, ServiceRecord[] srv) {
        LogForm.log("servicesDiscovered");
        for (int i = 0; i < srv.length; i++) {
            // One service record can arrive per device, and several may arrive in one callback;
            // each record keeps the same position here as in the form's opponent list.
            services.addElement(srv[i]);
            String name = null;
            try {
                name = srv[i].getHostDevice().getFriendlyName(false);
            } catch (java.io.IOException ignored) {
                LogForm.log("IOException " + ignored);
            }
            // The friendly name may be null when the lookup fails; the address is always passed.
            searchForm.addOpponent(srv[i].getHostDevice().getBluetoothAddress(), name);
        }
    }
    
    /** called by Bluetooth */
    public final void serviceSearchCompleted(int transID, int respCode) {
        
        // Only a cancel changes control flow; completed, error or no-records results all just
        // release the waiter.
        switch (respCode) {
            case DiscoveryListener.SERVICE_SEARCH_TERMINATED:
                searchDone = true;
                break;
        }
        LogForm.log("serviceSearchCompleted");
        synchronized (this) {
            searchCompleted = true;
            this.notify();
        }
    }
    
    public final boolean connect(int index) {
        
        // Only one link is held at a time, so an existing one is torn down first.
        if (connection != null) {
            close();
        }
        
        // index must lie within the services found by the last searchServices; otherwise elementAt
        // throws.
        ServiceRecord serviceRecord = (ServiceRecord) services.elementAt(index);
        String connectionURL = null;
        
        try {
            // Asks for a URL without authentication or encryption, and does not require this
            // device to be master.
            connectionURL = serviceRecord.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
            LogForm.log(connectionURL);
            
            connection = (StreamConnection) Connector.open(connectionURL, Connector.READ_WRITE, true);
            LogForm.log("Connection opened");
        } catch (IOException ex) {
            LogForm.log("Note: can't connect to: " + connectionURL);
            return false;
        } catch (SecurityException ex) {
            LogForm.log("Note: connection is not permitted to: " + connectionURL);
            // A refused connection is reported to the game callbacks, while an I/O failure only
            // returns false to the caller.
            callback.onConnectionFailed();
            return false;
        }
        
        try {
            // open input and output stream
            outputStream = connection.openOutputStream();
            inputStream = connection.openInputStream();
            LogForm.log("Streams are found");
        } catch (IOException ex) {
            LogForm.log("Unable to retrieve streams " + ex);
            return false;
        }
        
        // start data reader thread
        reader = new ReceiverThread(protocol, inputStream);
        reader.start();
        
        return true;
    }

    public final void send(byte[] msg) {
        if (outputStream == null) {
            LogForm.log("No connection to send!");
            return;
        }
        byte[] data = new byte[1];
        // One length byte precedes the payload: a 3-byte message is sent as 4 bytes, 3 then the
        // data. The cast keeps only the low 8 bits of the length.
        data[0] = (byte) msg.length;
        try {
            outputStream.write(data);
            outputStream.write(msg);
            outputStream.flush();
            // Byte values are joined without separators for the log, so {1, 23} logs as "123".
            String s = "";
            for (int i = 0; i < msg.length; i++) {
                s += msg[i];
            }
            LogForm.log("Sent client " + s);
        } catch (IOException ex) {
            LogForm.log("Can't send data: " + ex);
        }
    }
    
    /**
     * Stops the reader before closing the stream it reads from. Each field is set to null only
     * after its close succeeds.
     */
    public final void close() {
       
        // stop reader thread
        if (reader != null) {
            reader.stopReader();
            reader = null;
        }
        
        // close stream objects
        if (outputStream != null) {
            try {
                outputStream.close();
                outputStream = null;
            } catch (IOException ignored) {}
        }
        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException ignored) {
            }
        }
        
        // close connection
        if (connection != null) {
            try {
                connection.close();
                connection = null;
            } catch (IOException ignored) {
            }
        }        
    }

    /**
     * Same type code that connect() passes to createProtocol.
     */
    public final int getType() {
        return 2;
    }

    public final void stop() {
        close();
    }
}
