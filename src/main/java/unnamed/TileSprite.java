package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileSprite extends Tile
{
	public TileSprite(final int size)
	{
		super(size);
	}

	public final Tile withSize(final int size)
	{
		return new TileSprite(size);
	}

	public final void draw(final Graphics g, int posX, int posY)
	{
		if ((size & 8) > 0)
		{
		}

		g.drawImage(BoardManager.scaledSea, posX, posY, Graphics.TOP | Graphics.LEFT);
		if ((size & 7) > 0)
			g.drawImage(BoardManager.scaledShip, posX, posY, Graphics.TOP | Graphics.LEFT);
		if ((size & 0x10) > 0)
			g.drawImage(((size & 8) > 0) ? BoardManager.scaledHitRed : BoardManager.scaledHitYellow, posX, posY, Graphics.TOP | Graphics.LEFT);
		if ((size & 0x20) > 0)
			g.drawImage(BoardManager.scaledMiss, posX, posY, Graphics.TOP | Graphics.LEFT);
		// any flag above the low seven bits
		if ((size & (~0x7f)) != 0)
			g.drawImage(BoardManager.scaledShotWait, posX, posY, Graphics.TOP | Graphics.LEFT);

		if ((size & 0x40) > 0)
		{
			g.setColor(0);
			g.drawRect(posX - 1, posY - 1, cellSize + 1, cellSize + 1);
		}
	}

}
