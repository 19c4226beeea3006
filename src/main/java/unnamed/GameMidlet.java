/*
 * Base midlet for the game. On first start it hands itself to ScreenNavigator and shows the main
 * form. Commands are matched by identity: OK on the main form pops it and calls the subclass hook,
 * Help pushes the help form (whose OK pops it again), and Settings pushes a fresh settings form.
 * Subclasses create mainScreen and helpScreen and call initScreens to attach the commands and this
 * listener.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Midlet with the about (main) and help screens, exit and settings
 */
public abstract class GameMidlet extends MIDlet implements CommandListener {
	public Command exitCmd = new Command("Exit", Command.EXIT, 1);
	public Command okCmd = new Command("OK", Command.OK, 1);
	public Command helpCmd = new Command("Help", Command.HELP, 1);
	public Command settingsCommand = new Command("Settings", Command.SCREEN, 15);

	public HelpForm mainScreen;
	public HelpForm helpScreen;

	/**
	 * Makes startApp set up the display only once, so a resume after pauseApp keeps the current
	 * screen.
	 */
	private boolean started = false;

	public void initScreens() {
		mainScreen.addCommand(okCmd);
		mainScreen.addCommand(helpCmd);
		mainScreen.addCommand(exitCmd);
		mainScreen.setCommandListener(this);
		helpScreen.addCommand(okCmd);
		helpScreen.setCommandListener(this);
	}

	public void startApp() {
		if (!started) {
			started = true;
			ScreenNavigator.initDisplay(this);
			ScreenNavigator.showScreen(mainScreen);
		}
	}

	public void pauseApp() {
	}

	public abstract void onOkPressed();

	public void commandAction(Command c, Displayable d) {
		if (c == okCmd && d == mainScreen) {
			ScreenNavigator.popScreen(mainScreen);
			onOkPressed();
		} else if (c == okCmd && d == helpScreen) {
			ScreenNavigator.popScreen(helpScreen);
		} else if (c == helpCmd) {
			ScreenNavigator.showScreen(helpScreen);
		} else if (c == exitCmd) {
			destroyApp(true);
		} else if (c == settingsCommand) {
			ScreenNavigator.showScreen(new Settings());
		}
	}

	public abstract void destroyApp(boolean unconditional);

	/**
	 * Takes the answered form off the screen; subclasses act on the answer.
	 */
	public boolean onAlertResult(boolean result, ConfirmForm form) {
		ScreenNavigator.popScreen(form);
		return false;
	}

	public boolean isDonationEnabled() {
		return SettingsStore.loadSetting();
	}
}
