/*
 * Timer task that calls keepAlive on the given socket client on every run; how often depends on
 * how it is scheduled.
 */
package unnamed;

import hu.allario.mobile.connection.socket.SocketClient;

import java.util.TimerTask;

/**
 * Keeps the socket connection alive
 */
public final class KeepAliveTask extends TimerTask {
	private SocketClient client;

	public KeepAliveTask(SocketClient client) {
		this.client = client;
	}

	public final void run() {
		client.keepAlive();
	}
}
