/*
 * Defines a four-cell ship that steps through 19 shapes when rotated. The constructor and reset
 * set shape 0, a vertical line. Each rotate call writes the next shape into width, height and the
 * cell offsets and then asks canPlaceAt about the unchanged position. If it fits, the shape stays
 * and orientation advances; otherwise the previous shape is written back. Offsets are relative to
 * the top-left of the box, and width and height equal the bounding box of the four offsets in
 * every shape.
 */
package unnamed;

public final class ShipPlacement extends Ship
{
    
    /**
     * Hands id, board and position to Ship, then installs shape 0: four cells in column 0 at rows
     * 0 to 3, in a box 1 wide and 4 high.
     */
    public ShipPlacement( byte id, MinesweeperBoard board, int x, int y )
    {
        super( id, board, x, y );
        this.height = 4;
        this.width = 1;
        cells = new Coordinate[ 4 ];
        cells[ 0 ] = new Coordinate( 0, 0 );
        cells[ 1 ] = new Coordinate( 0, 1 );
        cells[ 2 ] = new Coordinate( 0, 2 );
        cells[ 3 ] = new Coordinate( 0, 3 );
    }
    
    
    /**
     * Calls Ship.reset first, then rewrites shape 0 into the existing Coordinate objects, zeroes
     * each cell's state and sets orientation back to 0.
     */
    public final void reset()
    {
        super.reset();
        this.width = 1;
        this.height = 4;
        // The chained assignment zeroes x, y and state of the first cell in one statement.
        this.cells[ 0 ].x = this.cells[ 0 ].y = this.cells[ 0 ].state = 0;
        this.cells[ 1 ].x = 0;
        this.cells[ 1 ].y = 1;
        this.cells[ 1 ].state = 0;
        this.cells[ 2 ].x = 0;
        this.cells[ 2 ].y = 2;
        this.cells[ 2 ].state = 0;
        this.cells[ 3 ].x = 0;
        this.cells[ 3 ].y = 3;
        this.cells[ 3 ].state = 0;
        this.orientation = 0;
    }
    
    
    /**
     * Tries the shape after the current orientation at the current position. On success it returns
     * true and advances orientation. On failure it writes the current shape back and returns
     * false, leaving orientation unchanged. The state of the cells is never touched here.
     */
    public final boolean rotate()
    {
        if ( orientation == 0 )
        {
            // Shape 1 is a horizontal line, (0,0) to (3,0), in a 4 by 1 box. It is written before
            // canPlaceAt is called, so the check is made with the new shape in the fields.
            this.width = 4;
            this.height = 1;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 1;
            this.cells[ 1 ].y = 0;
            this.cells[ 2 ].x = 2;
            this.cells[ 2 ].y = 0;
            this.cells[ 3 ].x = 3;
            this.cells[ 3 ].y = 0;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 1;
                return true;
            } else
            {
                // Does not fit, so shape 0 is written back and the ship is left as it was before
                // the call.
                this.width = 1;
                this.height = 4;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 0;
                this.cells[ 1 ].y = 1;
                this.cells[ 2 ].x = 0;
                this.cells[ 2 ].y = 2;
                this.cells[ 3 ].x = 0;
                this.cells[ 3 ].y = 3;
                return false;
            }
        } else if ( orientation == 1 )
        {
            // Shape 2 is a row of three at y = 1 with one cell above its middle at (1,0), in a 3
            // by 2 box.
            this.width = 3;
            this.height = 2;
            this.cells[ 0 ].x = 1;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 0;
            this.cells[ 1 ].y = 1;
            this.cells[ 2 ].x = 1;
            this.cells[ 2 ].y = 1;
            this.cells[ 3 ].x = 2;
            this.cells[ 3 ].y = 1;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 2;
                return true;
            } else
            {
                // Restores shape 1, the 4 by 1 line, including its width and height.
                this.width = 4;
                this.height = 1;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 1;
                this.cells[ 1 ].y = 0;
                this.cells[ 2 ].x = 2;
                this.cells[ 2 ].y = 0;
                this.cells[ 3 ].x = 3;
                this.cells[ 3 ].y = 0;
                return false;
            }
        } else if ( orientation == 2 )
        {
            // Shape 3 is a column of three at x = 0 with one cell right of its middle at (1,1), in
            // a 2 by 3 box. It is shape 2 turned a quarter clockwise.
            this.width = 2;
            this.height = 3;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 0;
            this.cells[ 1 ].y = 1;
            this.cells[ 2 ].x = 0;
            this.cells[ 2 ].y = 2;
            this.cells[ 3 ].x = 1;
            this.cells[ 3 ].y = 1;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 3;
                return true;
            } else
            {
                // Restores shape 2, resetting the box to 3 by 2 so that it matches the restored
                // offsets.
                this.width = 3;
                this.height = 2;
                this.cells[ 0 ].x = 1;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 0;
                this.cells[ 1 ].y = 1;
                this.cells[ 2 ].x = 1;
                this.cells[ 2 ].y = 1;
                this.cells[ 3 ].x = 2;
                this.cells[ 3 ].y = 1;
                return false;
            }
        } else if ( orientation == 3 )
        {
            // Shape 4 is a row of three at y = 0 with one cell below its middle at (1,1).
            this.width = 3;
            this.height = 2;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 1;
            this.cells[ 1 ].y = 0;
            this.cells[ 2 ].x = 2;
            this.cells[ 2 ].y = 0;
            this.cells[ 3 ].x = 1;
            this.cells[ 3 ].y = 1;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 4;
                return true;
            } else
            {
                this.width = 2;
                this.height = 3;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 0;
                this.cells[ 1 ].y = 1;
                this.cells[ 2 ].x = 0;
                this.cells[ 2 ].y = 2;
                this.cells[ 3 ].x = 1;
                this.cells[ 3 ].y = 1;
                return false;
            }
            
        } else if ( orientation == 4 )
        {
            // Shape 5 is a column of three at x = 1 with one cell left of its middle at (0,1).
            // Shapes 2 to 5 are the same figure, each a quarter turn clockwise from the one
            // before.
            this.width = 2;
            this.height = 3;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 1;
            this.cells[ 1 ].x = 1;
            this.cells[ 1 ].y = 0;
            this.cells[ 2 ].x = 1;
            this.cells[ 2 ].y = 1;
            this.cells[ 3 ].x = 1;
            this.cells[ 3 ].y = 2;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 5;
                return true;
            } else
            {
                this.width = 3;
                this.height = 2;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 1;
                this.cells[ 1 ].y = 0;
                this.cells[ 2 ].x = 2;
                this.cells[ 2 ].y = 0;
                this.cells[ 3 ].x = 1;
                this.cells[ 3 ].y = 1;
                return false;
            }
        } else if ( orientation == 5 )
        {
            // Shape 6 is two offset pairs, (1,0),(2,0) on top and (0,1),(1,1) below, in a 3 by 2
            // box.
            this.width = 3;
            this.height = 2;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 1;
            this.cells[ 1 ].x = 1;
            this.cells[ 1 ].y = 0;
            this.cells[ 2 ].x = 1;
            this.cells[ 2 ].y = 1;
            this.cells[ 3 ].x = 2;
            this.cells[ 3 ].y = 0;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 6;
                return true;
            } else
            {
                this.width = 2;
                this.height = 3;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 1;
                this.cells[ 1 ].x = 1;
                this.cells[ 1 ].y = 0;
                this.cells[ 2 ].x = 1;
                this.cells[ 2 ].y = 1;
                this.cells[ 3 ].x = 1;
                this.cells[ 3 ].y = 2;
                return false;
            }
        } else if ( orientation == 6 )
        {
            // Shape 7 is shape 6 stood upright: (0,0),(0,1) on the left and (1,1),(1,2) on the
            // right.
            this.width = 2;
            this.height = 3;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 0;
            this.cells[ 1 ].y = 1;
            this.cells[ 2 ].x = 1;
            this.cells[ 2 ].y = 1;
            this.cells[ 3 ].x = 1;
            this.cells[ 3 ].y = 2;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 7;
                return true;
            } else
            {
                this.width = 3;
                this.height = 2;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 1;
                this.cells[ 1 ].x = 1;
                this.cells[ 1 ].y = 0;
                this.cells[ 2 ].x = 1;
                this.cells[ 2 ].y = 1;
                this.cells[ 3 ].x = 2;
                this.cells[ 3 ].y = 0;
                return false;
            }
        } else if ( orientation == 7 )
        {
            // Shape 8 is the mirror of shape 7: (1,0),(1,1) on the right and (0,1),(0,2) on the
            // left.
            this.width = 2;
            this.height = 3;
            this.cells[ 0 ].x = 1;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 0;
            this.cells[ 1 ].y = 1;
            this.cells[ 2 ].x = 1;
            this.cells[ 2 ].y = 1;
            this.cells[ 3 ].x = 0;
            this.cells[ 3 ].y = 2;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 8;
                return true;
            } else
            {
                this.width = 2;
                this.height = 3;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 0;
                this.cells[ 1 ].y = 1;
                this.cells[ 2 ].x = 1;
                this.cells[ 2 ].y = 1;
                this.cells[ 3 ].x = 1;
                this.cells[ 3 ].y = 2;
                return false;
            }
        } else if ( orientation == 8 )
        {
            // Shape 9 is shape 8 laid flat: (0,0),(1,0) on top and (1,1),(2,1) below, which is the
            // mirror of shape 6.
            this.width = 3;
            this.height = 2;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 1;
            this.cells[ 1 ].y = 0;
            this.cells[ 2 ].x = 1;
            this.cells[ 2 ].y = 1;
            this.cells[ 3 ].x = 2;
            this.cells[ 3 ].y = 1;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 9;
                return true;
            } else
            {
                this.width = 2;
                this.height = 3;
                this.cells[ 0 ].x = 1;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 0;
                this.cells[ 1 ].y = 1;
                this.cells[ 2 ].x = 1;
                this.cells[ 2 ].y = 1;
                this.cells[ 3 ].x = 0;
                this.cells[ 3 ].y = 2;
                return false;
            }
        } else if ( orientation == 9 )
        {
            // Shape 10 is a 2 by 2 square, the only shape whose box is square.
            this.width = 2;
            this.height = 2;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 0;
            this.cells[ 1 ].y = 1;
            this.cells[ 2 ].x = 1;
            this.cells[ 2 ].y = 0;
            this.cells[ 3 ].x = 1;
            this.cells[ 3 ].y = 1;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 10;
                return true;
            } else
            {
                // Restores shape 9 exactly as the branch for orientation 8 wrote it.
                this.width = 3;
                this.height = 2;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 1;
                this.cells[ 1 ].y = 0;
                this.cells[ 2 ].x = 1;
                this.cells[ 2 ].y = 1;
                this.cells[ 3 ].x = 2;
                this.cells[ 3 ].y = 1;
                return false;
            }
        } else if ( orientation == 10 )
        {
            // Shape 11 is a column of three at x = 0 with an extra cell at its top right, (1,0).
            this.width = 2;
            this.height = 3;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 0;
            this.cells[ 1 ].y = 1;
            this.cells[ 2 ].x = 0;
            this.cells[ 2 ].y = 2;
            this.cells[ 3 ].x = 1;
            this.cells[ 3 ].y = 0;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 11;
                return true;
            } else
            {
                // Restores the square. The cell order differs from the branch for orientation 9,
                // but the four offsets are the same.
                this.width = 2;
                this.height = 2;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 1;
                this.cells[ 1 ].y = 0;
                this.cells[ 2 ].x = 0;
                this.cells[ 2 ].y = 1;
                this.cells[ 3 ].x = 1;
                this.cells[ 3 ].y = 1;
                return false;
            }
        } else if ( orientation == 11 )
        {
            // Shape 12 is a row of three at y = 0 with an extra cell under its right end, (2,1).
            // It is shape 11 turned a quarter clockwise.
            this.width = 3;
            this.height = 2;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 1;
            this.cells[ 1 ].y = 0;
            this.cells[ 2 ].x = 2;
            this.cells[ 2 ].y = 0;
            this.cells[ 3 ].x = 2;
            this.cells[ 3 ].y = 1;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 12;
                return true;
            } else
            {
                this.width = 2;
                this.height = 3;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 0;
                this.cells[ 1 ].y = 1;
                this.cells[ 2 ].x = 0;
                this.cells[ 2 ].y = 2;
                this.cells[ 3 ].x = 1;
                this.cells[ 3 ].y = 0;
                return false;
            }
        } else if ( orientation == 12 )
        {
            // Shape 13 is a column of three at x = 1 with an extra cell left of its bottom, (0,2).
            this.width = 2;
            this.height = 3;
            this.cells[ 0 ].x = 1;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 1;
            this.cells[ 1 ].y = 1;
            this.cells[ 2 ].x = 1;
            this.cells[ 2 ].y = 2;
            this.cells[ 3 ].x = 0;
            this.cells[ 3 ].y = 2;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 13;
                return true;
            } else
            {
                this.width = 3;
                this.height = 2;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 1;
                this.cells[ 1 ].y = 0;
                this.cells[ 2 ].x = 2;
                this.cells[ 2 ].y = 0;
                this.cells[ 3 ].x = 2;
                this.cells[ 3 ].y = 1;
                return false;
            }
        } else if ( orientation == 13 )
        {
            // Shape 14 is a row of three at y = 1 with an extra cell above its left end, (0,0).
            // Shapes 11 to 14 are one figure turned a quarter each step.
            this.width = 3;
            this.height = 2;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 0;
            this.cells[ 1 ].y = 1;
            this.cells[ 2 ].x = 1;
            this.cells[ 2 ].y = 1;
            this.cells[ 3 ].x = 2;
            this.cells[ 3 ].y = 1;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 14;
                return true;
            } else
            {
                this.width = 2;
                this.height = 3;
                this.cells[ 0 ].x = 1;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 1;
                this.cells[ 1 ].y = 1;
                this.cells[ 2 ].x = 1;
                this.cells[ 2 ].y = 2;
                this.cells[ 3 ].x = 0;
                this.cells[ 3 ].y = 2;
                return false;
            }
        } else if ( orientation == 14 )
        {
            // Shape 15 is the mirror of shape 11: a column of three at x = 1 with an extra cell at
            // (0,0). Shapes 15 to 18 turn this figure a quarter clockwise each step.
            this.width = 2;
            this.height = 3;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 1;
            this.cells[ 1 ].y = 0;
            this.cells[ 2 ].x = 1;
            this.cells[ 2 ].y = 1;
            this.cells[ 3 ].x = 1;
            this.cells[ 3 ].y = 2;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 15;
                return true;
            } else
            {
                // Restores shape 14. Each failure branch repeats the assignments of the branch
                // that produced the current shape.
                this.width = 3;
                this.height = 2;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 0;
                this.cells[ 1 ].y = 1;
                this.cells[ 2 ].x = 1;
                this.cells[ 2 ].y = 1;
                this.cells[ 3 ].x = 2;
                this.cells[ 3 ].y = 1;
                return false;
            }
        } else if ( orientation == 15 )
        {
            // Shape 16 is a row of three at y = 1 with an extra cell above its right end, (2,0).
            this.width = 3;
            this.height = 2;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 1;
            this.cells[ 1 ].x = 1;
            this.cells[ 1 ].y = 1;
            this.cells[ 2 ].x = 2;
            this.cells[ 2 ].y = 1;
            this.cells[ 3 ].x = 2;
            this.cells[ 3 ].y = 0;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 16;
                return true;
            } else
            {
                this.width = 2;
                this.height = 3;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 1;
                this.cells[ 1 ].y = 0;
                this.cells[ 2 ].x = 1;
                this.cells[ 2 ].y = 1;
                this.cells[ 3 ].x = 1;
                this.cells[ 3 ].y = 2;
                return false;
            }
        } else if ( orientation == 16 )
        {
            // Shape 17 is a column of three at x = 0 with an extra cell right of its bottom,
            // (1,2).
            this.width = 2;
            this.height = 3;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 0;
            this.cells[ 1 ].y = 1;
            this.cells[ 2 ].x = 0;
            this.cells[ 2 ].y = 2;
            this.cells[ 3 ].x = 1;
            this.cells[ 3 ].y = 2;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 17;
                return true;
            } else
            {
                this.width = 3;
                this.height = 2;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 1;
                this.cells[ 1 ].x = 1;
                this.cells[ 1 ].y = 1;
                this.cells[ 2 ].x = 2;
                this.cells[ 2 ].y = 1;
                this.cells[ 3 ].x = 2;
                this.cells[ 3 ].y = 0;
                return false;
            }
        } else if ( orientation == 17 )
        {
            // Shape 18 is a row of three at y = 0 with an extra cell under its left end, (0,1).
            this.width = 3;
            this.height = 2;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 1;
            this.cells[ 1 ].y = 0;
            this.cells[ 2 ].x = 2;
            this.cells[ 2 ].y = 0;
            this.cells[ 3 ].x = 0;
            this.cells[ 3 ].y = 1;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 18;
                return true;
            } else
            {
                this.width = 2;
                this.height = 3;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 0;
                this.cells[ 1 ].y = 1;
                this.cells[ 2 ].x = 0;
                this.cells[ 2 ].y = 2;
                this.cells[ 3 ].x = 1;
                this.cells[ 3 ].y = 2;
                return false;
            }
        } else if ( orientation == 18 )
        {
            // Wraps around to shape 0, the vertical line, and sets orientation back to 0 rather
            // than 19.
            this.width = 1;
            this.height = 4;
            this.cells[ 0 ].x = 0;
            this.cells[ 0 ].y = 0;
            this.cells[ 1 ].x = 0;
            this.cells[ 1 ].y = 1;
            this.cells[ 2 ].x = 0;
            this.cells[ 2 ].y = 2;
            this.cells[ 3 ].x = 0;
            this.cells[ 3 ].y = 3;
            if ( canPlaceAt( position.x, position.y ) )
            {
                orientation = 0;
                return true;
            } else
            {
                // Restores shape 18, the last shape in the cycle.
                this.width = 3;
                this.height = 2;
                this.cells[ 0 ].x = 0;
                this.cells[ 0 ].y = 0;
                this.cells[ 1 ].x = 1;
                this.cells[ 1 ].y = 0;
                this.cells[ 2 ].x = 2;
                this.cells[ 2 ].y = 0;
                this.cells[ 3 ].x = 0;
                this.cells[ 3 ].y = 1;
                return false;
            }
        }
        // Reached only when orientation lies outside 0 to 18, in which case nothing has been
        // changed.
        return false;
    }
    
    
    public final int getOrientationCount()
    {
        // Matches orientations 0 to 18; 19 successful rotate calls bring the ship back to shape 0.
        return 19;
    }
        
}
