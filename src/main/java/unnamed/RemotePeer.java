package unnamed;

public class RemotePeer implements ConnectionHandler {
    public byte peerId;
    public LoginScreen session = null;
    public ProtocolHandler dispatcher = null;
    public GameCallbacks errorSink;

    public String playerName = "";

    public boolean expectsReply = false;

    public RemotePeer(GameCallbacks errorSink, byte id) {
        this.errorSink = errorSink;
        peerId = id;
    }

    public final byte getId() {
        return peerId;
    }

    public final void setSession(LoginScreen s) {
        this.session = s;
        s.handler = errorSink;
    }

    public final void handleError(Exception e) {
        errorSink.onConnectionLost(e);
    }

    public final byte[] buildQuery(String query) {
        return StringPacker.packMessage(peerId, (byte) 120, new String[]{ query });
    }

    public final byte[] buildSendMessage(String to, String text, boolean isText) {
        this.playerName = to;
        return StringPacker.packMessage(peerId, (byte) 100, new String[] {to, text, String.valueOf(isText) });
    }

    public final byte[] buildMessage(String to, String text) {
        this.playerName = to;
        return StringPacker.packMessage(peerId, (byte) 109, new String[] {to, text });
    }

    public final byte[] buildEcho(String text) {
        return StringPacker.packMessage(peerId, (byte) 101, new String[] {text });
    }

    public final byte[] buildNotice(String text) {
        return StringPacker.packMessage(peerId, (byte) 119, new String[] {text });
    }

    public final byte[] buildBroadcast(String[] names) {
        return StringPacker.packMessage(peerId, (byte) 102, names);
    }

    public final byte[] buildPing(String name) {
        return StringPacker.packMessage(peerId, (byte) 103, new String[] {name });
    }

    public final byte[] buildQuery2(String name) {
        return StringPacker.packMessage(peerId, (byte) 104, new String[] {name });
    }

    public final byte[] buildLeave(String name) {
        return StringPacker.packMessage(peerId, (byte) 105, new String[] {name });
    }

    public final boolean handleMessage(byte[] data, int size) {
        if (size == 0) {
            return false;
        }
        if(data[0] == this.peerId) {
            expectsReply = false;
            if (handleCommand(data, 1, size)) {
                return (expectsReply ? false : true);
            } else if (dispatcher != null) {
                // messages not handled here belong to the game protocol
                dispatcher.dispatch(data, size);
            }
        } else {
            LogForm.log("Unknown message");
        }
        return true;
    }

    public boolean handleCommand(byte[] data, int offset, int len) {
        if(len <= offset) return false;
        switch (data[offset]) {
            case 106:
                session.onReply106();
                return true;
            case 113:
                return handleText(data, 2);
            case 114:
                session.onReply114();
                return true;
            case 115:
                return handleLogin(data, 2);
            case 116:
                return true;
            case 118:
                return handleFault(data, 2);
            case 124:
                session.onReply124();
                return true;
            case 127:
                session.onReply127();
                return true;
            default:
                return false;
        }
    }

    public final boolean handleLogin(byte[] data, int offset) {
        session.onLoggedIn(data[offset]);
        expectsReply = false;
        return true;
    }

    public final boolean handleText(byte[] data, int offset) {
        String[] params = StringPacker.unpackStrings(1, data, offset);
        LoginScreen.showWarning(params[0]);
        expectsReply = false;
        return true;
    }

    public final boolean handleFault(byte[] data, int offset) {
        String[] params = StringPacker.unpackStrings(1, data, offset);
        errorSink.showError(params[0]);
        expectsReply = true;
        return true;
    }
}
