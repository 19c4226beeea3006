/*
 * Draws a grid board into an off-screen image and shows it below an info bar, scrolling so the
 * board cursor stays near the middle when the image is larger than the screen. Each paint clears
 * the screen, calls drawOverlay, rebuilds the image through renderBoard, then picks one of four
 * layouts: centered, scrolling both ways, horizontally only or vertically only, with scrollbars in
 * a margin strip. Cell images come from a static cache filled by the shared tile factory. Key
 * presses map to overridable move, fire and secondary actions that do nothing here.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScrollingBoardCanvas extends Canvas {
	public Board board;
	
	public int canvasWidth=0;
	public int canvasHeight=0;
	public Image backBuffer=null;
	
	public int margin=4;
	public static Font labelFont=Font.getFont(0, 0, Font.SIZE_SMALL);	
	/**
	 * Static, so one cache keyed by cell value serves every canvas instance.
	 */
	public static Hashtable tileCache=new Hashtable();
	
	public int backgroundColor=0xFFFFFF;
	public int lineColor=0x000000;
	
	public static Image backgroundImage;
	
	/**
	 * Height of the strip above the board area: the small label font's height plus 2 pixels.
	 */
	public static int infoBarHeight=labelFont.getHeight()+2;
	
    /**
     * Static field assigned by each constructor, so getTile uses the factory of the most recently
     * built canvas.
     */
    public static Tile tileFactory;
	
	public static int boardOffsetX=2;
	public static int boardOffsetY=2;
	public static int cellGap=1;
	
	public ScrollingBoardCanvas(Board board, Tile tileFactory,Image bgImage,int bufferWidth, int bufferHeight) {
		this.board=board;
		this.tileFactory=tileFactory;
		this.backgroundImage=bgImage;
		canvasWidth=getWidth();
		canvasHeight=getHeight();
			
		// The buffer size comes from the caller, not from the board dimensions.
		backBuffer=Image.createImage(bufferWidth, bufferHeight);
	}
	
    public void refresh() {
    	repaint();
    }
	
	public void renderBoard() {
    	Graphics gb=backBuffer.getGraphics();
    	
    	//Fill backGround
    	gb.setColor(backgroundColor);
    	gb.fillRect(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
    	
    	//Draw background image
    	if (backgroundImage!=null) {
    		gb.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    	}
    	
		//Draw game board to backbuffer
		gb.setColor(lineColor);
		gb.drawRect(0, 0, backBuffer.getWidth()-1, backBuffer.getHeight()-1);
		Tile cellTile=null;
		int dx=boardOffsetX;
		int dy=boardOffsetY;
		int selectedCellX=-1;
		int selectedCellY=-1;
		
		for (int y=0; y<Board.HEIGHT;y++) {
			for (int x=0; x<Board.WIDTH;x++) {
    			//Remember the masked cell, it is drawn after the others
    			if ((board.cells[x][y]&board.mask)>0) {
    				selectedCellX=x;
    				selectedCellY=y;
    			}
    			else {
    				cellTile=getTile(board.cells[x][y]);
    				cellTile.draw(gb,dx,dy);	
    			}

				// Each column step is cellSize plus cellGap; with 16 and 1, column 3 starts at
				// 2+3*17=53.
				dx+=Tile.cellSize+cellGap;
			}
			dy+=Tile.cellSize+cellGap;
			dx=boardOffsetX;
		}
		
		// Draw the selected cell over other cells to avoid overdraw effect
		if (selectedCellX>-1) {
			if (selectedCellY>-1) {
				Tile selectedTile=getTile(board.cells[selectedCellX][selectedCellY]);
				selectedTile.draw(gb, boardOffsetX+(selectedCellX*(Tile.cellSize+cellGap)), boardOffsetY+(selectedCellY*(Tile.cellSize+cellGap)));
			}
		}
    }
	
	public void paint(Graphics g) {
		//Clear background
		g.setColor(backgroundColor);
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		
		drawOverlay(g);
		
		// The back buffer is rebuilt on every paint, so board changes show without a separate
		// render call.
		renderBoard();
		
		int dx;
		int dy;
		
		// The buffer fits below the info bar, so it is centered there with no scrollbars.
		if (backBuffer.getWidth()<=canvasWidth && (backBuffer.getHeight()<=canvasHeight-infoBarHeight)) {
			g.setClip(0,infoBarHeight,canvasWidth,canvasHeight-infoBarHeight);
			g.drawImage(backBuffer, canvasWidth/2, infoBarHeight+(canvasHeight-infoBarHeight)/2, Graphics.VCENTER | Graphics.HCENTER);
		}
		else if (backBuffer.getWidth()>canvasWidth-margin && (backBuffer.getHeight()>canvasHeight-margin-infoBarHeight)) {
			// Scroll in both directions
			dx=(canvasWidth-margin)/2-board.cursorX*Tile.cellSize;
			dy=(canvasHeight-margin-infoBarHeight)/2-board.cursorY*Tile.cellSize;

			// Bump to borders
			if (dx>0) {
				// A positive dx would leave a gap at the left edge.
				dx=0;	
			}
			if (dy>infoBarHeight) {
				// The buffer's top never goes below infoBarHeight, so no gap opens under the info
				// bar.
				dy=infoBarHeight;
			}
			
			if (dx+backBuffer.getWidth()<canvasWidth-margin) {
				// Stops the right edge before the margin strip that holds the vertical scrollbar.
				dx=(canvasWidth-backBuffer.getWidth()-margin);
			}
			
			if (dy+backBuffer.getHeight()<canvasHeight-margin) {
				dy=(canvasHeight-backBuffer.getHeight()-margin);
			}
			
			// The clip excludes the margin strips on the right and bottom where the scrollbars are
			// drawn.
			g.setClip(0,infoBarHeight,canvasWidth-margin,canvasHeight-infoBarHeight-margin);
			g.drawImage(backBuffer, dx, dy, Graphics.TOP | Graphics.LEFT);

			//Draw scroll indicators
			drawVerticalScrollbar(g, dy);
			
			drawHorizontalScrollbar(g, dx);	
		}
		else if (backBuffer.getWidth()>canvasWidth-margin) {
			// Scroll in horizontal direction
			dx=(canvasWidth-margin)/2-board.cursorX*Tile.cellSize;
			
			// Bump to left
			if (dx>0) {
				dx=0;	
			}
			
			// Bump to right
			if (dx+backBuffer.getWidth()<canvasWidth-margin) {
				dx=(canvasWidth-backBuffer.getWidth()-margin);
			}

			g.setClip(0,infoBarHeight,canvasWidth,canvasHeight-infoBarHeight-margin);
			g.drawImage(backBuffer, dx, infoBarHeight, Graphics.TOP | Graphics.LEFT);
			
			// Draw scroll indicator
			drawHorizontalScrollbar(g, dx);
		}
		else if (backBuffer.getHeight()>canvasHeight-margin-infoBarHeight) {
			// Scroll vertically
			dy=(canvasHeight-margin-infoBarHeight)/2-board.cursorY*Tile.cellSize;

			// Bump to top
			if (dy>infoBarHeight) {
				dy=infoBarHeight;
			}
			
			// Bump to bottom
			if (dy+backBuffer.getHeight()<canvasHeight-margin) {
				dy=(canvasHeight-backBuffer.getHeight()-margin);
			}

			g.setClip(0,infoBarHeight,canvasWidth-margin,canvasHeight-infoBarHeight);
			g.drawImage(backBuffer, canvasWidth/2, dy, Graphics.TOP | Graphics.HCENTER);

			// Draw scroll indicator
			drawVerticalScrollbar(g, dy);
		}
	}
	
	private void drawVerticalScrollbar(Graphics g, int dy) {
		int visibleHeight=canvasHeight-infoBarHeight-margin;
		// The indicator is scaled by the visible share; a visible height of 100 over a 200-pixel
		// buffer gives 50.
		int indicatorHeight=visibleHeight*visibleHeight/backBuffer.getHeight();
		// infoBarHeight-dy is how far the buffer has scrolled. The divisor is positive because
		// every caller runs only when the buffer is taller than visibleHeight.
		int indicatorY=infoBarHeight+Math.abs(infoBarHeight-dy)*(canvasHeight-1-infoBarHeight-indicatorHeight)/(backBuffer.getHeight()-visibleHeight);
		
		// Always clip down the scrollbar size!
		g.setClip(0, infoBarHeight, canvasWidth, canvasHeight-infoBarHeight);
		
		g.drawLine(canvasWidth-2, infoBarHeight, canvasWidth-2, canvasHeight-1);
		g.fillRect(canvasWidth-3, indicatorY, 3, indicatorHeight);
	}
	
	private void drawHorizontalScrollbar(Graphics g, int dx) {
		int visibleWidth=canvasWidth-margin;
		int indicatorWidth=visibleWidth*visibleWidth/backBuffer.getWidth();
		// dx is zero or negative, so its absolute value is the scroll distance; callers run only
		// when the width exceeds visibleWidth.
		int indicatorX=Math.abs(dx)*(canvasWidth-1-indicatorWidth)/(backBuffer.getWidth()-visibleWidth);
		
		// Always clip down the scrollbar size!
		g.setClip(0, infoBarHeight, canvasWidth, canvasHeight-infoBarHeight);
		
		g.drawLine(0, canvasHeight-2, canvasWidth-1, canvasHeight-2);
		g.fillRect(indicatorX, canvasHeight-3, indicatorWidth, 3);
	}
	
	public void drawOverlay(Graphics g) {
		// This function should be overridden by descendants
	}
	
	public void showNotify() {
		// This function should be overridden by descendants
	}
	
	public void hideNotify() {
		// This function should be overridden by descendants
	}
	
	public void keyRepeated(int keyCode) {
		// A held key repeats the same action as a single press.
		keyPressed(keyCode);
	}
	
	public void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case LEFT:
			moveLeft();
			break;
		case RIGHT:
			moveRight();
			break;
		case UP:
			moveUp();
			break;
		case DOWN:
			moveDown();
			break;
		case FIRE:
			fire();
			break;
		case Canvas.GAME_A:			
			secondaryAction();
			break;
		}
		
		// The pound key is checked by raw key code, apart from the game-action switch above.
		if (keyCode==Canvas.KEY_POUND) {
			onHashKey();
		}
	}
	
	public void moveUp() {
		
	}
	public void moveDown() {
		
	}
	public void moveLeft() {
		
	}
	public void moveRight() {
		
	}
	
	public void fire() {
		
	}
		
	public void secondaryAction() {
		
	}
	
	public void onHashKey() {
		
	}
	
	public void pointerPressed(int x, int y) {
		
	}
	
	public void pointerDragged(int x, int y) {
		
	}
	
	public void pointerReleased(int x, int y) {
		
	}
	
    /**
     * Tiles are created once per cell value and reused from the cache after that.
     */
    public static Tile getTile(int tileId)
    {
    	Tile tile=(Tile)tileCache.get(new Integer(tileId));
    	if (tile==null) {
    		tile = tileFactory.withValue(tileId);
    		tileCache.put(new Integer(tileId), tile);
    	}
    	
    	return tile;
    }
}
