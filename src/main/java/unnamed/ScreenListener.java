/*
 * A CommandListener under another name that adds no methods.
 */
package unnamed;

import javax.microedition.lcdui.CommandListener;

public interface ScreenListener extends CommandListener {}
