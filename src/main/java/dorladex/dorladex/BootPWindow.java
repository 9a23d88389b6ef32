package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.StringTokenizer;

import dorladex.dorladex.bootp.BootPClient;
import dorladex.dorladex.bootp.BootPServer;
import dorladex.dorladex.ipdiscovery.IPDiscoveryThread;

/**
 *  This is the GUI for assigning an IP address to a server via BootP.
 */

public class BootPWindow extends JMFrame implements BootPClient, ActionListener, Runnable {

	/**
	 * Poll attempts made by run() before it gives up and reports.
	 */
	private static final int MAX_RETRIES = 60;
	/**
	 * In milliseconds. Used both as the receive timeout and as the pause between polls.
	 */
	private static final int MAX_TIMEOUT = 1000;
	private ScriptInfo started_info = null;
	private static int port_rel = 0;
	private boolean terminate = false;
	private String newIP = null;
	private boolean searchForScript = false;

	/**
	 * When set, close() shows this window again instead of disposing it.
	 */
	private boolean reappear = false;

	private BootPStatusDialog statusDlg;
	private EnetAddressEntryField hwAddrEF;
	private GridBagLayout gb;
	private GridBagConstraints gbc;
	private IconButton logoBTN;
	private IconButton okBTN;
	private IconButton cancelBTN;
	private IconButton helpBTN;
	private IPAddressEntryField ipAddrEF;
	private IPAddressEntryField loadhostEF;
	private IPAddressEntryField subnetEF;
	private JMCheckbox subnetCB;
	private JMCheckbox reconnectCB;

	private LinkLabel prompt0 = new LinkLabel(BootPWindow.BOOTP_PROMPT, 0, 5, 5);
	private Panel centerPanel;

  private static String helpPrompt =  "Help",
                        okPrompt   =  "OK",
                        cancelPrompt = "Cancel";

	//  Text for the various informational prompts..
	public final static String READY_PROMPT = Script.getApplicationName() + " is now ready to assign the ip address. Please turn\nthe " + "server on now, or if it is already on, turn the power off,\n" + "then on.";

	public final static String START_PROMPT = Script.getApplicationName() + " is checking if the unit already has an IP address... ";

	public final static String BOOTP_PROMPT = new StringBuffer("To setup your new server, you must first give it an IP address, so that\n").append(Script.getApplicationName()).append(" can talk to it.").toString();


	// Constructor
	public BootPWindow(Frame parwin, Script script, LauncherInterface app) {

		super(script, app, "Assign IP Address to Server", 384, 256);

    // Prompts for each of the entry fields
    LinkLabel prompt1 = new LinkLabel("Enter the ethernet address (should\nbe printed on the unit) of the server\nyou wish to assign an IP address to:", 0,
																5, 0);

		LinkLabel prompt2 = new LinkLabel("Enter the new IP address to assign to\nthe server (It should not in use by\nany other device):", 0,
																5, 0);

		LinkLabel prompt3 = new LinkLabel("Enter the new subnet address to assign\nthe server (check 'None'if you don't\nwant to assign a subnet right now):", 0,
																5, 0);

		LinkLabel prompt4 = new LinkLabel("Enter the TFTP loadhost the server\nwill use to download new firmware:", 0,
																5, 0);

		LinkLabel prompt5 = new LinkLabel("Automatically connect and permanently\nassign the IP address to the server:", 0,
																5, 0);

		setLayout (new BorderLayout());

		add ("North", prompt0);

		centerPanel = new Panel ();
		gb = new GridBagLayout ();
	  gbc = new GridBagConstraints ();
	  centerPanel.setLayout (gb);

		ipAddrEF = new IPAddressEntryField ();
	  loadhostEF = new IPAddressEntryField ();
	  hwAddrEF = new EnetAddressEntryField();
		subnetEF = new IPAddressEntryField();
		subnetCB = new JMCheckbox("None");
		reconnectCB = new JMCheckbox();
		// Reconnecting is on by default, so a successful assignment goes on to poll the server.
		reconnectCB.setState(true);

		gbc.insets.right = 10;
		GBGridPage.setToGrid (centerPanel, gb, gbc, new Rectangle (0,0,2,1), prompt1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		gbc.insets.right = 0;
		GBGridPage.setToGrid (centerPanel, gb, gbc, new Rectangle (2,0,2,1), hwAddrEF, GridBagConstraints.WEST, GridBagConstraints.NONE);
		gbc.insets.right = 10;
		GBGridPage.setToGrid (centerPanel, gb, gbc, new Rectangle (0,1,2,1), prompt2, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		gbc.insets.right = 0;
		GBGridPage.setToGrid (centerPanel, gb, gbc, new Rectangle (2,1,2,1), ipAddrEF, GridBagConstraints.WEST, GridBagConstraints.NONE);
		gbc.insets.right = 10;
		GBGridPage.setToGrid (centerPanel, gb, gbc, new Rectangle (0,2,2,1), prompt3, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		gbc.insets.right = 0;
		GBGridPage.setToGrid (centerPanel, gb, gbc, new Rectangle (2,2,2,1), subnetEF, GridBagConstraints.WEST, GridBagConstraints.NONE);
		GBGridPage.setToGrid (centerPanel, gb, gbc, new Rectangle (4,2,2,1), subnetCB, GridBagConstraints.WEST, GridBagConstraints.NONE);
		gbc.insets.right = 10;
		GBGridPage.setToGrid (centerPanel, gb, gbc, new Rectangle (0,3,2,1), prompt4, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		gbc.insets.right = 0;
		GBGridPage.setToGrid (centerPanel, gb, gbc, new Rectangle (2,3,2,1), loadhostEF, GridBagConstraints.WEST, GridBagConstraints.NONE);
		gbc.insets.right = 10;
		GBGridPage.setToGrid (centerPanel, gb, gbc, new Rectangle (0,4,2,1), prompt5, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL);
		gbc.insets.right = 0;
		GBGridPage.setToGrid (centerPanel, gb, gbc, new Rectangle (2,4,2,1), reconnectCB, GridBagConstraints.WEST, GridBagConstraints.NONE);

		add ("Center", centerPanel);

		try {
		    logoBTN    = new LogoIconButton(script, app, this.getClass().getName(), null);
      	helpBTN    = new IconButton(32L, "Help", helpPrompt);
      	okBTN      = new IconButton(32L, "OK", okPrompt);
      	cancelBTN  = new IconButton(32L, "Cancel", cancelPrompt);
    } catch (NoSuchImageException e) {
    	Debug.report ("IMAGE", 0, "BootPWindow failed to get an image "+e);
		// If an image is missing, the window is never packed or shown.
		return;
    }

		Component[] left = {logoBTN, helpBTN};
		Component[] right = {cancelBTN, okBTN};

		ButtonPanel south = new ButtonPanel(false, left, right);
		add("South", south);

		// get layout information from the panels, and set it to the main panel
		pack();

		//  Stick any default values into the fields..
		hwAddrEF.setText (OEMInfo.getDefaultHWAddr());

		hwAddrEF.requestFocus();

    // By default no subnet is sent: "None" is checked and the field stays disabled until it is
    // unchecked.
    subnetEF.setText("255.255.255.0");
    subnetEF.setEnabled(false);
    subnetCB.setState(true);
    subnetCB.addActionListener(this);

		// Bring up the GUI, un-iconified
		setVisible (true);
		toFront();
	}


	/**
	 *  Override the JMFrame actionPerformed() method so that we can handle subnet events.
	 */
	public void actionPerformed(ActionEvent evt) {
	// Unchecking "None" enables the subnet field. The event is still passed on to JMFrame.
	if (evt.getSource() == subnetCB) {
		subnetEF.setEnabled(!subnetCB.getState());
	}
	super.actionPerformed(evt);
	}


	/**
	 *  Receive status info from BootPServer.
	 */
	public void bootPStatus(int statusCode) {
		switch (statusCode) {
		case 1:
	    	statusDlg.setText(new StringBuffer("Assigning IP address ").append(ipAddrEF.getText()).append(" to ethernet\n").append("address ").append(hwAddrEF.getText()).append("...").toString());
			// With reconnect on there are three stages (33, 66, 100). Without it there are two
			// (50, 100).
			statusDlg.setTherm(reconnectCB.getState() ? 33 : 50);
			statusDlg.setButtonEnabled(false);
			return;
		case 2:
			//  Assignment finished; handled after the switch.
			break;
		case 3:
			statusDlg.done(false);
			close();
			return;
		case 4:
	    	statusDlg.setText(new StringBuffer("The IP Address ").append(ipAddrEF.getText()).append(" is already assigned\n").append("to ethernet address ").append(hwAddrEF.getText()).append(".").toString());
			statusDlg.setTherm(100);
			statusDlg.setButtonEnabled(true);
			statusDlg.done (true);
			return;
		case 5:

		    if (reconnectCB.getState()) {
		    	//  Forces the status display into hiding, then pops up a notifier box....
		   	 	statusDlg.setVisible (false);
		    	// Unattended mode is cleared only for this yes/no question and restored right
		    	// after it.
		    	boolean wasUnattended = Script.unattended;
		    	Script.unattended = false;
		    	String userResponse = ButtonDialog.YesNoDialog (this, "Reassign IP address", new StringBuffer("The server at ethernet address ").append(hwAddrEF.getText()).append("\nalready has IP address ").append(ipAddrEF.getText()).append(" assigned to it.\n\n").append("Do you really want to change it to ").append(newIP).append("?").toString(), false);

		    	Script.unattended = wasUnattended;

    		if (userResponse.equalsIgnoreCase("Yes")) {
	    			statusDlg.setVisible(true);
	    			//  Go on as if the assignment had finished.
	    			break;
					}
				//  okay -- user said no.
				statusDlg.done(false);
	    			close();
					return;
		    }
	    	statusDlg.setText(new StringBuffer("The server at ethernet address ").append(hwAddrEF.getText()).append(" already has IP\naddress ").append(ipAddrEF.getText()).append(" assigned to it.\n").append("To change it, you must enable the checkbox marked ").append("'Automatically\nconnect and permanently").append(" assign the IP address to the server.'\n").toString());

    		//  Display the packet's returned IPAddress in the IP Address field.
    		//  This is the IP address the user can specify (if they want..)
    		if (newIP != null) {
	    		ipAddrEF.setText(newIP);
	    		newIP = null;
	    	}
		    	statusDlg.setButtonEnabled(true);
					statusDlg.setTherm(50);
					reappear = true;
					// The status dialog is marked done without calling done(), and reappear is
					// set, so closing it brings this window back with the returned address for
					// another try.
					statusDlg.doneCalled = true;
			return;
		case 6:
			statusDlg.setText(READY_PROMPT);
			statusDlg.setTherm(15);
			statusDlg.setButtonEnabled(true);
			return;
    case 10:
   		statusDlg.setText("Unable to assign IP addresses to servers because there is\na BOOTP or DHCP server running on this machine. If you\nwish to use this feature, please turn off any BOOTP/DHCP\nservices on this machine.");
      statusDlg.setTherm(50);
      statusDlg.setButtonEnabled(true);
      statusDlg.done (true);
      return;
		case 13:
	    	statusDlg.setText(new StringBuffer("ERROR:  the IP Address ").append(ipAddrEF.getText()).append(" is already assigned\n").append("to another device.").toString());

		    statusDlg.setTherm(50);
			statusDlg.setButtonEnabled(true);
    		//  Display the packet's returned IPAddress in the IP Address field.
    		//  This is the IP address the user can specify (if they want..)
    		if (newIP != null) {
	    		ipAddrEF.setText(newIP);
	    		newIP = null;
	    	}
    		reappear = true;
			statusDlg.doneCalled = true;
			return;

		default:
	    	statusDlg.setText(new StringBuffer("FAILED to assign an IP address to ethernet\naddress ").append(hwAddrEF.getText()).append(".").toString());
			statusDlg.setTherm(50);
			statusDlg.setButtonEnabled(true);
			statusDlg.done (true);
			return;
		}

		Debug.report("in SERVER_CLOSE");
	    String subString = " to ethernet\naddress ";
	    if (!subnetCB.getState()) {
	    subString = new StringBuffer(" (with subnet ").append(subnetEF.getText()).append(")\nto ethernet address ").toString();
	    }
		if (reconnectCB.getState()) {

				StringBuffer base = new StringBuffer(new StringBuffer("Assigned IP address ").append(ipAddrEF.getText()).toString());
				base.append("\nAttempting to connect to server...");
				statusDlg.setText(base.toString());
				statusDlg.setButtonEnabled(true);
				statusDlg.setTherm(66);

				// This runs the polling loop on the caller's thread, so it blocks this callback
				// until the server answers, the retries run out or close() sets terminate.
				run();

		} else {
			StringBuffer base = new StringBuffer(new StringBuffer("Successfully assigned IP address ").append(ipAddrEF.getText()).append(subString).append(hwAddrEF.getText()).append(".").toString());

			statusDlg.setText(base.toString());
			statusDlg.setTherm(100);
			statusDlg.setButtonEnabled(true);
			statusDlg.done (true);
		}
	}


	/**
	 *  Handle button clicks for OK, Cancel, and Help.
	 *
	 *@param  targ  Which button was clicked
	 */
	public void buttonClicked (Object targ, String name) {
		if (targ == okBTN) {
			if (!valid()) {
				return;
			}
			// OK and Cancel stay disabled until close() runs with reappear set.
			cancelBTN.setEnabled(false);
			okBTN.setEnabled(false);

			// The status dialog and the request run on their own thread, so the button handler
			// returns at once.
			Thread statDogThread = new Thread(new Runnable() {
				public void run() {
					statusDlg = new BootPStatusDialog (BootPWindow.this, 3, "Assign IP Address Status", START_PROMPT);
					statusDlg.setTherm(0);
					statusDlg.setVisible(true);
					statusDlg.toFront();

					//  Hide this window while the request runs.
					setVisible(false);

					// A null subnet field is passed when "None" is checked. A negative result
					// means another assignment is already running.
					if (BootPServer.handleRequest(BootPWindow.this, hwAddrEF, ipAddrEF, loadhostEF, (subnetCB.getState()) ? null : subnetEF) < 0) {

						statusDlg.done (false);
						ButtonDialog.Report(BootPWindow.this, "Error", "Already assigning an IP address to another\nserver. Please wait for it to complete and retry.");
						close();
					}
				}
			});

			statDogThread.start();

		} else if (targ == cancelBTN) {
			close();
		} else if (targ == helpBTN) {
        HelpDatabase temp = new HelpDatabase();

	    temp.init(null, app, "");
	    temp.setVisible(this.getClass().getName());
	    temp=null;
	    return;
		}
	}


	/**
	 *  check to see if the "cancel" button has been clicked...
	 */
	public boolean cancelled() {
		return statusDlg.cancelled();
	}


	/**
	 *  Called when the frame is closed.
	 */
	protected boolean close() {
		// With reappear set, closing only restores this window for another attempt. Otherwise it
		// stops the polling loop and disposes the window.
		if (reappear) {
			cancelBTN.setEnabled(true);
    			okBTN.setEnabled(true);
    			setVisible(true);
    			toFront();
    			reappear = false;
		} else {
			terminate = true;
			setVisible (false);
			dispose ();
		}
		return true;
	}


	/**
	 *  Connects to the server and permanently sets the new IP address.
	 */
	private synchronized void connectAndSetIP() {

		String target = ipAddrEF.getText();

		// started_info is still null only when the retries ran out without a reply.
		if (started_info == null) {
			statusDlg.setText(new StringBuffer("Could not connect to ").append(target).append("!").toString());
			statusDlg.setButtonEnabled(true);
			statusDlg.done (true);

			return;
		}

		try {
			if (newIP != null) {
	        	//if we couldn't find a matching platform for the server, create a script for
	        	//each platform type we have.  Given enough time, this should allow you to locate your
	        	//platform.
	        	if (searchForScript) {
	        		ScriptInfo[] info = app.getScriptInfoList();

	        		for (int i = 0; i < info.length; i++) {
	        			String directory = info[i].getDirectoryName();

	        			// The script class name is built from the directory. For directory "abc"
	        			// it is the root package name followed by "abc.ABCScript". A family without
	        			// one is skipped.
	        			Class script;
	        			try {
	        				script = Class.forName(Script.getRootPackageName() + directory + "." + directory.toUpperCase() + "Script");
	        			} catch (ClassNotFoundException e) {
	        				continue;
	        			}

					    Script TVscript = (Script) script.newInstance();

					    TVscript.newIP = newIP;

			      	TVscript.init (target, info[i], app, "", null, 199);
	        		}
	        	} else {
	        		String directory = started_info.getDirectoryName();

	        		Class script = Class.forName(Script.getRootPackageName() + directory + "." + directory.toUpperCase() + "Script");

					Script TVscript = (Script) script.newInstance();

					TVscript.newIP = newIP;

			      	TVscript.init (target, started_info, app, "", null, 199);
	        	}
			}

			String subString = " to ethernet\naddress ";
    		if (!subnetCB.getState()) {
    			subString = new StringBuffer(" (with subnet ").append(subnetEF.getText()).append(")\nto ethernet address ").toString();
    		}
			// The new address is reported if one was returned, otherwise the address that was
			// entered.
			String base = "Permanently assigned IP address " + ((newIP != null) ? newIP : ipAddrEF.getText()) + subString + hwAddrEF.getText() + ".";

			statusDlg.setText(base);
			statusDlg.setTherm(100);
		} catch (java.lang.ClassNotFoundException e) {
		    boolean wasUnattended = Script.unattended;
		    if (wasUnattended) {
		    	Script.unattended = false;
		    }
			ButtonDialog.Report (this, "Unsupported Product", "The selected product family is not currently supported.");
		    Script.unattended = wasUnattended;
		} catch (java.lang.NullPointerException e) {
		    boolean wasUnattended = Script.unattended;
		    if (wasUnattended) {
		    	Script.unattended = false;
		    }
			ButtonDialog.Report (this, "Device in use", Script.getApplicationName() + " is currently" + " logged in\nto this device. Please close" + " all connections\nand try again.");
		    Script.unattended = wasUnattended;
		} catch (Exception e) {
			Debug.report ("SHELL" , 0, "Failed to create script: "+e);
			e.printStackTrace ();
			statusDlg.setText(new StringBuffer("FAILED to permanently assign IP address ").append(target).append(".").toString());
		}
		// Every outcome, success or failure, leaves the dialog closable.
		statusDlg.setButtonEnabled(true);
		statusDlg.done (true);
		return;
	}

	/**
	 *  Queries the server at the given address and returns the matching script info.
	 *
	 *@param  serverIP  The server's IP address
	 *@return           The script info, or null if the server did not answer
	 */
	private ScriptInfo fetchServerInfo(String serverIP) {
		DatagramSocket sendSock = null;
		try {
			// The source port moves up by one on every query and wraps after 5000 uses. Because
			// port_rel is static, all windows share the range 34719 to 39719.
			sendSock = new DatagramSocket(34719 + (port_rel++));

			if (port_rel > 5000) {
				port_rel = 0;
			}

			// Without a discovery ID string, the hardware query is used. Its reply carries no OID,
			// so the first script info is returned and searchForScript makes connectAndSetIP() try
			// every script.
			if (OEMInfo.getIPDiscoveryIDString() == null) {

				// The query goes to UDP port 161, the SNMP port, and the reply buffer holds 530
				// bytes.
				DatagramPacket sendPacket = new DatagramPacket (IPDiscoveryThread.sbufHW, IPDiscoveryThread.sbufHW.length, InetAddress.getByName(serverIP), 161);
        			DatagramPacket recPacket = new DatagramPacket (new byte[530], 530);

        			// If nothing arrives within MAX_TIMEOUT, receive() throws a
        			// SocketTimeoutException. That is an InterruptedIOException, so the method
        			// returns null and run() retries.
        			sendSock.setSoTimeout (MAX_TIMEOUT);

				sendSock.send (sendPacket);
				sendSock.receive (recPacket);

				String value = IPDiscoveryThread.extractObjValueHW (recPacket.getData());

				sendSock.close();

				if (value == null) {
					return null;
				}

				//  Have to do this for the HW discovery packets, since we don't get the
				//  OID back in the reply packet.
				ScriptInfo[] info = app.getScriptInfoList();

				searchForScript = true;

				return info[0];

			} else {

				DatagramPacket sendPacket = new DatagramPacket (IPDiscoveryThread.sbuf, IPDiscoveryThread.sbuf.length, InetAddress.getByName(serverIP), 161);
	  			DatagramPacket recPacket = new DatagramPacket (new byte[530], 530);

		     		sendSock.setSoTimeout (MAX_TIMEOUT);
		      		sendSock.send (sendPacket);
		      		sendSock.receive (recPacket);

		      		String value = IPDiscoveryThread.extractObjValue (recPacket.getData());

				sendSock.close();

    			return parseDiscoveryString(value, serverIP);
    		}
    	} catch (InterruptedIOException e) {
    		return null;
    	} catch (Exception e) {
    		Debug.printStackTrace(e);
    		return null;
    	} finally {
    		if (sendSock != null) {
    			sendSock.close();
    		}
    	}
	}


	/**
	 *  Finds the script info whose family matches the discovery reply.
	 *
	 *@param  value   The discovery reply string
	 *@param  ipAddr  The server's IP address
	 *@return         The matching script info, the first one if none matches, or null on error
	 */
	private ScriptInfo parseDiscoveryString(String value, String ipAddr) {
		ScriptInfo[] info = app.getScriptInfoList();

		try {
			StringTokenizer tokens = new StringTokenizer(value);

			searchForScript = false;

			// The first token is skipped. A null value or one with no tokens throws here, and the
			// method returns null instead of a script info.
			tokens.nextToken();

			String refID = PlatformDatabase.getIDFromName(value);

		    if (refID != null) {
			    String refFamily = PlatformDatabase.getFamilyFromID(refID);

			    if (refFamily != null) {
				    for (int i = 0; i < info.length; i++) {
					    if (refFamily.equalsIgnoreCase(info[i].getFamilyName())) {
						    return info[i];
						}
				    }
			    }

			}
			//  Mark as no match, so when you create the scripts later (up in connectAndSetIP()),
			//  it creates one for each platform we support.
			searchForScript = true;

			return info[0];
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


	/**
	 *  Polls the server until it answers or the retries run out, then connects to it.
	 */
	public synchronized void run() {
		int recount = MAX_RETRIES;

		// Cleared here so an earlier close() does not stop this run.
		terminate = false;

		while (!terminate) {
			if ((started_info = fetchServerInfo(ipAddrEF.getText())) != null) {
				connectAndSetIP();
				return;
			} else {
				try {
					Thread.sleep(MAX_TIMEOUT);
				} catch (Exception e) {}
		    }

	    // recount starts at 60 and the loop gives up only once it has gone below 1, so there are
	    // 61 polls. Each waits up to MAX_TIMEOUT for a reply and then sleeps MAX_TIMEOUT, so a
	    // silent server is given roughly two minutes.
	    if (recount-- < 1) {
				connectAndSetIP();
				return;
			}
		}
	}


	/**
	 *  Sets the new IP address and shows the old one in the IP address field.
	 *
	 *@param  newIP   The new IP address.
	 *@param  oldIP   The old IP address.
	 */
	public void setNewIP(String newIP, String oldIP) {
		// The field shows the old address while the new one waits in newIP. Cases 5 and 13 move
		// newIP into the field and clear it. connectAndSetIP() creates scripts only while newIP is
		// still set.
		this.newIP = newIP;
		ipAddrEF.setText(oldIP);
	}


	/**
	 *  Verify that the field entries suit our needs...
	 *
	 *@return    true if the entries are valid, else false.
	 */
	public boolean valid() {
		String ipaddr = ipAddrEF.getText();
		String haddr = hwAddrEF.getText();
		String lhaddr = loadhostEF.getText();

		// All-ones and all-zeros addresses are refused. The hardware address check accepts both
		// '-' and ':' separators.
		if (ipaddr.equals ("255.255.255.255") || ipaddr.equals ("0.0.0.0")) {
			ButtonDialog.Report (this, "Invalid IP Address", new StringBuffer("The IP address ").append(ipaddr).append(" is not a legal value.").toString());
			ipAddrEF.requestFocus ();
			return false;
		}

		if (haddr.equals ("ff-ff-ff-ff-ff-ff") || haddr.equals ("00-00-00-00-00-00") ||
			haddr.equals ("ff:ff:ff:ff:ff:ff") || haddr.equals ("00:00:00:00:00:00")) {
			ButtonDialog.Report (this, "Invalid Ethernet Address", new StringBuffer("The ethernet address ").append(haddr).append(" is not a legal value.").toString());
			hwAddrEF.requestFocus ();
			return false;
		}
		if (lhaddr.equals ("255.255.255.255")) {
			ButtonDialog.Report (this, "Invalid Loadhost Address", new StringBuffer("The loadhost address ").append(lhaddr).append(" is not a legal value.").toString());
			loadhostEF.requestFocus ();
			return false;
		}
		return true;
	}
}
