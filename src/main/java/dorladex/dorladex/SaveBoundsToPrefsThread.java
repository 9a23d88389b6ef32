package dorladex.dorladex;

import java.awt.Rectangle;

/**
 * Stores a JMFrame's new bounds in the preferences a moment after a move or resize, so a drag
 * writes once. Bounds set meanwhile replace frame.rectToSave and are picked up here.
 */
class SaveBoundsToPrefsThread extends Thread {
	static final long DELAY = 500;
	private JMFrame frame;
	private Preferences prefs;

	public SaveBoundsToPrefsThread(JMFrame frame, Preferences prefs) {
		super("SaveBoundsToPrefs");
		this.frame = frame;
		this.prefs = prefs;
	}

	public void run() {
		try {
			sleep(DELAY);
		} catch (InterruptedException e) {
		}
		Rectangle rect;
		synchronized (frame) {
			rect = frame.rectToSave;
			frame.rectToSave = null;
		}
		// the getter only reads the suffix; the setter would allocate a new one (ScriptWindow)
		if (rect != null)
			prefs.setWindowAttributes(frame.getClass().getName() +
				frame.getWindowAttribNameSuffix(), rect);
	}
}
