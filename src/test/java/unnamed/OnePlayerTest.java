/*
 * Wins a one-player game by shooting beside and then on a one-cell enemy ship and checking that
 * the water around it is marked once it sinks, then firing at every cell of every hidden ship. The
 * count of closed cells at the win becomes a high score, which survives a restart and is then
 * deleted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import hu.allario.mobile.games.battleships.BattleShips;

public class OnePlayerTest {
    static String item(int i) {
        return ((StringItem) ((Form) Phone.current()).get(i)).getText();
    }

    @Test
    public void sinkTheHiddenFleetThenHighScores() throws Exception {
        BattleShips game = Phone.startGame("1 player");
        Phone.waitFor(game.opponentCanvas);
        MinesweeperBoard board = game.opponentBoard;
        assertTrue(game.opponentCanvas.hideShips);

        // The ship at index 4 is one cell, so a single hit on its position sinks it.
        Ship single = (Ship) BoardManager.opponentShips.elementAt(4);
        int x = single.position.x;
        int y = single.position.y;
        // Ships never touch, so the cell beside the ship is water; at column 0 the cell to its
        // right is used.
        int waterX = x > 0 ? x - 1 : x + 1;
        Phone.fireAt(board, waterX, y);
        // A miss sets 0x20 and not the hit bit 0x10.
        assertEquals("miss", 0x20, board.cells[waterX][y] & 0x30);
        Phone.fireAt(board, x, y);
        assertEquals("hit", 0x10, board.cells[x][y] & 0x10);
        assertTrue(single.sunk);
        int markedAround = 0;
        for (int i = Math.max(0, x - 1); i <= Math.min(9, x + 1); i++)
            for (int j = Math.max(0, y - 1); j <= Math.min(9, y + 1); j++)
                if ((board.cells[i][j] & 0x20) != 0) markedAround++;
        // Counts the in-board neighbours of (x, y): 8 inside, 5 on an edge, 3 in a corner, e.g.
        // (0, 0) gives 2 × 2 − 1 = 3.
        int around = (Math.min(9, x + 1) - Math.max(0, x - 1) + 1) * (Math.min(9, y + 1) - Math.max(0, y - 1) + 1) - 1;
        assertEquals("the water around a sunk ship is marked", around, markedAround);

        for (int s = 0; s < BoardManager.opponentShips.size(); s++) {
            Ship ship = (Ship) BoardManager.opponentShips.elementAt(s);
            // The sunk check stops firing at a ship once it sinks, so the single ship already sunk
            // above is not shot again.
            for (int c = 0; c < ship.cells.length && !ship.sunk; c++) {
                Phone.fireAt(board, ship.position.x + ship.cells[c].x, ship.position.y + ship.cells[c].y);
            }
        }
        Phone.waitFor("Won");
        int score = board.countClosed();
        Phone.press("OK");
        TextBox name = (TextBox) Phone.waitFor("Enter your name");
        name.setString("Ann");
        Phone.press("Ok");
        Phone.waitFor("High Score");
        assertEquals("* Ann = " + score + "\n", item(0));

        Phone.press("Back");
        Phone.waitFor(game.opponentCanvas);
        Phone.press("Restart");
        Phone.waitUntil("a new fleet", new Phone.Condition() {
            public boolean holds() {
                return BoardManager.selectedOpponentShip == null;
            }
        });
        // A new round has 100 closed cells on the 10 × 10 board and 13 ship cells left.
        assertEquals(100, board.countClosed());
        assertEquals(13, board.countRemainingShipCells());
        assertFalse(game.gameFinished);

        Phone.press("High Score");
        Phone.waitFor("High Score");
        assertTrue(item(0).endsWith("Ann = " + score + "\n"));
        Phone.press("Reset");
        Phone.waitFor("");
        Phone.press("Yes");
        Form scores = (Form) Phone.waitFor("High Score");
        assertEquals(0, scores.size());
        assertSame(null, Phone.find("Reset"));
    }
}
