/*
 * Checks the Internet client's rules without a server. One test feeds packed frames to a
 * socket-protocol peer wired to an InvitationScreen and checks each screen effect. Others check
 * the exact bytes the builders produce, the round trip of packed strings, and the stored settings.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hu.allario.mobile.connection.socket.SocketClient;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import hu.allario.mobile.games.battleships.BattleShips;

/** The Internet client's rules: what the server's messages do, the bytes it sends, its settings. */
public class ClientRulesTest {
    static BattleShips game;

    @BeforeClass
    public static void phone() throws Exception {
        game = Phone.startGame("2 players");
        Phone.waitFor(game.ownCanvas);
    }

    /**
     * Every frame starts with protocol id 1 and the code, followed by length-prefixed strings.
     */
    static byte[] msg(int code, String... fields) {
        return StringPacker.packMessage((byte) 1, (byte) code, fields);
    }

    /**
     * Appends the flags byte after the name. status("bob", 1) gives {1,107,3,'b','o','b',1}.
     */
    static byte[] status(String name, int flags) {
        byte[] m = msg(107, name);
        byte[] withFlags = new byte[m.length + 1];
        System.arraycopy(m, 0, withFlags, 0, m.length);
        withFlags[m.length] = (byte) flags;
        return withFlags;
    }

    boolean handle(RemotePeer peer, byte[] m) {
        return peer.handleMessage(m, m.length);
    }

    @Test
    public void serverCodesGameCodesChatAndTheVersionFault() throws Exception {
        // Type 3 is the socket protocol, so the cast to ProtocolTarget holds.
        ProtocolTarget peer = (ProtocolTarget) game.createProtocol(3);
        InvitationScreen screen = new InvitationScreen();
        screen.socketClient = new SocketClient();
        screen.socketClient.session = peer;
        // onLoggedIn builds the player from the name field, so the name must be set before code
        // 115 arrives.
        screen.nameField.setString("ann");
        peer.setSession(screen);
        ScreenNavigator.showScreen(screen);

        assertTrue(handle(peer, new byte[] {1, 116}));
        // Login with flags 3 (1|2), which is why the player then has flag 2.
        assertTrue(handle(peer, new byte[] {1, 115, 3}));
        assertTrue(screen.loggedIn && screen.player.hasFlag(2));
        assertTrue(handle(peer, status("bob", 1)));
        assertTrue(handle(peer, status("eve", 1 | 2 | 4)));
        // A status that carries flag 8 for a name not yet listed adds no row, so the count stays
        // at two.
        assertTrue("a change about an unlisted user", handle(peer, status("zed", 1 | 8)));
        assertEquals(2, screen.friends.size());
        screen.commandAction(screen.getUsersCommand, screen);
        assertEquals("Get users drops the others, the first too, and keeps the friends", "eve", screen.friendList.getString(0));
        assertEquals(1, screen.friends.size());
        handle(peer, status("bob", 1));
        // bob is listed again and then gets flags 2|8 before the removals that follow.
        handle(peer, status("bob", 2 | 8));
        handle(peer, msg(108, "eve"));
        // Removing a friend keeps the entry and clears flag 1, while removing a plain user drops
        // it.
        assertEquals("a friend stays, offline", 2, screen.friends.size());
        assertFalse(screen.findFriend("eve").hasFlag(1));
        handle(peer, msg(108, "bob"));
        assertEquals(1, screen.friends.size());

        handle(peer, msg(110, "Server", "hello all"));
        Phone.waitFor("Server to All!");
        assertEquals("hello all", screen.alertForm.getInput());
        handle(peer, msg(112, "eve"));
        Phone.waitFor("Invitation");
        assertEquals("eve", screen.inviter);
        handle(peer, msg(113, "Wrong password!"));
        Phone.waitFor("Warning");
        assertEquals("Wrong password!", ((Alert) Phone.current()).getString());

        handle(peer, msg(111, "hi"));
        Phone.waitFor("Chat with opponent!");
        game.opponentCanvas.x = 1;
        game.opponentCanvas.y = 1;
        // A result frame is applied at the opponent canvas cursor, which is set to 1, 1 here.
        assertTrue(handle(peer, new byte[] {1, 2, 0x20, 0}));
        assertEquals(0x20, game.opponentBoard.cells[1][1] & 0x20);
        // A frame whose first byte is another protocol's id is still reported as handled.
        assertTrue("another protocol is passed over", handle(peer, new byte[] {2, 115, 0}));

        // Code 118 returns false and shows the version alert with the server's text.
        assertFalse("a fault stops the reader", handle(peer, msg(118, "Wrong version")));
        Phone.waitFor("Wrong version!");
        assertEquals("Wrong version", game.versionAlert.textItem.getText());
    }

    @Test
    public void theBuildersBytes() {
        RemotePeer peer = new RemotePeer(game, (byte) 1);
        assertArrayEquals(new byte[] {1, 102, 1, 'a', 1, 'b'}, peer.buildGetUsers(new String[] {"a", "b"}));
        assertArrayEquals(new byte[] {1, 103, 1, 'a'}, peer.buildGetUser("a"));
        assertArrayEquals(new byte[] {1, 104, 1, 'a'}, peer.buildAddFriend("a"));
        assertArrayEquals(new byte[] {1, 105, 1, 'a'}, peer.buildRemoveFriend("a"));
        // The answer's boolean travels as the string "true", with its length byte 4.
        assertArrayEquals(new byte[] {1, 100, 1, 'a', 1, 'b', 4, 't', 'r', 'u', 'e'}, peer.buildInvitationAnswer("a", "b", true));
        assertArrayEquals(new byte[] {1, 111, 2, 'h', 'i'}, new ProtocolTarget(game, (byte) 1).encodeText("hi"));
    }

    @Test
    public void packedStringsComeBackAsTheyWere() {
        byte[] packed = StringPacker.packMessage((byte) 1, (byte) 109, new String[] {"Árvíztűrő", "", "x"});
        // "Árvíztűrő" takes 13 bytes because Á, í, ű and ő each take two, as in UTF-8. With the
        // 2-byte header and three length bytes, the total is 2+1+13+1+0+1+1 = 19.
        assertEquals(2 + 1 + 13 + 1 + 1 + 1, packed.length);
        assertArrayEquals(new String[] {"Árvíztűrő", "", "x"}, StringPacker.unpackStrings(3, packed, 2));
    }

    @Test
    public void settingsHaveDefaultsAndKeepWhatIsSaved() throws Exception {
        assertEquals("games.example", Settings.get("host"));
        assertEquals(8765, Settings.getInt("port"));
        ScreenNavigator.showScreen(game.ownCanvas);
        Phone.waitFor(game.ownCanvas);
        Phone.press("Settings");
        Form form = (Form) Phone.waitFor("Settings");
        ((TextField) form.get(0)).setString("127.0.0.1");
        Phone.press("Save");
        Phone.waitFor(game.ownCanvas);
        // Dropping the cached values forces the next get to read the record store.
        Settings.values = null;  // read back from the record store, as at the next start
        assertEquals("127.0.0.1", Settings.get("host"));
        // The port is read back as a string through get, after getInt gave the default number.
        assertEquals("8765", Settings.get("port"));
    }
}
