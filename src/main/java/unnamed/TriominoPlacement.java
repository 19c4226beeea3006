/*
 * A three-cell ship that cycles through six shapes: a vertical line, a horizontal line, and four L
 * shapes inside a 2 by 2 box, each leaving out a different corner. Cell offsets are relative to
 * the ship's position, and width and height give the bounding box. rotate moves to the next shape
 * only if canPlaceAt accepts it at the current position. Otherwise it restores the previous shape
 * and keeps the orientation.
 */
package unnamed;

public final class TriominoPlacement extends Ship {
    /**
     * Starts vertical with offsets (0,0), (0,1), (0,2), the same layout that reset restores for
     * orientation 0.
     */
    public TriominoPlacement(byte id, MinesweeperBoard board, int x, int y) {
        super(id, board, x, y);
        height = 3;
        width = 1;
        cells = new Coordinate[3];
        cells[0] = new Coordinate(0, 0);
        cells[1] = new Coordinate(0, 1);
        cells[2] = new Coordinate(0, 2);
    }

    /**
     * Unlike rotate, reset also clears every cell's state back to 0.
     */
    public final void reset() {
        super.reset();
        width = 1;
        height = 3;
        cells[0].x = (byte) (0);
        cells[0].y = (byte) (0);
        cells[0].state = 0;
        cells[1].x = (byte) (0);
        cells[1].y = (byte) (1);
        cells[1].state = 0;
        cells[2].x = (byte) (0);
        cells[2].y = (byte) (2);
        cells[2].state = 0;
        orientation = 0;
    }

    /**
     * Each branch writes the next layout, tests it, and on failure writes back the current
     * orientation's layout, leaving the ship unchanged. Cell states are never touched here.
     */
    public final boolean rotate() {
        // From the vertical line, the next shape is a horizontal line in a 3 by 1 box.
        if (orientation == 0) {
            width = 3;
            height = 1;
            cells[0].x = (byte) (0);
            cells[0].y = (byte) (0);
            cells[1].x = (byte) (1);
            cells[1].y = (byte) (0);
            cells[2].x = (byte) (2);
            cells[2].y = (byte) (0);
            if (!canPlaceAt(position.x, position.y)) {
                width = 1;
                height = 3;
                cells[0].x = (byte) (0);
                cells[0].y = (byte) (0);
                cells[1].x = (byte) (0);
                cells[1].y = (byte) (1);
                cells[2].x = (byte) (0);
                cells[2].y = (byte) (2);
                return false;
            }
            orientation = 1;
            return true;
        }
        else if (orientation == 1) {
            width = 2;
            height = 2;
            cells[0].x = (byte) (0);
            cells[0].y = (byte) (0);
            cells[1].x = (byte) (1);
            cells[1].y = (byte) (0);
            cells[2].x = (byte) (0);
            cells[2].y = (byte) (1);
            if (!canPlaceAt(position.x, position.y)) {
                width = 3;
                height = 1;
                cells[0].x = (byte) (0);
                cells[0].y = (byte) (0);
                cells[1].x = (byte) (1);
                cells[1].y = (byte) (0);
                cells[2].x = (byte) (2);
                cells[2].y = (byte) (0);
                return false;
            }
            orientation = 2;
            return true;
        }
        else if (orientation == 2) {
            width = 2;
            height = 2;
            cells[0].x = (byte) (0);
            cells[0].y = (byte) (0);
            cells[1].x = (byte) (1);
            cells[1].y = (byte) (0);
            cells[2].x = (byte) (1);
            cells[2].y = (byte) (1);
            if (!canPlaceAt(position.x, position.y)) {
                width = 2;
                height = 2;
                cells[0].x = (byte) (0);
                cells[0].y = (byte) (0);
                cells[1].x = (byte) (1);
                cells[1].y = (byte) (0);
                cells[2].x = (byte) (0);
                cells[2].y = (byte) (1);
                return false;
            }
            orientation = 3;
            return true;
        }
        else if (orientation == 3) {
            width = 2;
            height = 2;
            cells[0].x = (byte) (0);
            cells[0].y = (byte) (1);
            cells[1].x = (byte) (1);
            cells[1].y = (byte) (0);
            cells[2].x = (byte) (1);
            cells[2].y = (byte) (1);
            if (!canPlaceAt(position.x, position.y)) {
                width = 2;
                height = 2;
                cells[0].x = (byte) (0);
                cells[0].y = (byte) (0);
                cells[1].x = (byte) (1);
                cells[1].y = (byte) (0);
                cells[2].x = (byte) (1);
                cells[2].y = (byte) (1);
                return false;
            }
            orientation = 4;
            return true;
        }
        else if (orientation == 4) {
            width = 2;
            height = 2;
            cells[0].x = (byte) (0);
            cells[0].y = (byte) (0);
            cells[1].x = (byte) (0);
            cells[1].y = (byte) (1);
            cells[2].x = (byte) (1);
            cells[2].y = (byte) (1);
            if (!canPlaceAt(position.x, position.y)) {
                width = 2;
                height = 2;
                cells[0].x = (byte) (0);
                cells[0].y = (byte) (1);
                cells[1].x = (byte) (1);
                cells[1].y = (byte) (0);
                cells[2].x = (byte) (1);
                cells[2].y = (byte) (1);
                return false;
            }
            orientation = 5;
            return true;
        }
        else if (orientation == 5) {
            width = 1;
            height = 3;
            cells[0].x = (byte) (0);
            cells[0].y = (byte) (0);
            cells[1].x = (byte) (0);
            cells[1].y = (byte) (1);
            cells[2].x = (byte) (0);
            cells[2].y = (byte) (2);
            if (!canPlaceAt(position.x, position.y)) {
                width = 2;
                height = 2;
                cells[0].x = (byte) (0);
                cells[0].y = (byte) (0);
                cells[1].x = (byte) (0);
                cells[1].y = (byte) (1);
                cells[2].x = (byte) (1);
                cells[2].y = (byte) (1);
                return false;
            }
            orientation = 0;
            return true;
        }
        // An orientation outside 0 to 5 is left as it is and reported as not rotated.
        return false;
    }

    /**
     * Matches the six branches of rotate.
     */
    public final int getOrientationCount() {
        return 6;
    }
}
