package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hu.allario.mobile.connection.Connection;
import hu.allario.mobile.connection.bluetooth.BTServer;
import hu.allario.mobile.connection.talk.Talk;

import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import hu.allario.mobile.games.battleships.BattleShips;

/** How the game's messages are told apart and dispatched. */
public class DispatchTest {
    /**
     * The fleet is placed once, and every test here dispatches on the same game.
     */
    static BattleShips game;

    @BeforeClass
    public static void phone() throws Exception {
        game = Phone.startGame("2 players");
        Phone.waitFor(game.ownCanvas);
        Phone.placeFleet();
    }

    @Test
    public void gameCodesReachTheBoardsAndAWrongIdIsRefused() throws Exception {
        ProtocolHandler handler = game.protocolManager;
        // dispatch refuses a foreign protocol id with false and leaves the own board unchanged.
        // The peers' handleMessage instead passes such messages over with true.
        assertFalse(handler.dispatch(new byte[] {2, 1, 0, 0}, 4));
        assertEquals(0, game.ownBoard.cells[0][0] & 0x30);

        game.opponentCanvas.x = 2;
        game.opponentCanvas.y = 3;
        assertTrue(handler.dispatch(new byte[] {1, 2, 0x20, 0}, 4));
        assertEquals(0x20, game.opponentBoard.cells[2][3] & 0x20);

        // Code 9 moves the own board's cursor only while canSend is true.
        game.ownCanvas.canSend = false;
        int x = game.ownBoard.cursorX;
        assertTrue(handler.dispatch(new byte[] {1, 9, 4, 4}, 4));
        assertEquals("tracking is off: the cursor stays", x, game.ownBoard.cursorX);
        game.ownCanvas.canSend = true;
        handler.dispatch(new byte[] {1, 9, 4, 4}, 4);
        assertEquals(4, game.ownBoard.cursorX);
        assertEquals(4, game.ownBoard.cursorY);
        // canSend is reset because the other tests share this game.
        game.ownCanvas.canSend = false;
        assertTrue("unknown codes are passed over", handler.dispatch(new byte[] {1, 42}, 2));
    }

    @Test
    public void declineAndExitShowTheirNoticesAndABluetoothServerStopsReading() throws Exception {
        ProtocolHandler handler = game.protocolManager;
        game.connection = new Talk();
        // Code 5 arrives here while a restart has been asked for.
        game.restartRequested = true;
        handler.dispatch(new byte[] {1, 5}, 2);
        Phone.waitFor(game.opponentDeclinedAlert);
        Phone.press("Ok");

        // With a Talk connection, code 10 returns true and clears the connection; with a BTServer,
        // dispatch returns false.
        assertTrue(handler.dispatch(new byte[] {1, 10}, 2));
        Phone.waitFor(game.opponentExitedNotice);
        assertNull(game.connection);
        Phone.press("OK");
        game.connection = new BTServer();
        assertFalse(handler.dispatch(new byte[] {1, 10}, 2));
    }

    @Test
    public void bluetoothChatIsShownAndGameMessagesArePassedOn() throws Exception {
        EnemyMessage bt = (EnemyMessage) game.createProtocol(2);
        assertFalse("an empty message ends the reader", bt.handleMessage(new byte[0], 0));
        // Protocol 7 is ignored, so the chat screen keeps its single item.
        assertTrue("another protocol is passed over", bt.handleMessage(new byte[] {7, 111, 1, 'x'}, 4));
        assertEquals(1, game.chatScreen.size());
        // Code 111 adds an item labelled "Enemy:" whose text ends in a newline.
        assertTrue(bt.handleMessage(new byte[] {1, 111, 2, 'h', 'i'}, 5));
        Phone.waitFor(game.chatScreen);
        assertEquals("Enemy:", game.chatScreen.get(1).getLabel());
        assertEquals("hi\n", ((javax.microedition.lcdui.StringItem) game.chatScreen.get(1)).getText());
        Phone.press("Back");
        game.opponentCanvas.x = 6;
        game.opponentCanvas.y = 6;
        assertTrue(bt.handleMessage(new byte[] {1, 2, 0x10, 0}, 4));
        assertEquals(0x10, game.opponentBoard.cells[6][6] & 0x10);
        assertTrue(java.util.Arrays.equals(new byte[] {1, 111, 2, 'y', 'o'}, game.protocolManager.encodeText("yo")));
    }

    @Test
    public void cancellingARestartRequestDeclinesOnce() throws Exception {
        // Each send records "protocol,code": byte + String concatenates, giving "1,4".
        final Vector sent = new Vector();
        game.connection = new Connection() {
            public void setManager(GameCallbacks manager) {}
            public void connect() {}
            public void restart(boolean fromExternal) {}
            public boolean getReady() { return true; }
            public void send(byte[] data) { sent.addElement(data[0] + "," + data[1]); }
            public void close() {}
            public void stop() {}
            public int getType() { return 2; }
        };
        game.sendRestartRequest(true);
        Phone.waitFor("Restarting");
        Phone.press("Cancel");
        // The request sends code 4, and Cancel sends exactly one code 5.
        assertEquals("[1,4, 1,5]", sent.toString());
    }

    @Test
    public void theTalkConnectionShowsWhatIsSentUntilOk() throws Exception {
        final Talk talk = new Talk();
        // Talk.send blocks until OK is pressed, so it runs on its own thread, or the test would
        // hang.
        Thread sender = new Thread() {
            public void run() {
                talk.send(new byte[] {1, 5});
            }
        };
        sender.start();
        Form shown = (Form) Phone.waitFor("Talk");
        // The bytes 1 and 5 are shown as their decimals run together.
        assertEquals("15", ((StringItem) shown.get(0)).getText());
        Phone.press("OK");
        // The join is bounded, so a send that never returns fails the assertion below instead of
        // hanging.
        sender.join(5000);
        assertFalse(sender.isAlive());
    }
}
