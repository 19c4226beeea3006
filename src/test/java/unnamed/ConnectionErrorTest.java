/*
 * Neither connection can be made here: Bluetooth server fails for want of a stack, and Internet
 * fails against a port where nothing listens. Each must show the error form with its own message.
 * New asks to confirm: No returns to the error form, and Yes goes back to the game menu with the
 * connection cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import hu.allario.mobile.games.battleships.BattleShips;

/** No Bluetooth stack is set up in this JVM, and no game server runs. */
public class ConnectionErrorTest {
    @Test
    public void noStackShowsTheErrorAndNewGoesBackToTheMenu() throws Exception {
        BattleShips game = Phone.startGame("2 players");
        Phone.waitFor(game.ownCanvas);
        Phone.placeFleet();
        Phone.chooseConnection("Bluetooth server");
        Phone.waitFor("Connection error");
        assertEquals(game.bluetoothErrorMessage, game.connectionErrorForm.textItem.getText());
        Phone.press("New");
        Phone.waitFor("New Game?");
        Phone.press("No");
        // Answering No leaves the error form in place.
        Phone.waitFor("Connection error");
        Phone.press("New");
        Phone.waitFor("New Game?");
        Phone.press("Yes");
        Phone.waitFor("Select game type");
        assertNull(game.connection);

        // no game server where Settings point
        java.net.ServerSocket free = new java.net.ServerSocket(0);
        int closedPort = free.getLocalPort();
        free.close();
        Phone.select("2 players");
        Phone.waitFor(game.ownCanvas);
        Phone.placeFleet();
        Phone.press("Settings");
        javax.microedition.lcdui.Form settings = (javax.microedition.lcdui.Form) Phone.waitFor("Settings");
        ((javax.microedition.lcdui.TextField) settings.get(0)).setString("127.0.0.1");
        ((javax.microedition.lcdui.TextField) settings.get(1)).setString(String.valueOf(closedPort));
        Phone.press("Save");
        Phone.waitFor(game.ownCanvas);
        Phone.chooseConnection("Internet");
        Phone.waitFor("Connection error");
        assertEquals(game.socketErrorMessage, game.connectionErrorForm.textItem.getText());
    }
}
