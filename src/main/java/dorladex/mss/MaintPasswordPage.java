/*
 * Page for setting new login and privileged passwords and the password retry limit. layoutPage
 * builds the two PasswordPanels and the retry field in a GridBagLayout, and setDefaults fills in
 * only the retry limit from the server. validateInputs checks only the retry limit, and
 * generateConfiguration writes the values back through server.set.
 */
package dorladex.mss;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.PasswordPanel;
import dorladex.dorladex.TypeSpec;

public final class MaintPasswordPage extends Page {

    private TextField retryTF;
    private PasswordPanel loginPP, privPP;

    public void generateConfiguration() {

	// Each password is written only when its panel's isChanged is true, while the retry limit is
	// written every time.
	if (loginPP.isChanged()) server.set("server.login", loginPP.getText());
        if (privPP.isChanged()) server.set("server.privileged", privPP.getText());
        server.set("server.retry limit", retryTF.getText());
    }

    public String getDisplayName() { return "Change Passwords"; }

    public void layoutPage() {

        String pName = server.getProductName();

        // Each panel gets the server's TypeSpec for the same key that generateConfiguration
        // writes.
        loginPP = new PasswordPanel( script,
	  "Enter the new <LoginPassword|login> password for your " +
	  pName + ":", 15, server.getTypeSpec("server.login"), null );

        privPP = new PasswordPanel(script,
	  "Enter the new <PrivPassword|privileged> password for your " + pName
	   + ":", 15, server.getTypeSpec("server.privileged"), null );

        retryTF = new TextField(5);

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();

        setLayout(gridbag);

        constraints.ipady=2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
	// REMAINDER makes the intro text span the whole row; after it, each pair sets gridwidth to 1
	// for the prompt and to REMAINDER for its control, so every prompt shares one row with its
	// control.
	constraints.gridwidth = GridBagConstraints.REMAINDER;

        LinkLabel prompt = new LinkLabel( "The " + pName +
	  " comes from the factory with default " +
          "<Passwords|system passwords> for <LoginPassword|login> " +
          "and\n<PrivPassword|privileged> operation. " +
          "For security reasons, you should change these " +
	  "passwords.\nIf you don't enter anything for a password, " +
	  "it will not be changed.", 5, 15, 0 );

	gridbag.setConstraints(prompt, constraints);
	add(prompt);

	prompt = new LinkLabel("Set the <LoginPassword|login> password for " +
	 "your " + pName + ":", 5, 0, 0);

	constraints.gridwidth = 1;
	gridbag.setConstraints(prompt, constraints);
	add(prompt);

	constraints.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(loginPP, constraints);
	add(loginPP);

	prompt = new LinkLabel("Set the <PrivPassword|privileged> password for "
	 + "your " + pName + ":", 5, 0, 0);

	constraints.gridwidth = 1;
	gridbag.setConstraints(prompt, constraints);
	add(prompt);

	constraints.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(privPP, constraints);
	add(privPP);

	prompt = new LinkLabel(
	  "Enter the password <PasswordRetry|retry limit> for your " +
          pName + ": (This\nis the number of chances that a user has to" +
	  " enter\nthe privileged password before being logged out.)", 5, 0,
	   0);

	constraints.gridwidth = 1;
	gridbag.setConstraints(prompt, constraints);
	add(prompt);

	constraints.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(retryTF, constraints);
	add(retryTF);

    }

    public void setDefaults() {

	// Only the retry limit is loaded here; the password panels are not filled by this method.
	retryTF.setText((String)server.get("server.retry limit"));

    }

    public boolean validateInputs() {

	// The retry field is checked with the server.retry limit TypeSpec; on failure a dialog names
	// the field, focus moves to it with its text selected, and the method returns false.
	if (!server.getTypeSpec("server.retry limit").check(retryTF))
	{
	    TypeSpec.DisplayErrorDialog(window, "password retry limit");
	    retryTF.requestFocus();
	    retryTF.selectAll();
	    return false;
	}
	return true;

    }
}
