package unnamed;

/**
 * Base class for boards: a grid of cell values with a cursor.
 */
public class Board
{
    
    /**
     * Static: every board shares one size, so resize on any instance changes the bounds that
     * moveCursor checks for all of them.
     */
    public static int WIDTH = 7;
    public static int HEIGHT = 7;
    
    /**
     * Array of cells represent resolution and contents of the board. Each
     * value in the array is a masked set of bits. Each bit in the mask
     * represent a property of a cell.
     */
    
    public int[][] cells;
    
    /** X position of the cursor **/
    public int cursorX = 0;
    
    /**
     * Y position of the cursor.
     */
    public int cursorY = 0;
    
    /**
     * Bits set on the cell under the cursor.
     */
    
    public int mask;
    
    /**
     * Sets the board size and allocates new cells.
     */
    
    public final void resize( int width, int height )
    {
        WIDTH = width;
        HEIGHT = height;
        cells = new int[ WIDTH ][ HEIGHT ];
    }
    
    
    /**
     * Moves the cursor to the first cell and marks that cell with the mask.
     */
    public void markCursor()
    {
        cursorX = 0;
        cursorY = 0;
        // Only ORs the mask into cell (0,0). Bits at the previous cursor cell are left untouched.
        cells[ cursorX ][ cursorY ] = cells[ cursorX ][ cursorY ] |=
                mask;
    }
    
    
    /**
     * Replaces the mask set on the cell where the cursor is currently parked.
     * 
     * @param m
     */
    
    public final void setMask( int m )
    {
        // Order matters: the old mask must be cleared before the field is replaced, or its bits
        // would stay on the cell.
        this.cells[ this.cursorX ][ this.cursorY ] =
                cells[ cursorX ][ cursorY ] &= ~this.mask;
        this.mask = m;
        
        cells[ cursorX ][ cursorY ] = cells[ cursorX ][ cursorY ] |=
                this.mask;
    }
    
    
    /**
     * Removes the mask bits from the cursor cell but keeps the mask field, so the next move marks
     * the new cell again.
     */
    public final void clearMask()
    {
        cells[ cursorX ][ cursorY ] &= ~mask;
        
    }
    
    
    public final void moveCursor( int x, int y )
    {
        // Moves outside the board are ignored and the cursor stays where it was.
        if ( x < 0 || x >= WIDTH || y < 0 || y >= HEIGHT )
        return;
        
        cells[ this.cursorX ][ this.cursorY ] = 
                cells[ this.cursorX ][ this.cursorY ] &= ~this.mask;
        // clear masked bits from the present location and mark 
        // new location on the board
        
        this.cursorX = x;
        this.cursorY = y;
        // remember new position of the cursor
        cells[ this.cursorX ][ this.cursorY ] = 
                cells[ this.cursorX ][ this.cursorY ] |= this.mask;
    }
    
}
