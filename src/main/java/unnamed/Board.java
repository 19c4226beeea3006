package unnamed;

/**
 * Base class for boards: a grid of cell values with a cursor.
 */
public class Board
{
    
    public static int WIDTH = 7;
    public static int HEIGHT = 7;
    
    /**
     * Array of cells represent resolution and contents of the board. Each
     * value in the array is a masked set of bits. Each bit in the mask
     * represent a property of a cell.
     */
    
    public int[][] cells;
    
    /** X position of the cursor **/
    public int cursorRow = 0;
    
    public int cursorCol = 0;
    
    /**
     * Bits set on the cell under the cursor.
     */
    
    public int mask;
    
    /**
     * Sets the board size and allocates new cells.
     */
    
    public final void resize( int row, int col )
    {
        WIDTH = row;
        HEIGHT = col;
        cells = new int[ WIDTH ][ HEIGHT ];
    }
    
    
    /**
     * Moves the cursor to the first cell and marks that cell with the mask.
     */
    public void markCursor()
    {
        cursorRow = 0;
        cursorCol = 0;
        cells[ cursorRow ][ cursorCol ] = cells[ cursorRow ][ cursorCol ] |=
                mask;
    }
    
    
    /**
     * Replaces the mask set on the cell where the cursor is currently parked.
     * 
     * @param m
     */
    
    public final void setMask( int m )
    {
        this.cells[ this.cursorRow ][ this.cursorCol ] =
                cells[ cursorRow ][ cursorCol ] &= ~this.mask;
        this.mask = m;
        
        cells[ cursorRow ][ cursorCol ] = cells[ cursorRow ][ cursorCol ] |=
                this.mask;
    }
    
    
    public final void clearMask()
    {
        cells[ cursorRow ][ cursorCol ] &= ~mask;
        
    }
    
    
    public final void moveCursor( int x, int y )
    {
        if ( x < 0 || x >= WIDTH || y < 0 || y >= HEIGHT )
        return;
        
        cells[ this.cursorRow ][ this.cursorCol ] = 
                cells[ this.cursorRow ][ this.cursorCol ] &= ~this.mask;
        // clear masked bits from the present location and mark 
        // new location on the board
        
        this.cursorRow = x;
        this.cursorCol = y;
        // remember new position of the cursor
        cells[ this.cursorRow ][ this.cursorCol ] = 
                cells[ this.cursorRow ][ this.cursorCol ] |= this.mask;
    }
    
}
