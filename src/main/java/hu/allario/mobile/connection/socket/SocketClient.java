package hu.allario.mobile.connection.socket;

import hu.allario.mobile.connection.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;

import unnamed.AppController;
import unnamed.ConnectionManager;
import unnamed.KeepAliveTask;
import unnamed.LogManager;
import unnamed.Messenger;
import unnamed.ProtocolHandler;
import unnamed.ReceiverThread;
import unnamed.Settings;
import unnamed.TypedMessage;

public final class SocketClient implements Connection {

	public ProtocolHandler game;
	public AppController manager;
	private StreamConnection connection = null;
	private OutputStream output = null;
	private InputStream input = null;
	private String host = null;
	private int port = 0;
	public Messenger session = null;
	private long deadline;
	private KeepAliveTask keepAliveTask;
	private Timer timer;
	private ReceiverThread reader = null;
	private boolean connected = false;
	public boolean ready = false;
	public boolean visible = true;

	public SocketClient(){
		visible = true;
	}
	public final void setManager(AppController manager){
		this.manager = manager;
	}
	public final void connect() {
		game.setSocketClient(this);
		Thread connThread = new Thread() {
			public void run() {
				TypedMessage s = manager.createProtocol(3);
				attach(s);
			}
		};
		connThread.start();
		if (visible)
			ConnectionManager.showScreen(game);
	}
	public final void restart(boolean fromExternal){
		visible = fromExternal;
		game.onOpponentReset();
		connect();
	}
	public final boolean getReady() {
		return ready;
	}
	public final void attach(TypedMessage session) {
		this.session = (Messenger) session;
		this.session.setSession(game);
		if (!connected) {
			host = Settings.get("host");
			port = Settings.getInt("port");
			if (open()) {
				game.onServerConnected();
				LogManager.log("Successful connection");
				connected = true;
			} else {
				game.onServerUnavailable();
				manager.onConnectionFailed();
				LogManager.log("Cannot connect");
			}
		}
	}
	public final void send(byte[] data) {
		if (output == null) {
			LogManager.log("No connection to send!");
			return;
		}
		// one-byte length prefix before the payload
		byte[] wrappedData = new byte[1];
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
			LogManager.log("Sent client " + s);

		} catch (IOException e1) {
			LogManager.log("Can't send data: " + e1);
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
			LogManager.log("Socket connection not succeeded!");
			return false;
		} catch (SecurityException e) {
			LogManager.log("Socket connection not allowed!");
			return false;
		}
		timer = new Timer();
		keepAliveTask = new KeepAliveTask(this);
		timer.scheduleAtFixedRate(keepAliveTask, 160000, 160000);
		return true;
	}
	public final void close2() {
		if (reader != null) {
			reader.stop();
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
		close2();
	}
	// sends an empty packet when nothing was sent before the deadline
	public final void keepAlive() {
		if (deadline < System.currentTimeMillis()) {
			send(new byte[]{});
		}
	}
	public final int getType() {
		return 3;
	}

}
