/*
 * Checks single rules on the game's classes inside one MIDlet started before all tests, since
 * AiPlayer takes the game and BoardManager fills its boards. Cells are ints where 0x10 marks a hit
 * and 0x20 marks water. BoardManager keeps its fleets in static fields shared by all tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordComparator;

import org.junit.BeforeClass;
import org.junit.Test;

/** The board, ship, computer and score rules that the single-phone jobs rest on. */
public class RulesTest {
    static hu.allario.mobile.games.battleships.BattleShips game;

    @BeforeClass
    public static void phone() throws Exception {
        game = Phone.start();
    }

    @Test
    public void placementIsInvalidNextToAShipAndRotationStaysOnTheBoard() {
        MinesweeperBoard board = new MinesweeperBoard((byte) 0);
        Ship a = new DoubleCellShip((byte) 3, board, 9, 0);
        // The two-cell ship stands upright at column 9; turned, it would reach column 10, so
        // rotate refuses and the width stays 1.
        assertFalse("turning at the right edge would leave the board", a.rotate());
        assertEquals(1, a.width);
        assertTrue(a.placeAt(9, 0));
        a.occupyCells();
        Ship b = new SingleCellShip((byte) 5, board, 8, 2);
        // The ship fills (9, 0) and (9, 1), so (8, 2) touches it diagonally while (7, 2) is clear.
        assertFalse("diagonal neighbour", b.placeAt(8, 2));
        assertTrue(b.placeAt(7, 2));
        assertFalse("off the board", b.placeAt(10, 0));
        Ship c = new ShipPlacement((byte) 1, board, 0, 7);
        // Upright, a four at row 7 would need rows 7 to 10; laid across at row 9 it fills (0, 9)
        // to (3, 9).
        assertFalse("a vertical four at row 7 does not fit", c.placeAt(0, 7));
        assertTrue(c.rotate());
        assertTrue(c.placeAt(0, 9));
    }

    @Test
    public void sinkingRevealsTheWaterAroundAndCountsFollow() {
        MinesweeperBoard own = new MinesweeperBoard((byte) 0);
        Ship ship = new DoubleCellShip((byte) 3, own, 4, 4);
        ship.placeAt(4, 4);
        ship.occupyCells();
        assertEquals(2, own.countRemainingShipCells());
        own.cells[4][4] |= 0x10;
        // The test sets the hit bit itself; hit returns 0 while the ship floats and 1 when it
        // sinks.
        assertEquals(0, ship.hit((byte) 4, (byte) 4));
        assertEquals(1, own.countRemainingShipCells());
        own.cells[4][5] |= 0x10;
        assertEquals(1, ship.hit((byte) 4, (byte) 5));
        assertEquals(0, own.countRemainingShipCells());
        // For the upright ship on (4, 4) and (4, 5), the 3 × 4 block around it holds 12 cells,
        // leaving 100 − 12 = 88 closed.
        assertEquals("10 marked around + 2 hit", 100 - 12, own.countClosed());

        MinesweeperBoard enemy = new MinesweeperBoard((byte) 1);
        enemy.cells[4][4] = 0x10;
        enemy.cells[4][5] = 0x10;
        // The enemy board cannot see ship cells, so it counts the whole fleet size less its hits.
        assertEquals(BoardManager.totalCellCount - 2, enemy.countRemainingShipCells());
        assertEquals(2, enemy.revealArea((byte) 4, (byte) 4).length);
        assertEquals(100 - 12, enemy.countClosed());
        assertEquals(0x20, enemy.cells[3][3] & 0x20);
        assertEquals(0x20, enemy.cells[5][6] & 0x20);
        // (6, 6) lies outside the block from (3, 3) to (5, 6), so it stays unmarked.
        assertEquals(0, enemy.cells[6][6] & 0x20);
    }

    @Test
    public void theComputerHuntsAroundAHitAndForgetsItAfterTheSink() {
        AiPlayer ai = new AiPlayer(game);
        ai.targetX = 0;
        ai.targetY = 5;
        ai.receiveResult((byte) 0x10, (byte) 0);
        // After a first hit at (0, 5), its in-board neighbours become candidates; (-1, 5) is off
        // the board, which leaves three.
        assertEquals(3, ai.candidates.size());
        assertTrue(ai.candidates.contains("0 4") && ai.candidates.contains("0 6") && ai.candidates.contains("1 5"));
        ai.targetY = 6;
        ai.receiveResult((byte) 0x20, (byte) 0);
        assertEquals("a miss adds nothing", 3, ai.candidates.size());
        ai.targetY = 4;
        ai.receiveResult((byte) 0x10, (byte) 1);
        assertEquals(0, ai.candidates.size());
        // A sink clears the candidates and marks the water around; (1, 3) is diagonal to the hit
        // at (0, 4).
        assertEquals(0x20, ai.fleet.cells[1][3] & 0x20);
    }

    /**
     * Builds a record in the layout the score screen compares: points as an int, then the name.
     */
    static byte[] score(int points) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(points);
        data.writeUTF("x");
        return out.toByteArray();
    }

    @Test
    public void aHigherScoreComesFirst() throws Exception {
        ScoreScreen high = new ScoreScreen(false);
        assertEquals(RecordComparator.PRECEDES, high.compare(score(60), score(40)));
        assertEquals(RecordComparator.FOLLOWS, high.compare(score(40), score(60)));
        assertEquals(RecordComparator.EQUIVALENT, high.compare(score(40), score(40)));
    }

    @Test
    public void aSavedFleetLoadsBackAndSkipsAShipOffTheBoard() {
        BoardManager.resetBoards();
        for (int i = 0; i < BoardManager.playerShips.size(); i++) {
            Ship s = (Ship) BoardManager.playerShips.elementAt(i);
            if (i == 1) s.rotate();
            s.placeAt(2 * i, i == 1 ? 9 : 0);
            s.occupyCells();
        }
        int[][] before = new int[10][];
        for (int i = 0; i < 10; i++) before[i] = (int[]) game.ownBoard.cells[i].clone();
        byte[] saved = BoardManager.serializeFleets(true);
        BoardManager.resetBoards();
        BoardManager.deserializeFleets(saved);
        for (int i = 0; i < 10; i++) assertArrayEquals(before[i], game.ownBoard.cells[i]);

        saved[4] = 9;  // first ship's x: a vertical four at x 9, y 0 still fits
        saved[5] = 8;  // y 8: off the board
        BoardManager.resetBoards();
        BoardManager.deserializeFleets(saved);
        assertFalse(((Ship) BoardManager.playerShips.elementAt(0)).placed);
        assertTrue(((Ship) BoardManager.playerShips.elementAt(1)).placed);
    }

    @Test
    public void averagingScaleMixesHalfAndFullTransparency() {
        Image src = Image.createRGBImage(new int[] {0x80FF0000, 0x00FF0000}, 2, 1, true);
        int[] out = new int[1];
        ImageUtil.scale(src, 1, 1, 1).getRGB(out, 0, 1, 0, 0, 1, 1);
        // Alpha averages to (0x80 + 0x00) / 2 = 0x40, while the red stays full.
        assertEquals(0x40FF0000, out[0]);
    }
}
