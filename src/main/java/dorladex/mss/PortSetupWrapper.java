/*
 * Shows a form for a server's serial port settings and returns the chosen values as a PortConfig.
 * display builds the dialog. Its constructor runs init, which lays out the choices and then
 * preselects them from the server's stored values for the first port in the list. display reads
 * the outcome once setVisible returns. Only the OK button builds a PortConfig and clears the
 * cancelled flag, so any other way of closing makes display return null. The flow and speed
 * options depend on the server model, so layoutPage has to run before setDefaults.
 */
package dorladex.mss;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

public final class PortSetupWrapper extends JMDialog implements ActionListener {

    // flag to indicate whether user cancelled dialog
    private boolean cancelled;

    // the port config to return to caller
    private PortConfig portConfig;

    // list of ports this dialog is configuring
    private Vector portList;

    // layout managers
    private GridBagLayout gb;
    /**
     * Shared by every setToGrid call in layoutPage, so the insets set once before the first cell
     * apply to all later cells.
     */
    private GridBagConstraints gbc;

    private JMChoice baudRate;
    private JMChoice flowType;
    private JMChoice accessType;
    private JMChoice parityType;
    private JMChoice charSize;
    private JMChoice stopBits;
    private IconButton advancedBTN;
    private IconButton cancelBTN;
    private IconButton okBTN;

    // Server that this is associated with
    private Server server;

    /**
     * Built per dialog in layoutPage from the server model. match in setDefaults indexes the flow
     * choice by this array, so the array and the choice must hold the same items in the same
     * order.
     */
    String[] flowItems;
    static String parityItems[] = {
	"Even",
	"Odd",
	"None",
	"Mark",
	"Space"
    };
    static String stopItems[] = {
	"1",
	"2"
    };
    static String charItems[] = {
	"7",
	"8"
    };
    static String accessItems[] = {
	"Dynamic",
	"Remote",
	"Local",
	"None"
    };
    /**
     * Static, yet reassigned from the current server on each layoutPage call, so the latest
     * dialog's speed list replaces any earlier one.
     */
    static String[] baudItems;


    public PortSetupWrapper(Script script, Frame frame, Server server, 
			    Vector portList) {
	super(frame, "Port Setup", true, script, script.getApplication(), 
	      false, false, 500, 300);
	init(script, frame, server, portList);
    }

    public void buttonClicked(Object target, String tag) {
	if (target == okBTN) {
	    // Display labels become short tokens for PortConfig: "XON/XOFF" gives "xon", "CTS/RTS"
	    // gives "cts" and "Slow CTS/RTS" gives "slowcts". "None" passes through unchanged.
	    String flow = ((Choice)flowType).getSelectedItem();
	    if (flow.equals("XON/XOFF"))
		flow = "xon";
	    else if (flow.equals("CTS/RTS"))
		flow = "cts";
	    else if (flow.equals("Slow CTS/RTS"))
		flow = "slowcts";

	    // The remaining five settings are passed exactly as their displayed text.
	    portConfig = new PortConfig(
		((Choice)baudRate).getSelectedItem(),
		flow,
		((Choice)accessType).getSelectedItem(),
		((Choice)parityType).getSelectedItem(),
		((Choice)charSize).getSelectedItem(),
		((Choice)stopBits).getSelectedItem()
		);
	    // Only this branch clears the flag that init set, so display returns a config only after
	    // OK.
	    cancelled = false;
	    close();
	} else if (target == cancelBTN) {
	    // Cancel leaves cancelled true and portConfig null, so display returns null.
	    close();
	}
    }

    // static call to display this page as a modal dialog and return
    // the port config the user chose; null if cancelled
    public static PortConfig display(Script script, Frame frame, 
	    			     Server server, Vector portList) {
	PortSetupWrapper psw = new PortSetupWrapper(script, frame, server, 
						    portList);
	psw.setVisible(true);
	if (psw.cancelled)
	    return null;

	return psw.portConfig;
    }

    // builds the "Advanced" button with the given prompt
    private static IconButton getDefaultAdvancedButton(String tooltip) 
	    throws NoSuchImageException {
	return new IconButton(1L, "Advanced", tooltip);
    }

    private void init(Script script, Frame frame, Server server, 
		      Vector portList) {
	super.script = script;
	this.server = server;
	this.portList = portList;
	portConfig = null;
	// Starts true so that closing the dialog by any route other than OK counts as a cancel.
	cancelled = true;

	// now lay out page controls and set page default config
	layoutPage();
	// Defaults must follow layout, because setDefaults selects into the choices and reads
	// flowItems, and both are created in layoutPage.
	setDefaults();
    }

    public void layoutPage() {
	gb = new GridBagLayout();
	gbc = new GridBagConstraints();

	setLayout(new BorderLayout());

	Panel p = new Panel();
	p.setLayout(gb);

	// row 0
	String prodName = server.getProductName();
	LinkLabel prompt = new LinkLabel("Configure the serial port "+
		"settings for your "+prodName+".", 5, 5, 0);

	// Adjust the flow choices based on model
	if (((MSSServer)server).has80211() || 
		!((MSSServer)server).has485SerialPort()) {
	    // Servers with 802.11, or without an RS-485 serial port, get all four flow options. The
	    // rest get only XON/XOFF and None.
	    flowItems = new String[4];
	    flowItems[0] = "XON/XOFF";
	    flowItems[1] = "CTS/RTS";
	    flowItems[2] = "Slow CTS/RTS";
	    flowItems[3] = "None";
	} else {
	    flowItems = new String[2];
	    flowItems[0] = "XON/XOFF";
	    flowItems[1] = "None";
	}

	baudItems = ((MSSServer) server).serialSpeedList();

	baudRate = new JMChoice(baudItems);

	flowType = new JMChoice(flowItems);

	accessType = new JMChoice(accessItems);

	charSize = new JMChoice(charItems);

	stopBits = new JMChoice(stopItems);

	parityType = new JMChoice(parityItems);

	// A failure to build any button is only reported through Debug, and the layout carries on.
	try{
	    advancedBTN = getDefaultAdvancedButton("Advanced Options...");
	    okBTN = createOkButton();
	    cancelBTN = createCancelButton();
	} catch (Exception e) {
	    Debug.report("BSC Port page: Failed to add buttons.");
	}

	LinkLabel baudPrompt = 
		new LinkLabel("<PortSpeed|Port Speed>:", 0, 0, 0);
	LinkLabel flowPrompt = 
		new LinkLabel("<FlowControl|Flow Control>:", 0, 0, 0);
	LinkLabel accessPrompt = 
		new LinkLabel("<AccessControl|Access>:", 0, 0, 0);
	LinkLabel parityPrompt = 
		new LinkLabel("<Parity|Parity>:", 0, 0, 0);
	LinkLabel charPrompt = 
		new LinkLabel("<CharSize|Character Size>:", 0, 0, 0);
	LinkLabel stopPrompt = 
		new LinkLabel("<StopBits|Stop Bits>:", 0, 0, 0);

	gbc.insets.right=5;
	gbc.insets.left=5;
	gbc.insets.top=5;
	gbc.insets.bottom=5;
	// The grid is four columns wide. The prompt in row 0 and the Advanced button in row 4 span all
	// four, while rows 1 to 3 each hold two label and choice pairs.
	GBGridPage.setToGrid(p, gb, gbc, 0, 0, 4, 1, prompt,
		GridBagConstraints.CENTER, 0);

	// row 1
	GBGridPage.setToGrid(p, gb, gbc, 0, 1, 1, 1, baudPrompt,
		GridBagConstraints.WEST, 0);
	GBGridPage.setToGrid(p, gb, gbc, 1, 1, 1, 1, baudRate,
		GridBagConstraints.WEST, 0);
	GBGridPage.setToGrid(p, gb, gbc, 2, 1, 1, 1, flowPrompt,
		GridBagConstraints.WEST, 0);
	GBGridPage.setToGrid(p, gb, gbc, 3, 1, 1, 1, flowType,
		GridBagConstraints.WEST, 0);

	// row 2
	GBGridPage.setToGrid(p, gb, gbc, 0, 2, 1, 1, accessPrompt,
		GridBagConstraints.WEST, 0);
	GBGridPage.setToGrid(p, gb, gbc, 1, 2, 1, 1, accessType,
		GridBagConstraints.WEST, 0);
	GBGridPage.setToGrid(p, gb, gbc, 2, 2, 1, 1, parityPrompt,
		GridBagConstraints.WEST, 0);
	GBGridPage.setToGrid(p, gb, gbc, 3, 2, 1, 1, parityType,
		GridBagConstraints.WEST, 0);

	// row 3
	GBGridPage.setToGrid(p, gb, gbc, 0, 3, 1, 1, charPrompt,
		GridBagConstraints.WEST, 0);
	GBGridPage.setToGrid(p, gb, gbc, 1, 3, 1, 1, charSize,
		GridBagConstraints.WEST, 0);
	GBGridPage.setToGrid(p, gb, gbc, 2, 3, 1, 1, stopPrompt,
		GridBagConstraints.WEST, 0);
	GBGridPage.setToGrid(p, gb, gbc, 3, 3, 1, 1, stopBits,
		GridBagConstraints.WEST, 0);

	// row 4
	GBGridPage.setToGrid(p, gb, gbc, 0, 4, 4, 1, advancedBTN,
		GridBagConstraints.CENTER, 0);

	// OK / Cancel buttons along the bottom
	Panel center = new Panel();
	// Centres OK and Cancel with a 20-pixel gap between them and 10 pixels above and below.
	center.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
	center.add(okBTN);
	center.add(cancelBTN);

	add("Center",p);
	add("South",center);
    }

    /**
     * Compares value with each tag, ignoring case, and selects the choice item at the same index,
     * so tags must match the choice's order. With no match the current selection stays, and if
     * several tags match, the last one wins. For value "ODD" and parityItems, index 1 is selected.
     */
    private static void match(JMChoice ch, String[] tags, String value) {
	value = value.toLowerCase();
	for (int i=0;i<tags.length;i++)
	    if (value.equals(tags[i].toLowerCase()))
		((Choice)ch).select(i);
    }

    public void setDefaults() {
	// Only the first entry of portList supplies the defaults, so the list must be non-empty and
	// hold Integer values. Keys take the form port.<n>.<setting>: for port 2 the speed key is
	// "port.2.speed", and that value is selected by its exact text.
	int pn = ((Integer) portList.elementAt(0)).intValue();

	((Choice)baudRate).select((String) server.get("port."+pn+".speed"));
	match(flowType, flowItems, (String) server.get("port."+pn+
						       ".flow control"));
	((Choice)baudRate).select((String) server.get("port."+pn+".speed"));
	match(accessType, accessItems, (String) server.get("port."+pn+
						       ".access"));
	match(parityType, parityItems, (String) server.get("port."+pn+
						       ".parity"));
	match(charSize, charItems, (String) server.get("port."+pn+
						       ".character size"));
	match(stopBits, stopItems, (String) server.get("port."+pn+
						       ".stop bits"));
    }

}
