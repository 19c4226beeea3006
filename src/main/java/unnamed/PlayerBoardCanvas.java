package unnamed;

import hu.allario.mobile.games.battleships.BattleShips;

import java.util.Enumeration;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * This board is managed by the local player
 *
 */
public final class PlayerBoardCanvas extends BoardCanvas {
	/**
	 * While set, fire() cannot pick up an already placed ship.
	 */
	public boolean inputLocked=false;
	
	public PlayerBoardCanvas(BattleShips game, MinesweeperBoard board) {
		super(game,board);
    			
		backgroundColor=0xE5FFDF;
	}	
	
	/**
	 * Resets the lock, moves the cursor to 0,0 and clears the mask for a new placement round.
	 */
	public final void refresh() {
		super.refresh();
		inputLocked=false;
		board.cursorX=0;
		board.cursorY=0;
		board.clearMask();
	}
	
	//Draw the player's ship pieces over the board
	private void drawFleet() {
    	//Draw all placed ships on the board
    	for (Enumeration e = BoardManager.playerShips.elements(); e.hasMoreElements();) {
    		Ship ship=(Ship)e.nextElement();
    		if (ship.placed) {
    			ship.draw(backBuffer.getGraphics());
    		}
    	}
    	
    	// Draw touched ship over all pieces
    	if (BoardManager.selectedPlayerShip!=null) {
    		// The selected ship is drawn last so it appears above any placed ship it overlaps.
    		BoardManager.selectedPlayerShip.draw(backBuffer.getGraphics());
    	}	
	}
	
    public final void renderBoard() {
    	super.renderBoard();
    	
    	// Draw player fleet pieces over the board
    	drawFleet();
    }

	public final void paint(Graphics g) {
		
		//Keep the cursor on the touched ship piece
		if (BoardManager.selectedPlayerShip!=null) {
			// The cursor follows the held ship so super.paint draws it over that ship.
			board.cursorX=BoardManager.selectedPlayerShip.position.x;
			board.cursorY=BoardManager.selectedPlayerShip.position.y;
		}		
		
		super.paint(g);
	}
	
	/**
	 * Arrow moves shift the held ship when one is selected, otherwise they move the board cursor.
	 */
	public final void moveDown() {
    	if (BoardManager.selectedPlayerShip!=null) {
    		BoardManager.selectedPlayerShip.moveVertical(1);
    	}
    	else {
    		((MinesweeperBoard)board).moveDown();
    	}	
    	repaint();
	}

	public final void moveUp() {
    	if (BoardManager.selectedPlayerShip!=null) {
    		BoardManager.selectedPlayerShip.moveVertical(-1);
    	}
    	else {
    		((MinesweeperBoard)board).moveUp();
    	}
    	repaint();
	}
	
	public final void moveRight() {
    	if (BoardManager.selectedPlayerShip!=null) {
    		BoardManager.selectedPlayerShip.moveHorizontal(1);
    	}
    	else {
    		((MinesweeperBoard)board).moveRight();
    	}
    	repaint();
	}
	
	public final void moveLeft() {
    	if (BoardManager.selectedPlayerShip!=null) {
    		BoardManager.selectedPlayerShip.moveHorizontal(-1);
    	}
    	else {
    		((MinesweeperBoard)board).moveLeft();
    	}
    	repaint();
	}
	
	/**
	 * Ignored after the game ends. A held ship in a valid spot is dropped and the next unplaced
	 * ship is selected; otherwise a placed ship under the cursor is picked up.
	 */
	public final void fire() {
		if (game.gameFinished) {
			return;
		}
		else if (BoardManager.selectedPlayerShip!=null && BoardManager.selectedPlayerShip.isPlacementValid()) {
			BoardManager.selectedPlayerShip.occupyCells();
			BoardManager.selectedPlayerShip=null;
			
			//Select the next available piece
			for (int i=0;i<BoardManager.playerShips.size();i++) {
				if (!((Ship)BoardManager.playerShips.elementAt(i)).placed) {
					BoardManager.selectedPlayerShip=(Ship)BoardManager.playerShips.elementAt(i);
					BoardManager.selectedPlayerShip.refreshValidity();
					break;
				}
			}
			//After placing the last ship we have to turn on the "Start"
			if (BoardManager.selectedPlayerShip==null) {
				game.showStartMenu();
				// The mask is set only once every ship has been placed.
				board.setMask(64);
			}
		}
		else {
			// Pick up an already placed ship under the cursor
			if (!inputLocked && BoardManager.selectedPlayerShip==null) {
				// The low three bits hold a 1-based ship index into playerShips, with 0 meaning
				// empty; e.g. 0x13 gives ship 3, stored at elementAt(2).
				byte shipId=(byte)(board.cells[board.cursorX][board.cursorY]&7);
				
				if (shipId>0) {
					BoardManager.selectedPlayerShip=(Ship)BoardManager.playerShips.elementAt(shipId-1);
					// The ship's cells are freed so it can be moved and placed again.
					BoardManager.selectedPlayerShip.clearCells();
					BoardManager.selectedPlayerShip.refreshValidity();
					
					// Hide "Start menu" while re-placing a ship
					game.hideStartMenu();
					
					// Turn off the target mask when re-placing ships
					board.clearMask();
				}
			}
		}
		
		repaint();
	}
	
	public final void secondaryAction() {
    	if (BoardManager.selectedPlayerShip!=null) {
    		if (BoardManager.selectedPlayerShip.rotate()) {
				BoardManager.selectedPlayerShip.refreshValidity();
				repaint();
			}
    	}
	}
	
	public final void lockInput() {
		inputLocked=true;
	}
	
	public final void unlockInput() {
		inputLocked=false;
	}
	
	/**
	 * Handles an opponent shot: a hit sets 0x10 on the cell and replies 0x10 plus the hit()
	 * result, a miss sets 0x20 and replies 0x20, 0.
	 */
	public final void fireAt(byte tx, byte ty) {
		byte[] msg=new byte[2];
		if ((board.cells[tx][ty]&7)>0) {
			board.cells[tx][ty]|=0x10;
			
			msg[0]=0x10;
			msg[1]=((Ship)BoardManager.playerShips.elementAt((board.cells[tx][ty]&7)-1)).hit(tx, ty);
			
			int vibraTime=1;
			// When hit() returns 1 the vibration lasts 500 ms per ship cell, e.g. 1500 ms for a
			// three-cell ship; otherwise it lasts 500 ms.
			if (msg[1]==1) {
				vibraTime=((Ship)BoardManager.playerShips.elementAt((board.cells[tx][ty]&7)-1)).getCellCount();
			}
			if (game.effectsForm.vibraEnabled) {
				Display.getDisplay(game).vibrate(500*vibraTime);
			}
		}
		else {
			board.cells[tx][ty]|=0x20;
			
			msg[0]=0x20;
		}
		
		board.moveCursor(tx, ty);
		repaint();
		
		// The result is sent before the loss check, so the opponent receives the final shot before
		// onGameLost runs.
		game.sendShotResult(msg[0],msg[1]);		

		// Notify the game when the board has no remaining targets
		if (((MinesweeperBoard)board).countRemainingShipCells()==0) {
			game.onGameLost();
		}
	}
	
	public final void updateCell(byte x, byte y) {
		// The cursor moves only while canSend is set.
		if (super.canSend) {
			board.moveCursor(x, y);
			
			repaint();
		} 
	}
}
