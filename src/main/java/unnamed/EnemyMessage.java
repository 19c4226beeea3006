/*
 * Encodes outgoing chat text and routes incoming messages. A message starts with this processor's
 * type byte. A second byte of 100 or more is handled here, where 111 marks chat, and a lower value
 * goes to the parser's dispatch. A received chat is added to the game's chat screen under "Enemy",
 * and that screen is then shown.
 */
package unnamed;

public final class EnemyMessage extends MessageProcessor
    implements ClientMessages
{

    public EnemyMessage( MultiplayerGameScreen listener, byte type )
    {
        super( listener, type );
    }
    
    
    public final byte[] encodeText( String text )
    {
        byte[] bytes = text.getBytes();
        // Layout is [type, 111, length, text bytes], so "hi" becomes 5 bytes with the length 2 at
        // index 2.
        byte[] message = new byte[ 3 + bytes.length ];
        message[ 0 ] = this.type;
        message[ 1 ] = 111;
        message[ 2 ] = ( byte ) bytes.length;
        
        System.arraycopy( bytes, 0, message, 3, bytes.length );
        return message;
    }
    
    
    public final boolean handleMessage( byte[] data, int messageLen )
    {
        if ( messageLen == 0 )
        return false;
        
        // A foreign type byte is logged and answered with true, without dispatching.
        if ( data[ 0 ] != type )
        {
            LogForm.log( "Unknown message" );
            return true;
        }
        
        if ( data[ 1 ] >= 100 )
        return dispatch( data, 1, messageLen );
        else
        return this.parser.dispatch( data, messageLen );
        
    }
        
    
    private boolean dispatch( byte[] data, int offset, int messageLen )
    {
        if ( messageLen <= offset )
            return false;
        
        switch ( data[ offset ] )
        {
            case 111:
                // The offset passed points at the byte after code 111, which is where encodeText
                // puts the length.
                return handleChatMessage( data, offset + 1 );
        }
        return true;
    }
    
    
    private boolean handleChatMessage( byte[] data, int offset )
    {
        String[] text = StringPacker.unpackStrings( 1, data, offset );
        MultiplayerGameScreen game = ( MultiplayerGameScreen ) this.listener;
        ChatForm cf = game.getChatScreen();
        cf.addMessage( "Enemy", text[ 0 ] );
        ScreenNavigator.showScreen( cf );
        return true;
    }        
}
