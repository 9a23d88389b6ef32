package dorladex.dorladex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

// Panel for entering the outgoing (SMTP) mail server name.
class PrefMailTab extends PrefTabBasePanel
{
	/**
	 * With DEBUG false, debug() prints nothing; setting it true prints each message prefixed with
	 * "PrefMailTab.".
	 */
	private boolean DEBUG = false;
	
	private JFrame frame;
	private JTextField smtpOutServerTF;
	private Preferences prefs;
	
	private LauncherInterface app;
	

	public PrefMailTab(String name, JFrame frame, Preferences prefs)
	{
		this.name = name;
		this.frame = frame;
		this.prefs = prefs;

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		c.ipadx = 5;
		c.ipady = 2;
		JTextArea prompt = new JTextArea(
			"Please enter the Domain Name Service (DNS) name of your" +
			" local-area network's\nSimple Mail Transfer Protocol (SMTP) " +
			"server. In order to utilize the 'Send mail to\ntechnical " +
			"support' feature available from most windows, you will need " +
			"to enter your\nmail server's name here. If you do not have " +
			"an SMTP server, leave this entry-field\nblank."
		);
		// Clearing opacity lets the panel's background show through, so the text area looks like a
		// label.
		prompt.setOpaque(false);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(prompt, c);
		add(prompt);

		smtpOutServerTF = new JTextField(50);
		String serverName = prefs.getSMTPOutServerName();
		// equalsIgnoreCase also blanks "<NONE>" or any other casing of the sentinel.
		if (serverName.equalsIgnoreCase("<none>")) {
			serverName = "";
		}
		debug("(): SMTP Out server name = " + serverName);
		smtpOutServerTF.setText(serverName);
		c.insets.top = 5;
		c.insets.bottom = 10;
		c.fill = GridBagConstraints.NONE;
		gridbag.setConstraints(smtpOutServerTF, c);
		add(smtpOutServerTF);
	}

	
	private void debug(String message) {
		if (DEBUG) {
			System.out.println("PrefMailTab." + message);
		}
	}


	public boolean okPressed()
	{
		boolean changed = false;
		String serverName = smtpOutServerTF.getText();
		if (serverName.length() == 0) {
			serverName = "<none>";
		} 
		// changed starts false, so the result is just whether prefs reports a change.
		changed |= prefs.changeSMTPOutServerName(serverName);
		return changed;
	}
	
	
	public boolean validateInputs()
	{
		// On rejection the error names the field, and the text is refocused and fully selected so
		// the user can retype it, and false is returned.
		if (!(TypeSpec.fullhost(0, 100, false).check(smtpOutServerTF))) {
			TypeSpec.DisplayErrorDialog(frame, "SMTP server's DNS name");
			smtpOutServerTF.requestFocus();
			smtpOutServerTF.selectAll();
			return false;
		}
		return true;
	}
}
