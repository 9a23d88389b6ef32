/*
 * Edits the general serial settings of one port: name, character size, stop bits, flow control,
 * parity, speed and access. layoutPage builds the widgets, choosing which to show from what the
 * MSSServer reports. It must run before setDefaults or generateConfiguration, because both use
 * those widgets. The port number comes from the script item PM_portNum, and the port's settings
 * live in a JMSHashtable stored under that number in the script item PM_hash. setDefaults fills
 * that table from the server on first use and loads the widgets from it, and generateConfiguration
 * writes the widget values back into the same table.
 */
package dorladex.mss;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;

import dorladex.dorladex.Debug;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.mss.server.MSSServer;

public final class MaintPRTAdvSerialGenTab extends MaintPRTAdvBaseTab {

    /**
     * Settings table of the current port; it is the same object held in PM_hash, so the puts in
     * generateConfiguration change the shared table.
     */
    private JMSHashtable portData = null;
    /**
     * Port number whose table setDefaults last loaded; setDefaults compares PM_portNum with it so
     * it can skip the lookup when the port has not changed.
     */
    private String portNum = "";
    private TextField portNameTF;
    private JMChoice charSizeCH;
    private JMChoice flowCH;
    private JMChoice parityCH;
    private JMChoice stopBitsCH;
    private JMChoice speedCH;
    private JMChoice accessCH;
    /**
     * Stored flow control values, in the same order as the entries of flowCH, so a selected index
     * maps straight to a value: index 2 (CTS/RTS) stores cts.
     */
    private String[] flowValues = { "None", "xon", "cts", "slowcts" };


    public void buttonClicked( Object o, String c ) {
	super.buttonClicked( o, c );
    }
    public void generateConfiguration() {

        int num;
        // The port number is read again here, so the values go into the table of the port chosen
        // now and not just the one setDefaults loaded.
        String checkPortNum = (String)script.getDatabaseItem("PM_portNum");
        JMSHashtable portInfo = (JMSHashtable)script.getDatabaseItem("PM_hash");

        portData = (JMSHashtable)portInfo.get(checkPortNum);

        // The name field exists only when the server supports port names; otherwise any stored
        // name is left untouched.
        if (portNameTF != null) portData.put("name", portNameTF.getText());
        portData.put("character size", charSizeCH.getSelectedItem());
        portData.put("stop bits", stopBitsCH.getSelectedItem());

        // Flow control is stored by index, not by label: the list shows NONE and XON/XOFF, plus
        // CTS/RTS and Slow CTS/RTS on some servers, so index 1 becomes xon.
        num = flowCH.getSelectedIndex();
        portData.put("flow control", flowValues[num]);

        portData.put("parity", parityCH.getSelectedItem());
        portData.put("speed", speedCH.getSelectedItem());
        portData.put("access", accessCH.getSelectedItem());

    }

    public String getDisplayName() { return ""; }

    public void layoutPage() {

        super.layoutPage();

        LinkLabel primaryPrompt, portNamePrompt, charSizePrompt;
        LinkLabel sbPrompt, flowPrompt, parityPrompt, speedPrompt;
        LinkLabel accessPrompt;

        // The heading gets the prefix "Primary " only when has485SerialPort is true.
        primaryPrompt = new LinkLabel(
	  (((MSSServer)server).has485SerialPort() ? "Primary " : "") +
	  "Serial Port General Parameters", 10, 10, 1 );
        primaryPrompt.setFont( new Font("Helvetica", Font.BOLD, 14) );

	portNamePrompt = null;
	// Uses the same test as the creation of portNameTF below, so the prompt and the field exist
	// together.
	if (((MSSServer)server).supportsPortName())
	{
	    portNamePrompt = new LinkLabel("<PortName|Port Name>:", 
	     2, 2, 0);
	}
        charSizePrompt = new LinkLabel("<CharSize|Character Size>:",
	 2, 2, 0);
        sbPrompt = new LinkLabel("<StopBits|Stop Bits>:",
	 2, 2, 0);
        flowPrompt = new LinkLabel("<PortFlow|Flow Control>:", 
	 2, 2, 0);
        parityPrompt = new LinkLabel("<PortParity|Parity>:",
	 2, 2, 0);
        speedPrompt = new LinkLabel("<PortSpeed|Speed>:", 
	 2, 2, 0);
        accessPrompt = new LinkLabel("<PortAccess|Access>:", 
	 2, 2, 0);

	if (((MSSServer)server).supportsPortName())
	{
	    portNameTF = new TextField(10);
	}
	else
	{
	    portNameTF = null;
	}
        charSizeCH = new JMChoice();
        charSizeCH.add("7");
        charSizeCH.add("8");
        stopBitsCH = new JMChoice();
        stopBitsCH.add("1");
        stopBitsCH.add("2");

        flowCH = new JMChoice();
        flowCH.add("NONE");
        flowCH.add("XON/XOFF");

        // The CTS entries are added when has80211 is true or has485SerialPort is false;
        // setDefaults repeats this test before it selects index 2 or 3.
        if ( ((MSSServer)server).has80211() ||
                     !((MSSServer)server).has485SerialPort() )
        {
            flowCH.add("CTS/RTS");
            flowCH.add("Slow CTS/RTS");
        }

        parityCH = new JMChoice();
        parityCH.add("NONE");
        parityCH.add("ODD");
        parityCH.add("EVEN");
        parityCH.add("MARK");
        parityCH.add("SPACE");

        // Speed entries come from the server's list, so the stored speed that setDefaults selects
        // is matched against that list.
        speedCH = new JMChoice( ((MSSServer)server).serialSpeedList() );

        accessCH = new JMChoice();
        accessCH.add("NONE");
        accessCH.add("LOCAL");
        accessCH.add("REMOTE");
        accessCH.add("DYNAMIC");

        // Sets the padding on the shared gbc used by all the setToGrid calls below.
        gbc.insets = new Insets( 2, 4, 2, 4 );

	// The grid has prompts in columns 0 and 2 and their controls in columns 1 and 3, with the
	// heading spanning six columns on row 0; row 1 holds port name and flow control, and row 4
	// holds access alone.
	setToGrid( new Rectangle(0, 0, 6, 1), primaryPrompt);
	if (portNameTF != null) setToGrid( new Rectangle(0, 1, 1, 1), portNamePrompt, 
	 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );
        setToGrid( new Rectangle(0, 2, 1, 1), charSizePrompt, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );
        setToGrid( new Rectangle(2, 2, 1, 1), sbPrompt, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );
        setToGrid( new Rectangle(2, 1, 1, 1), flowPrompt, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );
        setToGrid( new Rectangle(0, 3, 1, 1), parityPrompt, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );
        setToGrid( new Rectangle(2, 3, 1, 1), speedPrompt, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );
        setToGrid( new Rectangle(0, 4, 1, 1), accessPrompt, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL );

	if (portNameTF != null) setToGrid( new Rectangle(1, 1, 1, 1), portNameTF, 
	 GridBagConstraints.WEST, GridBagConstraints.NONE );
        setToGrid( new Rectangle(1, 2, 1, 1), charSizeCH, GridBagConstraints.WEST, GridBagConstraints.NONE );
        setToGrid( new Rectangle(3, 2, 1, 1), stopBitsCH, GridBagConstraints.WEST, GridBagConstraints.NONE );
        setToGrid( new Rectangle(3, 1, 1, 1), flowCH, GridBagConstraints.WEST, GridBagConstraints.NONE );
        setToGrid( new Rectangle(1, 3, 1, 1), parityCH, GridBagConstraints.WEST, GridBagConstraints.NONE );
        setToGrid( new Rectangle(3, 3, 1, 1), speedCH, GridBagConstraints.WEST, GridBagConstraints.NONE );
        setToGrid( new Rectangle(1, 4, 1, 1), accessCH, GridBagConstraints.WEST, GridBagConstraints.NONE );

    }

    public Page nextPage() { return null; }

    public void setDefaults() {

	String value;
        String checkPortNum = (String)script.getDatabaseItem("PM_portNum");

        // The port is looked up only when PM_portNum has changed since the last call; otherwise
        // the earlier portData is reused.
        if (!checkPortNum.equals(portNum))
        {
            JMSHashtable portInfo=(JMSHashtable)script.getDatabaseItem("PM_hash");

            portData = (JMSHashtable)portInfo.get(checkPortNum);
            // On the first visit the port's table is fetched from the server under the key
            // port.<number>, for example port.1, and cached in PM_hash so that
            // generateConfiguration and the other tabs share it.
            if (portData == null)
            {
                portData = (JMSHashtable)server.get("port."+checkPortNum);
                if (portData == null) Debug.report("portData still null");
                portInfo.put(checkPortNum, portData);
            }

            portNum = checkPortNum;
        }
	if (portNameTF != null) portNameTF.setText((String)portData.get("name"));
        charSizeCH.select( (String)portData.get( "character size" ) );
        stopBitsCH.select( (String)portData.get( "stop bits" ) );

        value = (String)portData.get( "flow control" );

        // Matching ignores case; xon and none select indexes 1 and 0 on every server. cts and
        // slowcts are matched only when layoutPage added the CTS entries, and any other value is
        // reported to Debug when those entries are absent.
        if ( value.equalsIgnoreCase("xon") ) flowCH.select( 1 );
        else if ( value.equalsIgnoreCase("none") ) flowCH.select( 0 );
        else if ( ((MSSServer)server).has80211() ||
                          !((MSSServer)server).has485SerialPort() )
        {
            if ( value.equalsIgnoreCase("slowcts") ) flowCH.select( 3 );
            else if ( value.equalsIgnoreCase("cts") ) flowCH.select( 2 );
        }
        else Debug.report( "SERVER", 1, "bad 485 flow control: " + value );

        value = (String)portData.get( "parity" );
        // Stored parity and access are upper-cased to match the choice labels, so odd selects ODD;
        // speed is selected exactly as stored.
        parityCH.select( value.toUpperCase() );

        value = (String)portData.get( "speed" );
        speedCH.select( value );

        value = (String)portData.get( "access" );
        accessCH.select( value.toUpperCase() );

    }

    public boolean validateInputs() {

	// Only the port name is checked, using the server's port.name TypeSpec. On failure an error
	// dialog names the field, focus moves to it with its text selected, and the method returns
	// false.
	if ((portNameTF != null) &&
	  !server.getTypeSpec("port.name").check(portNameTF))
	{
	    TypeSpec.DisplayErrorDialog(window, "port name");
	    portNameTF.requestFocus();
	    portNameTF.selectAll();
	    return false;
	}
        return true;
    }
}
