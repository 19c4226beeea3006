/*
 * Shows each outgoing message on a form as concatenated decimal byte values instead of sending it,
 * and blocks the sender until the user presses OK. send waits on a shared lock object and
 * commandAction notifies it. The other Connection methods do nothing, getReady stays false and
 * getType reports 1.
 */
package hu.allario.mobile.connection.talk;

import hu.allario.mobile.connection.Connection;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import unnamed.GameCallbacks;
import unnamed.ScreenNavigator;

public final class Talk implements Connection, CommandListener  {

	private Form form;
	private StringItem display;
	private Command okCommand;
	private boolean ready;
	private Object lock;

	public Talk() {
		form = new Form("Talk");
		display = new StringItem("Sent:", "");
		okCommand = new Command("OK", Command.OK, 1);
		lock = new Object();
		form.append(display);
		form.addCommand(okCommand);
		form.setCommandListener(this);
	}

	public final void setManager(GameCallbacks manager) {}
	public final void connect() {}
	public final void restart(boolean fromExternal) {}
	public final boolean getReady() {
		return ready;
	}
	public final void send(byte[] bytes) {
		String s = "";
		for (int i = 0; i < bytes.length; ++i) {
			s = s + new Byte(bytes[i]).toString();
		}
		display.setText(s);
		ScreenNavigator.showScreen(form);
		// blocks until the user confirms
		synchronized (lock) {
			try {
				lock.wait();
			} catch (InterruptedException e) {}
		}
	}
	public final void close() {}
	public final void stop() {}
	public final int getType() {
		return 1;
	}
	public final void commandAction(Command command, Displayable screen) {
		if(command == okCommand) {
			synchronized (lock) {
				lock.notify();
			}
		}
	}

}
