/*
 * The MIDlet acts as Bluetooth server while the test plays the client on a second emulated stack.
 * The test runs one long exchange: a shot and its result, chat both ways, sinking the phone's
 * fleet, the ships sent after the loss, a second game, tracking on and off, and finally a broken
 * link. read and send go through Phone's frame helpers on the streams that the client thread
 * opened.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.DataInputStream;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Display;

import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

import hu.allario.mobile.games.battleships.BattleShips;

/** The MIDlet as Bluetooth server; the test plays the client on a second emulated device. */
public class BluetoothGameTest {
    /**
     * Opened on the client thread. The test thread uses them only after that thread is joined.
     */
    StreamConnection link;
    DataInputStream in;
    OutputStream out;

    byte[] read() throws Exception {
        return Phone.readFrame(in);
    }

    void send(byte[] msg) throws Exception {
        Phone.sendFrame(out, msg);
    }

    boolean eventThreadHeld = true;
    /**
     * When posted with callSerially, this blocks the event thread in wait() until eventThreadHeld
     * is cleared and it is notified. run is synchronized so that wait() owns the monitor, and the
     * release below takes the same monitor.
     */
    final Runnable holdEventThread = new Runnable() {
        public synchronized void run() {
            while (eventThreadHeld) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    };

    @Test
    public void connectFireChatAndGameOver() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        // the phone's threads (the MIDlet's) use this emulated device; the client gets another one
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        final BattleShips game = Phone.startGame("2 players");
        Phone.waitFor(game.ownCanvas);
        Phone.placeFleet();
        Phone.chooseConnection("Bluetooth server");
        Phone.waitFor("Bluetooth server");

        final Exception[] failure = new Exception[1];
        // The client device looks up the service by UUID and connects. join blocks until the link
        // and its streams exist, while the MIDlet accepts on its own threads.
        EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                try {
                    DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
                    String url = agent.selectService(new UUID("10002000300040005000600070008001", false),
                            ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
                    link = (StreamConnection) MicroeditionConnector.open(url);
                    in = link.openDataInputStream();
                    out = link.openOutputStream();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        }).join();
        if (failure[0] != null) throw failure[0];

        Phone.waitFor(game.opponentCanvas);  // the server shoots first
        Phone.fireAt(game.opponentBoard, 3, 4);
        // The phone's shot is code 1 with the cell, and the reply marks a hit (0x10) that does not
        // sink (0).
        assertArrayEquals(new byte[] {1, 1, 3, 4}, read());
        send(new byte[] {1, 2, 0x10, 0});
        Phone.waitUntil("the hit shown", new Phone.Condition() {
            public boolean holds() {
                return (game.opponentBoard.cells[3][4] & 0x10) != 0;
            }
        });

        // Chat under code 111 with a length byte and two bytes of text. It opens the chat form,
        // and the answer comes back in the same format.
        send(new byte[] {1, 111, 2, 'h', 'i'});
        ChatForm chat = (ChatForm) Phone.waitFor("Chat with opponent!");
        assertEquals("Enemy:", chat.get(1).getLabel());
        chat.setInput("yo");
        Phone.press("Send");
        assertArrayEquals(new byte[] {1, 111, 2, 'y', 'o'}, read());
        Phone.press("Back");
        Phone.waitFor(game.opponentCanvas);

        // the client sinks the server's fleet, cell by cell
        for (int s = 0; s < BoardManager.playerShips.size(); s++) {
            Ship ship = (Ship) BoardManager.playerShips.elementAt(s);
            for (int c = 0; c < ship.cells.length; c++) {
                // The event thread is held just before the shot that ends the game and is released
                // only after the ships frame is read.
                if (s == BoardManager.playerShips.size() - 1 && c == ship.cells.length - 1) {
                    // MicroEmulator rebuilds a shown screen's menu on its event thread, not safely
                    // beside the commands that the last shot adds on the reader thread: hold it
                    Display.getDisplay(game).callSerially(holdEventThread);
                }
                send(new byte[] {1, 1, (byte) (ship.position.x + ship.cells[c].x), (byte) (ship.position.y + ship.cells[c].y)});
                byte[] result = read();
                assertEquals(2, result[1]);
                assertEquals(0x10, result[2]);
                // The last byte is 1 only on a ship's last listed cell. This assumes the ship
                // sinks exactly when its listed cells run out.
                assertEquals(c == ship.cells.length - 1 ? 1 : 0, result[3]);
                // After the first hit the test waits for the own board and pauses, as between a
                // player's shots.
                if (s == 0 && c == 0) {
                    Phone.waitFor(game.ownCanvas);  // let the phone show its board, as between a player's shots
                    Thread.sleep(300);
                }
            }
        }
        // After the loss the phone sends a code-3 frame with its ships.
        byte[] ships = read();
        synchronized (holdEventThread) {
            eventThreadHeld = false;
            holdEventThread.notify();
        }
        Phone.waitFor("Lost");
        assertEquals("the loser's ships are sent", 3, ships[1]);
        assertEquals(2 + 6 * 3 + 2 * 13, ships.length);
        // The client answers with its own code-3 frame, and the phone then draws cell 7, 7 with
        // the value 1 in its low three bits.
        send(new byte[] {1, 3, 1, 7, 7, 0, 0});
        Phone.waitUntil("the winner's ship revealed", new Phone.Condition() {
            public boolean holds() {
                return (game.opponentBoard.cells[7][7] & 7) == 1;
            }
        });
        assertFalse(game.opponentCanvas.hideShips);
        Phone.press("OK");
        Phone.waitFor(game.ownCanvas);
        Phone.find("Other opponent").getLabel();

        // the client asks for another game; both go back to placement, then start again
        send(new byte[] {1, 4});
        Phone.waitFor("Another game?");
        Phone.press("Yes");
        assertArrayEquals(new byte[] {1, 4}, read());
        Phone.waitFor(game.ownCanvas);
        Phone.placeFleet();
        Phone.press("Start");
        assertArrayEquals(new byte[] {1, 6}, read());
        send(new byte[] {1, 6});
        Phone.waitFor("Notification");
        Phone.press("OK");
        Phone.waitFor(game.opponentCanvas);

        // tracking: both agree, then the cursor moves are sent
        Phone.press("Tracking On");
        Phone.waitFor("Tracking on?");
        Phone.press("Yes");
        assertArrayEquals(new byte[] {1, 7}, read());
        send(new byte[] {1, 7});
        Phone.waitUntil("tracking on", new Phone.Condition() {
            public boolean holds() {
                return game.opponentCanvas.canSend;
            }
        });
        Phone.waitFor("Notification");
        Phone.press("OK");
        Phone.waitFor(game.opponentCanvas);
        Phone.key(javax.microedition.lcdui.Canvas.RIGHT, 1);
        // One step right sends code 9 with the values 1, 0. Switching tracking off sends code 8.
        assertArrayEquals(new byte[] {1, 9, 1, 0}, read());
        Phone.press("Tracking Off");
        assertArrayEquals(new byte[] {1, 8}, read());

        // the link breaks
        in.close();
        out.close();
        link.close();
        Phone.waitFor("Connection error");
        assertEquals("Connection has been lost!", game.connectionErrorForm.textItem.getText());
    }
}
