/*
 * Keeps named string settings. setDefault registers keys in order with their defaults, and get
 * loads saved values from the record store on first use and falls back to the default. The form
 * shows one text field per registered key, so keys must be registered before it is built. Save
 * copies field texts into the values by index and writes the whole set as a single record; both
 * Save and Back then pop the form.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Named settings with default values, kept in a record store; the form edits
 * one field for each setting
 */
public final class Settings extends Form implements CommandListener {
	public static Vector keys = new Vector();
	public static Hashtable defaults = new Hashtable();
	/**
	 * Null until the first get; load then fills it, leaving it empty if the store cannot be read.
	 */
	public static Hashtable values = null;

	public Command saveCommand = new Command("Save", Command.OK, 1);
	public Command backCommand = new Command("Back", Command.BACK, 1);
	public TextField[] fields;

	public Settings() {
		super("Settings");
		fields = new TextField[keys.size()];
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.elementAt(i);
			fields[i] = new TextField(key + ":", get(key), 64, TextField.ANY);
			append(fields[i]);
		}
		addCommand(saveCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public static void setDefault(String key, String value) {
		if (!keys.contains(key)) {
			keys.addElement(key);
		}
		defaults.put(key, value);
	}

	public static String get(String key) {
		if (values == null) {
			load();
		}
		String value = (String) values.get(key);
		// A saved value wins over the default; a key never registered or saved gives null.
		return value != null ? value : (String) defaults.get(key);
	}

	public static int getInt(String key) {
		return Integer.parseInt(get(key));
	}

	private static void load() {
		values = new Hashtable();
		try {
			RecordStore store = RecordStore.openRecordStore("settings", true);
			if (store.getNumRecords() > 0) {
				// Only record 1 is read: an int count, then that many key/value UTF pairs, e.g. 2,
				// "a", "1", "b", "2".
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				int count = dis.readInt();
				for (int i = 0; i < count; i++) {
					values.put(dis.readUTF(), dis.readUTF());
				}
			}
			store.closeRecordStore();
		} catch (RecordStoreException ex) {
			LogForm.log(ex.toString());
		} catch (IOException ex) {
			LogForm.log(ex.toString());
		}
	}

	private static void save() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(keys.size());
			for (int i = 0; i < keys.size(); i++) {
				dos.writeUTF((String) keys.elementAt(i));
				// Goes through get, so a key with no saved value is written with its default.
				dos.writeUTF(get((String) keys.elementAt(i)));
			}
			byte[] data = baos.toByteArray();
			RecordStore store = RecordStore.openRecordStore("settings", true);
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException ex) {
			LogForm.log(ex.toString());
		} catch (IOException ex) {
			LogForm.log(ex.toString());
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (c == saveCommand) {
			for (int i = 0; i < fields.length; i++) {
				// Indexes line up because the fields were built from keys in the same order;
				// values is already loaded, since the constructor called get for each key.
				values.put(keys.elementAt(i), fields[i].getString());
			}
			save();
		}
		ScreenNavigator.popScreen(this);
	}
}
