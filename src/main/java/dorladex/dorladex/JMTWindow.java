package dorladex.dorladex;

import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The hidden window the Maintenance find box opens for a secret word: a greeting from the
 * makers of the application.
 */
class JMTWindow extends Frame {

	public JMTWindow() {
		super(Script.getApplicationName());
		setBackground(Script.getBackgroundColor());
		add("Center", new Label("Brought to you by the " + Script.getApplicationName() +
			" team.", Label.CENTER));
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		pack();
		setVisible(true);
	}
}
