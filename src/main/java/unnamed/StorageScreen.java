/*
 * Lists fleets saved in the record store named "storage" and lets the player load, overwrite, add
 * or delete them. The list shows record ids as text, so each action parses the selected entry back
 * into an id. In save mode, a first "new slot" entry stands for a new record. setLoadMode and
 * setSaveData switch the mode and rebuild the list. noSavedFleets tracks whether any record exists
 * and calls game.updateSetupCommands when a refresh or save changes it. Deletion goes through a
 * confirmation form that shares this listener.
 */
package unnamed;

import hu.allario.mobile.games.battleships.BattleShips;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class StorageScreen extends List implements CommandListener {
    private RecordStore recordStore = null;
    private Command deleteCommand = new Command("Delete", Command.SCREEN, 2);
    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Command loadCommand = new Command("Load", Command.SCREEN, 1);
    private Command saveCommand = new Command("Save", Command.SCREEN, 1);
    private Form confirmForm;

    private Command yesCommand;

    private Command noCommand;

    private BattleShips game;

    /**
     * Chooses between showing the Load command and showing the Save command with the new slot
     * entry.
     */
    private boolean loadMode = true;

    /**
     * Bytes written by the next save. setSaveData sets them before save mode is shown.
     */
    private byte[] dataToStore;
    /**
     * Starts true, so the first refresh that finds records reports the change to the game.
     */
    public boolean noSavedFleets = true;

    public StorageScreen(BattleShips game) {
        super("Storage", Choice.EXCLUSIVE);
        this.game = game;
        addCommand(backCommand);
        setCommandListener(this);
        refreshList();
    }

    public final void setLoadMode() {
        loadMode = true;
        refreshList();
    }

    /**
     * Deletes index 0 repeatedly, using the size taken beforehand, because each deletion shifts
     * the rest down. All three commands are removed and the right ones added back, so none appears
     * twice.
     */
    private void refreshList() {
        int size = size();
        for (int i = 0; i < size; i++) {
            delete(0);
        }
        removeCommand(loadCommand);
        removeCommand(saveCommand);
        removeCommand(deleteCommand);
        if(loadMode) {
            addCommand(loadCommand);
        } else {
            addCommand(saveCommand);
            append("new slot", null);
        }
        try {
            recordStore = RecordStore.openRecordStore("storage", true);
            RecordEnumeration re;
            // The first hasNextElement only checks and does not advance, so the loop below still
            // sees every record. Delete is offered only when records exist, and Load is taken away
            // when none do.
            if ((re = recordStore.enumerateRecords(null, null, false))
                    .hasNextElement()) {
                addCommand(deleteCommand);
                if (noSavedFleets) {
                    noSavedFleets = false;
                    game.updateSetupCommands();
                }
            } else {
                removeCommand(loadCommand);
                if (!noSavedFleets) {
                    noSavedFleets = true;
                    game.updateSetupCommands();
                }
            }
            // The enumeration has no comparator, so the ids appear in whatever order the record
            // store returns them.
            while (re.hasNextElement()) {
                append("" + re.nextRecordId(), null);
            }
            recordStore.closeRecordStore();
        } catch (RecordStoreException rse) {
            LogForm.log(rse.toString());
        }
    }

    public final void setSaveData(byte[] data) {
        dataToStore = data;
        loadMode = false;
        refreshList();
    }

    /**
     * An id of -1, which is what the new slot entry parses to, adds a new record. Any other id
     * overwrites that record.
     */
    private void saveRecord(int recordID) {
        try {
            recordStore = RecordStore.openRecordStore("storage", true);
            if (recordID == -1) {
                recordStore.addRecord(dataToStore, 0, dataToStore.length);
            } else {
                recordStore.setRecord(recordID, dataToStore, 0, dataToStore.length);
            }
            recordStore.closeRecordStore();
            if (noSavedFleets) {
                noSavedFleets = false;
                game.updateSetupCommands();
            }
        } catch (RecordStoreException rse) {
            LogForm.log(rse.toString());
        }
    }

    /**
     * Passes the stored bytes to the game as a board.
     */
    private void loadRecord(int recordID) {
        try {
            recordStore = RecordStore.openRecordStore("storage", true);
            game.receiveBoard(recordStore.getRecord(recordID));
            recordStore.closeRecordStore();
        } catch (RecordStoreException rse) {
            LogForm.log(rse.toString());
        }
    }

    /**
     * An id of -1, from an entry that did not parse, deletes nothing and returns at once.
     * Otherwise the list is rebuilt, which also updates noSavedFleets and the commands.
     */
    private void deleteRecord(int recordID) {
        if (recordID == -1) {
            return;
        }
        try {
            recordStore = RecordStore.openRecordStore("storage", true);
            recordStore.deleteRecord(recordID);
            recordStore.closeRecordStore();
        } catch (RecordStoreException rse) {
            LogForm.log(rse.toString());
        }
        refreshList();
    }

    public final void commandAction(Command c, Displayable d){
        if (c == backCommand) {
            ScreenNavigator.popScreen(this);
        } else if (c == deleteCommand) {
            // The form is built once and reused. Its Yes and No commands come back to this same
            // listener.
            if (confirmForm == null) {
                confirmForm = new Form("");
                confirmForm.append("Do you really want to delete the record?");
                yesCommand = new Command("Yes", Command.OK, 1);
                noCommand = new Command("No", Command.CANCEL, 1);
                confirmForm.addCommand(yesCommand);
                confirmForm.addCommand(noCommand);
                confirmForm.setCommandListener(this);
            }
            ScreenNavigator.showScreen(confirmForm);
        } else if (c == yesCommand) {
            int id = -1;
            try {
                id = Integer.parseInt(getString(getSelectedIndex()));
            } catch (NumberFormatException e) {
            }
            deleteRecord(id);
            game.updateSetupCommands();
            ScreenNavigator.popScreen(confirmForm);
            // Showing this list again after the form is removed puts the list back on top of the
            // navigator stack.
            ScreenNavigator.showScreen(this);
        } else if (c == noCommand) {
            ScreenNavigator.popScreen(confirmForm);
            ScreenNavigator.showScreen(this);
        } else if (c == loadCommand) {
            // Load mode has no new slot entry, so the selected text is parsed directly.
            loadRecord(Integer.parseInt(getString(getSelectedIndex())));
            ScreenNavigator.popScreen(this);
        } else if (c == saveCommand) {
            // the "new slot" entry does not parse and leads to a new record
            int id = -1;
            try {
                id = Integer.parseInt(getString(getSelectedIndex()));
            } catch (NumberFormatException e) {
            }
            saveRecord(id);
            game.updateSetupCommands();
            ScreenNavigator.popScreen(this);
        }
    }
}
