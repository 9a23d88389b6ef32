/*
 * Shows one button that opens a PasswordDialog and keeps the last accepted password together with
 * a changed flag. The dialog's title, labels, prompt, field size, type spec and none label are
 * read from this panel each time the button is pressed, so the setters affect only later dialogs.
 * setText loads a value without marking a change unless asked to.
 */
package dorladex.dorladex;

import java.awt.Button;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PasswordPanel extends Panel implements ActionListener {
    private Button 	button;
    private Frame	frame;
    private String	password;
    private String 	title = "Enter Password";
    private String 	enterLabel = "Enter Password:";
    private String 	confirmLabel = "Confirm Password:";
    private String	dlogPrompt;
    private boolean 	changed;
    private TypeSpec	typeSpec;
    private String	none;
    private int		fieldSize;
    
    private Script script;
    private LauncherInterface	application;

    private final static String STAR_MASK = "********";
    private static final String DEFAULT_PROMPT1 = "Enter password:";
    
    public PasswordPanel(Frame owner, LauncherInterface app,
			 String promptMsg, int fieldSize,
			 TypeSpec typeSpec, String none) {
	this(null, owner, app, promptMsg, fieldSize, typeSpec, none);
    }

    public PasswordPanel(Script script, Frame owner, LauncherInterface app,
			 String promptMsg, int fieldSize,
			 TypeSpec typeSpec, String none) {
	this.script = script;
	this.frame = owner;
	this.application = app;
	this.fieldSize = fieldSize;
	this.none = none;
	if (promptMsg == null)
	    this.dlogPrompt = DEFAULT_PROMPT1;
	else
	    this.dlogPrompt = promptMsg;
	this.changed = false;
        this.typeSpec = typeSpec;
	this.button = new Button("Set Password...");
	button.addActionListener(this);
	add(button);
    }

    /**
     * Takes the owner frame and application from the script.
     */
    public PasswordPanel(Script script, String promptMsg, int fieldSize,
			 TypeSpec typeSpec, String none) {
	this(script, script.getScriptWindow(), script.getApplication(),
	     promptMsg, fieldSize, typeSpec, none);
    }

    public void actionPerformed(ActionEvent evt) {
	if (evt.getSource() == button) {
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    PasswordDialog pd = new PasswordDialog(script, frame, application,
						   dlogPrompt, fieldSize,
						   typeSpec, none,
						   title, enterLabel, confirmLabel);
	    // A cancelled dialog leaves password and changed untouched; an accepted one marks a change
	    // only when the value differs, so entering "abc" over a stored "abc" keeps changed false,
	    // while any value over a null password counts.
	    if (pd.valid)
		if (password == null || password.equals(pd.password) == false) {
		    password = pd.password;
		    changed = true;
		}
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
    }

    public String getText() {
	return password;
    }

    public boolean isChanged() {
	return changed;
    }
    
    public void setButtonLabel(String text) {
	button.setLabel(text);
    }

    public void setConfirmLabel(String text) {
	confirmLabel = text;
    }

    public void setEnterLabel(String text) {
	enterLabel = text;
    }

    public void setText(String text) {
	setText(text, false);
    }
    
    public void setText(String text, boolean markChange) {
	// When a none option exists, "none" in any letter case is stored as the empty string, the same
	// value the dialog returns for the ticked checkbox.
	if (none != null && text.equalsIgnoreCase("none"))
	    text = "";
	// changed is only ever set here, never cleared; with markChange false the value is replaced
	// silently.
	if (markChange && (password == null || password.equals(text) == false))
	    changed = true;
	password = text;
    }

    public void setTitle(String newTitle) {
	title = newTitle;
    }
}
