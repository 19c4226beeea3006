package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import hu.allario.mobile.games.battleships.BattleShips;

/**
 * Test helper: runs the real MIDlet in MicroEmulator without a display and
 * acts as the player on it: commands by their labels, list items, keys.
 */
public final class Phone {
    public static BattleShips start() throws Exception {
        // With the system class loader, the MIDlet's classes are the test's own, so the
        // BattleShips cast and the shared statics work.
        Headless.main(new String[] {"--usesystemclassloader", BattleShips.class.getName()});
        // Waits up to 200 × 50 ms = 10 s for both a MIDlet and a shown screen.
        for (int i = 0; i < 200 && (MIDletBridge.getCurrentMIDlet() == null || current() == null); i++) {
            Thread.sleep(50);
        }
        return (BattleShips) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the game, gives OK on About and picks the game type. */
    public static BattleShips startGame(String type) throws Exception {
        BattleShips game = start();
        waitFor("About");
        press("OK");
        waitFor("Select game type");
        select(type);
        return game;
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    public static Vector commands(Displayable d) throws Exception {
        // Displayable has no public getter for its commands, hence the reflection.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(d);
    }

    public static Command find(String label) throws Exception {
        Vector v = commands(current());
        for (int i = 0; i < v.size(); i++) {
            if (((Command) v.elementAt(i)).getLabel().equals(label)) {
                return (Command) v.elementAt(i);
            }
        }
        return null;
    }

    /** Gives the command with this label on the screen shown now. */
    public static void press(String label) throws Exception {
        Command c = find(label);
        if (c == null) {
            throw new AssertionError("no command '" + label + "' on " + current().getTitle());
        }
        // The command goes through the display, so the screen's listener runs as for a real key.
        display().commandAction(c, current());
    }

    /** Picks the item of the list shown now. */
    public static void select(String item) throws Exception {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(item)) {
                // Implicit lists act on the selected item when SELECT_COMMAND arrives.
                list.setSelectedIndex(i, true);
                display().commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError("no item '" + item + "' on " + list.getTitle());
    }

    /** Presses the key of a game action (Canvas.UP, Canvas.FIRE...) on the canvas shown now. */
    public static void key(int gameAction, int times) throws Exception {
        int code = ((Canvas) current()).getKeyCode(gameAction);
        for (int i = 0; i < times; i++) {
            display().keyPressed(code);
            display().keyReleased(code);
        }
        Thread.sleep(30);
    }

    /** Moves the ship in hand from its start (5, 5) to x, y, turned as often as asked, and places it. */
    public static void place(int turns, int x, int y) throws Exception {
        // The keys move relative to (5, 5), so each ship must start there.
        key(Canvas.GAME_A, turns);
        key(x < 5 ? Canvas.LEFT : Canvas.RIGHT, Math.abs(x - 5));
        key(y < 5 ? Canvas.UP : Canvas.DOWN, Math.abs(y - 5));
        key(Canvas.FIRE, 1);
    }

    /** Places the six ships where they touch nowhere. */
    public static void placeFleet() throws Exception {
        place(0, 5, 5);
        place(1, 2, 3);
        place(0, 8, 0);
        place(0, 0, 7);
        place(0, 8, 8);
        place(0, 2, 8);
    }

    /** Gives Start on the placed fleet and picks the connection type. */
    public static void chooseConnection(String type) throws Exception {
        press("Start");
        waitFor("Select connection type");
        select(type);
    }

    /** Moves the cursor of the attack board to x, y and fires. */
    public static void fireAt(Board board, int x, int y) throws Exception {
        // Moves are relative to the board's current cursor, so this works from wherever the cursor
        // stands.
        key(x < board.cursorX ? Canvas.LEFT : Canvas.RIGHT, Math.abs(x - board.cursorX));
        key(y < board.cursorY ? Canvas.UP : Canvas.DOWN, Math.abs(y - board.cursorY));
        key(Canvas.FIRE, 1);
    }

    public static void waitUntil(String what, Condition c) throws Exception {
        // Waits up to 400 × 25 ms = 10 s, then names what is shown.
        for (int i = 0; i < 400; i++) {
            if (c.holds()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what + "; shown: " + describe(current()));
    }

    /** Reads one message as the game frames it: a length byte, then the message. */
    public static byte[] readFrame(java.io.DataInputStream in) throws java.io.IOException {
        // The length is read unsigned, from 0 to 255.
        byte[] msg = new byte[in.readUnsignedByte()];
        in.readFully(msg);
        return msg;
    }

    public static void sendFrame(java.io.OutputStream out, byte[] msg) throws java.io.IOException {
        // write(int) sends only the low eight bits, the one length byte readFrame reads back.
        out.write(msg.length);
        out.write(msg);
        out.flush();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits until a screen with the title is shown, and returns it. */
    public static Displayable waitFor(final String title) throws Exception {
        waitUntil("screen '" + title + "'", new Condition() {
            public boolean holds() {
                // Nothing may be shown yet, so current() is checked for null.
                return current() != null && title.equals(current().getTitle());
            }
        });
        return current();
    }

    public static void waitFor(final Displayable d) throws Exception {
        waitUntil(describe(d), new Condition() {
            public boolean holds() {
                return current() == d;
            }
        });
    }

    static String describe(Displayable d) {
        return d == null ? "nothing" : d.getClass().getSimpleName() + " '" + d.getTitle() + "'";
    }
}
