/*
 * The MIDlet acts as Bluetooth client against a second emulated device that the test runs. The
 * test pins the MIDlet's threads to the first emulated stack and starts a server thread on a new
 * stack. That thread makes itself discoverable, registers the game's service UUID and accepts one
 * link. After the phone joins, the test shoots over the link and checks the reply frame.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.io.DataInputStream;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import org.junit.Test;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

import hu.allario.mobile.games.battleships.BattleShips;

/** The MIDlet as Bluetooth client: it searches, finds the test's game on a second emulated device and joins it. */
public class BluetoothClientTest {
    /**
     * Both fields are written on the server thread and read by the test thread after join.
     */
    StreamConnection link;
    String serverName;

    @Test
    public void searchFindsTheGameAndJoinsIt() throws Exception {
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        // Threads that do not pick a stack, including the MIDlet's, get the test thread's emulated
        // device. The server therefore runs on a different device that the search can find.
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        // Carries an exception out of the server thread so that it fails the test after join.
        final Exception[] failure = new Exception[1];
        Thread server = EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
            public void run() {
                try {
                    LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
                    serverName = LocalDevice.getLocalDevice().getFriendlyName();
                    StreamConnectionNotifier notifier = (StreamConnectionNotifier) MicroeditionConnector
                            .open("btspp://localhost:10002000300040005000600070008001");
                    link = notifier.acceptAndOpen();
                } catch (Exception e) {
                    failure[0] = e;
                }
            }
        });

        BattleShips game = Phone.startGame("2 players");
        Phone.waitFor(game.ownCanvas);
        Phone.placeFleet();
        Phone.chooseConnection("Bluetooth client");
        Phone.waitFor("Bluetooth client");
        Phone.press("Search");
        Phone.waitFor("Searching devices...");
        Thread.sleep(15000);  // the emulated inquiry takes 11 s and more
        Phone.waitFor("Select opponent");
        Phone.select(serverName);
        // The client lands on its own board because the server shoots first.
        Phone.waitFor(game.ownCanvas);  // the server shoots first
        server.join(10000);
        if (failure[0] != null) throw failure[0];

        DataInputStream in = link.openDataInputStream();
        OutputStream out = link.openOutputStream();
        // A shot at 9, 9 under protocol 1. The reply has code 2 with the 0x20 miss mark and 0 in
        // the last byte, where the other test expects 1 only for a ship's last cell.
        Phone.sendFrame(out, new byte[] {1, 1, 9, 9});
        assertArrayEquals(new byte[] {1, 2, 0x20, 0}, Phone.readFrame(in));
        link.close();
    }
}
