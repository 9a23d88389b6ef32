/*
 * A standalone AWT window that hosts a Tablet applet. It builds its title from the application
 * name and version strings, restores the saved window bounds from preferences or centres a default
 * size, then runs the applet's init and start and shows itself. close reverses this, calling sync,
 * stop and destroy, then disposes the window and exits the JVM.
 */
package dorladex.tablet;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;

import dorladex.dorladex.Patch;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.Script;

//===============
// TabletFrame
//===============
class TabletFrame extends Frame {
	//=======
	// data
	//=======
	private Tablet tablet;

	//==============
	// constructors
	//==============
	public TabletFrame(boolean console) {
		super(Script.getApplicationName() + " (" + Version.value + Patch.getVersion() + ")");

		setLayout(new BorderLayout());
		tablet = new Tablet(console);

		Preferences prefs = tablet.getPreferences();
		Rectangle rect = prefs.getWindowAttributes(getClass().getName());

		setBackground(Script.getBackgroundColor());

		// With no saved bounds the size is 470x340, shrunk to fit the screen, and centred, so a
		// 1024x768 screen gives x=277 and y=214.
		if (rect == null) {
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			int w = 470;
			int h = 340;
			if (screen.width < w) {
				w = screen.width;
			}
			if (screen.height < h) {
				h = screen.height;
			}
			int x = (screen.width - w) / 2;
			int y = (screen.height - h) / 2;
			setSize(w, h);
			setLocation(x, y);
		} else {
			setBounds(rect.x, rect.y, rect.width, rect.height);
		}

		add("Center", tablet);
		tablet.init();
		((Applet) tablet).start();
		addWindowListener(new TabletFrameCloser(this));
		setVisible(true);
		toFront();
	}
	//=================
	// frame management
	//=================
	public boolean close() {
		tablet.sync();
		((Applet) tablet).stop();
		((Applet) tablet).destroy();
		setVisible(false);
		dispose();
		System.exit(0);
		return true;
	}
}
