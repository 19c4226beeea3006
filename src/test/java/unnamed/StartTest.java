/*
 * Walks the menus once: About is the main screen, and Help returns to wherever it was opened. OK
 * on About leads to the game-type menu, and Exit on the own canvas ends the MIDlet, which the test
 * sees by polling until the current MIDlet is no longer this game.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

import hu.allario.mobile.games.battleships.BattleShips;

public class StartTest {
    @Test
    public void aboutHelpTheGameTypeMenuAndExit() throws Exception {
        final BattleShips game = Phone.start();
        assertSame(game.mainScreen, Phone.waitFor("About"));
        Phone.press("Help");
        Phone.waitFor("Help");
        Phone.press("OK");
        Phone.waitFor("About");
        Phone.press("OK");
        assertSame(game.menu, Phone.waitFor("Select game type"));

        Phone.select("Against computer");
        Phone.waitFor(game.ownCanvas);
        Phone.press("Help");
        Phone.waitFor("Help");
        Phone.press("OK");
        Phone.waitFor(game.ownCanvas);

        Phone.press("Exit");
        Phone.waitUntil("the MIDlet to end", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != game;
            }
        });
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
    }
}
