package unnamed;

/**
 * Bluetooth protocol: hands the game messages to the parser and the
 * errors of the link to the listener
 */
public class MessageProcessor implements ConnectionHandler {
	public byte type;
	public ProtocolHandler parser = null;
	public GameCallbacks listener;

	public MessageProcessor(GameCallbacks listener, byte type) {
		this.listener = listener;
		this.type = type;
	}

	public final byte getId() {
		return type;
	}

	public boolean handleMessage(byte[] data, int messageLen) {
		if (messageLen == 0)
			return false;
		if (data[0] != type) {
			LogForm.log("Unknown message");
			return true;
		}
		return parser.dispatch(data, messageLen);
	}

	public final void handleError(Exception e) {
		listener.onConnectionLost(e);
	}
}
