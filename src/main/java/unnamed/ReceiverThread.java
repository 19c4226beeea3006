package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Thread that deals with reading messages
 */
public final class ReceiverThread extends Thread {
	private ConnectionHandler owner=null;
	private InputStream input=null;
	
	public volatile boolean running=true;
	public boolean reportErrors=true;
	
	public int eofCount=0;
    
    public ReceiverThread(ConnectionHandler owner, InputStream input) {
    	this.owner=owner;
    	this.input=input;
    }

    /**
     * Each message is one length byte followed by that many data bytes and is passed to
     * owner.handleMessage. The loop ends when handleMessage returns false or stopReader is called.
     */
    public final void run() {
    	if (input==null) {
			LogForm.log("No connection to receive from!");
    		return;
    	}
    	
		byte[] msg=null;
		int inLength=0;
		
    	try {
    		while (running) {
                eofCount=0;
				try {
	                //Read message length first
	                int read;
	                // A read of -1 is retried up to 50 times in a row before the connection is
	                // treated as closed.
	                do {
	                	read=input.read();
	                	// The length is read unsigned, 0 to 255; e.g. byte 0xC8 gives 200.
	                	inLength=read&0xFF;
	                	if (read==-1) {
	                		eofCount++;
	                	}
	                }
	                while (read==-1 && eofCount<50);
	                
	                if (eofCount>=50) {
	                	throw new IOException("-1 IO closed!");
	                }
	                eofCount=0;
	                
	                // A zero length gives an empty message, which is still delivered.
	                msg=new byte[inLength];
	
	                //Read message, re-reading while EOF is returned
	                for (int i=0;i<inLength;i++) {
	                	byte inByte;
	                	do {
	                		read=input.read();
	                		inByte=(byte)read;
	                		if (read==-1) {
	                			eofCount++;
	                		}
	                	}
	                	while (read==-1 && eofCount<50);
	                	
	                	if (eofCount>=50) {
	                		throw new IOException("-1 IO closed!");
	                	}
	                	eofCount=0;
	                	msg[i]=inByte;
	                }				
				}
				catch (IOException e) {
					// Connection closed
					LogForm.log("receive failed"+e);
					// Report exception only if still enabled
					if (reportErrors) {
						// Errors are reported only if stopReader has not been called.
						owner.handleError(e);
					}
	
					return;
				}
				
                // Take bytes from input and issue them to dispatcher
                // only a stop is written here, so a stopReader() meanwhile is kept
                if (!owner.handleMessage(msg, inLength)) {
                	running=false;
                }
				
				LogForm.log("cont = "+running);
    		}
    	}
		catch (NullPointerException npe) {
			npe.printStackTrace();
		}
    }
    
    /**
     * This only sets flags; a read that is already blocked is not interrupted, and the loop exits
     * when running is next checked.
     */
    public synchronized final void stopReader() {
    	LogForm.log("Thread stopped");
    	running=false;
    	reportErrors=false; //Since we want to stop, errors can be ignored during shutdown
    }
}
