/*
 * Edits the terminal settings of one port: the local, forward and backward switch characters,
 * terminal type, break handling and session limit. Like the general tab, it finds the port through
 * the script items PM_portNum and PM_hash and loads that port's table from the server on first
 * use. layoutPage must run before setDefaults, generateConfiguration or validateInputs, because
 * they use its widgets. The session limit is not kept in the port table: setDefaults reads
 * server.session limit, and both methods store the field's text in the script item
 * PM_sessionLimit.
 */
package dorladex.mss;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.mss.server.MSSServer;

public final class MaintPRTAdvSerialTermTab extends MaintPRTAdvBaseTab {

    /**
     * Table of the current port, shared through PM_hash with the other tabs that edit the same
     * port.
     */
    private JMSHashtable portData;
    private NoneTextField localNTF, forwardNTF, backwardNTF, portTermTypeNTF;
    private TextField portSessionLimitTF;
    private JMChoice breakCH;
    /**
     * Last port number loaded by setDefaults, used to skip the lookup while the port stays the
     * same.
     */
    private String portNum = "";

    public void generateConfiguration() {

        String checkPortNum=(String)script.getDatabaseItem("PM_portNum");
        JMSHashtable portInfo = (JMSHashtable)script.getDatabaseItem("PM_hash");

        portData = (JMSHashtable)portInfo.get(checkPortNum);

        // Switch characters and terminal type are written as the fields' text, and break stores
        // the chosen label None, Local or Remote.
        portData.put("local switch", localNTF.getText());
        portData.put("backward", backwardNTF.getText());
        portData.put("forward", forwardNTF.getText());
        portData.put("break", breakCH.getSelectedItem());
        portData.put("term", portTermTypeNTF.getText());
        // The session limit goes only into the script item; this method never calls server.set.
        script.setDatabaseItem("PM_sessionLimit", portSessionLimitTF.getText());

    }


    public String getDisplayName() { return ""; }

    public void layoutPage() {

	super.layoutPage();

        LinkLabel primaryPrompt, forwardPrompt, backPrompt;
        LinkLabel localPrompt, ttPrompt, slPrompt, breakPrompt;

        primaryPrompt = new LinkLabel( 
	  (((MSSServer)server).has485SerialPort() ? "Primary " : "") +
	  "Port Terminal Parameters", 10, 10, 1 );
        primaryPrompt.setFont( new Font("Helvetica", Font.BOLD, 14) );
        localPrompt = new LinkLabel("<PortLocalSwitch|Local>\nswitch:",
	 2, 2, 0);
        forwardPrompt = new LinkLabel("<PortForwardSwitch|Forward>\nswitch:",
	 2, 2, 0);
        backPrompt = new LinkLabel(
	  "<PortBackwardSwitch|Backward>\nswitch:", 2, 2, 0);
        ttPrompt = new LinkLabel("<PortTermType|Terminal>\ntype:",
	 2, 2, 0);
        slPrompt = new LinkLabel("<PortSessionLimit|Session limit>:",
	 2, 2, 0);
        breakPrompt = new LinkLabel(
	  "<PortBreakKeyProcessing|Break Key\nProcessing>:",
	 2, 2, 0);

	localNTF = new NoneTextField(5);
	forwardNTF = new NoneTextField(5);
	backwardNTF = new NoneTextField(5);
        portTermTypeNTF = new NoneTextField( 8 );
        portSessionLimitTF = new TextField(2);
        breakCH = new JMChoice();
        breakCH.add("None");
        breakCH.add("Local");
        breakCH.add("Remote");

	setToGrid( new Rectangle(0, 0, 5, 1), primaryPrompt);
	setToGrid( new Rectangle(0, 1, 1, 1), localPrompt, 
 	  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );
	setToGrid( new Rectangle(0, 2, 1, 1), forwardPrompt, 
	  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );
	setToGrid( new Rectangle(0, 3, 1, 1), backPrompt, 
	  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );

	setToGrid( new Rectangle(1, 1, 1, 1), localNTF, 
	  GridBagConstraints.WEST, GridBagConstraints.NONE );
	setToGrid( new Rectangle(1, 2, 1, 1), forwardNTF, 
	  GridBagConstraints.WEST, GridBagConstraints.NONE );
	setToGrid( new Rectangle(1, 3, 1, 1), backwardNTF, 
	  GridBagConstraints.WEST, GridBagConstraints.NONE );

        // Saves the shared insets so that the 50-pixel left gap applies only to the three prompts
        // in column 2, setting the second label column apart from the first fields.
        Insets oldInsets = gbc.insets;

        gbc.insets = new Insets( 0, 50, 0, 0);

	setToGrid( new Rectangle(2, 1, 1, 1), slPrompt, 
	  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );
	setToGrid( new Rectangle(2, 2, 1, 1), ttPrompt, 
	  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );
	setToGrid( new Rectangle(2, 3, 1, 1), breakPrompt, 
	  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );

        // Restored before the column 3 controls are placed, so the controls sit next to their
        // prompts without the gap.
        gbc.insets = oldInsets;

	setToGrid( new Rectangle(3, 1, 1, 1), portSessionLimitTF, 
	  GridBagConstraints.WEST, GridBagConstraints.NONE );
	setToGrid( new Rectangle(3, 2, 1, 1), portTermTypeNTF, 
	  GridBagConstraints.WEST, GridBagConstraints.NONE );
	setToGrid( new Rectangle(3, 3, 1, 1), breakCH, 
	  GridBagConstraints.WEST, GridBagConstraints.NONE );
    }

    public Page nextPage() { return null; }

    public void setDefaults() {

	String value;
	String checkPortNum=(String)script.getDatabaseItem("PM_portNum");

        // Same caching as the general tab: the port is looked up again only when PM_portNum
        // differs from portNum.
        if (!checkPortNum.equals(portNum))
        {
            JMSHashtable portInfo=(JMSHashtable)script.getDatabaseItem("PM_hash");

            portData = (JMSHashtable)portInfo.get(checkPortNum);
            if (portData == null)
            {
                // A port not yet in PM_hash is fetched from the server under port.<number> and
                // cached for the other tabs.
                portData = (JMSHashtable)server.get("port."+checkPortNum);
                portInfo.put(checkPortNum, portData);
            }

            portNum = checkPortNum;
        }

        value = (String)portData.findInHash("local switch");
	localNTF.setText(value);

        value = (String)portData.findInHash("backward");
	backwardNTF.setText(value);

        value = (String)portData.findInHash("forward");
	forwardNTF.setText(value);

        value = (String)portData.findInHash("break");
	breakCH.select(value);

        value = (String)portData.findInHash("term");
	portTermTypeNTF.setText(value);

	// The session limit is read from the server on every call, not from the port table, and is
	// copied into PM_sessionLimit as well as into the field.
	value = (String)server.get("server.session limit");
        script.setDatabaseItem("PM_sessionLimit", value);
	portSessionLimitTF.setText(value);
    }

    public boolean validateInputs() {

	// Checks run in field order and stop at the first failure; each uses the server's TypeSpec for
	// its key, shows a dialog naming the field, then focuses it and selects its text before
	// returning false.
	if (!server.getTypeSpec("port.local switch").check(localNTF.getText()))
	{
	    TypeSpec.DisplayErrorDialog(window, "local switch character");
	    localNTF.requestFocus();
	    localNTF.selectAll();
	    return false;
	}

	if (!server.getTypeSpec("port.backward").check(backwardNTF.getText()))
	{
	    TypeSpec.DisplayErrorDialog(window, "backward switch character");
	    backwardNTF.requestFocus();
	    backwardNTF.selectAll();
	    return false;
	}

	if (!server.getTypeSpec("port.forward").check(forwardNTF.getText()))
	{
	    TypeSpec.DisplayErrorDialog(window, "forward switch character");
	    forwardNTF.requestFocus();
	    forwardNTF.selectAll();
	    return false;
	}

	if (!server.getTypeSpec("port.term").check(portTermTypeNTF.getText()))
	{
	    TypeSpec.DisplayErrorDialog(window, "port terminal type");
	    portTermTypeNTF.requestFocus();
	    portTermTypeNTF.selectAll();
	    return false;
	}

	// The session limit is checked against the server-wide key, and the TextField itself is passed
	// to check instead of its text.
	if (!server.getTypeSpec("server.session limit").check(portSessionLimitTF))
	{
	    TypeSpec.DisplayErrorDialog(window, "port session limit");
	    portSessionLimitTF.requestFocus();
	    portSessionLimitTF.selectAll();
	    return false;
	}
	return true;
    }
}
