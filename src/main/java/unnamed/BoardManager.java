/*
 * Keeps both fleets and every cell image as static state shared by the game. The static
 * initializer loads the source icons and points each scaled and small image at its unscaled
 * original, so drawing works before rescaleImages replaces them with sizes fitted to the screen.
 * Constructing a BoardManager rebuilds both fleets with the same six ships on the given boards,
 * sums the player's cells and selects the first ship of each fleet. The static methods then reset,
 * pack, unpack or randomly place those fleets, so the constructor must have run before any of
 * them.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public final class BoardManager {
    public static Vector playerShips;
    public static Ship selectedPlayerShip;
    public static Vector opponentShips;
    public static Ship selectedOpponentShip;
    /**
     * Sum of cell counts over the player fleet only, held in a byte, so a total above 127 would
     * wrap.
     */
    public static byte totalCellCount;

    public static Image hitRed;
    public static Image hitYellow;
    public static Image miss;
    public static Image ship;
    public static Image shipRed;
    public static Image shipGreen;
    public static Image sea;
    public static Image splash;
    public static Image target;
    public static Image shotWait;

    /**
     * Images sized to Tile.cellSize by rescaleImages; until then they alias the unscaled
     * originals.
     */
    public static Image scaledHitRed;
    public static Image scaledHitYellow;
    public static Image scaledMiss;
    public static Image scaledShip;
    public static Image scaledShipRed;
    public static Image scaledShipGreen;
    public static Image scaledSea;
    /**
     * Icons sized for the info bar rather than for a board cell.
     */
    public static Image smallTarget;
    public static Image smallShip;
    public static Image smallSea;
    public static Image scaledShotWait;

    /**
     * Pixels taken off the canvas height before the board's cell size is computed.
     */
    public static int bottomReserve;

    static {
    	playerShips = new Vector();
    	opponentShips = new Vector();
    	
        hitRed = ImageUtil.loadImage("/hu/allario/mobile/games/battleships/icons/hitr.png");
        hitYellow = ImageUtil.loadImage("/hu/allario/mobile/games/battleships/icons/hity.png");
        miss = ImageUtil.loadImage("/hu/allario/mobile/games/battleships/icons/miss.png");
        ship = ImageUtil.loadImage("/hu/allario/mobile/games/battleships/icons/ship.png");
        shipRed = ImageUtil.loadImage("/hu/allario/mobile/games/battleships/icons/shipr2.png");
        shipGreen = ImageUtil.loadImage("/hu/allario/mobile/games/battleships/icons/shipg2.png");
        sea = ImageUtil.loadImage("/hu/allario/mobile/games/battleships/icons/sea.png");
        splash = ImageUtil.loadImage("/hu/allario/mobile/games/battleships/icons/splash_small.png");
        target = ImageUtil.loadImage("/hu/allario/mobile/games/battleships/icons/target.png");
        shotWait = ImageUtil.loadImage("/hu/allario/mobile/games/battleships/icons/shot_wait.png");
        scaledHitRed = hitRed;
        scaledHitYellow = hitYellow;
        scaledMiss = miss;
        scaledShip = ship;
        scaledShipRed = shipRed;
        scaledShipGreen = shipGreen;
        scaledSea = sea;
        smallTarget = target;
        smallShip = ship;
        smallSea = sea;
        scaledShotWait = shotWait;
        bottomReserve = 18;
    }
    
    /**
     * Every ship starts at (5, 5) with ids 1 to 6. occupyCells ORs the id into a board cell and
     * clearCells masks it out with ~7, so ids must stay within the low three bits.
     */
    public BoardManager(MinesweeperBoard playerBoard, MinesweeperBoard opponentBoard) {
        ImageAssets.sprite1 = ship;
        ImageAssets.sprite2 = ship;
        
        // The vectors are static and outlive any instance, so the old fleets are dropped before
        // new ships are added.
        playerShips.removeAllElements();
        playerShips.addElement(new ShipPlacement((byte) 1,playerBoard, 5, 5));
        playerShips.addElement(new TriominoPlacement((byte) 2,playerBoard, 5, 5));
        playerShips.addElement(new DoubleCellShip((byte) 3,playerBoard, 5, 5));
        playerShips.addElement(new DoubleCellShip((byte) 4,playerBoard, 5, 5));
        playerShips.addElement(new SingleCellShip((byte) 5,playerBoard, 5, 5));
        playerShips.addElement(new SingleCellShip((byte) 6,playerBoard, 5, 5));

        opponentShips.removeAllElements();
        opponentShips.addElement(new ShipPlacement((byte) 1,opponentBoard, 5, 5));
        opponentShips.addElement(new TriominoPlacement((byte) 2,opponentBoard, 5, 5));
        opponentShips.addElement(new DoubleCellShip((byte) 3,opponentBoard, 5, 5));
        opponentShips.addElement(new DoubleCellShip((byte) 4,opponentBoard, 5, 5));
        opponentShips.addElement(new SingleCellShip((byte) 5,opponentBoard, 5, 5));
        opponentShips.addElement(new SingleCellShip((byte) 6,opponentBoard, 5, 5));

        totalCellCount = 0;
        for (int i = 0; i < playerShips.size(); i++) {
            totalCellCount += ((Ship) playerShips.elementAt(i)).getCellCount();
        }
        // The first ship becomes the one being positioned, and its valid flag is computed at its
        // start position on the current board.
        selectedPlayerShip = (Ship) playerShips.elementAt(0);
        selectedPlayerShip.refreshValidity();
        selectedOpponentShip = (Ship) opponentShips.elementAt(0);
        selectedOpponentShip.refreshValidity();
    }

    /**
     * Each ship's reset lifts it off the board if placed and returns it to its start position. The
     * first ship is then selected again; an empty fleet would make elementAt throw.
     */
    public static void resetBoards() {
        int i;

        for (i = 0; i < playerShips.size(); i++) {
            ((Ship) playerShips.elementAt(i)).reset();
        }
        selectedPlayerShip = (Ship) playerShips.elementAt(0);
        selectedPlayerShip.refreshValidity();

        for (i = 0; i < opponentShips.size(); i++) {
            ((Ship) opponentShips.elementAt(i)).reset();
        }
        selectedOpponentShip = (Ship) opponentShips.elementAt(0);
        selectedOpponentShip.refreshValidity();
    }

    /**
     * Two passes: the first sums record lengths to size the array exactly, the second copies each
     * ship's record in fleet order, so serialize runs twice per ship. A one-cell ship gives 8
     * bytes with full state and 5 without. Only the player fleet is included.
     */
    public static byte[] serializeFleets(boolean includeState) {
        int i;
        int totalSize = 0;
        
        for (i = 0; i < playerShips.size(); i++) {
            totalSize += ((Ship) playerShips.elementAt(i)).serialize(includeState).length;
        }
        
        byte[] result = new byte[totalSize];
        int offset = 0;
        
        for (i = 0; i < playerShips.size(); i++) {
            byte[] current = ((Ship)playerShips.elementAt(i)).serialize(includeState);
            System.arraycopy(current, 0, result, offset, current.length);
            offset += current.length;
        }
        return result;
    }

    /**
     * Records are always read as full state, so the data must come from serializeFleets(true). The
     * ships are reset first because deserialize adds cells without clearing old ones.
     */
    public static void deserializeFleets(byte[] data) {
        int i;
        
        for (i = 0; i < playerShips.size(); i++) {
            ((Ship) playerShips.elementAt(i)).reset();
        }

        i = 0;
        // A record too short for its ship makes deserialize return data.length and ends the loop;
        // a record whose cells leave the board is skipped, leaving that ship unplaced.
        for (int offset = 0; offset < data.length && i < playerShips.size(); ) {
            // skip the leading cell-count byte of each ship record
            offset++;
            offset = ((Ship) playerShips.elementAt(i++)).deserialize(data, offset, true);
        }

        // After loading, no player ship remains selected for positioning.
        selectedPlayerShip = null;
    }

    /**
     * Places opponent ships one at a time until none is left unplaced, starting from
     * selectedOpponentShip, which the constructor or resetBoards must have set.
     */
    public static void placeOpponentShipsRandomly() {
        int i;
        Random rand= new Random();
        
        while (selectedOpponentShip != null) {
            // Turns the ship a random number of times below its orientation count. Rotation
            // happens at the ship's current position and may be refused there, in which case the
            // shape stays as it was.
            int rotations = Math.abs(rand.nextInt()) % selectedOpponentShip.getOrientationCount();
            for (i = 0; i < rotations; i++) {
                selectedOpponentShip.rotate();
            }
            boolean placed = false;
            while (!placed) {
                int x = Math.abs(rand.nextInt()) % Board.WIDTH;
                int y = Math.abs(rand.nextInt()) % Board.HEIGHT;
                // placeAt succeeds only inside the board with every cell clear, so random spots
                // are drawn until one fits.
                if (selectedOpponentShip.placeAt(x, y)) {
                    selectedOpponentShip.occupyCells();
                    placed = true;
                    selectedOpponentShip = null;
                    // The next unplaced ship is chosen in fleet order; if none is found the field
                    // stays null and the outer loop ends.
                    for (i = 0; i < opponentShips.size(); i++) {
                        if (!((Ship) opponentShips.elementAt(i)).placed) {
                            selectedOpponentShip = (Ship) opponentShips.elementAt(i);
                            selectedOpponentShip.refreshValidity();
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void rescaleImages() {
        int screenWidth;
        int screenHeight;
        // A throwaway canvas, created only to read the usable display size.
        Displayable canvas = new EmptyCanvas();
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight() - bottomReserve;
        screenHeight--;
        // Each cell takes cellSize plus one pixel of grid line, with 3 pixels of margin. For
        // example, a 176 by 208 screen and a 10 by 10 board give width (176-3)/10-1 = 16 and
        // height (208-18-1-3)/10-1 = 17, so cellSize is 16.
        int possibleWidth = (screenWidth - 3) / Board.WIDTH - 1;
        int possibleHeight = (screenHeight - 3) / Board.HEIGHT - 1;
        Tile.cellSize = Math.min(possibleWidth, possibleHeight);
        // When the fit exceeds the icon's own height, the size is reduced by just one pixel.
        if (Tile.cellSize > hitRed.getHeight()) {
            Tile.cellSize--;
        }
        // Floor of 5 pixels so very small screens still get drawable cells.
        if (Tile.cellSize < 5) {
            Tile.cellSize = 5;
        }
        scaledHitRed = ImageUtil.scale(hitRed, Tile.cellSize, Tile.cellSize, 0);
        scaledHitYellow = ImageUtil.scale(hitYellow, Tile.cellSize, Tile.cellSize, 0);
        scaledMiss = ImageUtil.scale(miss, Tile.cellSize, Tile.cellSize, 0);
        scaledShip = ImageUtil.scale(ship, Tile.cellSize, Tile.cellSize, 0);
        scaledShipRed = ImageUtil.scale(shipRed, Tile.cellSize, Tile.cellSize, 0);
        scaledShipGreen = ImageUtil.scale(shipGreen, Tile.cellSize, Tile.cellSize, 0);
        scaledSea = ImageUtil.scale(sea, Tile.cellSize, Tile.cellSize, 0);
        scaledShotWait = ImageUtil.scale(shotWait, Tile.cellSize, Tile.cellSize, 0);
        // Info-bar icons are two pixels shorter than the bar, leaving a one-pixel margin above and
        // below.
        smallTarget = ImageUtil.scale(target, ScrollingBoardCanvas.infoBarHeight - 2, ScrollingBoardCanvas.infoBarHeight - 2, 0);
        smallShip = ImageUtil.scale(ship, ScrollingBoardCanvas.infoBarHeight - 2, ScrollingBoardCanvas.infoBarHeight - 2, 0);
        smallSea = ImageUtil.scale(sea, ScrollingBoardCanvas.infoBarHeight - 2, ScrollingBoardCanvas.infoBarHeight - 2, 0);
    }
}
