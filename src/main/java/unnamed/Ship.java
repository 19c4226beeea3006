/*
 * Base for all fleet pieces. A ship's cells are offsets from position, and width and height bound
 * them for edge checks. Moving or placing a ship keeps that box on the board and recomputes valid
 * from the board's clear areas. occupyCells writes the ship id into its board cells and clearCells
 * removes it, hit tracks per-cell damage and the sunk flag, and serialize and deserialize carry a
 * ship's layout as bytes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Ship {
    public byte width;
    public byte height;
    public byte orientation;
    public Coordinate[] cells;
    public MinesweeperBoard board;
    /**
     * Top-left of the bounding box; a cell's board square is position plus cells[i].
     */
    public Coordinate position;
    public byte shipId;
    public boolean placed;
    public boolean sunk;
    public boolean valid;
    /**
     * Start position restored by reset.
     */
    public int startX;
    public int startY;

    public Ship(byte id, MinesweeperBoard board, int x, int y) {
        this.placed = false;
        this.sunk = false;
        this.valid = true;
        this.orientation = 0;
        this.startX = x;
        this.startY = y;
        shipId = id;
        this.board = board;
        position = new Coordinate(x, y);
    }

    /**
     * The full-state record is [count, width, height, orientation, x, y, then x and y of each
     * cell]; without full state the three shape bytes are left out. A one-cell ship at (5,5) with
     * full state gives [1,1,1,0,5,5,0,0].
     */
    public final byte[] serialize(boolean fullState) {
        byte[] data;
        int offset = 0;

	    if (fullState) {
            data = new byte[6 + 2 * cells.length];
            data[1] = width;
            data[2] = height;
            data[3] = orientation;
            offset = 4;
        } else {
            data = new byte[3 + 2 * cells.length];
            offset = 1;
        }

        data[0] = (byte) cells.length;
        data[offset++] = position.x;
        data[offset++] = position.y;

        for (int i = 0; i < cells.length; i++) {
            data[offset + 2 * i] = cells[i].x;
            data[offset + 2 * i + 1] = cells[i].y;
        }
        return data;
    }

    /**
     * offset must point just past the count byte, which is never read; the cell count comes from
     * this ship. A record too short returns data.length so the caller stops; one whose cells would
     * leave the board is skipped unchanged. Otherwise the fields are overwritten, the cells are
     * occupied and the offset after the record is returned. Old board cells are not cleared, so
     * callers reset first.
     */
    public final int deserialize(byte[] data, int offset, boolean fullState) {
        int length = (fullState ? 5 : 2) + 2 * cells.length;
        if (offset < 0 || offset > data.length - length) {
            return data.length;
        }
        if (!fitsOnBoard(data, fullState ? offset + 3 : offset)) {
            return offset + length;
        }

        if (fullState) {
            width = data[offset++];
            height = data[offset++];
            orientation = data[offset++];
        }

        position.x= data[offset++];
        position.y = data[offset++];

        for (int i = 0; i < cells.length; i++) {
            cells[i].x = data[offset++];
            cells[i].y = data[offset++];
        }
        occupyCells();
        return offset;
    }

    /**
     * Reads the position and cell offsets straight from the record and checks each sum against the
     * board array's bounds.
     */
    private boolean fitsOnBoard(byte[] data, int offset) {
        int x = data[offset];
        int y = data[offset + 1];
        for (int i = 0; i < cells.length; i++) {
            int cx = x + data[offset + 2 + 2 * i];
            int cy = y + data[offset + 3 + 2 * i];
            if (cx < 0 || cx >= board.cells.length || cy < 0 || cy >= board.cells[cx].length) {
                return false;
            }
        }
        return true;
    }

    public final int getCellCount() {
        return cells.length;
    }

    /**
     * clearCells runs before the position changes because it locates the cells through the current
     * position.
     */
    public void reset() {
        clearCells();
        position.x = (byte) startX;
        position.y = (byte) startY;
        placed = false;
        sunk = false;
        valid = true;
        orientation = 0;
    }

    // Marks the cell as hit (state 1); returns 1 when the ship is sunk, else 0
    public final byte hit(byte x, byte y) {
        // Converts the board square to cell-relative coordinates; a square matching no cell marks
        // nothing, but sunk is still recomputed.
        x -= position.x;
        y -= position.y;
        int i;
        for (i = 0; i < cells.length; i++) {
            if (x == cells[i].x && y == cells[i].y) {
                cells[i].state = 1;
                break;
            }
        }
        sunk = true;
        for (i = 0; i < cells.length; i++) {
            if (cells[i].state != 1) {
                sunk = false;
                break;
            }
        }
        // Once every cell is hit, the board marks the neighbours of each cell.
        if (sunk) {
            for (i = 0; i < cells.length; i++) {
                board.markNeighbors((byte)(position.x + cells[i].x), (byte)(position.y + cells[i].y));
            }
            return 1;
        }
        return 0;
    }

    /**
     * The literal 10 bounds the box. An overlapping move is still made and only clears valid;
     * false means the box would leave the board.
     */
    public final boolean moveHorizontal(int step) {
        byte offset = (byte) (position.x + step);
        if (offset < 0 || (offset + width) > 10) {
            return false;
        } else {
            position.x = offset;
            valid = isPlacementValid();
            return true;
        }
    }
    public final void refreshValidity() {
        valid = isPlacementValid();
    }
    public final boolean moveVertical(int step) {
        byte offset = (byte) (position.y + step);
        if (offset < 0 || (offset + height) > 10) {
            return false;
        } else {
            position.y = offset;
            valid = isPlacementValid();
            return true;
        }
    }
    
    /**
     * Returns true only when in bounds and every cell is clear; an overlapping spot still moves
     * the ship.
     */
    public final boolean placeAt(int x, int y) {
        if (x < 0 || (x + width) > Board.WIDTH || y < 0 || (y + height) > Board.HEIGHT) {
            return false;
        } else {
            position.x = (byte) x;
            position.y = (byte) y;
            valid = isPlacementValid();
            return valid;
        }
    }

    /**
     * By default a ship cannot rotate.
     */
    public boolean rotate() {
        return false;
    }

    public int getOrientationCount() {
        return 1;
    }
    
    /**
     * Every cell is checked through board.isClearArea; one failing cell makes the placement
     * invalid.
     */
    public final boolean isPlacementValid() {
        boolean allValid = true;
        for (int i = 0; i < cells.length; i++) {
            if (!board.isClearArea(position.x + cells[i].x, position.y + cells[i].y)) {
                allValid = false;
            }
        }
        return allValid;
    }

    public final boolean canPlaceAt(int x, int y) {
        if (x < 0 || y < 0 || (x + width) > Board.WIDTH || (y + height) > Board.HEIGHT) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * ORs the id into each cell without checking valid; bits outside the id are kept.
     */
    public final void occupyCells() {
        for (int i = 0; i < cells.length; i++) {
            board.cells[position.x + cells[i].x][position.y + cells[i].y]|= shipId;
        }
        placed = true;
    }

    /**
     * Does nothing for an unplaced ship, whose id is not on the board; otherwise only the low
     * three bits are cleared.
     */
    public final void clearCells() {
        if (!placed) {
            return;
        }
        for (int i = 0; i < cells.length; i++) {
            board.cells[position.x + cells[i].x][position.y + cells[i].y] &= ~7;
        }
        placed = false;
    }

    /**
     * A placed ship draws red when sunk, yellow for hit cells and plain otherwise; an unplaced one
     * draws green when valid and red when not. Column 3 with cellSize 16 is drawn at x = 2 + 3*17
     * = 53.
     */
    public final void draw(Graphics g) {
        g.setColor(255, 0, 0);
        for (int i = 0; i < cells.length; i++) {
            Image cellImage;

            if (placed) {
                if (sunk) {
                    cellImage = BoardManager.scaledHitRed;
                } else {
                    if (cells[i].state == 1) {
                        cellImage = BoardManager.scaledHitYellow;
                    } else {
                        cellImage = BoardManager.scaledShip;
                    }
                }
            } else {
                if (valid) {
                    cellImage = BoardManager.scaledShipGreen;
                } else {
                    cellImage = BoardManager.scaledShipRed;
                }
            }
            g.drawImage(cellImage, 2 + (position.x + cells[i].x) * (Tile.cellSize + 1), 2 + (position.y + cells[i].y) * (Tile.cellSize + 1), Graphics.TOP | Graphics.LEFT);
        }
    }
}
