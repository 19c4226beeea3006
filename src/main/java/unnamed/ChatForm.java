/*
 * Keeps a form whose item 0 is the text input, followed by a message log with the newest entry
 * first.
 */
package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Chat form with an input field and a message log
 *
 */
public final class ChatForm extends Form {
    public TextField inputField=new TextField("","",100,0);
    public boolean logEnabled=true;
    public int maxEntries=10;
	
    public ChatForm(String caption) {
    	super(caption);
    	append(inputField);
    }

    public final void clear() {
		int top=size();
		// Item 0 is the input field, so deleting index 1 size()-1 times removes every log entry
		// and keeps the field.
		for (int i=1;i<top;i++) {
			delete(1);
		}
    }
	
	public final void addMessage(String owner, String message) {
		if (logEnabled) {
			insert(1,new StringItem(owner+":",message+"\n"));
			
			// Delete oldest message
	    	if (size()>maxEntries+1) {
	    		// Inserting at index 1 makes the last item the oldest; the extra 1 counts the
	    		// input field.
	    		delete(size()-1);
	    	}
		}
	}
    
	public final void setInput(String value) {
		inputField.setString(value);
	}
	
	public final String getInput() {
		return inputField.getString();
	}
}
