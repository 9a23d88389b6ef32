/*
 * Shows live serial port counters for the default target in a table that calls updateMe
 * periodically. layoutPage reads the product's port range and builds one of two tables: a
 * parameter and count table for a single port, or one row per port with a column per counter.
 * updateMe queries each port with "show port", takes the number after each counter label and
 * writes it into the matching cell. In demo mode it fills fixed sample values instead. displayed
 * and undisplayed resume and pause the table, and aboutToExitStatistics sets a flag that makes the
 * running update stop it.
 */
package dorladex.mss;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;

import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.UpdatableTable;
import dorladex.dorladex.Updater;
import dorladex.mss.server.MSSServer;

public final class StatsPortMonitorPage extends Page implements Updater {

    /**
     * Each header is both the label searched for in the command output and, with several ports,
     * the column after the port number. colHeadersMulti in layoutPage repeats them in the same
     * order.
     */
    static String[] rowHeaders = {
	"Seconds Since Zeroed",
	"Framing Errors",
	"Parity Errors",
	"Flow Control Violations",
	"Overrun Errors",
	"Bytes Input",
	"Bytes Output"
    };

    /**
     * Set on leaving statistics and cleared by setDefaults. updateMe checks it after each cell and
     * stops the table.
     */
    private boolean terminate;
    private Button zeroBtn;
    private int startingPort;
    private int endingPort;
    private int numPorts;

    private UpdatableTable table;


    public void aboutToExitStatistics() {
	terminate = true;
    }

    public void buttonClicked(Object target, String tag) {
	if (target == zeroBtn) {
	    // In demo mode the command is skipped, but the cells are still cleared below.
	    try {
		script.sendCommand(script.defaultTarget, "zero");
	    } catch (InDemoModeException e) {}
	    // Only the counter cells are cleared; the counters are not fetched again here.
	    for (int i=0;i<rowHeaders.length;i++)
		setCounter(i, "0");
	}
    }

    public void displayed() {
	// layoutPage must have created the table before the page is shown.
	if (table == null)
	    throw new NullPointerException(
		"table == null in SPMP.displayed.");
	table.resume();
    }


    public void generateConfiguration() {}

    public String getDisplayName() {
	return "";
    }

    public void layoutPage() {

	int[] colWidths = new int[] {24, 16};
	// Eight widths: one for the port column plus one for each of the seven counters in rowHeaders.
	int[] colWidthsMulti = new int[] {9, 16, 11, 10, 18, 11, 9, 10};
	String[] colHeaders = {"Parameter", "Count"};
	String[] colHeadersMulti = {"Serial Port", 
	"Seconds Since Zeroed", "Framing Errors",
	    "Parity Errors", "Flow Control Violations", "Overrun Errors",
		"Bytes Input", "Bytes Output"};

	startingPort = MSSServer.getStartingPortNumber
	    (((GordianScript)script).getProductID(script.defaultTarget));
	endingPort = MSSServer.getEndingPortNumber
	    (((GordianScript)script).getProductID(script.defaultTarget));

	// The range is inclusive, so ports 1 to 4 give numPorts 4.
	numPorts = endingPort - startingPort + 1;

	setLayout(new BorderLayout());

	// Title panel:
	LinkLabel prompt = new LinkLabel("Serial Port Monitor",
		       1, 10,4);
	prompt.setFont(new Font("Helvetica", Font.BOLD, 12));

	Panel promptPanel = new Panel();
	promptPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	promptPanel.add(prompt);
	add("North", promptPanel);

	// Insert table:
	Font cellFont = new Font("Helvetica", Font.PLAIN, 12);
	if (numPorts == 1) {
	    table = new UpdatableTable(2, colWidths, colHeaders, 
	    	1, this, true, 200L);
	    table.addRows(rowHeaders.length);
	    table.setVisibleRowCount(8);
	    for (int i=0; i < rowHeaders.length; i++) {
		table.setCellString(i, 0, rowHeaders[i]);
	    }
	} else {
	    // one row per serial port
	    table = new UpdatableTable(8, colWidthsMulti, colHeadersMulti, 
	    	1, this, true, 200L);
	    table.addRows(numPorts);
	    // The first column labels each row with its port number, counting up from startingPort.
	    int j = startingPort;
	    for (int i=0; i < numPorts; i++) {
		table.setCellString(i, 0, String.valueOf(j++));
		table.setCellAlignment(i, 4, 0); 
	    }
	}
	table.setContentCellFont(cellFont);
	table.setHeaderRowBackground(Color.lightGray);
	Panel tpanel = new Panel();
	tpanel.add(table);
	tpanel.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 30));
	add("Center", tpanel);

	Panel buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
	zeroBtn = new Button("Zero All Counters");
	buttonPanel.add(zeroBtn);
	add("South", buttonPanel);
    }

    public void setDefaults() {
	// reset the termination flag
	terminate = false;
    }


    public void setupWindow() {}

    public void undisplayed(boolean unconditionally) {
	// pause any updates on the table
	table.pause();
    }

    /**
     * Sets counter i on every port: its row for one port, its column on each port's row for several.
     */
    private void setCounter(int i, String value) {
	// With three ports, setCounter(2, "0") writes column 3 of rows 0 to 2.
	if (numPorts == 1)
	    table.setCellString(i, 1, value);
	else
	    for (int r=0;r<numPorts;r++)
		table.setCellString(r, i + 1, value);
    }

    public void updateMe(Object object) {

	try {
	    ports:
	    for (int j=startingPort; j<=endingPort; j++) {
		String res;
		String sCmd = "show port";
		// A single-port server is queried with plain "show port". Otherwise the port number is
		// appended, as in "show port 3".
		if (numPorts == 1) {
		    res = script.sendCommand(script.defaultTarget, sCmd);
		} else {
		    res = script.sendCommand(script.defaultTarget, sCmd+" "+j);
		}
		for (int i=0;i<rowHeaders.length;i++) {
		    int start, end;
		    String row = "";
		    start = 0;
		    // find "<header>:" and take the digits that follow it
		    start = res.indexOf(rowHeaders[i]+":", start);
		    if (start >= 0) {
			// Steps past the label and its colon, then past any non-digits, then takes the run of
			// digits. "Parity Errors:   42" gives "42". If no digit follows the label, the cell
			// gets an empty string.
			end = start + rowHeaders[i].length() + 1;
			while (end < res.length() && !Character.isDigit(res.charAt(end)))
			    end++;
			start = end;
			while (end < res.length() && Character.isDigit(res.charAt(end)))
			    end++;
			row = res.substring(start, end);
		    } else {
			// A label missing from the output shows as N/A.
			row="N/A";
		    }
		    if (numPorts == 1) {
			table.setCellString(i, 1, row);
		    } else {
			// The row is the port's offset from startingPort. Column 0 holds the port number, so
			// counter i goes to column i + 1.
			table.setCellString(j - startingPort, i + 1, row);
		    }

		    // Checked after every cell, so leaving statistics stops the table mid-update and skips
		    // the remaining ports.
		    if (terminate) {
			table.stop();
			break ports;
		    }
		}				
	    }
	} catch (InDemoModeException e) {
	    // Demo version
	    for (int i=0;i<rowHeaders.length;i++) {
		// Demo values are 500 plus the counter index: 500 for Seconds Since Zeroed up to 506 for
		// Bytes Output.
		setCounter(i, String.valueOf(500 + i));
	    }
	} finally {
	    // Runs on every exit, so a flag set during the demo fill or before an exception still
	    // stops the table.
	    if (terminate) {
		table.stop();
	    }
	}
    }

    public boolean validateInputs() {
	return true;
    }
}
