package dorladex.mss;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.NoSuchKeyNodeError;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

/**
 * The primary page for selecting port settings.
 *
 */

public final class BSCIntPortSelectPage extends Page {

	private PortSetupWrapper psw;

	private static String DEFAULT_STR = "<default>";
	private String siteName;
	private boolean outgoing;
	private boolean incoming;
	private int startingPort;
	private int endingPort;
	private int numPorts;
	// This vector contains Integer objects that
	// represent the port numbers of the ports
	// to configure.
	private Vector addList;
	private Vector editList;
	// This vector contains Integer objects that
	// represent the port numbers of the ports
	// to be deleted.
	private Vector delList;
	private Checkbox[] portCB;
	private Button addBtn;
	private Button delBtn;
	private Button editBtn;
	private Table table;

private void addListToSummary(Vector list, String pageName) {
	Debug.report("in addListToSummary");
	int ref;
	// Each element of 'list' is an Integer holding
	// the port number of a port to be added.
	for (Enumeration enumeration = list.elements(); enumeration.hasMoreElements();) {
		int portNum = ((Integer) enumeration.nextElement()).intValue();
		int row = getRowForPort(portNum);
		// The full settings come from the PortConfig attached to the row, because the table shows
		// only three of them.
		PortConfig config = (PortConfig) table.getAttachedObject(row);

		ref = super.server.addSummaryHeader(1, ("Using port " + portNum + " for connections."), pageName);
		// Every summary line for the port is tied to its table row through addSetAction.
		super.server.addSetAction (ref, table, row);

		// The port node is set to an empty Hashtable before its six settings are written beneath
		// it.
		super.server.set("port." + portNum, new Hashtable());

		super.server.set(("port." + portNum + ".speed"), config.speed);
		ref = super.server.addSummaryValue(2, "Speed", config.speed, pageName);
		super.server.addSetAction(ref, table, row);

		super.server.set("port." + portNum + ".flow control", config.flowControl);
		ref = super.server.addSummaryValue(2, "Flow Control", config.flowControl, pageName);
		super.server.addSetAction(ref, table, row);

		super.server.set(("port." + portNum + ".access"), config.access);
		ref = super.server.addSummaryValue(2, "Access", config.access, pageName);
		super.server.addSetAction(ref, table, row);

		super.server.set(("port." + portNum + ".parity"), config.parity);
		ref = super.server.addSummaryValue(2, "Parity", config.parity, pageName);
		super.server.addSetAction(ref, table, row);

		super.server.set(("port." + portNum + ".character size"), config.characterSize);
		ref = super.server.addSummaryValue(2, "Character Size", config.characterSize, pageName);
		super.server.addSetAction(ref, table, row);

		super.server.set(("port." + portNum + ".stop bits"), config.stopBits);
		ref = super.server.addSummaryValue(2, "Stop Bits", config.stopBits, pageName);
		super.server.addSetAction(ref, table, row);
	}
} // end 'addListToSummary'

private void addOrSetRowForPort (int thePort) {
	addOrSetRowForPort (thePort, buildPortConfigForPort(thePort));
} // end 'addOrSetRowForPort'

private void addOrSetRowForPort (int thePort, PortConfig config) {
	int portNum = -1;
	int row = -1;
	// Rows are kept in ascending port order. The scan stops at the first row whose port is at
	// least thePort. A cell that fails to parse reads as -1 and is passed over.
	for (int i = 0; i < table.countRows(); i++) {
		portNum = getPortNumFromRow(i);
		if (portNum >= thePort) {
			row = i;
			break;
		}
	}

	// An equal port means the existing row is overwritten. Otherwise a row is inserted before the
	// one found. With rows 1, 3, 5, port 4 goes in at index 2, and port 7 finds no row and is
	// appended. On an empty table portNum stays -1, so a row is always added.
	if (portNum != thePort) {
		table.addRows(row, 1);
		// A row of -1 means the port is greater than every
		// port in the table, so the new row is the last one.
		if (row == -1) {
			row = (table.countRows() - 1);
		}
		table.setCellString(row, 0, String.valueOf(thePort));
	}
	setRow(row, config);
} // end 'addOrSetRowForPort'

private PortConfig buildPortConfigForPort (int thePort) {
	// 'get's return a String representing the current setting
	// for the given port.
	String speed;
	// Only the speed read is guarded. If the server refuses it, speed becomes Server.NO_VALUE,
	// while the other five reads have no such fallback.
	try {
		speed = (String) super.server.get("port." + thePort + ".speed");
	} catch (IllegalAccessError e) {
		Debug.report("This version of software doesn't support getting the speed.");
		speed = Server.NO_VALUE;
	}

	String flowControl = (String) super.server.get("port." + thePort + ".flow control");

	String access = (String) super.server.get("port." + thePort + ".access");
	String parity = (String) super.server.get("port." + thePort + ".parity");
	String characterSize = (String) super.server.get("port." + thePort + ".character size");
	String stopBits = (String) super.server.get("port." + thePort + ".stop bits");
	PortConfig config = new PortConfig(speed, flowControl, access, parity, characterSize, stopBits);

	return config;
} // end 'buildPortConfigForPort'

public void buttonClicked (Object target, String v) {
	PortConfig config = null;
	if (target == this.addBtn) {
		Vector portList = new Vector();
		int port;
		for (int i = 0; i < this.numPorts; i++) {
			if (this.portCB[i].getState() == true) {
				portList.addElement(new Integer(this.startingPort + i));
			}
		}

		// A null result leaves the table, addList and checkboxes untouched, so the selection
		// survives for another try.
		config = PortSetupWrapper.display(this.script, this.window, super.server, portList);
		if (config == null) {
			return;
		}
		for (int i = 0; i < this.numPorts; i++) {
			Integer portInt;
			if (portCB[i].getState() == true) {
				port = this.startingPort + i;
				addOrSetRowForPort(port, config);
				portInt = new Integer(port);
				Debug.report("adding to addList: " + port);
				if (!this.addList.contains(portInt)) {
					this.addList.addElement(portInt);
				}
				// Every applied box is cleared, so none stay checked and the button is disabled to
				// match.
				this.portCB[i].setState(false);
			}
		}
		this.addBtn.setEnabled(false);
	}
} // end 'buttonClicked'

public void generateConfiguration () {
	String pageName = this.getClass().getName();

	super.server.addSummaryHeader(0, "Port Setup", pageName);
	// The order of these is important.  Since
	// we are writing directly to the summary
	// stack, the first thing added here will
	// be the first thing displayed in the summary.
	addListToSummary(this.addList, pageName);
} // end 'generateConfiguration'

public String getDisplayName () {
	return "Port Selection";
}// end 'getDisplayName'

private int getPortNumFromRow(int row) {
	String portStr = table.getCellString(row, 0);
	int portNum = 0;
	try {
		portNum = (Integer.valueOf(portStr)).intValue();
	} catch (NumberFormatException e) {
		Debug.report("bad port number in row " + row + ": " + e);
		return -1;
	}

	return portNum;
} // end 'getPortNumFromRow'

/**
 * Here a single unparseable cell ends the search with -1, even if the wanted port lies further
 * down.
 */
private int getRowForPort(int thePort) {
	// Returns -1 if it doesn't exist.
	String portStr;
	int portNum;
	int row = -1;
	for (int i = 0; i < table.countRows(); i++) {
		portStr = table.getCellString(i, 0);
		try {
			portNum = (Integer.valueOf(portStr)).intValue();
		} catch (NumberFormatException e) {
			Debug.report("bad port number in row " + i + ": " + e);
			return -1;
		}
		if (portNum == thePort) {
			row = i;
			break;
		}
	}

	return row;
} // end 'getRowForPort'

public void handleUserAction (Event evt) {
	if ((evt.id == Event.ACTION_EVENT) && (evt.target instanceof Checkbox)) {
		// Since it needs to have more than one selected
		// at a time, the easiest and best
		// way is to just track what's checked
		// instead of accounting for unchecks.
		boolean oneOn = false;
		for (int i = 0; i < this.numPorts; i++) {
			if (portCB[i].getState() == true) {
				oneOn = true;
				break;
			}
		}
		if (oneOn == true){
			this.addBtn.setEnabled(true);
		} else {
			this.addBtn.setEnabled(false);
		}
	}
} // end 'handleUserAction'

public void layoutPage () {
	this.startingPort = ((MSSServer) super.server).getStartingPortNumber();
	this.endingPort = ((MSSServer) super.server).getEndingPortNumber();
	// Both ends are inclusive, so ports 1 to 16 give 16.
	this.numPorts = ((this.endingPort - this.startingPort) + 1);

	// Lay out the checkboxes.
	// Num Rows =
	//   let numRows = # of Ports / # of columns     (8 is widest)
	//   if (# of Ports mod 8 neq 0)
	//     numRows++
	int numRows = (this.numPorts / 8 + (this.numPorts % 8 != 0 ? 1 : 0));
	// Num Cols = if numPorts > 8, 8, else numPorts
	int numCols = (this.numPorts > 8 ? 8 : this.numPorts);
	// With 10 ports the grid is 2 rows of 8; with 4 ports it is 1 row of 4.
	Panel portsPanel = new Panel();
	portsPanel.setLayout(new GridLayout(numRows, numCols));
	// Checkbox i stands for port startingPort + i, and buttonClicked relies on that mapping.
	this.portCB = new Checkbox[this.numPorts];
	int i = 0;
	for (int port = this.startingPort; port <= this.endingPort; port++) {
		portCB[i] = new Checkbox(String.valueOf(port));
		portsPanel.add(portCB[i]);
		i++;
	}

	this.addBtn = new Button("Edit Ports...");

	int[] colWidths = {8, 10, 10, 10};
	String[] colHeaders = {"Port", "Speed", "Flow", "Access"};
	// Column 0 holds the port number as text, which getPortNumFromRow and getRowForPort parse
	// back.
	this.table = new Table(4, colWidths, colHeaders, 0);
	this.table.setVisibleRowCount(5);

	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();

	setLayout(gridbag);

	c.ipady = 2;
	c.fill = GridBagConstraints.HORIZONTAL;

	LinkLabel prompt = new LinkLabel("Select the port(s) to configure by checking the\nboxes below, then press the Edit Ports... button\nto change their settings.", 5, 0, 0);
	c.fill = GridBagConstraints.HORIZONTAL;
	c.anchor = GridBagConstraints.WEST;
	c.gridwidth = GridBagConstraints.REMAINDER;
	gridbag.setConstraints(prompt, c);
	add(prompt);
	c.gridwidth = 1;

	c.fill = GridBagConstraints.NONE;
	c.anchor = GridBagConstraints.CENTER;
	gridbag.setConstraints(portsPanel, c);
	add(portsPanel);

	c.gridwidth = GridBagConstraints.REMAINDER;
	c.anchor = GridBagConstraints.WEST;
	gridbag.setConstraints(this.addBtn, c);
	add(this.addBtn);

	c.anchor = GridBagConstraints.CENTER;
	gridbag.setConstraints(this.table, c);
	add(this.table);

	// The button starts disabled because no box is checked yet.
	addBtn.setEnabled(false);

} // end 'layoutPage'

public Page nextPage() {
	return super.getPage("dorladex.FinalIntPage");
} // end 'nextPage'

public void setDefaults() {
	//setting up the add list as we read in.
	this.addList = new Vector();

	String[] portList;
	try {
		// Ports read here fill the table but do not enter addList, so only ports edited on this
		// page are written out. A missing port node leaves the table empty.
		portList = super.server.listChildren("port");
		if ((portList != null) && (portList.length > 0)) {
			int portNum;
			for (int i = 0; i < portList.length; i++) {
				try {
					portNum = (Integer.valueOf(portList[i])).intValue();
				} catch (NumberFormatException e) {
					Debug.printStackTrace(e);
					// A non-numeric child name stops loading, and every later port is left out of
					// the table.
					return;
				}
				this.addOrSetRowForPort(portNum);
			}
		}
	} catch (NoSuchKeyNodeError e) {
	}
} // end 'setDefaults'

/**
 * Only speed, flow and access are displayed; the attached config carries all six settings for the
 * summary.
 */
private void setRow(int row, PortConfig config) {
	table.attachObject (row, config);
	table.setCellString (row, 1, config.speed);
	table.setCellString (row, 2, config.flowControl);
	table.setCellString (row, 3, config.access);
} // end 'setRow'

public boolean validateInputs() {
	return (true);
} // end 'validateInputs'
}// end 'BSCIntPortSelectPage'
