/*
 * A maintenance page for editing per-port settings. layoutPage reads the port range from the
 * server and adds a port selector and copy button when there is more than one port. It then embeds
 * a MaintPRTAdvanced panel for the selected port, and publishes that port and the portInfo table
 * to the script database as "PM_portNum" and "PM_hash". generateConfiguration pushes the panel's
 * edits into portInfo, sends portInfo to the server and queues ports that need a logout.
 * postGenerateConfiguration then logs each queued port out, right away if it is idle or else after
 * the user agrees.
 */
package dorladex.mss;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.CopyDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.mss.server.MSSServer;

final public class MaintPortsPage extends Page 
{
    /**
     * Port numbers held as strings. generateConfiguration rebuilds this list on each call, and
     * postGenerateConfiguration consumes it and resets it to null.
     */
    private Vector logoutList = null;
    private MaintPRTAdvanced portAdvancedPage;
    /**
     * Inclusive port range taken from the server in layoutPage; selector index 0 corresponds to
     * startPort.
     */
    private int startPort, endPort;
    /**
     * Stays null when the server has a single port, which is why getPortNumber checks for null.
     */
    private JMChoice portsCH;
    private JMSHashtable portInfo = new JMSHashtable(11);
    private Button copyBTN;

    public void buttonClicked(Object clicked, String arg)
    {
	if(clicked == copyBTN) {
	    CopyDialog cd = new CopyDialog(script, server,
					   Integer.parseInt(getPortNumber()),
					   startPort, endPort, portsCH);
	    cd.setVisible(true);
	    // The copy is applied only when the dialog reports a valid target port.
	    if(cd.valid) {
		JMSHashtable portData = (JMSHashtable)portInfo.get(cd.copyToPort);
		// The target port is loaded from the server when it is not cached yet, so its current name
		// can be read before it is overwritten.
		if(portData == null) {
		    portData = (JMSHashtable)server.get("port." + cd.copyToPort);
		    portInfo.put(cd.copyToPort, portData);
		}
		// The target's own name is saved first, so it keeps that name while every other setting
		// comes from the source port.
		String storeName = (String)portInfo.findInHash(String.valueOf(cd.copyToPort) + ".name");
		portAdvancedPage.generateConfiguration(); // need to push current data from advanced page to info hash
		JMSHashtable copyToRef = (JMSHashtable)portInfo.get(getPortNumber());
		// The clone gives the target its own top-level table, so later edits to the source entry
		// do not show up under the target key.
		JMSHashtable copyToObj = (JMSHashtable)copyToRef.clone();
		copyToObj.put("name", storeName);
		portInfo.put(cd.copyToPort, copyToObj);
	    }	    
	}
    }

    public void generateConfiguration()
    {
	// Pushing the advanced panel's edits first makes sure portInfo holds the unsaved changes
	// before it is sent.
	portAdvancedPage.generateConfiguration();
	server.set("port", portInfo);
	server.set("server.session limit", 
		   (String)script.getDatabaseItem("PM_sessionLimit"));
	logoutList = new Vector();
	for(int port = startPort; port <= endPort; port++)
	    if(server.sendButCantSet("port." + port)) {
		Debug.report("need to logout port " + port);
		logoutList.addElement(String.valueOf(port));
	    }
    }

    public String getDisplayName() { return ""; }

    private String getPortNumber()
    {
	// Maps the selector index to a port number, e.g. index 2 with startPort 1 gives "3"; with no
	// selector the result is "1".
	return portsCH != null ? 
	    String.valueOf(portsCH.getSelectedIndex()+startPort) : "1";
    }
    
    public void handleUserAction(Event evt)
    {
	if(evt.id == Event.ACTION_EVENT && evt.target == portsCH) {
	    String selectedPort = (String)script.getDatabaseItem("PM_portNum");
	    // Runs only on a real change of port. The old port's edits are saved before PM_portNum is
	    // updated, and only then is the panel restarted, so the edits are not lost or stored under
	    // the new port.
	    if(!selectedPort.equals(getPortNumber())) {
		portAdvancedPage.generateConfiguration();
		script.setDatabaseItem("PM_portNum", getPortNumber());
		portAdvancedPage.restartPage();
	    }
	}
    }

    public void layoutPage()
    {
	Panel choicePan = null;
	startPort = ((MSSServer)server).getStartingPortNumber();
	endPort = ((MSSServer)server).getEndingPortNumber();
	// The selector and copy controls are built only when there is more than one port.
	if(startPort < endPort) {
	    LinkLabel portSelectLabel = new LinkLabel("Select a port to edit:",
						      2, 2, 0);
	    LinkLabel copyLabel = new LinkLabel("Copy selected port:",
						2, 2, 2);

	    choicePan = new Panel();
	    portsCH = new JMChoice();
	    String base = "Port ";
	    for(int i = startPort; i <= endPort; i++)
		portsCH.add(base + i);
	    portsCH.select(0);
	    copyBTN = new Button("Copy To...");
	    Panel p2 = new Panel();
	    Panel p3 = new Panel();
	    p2.add(portSelectLabel);
	    p2.add(portsCH);
	    p3.add(copyLabel);
	    p3.add(copyBTN);
	    choicePan.setLayout(new BorderLayout());
	    choicePan.add("West", p2);
	    choicePan.add("East", p3);
        }
	// Both database items are set before MaintPRTAdvanced is constructed, so they already exist
	// when the panel is created.
	script.setDatabaseItem("PM_portNum", getPortNumber());
	// Add portInfo hash to the script database.
	script.setDatabaseItem("PM_hash", portInfo);
	portAdvancedPage = new MaintPRTAdvanced(script);
	setLayout(new BorderLayout());
	if(choicePan != null) add("North", choicePan);
	add("Center", portAdvancedPage);
    }

    public Page nextPage()
    {
	return null;
    }

    public void postGenerateConfiguration()
    {
	if(logoutList != null && logoutList.size() > 0) {
	  for(Enumeration e = logoutList.elements(); e.hasMoreElements(); ) {
	    String port = (String)e.nextElement();
	    // In demo mode the exception is swallowed and that port is skipped.
	    try {
	      String res = server.sendCommand("show port " + port);
	      // Finds the text in parentheses after the word "Physical" (8 is that word's length),
	      // e.g. "Physical ... (Idle)" yields "Idle".
	      int i = res.indexOf("Physical");
	      i = res.indexOf("(", i+8) + 1;
	      int j = res.indexOf(")", i);
	      // Offer disconnect option if not idle.
	      if(!res.substring(i, j).equalsIgnoreCase("Idle"))
	        res = ButtonDialog.YesNoDialog(script.getScriptWindow(),
                                             "Disconnect port" + port,
        "Port needs to be disconnected for some of your changes\nto take effect. Answering no will cause some of your changes\nto take effect the next time the port disconnects. Do you\nwant to disconnect port " + port + "'s connection now?", false);
	      else res = "Yes";
	      // Disconnect port now.
	      if(res.equalsIgnoreCase("Yes")) server.sendCommand("logout port " + port);
	      }
	    catch(InDemoModeException de) {}
	    }
	  // Clearing the list keeps a second call from prompting again for the same ports.
	  logoutList = null;
	  }
    }

    public void restore()
    {
	portAdvancedPage.restartPage();
    }

    public void setDefaults() { }

    public void setupWindow()
    {
	window.leftButton.setVisible(false);
    }

    public boolean validateInputs()
    {
	// Whether the page may be left depends only on the advanced panel.
	return ((Advanced)portAdvancedPage).canLeaveTabPanel();
    }
}
