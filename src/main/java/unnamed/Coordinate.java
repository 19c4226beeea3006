package unnamed;

/**
 * Board position or offset stored as bytes. equals and hashCode use only x and y; state is
 * ignored.
 */
public final class Coordinate
{

    /** Position of the part along X axis **/
    public byte x;
    /** Position of the part along Y axis **/
    public byte y;       
   
    public byte state = 0;
    
    /**
     * Creates a new instance of Coordinate
     */
    
    public Coordinate( int x, int y )
    {
        // Narrowed to byte, so values outside -128..127 wrap.
        this.x = ( byte ) x;
        this.y = ( byte ) y;
    }
    
    
    public final boolean equals( Object another )
    {
        if ( ! ( another instanceof Coordinate ) )
        return false;
                
        Coordinate coordinate = ( Coordinate ) another;
        if ( this.x == coordinate.x && this.y == coordinate.y )
        return true;
        
        return false;
    }
    
    
    public final int hashCode()
    {
        // x goes in the upper byte: (2,3) gives 0x0203, which is 515.
        return x << 8 | y;
    }
    
    
    public final String toString()
    {
        return new StringBuffer().append( "(" ).append(this.x)
            .append(',').append(this.y)
            .append(')')
            .toString();
    }

}
