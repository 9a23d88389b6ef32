/*
 * Edits server-wide settings: inactivity timer, network buffering, serial delay, rlogin, incoming
 * connection types and the incoming password. The inactivity timer is stored as one signed number,
 * where a positive value means minutes and a negative value means seconds; minutesCH picks the
 * unit and the field shows the absolute value. The incoming-connection choices include the LAT
 * options only when the server has LAT, and setDefaults maps stored values onto the same item
 * indices.
 */
package dorladex.mss;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.DecWithUnitsEntryField;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.TypeSpec;
import dorladex.mss.server.MSSServer;

final public class MaintServerCharPage extends GBRelativePage 
{
    private DecWithUnitsEntryField networkBufferEF, inactiveTimerEF, serialDelayEF;
    private JMChoice rloginCH, incomingCH, passwordCH, minutesCH;
    /**
     * Display label for the choice that is stored on the server as "both".
     */
    private static String BOTH_STRING = "Telnet and LAT";

    public void generateConfiguration()
    {
	String str;
	// Seconds are stored as a negative value, e.g. 30 seconds becomes "-30", while 15 minutes is
	// stored as "15".
	if(minutesCH.getSelectedIndex() == 1) {
	    str = "-" + inactiveTimerEF.getText();
	    server.set("server.inactivity timer", str);
	}
	else
	    server.set("server.inactivity timer", String.valueOf(inactiveTimerEF.getText()));
	server.set("server.buffering", networkBufferEF.getText());
	server.set("server.serial delay", serialDelayEF.getText());
	str = rloginCH.getSelectedItem();
	// Any selection other than "Enabled" is written as "Disabled".
	if(str.equalsIgnoreCase("Enabled")) str = "Enabled";
	else str = "Disabled";
	server.set("server.rlogin", str);
	str = incomingCH.getSelectedItem();
	if(str.equals(BOTH_STRING)) str = "both";
	// The other choices are simply lowercased, e.g. "Telnet" becomes "telnet" and "LAT" becomes
	// "lat".
	server.set("server.incoming", str.toLowerCase());
	if(passwordCH.getSelectedIndex() == 0) str = "password";
	else str = "nopassword";
	server.set("server.incoming password", str);
    }

    public String getDisplayName()
    {
	return "";
    }

    public void layoutPage()
    {
	inactiveTimerEF = new DecWithUnitsEntryField(
	    server.getTypeSpec("server.inactivity timer"), 3, "");
	networkBufferEF = new DecWithUnitsEntryField(
	    server.getTypeSpec("server.buffering"), 4, "bytes");
	serialDelayEF = new DecWithUnitsEntryField(
	    server.getTypeSpec("server.serial delay"), 4, "milliseconds");

	rloginCH = new JMChoice();
	rloginCH.add("Enabled");
	rloginCH.add("Disabled");

	incomingCH = new JMChoice();
	incomingCH.add("none");
	incomingCH.add("Telnet");
	// The LAT and both items exist only on servers with LAT, so indices 2 and 3 are valid only
	// then.
	if(((MSSServer)server).hasLAT()) {
	  incomingCH.add("LAT");
	  incomingCH.add(BOTH_STRING);
	}

	passwordCH = new JMChoice();
	passwordCH.add("Password Required");
	passwordCH.add("Password NOT required");

	minutesCH = new JMChoice();
	minutesCH.add("Minutes");
	minutesCH.add("Seconds");

	c.ipady = 2;
	// The inner panel keeps the timer field and its unit choice on one row; the field stretches
	// horizontally and the choice ends the row.
	Panel t = new Panel();
	GridBagLayout g = new GridBagLayout();
	t.setLayout(g);
	c.fill = GridBagConstraints.HORIZONTAL;
	c.gridwidth = 1;
	g.setConstraints(inactiveTimerEF, c);
	t.add(inactiveTimerEF);
	c.fill = GridBagConstraints.NONE;
	c.gridwidth = GridBagConstraints.REMAINDER;
	g.setConstraints(minutesCH, c);
	t.add(minutesCH);

	addLeftPrompt("Enter the amount of time that a port with in-\nactivity logout enabled can be inactive (<InactiveTimer|inactivity timer>):");
	addRightComponent(t);
	addLeftPrompt("Enter the number of bytes to use for buffering of network\npackets (<NetworkBuffering|network buffering>):");
	addRightComponent(networkBufferEF);
	addLeftPrompt("Enter the time in milliseconds for serial data to be buffered\nbefore being forwarded (<SerialDelay|serial delay>):");
	addRightComponent(serialDelayEF);
	addLeftPrompt("Select whether to enable or disable rlogin connections from\nthis server (<Rlogin|rlogin>):");
	addRightComponent(rloginCH);
	if(((MSSServer)server).hasLAT())
	    addLeftPrompt("Select which types of incoming connections (telnet and/or LAT)\nare allowed (<IncomingConnect|incoming connections>):");
	else
	    addLeftPrompt("Select which types of incoming connections (telnet or none)\nare allowed (<IncomingConnect|incoming connections>):");
	addRightComponent(incomingCH);
	addLeftPrompt("Select whether to require a password for incoming connections\n (<IncomingPassword|incoming password>):");
	addRightComponent(passwordCH);
    }

    public void setDefaults()
    {
	int inact = Integer.parseInt((String)server.get("server.inactivity timer"));
	// Zero or negative values select Seconds and are shown negated, e.g. "-30" shows as Seconds
	// with 30, and "0" shows as Seconds with 0.
	if(inact > 0) minutesCH.select(0);
	else {
	    minutesCH.select(1);
	    inact = -inact;
	}
	inactiveTimerEF.setText(String.valueOf(inact));
	networkBufferEF.setText((String)server.get("server.buffering"));
	serialDelayEF.setText((String)server.get("server.serial delay"));
	// Selects the item whose label equals the stored value, so the server value is expected to
	// read "Enabled" or "Disabled".
	rloginCH.select((String)server.get("server.rlogin"));
	String str = (String)server.get("server.incoming");
	if(((MSSServer)server).hasLAT()) {
	    // With LAT, any unrecognised value falls through to index 3 (both). Without LAT, anything
	    // other than "none" selects Telnet.
	    if(str.equalsIgnoreCase("none")) incomingCH.select(0);
	    else if(str.equalsIgnoreCase("telnet")) incomingCH.select(1);
	    else if(str.equalsIgnoreCase("lat")) incomingCH.select(2);
	    else incomingCH.select(3);
	} else {
	    if(str.equalsIgnoreCase("none")) incomingCH.select(0);
	    else incomingCH.select(1);
	}
	str = (String)server.get("server.incoming password");
	if(str.equalsIgnoreCase("password")) passwordCH.select(0);
	else passwordCH.select(1);
    }

    public boolean validateInputs()
    {
	// The allowed range depends on the unit: 1 to 120 for minutes and 5 to 60 for seconds, so 90
	// is accepted as minutes but rejected as seconds.
	if(minutesCH.getSelectedIndex() == 0) {
	    if(!TypeSpec.decimal(1L,120L).check(inactiveTimerEF)) {
		TypeSpec.DisplayErrorDialog(window, "inactivity timer");
		inactiveTimerEF.requestFocus();
		return false;
	    }
	}
	else {
	    if(!TypeSpec.decimal(5L,60L).check(inactiveTimerEF)) {
		TypeSpec.DisplayErrorDialog(window, "inactivity timer seconds");
		inactiveTimerEF.requestFocus();
		return false;
	    }

	}
	if(!server.getTypeSpec("server.buffering").check(networkBufferEF)) {
	    TypeSpec.DisplayErrorDialog(window, "network buffering");
	    (networkBufferEF).requestFocus();
	    return false;
	}
	if(!server.getTypeSpec("server.serial delay").check(serialDelayEF)) {
	    TypeSpec.DisplayErrorDialog(window, "serial delay");
	    (serialDelayEF).requestFocus();
	    return false;
	}
	// Parsing relies on the type check above having passed. The value must also be a multiple of
	// 10, e.g. 30 is accepted and 25 is rejected.
	int serialDelay = Integer.parseInt(serialDelayEF.getText());
	if((serialDelay % 10) != 0) {
	    ButtonDialog.Report(window, "Serial Delay Entry Error",
				"The serial delay value must be a multiple of 10.\nPlease check your entry and try again.");
	    return false;
	}
	return true;
    }
}
