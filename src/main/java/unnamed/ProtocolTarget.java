/*
 * Socket-side message decoder that extends RemotePeer. It looks at the command byte at offset and
 * unpacks its string fields with StringPacker. It routes user status, removals and broadcasts to
 * the session as a FriendsScreen, and invitations to it as an InvitationScreen. Chat goes to the
 * listener's chat screen. Any other code falls through to RemotePeer.
 */
package unnamed;

/**
 * Socket protocol of the game: the server's messages of the user list and
 * the invitations, and the chat with the opponent
 */
public final class ProtocolTarget extends RemotePeer implements ClientMessages {

    public ProtocolTarget(GameCallbacks listener, byte id) {
        super(listener, id);
    }

    /**
     * The chat line is packed as a one-string message with code 111 under this peer's id, the same
     * code that case 111 decodes.
     */
    public final byte[] encodeText(String text) {
        return StringPacker.packMessage(peerId, (byte) 111, new String[] {text });
    }

    public final boolean handleCommand(byte[] data, int offset, int len) {
        // Returns false when there is no command byte left to read.
        if (len <= offset) return false;
        String[] params;
        switch (data[offset]) {
            case 107:
                // The flags byte follows the name: a length byte at offset+1, then that many
                // bytes. For {1,107,3,'b','o','b',1} with offset 1, the flags are at 1+2+3 = 6.
                params = StringPacker.unpackStrings(1, data, offset + 1);
                ((FriendsScreen) session).addFriendStatus(params[0], data[offset + 2 + data[offset + 1]]);
                return true;
            case 108:
                params = StringPacker.unpackStrings(1, data, offset + 1);
                ((FriendsScreen) session).removeFriend(params[0]);
                return true;
            case 110:
                params = StringPacker.unpackStrings(2, data, offset + 1);
                ((FriendsScreen) session).showBroadcast(params[0], params[1]);
                return true;
            case 111:
                params = StringPacker.unpackStrings(1, data, offset + 1);
                // The listener must be a MultiplayerGameScreen for this cast to hold.
                ChatForm cf = ((MultiplayerGameScreen) listener).getChatScreen();
                cf.addMessage("Enemy", params[0]);
                ScreenNavigator.showScreen(cf);
                return true;
            case 112:
                params = StringPacker.unpackStrings(1, data, offset + 1);
                ((InvitationScreen) session).askInvitation(params[0]);
                return true;
            default:
                return super.handleCommand(data, offset, len);
        }
    }
}
