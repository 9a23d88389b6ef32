package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
* Frame (window class) that uses the script's background color and can
* save its bounds in the preferences.
*/
public abstract class JMFrame extends Frame implements ActionListener,
						TracksIfFrontMost, HyperlinkListener {

	// Constants:
		/** Debug flag */
	private final boolean DEBUG = false;

	// Fields:
		/** The rectangle to save as attributes. */
	protected Rectangle rectToSave = null;
		/** Reference to the current script */
	protected Script script;
		/** Reference to our Preferences object */
	protected Preferences prefs;
		/** Reference to the creating application */
	protected LauncherInterface app;
		/** Flag set true if this frame is the active window */
	protected boolean isFront;
		/** Reference to our event handler */
	protected KeyHandling keyHandler;

	// Methods:
	/**
	* Construct saving bounds.
	*/
	public JMFrame(Script script, LauncherInterface app, String title,
					int defWidth, int defHeight) {
		// Passing true means bounds are loaded from, and saved to, the preferences.
		this(script, app, title, defWidth, defHeight, true);
	}
	/**
	* Construct, with or without saving bounds.
	*/
	public JMFrame(Script script, LauncherInterface app, String title,
					int defWidth, int defHeight, boolean havePrefs) {
		super(title);
		this.script = script;
		this.app = app;
		Rectangle rect;
		// havePrefs only controls the initial load; handleMoveResize later fetches prefs from app
		// anyway.
		if (havePrefs && app != null) {
			prefs = app.getPreferences();
			rect = loadBoundsFromPrefs();
		} else {
			prefs = null;
			rect = null;
		}

		setBackground(Script.getBackgroundColor());
		if (rect == null) {
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			int w = defWidth;
			int h = defHeight;
			if (screen.width < w) {
				w = screen.width;
			}
			if (screen.height < h) {
				h = screen.height;
			}
			int x = (screen.width - w) / 2;
			int y = (screen.height - h) / 2;
			setSize(w, h);
			setLocation(x,y);
		} else {
			// Frame bounds are stored in absolute screen coordinates, unlike JMDialog's
			// parent-relative ones.
			setBounds(rect.x, rect.y, rect.width, rect.height);
		}

		// These masks make the process*Event overrides run without any registered listeners.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK |
						AWTEvent.COMPONENT_EVENT_MASK |
						AWTEvent.CONTAINER_EVENT_MASK);
		keyHandler = new KeyHandling(this);
		addKeyListener(keyHandler);
	}
	/**
	* Called when a button or link label fires an action.
	*/
	public void actionPerformed(ActionEvent evt) {
		debug("actionPerformed: " + evt);
		Object target = evt.getSource();
		if(	(target instanceof IconButton) ||
			(target instanceof Button)) {
			buttonClicked(target, evt.getActionCommand());
		} else if((target instanceof LinkLabel)){
			linkClicked(target, evt.getActionCommand());
		}
	}
	/**
	* A button or icon button on this window notifies us of click here.
	*/
	public void buttonClicked(Object target, String name) {
	}
	/**
	* Called when the user closes the window.
	*/
	protected abstract boolean close();
	/**
	* Add this as an action listener for any new Button or IconButton.
	*/
	void componentAdded(Component child) {
		debug("componentAdded: " + child);
		if (child instanceof Button) {
			((Button)child).addActionListener(this);
		} else if (child instanceof IconButton) {
			((IconButton)child).addActionListener(this);
		} else if (child instanceof LinkLabel) {
			((LinkLabel)child).addActionListener(this);
		} else if (child instanceof JLinkLabel) {
			((JLinkLabel)child).addHyperlinkListener(this);
		} else if (child instanceof java.awt.Container &&
						!(child instanceof ScriptPanel)) {
			java.awt.Container container = (java.awt.Container)child;
			container.addContainerListener(new ContainerAdapter() {
				public void componentAdded(ContainerEvent evt) {
					JMFrame.this.componentAdded(evt.getChild());
				}
			});
			Component[] compList = container.getComponents();
			for (int i = 0; i < compList.length; i++) {
				componentAdded(compList[i]);
			}
		}
		child.addKeyListener(keyHandler);
	}
	private void debug(String s) {
	}
	/**
	* Called from the KeyListener when user presses Escape.
	* Subclasses may override.
	*/
	protected void escapeKeyTyped() {
	}
	/**
	* Returns a string to use on obtaining window attributes to
	* distinguish different windows. The simplest instance of this
	* is "", which means that you are saving size/posn for the
	* frame.
	*/
	protected String getWindowAttribNameSuffix() {
		return "";
	}
	/**
	* Called in the keyboard event handler when required.
	*/
	protected void handleActionKey(int keyCode) {
		debug("handleActionKey: " + keyCode);
		switch (keyCode) {
			case KeyEvent.VK_F2:	// Print Memory Usage.
				Debug.report("FLOW", 9, "Free: " + Runtime.getRuntime().freeMemory() +
							", Total: " + Runtime.getRuntime().totalMemory());
				break;
			case KeyEvent.VK_F12:	// F12: Has request threadgroup info
				Debug.report("FLOW", 9, Thread.currentThread().getThreadGroup().activeCount() + " threads currently exist.");
				Thread.currentThread().getThreadGroup().list();
				break;
			case KeyEvent.VK_F11:	// F11: Has about box function.
				OEMInfo.doAbout(Script.getCodeBase(app, true));
				break;
			case KeyEvent.VK_F8:	// F8: View console window function
				ConsolePrintStream.showConsoleWindow();
				break;
			case KeyEvent.VK_F7:
				if (app != null) {
					// prefs is null when built with havePrefs false, so it is fetched on demand.
					if (prefs == null) {
						prefs = app.getPreferences();
					}
					if (prefs != null) {
						prefs.doLink(app, true);
					}
				}
				break;
			case KeyEvent.VK_F6:	// F6: Report problem function.
				if (OEMInfo.getTechSupportAddress() != null) {
					Support.doReport(script, app, this.getClass().getName());
				}
				break;
			case KeyEvent.VK_F5: 	// F5: Set debug levels function.
				// prefs may still be null here if app is null or returns none.
				if (prefs == null && app != null) {
					prefs = app.getPreferences();
				}
				Debug.userSetDebugLevelsDialog(this, prefs);
				break;
			default:	;
		}
	}
	/**
	* Handles both move and resize actions.
	*/
	private void handleMoveResize() {
		// Saving happens whenever app exists, even if the frame was built with havePrefs false.
		if (app != null) {
			if (prefs == null) {
				prefs = app.getPreferences();
			}
			if (prefs != null) {
				int x = getLocation().x;
				int y = getLocation().y;
				int w = getSize().width;
				int h = getSize().height;
				// Only save to prefs if the frame's rect is on some screen.
				if (isOnScreen(x, y, w, h)) {
					Rectangle rect = new Rectangle(x, y, w, h);
					saveBoundsToPrefs(rect);
				}
			}
		}
	}
	/**
	* This method is called when a HTML hyperlink description is clicked.
	* Shows the help for the link description.
	*/
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() ==
					 javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
			script.showHelp(e.getDescription());
		}
	}
	/**
	* Called by front mostness tracker
	*/
	public boolean isFrontMost() {
		return isFront;
	}
	/**
	* True if x, y, w and h are within the screen region.
	*/
	public static boolean isOnScreen(int x, int y, int w, int h) {
			// Get screen dimension:
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int x2 = x+w;
		int y2 = y+h;
			// Left edge is too far right:
		if (x > screen.width) {
			return false;
		}
			// Right edge is too far left:
		if (x2 < 0) {
			return false;
		}
		 	// Top edge is too far down:
		if (y > screen.height) {
			return false;
		}
		 	// Bottom edge is too far up:
		if (y2 < 0) {
			return false;
		}
		// Rect must be on screen.
		return true;
	}
	/**
	* This method is called when a link label is clicked. It can be
	* overridden to handle the link.
	*/
	public void linkClicked(Object target, String tag) {
	}
	/**
	* Returns the rect waiting to be saved, if any, else the rect
	* stored in the preferences.
	*/
	private synchronized Rectangle loadBoundsFromPrefs() {
		// A rectangle still waiting to be written wins over the stored one, so a reload sees the
		// latest bounds.
		if (rectToSave != null) {
			return rectToSave;
		}
		// The key is the class name plus the suffix from setWindowAttribNameSuffix.
		return prefs.getWindowAttributes(this.getClass().getName() +
				setWindowAttribNameSuffix());
	}
	/**
	* Use to catch resize and move actions.
	*/
	protected void processComponentEvent(ComponentEvent evt) {
		if (evt.getSource() == this) {
			if (evt.getID() == ComponentEvent.COMPONENT_MOVED ||
				evt.getID() == ComponentEvent.COMPONENT_RESIZED) {
				handleMoveResize();
			}
		}
		// The super call keeps normal ComponentListener delivery after handling moves and resizes.
		super.processComponentEvent(evt);
	}
	/**
	* Registers listeners on newly added children.
	*/
	protected void processContainerEvent(ContainerEvent evt) {
		if (evt.getID() == ContainerEvent.COMPONENT_ADDED) {
			componentAdded(evt.getChild());
		}
		super.processContainerEvent(evt);
	}
	/**
	* Handle some events ourselves to catch close box press:
	*/
	protected void processWindowEvent(WindowEvent evt) {
		// Handle own window events:
		int id = evt.getID();
		if (evt.getWindow() == this) {
			if (id == WindowEvent.WINDOW_ACTIVATED) {
				isFront = true;
			} else if (id == WindowEvent.WINDOW_DEACTIVATED) {
				isFront = false;
			} else if (id == WindowEvent.WINDOW_CLOSING) {
				// The boolean from close() is not checked; the event is still passed on to super.
				close();
			}
		}
		super.processWindowEvent(evt);
	}
	/**
	* Save a rect to save in the prefs file.
	*/
	private synchronized void saveBoundsToPrefs(Rectangle rect) {
		// A non-null rectToSave means a save thread is already pending. Only the first call starts
		// one; later calls just replace the rectangle.
		boolean alreadyStarted = rectToSave != null;
		rectToSave = rect;
		// Is there a thread already waiting to store this rect?
		if (!alreadyStarted) {	// No, start quick thread:
			Thread sbtpThread = new SaveBoundsToPrefsThread(this, prefs);
			sbtpThread.start();
		}
		// If there is a thread, it will pick up the rect later.
	}
	/**
	* An implementation can override to ensure the window is in
	* front and ready to use.
	*/
	public void setFrontMost() {
	}
	/**
	* Returns a string to use for the window attribute name
	* in the preferences to distinguish different windows.
	* The simplest instance of this is "", which means that you
	* are saving size/posn for the frame.
	*/
	protected String setWindowAttribNameSuffix() {
		// Subclasses return a distinct suffix so several windows of one class keep separate
		// bounds.
		return "";
	}

	// Interior classes:
	/**
	* Class to handle keys presses, releases and types.
	*/
	static class KeyHandling extends KeyAdapter {
		/** Reference to the frame */
		private final JMFrame frame;
		KeyHandling(JMFrame frame) {
			this.frame = frame;
		}
		public void keyPressed(KeyEvent evt) {
			frame.debug("keyPressed: " + evt);
		}
		public void keyReleased(KeyEvent evt) {
			frame.debug("keyReleased: " + evt);
			if (evt.isActionKey()) {
				int keyCode = evt.getKeyCode();
				frame.handleActionKey(keyCode);
			}
		}
		public void keyTyped(KeyEvent evt) {
			frame.debug("keyTyped: " + evt);
			// VK_ESCAPE equals the Escape character, so the typed char can be compared directly.
			if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
				frame.escapeKeyTyped();
			}
		}
	}
}
