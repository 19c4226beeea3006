/*
 * Connects to the game server over a socket whose host and port come from Settings, sends each
 * message with a one-byte length in front, and keeps the link alive. connect starts a thread that
 * asks the manager for protocol handler 3 and hands it to attach. attach opens the socket once and
 * reports success or failure to the login screen and the manager. open starts a ReceiverThread on
 * the input stream and a Timer with a KeepAliveTask, and close stops both and closes the streams.
 * loginScreen and manager must be set before connect.
 */
package hu.allario.mobile.connection.socket;

import hu.allario.mobile.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;

import unnamed.GameCallbacks;
import unnamed.ScreenNavigator;
import unnamed.KeepAliveTask;
import unnamed.LogForm;
import unnamed.RemotePeer;
import unnamed.LoginScreen;
import unnamed.ReceiverThread;
import unnamed.Settings;
import unnamed.ConnectionHandler;

public final class SocketClient implements Connection {

	public LoginScreen loginScreen;
	public GameCallbacks manager;
	private StreamConnection connection = null;
	private OutputStream output = null;
	private InputStream input = null;
	private String host = null;
	private int port = 0;
	public RemotePeer session = null;
	/**
	 * Set 120 s after each successful send and 0 before the first one, so the first keepAlive
	 * check always sends.
	 */
	private long deadline;
	private KeepAliveTask keepAliveTask;
	private Timer timer;
	private ReceiverThread reader = null;
	/**
	 * Set only when open succeeds and cleared by close, so attach opens the socket at most once
	 * per connection.
	 */
	private boolean connected = false;
	public boolean ready = false;
	public boolean visible = true;

	public SocketClient(){
		visible = true;
	}
	public final void setManager(GameCallbacks manager){
		this.manager = manager;
	}
	/**
	 * Returns before the socket is open, because the handler is created and attached on a new
	 * thread.
	 */
	public final void connect() {
		loginScreen.setSocketClient(this);
		Thread connThread = new Thread() {
			public void run() {
				ConnectionHandler s = manager.createProtocol(3);
				attach(s);
			}
		};
		connThread.start();
		if (visible)
			ScreenNavigator.showScreen(loginScreen);
	}
	public final void restart(boolean fromExternal){
		visible = fromExternal;
		loginScreen.onOpponentReset();
		connect();
	}
	public final boolean getReady() {
		return ready;
	}
	/**
	 * The handler must be a RemotePeer or the cast throws on the connection thread; session is
	 * assigned before open because open passes it to the reader.
	 */
	public final void attach(ConnectionHandler session) {
		this.session = (RemotePeer) session;
		this.session.setSession(loginScreen);
		if (!connected) {
			host = Settings.get("host");
			port = Settings.getInt("port");
			if (open()) {
				loginScreen.onServerConnected();
				LogForm.log("Successful connection");
				connected = true;
			} else {
				loginScreen.onServerUnavailable();
				manager.onConnectionFailed();
				LogForm.log("Cannot connect");
			}
		}
	}
	/**
	 * Synchronized, so a keep-alive send and a game send cannot interleave their prefix and
	 * payload bytes.
	 */
	public synchronized final void send(byte[] data) {
		if (output == null) {
			LogForm.log("No connection to send!");
			return;
		}
		// one-byte length prefix before the payload
		byte[] wrappedData = new byte[1];
		// Only the low eight bits of the length are kept, so 300 would be written as 44; an empty
		// array writes a single zero byte.
		wrappedData[0] = (byte)data.length;
		try {
			output.write(wrappedData);
			output.write(data);
			output.flush();
			deadline = System.currentTimeMillis() + 120000;

			String s = "";
			for (int i = 0; i < data.length; ++i) {
				s = s + data[i];
			}
			LogForm.log("Sent client " + s);

		} catch (IOException e) {
			LogForm.log("Can't send data: " + e);
		}
	}
	public final boolean open() {
		try {
			SocketConnection connection = (SocketConnection) Connector
					.open("socket://" + host + ":" + port);
			this.connection = connection;
			connection.setSocketOption(SocketConnection.LINGER, 5);
			input = connection.openInputStream();
			output = connection.openOutputStream();
			reader = new ReceiverThread(session, input);
			reader.start();
		} catch (IOException e) {
			LogForm.log("Socket connection not succeeded!");
			return false;
		} catch (SecurityException e) {
			LogForm.log("Socket connection not allowed!");
			return false;
		}
		timer = new Timer();
		keepAliveTask = new KeepAliveTask(this);
		// First run is 160 s after open and then every 160 s, while sends only push the deadline
		// 120 s ahead.
		timer.scheduleAtFixedRate(keepAliveTask, 160000, 160000);
		return true;
	}
	/**
	 * Each field is set to null only if its close succeeds, and errors are ignored; output must be
	 * null for send to refuse.
	 */
	public final void close() {
		connected = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (reader != null) {
			reader.stopReader();
			reader = null;
		}
		if (output != null) {
			try {
				output.close();
				output = null;
			} catch (IOException e) {
			}
		}
		if (input != null) {
			try {
				input.close();
				input = null;
			} catch (IOException e) {
			}
		}
		if (connection != null) {
			try {
				connection.close();
				connection = null;
			} catch (IOException e) {
			}
		}
	}
	public final void stop() {
		close();
	}
	// sends an empty packet when nothing was sent before the deadline
	public final void keepAlive() {
		// With the last send at 100 s the deadline is 220 s, so the tick at 160 s skips and the
		// tick at 320 s sends.
		if (deadline < System.currentTimeMillis()) {
			send(new byte[]{});
		}
	}
	public final int getType() {
		return 3;
	}

}
