/*
 * Base canvas for both boards. It draws the cell grid into a back buffer sized to fit it, plus a
 * status row showing remaining ship cells and closed cells. Each cell byte is mapped to a tile
 * through getTile, with the low three bits masked out while hideShips is set. The cursor
 * visibility flag is static, so setting it from any board affects every board.
 */
package unnamed;

import hu.allario.mobile.games.battleships.BattleShips;

import javax.microedition.lcdui.Graphics;

public abstract class BoardCanvas extends ScrollingBoardCanvas {
    public BattleShips game;
    public boolean canSend = false;
    public boolean hideShips = false;
    public static boolean showCursor = false;

    /**
     * The buffer holds the grid with 1-pixel gaps and a border. With a cell size of 10 and 10
     * columns, for example, it is 10 * 11 + 3 = 113 pixels wide.
     */
    public BoardCanvas(BattleShips game, MinesweeperBoard board) {
        super(board, new TileSprite(0), null, Board.WIDTH * (Tile.cellSize + 1) + 3,
                Board.HEIGHT * (Tile.cellSize + 1) + 3);
        this.game = game;
    }

    /**
     * Cells start at offset 2 inside the border and advance by cellSize + 1. With a cell size of
     * 10, column 3 lands at x = 2 + 3 * 11 = 35.
     */
    public void renderBoard() {
        Graphics g = backBuffer.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
        g.setColor(0);
        g.drawRect(0, 0, backBuffer.getWidth() - 1, backBuffer.getHeight() - 1);
        Tile tile = null;
        int x = 2;
        int y = 2;
        int cursorX = -1;
        int cursorY = -1;
        for (int j = 0; j < Board.HEIGHT; j++) {
            for (int i = 0; i < Board.WIDTH; i++) {
                // A value of 64 or more marks the cursor cell. It is skipped here and drawn after
                // the loop.
                if (board.cells[i][j] >= 64) {
                    cursorX = i;
                    cursorY = j;
                } else {
                    tile = getTile(
                            hideShips ? (int) (byte) (board.cells[i][j]
                                                    & ~7)
                                        : board.cells[i][j]);
                    tile.draw(g, x, y);
                }
                x += Tile.cellSize + 1;
            }
            y += Tile.cellSize + 1;
            x = 2;
        }
        // the cursor cell is drawn last so it stays on top
        if (cursorX > -1 && cursorY > -1) {
            tile = getTile(
                    hideShips ? (int) (byte) (board.cells[cursorX][cursorY]
                                        & ~7)
                                : board.cells[cursorX][cursorY]);
            tile.draw(g, 2 + cursorX * (Tile.cellSize + 1),
                      2 + cursorY * (Tile.cellSize + 1));
        }
    }

    /**
     * Measures the whole row first so it can be centred: ship icon, 2-pixel gap, remaining count,
     * 5-pixel gap, sea icon, 2-pixel gap, closed count. The target icon sits apart at the top-left
     * corner, and only while showCursor is set.
     */
    public final void drawOverlay(Graphics g) {
        g.setFont(labelFont);
        g.setColor(0);
        String mines = String.valueOf(((MinesweeperBoard)board)
                .countRemainingShipCells());
        String closed = String.valueOf(((MinesweeperBoard)board).countClosed());
        int totalWidth = labelFont.stringWidth(mines)
                + labelFont.stringWidth(closed)
                + BoardManager.smallShip.getWidth() + 2
                + BoardManager.smallSea.getWidth() + 2 + 5;
        int xbase = canvasWidth / 2 - totalWidth / 2;
        if (showCursor) {
            g.drawImage(BoardManager.smallTarget, 1, 1, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(BoardManager.smallShip, xbase, 1, Graphics.TOP | Graphics.LEFT);
        xbase += BoardManager.smallShip.getWidth() + 2;
        g.drawString(mines, xbase, 1, Graphics.TOP | Graphics.LEFT);
        xbase += labelFont.stringWidth(mines) + 5;
        g.drawImage(BoardManager.smallSea, xbase, 1, Graphics.TOP | Graphics.LEFT);
        xbase += BoardManager.smallSea.getWidth() + 2;
        g.drawString(closed, xbase, 1, Graphics.TOP | Graphics.LEFT);
    }

    public final void onHashKey() {
        // Chat is only reachable while a connection exists.
        if (game.connection != null) {
            ScreenNavigator
                    .showScreen(game.chatScreen);
        }
    }

    public static void setCursorVisible(boolean b) {
        showCursor = b;
    }

}
