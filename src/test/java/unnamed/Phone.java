package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import hu.allario.mobile.games.battleships.BattleShips;

/**
 * Test helper: runs the real MIDlet in MicroEmulator without a display and
 * acts as the player on it.
 */
public final class Phone {
    public static BattleShips start() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", BattleShips.class.getName()});
        for (int i = 0; i < 200 && (MIDletBridge.getCurrentMIDlet() == null || current() == null); i++) {
            Thread.sleep(50);
        }
        return (BattleShips) MIDletBridge.getCurrentMIDlet();
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Gives the command on the screen shown now. */
    public static void command(Command c) {
        display().commandAction(c, current());
    }

    public static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    /** Waits until a screen with the title is shown, and returns it. */
    public static Displayable waitFor(String title) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Displayable d = current();
            if (d != null && title.equals(d.getTitle())) {
                return d;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("expected screen '" + title + "', shown: " + (current() == null ? null : current().getTitle()));
    }
}
