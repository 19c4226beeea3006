/*
 * Abstract cell image for one value; withValue yields a tile for another value.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Tile {
	public int value;
	public static int cellSize=16;

	public Tile(int value) {
		this.value=value;
	}
	
	public abstract Tile withValue(int value);
	
	public abstract void draw(Graphics g, int x, int y);

}
