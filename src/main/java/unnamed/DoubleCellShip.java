/*
 * A two-cell ship: vertical at cells (0,0) and (0,1), and horizontal after rotate transposes each
 * cell's coordinates.
 */
package unnamed;

public final class DoubleCellShip extends Ship {
	public DoubleCellShip(byte shipId, MinesweeperBoard board, int x, int y) {
		super(shipId, board, x, y);

		height = 2;
		width = 1;

		cells = new Coordinate[2];
		cells[0] = new Coordinate(0, 0);
		cells[1] = new Coordinate(0, 1);
	}

	public final int getOrientationCount() {
		return 2;
	}

	/**
	 * Rotation rewrites the cell coordinates, so reset restores the vertical layout and both
	 * cells' hit state along with the base fields.
	 */
	public final void reset() {
		super.reset();
		width = 1;
		height = 2;
		cells[0].x = 0;
		cells[0].y = 0;
		cells[0].state = 0;
		cells[1].x = 0;
		cells[1].y = 1;
		cells[1].state = 0;
	}

	// Swaps the orientation; undone again when the ship would leave the board
	public final boolean rotate() {
		// Orientation only grows on success and is never wrapped.
		byte temp = height;
		height = width;
		width = temp;

		for (int i = 0; i < cells.length; i++) {
			temp = cells[i].x;
			cells[i].x = cells[i].y;
			cells[i].y = temp;
		}
		
		// canPlaceAt checks bounds only, not overlap; a vertical ship in the last column cannot
		// turn horizontal because x + 2 passes the board width.
		if (canPlaceAt(position.x, position.y)) {
			orientation++;
			return true;
		} else {
			temp = height;
			height = width;
			width = temp;
	
			for (int i = 0; i < cells.length; i++) {
				temp = cells[i].x;
				cells[i].x = cells[i].y;
				cells[i].y = temp;
			}
		}
		return false;		
	}
}
