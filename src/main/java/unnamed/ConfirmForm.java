/*
 * Shows a titled message with Yes and No commands and reports the choice to a GameMidlet through
 * onAlertResult, passing the form itself so the receiver can tell which confirmation answered.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * A form that displays a simple message and two buttons: Yes and No.
 * These buttons call the listener's onAlertResult method accordingly.
 */
public final class ConfirmForm extends Form implements CommandListener
{	
	public Command	yesCommand = new Command("Yes", Command.SCREEN, 1);
	public Command	noCommand = new Command("No", Command.CANCEL, 1);

	public GameMidlet listener;
	public StringItem messageItem = new StringItem("", "");

	public ConfirmForm(final String caption, final String message, final GameMidlet listener)
	{
		super(caption);
		this.listener = listener;

		append(messageItem);
		messageItem.setText(message);

		addCommand(yesCommand);
		addCommand(noCommand);
		// Registers the form as its own listener so that commandAction receives both commands.
		setCommandListener(this);
	}

	public final void setMessage(String msg)
	{
		messageItem.setText(msg);
	}

	/**
	 * Only yesCommand counts as yes; the No command, or any other command delivered to this form,
	 * reports false.
	 */
	public final void commandAction(final Command c, final Displayable d)
	{
		if (c == yesCommand)
		{
			listener.onAlertResult(true, this);
		}
		else
		{
			listener.onAlertResult(false, this);
		}
	}
}
