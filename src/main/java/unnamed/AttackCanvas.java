/*
 * Shows the opponent's board for targeting. The player moves a cursor and fires at a cell, and
 * each result is written back into that cell's byte before the board repaints. In two-player mode,
 * fire only marks the cell and sends the shot, and applyShot merges the reply later. In the other
 * modes, fire resolves the hit itself against BoardManager.opponentShips. canAttack gates firing
 * and is cleared after each shot unless canFinish has been turned on. Ship numbers stay masked
 * while hideShips is set, which revealShips clears and refresh restores.
 */
package unnamed;

import hu.allario.mobile.games.battleships.BattleShips;

import javax.microedition.lcdui.Graphics;

public final class AttackCanvas extends BoardCanvas {
    /**
     * Set by enableAttack. Cleared after each shot unless canFinish is set. While it is false,
     * fire and sendCursor do nothing.
     */
    public boolean canAttack = false;
    public boolean canFinish = false;
    /**
     * Counts secondaryAction calls. The tenth call sets canFinish.
     */
    public byte gameAPressCount = 0;
    public boolean allSunk = false;

    /**
     * Cell of the last accepted fire call. applyShot writes the reply into this same cell.
     */
    public byte x;
    public byte y;

    public AttackCanvas(BattleShips game, MinesweeperBoard board) {
        super(game, board);
        hideShips = true;
        backgroundColor = 0xFFD986;
    }

    public final void refresh() {
        super.refresh();
        canAttack = false;
        allSunk = false;
        hideShips = true;
    }

    /**
     * Each move forwards the new cursor position to the peer when allowed, then repaints.
     */
    public final void moveDown() {
        ((MinesweeperBoard)board).moveDown();
        sendCursor();
        repaint();
    }

    public final void moveUp() {
        ((MinesweeperBoard)board).moveUp();
        sendCursor();
        repaint();
    }

    public final void moveRight() {
        ((MinesweeperBoard)board).moveRight();
        sendCursor();
        repaint();
    }

    public final void moveLeft() {
        ((MinesweeperBoard)board).moveLeft();
        sendCursor();
        repaint();
    }

    /**
     * Reads entries from ofs up to end, so an entry with three cells takes 3 + 2 * 3 = 9 bytes. A
     * cell already marked hit (0x10) keeps its value. Every other listed cell is overwritten with
     * 1, which drops its other flags, and then the ships are shown.
     */
    public final void revealShips(byte[] data, int ofs, int end) {
        // each entry: cell count, origin x, origin y, then an x/y offset per cell
        while (ofs < end) {
            LogForm.log("shipsReceived");
            byte cellCount = data[ofs++];
            byte x0 = data[ofs++];
            byte y0 = data[ofs++];
            byte dx;
            byte dy;
            for (int i = 0; i < cellCount; i++) {
                dx = data[ofs++];
                dy = data[ofs++];
                if ((board.cells[x0 + dx][y0
                        + dy] & 0x10) == 0) {
                    board.cells[x0 + dx][y0 + dy] = 1;
                }
            }
        }
        hideShips = false;
        repaint();
    }

    /**
     * ORs the result bits into the cell at x, y, then clears the pending bit 0x80 that fire set,
     * and also clears bit 8. Only a result of 16 with sunk equal to 1 reveals the area around the
     * ship. The game is won once no ship cells remain.
     */
    public final void applyShot(byte result, byte sunk) {
        board.cells[x][y] |= result;
        board.cells[x][y] &= 0x7f;
        board.cells[x][y] &= ~8;
        if (result == 16 && sunk == 1) {
            LogForm.log("Ship sunk");
            ((MinesweeperBoard)board).revealArea(x, y);
            if (((MinesweeperBoard)board).countRemainingShipCells()
                    == 0) {
                game.onGameWon();
            }
        }
        repaint();
    }

    public final void fire() {
        if (game.gameFinished) {
            return;
        }
        x = (byte) (board.cursorX);
        y = (byte) (board.cursorY);
        // A shot is refused unless attacks are allowed, the cell has bit 8 set, and the cell is
        // neither hit (0x10) nor missed (0x20).
        if (!canAttack || (board.cells[x][y] & 8) <= 0
                || (board.cells[x][y] & 0x10)
                > 0 || (board.cells[x][y] & 0x20) > 0) {
            return;
        }
        // Marks the cell as pending until applyShot clears the mark. In the local modes it is
        // cleared straight away below.
        board.cells[x][y] |= 0x80;
        if (GameTypeMenu.selectedType == GameTypeMenu.TWO_PLAYERS) {
            if (!canFinish) {
                canAttack = false;
            }
            game.sendShot(x, y);
            setCursorVisible(false);
            repaint();
            return;
        } else if (GameTypeMenu.selectedType == GameTypeMenu.ALONE
                || GameTypeMenu.selectedType == GameTypeMenu.AGAINST_COMPUTER) {
            board.cells[x][y] &= ~8;
            board.cells[x][y] &= 0x7f;
            // The low three bits hold the ship number plus one, so a value of 3 selects index 2 in
            // opponentShips. Zero means no ship, and the cell is recorded as a miss.
            if ((board.cells[x][y]
                    & 7) > 0) {
                board.cells[x][y] |= 0x10;
                // A return of 1 from hit is taken as the ship being sunk.
                if (((Ship) BoardManager.opponentShips.elementAt((board.cells[x][y]
                        & 7) - 1)).hit(x, y)
                        == 1) {
                    LogForm.log("Ship sunk!");
                    ((MinesweeperBoard)board).revealArea(x, y);
                    if (((MinesweeperBoard)board).countRemainingShipCells()
                            == 0) {
                        allSunk = true;
                        game.onGameWon();
                    }
                }
            } else {
                board.cells[x][y] |= 0x20;
            }
            repaint();
            // Only the computer mode passes the turn on, and it does not do so once every ship has
            // gone down.
            if (GameTypeMenu.selectedType == GameTypeMenu.AGAINST_COMPUTER) {
                setCursorVisible(false);
                if (!canFinish) {
                    canAttack = false;
                }
                if (!allSunk) {
                    game.onComputerTurn();
                }
            }
        }
    }

    private void sendCursor() {
        if (canAttack && canSend) {
            game.sendCursor(board.cursorX,
                            board.cursorY);
        }
    }

    public final void enableAttack() {
        canAttack = true;
    }

    /**
     * On exactly the tenth call canFinish turns on, and nothing here clears it again. After that,
     * shots no longer clear canAttack.
     */
    public final void secondaryAction() {
        gameAPressCount++;
        if (gameAPressCount == 10) {
            canFinish = true;
        }
    }

    public final void paint(Graphics g) {
        super.paint(g);
    }
}
