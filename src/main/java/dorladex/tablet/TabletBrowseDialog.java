/*
 * A modal dialog that sends IP discovery requests to each configured address, collects the servers
 * that answer through reportServer, and lets the user pick some of them from a filtered list. Two
 * BrowseListModel instances are kept: allServersModel holds every reported server, while model,
 * the one shown in the list, holds only those whose family matches the selected filter and that
 * are not already in the owner's serverHash. Changing the filter rebuilds model from
 * allServersModel. Ok fills validHash with the selected hosts and their tags and sets valid,
 * Cancel clears valid, and every discovery run is stopped through terminateDiscovery.
 */
package dorladex.tablet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import dorladex.dorladex.PlatformDatabase;
import dorladex.dorladex.ipdiscovery.DiscoveryInterface;
import dorladex.dorladex.ipdiscovery.IPDiscoveryThread;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

//=====================
// TabletBrowseDialog
//=====================
class TabletBrowseDialog extends JDialog implements ActionListener, DiscoveryInterface {
	//========================
	// static data and methods
	//========================
	/**
	 *  Utility method:
	 *  parses the host from a string formatted like so:
	 *  server.example/203.0.113.12:33800
	 *  Returns server.example in this example.
	 *
	 *  @param inet string in the form (host)/(address):port
	 */
	public static String parseHost(String inet) {
		// Only the text before the first '/' is kept. With no '/' the input comes back unchanged,
		// so a bare host name passes through, and a leading '/' gives an empty string.
		int marker = inet.indexOf('/');
		if (marker < 0) {
			return inet;
		} else {
			return inet.substring(0, marker);
		}
	}

	/**
	 *  Utility method:
	 *  parses the type from a server tag string (as might come from an IP Discovery packet)
	 */
	public static String parseTypeFromTag(String in) {
		// The tag is split on whitespace, with the name first and the type second. For a tag
		// "alpha web x 1.2(b3)" this returns "WEB", and with fewer than two tokens it returns
		// "UNKNOWN".
		StringTokenizer tokens = new StringTokenizer(in);
		if (tokens.countTokens() >= 2) {
			tokens.nextToken(); // this is the server name
			return tokens.nextToken().toUpperCase(); // this is the type
		} else {
			return "UNKNOWN";
		}
	}

	/**
	 *  Utility method:
	 *  parses the version from a server tag string (as might come from an IP Discovery packet)
	 */
	public static String parseVersionFromTag(String in) {
		StringTokenizer tokens = new StringTokenizer(in);
		if (tokens.countTokens() >= 4) {
			// skip the three leading tokens; the fourth is the version value
			tokens.nextToken();
			tokens.nextToken();
			tokens.nextToken();
			String version = tokens.nextToken();
			// Anything from the first '(' on is dropped, so "1.2(b3)" gives "1.2" and a token that
			// starts with '(' gives an empty string.
			if (version.indexOf('(') >= 0) {
				return version.substring(0, version.indexOf('('));
			} else {
				return version;
			}
		} else {
			return "UNKNOWN";
		}
	}

	//==============
	// inner classes
	//==============
	static class BrowseListModel extends DefaultListModel {
		/**
		 * Maps the host, as cut by parseHost, to the full server tag, while the list element
		 * itself is the display string "host  (TYPE)".
		 */
		Hashtable data;
		private final TabletBrowseDialog dialog;

		public BrowseListModel(TabletBrowseDialog dialog) {
			this.dialog = dialog;
			data = new Hashtable(64);
		}

		/**
		 *  given an index, parses it apart to retrieve the corresponding tag string.
		 *  Returns null if it is unable to parse the index.
		 *
		 *  @param index is the index into the list to get the data at.
		 */
		public String getDataAt(int index) {
			// Recovers the hash key from the display string by cutting at '(' and trimming, so
			// "srv  (WEB)" gives "srv". It returns null when no tag is stored for that host.
			String host = (String) getElementAt(index);
			if (host != null) {
				if (host.indexOf('(') >= 0) {
					host = host.substring(0, host.indexOf('(')).trim();
				}
				return (String) data.get(host);
			} else {
				return null;
			}
		}
		/**
		 * A host added twice gets two rows, but the hash keeps only the newest tag, so both rows
		 * return that tag.
		 */
		public void putData(String host, String type, String tag) {
			super.addElement(host + "  (" + type + ")");
			data.put(TabletBrowseDialog.parseHost(host), tag);
		}
	}

	//=======
	// data
	//=======
	private final boolean DEBUG = false;
	// Where the discovery query goes: system property discovery.address (comma-separated), else broadcast.
	private String[] searchAddress = System.getProperty("discovery.address", "255.255.255.255").split(",");
	/**
	 * Holds one discovery thread per searchAddress entry, in the same order, and is null while no
	 * search is running.
	 */
	private IPDiscoveryThread[] th = null;

	BrowseListModel allServersModel = null;
	BrowseListModel model = null;
	Tablet owner;

	/**
	 * Stays null until Ok is pressed and is rebuilt on each Ok.
	 */
	public Hashtable validHash;

	/**
	 * Set to true only by the Ok button.
	 */
	public boolean valid;
	public boolean complete;

	JButton okBtn;
	JButton cancelBtn;
	JButton selectBtn;
	JButton moreBtn;

	JComboBox filters;
	JList list;

	//==============
	// constructors
	//==============
	public TabletBrowseDialog(Tablet owner, String[] filtList) {
		super(owner.getFrame(), "Browse Network", true);
		debug("()");

		model = new BrowseListModel(this);
		allServersModel = new BrowseListModel(this);

		this.owner = owner;
		// The list shows the filtered model, not allServersModel.
		list = new TabletBrowseList(model);
		getContentPane().setLayout(new BorderLayout(5, 5));
		valid = false;
		complete = false;

		JPanel filtersPanel = new JPanel();
		filtersPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		moreBtn = new JButton("Get More Servers");
		moreBtn.addActionListener(this);
		filtersPanel.add(moreBtn);
		filtersPanel.add(new JLabel("Filter:"));
		filters = new JComboBox(filtList);
		filters.addActionListener(this);
		filtersPanel.add(filters);
		// filtList must not be empty, because setSelectedIndex(0) throws on an empty combo box and
		// reportServer needs a selected filter.
		filters.setSelectedIndex(0);

		JPanel listPanel = new JPanel();
		listPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		listPanel.setLayout(new BorderLayout());
		JScrollPane listScrollPane = new JScrollPane(list);
		listPanel.add(listScrollPane, BorderLayout.CENTER);

		JPanel left = new JPanel();
		left.setLayout(new BorderLayout(5, 5));
		left.add(filtersPanel, BorderLayout.NORTH);
		left.add(listPanel, BorderLayout.CENTER);
		getContentPane().add(left, BorderLayout.CENTER);

		JPanel right = new JPanel();
		right.setBorder(new BevelBorder(BevelBorder.LOWERED));

		selectBtn = new JButton("Select All");
		selectBtn.addActionListener(this);
		right.add(selectBtn);

		okBtn = new JButton("Ok");
		okBtn.addActionListener(this);
		right.add(okBtn);

		cancelBtn = new JButton("Cancel");
		cancelBtn.addActionListener(this);
		right.add(cancelBtn);

		getContentPane().add(right, BorderLayout.SOUTH);
		setLocation(100, 60);
		setSize(400, 400);

		// Discovery starts inside the constructor, so servers can be reported before the dialog is
		// shown.
		sendDiscoveryCommand();
	}
	//========
	// Action
	//========
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();

		if (source == okBtn) {
			debug("actionPerformed(): ok button");
			valid = true;
			setVisible(false);

			validHash = new Hashtable(64);
			int selected[] = list.getSelectedIndices();
			debug("actionPerformed: ok button");
			for (int i = 0; i < selected.length; i++) {
				// Each row's host is cut from the display string at '(', which putData always
				// inserts.
				String elem = (String) model.getElementAt(selected[i]);
				String host = elem.substring(0, elem.indexOf('(')).trim();
				String tag = model.getDataAt(selected[i]);
				validHash.put(host, tag); // the hash is: key=hostname, data=server tag.
				debug("selected: " + host + ":" + tag);
			}
			// Stops the searches so no more rows arrive after the dialog closes.
			terminateDiscovery();

		} else if (source == cancelBtn) {
			debug("actionPerformed(): cancel button");
			setVisible(false);
			terminateDiscovery();
			valid = false;

		} else if (source == selectBtn) {
			debug("actionPerformed(): select button");
			// Selects every row, from 0 to size - 1.
			list.getSelectionModel().setSelectionInterval(0, list.getModel().getSize() - 1);

		} else if (source == filters) {
			String filt = (String) filters.getSelectedItem();
			debug("actionPerformed(): selected filter: " + filt);
			// Rebuilds the visible list from the full set, applying the same family and
			// isNewServer tests as reportServer.
			model.clear();
			int size = allServersModel.getSize();
			for (int i = 0; i < size; i++) {
				String elem = (String) allServersModel.getElementAt(i);
				String host = elem.substring(0, elem.indexOf('(')).trim();
				String tag = allServersModel.getDataAt(i);
				String type = parseTypeFromTag(tag);
				// The tag's type name is turned into a platform ID and then into a family name,
				// which is compared with the filter text, while "All Servers" passes every family.
				String family = PlatformDatabase.getFamilyFromID(PlatformDatabase.getIDFromName(type));

				if (filt.equals("All Servers") || filt.equals(family)) {
					if (isNewServer(host, type)) {
						model.putData(host, type, tag);
						debug("  New Server: " + i + ":" + "host " + host + ":" + "type " + type);
					} else {
						debug("  Old Server: " + i + ":" + "host " + host + ":" + "type " + type);
					}
				}
			}

		} else if (source == moreBtn) {
			// Both models are cleared before a new round so rows are not repeated. The tag hashes
			// are left alone, and putData overwrites them for hosts that answer again.
			allServersModel.clear();
			model.clear();
			sendDiscoveryCommand();
		}
	}

	private void debug(String message) {
		if (DEBUG) {
			System.out.println("TabletBrowseDialog: " + message);
		}
	}

	/**
	 * Scans the owner's serverHash values, matching host and type without regard to case. It
	 * returns true when no existing ServerObject matches both, which includes an empty serverHash.
	 */
	private boolean isNewServer(String host, String type) {
		Enumeration enume = owner.serverHash.elements();
		while (enume.hasMoreElements()) {
			ServerObject so = (ServerObject) enume.nextElement();
			String soType = so.getType();
			String soHost = so.getName();
			if (host.equalsIgnoreCase(soHost) && type.equalsIgnoreCase(soType)) {
				return false;
			}
		}

		return true;
	}

	//===========
	// discovery
	//===========
	public void reportServer(String address, String tag) {
		debug("reportServer: " + address);
		String host = parseHost(address);
		String type = parseTypeFromTag(tag);
		String filt = (String) filters.getSelectedItem();
		String family = PlatformDatabase.getFamilyFromID(PlatformDatabase.getIDFromName(type));
		// Every report goes into allServersModel whatever the filter, so a later filter change can
		// still show it.
		allServersModel.putData(host, type, tag);
		if (filt.equals("All Servers") || filt.equals(family)) {
			if (isNewServer(host, type)) {
				model.putData(host, type, tag);
			}
		}
	}
	/**
	 * Any completed search stops every discovery thread, because terminateDiscovery walks the
	 * whole th array.
	 */
	public void searchComplete(int id, String message) {
		debug("searchComplete");
		terminateDiscovery();
	}

	private void sendDiscoveryCommand() {
		debug("sendDiscoveryCommand");
		int i;
		int numSearches = searchAddress.length;

		// Ends any earlier run first so its threads cannot keep reporting into the cleared models.
		// The wait cursor then stays until terminateDiscovery resets it.
		terminateDiscovery();
		setWaitCursor();

		IPDiscoveryThread.initialize();

		numSearches = searchAddress.length;

		// The array is sized from searchAddress, which terminateDiscovery relies on when it loops
		// to searchAddress.length.
		th = new IPDiscoveryThread[numSearches];
		for (i = 0; i < numSearches; ++i) {
			debug("  IPDiscoveryThread sent for address: " + searchAddress[i]);
			th[i] = IPDiscoveryThread.registerRequest(this, searchAddress[i]);
		}
	}

	private void setDefaultCursor() {
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	private void setWaitCursor() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
	private void terminateDiscovery() {
		debug("terminateDiscovery");
		int i;
		int numSearches = searchAddress.length;

		if (th != null) {
			for (i = 0; i < numSearches; ++i) {
				th[i].terminate();
			}
			th = null;
		}
		// shutdown runs even when no threads were registered.
		IPDiscoveryThread.shutdown();

		// Leaves every listed server selected after a search ends or the dialog closes.
		list.getSelectionModel().setSelectionInterval(0, list.getModel().getSize() - 1);
		setDefaultCursor();
	}
}
