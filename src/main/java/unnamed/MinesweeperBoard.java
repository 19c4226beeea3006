/*
 * Keeps a grid of bit-packed byte cells for a mine-style board and supports two modes. Mode 0
 * starts every cell at zero; mode 1 starts every cell with bit 0x8 set and marks the cursor cell
 * with 0x40. revealArea flood-fills recursively over connected cells flagged 0x10, sets 0x20 on
 * the cells around the flooded area and returns the flooded coordinates. The counting methods scan
 * the whole grid, and the move methods shift the 0x40 cursor bit.
 */
package unnamed;

final public class MinesweeperBoard extends Board {

    // cell bits: lower 3 bits hold a count
    // 0x8: visited by revealArea, set on all cells in mode 1
    // 0x10: cells that revealArea spreads over
    // 0x20: neighbor mark
    // 0x40: cursor position

    /**
     * Board mode, 0 or 1
     */
    private byte mode = 0;

    /**
     * This zero-length result is shared and is returned when no cell is flooded.
     */
    private static Coordinate[] emptyCells = new Coordinate[0];

    public MinesweeperBoard(byte mode) {
        super();
        this.mode = mode;
        resize(10, 10);
        setMask(64);
        if (mode == 0) {
            clearMask();
        }
        initCells();
    }

    public final void markCursor() {
        super.markCursor();
        // Re-running initCells after the base cursor marking wipes all cell state back to the
        // starting values for the mode.
        initCells();
    }

    private void initCells() {
        for (int row = 0; row < WIDTH; row++) {
            for (int col = 0; col < HEIGHT; col++) {
                if (mode == 0) {
                    cells[row][col] = 0;
                } else {
                    // Because revealArea needs bit 0x8 to be clear, a fresh mode-1 board floods
                    // nothing from any cell.
                    cells[row][col] = 8;
                }
            }
        }
        if (mode == 1) {
            cells[cursorX][cursorY] |= 0x40;
        }
    }

    /**
     * Count all ship cells on the board that are not hit yet
     */
    final public byte countRemainingShipCells() {
        // Mode 0 counts cells that have a nonzero count and no 0x10 bit. Mode 1 counts 0x10 cells
        // and subtracts that from BoardManager.totalCellCount; for example, a total of 20 with 5
        // such cells gives 15. On the 10x10 grid a count fits in a byte.
        byte mines = 0;
        for (int row = 0; row < WIDTH; row++) {
            for (int col = 0; col < HEIGHT; col++) {
                if (mode == 0) {
                    if ((cells[row][col] & 0x7) > 0 &&
                        (cells[row][col] & 0x10) == 0) {
                        mines++;
                    }
                } else {
                    if ((cells[row][col] & 0x10) > 0) {
                        mines++;
                    }
                }
            }
        }
        if (mode == 0) {
            return (mines);
        } else {
            return ((byte) (BoardManager.totalCellCount - mines));
        }
    }

    final public byte countClosed() {
        byte closed = 0;
        for (int row = 0; row < WIDTH; row++) {
            for (int col = 0; col < HEIGHT; col++) {
                // A cell counts as closed when it has neither the 0x20 mark nor the 0x10 bit.
                if ((cells[row][col] & 0x20) == 0 &&
                    (cells[row][col] & 0x10) == 0) {
                    closed++;
                }
            }
        }
        return (closed);
    }


    /**
     * Checks board to the target cell is obviously not a mine
     */
    final public boolean isClearArea(int row, int col) {
        // check bounds
        if (row < 0 || col < 0 || row >= WIDTH || col >= HEIGHT) {
            // Out-of-range cells are never clear. Otherwise the answer is true only if the cell
            // and every in-bounds cell of its 3x3 block have zero count bits; for example, a
            // corner cell at 0,0 checks just four cells.
            return (false);
        }

        // center cell must not have a mine
        if ((cells[row][col] & 0x7) > 0) {
            return (false);
        }

        // check row above
        if (col - 1 >= 0) {
            if ((cells[row][col - 1] & 0x7) > 0) {
                return (false);
            }
        }

        // check row below
        if (col + 1 < WIDTH) {
            if ((cells[row][col + 1] & 0x7) > 0) {
                return (false);
            }
        }

        // check row left
        if (row - 1 >= 0) {
            if ((cells[row - 1][col] & 0x7) > 0) {
                return (false);
            }
            if (col - 1 >= 0) {
                if ((cells[row - 1][col - 1] & 0x7) > 0) {
                    return (false);
                }
            }
            if (col + 1 < HEIGHT) {
                if ((cells[row - 1][col + 1] & 0x7) > 0) {
                    return (false);
                }
            }
        }

        // check row right
        if (row + 1 < WIDTH) {
            if ((cells[row + 1][col] & 0x7) > 0) {
                return (false);
            }
            if (col - 1 >= 0) {
                if ((cells[row + 1][col - 1] & 0x7) > 0) {
                    return (false);
                }
            }
            if (col + 1 < HEIGHT) {
                if ((cells[row + 1][col + 1] & 0x7) > 0) {
                    return (false);
                }
            }
        }

        // no mine found: OK
        return (true);
    }

    /**
     * Marks neighbors of a revealed cell with extra markings
     */
    final public void markNeighbors(byte row, byte col) {
        // Sets 0x20 on each of the eight in-bounds neighbours whose count bits are zero; the
        // centre cell is left unchanged.
        if (row < 0 || col < 0 || row >= WIDTH || col >= HEIGHT) {
            return;
        }

        // mark above cells
        if (col - 1 >= 0) {
            if ((cells[row][col - 1] & 0x7) == 0) {
                cells[row][col - 1] |= 0x20;
            }
            if (row + 1 < WIDTH) {
                if ((cells[row + 1][col - 1] & 0x7) == 0) {
                    cells[row + 1][col - 1] |= 0x20;
                }
            }
            if (row - 1 >= 0) {
                if ((cells[row - 1][col - 1] & 0x7) == 0) {
                    cells[row - 1][col - 1] |= 0x20;
                }
            }
        }

        // mark cells below
        if (col + 1 < HEIGHT) {
            if ((cells[row][col + 1] & 0x7) == 0) {
                cells[row][col + 1] |= 0x20;
            }
            if (row + 1 < WIDTH) {
                if ((cells[row + 1][col + 1] & 0x7) == 0) {
                    cells[row + 1][col + 1] |= 0x20;
                }
            }
            if (row - 1 >= 0) {
                if ((cells[row - 1][col + 1] & 0x7) == 0) {
                    cells[row - 1][col + 1] |= 0x20;
                }
            }
        }

        // mark cells left
        if (row - 1 >= 0) {
            if ((cells[row - 1][col] & 0x7) == 0) {
                cells[row - 1][col] |= 0x20;
            }
        }

        // mark cells right
        if (row + 1 < WIDTH) {
            if ((cells[row + 1][col] & 0x7) == 0) {
                cells[row + 1][col] |= 0x20;
            }
        }
    }

    final public Coordinate[] revealArea(byte row, byte col) {
        // Flooding starts only on a cell with 0x10 set and 0x8 clear. Setting 0x8 before recursing
        // stops the fill from revisiting a cell, so the recursion ends, and its depth can reach
        // the number of cells flooded.
        if (row < 0 || col < 0 || row >= WIDTH || col >= HEIGHT) {
            return (emptyCells);
        }

        // if this is a valid clear cell, reveal it
        if ((cells[row][col] & 0x10) > 0 && (cells[row][col] & 8) == 0) {

            Coordinate[] above = emptyCells;
            Coordinate[] below = emptyCells;
            Coordinate[] left = emptyCells;
            Coordinate[] right = emptyCells;

            cells[row][col] |= 8;

            // reveal row above
            if (col - 1 >= 0) {
                // The four side neighbours are flooded recursively if they have 0x10 and are given
                // the 0x20 mark if not. The diagonal neighbours are never recursed into and get
                // 0x20 only when they lack 0x10.
                if ((cells[row][col - 1] & 0x10) > 0) {
                    above = revealArea(row, (byte) (col - 1));
                } else {
                    cells[row][col - 1] |= 0x20;
                }

                // mark 1st two rows
                if (row + 1 < WIDTH) {
                    if ((cells[row + 1][col - 1] & 0x10) == 0) {
                        cells[row + 1][col - 1] |= 0x20;
                    }
                }
                if (row - 1 >= 0) {
                    if ((cells[row - 1][col - 1] & 0x10) == 0) {
                        cells[row - 1][col - 1] |= 0x20;
                    }
                }
            }

            // reveal row below
            if (col + 1 < HEIGHT) {
                if ((cells[row][col + 1] & 0x10) > 0) {
                    below = revealArea(row, (byte) (col + 1));
                } else {
                    cells[row][col + 1] |= 0x20;
                }

                // mark 1st two rows
                if (row + 1 < WIDTH) {
                    if ((cells[row + 1][col + 1] & 0x10) == 0) {
                        cells[row + 1][col + 1] |= 0x20;
                    }
                }
                if (row - 1 >= 0) {
                    if ((cells[row - 1][col + 1] & 0x10) == 0) {
                        cells[row - 1][col + 1] |= 0x20;
                    }
                }
            }

            // reveal row left
            if (row - 1 >= 0) {
                if ((cells[row - 1][col] & 0x10) > 0) {
                    left = revealArea((byte) (row - 1), col);
                } else {
                    cells[row - 1][col] |= 0x20;
                }
            }

            // reveal row right
            if (row + 1 < WIDTH) {
                if ((cells[row + 1][col] & 0x10) > 0) {
                    right = revealArea((byte) (row + 1), col);
                } else {
                    cells[row + 1][col] |= 0x20;
                }
            }

            // join arrays
            Coordinate[] data =
                new Coordinate[1 + left.length + right.length + above.length +
                                below.length];
            // The start cell comes first, followed by the results from above, below, left and
            // right. For example, if only 3,3 and 3,4 carry 0x10, a call on 3,3 returns 3,3 then
            // 3,4.
            data[0] = new Coordinate(row, col);
            int offset = 1;
            for (int i = 0; i < above.length; i++) {
                data[offset + i] = above[i];
            }
            offset += above.length;
            for (int i = 0; i < below.length; i++) {
                data[offset + i] = below[i];
            }
            offset += below.length;
            for (int i = 0; i < left.length; i++) {
                data[offset + i] = left[i];
            }
            offset += left.length;
            for (int i = 0; i < right.length; i++) {
                data[offset + i] = right[i];
            }
            return (data);
        }
        return (emptyCells);
    }

    public final void moveLeft() {
        // Each move checks the bound, shifts the cursor, clears 0x40 on the old cell and sets it
        // on the new one; cursorX indexes the first array dimension.
        if (cursorX > 0) {
            cursorX--;
            cells[cursorX + 1][cursorY] &= ~0x40;
            cells[cursorX][cursorY] |= 0x40;
        }
    }

    public final void moveRight() {
        if (cursorX < Board.WIDTH - 1) {
            cursorX++;
            cells[cursorX - 1][cursorY] &= ~0x40;
            cells[cursorX][cursorY] |= 0x40;
        }
    }

    public final void moveUp() {
        if (cursorY > 0) {
            cursorY--;
            cells[cursorX][cursorY + 1] &= ~0x40;
            cells[cursorX][cursorY] |= 0x40;
        }
    }

    public final void moveDown() {
        if (cursorY < Board.HEIGHT - 1) {
            cursorY++;
            cells[cursorX][cursorY - 1] &= ~0x40;
            cells[cursorX][cursorY] |= 0x40;
        }
    }
}
