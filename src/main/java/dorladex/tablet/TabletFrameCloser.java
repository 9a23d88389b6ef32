/*
 * A window listener that sends a window-closing request on to TabletFrame.close, which shuts the
 * tablet down and exits the process.
 */
package dorladex.tablet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//===================
// TabletFrameCloser
//===================
final class TabletFrameCloser extends WindowAdapter {
	//=======
	// data
	//=======
	private final TabletFrame frame;

	//==============
	// constructors
	//==============
	TabletFrameCloser(TabletFrame frame) {
		this.frame = frame;
	}
	//========================
	// WindowAdapter interface
	//========================
	public void windowClosing(WindowEvent e) {
		frame.close();
	}
}
