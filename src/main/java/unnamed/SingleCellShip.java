/*
 * A one-cell ship at offset (0,0) with a single orientation; its reset also clears the cell's hit
 * state, which the base reset leaves alone.
 */
package unnamed;

public final class SingleCellShip extends Ship {
    public SingleCellShip(byte id, MinesweeperBoard board, int x, int y) {
        super(id, board, x, y);
        height = 1;
        width = 1;
        cells = new Coordinate[1];
        cells[0] = new Coordinate(0, 0);
    }

    public final int getOrientationCount() {
        return 1;
    }

    public final void reset() {
        super.reset();
        cells[0].state = 0;
    }
}
