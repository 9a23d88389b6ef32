package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/* JMCheckbox.java
 *
 * instantiates a checkbox and associated LinkLabel used as a label.
 * use the same methods as if you were using a normal checkbox 
 */

public class JMCheckbox extends Panel implements ItemListener {

	// GLOBALS FOLLOW
	// need gbc variables
	protected GridBagLayout gridbag;
	protected GridBagConstraints c;
	/**
	 * Any labelAlign other than RIGHT puts the label first. The constructors always pass RIGHT.
	 */
	protected static int RIGHT = 1;
	protected static int LEFT = 2;
	private CheckboxGroup group = null;
	private boolean istate = false;
	private int labelAlign = 0;
	private String linkString = null;
	public LinkLabel linkLabel = null;
	public Checkbox checkbox;
	/**
	 * These are static, so the vendor check runs once per JVM and applies to every instance.
	 */
	protected static boolean macKludge = false;
	protected static boolean macChecked = false;
	String actionCommand;
	transient ActionListener actionListener;

	// CONSTRUCTORS FOLLOW
	// defaults = UNChecked and no Label
	public JMCheckbox() {
		init(null, RIGHT, null, false);
	}

	public JMCheckbox(String labelText) {
		init(labelText, RIGHT, null, false);
	}

	// remainder are self explanatory
	public JMCheckbox(String labelText, CheckboxGroup cbg) {
		init(labelText, RIGHT, cbg, false);
	}

	public JMCheckbox(String labelText, CheckboxGroup cbg, boolean state) {
		init(labelText, RIGHT, cbg, state);
	}

	public synchronized void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	private void build() {
		c.gridwidth = 1; // one cell wide for checkbox
		c.fill = GridBagConstraints.NONE; // do not expand either by force to fill
		c.anchor = GridBagConstraints.CENTER; // position in center of cell
		if (linkString != null) {
			// Each build creates a fresh LinkLabel from linkString.
			linkLabel = new LinkLabel(linkString, 0, 2, 0);
		}
		if (labelAlign == RIGHT) {
			// checkbox first, label to its right
			c.anchor = GridBagConstraints.EAST; // position to right of cell
			// The checkbox loses 10 pixels of internal padding, except on Apple JVMs.
			if (!macKludge) {
				c.ipadx = -10;
			}
			// set the constraints on the checkbox before adding
			gridbag.setConstraints(checkbox, c);
			// add the checkbox to this gridbag
			add(checkbox);
			// change the constraints again to line up nicely and not have any
			// padding
			if (linkString != null) {
				// c still holds the checkbox settings, so padding and anchor are reset for the
				// label. These insets stay in c for any later build.
				c.ipadx = 0;
				c.anchor = GridBagConstraints.WEST;
				c.insets.right = 0;
				c.insets.bottom = 2;
				gridbag.setConstraints(linkLabel, c);
				// add the linklabel to the gridbag
				add(linkLabel);
			}
		}
		else {
			// label first, checkbox to its right
			if (linkString != null) {
				// add the label to the gridbag
				gridbag.setConstraints(linkLabel, c);
				add(linkLabel);
			}
			// add the checkbox to the gridbag
			gridbag.setConstraints(checkbox, c);
			add(checkbox);
		}
	}

	/**
	 * Same effect as setEnabled(false), applied to label and panel.
	 */
	public void depricated_disable() {
		if (linkLabel != null) {
			linkLabel.setEnabled(false);
		}
		super.setEnabled(false);
	}

	public void depricated_enable() {
		if (linkLabel != null) {
			linkLabel.setEnabled(true);
		}
		super.setEnabled(true);
	}

	/**
	 * "JMCheckbox" is returned when no command has been set.
	 */
	public String getActionCommand() {
		return actionCommand == null ? "JMCheckbox" : actionCommand;
	}

	// used by JMCheckboxGroup
	Checkbox getCB() {
		return checkbox;
	}

	public CheckboxGroup getCheckboxGroup() {
		return checkbox.getCheckboxGroup();
	}

	public String getLabel() {
		return linkString;
	}

	public boolean getState() {
		return checkbox.getState();
	}

	private void init(String labelText, int labelAlign, CheckboxGroup cbg, boolean state) {
		linkString = labelText;
		this.labelAlign = labelAlign;
		this.group = cbg;
		this.istate = state;
		if (!macChecked) {
			// A vendor string containing APPLE, in any case, turns on macKludge.
			String test = System.getProperty("java.vendor");
			if (test != null) {
				test = test.toUpperCase();
				if (test.indexOf("APPLE") >= 0) {
					macKludge = true;
				}
			}
			macChecked = true;
		}
		// create the grid bag layout manager
		gridbag = new GridBagLayout();
		// create a constraints for grid bag layouts
		c = new GridBagConstraints();
		// tell the container it will use the gridbag layout
		this.setLayout(gridbag);
		checkbox = new Checkbox();
		checkbox.addItemListener(this);
		if (group != null) {
			checkbox.setCheckboxGroup(group);
		}
		checkbox.setState(istate);
		// built grid based on alignment
		build();
	}

	public boolean isEnabled() {
		return super.isEnabled();
	}

	/**
	 * forwards checkbox state changes to action listeners
	 */
	public void itemStateChanged(ItemEvent evt) {
		// The command is "true" or "false" for the new state. The stored action command is not
		// used here.
		ActionEvent notifyEvt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, evt.getStateChange() == ItemEvent.SELECTED ? "true" : "false");
		processEvent(notifyEvt);
	}

	protected void processActionEvent(ActionEvent e) {
		if (actionListener != null) {
			actionListener.actionPerformed(e);
		}
	}

	/**
	 * ActionEvents go only to the registered listeners. Every other event goes to Panel.
	 */
	protected void processEvent(AWTEvent evt) {
		if (evt instanceof ActionEvent) {
			processActionEvent((ActionEvent) evt);
			return;
		}
		super.processEvent(evt);
	}

	public synchronized void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public void setActionCommand(String command) {
		this.actionCommand = command;
	}

	public void setCheckboxGroup(CheckboxGroup g) {
		checkbox.setCheckboxGroup(g);
	}

	/**
	 * The label is switched first, then this panel.
	 */
	public void setEnabled(boolean newstate) {
		if (linkLabel != null) {
			linkLabel.setEnabled(newstate);
		}
		super.setEnabled(newstate);
	}

	public void setLabel(String newLabel) {
		if (linkLabel == null) {
			linkLabel = new LinkLabel(newLabel, 0, 0, 0);
			linkString = newLabel;
			build();
		}
		else {
			// linkString is kept in step so getLabel reports the new text.
			linkLabel.setLabel(newLabel);
			linkLabel.repaint();
			linkString = newLabel;
		}
	}

	public void setState(boolean newState) {
		checkbox.setState(newState);
	}
}
