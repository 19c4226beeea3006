/*
 * Callbacks a game midlet implements: version, error display, protocol creation, game start,
 * connection outcomes and donation flag.
 */
package unnamed;

public interface GameCallbacks {
	public String getVersion();
	public void showError(String errorMessage);

	public void startGame();
	public ConnectionHandler createProtocol(int connectionType);
	public void onConnectionLost(Exception anEx);
	public void onConnectionFailed();
	public void onConnectionCancelled();
	public boolean isDonationEnabled();
}
