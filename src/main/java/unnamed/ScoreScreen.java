/*
 * Shows scores kept in the RMS record store "scores", where each record is an int score followed
 * by a UTF name. compare sorts the records: ascending score for a toplist and descending for a
 * high-score view. promptName opens a name box, and its OK saves the record, reloads the sorted
 * list with the new entry highlighted and returns to this form. Reset asks for confirmation before
 * deleting the whole store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final public class ScoreScreen
        extends Form
        implements RecordComparator, CommandListener {

    private RecordStore store = null;
    private Command resetCommand = new Command("Reset", Command.SCREEN, 1);
    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Form confirmForm;
    private Command yesCommand, noCommand;
    private TextBox nameBox;
    private Command okCommand;
    private int pendingScore;
    private boolean toplist;
    private String lastName;
    private boolean empty = true;

    /**
     * Builds a Score screen
     *
     * @param toplist true to show as toplist, false to show as high score
     */
    public ScoreScreen(boolean toplist) {
        super("");
        setTitle(toplist ? "Toplist" : "High Score");
        this.toplist = toplist;
        this.addCommand(backCommand);
        this.addCommand(resetCommand);
        this.setCommandListener(this);
    }

    public final int compare(byte[] rec1, byte[] rec2) {
        int p1 = 0, p2 = 0;
        ByteArrayInputStream baos1 = new ByteArrayInputStream(rec1);
        DataInputStream dos1 = new DataInputStream(baos1);
        ByteArrayInputStream baos2 = new ByteArrayInputStream(rec2);
        DataInputStream dos2 = new DataInputStream(baos2);

        try {
            // If reading fails, the score stays 0. With p1 50 and p2 80, a toplist puts rec1 first
            // and a high-score view puts it after rec2.
            p1 = dos1.readInt();
            p2 = dos2.readInt();
        } catch (IOException e) {
            LogForm.log(e.toString());
        }
        if (p1 < p2) {
            return (toplist ? RecordComparator.PRECEDES :
                    RecordComparator.FOLLOWS);
        } else if (p1 > p2) {
            return (toplist ? RecordComparator.FOLLOWS :
                    RecordComparator.PRECEDES);
        }
        return (RecordComparator.EQUIVALENT);
    }

    public final void promptName(int score) {
        this.pendingScore = score;
        if (nameBox == null) {
            // The box is built once, on first use, and limits names to 10 characters; pendingScore
            // is kept so fillList can highlight the new entry.
            nameBox = new TextBox("Enter your name", null, 10, TextField.ANY);
            okCommand = new Command("Ok", Command.OK, 1);
            nameBox.addCommand(okCommand);
            nameBox.setCommandListener(this);
        }
        ScreenNavigator.showScreen(nameBox);
    }

    private void saveScore(int score, String player) {
        lastName = player;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeInt(score);
            dos.writeUTF(player);
        } catch (IOException e) {
            LogForm.log(e.toString());
        }
        byte[] data = baos.toByteArray();

        try {
            // Opening with create set to true makes the store on the first save.
            store = RecordStore.openRecordStore("scores", true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            LogForm.log(e.toString());
        }
    }

    private void fillList(RecordEnumeration enumeration) {
        boolean doBold = false;
        int maxElems = size();
        // Deleting item 0 size() times empties the form.
        for (int i = 0; i < maxElems; i++) {
            delete(0);
        }
        try {
            empty = true;
            while (enumeration.hasNextElement()) {
                empty = false;
                ByteArrayInputStream bais =
                        new ByteArrayInputStream(store.getRecord(enumeration.
                        nextRecordId()));
                DataInputStream dis = new DataInputStream(bais);
                try {
                    int score = dis.readInt();
                    String player = dis.readUTF();
                    // Only the first record matching both the last saved name and the pending
                    // score gets the "* " prefix.
                    if (lastName != null && lastName.equals(player) &&
                            pendingScore == score &&
                            doBold == false) {
                        doBold = true;
                        player = "* " + player;
                    }
                    append(player + " = " + score + "\n");
                } catch (EOFException e) {
                    LogForm.log(e.toString());
                }
            }
        } catch (RecordStoreException e) {
            LogForm.log(e.toString());
        } catch (IOException e) {
            LogForm.log(e.toString());
        }
        // Reset is offered only when at least one record was listed.
        if (empty) {
            removeCommand(resetCommand);
        } else {
            addCommand(resetCommand);
        }
    }

    public final void loadScores() {
        try {
            store = RecordStore.openRecordStore("scores", true);
            // No filter is used, this object is the comparator and the enumeration is kept
            // updated; fillList reads records through store, so it must finish before the store is
            // closed.
            fillList(store.enumerateRecords(null, this, true));
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            LogForm.log(e.toString());
        }
    }

    private void clearScores() {
        try {
            // A failed delete is only logged; the form is cleared and Reset removed either way.
            RecordStore.deleteRecordStore("scores");
        } catch (RecordStoreException e) {
            LogForm.log(e.toString());
        }
        removeCommand(resetCommand);
        empty = true;
        int maxElems = size();
        for (int i = 0; i < maxElems; i++) {
            delete(0);
        }
    }

    final public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            ScreenNavigator.popScreen(this);
        } else if (c == okCommand) {
            // Saves the entry, then reloads so it appears in sorted order before this form is
            // shown.
            saveScore(pendingScore, nameBox.getString());
            loadScores();
            ScreenNavigator.popScreen(nameBox);
            ScreenNavigator.showScreen(ScoreScreen.this);
        } else if (c == resetCommand) {
            // The confirmation form and its commands are created once and reused.
            if (confirmForm == null) {
                confirmForm = new Form("");
                confirmForm.append("Do you really want to reset toplist?");
                yesCommand = new Command("Yes", Command.OK, 2);
                noCommand = new Command("No", Command.CANCEL, 1);
                confirmForm.addCommand(yesCommand);
                confirmForm.addCommand(noCommand);
                confirmForm.setCommandListener(this);
            }
            ScreenNavigator.showScreen(confirmForm);
        } else if (c == yesCommand) {
            clearScores();
            ScreenNavigator.popScreen(confirmForm);
            ScreenNavigator.showScreen(ScoreScreen.this);
        } else if (c == noCommand) {
            ScreenNavigator.popScreen(confirmForm);
            ScreenNavigator.showScreen(ScoreScreen.this);
        }
    }
}
