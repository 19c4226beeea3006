/*
 * Canvas whose paint draws nothing, leaving the display blank.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class EmptyCanvas extends Canvas
{
    public final void paint( Graphics g )
    {
    }
}
