/*
 * Builds a dialog that asks for a password twice, optionally with a checkbox for choosing no
 * password, and leaves the outcome in the public valid and password fields, which PasswordPanel
 * reads right after construction. The constructor lays out prompts, fields and a logo and button
 * row on a grid, then shows the dialog. Enter in the first field moves focus to the second, and
 * Enter there acts as OK. OK runs validInput before closing. Activated links open help through the
 * script or, failing that, a help database.
 */
package dorladex.dorladex;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class PasswordDialog extends JMDialog implements ActionListener,
						 HyperlinkListener {
    /**
     * Set only by a validated OK: the empty string when the none checkbox is ticked, otherwise the
     * first field's text; stays null after cancel.
     */
    public 	String 	password = null;
    /**
     * True only after a validated OK; any other button sets it false.
     */
    public	boolean valid;

    private 	Bitmap		logo;
    private 	IconButton 	okBTN, cancelBTN;
    private	TextField	primaryTF, verifyTF;
    private	JMCheckbox	noneCB;
    private	String		none;
    private	Frame		frame;
    private	Script		script;
    private	TypeSpec	typeSpec;
	
    public PasswordDialog(Script script,
			  Frame frame, LauncherInterface app,
			  String prompt, int field_size,
			  TypeSpec typeSpec, String none,
			  String DlogTitle, String enterLabel, String confirmLabel) {
	super(frame, DlogTitle, true, null, app, false, false, 384, 256);

	this.script = script;
	this.frame = frame;
	
	this.none = none;

	primaryTF = new TextField(field_size);
	verifyTF = new TextField(field_size);
	primaryTF.setEchoChar('*');
	verifyTF.setEchoChar('*');
	primaryTF.addActionListener(this);
	verifyTF.addActionListener(this);

	this.typeSpec = typeSpec;

	// noneCB exists only when a none label is given, so later code tests none and relies on both
	// being null together.
	if (none != null) {
	    noneCB = new JMCheckbox(none);
	    noneCB.addActionListener(this);
	} else
	    noneCB = null;

	// A failure here is only reported; whichever of the buttons and logo were not created stay
	// null.
	try {
	    okBTN = createOkButton();
	    cancelBTN = createCancelButton();
	    logo = new Bitmap(Script.pictureManager.getImage("CompanyLogo"));
	} catch (Exception e) {
	    Debug.report("Could not load needed image.");
	}

	LinkLabel mainPrompt = new LinkLabel(prompt, Label.LEFT, 2, 5);
	LinkLabel primaryPrompt = new LinkLabel(enterLabel, Label.LEFT, 2, 2);
	LinkLabel verifyPrompt = new LinkLabel(confirmLabel, Label.LEFT, 2, 2);
	
	// Set up the south panel that holds the logo and the ok and cancel buttons.
	Component left[] = {
	    logo
	};
	Component right[] = {
	    okBTN, cancelBTN
	};
	ButtonPanel southPanel = new ButtonPanel(false, left, right);

	// Finalize dialog layout
	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	this.setLayout(gb);
	gbc.insets.left = 10;
	gbc.insets.right = 10;
	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0,0,2,1), mainPrompt,
			     GridBagConstraints.WEST,
			     GridBagConstraints.NONE);
	// pos is the next grid row: with the checkbox the entry rows are 2 and 3 and the button panel
	// row 4; without it they are 1, 2 and 3.
	int pos = 1;
	if (noneCB != null)
	    GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0,pos++,1,1), noneCB,
				 GridBagConstraints.WEST, GridBagConstraints.NONE);
	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0,pos,1,1), primaryPrompt,
			     GridBagConstraints.WEST, GridBagConstraints.NONE);
	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(1,pos++,1,1), primaryTF,
			     GridBagConstraints.WEST, GridBagConstraints.NONE);
	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0,pos,1,1), verifyPrompt,
			     GridBagConstraints.WEST, GridBagConstraints.NONE);
	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(1,pos++,1,1), verifyTF,
			     GridBagConstraints.WEST, GridBagConstraints.NONE);
	GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0,pos,2,1), southPanel,
			     GridBagConstraints.WEST, GridBagConstraints.NONE);
	setVisible(true);
    }

    public void actionPerformed(ActionEvent evt) {
	if (evt.getSource() == primaryTF)
	    verifyTF.requestFocus();
	else if (evt.getSource() == verifyTF)
	    buttonClicked(okBTN, null);
	else if (none != null && evt.getSource() == noneCB) {
	    // The state is negated, so ticking the box disables both entry fields and unticking
	    // re-enables them.
	    boolean state = !noneCB.getState();
	    primaryTF.setEnabled(state);
	    verifyTF.setEnabled(state);
	}
	// Every event, including those handled above, still reaches the superclass handler.
	super.actionPerformed(evt);
    }
	
    public void addNotify() {
	super.addNotify();
	// Packing after the peer exists sizes the dialog to its laid-out components.
	this.pack();
    }
	
    /**
     * Any target other than okBTN counts as cancel; a failed validation returns without closing so
     * the user can try again.
     */
    public void buttonClicked(Object target, String command) {
	if (target == okBTN) {
	    if (!validInput())
		return;
	    valid = true;
	    if (none != null && noneCB.getState())
		password = "";
	    else
		password = primaryTF.getText();
	} else
	    valid = false;
	close();
    }
	
    public void hyperlinkUpdate(HyperlinkEvent e) {
	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
	    if (script != null) {
		script.showHelp(e.getDescription());
	    } else if (app != null) {
		// Without a script, a fresh help database is initialized on the application and shown at
		// the link's description.
		HelpDatabase temp = new HelpDatabase();
		temp.init(null, app, "");
		temp.setVisible(e.getDescription());
		temp = null;
	    }
	}
    }

    public void linkClicked(Object target, String tag) {
	if (script != null) {
	    script.showHelp(tag);
	} else if (app != null) {
	    HelpDatabase temp = new HelpDatabase();
	    temp.init(null, app, "");
	    temp.setVisible(tag);
	    temp = null;
	}
    }

    /**
     * A ticked none checkbox skips both checks. On a type-spec failure or a mismatch the user is
     * told, both fields are cleared and focus returns to the first field.
     */
    private boolean validInput() {
	if (none != null && noneCB.getState())
	    return true;
	if (typeSpec != null && !typeSpec.check(primaryTF)) {
	    TypeSpec.DisplayErrorDialog(frame, "password");
	    primaryTF.setText("");
	    verifyTF.setText("");
	    primaryTF.requestFocus();
	    return false;
	}
	if (!primaryTF.getText().equals(verifyTF.getText())) {
	    ButtonDialog.Report(frame, "Password Entry Error",
				"Verification of the entered password failed. " +
				"The\ntwo entry fields contain different values. " +
				"Please\nre-enter the password in both entry fields.");
	    primaryTF.setText("");
	    verifyTF.setText("");
	    primaryTF.requestFocus();
	    return false;
	}
	return true;
    }
}
