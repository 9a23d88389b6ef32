package dorladex.dorladex;

import javax.swing.JTextArea;

/**
 * The screen of a TelnetPanel. Typed keys go to the remote side, which echoes them, so the
 * area is not edited locally; only a delete (char 127) is handled here.
 */
public class JMTextArea extends JTextArea {

	public JMTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		setEditable(false);
	}

	/**
	 * Deletes the last character shown.
	 */
	public void doDelete() {
		int len = getDocument().getLength();
		if (len > 0) {
			replaceRange("", len - 1, len);
			setCaretPosition(len - 1);
		}
	}
}
