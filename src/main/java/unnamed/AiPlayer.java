/*
 * Picks and reports the AI's shots, then folds each reported result back into its own board.
 * takeShot starts a thread that waits one second and sets targetX/targetY, either from a random
 * queued candidate or from a random cell that passes isCandidate, and then calls
 * game.onOpponentShot. receiveResult must follow that shot, because it writes the result at the
 * stored target. A hit that does not sink queues the open orthogonal neighbours, a sink empties
 * the queue, and reset empties it too.
 */
package unnamed;

import hu.allario.mobile.games.battleships.BattleShips;

import java.util.Random;
import java.util.Vector;

/**
 * Computer opponent of a single player game. Picks the cells to shoot at,
 * keeps its own board up-to-date with the results and remembers the cells
 * next to a hit as candidates for the following shots.
 */
public final class AiPlayer
{
    
    public BattleShips game;
    /**
     * Queued target cells, each stored as the string "x y" so that Vector.contains finds
     * duplicates through String.equals.
     */
    public Vector candidates = new Vector();
    public MinesweeperBoard fleet = new MinesweeperBoard( (byte) 1 );
    public Random random = new Random();
    
    /**
     * Target of the last shot, written on the shot thread and read later by receiveResult to
     * locate the cell the result belongs to.
     */
    public byte targetX;
    public byte targetY;
    
    public AiPlayer( BattleShips game )
    {
        this.game = game;
    }
    
    
    public final void takeShot()
    {
        Thread t = new Thread()
        {
            public final void run()
            {
                try
                {
                    Thread.sleep( 1000 );
                }  catch ( InterruptedException e )
                {
                    LogForm.log( "sleeping is interrupted..." );
                }
                if ( candidates.size() == 0 )
                {
                    // Random index among the countClosed() cells; a value of 2 selects the third
                    // cell in scan order that passes isCandidate.
                    int target = Math.abs( random.nextInt() ) %
                            fleet.countClosed();
                    LogForm.log( "target = " + target + " " +
                            fleet.countClosed() );
                    targetX = targetY = 0;
                    // The scan walks counter upward with x = counter % 10 and y = counter / 10,
                    // starting at (0,0). The inner loop skips cells that fail isCandidate, and
                    // each passing cell lowers target by one until it reaches zero.
                    int counter = 0;
                    while ( target >= 0 )
                    {
                        while ( 
                                !isCandidate( targetX, targetY ) )
                        {
                            counter++;
                            targetX = ( byte ) ( counter % 10 );
                            targetY = ( byte ) ( counter / 10 );
                            
                        }
                        if ( target == 0 )
                        {
                            LogForm.log( "Shoot! x= " + targetX + " y = " + 
                                    targetY );
                            game.onOpponentShot( targetX, targetY );
                            return;
                        }
                        target--;
                        counter++;
                        targetX = ( byte ) ( counter % 10 );
                        targetY = ( byte ) ( counter / 10 );
                    }
                    
                } else
                {
                    
                    // Takes a random queued cell and removes it, so the same candidate is never
                    // drawn twice.
                    int selectedCandidate = Math.abs( random.nextInt() ) %
                            candidates.size();
                    String xy = ( String ) candidates
                            .elementAt( selectedCandidate );
                    candidates.removeElementAt( selectedCandidate );
                    // Splits the "x y" string written by addCandidate at its single space.
                    targetX = Byte.parseByte( xy
                            .substring( 0, xy.indexOf( " " ) ) );
                    targetY = Byte.parseByte( xy.substring( xy
                            .indexOf( " " ) + 1 ) );
                    game.onOpponentShot( targetX, targetY );
                }
                
            }
        };
        t.start();
    }
    
    
    /**
     * Receives the result of the last shot and updates the own board
     * accordingly.
     */
    public final void receiveResult( byte type, byte sunk )
    {
        // Stores the result type at the last shot's cell, so takeShot must have set
        // targetX/targetY before this call.
        fleet.cells[ targetX ][ targetY ] = type;
        // 16: the shot was a hit
        if ( type == 16 )
        {
            if ( sunk == 1 )
            {
                LogForm.log( "Ship sunk by AI" );
                fleet.revealArea( targetX, targetY );
                // Emptying the queue makes the next takeShot fall back to a random cell.
                candidates.removeAllElements();
            } else
            {
                // Each neighbour is bounds-checked before isCandidate reads fleet.cells, so a hit
                // at (0,0) can add at most (0,1) and (1,0).
                if ( targetY - 1 >= 0 && isCandidate( targetX, ( byte ) ( targetY - 1 ) ) )
                addCandidate( targetX, ( byte ) ( targetY - 1 ) );
                
                if ( targetY + 1 < Board.HEIGHT && isCandidate( targetX, ( byte ) ( targetY + 1 ) ) )
                addCandidate( targetX, ( byte ) ( targetY + 1 ) );
                
                if ( targetX - 1 >= 0 && isCandidate( ( byte ) ( targetX - 1 ), targetY ) )
                addCandidate( ( byte ) ( targetX - 1 ), targetY );
                
                if ( targetX + 1 < Board.WIDTH && isCandidate( ( byte ) ( targetX + 1 ), targetY ) )
                addCandidate( ( byte ) ( targetX + 1 ), targetY );
            }
        }
        LogForm.log( "AI received " + type + " " + sunk );
    }
    
    
    private void addCandidate( byte x, byte y )
    {
        String xy = x + " " + y;
        if ( !candidates.contains( xy ) )
        {
            candidates.addElement( xy );
        }
    }
    
    
    // the cell has bit 8 set and neither bit 0x10 nor bit 0x20
    private boolean isCandidate( byte x, byte y )
    {
        if ( ( fleet.cells[ x ][ y ] & 8 ) > 0 &&
                ( fleet.cells[ x ][ y ] & 0x10 ) == 0 &&
                ( fleet.cells[ x ][ y ] & 0x20 ) == 0 )
            
            return true;
        return false;
    }
    
    
    public final void reset()
    {
        // Drops candidates left over from the previous game.
        this.fleet.markCursor();
        candidates.removeAllElements();
    }
  
}
