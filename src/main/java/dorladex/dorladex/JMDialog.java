package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
* Dialog that may own OK and cancel icon buttons, uses the script's
* background color and can save its bounds, relative to the parent,
* in the preferences.
*/
public abstract class JMDialog extends Dialog implements
	TracksIfFrontMost, ActionListener, HyperlinkListener {

		// Fields:
		/** Reference to any cancel button on dialog */
	private IconButton _cancelBTN;
		/** Reference to any O.K. button on dialog */
	private IconButton _okBTN;
		/** True if the dialog was made resizable */
	private boolean resizable;
		/** True if the dialog bounds are saved in the preferences */
	private boolean saveSize;

	// Fields:
		/** Reference to the parent frame */
	public Frame parent;
		/** Reference to the current script */
	public Script script;
		/** Reference to our Preferences object */
	protected Preferences prefs;
		/** Reference to the creating application */
	protected LauncherInterface app;
		/** Flag set true if this dialog is the active window */
	protected boolean isFront;
		/** Reference to our event handler */
	protected KeyHandling keyHandler;

	// Methods:
	/**
	* Construct.
	* @param modal True makes dialog modal.
	*/
	public JMDialog(Frame parent, String title, boolean modal, Script script,
				LauncherInterface app, boolean resizable, boolean saveSize,
				int defWidth, int defHeight) {
		// Bounds are read only when saveSize is kept, and that needs app, the only source of
		// prefs.
		super(parent, title, modal);
		this.parent = parent;
		this.script = script;
		this.app = app;
		if (app != null) {
			this.prefs = app.getPreferences();
			this.saveSize = saveSize;
		} else {
			this.saveSize = false;
		}
		this.resizable = resizable;
		_cancelBTN = null;
		_okBTN = null;
		// The background comes from the script's shared color, so every dialog matches it.
		setBackground(Script.getBackgroundColor());
		setResizable(resizable);
		Rectangle rect = null;
		// The key is the runtime class name, so all instances of one subclass share one saved
		// rectangle.
		if (this.saveSize) {
			rect = prefs.getWindowAttributes(this.getClass().getName());
		}
		// With no saved bounds, the default size is clamped to the screen and centered. For a
		// 1024x768 screen and default 1200x500, this gives w=1024, h=500, x=0, y=134.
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
			// Saved bounds are relative to the parent, so the parent's origin is added back. A
			// saved (20,30) with the parent at (100,50) puts the dialog at (120,80). A saved
			// rectangle therefore requires a non-null parent.
			Rectangle parRect = parent.getBounds();
			rect.x += parRect.x;
			rect.y += parRect.y;
			setBounds(rect.x, rect.y, rect.width, rect.height);
		}
		// This mask makes processContainerEvent run for added children even with no
		// ContainerListener, so each new child is wired up.
		enableEvents(AWTEvent.CONTAINER_EVENT_MASK);
		addWindowListener(new WindowHandling(this));
		addComponentListener(new ComponentHandling(this));
		// The same handler is also attached to every added child, since key events go to the
		// focused component, not the dialog.
		keyHandler = new KeyHandling(this);
		addKeyListener(keyHandler);
	}

	/**
	* Called when a button or link label fires an action.
	*/
	public void actionPerformed(ActionEvent evt) {
		// Only button and link label sources are dispatched; actions from any other source are
		// ignored.
		Object target = evt.getSource();
		if(	(target instanceof IconButton) ||
			(target instanceof Button)) {
			buttonClicked(target, evt.getActionCommand());
		} else  if(	(target instanceof LinkLabel)){
			linkClicked(target, evt.getActionCommand());
		}
	}
	/**
	* Any button or icon button on this window calls here.
	*/
	public void buttonClicked(Object target, String name) {
		// The default throws, so a subclass that adds buttons must override this. Enter and Escape
		// call it with a null name.
		throw new IllegalArgumentException("buttonClicked not implemented.");
	}
	/**
	* User has closed the tool form.
	*/
	public void close() {
		setVisible(false);
		dispose();
	}
	/**
	* Add this as an action listener for any new Button or IconButton.
	*/
	void componentAdded(Component child) {
		if (child instanceof Button) {
			((Button)child).addActionListener(this);
		} else if (child instanceof IconButton) {
			((IconButton)child).addActionListener(this);
		} else if (child instanceof LinkLabel) {
			((LinkLabel)child).addActionListener(this);
		} else if (child instanceof JLinkLabel) {
			((JLinkLabel)child).addHyperlinkListener(this);
		} else if (child instanceof Container) {
			Container container = (Container)child;
			// Watches nested containers so components added to them later are wired up too.
			container.addContainerListener(new ContainerAdapter() {
				public void componentAdded(ContainerEvent evt) {
					JMDialog.this.componentAdded(evt.getChild());
				}
			});
			Component[] compList = container.getComponents();
			for (int i = 0; i < compList.length; i++) {
				componentAdded(compList[i]);
			}
		}
		// Every component, leaf or container, gets the key handler so function keys work wherever
		// focus is.
		child.addKeyListener(keyHandler);
	}
	public IconButton createCancelButton() {
		_cancelBTN = createIconButton(32L, "Cancel", "Cancel");
		return _cancelBTN;
	}
	/**
	 * Returns null if IconButton construction throws. With a null button, Enter or Escape do
	 * nothing.
	 */
	public IconButton createIconButton(long type, String name, String label) {
		IconButton rv = null;
		try {
			rv = new IconButton(type, name, label);
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
		return rv;
	}
	public IconButton createOkButton() {
		_okBTN = createIconButton(32L, "OK", "Ok");
		return _okBTN;
	}
	/**
	* Called when the user hits Enter.
	*/
	protected void enterKeyTyped() {
		// Enter acts only when an OK button was created or set; the name passed is null.
		if (_okBTN != null) {
			buttonClicked(_okBTN, null);
		}
	}
	/**
	* Called when the user hits Escape.
	*/
	protected void escapeKeyTyped() {
		if (_cancelBTN != null) {
			buttonClicked(_cancelBTN, null);
		}
	}
	/**
	* Called in the keyboard event handler when required.
	*/
	protected void handleActionKey(int keyCode) {
		// Function keys arrive here from keyReleased, since action keys produce no keyTyped event.
		switch (keyCode) {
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
				// The link action needs app; without app, prefs was never fetched.
				if (app != null) {
					prefs.doLink(app, true);
				}
				break;
			case KeyEvent.VK_F6:	// F6: Report problem function.
				// Problem reports are offered only when a tech support address is configured.
				if (OEMInfo.getTechSupportAddress() != null) {
					Support.doReport(script, app, this.getClass().getName());
				}
				break;
			case KeyEvent.VK_F5: 	// F5: Has debug level menu.
				Debug.userSetDebugLevelsDialog(parent, prefs);
				break;
			default:	;
		}
	}
	/**
	* Handle both resize and move operations identically:
	* saves the bounds, relative to the parent, in the preferences.
	*/
	private void handleMoveResize() {
		// saveSize is true only when app was non-null at construction.
		if (saveSize && app != null && prefs != null) {
			int					x = getLocation().x;
			int					y = getLocation().y;
			int					w = getSize().width;
			int					h = getSize().height;
			// Only save to prefs if dialog is visible on a screen:
			if (JMFrame.isOnScreen(x, y, w, h)) {
				Rectangle rect = new Rectangle(x, y, w, h);
				// Stored relative to the parent: the dialog at (300,200) with the parent at
				// (100,50) is saved as (200,150).
				Rectangle parRect = parent.getBounds();
				rect.x -= parRect.x;
				rect.y -= parRect.y;
				prefs.setWindowAttributes(this.getClass().getName(), rect);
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
	* Implemented from TracksIfFrontMost interface.
	*/
	public boolean isFrontMost() {
		return isFront;
	}
	/**
	* This method is called when a link label is clicked.
	*/
	public void linkClicked(Object target, String tag) {
		// The default throws, so subclasses using link labels must override this.
		throw new IllegalArgumentException("linkClicked not implemented.");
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
	* Call to set a cancel button referenced from the event handler.
	*/
	public void setCancelButton(IconButton btn) {
		_cancelBTN = btn;
	}
	/**
	* No tracking for front-mostness here.
	*/
	public void setFrontMost() {
	}
	/**
	* Call to set an OK button, referenced from the event handler.
	*/
	public void setOKButton(IconButton btn) {
		_okBTN = btn;
	}

	// Interior classes:
	/**
	* Class to handle keys presses, releases and types.
	*/
	static class KeyHandling extends KeyAdapter {
		/** Reference to the dialog */
		private final JMDialog dialog;
		KeyHandling(JMDialog dialog) {
			this.dialog = dialog;
		}
		public void keyPressed(KeyEvent evt) {
		}
		public void keyReleased(KeyEvent evt) {
			if (evt.isActionKey()) {
				int keyCode = evt.getKeyCode();
				dialog.handleActionKey(keyCode);
			}
		}
		public void keyTyped(KeyEvent evt) {
			if (evt.getKeyChar() == KeyEvent.VK_ESCAPE) {
				dialog.escapeKeyTyped();
			} else if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
				dialog.enterKeyTyped();
			}
		}
	}
	/**
	* Handles window events.
	*/
	static class WindowHandling extends WindowAdapter {
		/** Reference to the dialog */
		private final JMDialog dialog;
		WindowHandling(JMDialog dialog) {
			this.dialog = dialog;
		}
		public void windowActivated(WindowEvent evt) {
			dialog.isFront = true;
		}
		public void windowClosed(WindowEvent evt) {
		}
		public void windowClosing(WindowEvent evt) {
			// Closing the window hides and disposes it through close().
			dialog.close();
		}
		public void windowDeactivated(WindowEvent evt) {
			dialog.isFront = false;
		}
	}
	/**
	* Handles component moves, etc.
	*/
	static class ComponentHandling extends ComponentAdapter {
		/** Reference to the dialog */
		private final JMDialog dialog;
		ComponentHandling(JMDialog dialog) {
			this.dialog = dialog;
		}
		public void componentMoved(ComponentEvent evt) {
			if (evt.getSource() == dialog) {
				dialog.handleMoveResize();
			}
		}
		public void componentResized(ComponentEvent evt) {
			if (evt.getSource() == dialog) {
				dialog.handleMoveResize();
			}
		}
	}
}
