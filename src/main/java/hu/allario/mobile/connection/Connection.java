package hu.allario.mobile.connection;

import unnamed.GameCallbacks;

/**
 * A link to the opponent: talk (1), Bluetooth (2) or socket (3).
 */
public interface Connection {
	public void setManager(GameCallbacks manager);
	public void connect();
	public void restart(boolean fromExternal);
	public boolean getReady();
	public void send(byte[] data);
	public void close();
	public void stop();
	/**
	 * Returns 1 for talk, 2 for Bluetooth or 3 for socket, as the interface comment lists.
	 */
	public int getType();
}
