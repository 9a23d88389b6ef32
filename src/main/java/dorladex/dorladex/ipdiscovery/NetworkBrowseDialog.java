/*
 * Shows a modal dialog that finds servers on the network and lets the user pick one. The
 * constructor builds the list, status label and buttons, then starts one IPDiscoveryThread per
 * search address before showing the dialog. Each thread calls back through reportServer, which
 * adds only servers whose company and family match, and searchComplete, which counts finished
 * searches or closes the dialog on an error. OK, or a double-click in the list, stores the chosen
 * host and closes the dialog; the caller then reads wasOKPressed and getSelectedHost.
 */
package dorladex.dorladex.ipdiscovery;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

import dorladex.dorladex.Bitmap;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.PlatformDatabase;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;

/**
* Dialog listing the servers found by network discovery.
*/
public class NetworkBrowseDialog extends JMDialog 
	implements ActionListener, DiscoveryInterface, ItemListener
{
	/** Search addresses: system property discovery.address (comma-separated), else broadcast */
  private String[] searchAddress = System.getProperty("discovery.address", "255.255.255.255").split(",");
  /**
   * One discovery thread per entry of searchAddress, at the same index; null while no search is
   * running.
   */
  private IPDiscoveryThread[]	th = null;
  /** The number of discovery searches registered with network discovery thread */
  protected int   numSearches = 0;
  /**  The number of discovery searches complete */
  protected int   numSearchesDone = 0;
  /**  Was OK pressed? */
  protected boolean valid = false;
  /** The string containing the IP address or hostname */
  protected String host = null;
  /** Numeric code if an error occurred */
  protected int errorCode = -1;
  /** The error message if an error occurred */
  protected String errorMessage = null;
	
	private Button refreshBTN;
	private Frame ourFrame;
	private List serverList;
	private Bitmap logoBMP;
	private IconButton okBTN;
	private IconButton cancelBTN;
	
	private LinkLabel statusLB;
	private static String okPrompt = "OK", 
		cancelPrompt ="Cancel";
	private ScriptInfo info;
	private static String WAIT_TEXT = "Searching for servers...";
	
	public NetworkBrowseDialog(ScriptInfo info, Frame f, LauncherInterface app)
	{
		super(f, "Browse Network", true, null, app,
		      true, false, 384, 256);
		
		this.info = info;
		
		LinkLabel prompt = new LinkLabel("Select an "+info.getFamilyName()+
			" from the list of " + "servers below:", 0, 10, 10);
		
		super.setLayout(new BorderLayout(10, 10));
			  
		super.add("North", prompt);
		
		serverList = new List(10, false);
		serverList.addActionListener(this);
		serverList.addItemListener(this);
		Panel serverPanel = new Panel();
		serverPanel.setLayout(new BorderLayout(10,10));
		
		serverPanel.add("Center", serverList);
		Panel southPanel = new Panel();
		southPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 50, 0));
		
		refreshBTN = new Button("Refresh");
		refreshBTN.setEnabled(false);
		
		statusLB = new LinkLabel(WAIT_TEXT, 0, 2, 2);

		southPanel.add(statusLB);
		southPanel.add(refreshBTN);
		
		serverPanel.add("South", southPanel);
		
		super.add("Center", serverPanel);
		
		try{
		  logoBMP = new Bitmap(Script.pictureManager.getImage("CompanyLogo"));
		  okBTN =  new IconButton(32L, "OK", okPrompt);
		  cancelBTN =  new IconButton(32L,"Cancel", cancelPrompt);
		} catch(NoSuchImageException e){
	      Debug.report("IMAGE", 0, "ConfigSaveDialog failed to get an image "+e);
	      // If an image is missing, the constructor returns here, so no search is started and the
	      // dialog is never shown.
	      return;
		}

		okBTN.setEnabled(false);
		Component[] left ={ logoBMP };
		Component[] right ={ cancelBTN, okBTN };
		
		ButtonPanel southBP = new ButtonPanel(true, left, right);
		super.add("South", southBP);
		
		super.pack();
		
		// Discovery starts before setVisible, so callbacks can arrive while the dialog is still
		// being shown; reportServer and searchComplete are synchronized for this reason.
		sendDiscoveryCommand();

	
		this.setVisible(true);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		// An action event from the list (double-click or Enter) is handled the same way as
		// pressing OK.
		if (evt.getSource() == serverList)
			buttonClicked(okBTN, okPrompt);
		else
	    	super.actionPerformed(evt);
	}

	public void buttonClicked(Object target, String name)
	{
		if(target == okBTN){

			valid = true;
			String selected = serverList.getSelectedItem();
			int marker = selected.indexOf('/');
			if(marker < 0)
				host = fetchName(selected, true, ' ');
			else
				host = selected.substring(0, marker);
		} else if(target == refreshBTN) {

			// Refresh stays in the dialog: it clears the results, disables both buttons until the
			// new search finishes or an item is selected, and returns before close().
			serverList.clear();
			refreshBTN.setEnabled(false);
			okBTN.setEnabled(false);
			sendDiscoveryCommand();
			return;

		}

		close();
		return;
	}
	
  public void close() 
  {
    // Every thread is stopped first, which closes its socket; only then is the shared response
    // table dropped.
    for(int i=0; th != null && i<numSearches; i++){
      th[i].terminate();
	}
	
	th = null;
    IPDiscoveryThread.shutdown();
    
    super.close();
  }
  
  /** get just the host name from a key or value */

  private String fetchName(String key, boolean host, char delimeter){

	int marker = key.indexOf(delimeter);
	if(marker < 0)
		return key;
	if(host)
		return (key.substring(0, marker));
	else
		return key.substring(marker + 1, key.length());
  }
  
  /**
   * Was there an error with the connection?
   * @return an error code, or -1 for none. 
   */

  public int getErrorCode() 
  {
    return errorCode;
  }
  
  /**
   * What was the error message?
   * @return an error message or null for none. 
   */

  public String getErrorMessage() 
  {
    return errorMessage;
  }
  
  /** return the selected host list item after close.*/
  public String getSelectedHost() {
	  return host;
  }
  
  public void itemStateChanged(ItemEvent evt) 
  {
	  if(evt.getStateChange() == ItemEvent.SELECTED){
		  okBTN.setEnabled(true);
	  } else {
		  okBTN.setEnabled(false);
	  }
  }

  
  public synchronized void reportServer(String name, String val)
  {
  	Debug.report("FLOW", 5, "IPDISC ["+name+"]  ["+val+"]");

    // val is read as "<company> <part>". The part is upper-cased, mapped to a platform ID and then
    // to a family, and only matches of this dialog's family are listed.
    StringTokenizer tokens = new StringTokenizer(val);
    String ourName = tokens.nextToken();
    if(ourName.equalsIgnoreCase(OEMInfo.getCompanyName())) {
    	String partno = tokens.nextToken();
    	
    	partno = PlatformDatabase.getIDFromName(partno.toUpperCase());
			if(partno != null) {
				ourName = PlatformDatabase.getFamilyFromID(partno);
				if(ourName != null && ourName.equalsIgnoreCase(info.getFamilyName())) {
					// name is the address (or "host/ip"), split here into the two parts shown in
					// the list.
					String serverName = fetchName(name, true, '/');
					String ipAddr = fetchName(name, false, '/');	
			    	serverList.add(serverName + " (" + ipAddr +")", -1);
				}
			}
    }
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
  
  public synchronized void searchComplete(int errorCode, String message)
  {
    this.errorCode = errorCode;
    this.errorMessage = message;
    // A nonzero code ends the whole browse at once. A zero code marks one search as done; with two
    // addresses, the status and Refresh are updated only after the second completion.
    if (errorCode != 0) {
      this.close();
    } else {  // search still in progress
      numSearchesDone++;
      if (numSearchesDone == numSearches) {
    		statusLB.setLabel(serverList.getItemCount() + " servers found.");
    		refreshBTN.setEnabled(true);
      }
    }
  }
  
  private void sendDiscoveryCommand() 
  {
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));  
    statusLB.setLabel(WAIT_TEXT);
    // Old threads are stopped before the table is replaced, because all threads share the static
    // response table. The new table means servers already found are reported again.
    if (th != null) {
      for (int i=0; i<numSearches; i++) th[i].terminate();
      th = null;
    }
    IPDiscoveryThread.shutdown();
    // initialize also resets the counter registerRequest uses as a port offset, so thread i
    // listens on READ_PORT + i again. Sockets closed by terminate are freed for this reuse.
    IPDiscoveryThread.initialize();
	numSearchesDone = 0;

    numSearches = searchAddress.length;
    th = new IPDiscoveryThread[numSearches];

    for (int i=0; i<numSearches; i++) {
      th[i] = IPDiscoveryThread.registerRequest(this, searchAddress[i]);
    }
  }
  
  public boolean wasOKPressed()
  {
  		return valid;
  }
}
