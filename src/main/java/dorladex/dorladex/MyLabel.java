package dorladex.dorladex;

import java.awt.Label;

/**
 * The status line of LinkWindow and HelpBrowserWindow: a plain Label.
 */
public class MyLabel extends Label {
	public MyLabel(String text, int alignment) {
		super(text, alignment);
	}
}
