/*
 * Plays a whole game against the computer by firing at every cell of each computer ship. Before
 * every shot after the first, it waits until the computer has answered all earlier shots, then
 * switches back to the opponent board. After the win it restarts from the own board and checks
 * that placement begins again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import hu.allario.mobile.games.battleships.BattleShips;

public class AgainstComputerTest {
    static int shotsOn(MinesweeperBoard board) {
        int n = 0;
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++)
                if ((board.cells[i][j] & 0x30) != 0) n++;
        return n;
    }

    /** The computer's shots as it keeps them: a hit, or a miss not marked around a sunk ship. */
    static int shotsOf(AiPlayer ai) {
        int n = 0;
        for (int i = 0; i < 10; i++)
            for (int j = 0; j < 10; j++)
                if ((ai.fleet.cells[i][j] & 0x10) != 0 || ai.fleet.cells[i][j] == 0x20) n++;
        return n;
    }

    @Test
    public void playAgainstTheComputerUntilWonThenRestart() throws Exception {
        final BattleShips game = Phone.startGame("Against computer");
        Phone.waitFor(game.ownCanvas);
        Phone.placeFleet();
        Phone.press("Start");
        Phone.waitFor(game.opponentCanvas);

        int turn = 0;
        for (int s = 0; s < BoardManager.opponentShips.size(); s++) {
            Ship ship = (Ship) BoardManager.opponentShips.elementAt(s);
            for (int c = 0; c < ship.cells.length; c++) {
                // Before shot n (n ≥ 2) the computer must have shot n-1 times. For the second
                // shot, turn was 1, becomes 2, and answered is 1.
                if (turn++ > 0) {
                    final int answered = turn - 1;
                    Phone.waitUntil("the computer's shot on my board", new Phone.Condition() {
                        public boolean holds() {
                            return Phone.current() == game.ownCanvas && game.opponentCanvas.canAttack
                                    && shotsOf(game.computerPlayer) == answered;
                        }
                    });
                    Phone.press("Switch");
                    Phone.waitFor(game.opponentCanvas);
                }
                Phone.fireAt(game.opponentBoard, ship.position.x + ship.cells[c].x, ship.position.y + ship.cells[c].y);
            }
        }
        Phone.waitFor("Won");
        // The computer answers every shot except the winning one, so this equals the number of
        // cells fired at minus one.
        assertEquals(12, shotsOf(game.computerPlayer));
        Phone.press("OK");
        Phone.waitFor(game.opponentCanvas);
        // After the win, hideShips is cleared so the computer's fleet is drawn.
        assertFalse("the computer's ships are shown", game.opponentCanvas.hideShips);

        Phone.press("Switch");
        Phone.waitFor(game.ownCanvas);
        Phone.press("Restart");
        Phone.waitUntil("placement again", new Phone.Condition() {
            public boolean holds() {
                // Placement is back once a player ship is selected and no shot marks are left on
                // the own board.
                return BoardManager.selectedPlayerShip != null && shotsOn(game.ownBoard) == 0;
            }
        });
        assertNotNull(Phone.find("Help"));
        assertEquals(null, Phone.find("Start"));
    }
}
