/*
 * Lets the user edit one serial port's settings and stores them back on the server. layoutPage
 * reads the port range and device features from the server, builds the choice lists and places
 * them on a grid. setDefaults selects the items that match the stored values, and
 * generateConfiguration writes the selections and summary lines back. Flow-control labels are
 * turned into short keywords on the way out and back into labels on the way in. layoutPage must
 * run before setDefaults or generateConfiguration, because it creates the choices and fills
 * flowItems, which both read.
 */
package dorladex.mss;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.Panel;

import dorladex.dorladex.CopyDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.mss.server.MSSServer;

public class BSCIntPortPage extends GBGridPage {
	private Button copyBTN;
	private JMChoice portsCH;

	private JMChoice	baudRate;
	private JMChoice	flowType;
	private JMChoice	accessType;
	private JMChoice	parityType;
	private JMChoice	charSize;
	private JMChoice	stopBits;
	private IconButton	advancedBTN;

	private int 	startPort;
	private int		endPort;

	/**
	 * Filled by layoutPage with two or four labels depending on the device; match indexes flowType
	 * by position in this array, so its order must stay the same as the choice's items.
	 */
	String[]	flowItems;
	static String[]	parityItems = {"Even", "Odd", "None", "Mark", "Space"};
	static String[]	stopItems = {"1", "2"};
	static String[]	charItems = {"7", "8"};
	static String[]	accessItems = {"Dynamic", "Remote", "Local", "None"};
	/**
	 * Static, yet replaced by the server's speed list on each layoutPage call, so the last page
	 * laid out sets it for every instance.
	 */
	static String[]	baudItems;

public BSCIntPortPage() {
}

/**
* Handles the advanced and copy buttons
*
* @param		object Object that triggered the action
* @param		event String representing the event
*/

public void buttonClicked(Object object, String event) {
	// Any source other than the advanced button is treated as the copy button.
	if(object == advancedBTN) {
		try {
			setAdvancedPage("BSCIntPortAdv");
		} catch(Exception e) {
			Debug.report("BSCIntPortAdv.buttonClicked: Unable to start advanced page: " + e);
			Debug.printStackTrace(e);
		}

	} else {		// copy button was clicked

			// The source port comes from getPortNumber, and the range and port choice let the
			// dialog offer the other ports as targets.
			CopyDialog cd = new CopyDialog(script,server,Integer.parseInt(getPortNumber()),startPort,endPort,portsCH);
			cd.setVisible(true);
			boolean valid = cd.valid;
	}
}

/**
* Copies all of the user selections into the server for summary and set processing
*
*/
public void generateConfiguration() {

	String pageName = this.getClass().getName();
	String val;

					// Adds a summary header for this page
	server.addSummaryHeader(0, "Serial Port Settings", pageName);

	val = baudRate.getSelectedItem();
	// Every value goes to the port.1 keys, whichever port the selector shows.
	server.set("port.1.speed", val);
	server.addSummaryValue(1, "Baud Rate", val, pageName);

	val = flowType.getSelectedItem();
	// Only the three hardware labels are mapped; "None" is stored as shown, and setDefaults
	// reverses this mapping.
	if(val.equals("XON/XOFF")) {
		val = "xon";
	} else if (val.equals("CTS/RTS")) {
		val = "cts";
	} else if(val.equals("Slow CTS/RTS")) {
		val = "slowcts";
	}
	server.set("port.1.flow control", val);
	server.addSummaryValue(1, "Flow Control", val, pageName);

	val = accessType.getSelectedItem();
	server.set("port.1.access", val);
	server.addSummaryValue(1, "Access", val, pageName);

	val = parityType.getSelectedItem();
	server.set("port.1.parity", val);
	server.addSummaryValue(1, "Parity", val, pageName);

	val = charSize.getSelectedItem();
	server.set("port.1.character size", val);
	// The " bits" suffix is only in the summary text; the server gets the bare number.
	server.addSummaryValue(1, "Character Size", val + " bits", pageName);

	val = stopBits.getSelectedItem();
	server.set("port.1.stop bits", val);
	server.addSummaryValue(1, "Stop Bits", val + " bits", pageName);

	generateAdvancedConfiguration();
}

public String getDisplayName() {
	return "Serial Port Setup";
}

private String getPortNumber() {
	if(portsCH != null) {
		// Index 0 stands for startPort, so with ports 1 to 8 and index 2 selected this gives "3";
		// without a selector the port is 1.
		return  String.valueOf(portsCH.getSelectedIndex() + startPort);
	} else {
		return "1";
	}
}

public void layoutPage() {

	String						prodName = server.getProductName();
	Panel						portBox = null;

	startPort = ((MSSServer)server).getStartingPortNumber();
	endPort = ((MSSServer)server).getEndingPortNumber();

	// The selector and copy button appear only when the range has more than one port; otherwise
	// portBox stays null and the main prompt fills row 0.
	if(startPort < endPort) {
		LinkLabel		primaryPrompt = new LinkLabel("Select a port to edit:", 2, 2, 0);
		LinkLabel		copyLabel = new LinkLabel("Copy selected port:", 2, 2, 2);
		portBox = new Panel();

		portsCH = new JMChoice();

		String base = "Port ";
	
		for(int i = startPort; i <= endPort; i++) {
			portsCH.add(base + i);
		}
	
		// Starting on the first entry makes getPortNumber return startPort until the user picks
		// another.
		portsCH.select(0);

		copyBTN = new Button("Copy To...");

		Panel p1 = new Panel();
		Panel p2 = new Panel();

		p1.add(primaryPrompt);
		p1.add(portsCH);

		p2.add(copyLabel);
		p2.add(copyBTN);

		portBox.setLayout(new BorderLayout());
		portBox.add("West", p1);
		portBox.add("East", p2);
	}

	LinkLabel		mainPrompt = new LinkLabel("Configure the serial port settings for your " + prodName + ".", 5, 5, 0);

	// A device with an RS-485 port and no 802.11 is offered only XON/XOFF and None.
	if(!((MSSServer)(server)).has80211() && ((MSSServer)(server)).has485SerialPort()) {
		flowItems = new String[2];
		flowItems[0] = "XON/XOFF";
		flowItems[1] = "None";
	} else {
		flowItems = new String[4];
		flowItems[0] = "XON/XOFF";
		flowItems[1] = "CTS/RTS";
		flowItems[2] = "Slow CTS/RTS";
		flowItems[3] = "None";
	}

	baudItems = ((MSSServer)(server)).serialSpeedList();

	baudRate = new JMChoice(baudItems);
	flowType = new JMChoice(flowItems);
	accessType = new JMChoice(accessItems);

	charSize = new JMChoice(charItems);
	stopBits = new JMChoice(stopItems);
	parityType = new JMChoice(parityItems);

	try {
		advancedBTN = getDefaultAdvancedButton("Advanced Options...");
	} catch(Exception e) {
		Debug.report("BSC Port page: Failed to add advanced button.");
	}

	LinkLabel		baudPrompt = new LinkLabel("<PortSpeed|Port Speed>:", 0, 0, 0);
	LinkLabel		flowPrompt = new LinkLabel("<FlowControl|Flow Control>:", 0, 0, 0);
	LinkLabel		accessPrompt = new LinkLabel("<AccessControl|Access>:", 0, 0, 0);
	LinkLabel		parityPrompt = new LinkLabel("<Parity|Parity>:", 0, 0, 0);
	LinkLabel		charPrompt = new LinkLabel("<CharSize|Character Size>:", 0, 0, 0);
	LinkLabel		stopPrompt = new LinkLabel("<StopBits|Stop Bits>:", 0, 0, 0);

	// Five pixels of padding on every side for the cells placed below.
	gbc.insets.right = 5;
	gbc.insets.left = 5;
	gbc.insets.top = 5;
	gbc.insets.bottom = 5;

	if(portBox != null) {
		setToGrid(0, 0, 4, 1, portBox);
	} else {
		setToGrid(0, 0, 4, 1, mainPrompt);
	}

	// Rows 1 to 3 each hold two prompt/choice pairs in columns 0 to 3, while rows 0 and 4 span all
	// four columns.
	setToGrid(0, 1, 1, 1, baudPrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(1, 1, 1, 1, baudRate, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(2, 1, 1, 1, flowPrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(3, 1, 1, 1, flowType, GridBagConstraints.WEST, GridBagConstraints.NONE);

	setToGrid(0, 2, 1, 1, accessPrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(1, 2, 1, 1, accessType, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(2, 2, 1, 1, parityPrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(3, 2, 1, 1, parityType, GridBagConstraints.WEST, GridBagConstraints.NONE);

	setToGrid(0, 3, 1, 1, charPrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(1, 3, 1, 1, charSize, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(2, 3, 1, 1, stopPrompt, GridBagConstraints.WEST, GridBagConstraints.NONE);
	setToGrid(3, 3, 1, 1, stopBits, GridBagConstraints.WEST, GridBagConstraints.NONE);

	setToGrid(0, 4, 4, 1, advancedBTN);

}

/**
* Tries to find a solid setting given a string possibly spelled in a different case
*
* @param	ch Choice to match
* @param	tags String of tags
* @param	value String value desired
*/

public void match(JMChoice ch, String[] tags, String value) {
	int			i;
	String		val = value.toLowerCase();

	// The comparison ignores case and the loop does not stop on a hit, so the last matching tag
	// wins; with no match the choice keeps its current selection.
	for(i = 0; i < tags.length; i++) {
		if(val.equals(tags[i].toLowerCase())) {
			ch.select(i);
		}
	}
}

public Page nextPage() {
	// Devices with an RS-485 port but no RS-485 commands go to BSCIntDipInfoPage first; all others
	// go straight to the final page.
	if(((MSSServer)server).has485SerialPort() && !((MSSServer)server).hasRS485Commands())
		return super.getPage("BSCIntDipInfoPage");
	else
		return super.getPage("dorladex.FinalIntPage");
}

public void setDefaults() {

	// Speed is selected by its exact label, unlike the other fields, which go through the
	// case-insensitive match.
	baudRate.select((String) server.get("port.1.speed"));
	// The server keeps the keywords generateConfiguration stores, so they are turned back into labels.
	String flow = (String) server.get("port.1.flow control");
	// Values other than the three keywords, such as "None", reach match unchanged.
	if(flow.equalsIgnoreCase("xon")) {
		flow = "XON/XOFF";
	} else if(flow.equalsIgnoreCase("cts")) {
		flow = "CTS/RTS";
	} else if(flow.equalsIgnoreCase("slowcts")) {
		flow = "Slow CTS/RTS";
	}
	match(flowType, flowItems, flow);
	match(accessType, accessItems, (String) server.get("port.1.access"));
	match(parityType, parityItems, (String) server.get("port.1.parity"));
	match(charSize, charItems, (String) server.get("port.1.character size"));
	match(stopBits, stopItems, (String) server.get("port.1.stop bits"));
}

public boolean validateInputs() {
	// Every input comes from a fixed choice list, so there is nothing to reject.
	return (true);
}
}
