package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Tile {
	public int size;
	public static int cellSize=16;

	public Tile(int resource) {
		size=resource;
	}
	
	public abstract Tile withSize(int resource);
	
	public abstract void draw(Graphics g, int x, int y);

}
