/*
 * Bluetooth client screen: a Search press starts device discovery, BTClient appends each found
 * device through addDevice and then reports through onSearchResult. A successful search clears the
 * list and looks for games on a separate thread. Each game is appended through addOpponent, and
 * showIdleStatus marks the rows as selectable opponents. Selecting a row connects by its index.
 * The Search command is taken away while a search runs and put back when it ends.
 */
package unnamed;

import hu.allario.mobile.connection.bluetooth.BTClient;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Bluetooth client screen: searches the devices, then the games on them,
 * and connects to the selected opponent
 */
public final class DeviceSearchForm extends List implements CommandListener {
	public BTClient btClient;
	public Command searchCommand = new Command("Search", Command.SCREEN, 1);
	public Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
	// the list holds the opponents found, in the order of BTClient's services
	public boolean opponentsListed = false;

	public DeviceSearchForm() {
		super("Bluetooth client", List.IMPLICIT);
		addCommand(searchCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	/**
	 * Clears the opponent flag before the rows go, so a selection made before the next search
	 * finishes is ignored.
	 */
	public final void refreshSelection() {
		opponentsListed = false;
		deleteAll();
		setTitle("Bluetooth client");
		addCommand(searchCommand);
	}

	public final void addDevice(String address, String name) {
		append("Device: " + (name != null ? name : address), null);
	}

	public final void onSearchResult(boolean success) {
		if (!success) {
			setTitle("No devices in range");
			addCommand(searchCommand);
			return;
		}
		// The device rows are removed here, so the row indexes later match only the opponents
		// found.
		deleteAll();
		setTitle("Searching games...");
		new Thread() {
			public void run() {
				btClient.searchServices();
			}
		}.start();
	}

	public final void showIdleStatus() {
		opponentsListed = true;
		setTitle(size() > 0 ? "Select opponent" : "No games found");
		addCommand(searchCommand);
	}

	public final void addOpponent(String address, String name) {
		append(name != null ? name : address, null);
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == searchCommand) {
			refreshSelection();
			// Search is removed for the length of the search. onSearchResult(false),
			// showIdleStatus or refreshSelection adds it back.
			removeCommand(searchCommand);
			setTitle("Searching devices...");
			// If discovery cannot start, the screen shows the same title as a search that found
			// nothing.
			if (!btClient.startDiscovery()) {
				onSearchResult(false);
			}
		} else if (c == List.SELECT_COMMAND && opponentsListed && getSelectedIndex() != -1) {
			// The row index goes to BTClient unchanged. This works only because, once
			// opponentsListed is set, the rows hold just the opponents, in service order.
			if (btClient.connect(getSelectedIndex())) {
				ScreenNavigator.popScreen(this);
				btClient.callback.startGame();
			} else {
				setTitle("Cannot connect");
			}
		} else if (c == cancelCommand) {
			btClient.cancelDiscovery();
			ScreenNavigator.popScreen(this);
			btClient.callback.onConnectionCancelled();
		}
	}
}
