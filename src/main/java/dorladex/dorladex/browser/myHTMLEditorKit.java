package dorladex.dorladex.browser;

import javax.swing.text.html.HTMLEditorKit;

/**
 * The HTML editor kit of the help panes and JLinkLabel; link activation comes from
 * HTMLEditorKit's own link controller.
 */
public class myHTMLEditorKit extends HTMLEditorKit {
	public myHTMLEditorKit() {
		super();
	}
}
