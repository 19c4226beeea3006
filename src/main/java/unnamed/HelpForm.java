/*
 * Builds a titled form with an optional centred picture followed by one text item, whose text
 * replaceText swaps in place without rebuilding the form.
 */
package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

/**
 * A form with an optional picture and a text
 */
public final class HelpForm extends Form {
	public StringItem textItem = new StringItem("", "");

	public HelpForm(String title, Image image, String text) {
		super(title);
		if (image != null) {
			append(new ImageItem(null, image, ImageItem.LAYOUT_CENTER, ""));
		}
		textItem.setText(text);
		append(textItem);
	}

	public final void replaceText(String text) {
		textItem.setText(text);
	}
}
