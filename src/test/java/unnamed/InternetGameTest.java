/*
 * Plays an Internet game between the MIDlet, logged in as ann, and bob, whom the test plays over a
 * raw socket. Both connect through stubs/GameServer.java, which runs as its own process on a free
 * port. The read and send helpers use bob's streams and frame each message as a length byte
 * followed by its bytes, so they work only after the test opens that socket.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

import hu.allario.mobile.connection.socket.SocketClient;
import hu.allario.mobile.games.battleships.BattleShips;

/** The MIDlet against a second client, both through the stand-in of the game server (stubs/). */
public class InternetGameTest {
    Process server;
    DataInputStream in;
    OutputStream out;

    byte[] read() throws Exception {
        return Phone.readFrame(in);
    }

    /** Reads on until a message with the code comes. */
    byte[] readCode(int code) throws Exception {
        // There is no timeout here: messages with other codes, such as status updates, are
        // dropped, and the call blocks until the code arrives or the stream fails.
        byte[] msg;
        do {
            msg = read();
        } while (msg[1] != code);
        return msg;
    }

    void send(int code, String... fields) throws Exception {
        send(StringPacker.packMessage((byte) 1, (byte) code, fields));
    }

    void send(byte[] msg) throws Exception {
        Phone.sendFrame(out, msg);
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    @Test
    public void loginInviteShootAndChat() throws Exception {
        // Binds port 0 to learn a free port, then frees it so the server can bind the same number.
        ServerSocket free = new ServerSocket(0);
        String port = String.valueOf(free.getLocalPort());
        free.close();
        server = new ProcessBuilder("java", "stubs/GameServer.java", port).redirectErrorStream(true).start();
        BufferedReader console = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // The server prints this line only after binding, so bob's connect below is not refused.
        console.readLine();  // listening

        Socket bob = new Socket("127.0.0.1", Integer.parseInt(port));
        in = new DataInputStream(bob.getInputStream());
        out = bob.getOutputStream();
        send(101, "1.2");
        assertEquals(116, read()[1]);
        // An empty password does not register bob, so his flags byte is 1 (online) without 2
        // (registered).
        send(109, "bob", "");
        assertArrayEquals(new byte[] {1, 115, 1}, read());

        final BattleShips game = Phone.startGame("2 players");
        Phone.waitFor(game.ownCanvas);
        Phone.placeFleet();
        Phone.press("Settings");
        Form settings = (Form) Phone.waitFor("Settings");
        ((TextField) settings.get(0)).setString("127.0.0.1");
        ((TextField) settings.get(1)).setString(port);
        Phone.press("Save");
        Phone.waitFor(game.ownCanvas);
        Phone.chooseConnection("Internet");

        final InvitationScreen login = (InvitationScreen) Phone.waitFor("Login");
        Phone.waitUntil("connected", new Phone.Condition() {
            public boolean holds() {
                return login.status.getText().startsWith("Connected");
            }
        });
        login.nameField.setString("ann");
        login.passwordField.setString("secret");
        Phone.press("OK");
        // Ann's password registers her, so bob gets flags 1 online + 2 registered + 8 marking a
        // new login = 11. In [1, 107, 3, 'a', 'n', 'n', flags] the flags sit at index 6.
        byte[] status = readCode(107);
        assertEquals("ann", StringPacker.unpackStrings(1, status, 2)[0]);
        assertEquals(1 | 2 | 8, status[6]);
        Phone.waitUntil("bob listed", new Phone.Condition() {
            public boolean holds() {
                return login.friendList.size() == 1 && login.friendList.getString(0).equals("bob");
            }
        });

        Phone.press("Talk");
        byte[] invitation = readCode(112);
        assertEquals("ann", StringPacker.unpackStrings(1, invitation, 2)[0]);
        // Accepting pairs the two on the server, which sends 106 to ann and 114 to bob, then
        // relays codes under 100, and code 111, between them unchanged.
        send(100, "ann", "bob", "true");
        assertEquals(114, read()[1]);
        Phone.waitFor(game.opponentCanvas);  // the inviter shoots first

        Phone.fireAt(game.opponentBoard, 3, 4);
        assertArrayEquals(new byte[] {1, 1, 3, 4}, read());
        // Code 2 with 0x20 is bob's answer to the shot; the board keeps 0x20 as the miss bit of
        // the cell that was shot at.
        send(new byte[] {1, 2, 0x20, 0});
        Phone.waitUntil("the miss shown", new Phone.Condition() {
            public boolean holds() {
                return (game.opponentBoard.cells[3][4] & 0x20) != 0;
            }
        });

        send(111, "hi");
        ChatForm chat = (ChatForm) Phone.waitFor("Chat with opponent!");
        assertEquals("Enemy:", chat.get(1).getLabel());
        chat.setInput("yo");
        Phone.press("Send");
        assertArrayEquals(StringPacker.packMessage((byte) 1, (byte) 111, new String[] {"yo"}), read());

        // a line of accented letters takes more than 127 bytes
        final StringBuffer line = new StringBuffer();
        // Each é is two bytes in UTF-8, so 70 of them make 140 bytes.
        for (int i = 0; i < 70; i++) {
            line.append('\u00e9');
        }
        send(111, line.toString());
        final ChatForm shown = chat;
        Phone.waitUntil("the long line shown", new Phone.Condition() {
            public boolean holds() {
                return ((StringItem) shown.get(1)).getText().equals(line + "\n");
            }
        });
        // The server then drops bob and sends code 127 to ann's side, ending the pair.
        bob.close();

        // the link to the server closed and opened again
        SocketClient client = (SocketClient) game.connection;
        // Clearing the status between stop and restart makes the wait below pass only on a new
        // "Connected" text, not the old one.
        client.stop();
        login.status.setText("");
        client.restart(true);
        Phone.waitUntil("connected again", new Phone.Condition() {
            public boolean holds() {
                return login.status.getText().startsWith("Connected");
            }
        });
    }
}
