package dorladex.tablet;

import java.awt.Frame;
import java.io.File;

import unnamed.EZWebCon;

/**
 * Starting the program and picking servers, for the main window's tests.
 */
public class TabletKit {

	/** The class directory, as the launcher passes it on the command line. */
	public static File classes() throws Exception {
		return new File(Tablet.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	/** Starts the program as the launcher does; returns the Tablet of its (last opened) main window. */
	public static Tablet start() throws Exception {
		EZWebCon.main(new String[] {classes().getPath()});
		Frame[] fs = Frame.getFrames();
		for (int i = fs.length - 1; i >= 0; i--)
			if (fs[i] instanceof TabletFrame && fs[i].isShowing())
				return (Tablet)((TabletFrame)fs[i]).getComponent(0);
		throw new AssertionError("no main window");
	}

	/** Selects the server's cell in the current view, as a click on it does (on the event thread). */
	public static void select(Tablet tablet, String name) {
		ServerListModel m = tablet.currentModel;
		for (int r = 0; r < m.getRowCount(); r++)
			for (int c = 0; c < m.getColumnCount(); c++)
				if (m.getServerAt(r, c) != null && name.equals(m.getServerAt(r, c).getName()))
					tablet.currentView.changeSelection(r, c, false, false);
	}
}
