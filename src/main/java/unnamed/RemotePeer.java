/*
 * Handles the session traffic for one peer. It builds login, version, invitation and friend-list
 * requests through StringPacker, and reads replies whose first byte is this peer's id.
 * handleMessage tries the session commands in handleCommand first and forwards any other message
 * to the game dispatcher. Its return value tells the reader whether to go on. Pairing, login and
 * invitation replies go to the LoginScreen given to setSession, and faults go to the listener.
 */
package unnamed;

public class RemotePeer implements ConnectionHandler {
    public byte peerId;
    public LoginScreen session = null;
    public ProtocolHandler dispatcher = null;
    public GameCallbacks listener;

    /**
     * Set to the logged-in name by buildLogin, or to the inviter by buildInvitationAnswer.
     */
    public String playerName = "";

    /**
     * handleFault sets this so that handleMessage returns false for the fault message. The other
     * handlers clear it.
     */
    public boolean stopReading = false;

    public RemotePeer(GameCallbacks listener, byte id) {
        this.listener = listener;
        peerId = id;
    }

    public final byte getId() {
        return peerId;
    }

    /**
     * Must be set before any pairing, login or invitation reply arrives, because handleCommand
     * calls the session directly. The session is also pointed at this peer's listener.
     */
    public final void setSession(LoginScreen s) {
        this.session = s;
        s.handler = listener;
    }

    public final void handleError(Exception e) {
        listener.onConnectionLost(e);
    }

    public final byte[] buildFeedback(String text) {
        return StringPacker.packMessage(peerId, (byte) 120, new String[]{ text });
    }

    public final byte[] buildInvitationAnswer(String inviter, String name, boolean accepted) {
        this.playerName = inviter;
        return StringPacker.packMessage(peerId, (byte) 100, new String[] {inviter, name, String.valueOf(accepted) });
    }

    public final byte[] buildLogin(String name, String password) {
        this.playerName = name;
        return StringPacker.packMessage(peerId, (byte) 109, new String[] {name, password });
    }

    public final byte[] buildVersion(String version) {
        return StringPacker.packMessage(peerId, (byte) 101, new String[] {version });
    }

    public final byte[] buildInvitation(String name) {
        return StringPacker.packMessage(peerId, (byte) 119, new String[] {name });
    }

    public final byte[] buildGetUsers(String[] names) {
        return StringPacker.packMessage(peerId, (byte) 102, names);
    }

    public final byte[] buildGetUser(String name) {
        return StringPacker.packMessage(peerId, (byte) 103, new String[] {name });
    }

    public final byte[] buildAddFriend(String name) {
        return StringPacker.packMessage(peerId, (byte) 104, new String[] {name });
    }

    public final byte[] buildRemoveFriend(String name) {
        return StringPacker.packMessage(peerId, (byte) 105, new String[] {name });
    }

    /**
     * Returns false for an empty message or after a fault. The dispatcher rejects any message
     * whose first byte is not 1, so forwarded game messages are accepted only when peerId is 1.
     * The dispatcher's own result is ignored here.
     */
    public final boolean handleMessage(byte[] data, int size) {
        if (size == 0) {
            return false;
        }
        if(data[0] == this.peerId) {
            stopReading = false;
            if (handleCommand(data, 1, size)) {
                return !stopReading;
            } else if (dispatcher != null) {
                // messages not handled here belong to the game protocol
                dispatcher.dispatch(data, size);
            }
        } else {
            LogForm.log("Unknown message");
        }
        return true;
    }

    /**
     * offset points at the command byte, and the handlers read their payload from the next byte,
     * which is hard-coded as 2. Returning false marks the message as not a session command, so it
     * goes on to the game dispatcher. A message holding only the id byte also returns false.
     */
    public boolean handleCommand(byte[] data, int offset, int len) {
        if(len <= offset) return false;
        switch (data[offset]) {
            case 106:
                session.onPairedAsInviter();
                return true;
            case 113:
                return handleText(data, 2);
            case 114:
                session.onPairedAsInvited();
                return true;
            case 115:
                return handleLogin(data, 2);
            case 116:
                // Command 116 is accepted and consumed with no action.
                return true;
            case 118:
                return handleFault(data, 2);
            case 124:
                session.onInvitationDeclined();
                return true;
            case 127:
                session.onUserUnavailable();
                return true;
            default:
                return false;
        }
    }

    public final boolean handleLogin(byte[] data, int offset) {
        session.onLoggedIn(data[offset]);
        stopReading = false;
        return true;
    }

    public final boolean handleText(byte[] data, int offset) {
        String[] params = StringPacker.unpackStrings(1, data, offset);
        LoginScreen.showWarning(params[0]);
        stopReading = false;
        return true;
    }

    /**
     * Shows the first packed string as an error and tells the caller to stop reading.
     */
    public final boolean handleFault(byte[] data, int offset) {
        String[] params = StringPacker.unpackStrings(1, data, offset);
        listener.showError(params[0]);
        stopReading = true;
        return true;
    }
}
