package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import hu.allario.mobile.games.battleships.BattleShips;

/** No Bluetooth stack is set up in this JVM: the server cannot start. */
public class ConnectionErrorTest {
    @Test
    public void noStackShowsTheErrorAndNewGoesBackToTheMenu() throws Exception {
        BattleShips game = Phone.startGame("2 players");
        Phone.waitFor(game.ownCanvas);
        Phone.placeFleet();
        Phone.press("Start");
        Phone.waitFor("Select connection type");
        Phone.select("Bluetooth server");
        Phone.waitFor("Connection error");
        assertEquals(game.bluetoothErrorMessage, game.connectionErrorForm.textItem.getText());
        Phone.press("New");
        Phone.waitFor("New Game?");
        Phone.press("No");
        Phone.waitFor("Connection error");
        Phone.press("New");
        Phone.waitFor("New Game?");
        Phone.press("Yes");
        Phone.waitFor("Select game type");
        assertNull(game.connection);
    }
}
