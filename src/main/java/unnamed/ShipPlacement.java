package unnamed;

public final class ShipPlacement extends Ship
{
    
    public ShipPlacement( byte size, MinesweeperBoard ms, int posX, int posY )
    {
        super( size, ms, posX, posY );
        this.height = 4;
        this.width = 1;
        cells = new Coordinate[ 4 ];
        cells[ 0 ] = new Coordinate( 0, 0 );
        cells[ 1 ] = new Coordinate( 0, 1 );
        cells[ 2 ] = new Coordinate( 0, 2 );
        cells[ 3 ] = new Coordinate( 0, 3 );
    }
    
    
    public final void reset()
    {
        super.reset();
        this.width = 1;
        this.height = 4;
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
        this.hitCount = 0;
    }
    
    
    public final boolean rotate()
    {
        if ( hitCount == 0 )
        {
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
                hitCount = 1;
                return true;
            } else
            {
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
        } else if ( hitCount == 1 )
        {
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
                hitCount = 2;
                return true;
            } else
            {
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
        } else if ( hitCount == 2 )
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
            if ( canPlaceAt( position.x, position.y ) )
            {
                hitCount = 3;
                return true;
            } else
            {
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
        } else if ( hitCount == 3 )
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
            if ( canPlaceAt( position.x, position.y ) )
            {
                hitCount = 4;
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
            
        } else if ( hitCount == 4 )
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
            if ( canPlaceAt( position.x, position.y ) )
            {
                hitCount = 5;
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
        } else if ( hitCount == 5 )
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
            if ( canPlaceAt( position.x, position.y ) )
            {
                hitCount = 6;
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
        } else if ( hitCount == 6 )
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
            if ( canPlaceAt( position.x, position.y ) )
            {
                hitCount = 7;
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
        } else if ( hitCount == 7 )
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
            if ( canPlaceAt( position.x, position.y ) )
            {
                hitCount = 8;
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
        } else if ( hitCount == 8 )
        {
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
                hitCount = 9;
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
        } else if ( hitCount == 9 )
        {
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
                hitCount = 10;
                return true;
            } else
            {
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
        } else if ( hitCount == 10 )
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
            if ( canPlaceAt( position.x, position.y ) )
            {
                hitCount = 11;
                return true;
            } else
            {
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
        } else if ( hitCount == 11 )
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
            if ( canPlaceAt( position.x, position.y ) )
            {
                hitCount = 12;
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
        } else if ( hitCount == 12 )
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
            if ( canPlaceAt( position.x, position.y ) )
            {
                hitCount = 13;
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
        } else if ( hitCount == 13 )
        {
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
                hitCount = 14;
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
        } else if ( hitCount == 14 )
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
            if ( canPlaceAt( position.x, position.y ) )
            {
                hitCount = 15;
                return true;
            } else
            {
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
        } else if ( hitCount == 15 )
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
            if ( canPlaceAt( position.x, position.y ) )
            {
                hitCount = 16;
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
        } else if ( hitCount == 16 )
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
            if ( canPlaceAt( position.x, position.y ) )
            {
                hitCount = 17;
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
        } else if ( hitCount == 17 )
        {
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
                hitCount = 18;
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
        } else if ( hitCount == 18 )
        {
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
                hitCount = 0;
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
                this.cells[ 3 ].x = 0;
                this.cells[ 3 ].y = 1;
                return false;
            }
        }
        return false;
    }
    
    
    public final int getOrientationCount()
    {
        return 19;
    }
        
}
