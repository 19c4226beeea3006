/*
 * Shared on-screen log: each message is printed to the console and inserted at the top of a single
 * form, newest first, with the form kept to 50 entries. Its Back command pops the form through
 * ScreenNavigator.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public final class LogForm extends Form implements CommandListener {
    public Command backCommand;
    public static LogForm instance;
    public static boolean loggingEnabled;

    private LogForm(String title) {
        super(title);
        backCommand = new Command("Back", Command.BACK, 1);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    }

    static {
        instance = new LogForm("Log");
        // Logging starts enabled; log returns at once with no output when this is false.
        loggingEnabled = true;
    }

    public static void log(String message) {
        if (!loggingEnabled) {
            return;
        }
        System.out.println(message);
        instance.insert(0, new StringItem("", message + "\n"));
        // After inserting at index 0 the oldest entry is last, so a size of 51 drops it and 50
        // remain.
        if (instance.size() > 50) {
            instance.delete(instance.size() - 1);
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            ScreenNavigator.popScreen(this);
        }
    }
}
