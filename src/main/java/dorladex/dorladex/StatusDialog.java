package dorladex.dorladex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 *  A status window showing a text label and, depending on the build flags,
 *  a simple thermometer bar, a status text box, an information area and a
 *  cancel/OK button.
 */

public class StatusDialog extends JFrame 
implements ActionListener, KeyListener, WindowListener, HyperlinkListener {

	private boolean DEBUG = false;
	/**
	 * Build flags are bits and combine with bitwise OR; for example THERMBAR | BUTTON |
	 * STATUS_TEXT is 131.
	 */
	public static final int THERMBAR = 1;
	public static final int BUTTON = 2;
	public static final int SHOW_TIME = 4;
	public static final int BLOCK_STYLE_THERM = 8;
	public static final int DONT_SHOW_PERCENT = 16;
	public static final int INFO_AREA = 64;
	public static final int STATUS_TEXT = 128;
	/**
	 * Initial text of the status box that is created when STATUS_TEXT is set.
	 */
	public static final String EMPTY_STATUS_STRING = "\n\n\n";
	private static final String CANCEL_BTN_NAME = "Cancel";
	private static final String DONE_BTN_NAME = "OK";

	/**
	 * Shared by every StatusDialog and created once, by the first buildDialog call.
	 */
	private static Font labelFont = null; 
	private GridBagLayout gridbag;
	private GridBagConstraints c;
	private boolean haveData = false;
	private JTextArea infoAreaTA = null;
	/**
	 * curValue and curString are read later on the event thread by updateThermbar, so a queued
	 * update shows their values at run time.
	 */
	protected int curValue = 0;
	protected String curString;
	/**
	 * Direction of progress(): +1 while filling, -1 while draining.
	 */
	private int inc = 1;
	protected ImageIcon ii;
	protected boolean doEnable;
	private JLinkLabel label;
	private JProgressBar thermbar;
	private JLinkLabel statusWLL;
	private String message;
	private Script script = null;
	private boolean isFront;
	private int dialogFlags;
	protected JButton theButton = null;
	protected boolean cancel = false;
	protected boolean doneCalled;

	/**
	 * Simple constructor builds a box and optionally a bar. Set flags is
	 * one or more of the dialog build flags defined in this class.
	 *
    	@param setFlags one of the flags defined
	@param title the title displayed in the window title bar
    	@param initialText the initial text label to set over the progress bar
	
	*
	*/
	public StatusDialog(int setFlags, String title, String initialText) {
		super(title);
		debug("StatusDialog(int,String,String)");
		// Default position is 100,100. With no script, links are only reported.
		buildDialog(setFlags,initialText, null, 100, 100);
	}
	public StatusDialog(int setFlags, String title, String initialText, int xpos, int ypos) {
		super(title);
		debug("StatusDialog(int,String,String,int,int)");
		buildDialog(setFlags,initialText,null,xpos,ypos);
	}
	/**
	 * You can use this method if you wish to use the StatusDialog as a listener.
	 * Otherwise just arrange for the script to call back.
	 *
   @param evt the ActionEvent to send 
	 *
	 */
	public void actionPerformed(ActionEvent evt) {
		debug(new StringBuffer("StatusDialog.actionPerformed(").append(evt.getSource()).append(")").toString());
		Object target = evt.getSource();
		if(target instanceof JButton) buttonClicked(target, evt.getActionCommand());
		else if(target instanceof JLinkLabel) linkClicked(target, evt.getActionCommand());
	}
	/**
	 *  Add a JTextArea to the status dialog.
	*/
	private void addInfoAreaToDialog() {
		debug("StatusDialog.addInfoAreatoDialog");
		// 4 rows by 40 columns.
		infoAreaTA = new JTextArea(4, 40);
		infoAreaTA.setFont(labelFont);
		infoAreaTA.setEditable(false);
		infoAreaTA.setLineWrap(true);
		JScrollPane jsp = new JScrollPane(infoAreaTA);
		jsp.setMinimumSize(new Dimension(175, 75));

		// The shared constraints keep this top inset for any component added after the info area.
		c.insets.top = 10;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(jsp, c);
		getContentPane().add(jsp);
		// The area may be added after the frame is showing, so the layout is redone.
		getRootPane().revalidate();
	}
	/**
	 *  Appends a line to the informational message area, adding the area
	 *  to the dialog first if it isn't there yet.
	 *
    	@param str the String to append to the info area 
	*/
	public void appendInfo(String str) {
		debug(new StringBuffer("StatusDialog.appendInfo(").append(str).append(")").toString());
		// Set before the area exists, and stays set even if adding the area fails.
		haveData = true;
		if(infoAreaTA == null) {
			try {
				// invokeAndWait makes sure the area exists before the append below. It cannot be
				// called from the event thread itself, so that case builds the area directly.
				if(!SwingUtilities.isEventDispatchThread()) {
					SwingUtilities.invokeAndWait(new Runnable()  {
						public void run() {
							addInfoAreaToDialog();
						}
					} );
				}
				else addInfoAreaToDialog();
				
			}
			catch(Exception nps) {
				// If building the area fails or is interrupted, this line is dropped and the
				// method returns.
				Debug.printStackTrace(nps);
				return;
			}
		}

		// Each call adds a separate line; for example "abc" becomes "abc\n". A null str throws
		// NullPointerException here.
		if (!str.endsWith("\n")) str = new StringBuffer().append(str).append("\n").toString();
		infoAreaTA.append(str);
	}
	/**
	 * The constructor calls this method to build the GUI objects for
	 * the dialog.
	 *
    	@param flags the flags defined for the StatusDialog class that direct the
	instantiation
	@param initialText the label text set over the progress bar
	*/
	private void buildDialog(int flags, String initialText, Script script, int xpos, int ypos) {
		debug("StatusDialog.buildDialog");
		this.script = script;
		doneCalled = false;
		dialogFlags = flags;
		if(labelFont == null) labelFont = new Font("Helvetica", Font.PLAIN, 10);
		gridbag = new GridBagLayout();
		c = new GridBagConstraints();
		getContentPane().setLayout(gridbag);

		label = new JLinkLabel(initialText);
		label.setFont(labelFont);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.CENTER;
		// REMAINDER ends the row, so each component gets a row of its own, stacked in the order
		// added.
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(label, c);
		getContentPane().add(label);

		if((flags & THERMBAR) != 0) {
			thermbar = new JProgressBar();
			thermbar.setMinimum(0);
			thermbar.setMaximum(100);
			thermbar.setMinimumSize(new Dimension(175, 20));
			thermbar.setStringPainted(true);
			// Must come after thermbar is created, because setFlags dereferences it.
			setFlags(flags);
			// NONE keeps the bar at its own width instead of stretching it across the row.
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.CENTER;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.insets.bottom = 10;
			gridbag.setConstraints(thermbar, c);
			getContentPane().add(thermbar);
			// The bottom inset is reset so that later rows do not inherit it.
			c.insets.bottom = 0;
		}
		if((flags & STATUS_TEXT) != 0) {
			statusWLL = new JLinkLabel(EMPTY_STATUS_STRING);
			statusWLL.setFont(labelFont);
			statusWLL.setBorder(BorderFactory.createLineBorder(Color.black, 5));
			statusWLL.setMinimumSize(new Dimension(150, 65));
			c.insets.left = 10;
			c.insets.right = 10;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.insets.bottom = 10; 
			gridbag.setConstraints(statusWLL, c);
			getContentPane().add(statusWLL);
			c.insets.bottom = 0;
			c.insets.left = 0;
			// Inset values are reset so that the button row does not inherit them.
			c.insets.right = 0;
		}
		// Added last, so the button sits below everything else.
		if((flags & BUTTON) != 0 ) createButton();

		// Fixed 300x400 window that cannot be resized.
		setBounds(xpos, ypos, 300, 400);
		setResizable(false);
		addWindowListener(this);
		addKeyListener(this);
	}
	/**
	 * Before done(true), a click only raises the cancel flag for the caller to poll. After
	 * done(true), the click closes the dialog.
	 */
	public void buttonClicked(Object target, String label) {
		if(target == theButton) {
			if(doneCalled) {
				setVisible(false);
				dispose();
			}
			else cancel = true;
		}
	}
	/**
	 * Read-and-clear: each click yields true only once.
	 */
	public boolean cancelled() {
		if(cancel) {
			cancel = false;
			return true;
		}
		return false;
	}
	/**
	 * Use this method to revert back to the regular
	 * status percent numeric that is ordinarily displayed.
	 *
	@param newFlags constant flags to clear. This impacts previous flag settings
	**/
	public void clearFlags(int newFlags) {
		// Only DONT_SHOW_PERCENT is handled. Without THERMBAR, thermbar is null and this throws.
		if((newFlags & DONT_SHOW_PERCENT) != 0) {
			thermbar.setStringPainted(true);
			dialogFlags &= ~DONT_SHOW_PERCENT;
		}
	}
	/**
	 *  Call this method to clear the information window if it has been
	 *  added to the dialog.
	*/
	public void clearInfo() {
		debug("StatusDialog.clearInfo");
		haveData = false;
		if(infoAreaTA != null) infoAreaTA.setText("");
	}
	private void createButton() {
		debug("StatusDialog.createButton");
		try {
			// If the image fails to load, theButton stays null and no button is added. Later
			// button calls skip a null button.
			ii = new ImageIcon(Script.getImage("Abort"));

			theButton = new JButton(ii);
			theButton.addActionListener(this);
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.CENTER;
			c.gridwidth = GridBagConstraints.REMAINDER;
			gridbag.setConstraints(theButton,c);
			getContentPane().add(theButton);
		}
		catch(Exception e) {
			Debug.report("IMAGE",0,"Couldn't load necessary image for StatusDialog.");
		}
	}
	private void debug(String message) {
		if(DEBUG) System.out.println(message);
	}
	/**
	 *  Close the status dialog. With force==true the dialog stays open and
	 *  its button becomes an OK button that the user clicks to close it.
	*/
	public void done(boolean force) {
		Debug.report("StatusDialog.done");
		if(force) {
			// With no button yet, one is built so the user has something to click to close.
			if(theButton == null) createButton();
			doneCalled = true;
			setButtonImage("OK");
		}
		else {
			setVisible(false);
			dispose();
		}
	}
	/**
	 *  Inspect the bit flags and return a value. This is usually used by scripts
	 *  that want to double-check settings.
	 *
    	@return the current flag settings
	*/
	public int getFlags() { return dialogFlags; }
	/**
	 *  Return the status string.
	 *
	 *  @return the status label String
	 */
	public String getStatusText() { 
		// Null when the dialog was built without STATUS_TEXT.
		String retVal = null;
		if (statusWLL != null) {
			retVal = statusWLL.getText();
		}
		return retVal; 
	}
	public String getText() {
		return label.getText();
	}
	public void hyperlinkUpdate(HyperlinkEvent hle) {
		// Only activation opens help. Entered and exited events are ignored.
		if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			if (script != null) {
				script.showHelp(hle.getDescription());
			}
			else {
				Debug.report("FLOW", 1, "StatusDialog has links but script wasn't specified.");
			}
		}
	}
	/**
	 *  Ask if the StatusDialog is the front-most window.
	 *
    	@return true if the StatusDialog is the front-most window.
	*/
	public boolean isFrontMost() { return isFront; }
	public void keyPressed(KeyEvent evt) {}
	public void keyReleased(KeyEvent evt) {}
	public void keyTyped(KeyEvent evt) {}
	public void linkClicked(Object target, String tag) {
		if (script != null) {
			script.showHelp(tag);
		}
		else {
			Debug.report("FLOW", 1, "StatusDialog has links but script wasn't specified.");
		}
	}


	/**
	 *  Call to update the meaningless progress bar on the dialog box. When the
	 *  display reaches 100 percent, it toggles and a diminishing bar shows up
	 *  until the display reaches 0 percent and then the cycle repeats.
	*/
	public void progress() {
		debug("StatusDialog.progress");
		if(thermbar == null) return;
		// Steps of 10. Starting from 0, the 10th call reaches 100 and reverses, and the 20th call
		// returns to 0. A value outside the range, such as 95 + 10, is clamped to 100.
		curValue = curValue + (inc * 10);
		if(curValue >= 100) {
			curValue = 100;
			inc *= -1;
		}
		else if(curValue <= 0) {
			curValue = 0;
			inc *= -1;
		} 
		// Empty text, so the bouncing bar shows no percentage.
		curString = "";
		SwingUtilities.invokeLater(new updateThermbar());
	}
	/**
	 * Set or clear the enable state of the cancel button. This method will
	 * not do anything if there is no button associated with the given
	 * status dialog. 
	 *
	@param _doEnable set this to true to enable, false to disable
	**/
	public void setButtonEnabled(boolean _doEnable) {
		debug("StatusDialog.setButtonEnabled");
		// Kept in a field for the queued task. If several calls are queued, they all apply the
		// latest value.
		doEnable = _doEnable;
		if(theButton != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					theButton.setEnabled(doEnable);
				}
			} );
		}
	}
	/**
	 *  Use this method to set the image that appears on the button.
	 *
	 *  @param newImgName the name of the image to display in the button
	 *  @return true if the operation was successful, or false if there was
	 *  	probably a problem loading the image
	 */
	public boolean setButtonImage(String newImgName) {
		try {
			// A null name falls back to "OK".
			ii = new ImageIcon(Script.getImage(newImgName != null ? newImgName : "OK"));
			if(theButton != null) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						theButton.setIcon(ii);
					}
				} );

			}
		}
		catch(NoSuchImageException nsi) {
			Debug.report("IMAGE",4,
			new StringBuffer("No such image ").append("\"").append(newImgName).append("\".").toString());
			return false;
		}
		return true;
	}
	/**
	 * Use this method to change the default behavior of the status dialog
	 *
	@param newFlags constant flags to set. This impacts previous flag settings
	**/
	public void setFlags(int newFlags) {
		debug("StatusDialog.setFlags");
		// Only DONT_SHOW_PERCENT is acted on; other bits are ignored. It needs thermbar to exist.
		if((newFlags & DONT_SHOW_PERCENT) != 0) {
			thermbar.setStringPainted(false);
			dialogFlags |= DONT_SHOW_PERCENT;
		}
	}
	public void setFrontMost() {
	}
	/**
	 *  Use this method to set the big window in the center of the dialog.
	 *
    	@param newtext the new window text
	*/
	public void setStatusText(String newtext) {
		debug(new StringBuffer("StatusDialog.setStatusText(").append(newtext).append(")").toString());
		if(statusWLL != null) {
			statusWLL.setText(newtext);
		}
	}
	public void setText(String newtext) {
		debug(new StringBuffer("StatusDialog.setText(").append(newtext).append(")").toString());
		label.setText(newtext);
	}
	/**
	 *  Set the value of the simple thermometer bar. Though the setString()
	 *  method of JProgressBar allows you to set the otherwise percent string
	 *  to whatever string you like, this class is designed only to display
	 *  the numeric progress. <br><br>
	 *
    	@param value The new integer numeric bar value (0-100). Values outside
	that range are reported and ignored.
	*/
	public void setTherm(int value) {
		// Range is inclusive. An out-of-range value leaves curValue and the bar unchanged.
		if(value >= 0 && value <= 100) {
			curValue = value;
			// For example, 42 gives "42%". It is hidden while DONT_SHOW_PERCENT is set.
			curString = new StringBuffer().append(curValue).append("%").toString();
			if(thermbar != null) {
				SwingUtilities.invokeLater(new updateThermbar());
			}
		}
		else Debug.report("Illegal therm bar value. must be 0 to 100");
	}
	private class updateThermbar implements Runnable {
		public void run() {
			// The text changes only together with the value. A new string with the same value is
			// not shown.
			if(curValue == thermbar.getValue() ) return;
			thermbar.setString(curString);
			thermbar.setValue(curValue);
		}
	}
	public void windowActivated(WindowEvent we) {
		isFront = true;
	}
	public void windowClosed(WindowEvent we) {;}
	public void windowClosing(WindowEvent we) {
        	// Closing the window acts like clicking the button. Without a button, the frame's
        	// default close operation applies.
        	if(theButton != null) buttonClicked(theButton, null);
	}
	public void windowDeactivated(WindowEvent we) {
		isFront = false;
	}
	public void windowDeiconified(WindowEvent we) { }
	public void windowIconified(WindowEvent we) { }
	public void windowOpened(WindowEvent we) {;}

} // END class StatusDialog
