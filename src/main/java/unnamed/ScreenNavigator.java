/*
 * Keeps a stack of displayed screens so that hiding one returns to the screen shown before it.
 * initDisplay must run before showScreen, popScreen or getBestImageSize.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class ScreenNavigator {
    public static Stack screenStack = new Stack();
    public static Display display;

    public static void initDisplay(MIDlet m) {
        display = Display.getDisplay(m);
    }

    /**
     * Removing the screen first keeps it on the stack at most once, moving it to the top.
     */
    public static void showScreen(Displayable toShow) {
        screenStack.removeElement(toShow);
        screenStack.push(toShow);
        display.setCurrent(toShow);
    }

    /**
     * The screen may be anywhere in the stack. If the stack ends up empty, the display is left as
     * it is.
     */
    public static void popScreen(Displayable toHide) {
        screenStack.removeElement(toHide);
        if (!screenStack.empty()) {
            Displayable toShow = (Displayable)(screenStack.peek());
            display.setCurrent(toShow);
        }
    }

    /**
     * Returns the smaller of the best height and width for image type s, giving one square size.
     */
    public static int getBestImageSize(int s) {
        return Math.min(display.getBestImageHeight(s),
                        display.getBestImageWidth(s));
    }
}
