package dorladex.mss;

import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

/**
 * Dialog for one IP security entry, opened with the entry's port list. Network logins are stored
 * as port 0 and the server's ports follow. The caller reads the results from the public fields
 * after the dialog closes.
 */
class IPSecEntryDialog2 extends IPSecEntryDialog{
    private boolean isMPSLPS;
    /**
     * String that will be 'Enabled' or 'Disabled' based on the selected
     * result from the 'Incoming connections' JMChoice object.
     */
    public String inc;
    
    /**
     * String that will be 'Enabled' or 'Disabled' based on the selected
     * result from the 'Outgoing connections' JMChoice object.
     */
    public String out;
    
    /**
     * Printer access setting; cleared when the dialog is cancelled.
     */
    public String print;
    
    /**
     * String representing the list of ports for which
     * this entry applies.
     */
    public String portList;

    public int overwrite = -1;
    private Panel accessPanel;
    private JMChoice incCH = new JMChoice();
    private JMChoice outCH = new JMChoice();
    private JMChoice printCH;
    private TextField portListTF;
    private JMCheckbox portCB[];
    private int startingPort;
    private int endingPort;
    private int numPorts;
    
    private int startSerial;
    private int endSerial;
    private int startParallel;
    private int endParallel;
    
    /**
     * Builds the dialog with a checkbox for network logins and one for
     * each port of the server, followed by the incoming and outgoing
     * access choices.
     */
    public IPSecEntryDialog2(Script s, Server server, String ipAddress,
                 String portList, String incStatus,
                 String outStatus, String printerStatus,
                 Table t)
        {
        // call constructor of parent class
        super(s, ipAddress, null, t);
 	((Choice) incCH).add("Enabled");
 	((Choice) incCH).add("Disabled");
 	((Choice) outCH).add("Enabled");
 	((Choice) outCH).add("Disabled");

        // start widget creation/setup
	startingPort = ((MSSServer) server).getStartingPortNumber();
        endingPort = ((MSSServer) server).getEndingPortNumber();
        // The port range is inclusive, so ports 1 through 16 give numPorts 16.
        numPorts = endingPort - startingPort + 1;
        Panel pp = null;

        int[] portListArray = null;
        String portString = "";
        // Each entry is prefixed by a space, so a list holding 1 and 3 yields " 1 3". The
        // whole-entry matches below rely on this.
        if (portList != null)
            {
            portListArray = Page.convertIntListStringToArray(portList);
 	    for(int j=0; j<portListArray.length; j++)
                 portString = portString + " " + portListArray[j];
            }
 	
 	int j = 0;
 	int numRows = (numPorts/4) + (numPorts % 4 == 0 ? 0 : 1);
 	int numCols;
 	if(numPorts > 4)
 	     numCols = 4;
 	else
 	     numCols = numPorts;

        LinkLabel portsPrompt = 
            new LinkLabel("Check the ports for which this entry applies below:",
                          5, 0, 0);

        GBGridPage.setToGrid(this, gb, gbc, 0, basey++, 3, 1, portsPrompt, 
                 GridBagConstraints.WEST, gbc.NONE);
       
        // Index 0 is Net Logins and index k is port startingPort + k - 1, so the array holds
        // numPorts + 1 boxes.
        portCB = new JMCheckbox[numPorts+1];
        portCB[j] = new JMCheckbox("Net Logins");
	gbc.insets.left = 10;
	int xpos = 0;

        GBGridPage.setToGrid(this,gb,gbc,xpos,basey,1,1,portCB[j],
                             GridBagConstraints.WEST, GridBagConstraints.NONE);
	
	xpos++;
	// Wrap after three columns (xpos 0 to 2) and start a new row.
	if(xpos > 2)
	    {
	    xpos = 0;
	    basey++;
	    }
	
	// match whole entries only, so that e.g. port 10 does not count as 0
	if((portString + " ").indexOf(" 0 ") >= 0)
            {
	    portCB[j].setState(true);
	    }
	else
            {
	    portCB[j].setState(false);
	    }
	j++;
        
        // for each port, add a checkbox showing whether it is selected
        for (int port=startingPort; port<=endingPort; port++, j++)
            {
            portCB[j] = new JMCheckbox(String.valueOf(port));
            GBGridPage.setToGrid(this,gb,gbc,xpos, basey,1,1,
                                 portCB[j],GridBagConstraints.WEST, 
                                 GridBagConstraints.NONE);
	    xpos++;
	    if(xpos > 2)
 	        {
 		xpos = 0;
 		basey++;
 		}
	    if (portString != null)
                {
		// Padding both sides matches whole numbers only. " 1 12 " contains " 12 " but not " 2 ".
		if((portString + " ").indexOf(" " + port + " ") >= 0)
                    {
		    portCB[j].setState(true);
		    }
		else
                    {
		    portCB[j].setState(false);
		    }
		}
            } // end of for loop
 	    gbc.insets.left = 4;
        
        if (incStatus != null)
            ((Choice) incCH).select(incStatus);

        if (outStatus != null)
            ((Choice) outCH).select(outStatus);

        if (incStatus != null)
            ((Choice) incCH).select(incStatus);

        accessPanel = new Panel();
	Panel gridPanel = new Panel();
	Panel accPanel = new Panel();
 	LinkLabel iprompt = 
 	    new LinkLabel("Incoming connections:", 5, 0, 0);
        
        LinkLabel oprompt = 
            new LinkLabel("Outgoing connections:", 5, 0, 0);
        
        
        GBGridPage.setToGrid(this, gb, gbc, 0, basey, 2, 1, iprompt,
                             GridBagConstraints.WEST, GridBagConstraints.NONE);
        GBGridPage.setToGrid(this, gb, gbc, 2, basey++, 1, 1, incCH,
                            GridBagConstraints.WEST, GridBagConstraints.NONE);
 
        GBGridPage.setToGrid(this, gb, gbc, 0, basey, 2, 1, oprompt, 
                             GridBagConstraints.WEST, GridBagConstraints.NONE);
            
        GBGridPage.setToGrid(this, gb, gbc, 2, basey++, 1, 1, outCH,
                            GridBagConstraints.WEST, GridBagConstraints.NONE);
           
 	    try {
                okBTN     = createOkButton();
                cancelBTN = createCancelButton();
            }   
            catch (Exception e) {
                Debug.report("Could not load needed image.");
            }

            // build and place the 'Ok' and 'Cancel' button panel
            Panel southPanel = new Panel();
            southPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 
                                                                        20, 10));
            southPanel.add(okBTN);
            southPanel.add(cancelBTN); 
        
            GBGridPage.setToGrid(this, gb, gbc, 0, basey++, 3, 1, southPanel, 
                GridBagConstraints.WEST, GridBagConstraints.NONE);
  	
	pack();
        }

    public void buttonClicked(Object target, String commandString)
        {
        if (target == okBTN)
            {
            // Returning without close() keeps the dialog open so the user can correct the
            // selection.
            if (!validInput())
                {
                return;
                }
                // initialize cumulant string object
		String listString = "";
 		int start;
 		// start processing ports by looking at individual ports
 		if(portCB[0].getState() == true)
                    {
 		    listString += "0,";
 		    start = 1;
 		    }
 		else
		    start = 0;
		// process all individual ports
 		int port = startingPort;
 		// Start at 1 because index 0 is the Net Logins box. The port number advances in step with
 		// i.
 		int i = 1;
                while (i <= numPorts)
                    {
 		    if (portCB[i].getState() == true)
                        {
 			listString += port + ",";
 			}
 		    i++;
 		    port++;
                    }
 		// Drop the trailing comma, so "0,3," becomes "0,3".
 		if (listString.endsWith(","))
                    listString = listString.substring(0,listString.length()-1);
                // Passing the list through an int array and back gives portList the form produced
                // by convertArrayToIntListString.
                int[] lists = Page.convertIntListStringToArray(listString);
                portList = Page.convertArrayToIntListString(lists);
                // Only new entries are checked for duplicates. An entry being edited keeps its own
                // row.
                if (!(editMode))
                    {
                    ipAddr = ipAddrEF.getText();
                    int newrow;
 		    if ((newrow = refExistsInTable(portList)) >= 0)
                        {
 		        String rv = 
                            ButtonDialog.YesNoDialog(script.getScriptWindow(),
                                   "Entry Exists", "The security entry with " +
 			                    "ip address " + ipAddr +
                                    " and port list '" + portList +
 			           "' already exists in the\ntable. Do you wish to " +
                                    "overwrite it?",
                                   false);
                        // Answering "No" returns without closing, leaving the dialog open. Any
                        // other answer makes this entry replace the matching row.
                        if (rv.equals("No"))
                            {
 			    return;
                            }
		        else
                            {
 			    // assign nextrow to reference the row to overwrite.
 			    nextrow = newrow;
                            }
		        }
                    }
 		// assign valid to 'true' and indicate to the user
 		// that all input was handled successfully
 		valid = true;
 		// The incoming and outgoing results are set only on OK. print is not set here.
 		inc       = incCH.getSelectedItem();
 		out       = outCH.getSelectedItem();
            }
        else {
            valid = false;
            // Cancel clears the result fields so the caller can tell that nothing was entered.
            // portList keeps its value.
            ipAddr = print = out = inc = null; 
            }
        close();
        } // end of buttonClicked

    /**
     * Returns the index of the first table row with the same IP address and port list, or -1 if
     * none matches.
     */
    protected int refExistsInTable(String plist)
        {
        String nRef, pRef;
        // split the port list into its network login and port parts
        String baseNet = MaintIPSecurityPage.getNetPart(plist);
        String basePort = MaintIPSecurityPage.getPortPart(plist);
        String baseStr = ipAddr + "|" + baseNet + basePort;
	for (int i=0; i<tableRef.countRows(); i++)
            {
   	    nRef = tableRef.getCellString(i, 1);
	    pRef = tableRef.getCellString(i, 0) + "|" + (nRef.equals("Yes") ? "0," :
						 		 "") + tableRef.
 								   getCellString(i, 2);
	    if (pRef.equals(baseStr))
                {
 	      // The first match wins, so later duplicate rows are never reported.
 	      return i;
 		}
            }
        return -1;
        }
    
    /**
     * Checks that at least one port or the network logins option
     * is selected.
     *
     * @return true if valid input, false otherwise.
     */
    protected boolean validInput()
        {
        // validate port list
        for (int i=0; i<portCB.length; i++)
            {
            if (portCB[i].getState())
                {
                return true;
                }
            }
 	// Reached only when no box is checked, including the Net Logins box. The caller then keeps the
 	// dialog open.
 	ButtonDialog.Report(script.getScriptWindow(), "No ports selected.",
                            "You must enable at least one port or the\n" +
                            "network logins options.");
 	return false;
        }
}
