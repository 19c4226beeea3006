/*
 * Places the own fleet with keys, as a player would. A ship touching another is refused, and Start
 * and Save ships show only once every ship is placed. Fire on a placed ship picks it up, and a
 * saved fleet loads back over a moved ship before its slot is deleted after a confirm.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import hu.allario.mobile.games.battleships.BattleShips;

public class PlacementTest {
    @Test
    public void placeRotatePickUpSaveLoadAndDeleteAFleet() throws Exception {
        BattleShips game = Phone.startGame("Against computer");
        Phone.waitFor(game.ownCanvas);
        assertNull("no slot yet, so no Load ships", Phone.find("Load ships"));

        Ship first = BoardManager.selectedPlayerShip;
        // Each ship in hand starts at (5, 5), so the first is placed there at once and the second
        // starts out touching it.
        Phone.key(Canvas.FIRE, 1);
        assertTrue(first.placed);
        Ship second = BoardManager.selectedPlayerShip;
        assertFalse("a ship touching another is red", second.valid);
        Phone.key(Canvas.FIRE, 1);
        assertFalse("and cannot be placed", second.placed);
        Phone.place(1, 2, 3);
        // Turned once, the second ship lies across, three cells wide.
        assertEquals(3, second.width);
        assertTrue(second.placed);
        Phone.place(0, 8, 0);
        Phone.place(0, 0, 7);
        Phone.place(0, 8, 8);
        assertNull(Phone.find("Start"));
        Phone.place(0, 2, 8);
        assertNull(BoardManager.selectedPlayerShip);
        assertNotNull(Phone.find("Start"));
        assertNotNull(Phone.find("Save ships"));

        // Fire on a placed ship picks it up: the cursor to the ship at (0, 7)
        Phone.key(Canvas.UP, 9);
        // Up and Left nine times bring the cursor to (0, 0), and Down 7 then to (0, 7), where
        // place(0, 0, 7) put the fourth ship.
        Phone.key(Canvas.LEFT, 9);
        Phone.key(Canvas.DOWN, 7);
        Phone.key(Canvas.FIRE, 1);
        Ship fourth = (Ship) BoardManager.playerShips.elementAt(3);
        assertSame(fourth, BoardManager.selectedPlayerShip);
        assertNull(Phone.find("Start"));
        Phone.key(Canvas.FIRE, 1);
        assertTrue(fourth.placed);

        Phone.press("Save ships");
        Phone.waitFor("Storage");
        Phone.press("Save");
        Phone.waitFor(game.ownCanvas);
        assertNotNull(Phone.find("Load ships"));

        // move the fourth ship, then load the saved fleet back
        Phone.key(Canvas.FIRE, 1);
        Phone.key(Canvas.RIGHT, 4);
        Phone.key(Canvas.FIRE, 1);
        assertEquals(4, fourth.position.x);
        Phone.press("Load ships");
        Phone.waitFor("Storage");
        Phone.press("Load");
        Phone.waitFor(game.ownCanvas);
        assertEquals(0, fourth.position.x);
        assertEquals(7, fourth.position.y);
        // The low three bits of (0, 7) read 4 again and those of (4, 7) are cleared, so loading
        // rewrote the board cells too, not just the ship.
        assertEquals(4, game.ownBoard.cells[0][7] & 7);
        assertEquals(0, game.ownBoard.cells[4][7] & 7);
        assertNotNull(Phone.find("Start"));

        Phone.press("Load ships");
        Phone.waitFor("Storage");
        Phone.press("Delete");
        Phone.waitFor("");
        // No keeps the one saved slot; Yes below removes it, and with no slot left Load ships is
        // gone.
        Phone.press("No");
        Phone.waitFor("Storage");
        assertEquals(1, game.shipList.size());
        Phone.press("Delete");
        Phone.waitFor("");
        Phone.press("Yes");
        Phone.waitFor("Storage");
        assertEquals(0, game.shipList.size());
        Phone.press("Back");
        Phone.waitFor(game.ownCanvas);
        assertNull(Phone.find("Load ships"));
    }
}
