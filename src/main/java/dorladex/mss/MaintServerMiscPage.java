/*
 * Edits three server settings held in the inherited server configuration: the privileged password
 * retry limit, the retransmit limit and the per-port session limit. layoutPage creates every
 * field, so it must run before the other methods, which read those fields. setDefaults copies
 * stored values into the fields, validateInputs checks them against the server's type specs, and
 * generateConfiguration writes them back. The session limit pairs a text field with a None
 * checkbox, and the checkbox decides both what is stored and whether the field can be edited.
 */
package dorladex.mss;

import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;

//
// MaintServerMiscPage
//

public final class MaintServerMiscPage extends Page {

  private TextField passwordLimitTF;
  private TextField retransLimitTF;
  /**
   * When checked, the session limit is stored as "none", and its text field is disabled and
   * skipped during validation.
   */
  private JMCheckbox sessionLimitNoneCB;
  private TextField sessionLimitTF;
  private Panel sessionLimitPanel;

  /**
   * Field texts are written unchanged. The session limit becomes lowercase "none" when the box is
   * set, and setDefaults reads that back because it compares ignoring case.
   */
  public void generateConfiguration() {
    server.set("server.retry limit", passwordLimitTF.getText());
    server.set("server.retransmit limit", retransLimitTF.getText());
    if (sessionLimitNoneCB.getState()) {
      server.set("server.session limit", "none");
    } else {
      server.set("server.session limit", sessionLimitTF.getText());
    }
  }

  public String getDisplayName() {
    return "";
  }

  public void handleUserAction(Event e) {
    if (e.id == Event.ACTION_EVENT) {
      // Checking the None box disables the session field and clearing it re-enables the field,
      // while the field's text is kept.
      if (e.target == sessionLimitNoneCB)
	sessionLimitTF.setEnabled(!sessionLimitNoneCB.getState());
    }
  }

  public void layoutPage() {

    passwordLimitTF = new TextField(12);
    retransLimitTF = new TextField(12);

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(gridbag);

    // c is reused for every row, and setConstraints copies it at call time, so a later change to c
    // affects only components registered afterward.
    c.ipady = 2;
    c.anchor = GridBagConstraints.WEST;

    // Password Limit:

    LinkLabel prompt
      = new LinkLabel("Enter the number of times a user can fail to enter the priv-\n" +
		      "ileged password before being logged out " +
		      "(<PasswordLimit|password limit>):",
		      2, 5, 0);
    c.gridwidth = 1;
    gridbag.setConstraints(prompt, c);
    c.fill = GridBagConstraints.HORIZONTAL;
    add(prompt);
    // REMAINDER ends the row after the field, and fill NONE keeps the field at its own 12-column
    // width.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(passwordLimitTF, c);
    add(passwordLimitTF);

    // Retransmit Limit:

    prompt
      = new LinkLabel("Enter the number of times that a packet can be retrans-\n" +
		      "mitted if it is not acknowledged " +
		      "(<RetransLimit|retransmit limit>):",
		      2, 5, 0);
    c.gridwidth = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(prompt, c);
    add(prompt);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(retransLimitTF, c);
    add(retransLimitTF);

    // Session Limit:

    sessionLimitTF = new TextField(4);
    sessionLimitNoneCB = new JMCheckbox("None");
    sessionLimitPanel = new Panel();
    sessionLimitPanel.add(sessionLimitTF);
    sessionLimitPanel.add(sessionLimitNoneCB);
    prompt
      = new LinkLabel("Enter the maximum number of active sessions allowed per port.\n" +
		      "This number overrides any local port's " +
		      "<SessionLimit|session limit>:",
		      2, 5, 0);
    c.gridwidth = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(prompt, c);
    add(prompt);
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(sessionLimitPanel, c);
    add(sessionLimitPanel);

  }

  public void setDefaults() {
    passwordLimitTF.setText((String)server.get("server.retry limit"));
    retransLimitTF.setText((String)server.get("server.retransmit limit"));
    String sl  = (String)server.get("server.session limit");
    // Any case of "none" checks the box and disables an emptied field; any other value, for
    // example "4", is shown in an enabled field with the box cleared.
    if (sl.equalsIgnoreCase("none")) {
      sessionLimitTF.setText("");
      sessionLimitTF.setEnabled(false);
      sessionLimitNoneCB.setState(true);
    } else {
      sessionLimitTF.setText(sl);
      sessionLimitTF.setEnabled(true);
      sessionLimitNoneCB.setState(false);
    }
  }

  /**
   * Checks stop at the first failure, which shows a dialog naming the setting, focuses that field
   * and returns false. The session limit is checked only when None is unchecked, and its text is
   * not selected.
   */
  public boolean validateInputs() {
    if (!server.getTypeSpec("server.retry limit").check(passwordLimitTF)) {
      TypeSpec.DisplayErrorDialog(window, "privileged password retry limit");
      passwordLimitTF.requestFocus();
      passwordLimitTF.selectAll();
      return false;
    }
    if (!server.getTypeSpec("server.retransmit limit").check(retransLimitTF)) {
      TypeSpec.DisplayErrorDialog(window, "retransmit limit");
      retransLimitTF.requestFocus();
      retransLimitTF.selectAll();
      return false;
    }
    if (!sessionLimitNoneCB.getState()) {
      if (!server.getTypeSpec("server.session limit").check(sessionLimitTF)) {
        TypeSpec.DisplayErrorDialog(window, "session limit");
        sessionLimitTF.requestFocus();
        return false;
      }
    }
    return true;
  }

}
