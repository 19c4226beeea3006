/*
 * Draws one board cell from the bit flags in value, layering overlay images on top of the sea
 * image in a fixed order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileSprite extends Tile
{
	public TileSprite(final int value)
	{
		super(value);
	}

	public final Tile withValue(final int value)
	{
		return new TileSprite(value);
	}

	public final void draw(final Graphics g, int posX, int posY)
	{
		g.drawImage(BoardManager.scaledSea, posX, posY, Graphics.TOP | Graphics.LEFT);
		if ((value & 7) > 0)
			g.drawImage(BoardManager.scaledShip, posX, posY, Graphics.TOP | Graphics.LEFT);
		if ((value & 0x10) > 0)
			g.drawImage(((value & 8) > 0) ? BoardManager.scaledHitRed : BoardManager.scaledHitYellow, posX, posY, Graphics.TOP | Graphics.LEFT);
		if ((value & 0x20) > 0)
			g.drawImage(BoardManager.scaledMiss, posX, posY, Graphics.TOP | Graphics.LEFT);
		// any flag above the low seven bits
		if ((value & (~0x7f)) != 0)
			g.drawImage(BoardManager.scaledShotWait, posX, posY, Graphics.TOP | Graphics.LEFT);

		if ((value & 0x40) > 0)
		{
			g.setColor(0);
			// Bit 0x40 outlines the cell in black, one pixel outside it on each side.
			g.drawRect(posX - 1, posY - 1, cellSize + 1, cellSize + 1);
		}
	}

}
