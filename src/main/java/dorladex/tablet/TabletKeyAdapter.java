/*
 * A key listener for a Tablet that maps function keys to diagnostic and utility actions. F2
 * reports free and total heap, F5 opens the debug-level dialog, F7 runs the preferences link, F8
 * shows the console window, and F11 shows the about box. F12 reports the thread count, and F6
 * files a support report only when a tech-support address is set. Other keys are ignored.
 */
package dorladex.tablet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import dorladex.dorladex.ConsolePrintStream;
import dorladex.dorladex.Debug;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.Script;
import dorladex.dorladex.Support;

//===================
// TabletKeyAdapter
//===================
final class TabletKeyAdapter extends KeyAdapter {
	//=======
	// data
	//=======
	private final Tablet tablet;

	//==============
	// constructors
	//==============
	TabletKeyAdapter(Tablet tablet) {
		this.tablet = tablet;
	}

	//=====================================
	// KeyAdapter methods we implement/use
	//=====================================
	public void keyPressed(KeyEvent ke) {
		int keyCode = ke.getKeyCode();
		switch (keyCode) {
			case KeyEvent.VK_F2:
				Debug.report(
					"FLOW",
					9,
					"Free: "
						+ Runtime.getRuntime().freeMemory()
						+ ", Total: "
						+ Runtime.getRuntime().totalMemory());
				break;

			case KeyEvent.VK_F5:
				Preferences prefs = tablet.getPreferences();
				Debug.userSetDebugLevelsDialog(tablet.frame, prefs);
				break;

			case KeyEvent.VK_F7:
				Preferences pref = tablet.getPreferences();
				pref.doLink(tablet, true);
				break;

			case KeyEvent.VK_F8:
				ConsolePrintStream.showConsoleWindow();
				break;

			case KeyEvent.VK_F11:
				OEMInfo.doAbout(Script.getCodeBase(tablet, true));
				break;

			case KeyEvent.VK_F12:
				// activeCount is only an estimate, and ThreadGroup.list prints the group's threads
				// to standard output.
				Debug.report(
					"FLOW",
					9,
					Thread.currentThread().getThreadGroup().activeCount()
						+ " threads currently exist.");
				Thread.currentThread().getThreadGroup().list();
				break;

			case KeyEvent.VK_F6:
				if (OEMInfo.getTechSupportAddress() != null) {
					Support.doReport(null, tablet, getClass().getName());
				}
				break;
		}
	}
}
