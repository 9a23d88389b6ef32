/*
 * Keeps user preferences as strings in one shared Properties table, reads them from and writes
 * them to a preferences file, and runs EZLink checks for new press releases and firmware updates.
 * A load reads the .properties format; if the file turns out to be an older line-based layout, it
 * is reread by the readVersion methods, which fill the same table. Loads and saves are handed to a
 * UtilityThread, and the ut field with wait/notifyAll in threadDone keeps one from starting while
 * another runs. Navigator tree state lives in the navAttribs map and is flattened into nav_attr.*
 * keys before each write. EZLink runs on its own thread through run() and performEZLink, or on a
 * PeriodicAutoLinkThread.
 */
package dorladex.dorladex;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import mlsoft.mct.MlTree;

/**
 * Save and Load the Preferences.
 *
 */

public class Preferences implements Runnable {

    /**
     * Gates debug(), which prints to System.out only when this is true.
     */
    private boolean DEBUG = false;

    // Preference file revision information
    // revision 2.0 writes out window sizes
    // revision 2.1 writes out last server names
    // revision 2.2 writes out the SMTP server name and navigator attributes
    // revision 2.3 writes out debug levels
    // revision 3.1 writes out the last line stamp
    // revision 4.0 writes out the last help URLs per script
    // revision 5.0 is stored as a .properties file

    private static final String CURRENT_VERSION = "JM_PREFS 5.0";
    /**
     * First-line headers of the older line-based files; the header read decides which readVersion
     * method parses the rest of the file.
     */
    private static final String VERSION4_0 = "JM_PREFS 4.0";
    private static final String VERSION3_1 = "JM_PREFS 3.1";
    private static final String VERSION3_0 = "JM_PREFS 3.0";
    private static final String VERSION2_3 = "JM_PREFS 2.3";
    private static final String VERSION2_2 = "JM_PREFS 2.2";
    private static final String VERSION2_1 = "JM_PREFS 2.1";
    private static final String VERSION2_0 = "JM_PREFS 2.0";
    private static final String VERSION1_0 = "JM_PREFS 1.0";

	/**
	 * Bare file name that getPrefFileName joins to the chosen directory.
	 */
	private static String PREF_FILE_NAME = OEMInfo.getPreferenceFileName();	

	/**
	 * Older default help URLs that checkDefaultBaseHelpURLForOldOnes maps to the current default;
	 * the array may be null, and that method checks for it.
	 */
	final static String OLD_DEFAULT_BASE_HELP_URL[] = OEMInfo.getPreviousDefaultDefaultBaseHelpURLs();
	final static String DEFAULT_DEFAULT_BASE_HELP_URL = OEMInfo.getDefaultDefaultBaseHelpURL();

	// placeholder appended to default help URLs
	public static final String NEED_HELP_SUFFIX = "<$$helpsuffix$$>";

	/**
	 * Values stored under the "autoLink" key; getLinkState reads a missing key as 0, which is
	 * AUTOLINK_NEVER.
	 */
	final static int AUTOLINK_NEVER = 0;
	final static int AUTOLINK_ATSTART = 1;
	final static int AUTOLINK_PERIODICALLY = 2;

    private Frame frame;
    private LinkWindow linkWin;
    private PrefWindow prefWin;
	private Hashtable navAttribs;
	/**
	 * Set after a failed save so the failure dialog appears only once; the next successful save
	 * shows a recovery dialog and clears it.
	 */
	private boolean cantSave = false;
	private boolean alwaysShowLinkDialog;
	/**
	 * Non-null from startPeriodicEZLinkThread until stopPeriodicEZLinkThread.
	 */
	private PeriodicAutoLinkThread periodicThread = null;

	// defaults for preference variables
	static int DEFAULT_AUTO_LINK = AUTOLINK_NEVER;
	/**
	 * Written by setDefaults when no file can be read.
	 */
	static String DEFAULT_SMTP_OUT_SERVER_NAME = "";

	/**
	 * Non-null while an EZLink run is in progress; startEZLinkThread ignores calls then, and run()
	 * clears it under the monitor when it finishes.
	 */
	private Thread ezlinkThread = null;
	/**
	 * Marks a load or save in flight; threadDone sets it back to null and wakes the waiters.
	 */
	private UtilityThread ut = null;

	/**
	 * Holds every preference as strings under keys such as "autoLink", "smtpOutServer",
	 * "<script>_lastServer", "<script>_helpURL" and "win.<name>.rect"; _loadFromFile replaces the
	 * object with a new one.
	 */
	private Properties GLOBAL_PROP_HASH;
	

	/**
	 * loadFromFile waits for the utility thread started for the load, so the table is filled
	 * before buildNavAttribs reads from it.
	 */
	public Preferences(Frame frame) {

		this.frame = frame;
		navAttribs = new Hashtable(2);
		loadFromFile();
		// Every save writes nav_attr.count from this map, so it is filled before the first one.
		buildNavAttribs();
	}

	/**
	 * Tries the .properties format first. An old file whose first line is "JM_PREFS 4.0" parses as
	 * key "JM_PREFS" with value "4.0", so the check below throws an IOException on purpose, and
	 * the catch rereads the file line by line.
	 */
	protected synchronized void _loadFromFile() {

		debug("_loadFromFile()");

		GLOBAL_PROP_HASH = new Properties();
		
		String fileName = getPrefFileName();

		Debug.report(Debug.DEFAULT_DEBUG_CATEGORY, 6, "Loading preferences from: " + fileName);

		try {
			// getSecurityManager returns null when no manager is installed, so this call throws
			// NullPointerException, which is caught as meaning "no restriction".
			System.getSecurityManager().checkRead(fileName);
		}
		catch (java.lang.NullPointerException e) {
			// no security manager installed
		}
		catch (SecurityException e) {
			// A denied read leaves only the defaults in the table; the file is not opened.
			ButtonDialog.Report(frame, "Security Restrictions", "You will not be able to load the Preferences file in.\nIf you change the preferences, you probably will\nnot be able to save them.");
			setDefaults();
			return;
		}

		DataInputStream din;
		
		try {
			// A missing file also yields only the defaults.
			din = new DataInputStream(new FileInputStream(fileName));
		}
		catch (FileNotFoundException e) {
			Debug.report(fileName+" doesn't exist.");
			setDefaults();
			return;
		}		
		

		try {
			GLOBAL_PROP_HASH.load(din);

			if (GLOBAL_PROP_HASH.get("JM_PREFS") != null) {
				debug("_loadFromFile(): JM_PREFS = "+GLOBAL_PROP_HASH.get("JM_PREFS"));
				throw new IOException("Reloading older rev of Preferences");
			}
			
			// Only levels for categories that Debug already knows are restored; keys for other
			// categories are left in the table unused.
			Vector v = Debug.getCategoryList();
			for (Enumeration enumeration = v.elements(); enumeration.hasMoreElements() ;) {
				String cat = (String)enumeration.nextElement();
				String val = GLOBAL_PROP_HASH.getProperty(cat);
				if (val != null)
					Debug.setDebugLevel(cat, Integer.parseInt(val));
			}
			return;

		} catch (IOException e) {
			// A fresh table, so keys from the failed .properties parse don't mix with the values
			// read from the old format.
			GLOBAL_PROP_HASH = new Properties();
			
			// guess it isn't a .properties file, try to read it the old
			// fashioned way...
			
			BufferedReader in = null;
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
				String line = in.readLine();
			
				// 4.0 files are read onto the empty table; older headers go through
				// loadOldVersionsFromFile, which first applies the defaults.
				if (line.equals(VERSION4_0)) {
					
					readVersion4_0(in);
				}
				else {
					
					// versions before 4.0 start from the defaults
					
					loadOldVersionsFromFile(in, line);
				}
				return;
				
			} catch (FileNotFoundException e1) {
				Debug.report(fileName+" doesn't exist.");
				setDefaults();
				return;
			} catch (IOException e1) {
				Debug.printStackTrace(e1);
			}
			finally {
				if (in != null) {
					try { in.close(); } catch (IOException e1) {}
				}
			}
		}
		finally {
			// Closes the first stream on every exit path, including after the fallback read.
			try { din.close(); } catch (IOException e) {}
		}
	}
//===== out ================================================================
	protected synchronized void _saveToFile() {

		// Copies the navigator attributes and debug levels into the table, then writes the whole
		// table with store. The header written by store is a '#' comment line, so a later load
		// does not see a JM_PREFS key and keeps the .properties path.
		debug("_saveToFile");

		String fileName = getPrefFileName();

		Debug.report(Debug.DEFAULT_DEBUG_CATEGORY, 6, "Saving preferences to: " + fileName);

		try {
			// Same null-manager handling as in _loadFromFile.
			System.getSecurityManager().checkWrite(fileName);
		}
		catch (java.lang.NullPointerException e) {
			// no security manager installed
		}
		catch (SecurityException e) {
			Debug.report(Debug.DEFAULT_DEBUG_CATEGORY, 1, "You will not be able to write the Preferences file.\nAny changes you made will not be saved.");
			if (!cantSave) {
				ButtonDialog.Report(frame, "Security Restrictions", "You will not be able to write the Preferences file.\nAny changes you made will not be saved.");
				cantSave = true;
			}
			// A denied write also resets the link state and SMTP server in memory to their
			// defaults.
			setDefaults();
			return;
		}

		PrintStream ps;
		
		try {
			// FileOutputStream truncates an existing file before the table is written.
			ps = new PrintStream(new FileOutputStream(fileName));		
			
			// These must run before store so the flattened nav_attr.* and debug-level keys are
			// part of the file.
			saveNavAttribs();
			saveDebugLevels();
			
			GLOBAL_PROP_HASH.store( ps, "JM_PROPS " + CURRENT_VERSION);
			// PrintStream does not throw on write errors, so checkError is the only way a failed
			// write is detected here.
			if (ps.checkError()) {
				ps.close();
				throw new IOException("Error writing " + fileName);
			}
			
		} catch (IOException e) {
			if (!cantSave) {
				ButtonDialog.Report(frame, "Error Saving Preferences", "An error occurred and the Preferences file\ncould not be saved.");
				cantSave = true;
			}
			Debug.printStackTrace(e);

			return;
		}
		// set the cantSave flag back to false, and notify the user that
		// we were able to save it...
		if (cantSave) {
			// Reached only after a write that succeeded, following an earlier failure.
			ButtonDialog.Report(frame, "Preferences Saved", "The Preferences file was successfully saved\n(previous attempts failed)!");
			cantSave = false;
		}

		// Closed here after a successful save.
		ps.close();
	}

	public static String askForSMTPHostName(Frame win) {

		String[] prompts = new String[] { "Enter your local network's SMTP server's DNS name:" };

		String[] errorNames = new String[] { "SMTP server's DNS name" };

		TypeSpec[] typeSpecs = new TypeSpec[1];

		typeSpecs[0] = TypeSpec.fullhost(1, 100, false);

		EntryDialog dilg = new EntryDialog(null, win, "SMTP Server", "To send mail outside of your local-area network (LAN),\n you may need to specify a local SMTP server.\n Leave the entry blank or press 'Cancel'\nif you do not have one.", prompts, typeSpecs, errorNames);

		dilg.pack();
		dilg.setVisible(true);

		Vector v = dilg.responseVector;
		dilg = null;

		String smtpOutHost;

		if (v == null || v.size() == 0) {
			smtpOutHost = "";
		} else {
			smtpOutHost = (String) v.elementAt(0);
		}

		if (smtpOutHost == null || smtpOutHost.length() == 0) {
			smtpOutHost = "<none>";
		}

		return smtpOutHost;
	}

	/**
	 * Rebuilds map entries from the nav_attr.* keys. Example: nav_attr.count=1, nav_attr.0=Main,
	 * .srow=3, .scol=0, .er_count=2, .er.0=1, .er.1=4 gives "Main" with scrollRow 3 and expanded
	 * rows [1, 4]. An entry is stored only when srow, scol and er_count are all present. Missing
	 * er.<j> keys are skipped. Entries with the same name are replaced and others are kept.
	 */
	private synchronized void buildNavAttribs() {
		
		String nav = GLOBAL_PROP_HASH.getProperty("nav_attr" + ".count");
		
		if (nav != null) {
		
			int count = Integer.parseInt(nav);
	
			for (int i = 0; i < count; i++) {
				
				String name = GLOBAL_PROP_HASH.getProperty("nav_attr" + "." + i);
		
				if (name != null) {
		
					NavAttrib attrib = new NavAttrib(name);
		
					String temp = GLOBAL_PROP_HASH.getProperty("nav_attr" + "." + i + ".srow");
		
					if (temp != null) {
						attrib.scrollRow = Integer.parseInt(temp);
			
						temp = GLOBAL_PROP_HASH.getProperty("nav_attr" + "." + i + ".scol");
			
						if (temp != null) {
							attrib.scrollCol = Integer.parseInt(temp);
		
							temp = GLOBAL_PROP_HASH.getProperty("nav_attr" + "." + i + ".er_count");
		
							if (temp != null) {
								int numERs = Integer.parseInt(temp);
								for (int j = 0; j < numERs; j++) {
		
									temp = GLOBAL_PROP_HASH.getProperty("nav_attr" + "." + i + ".er." + j);
									if (temp != null) {
										attrib.expandedHeaders.addElement(new Integer(temp));
									}
								}
								navAttribs.put(name, attrib);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the state really changes. A running periodic thread is stopped before
	 * leaving the periodic state, and a new one is started on entering it. Nothing is saved here.
	 */
	protected synchronized boolean changeAutoEZLinkState(int state, LauncherInterface app) {
		int autoLink = getLinkState();
		if (autoLink != state) {

			if (autoLink == AUTOLINK_PERIODICALLY) {
				stopPeriodicEZLinkThread();
			}

			setLinkState(state);

			if (state == AUTOLINK_PERIODICALLY) {
				startPeriodicEZLinkThread(app, false);
			}
			return true;
		}
		return false;
	}

	/**
	 * Compares ignoring case and returns whether the value changed; it does not save.
	 */
	protected synchronized boolean changeSMTPOutServerName(String name) {
		if (!getSMTPOutServerName().equalsIgnoreCase(name)) {
			GLOBAL_PROP_HASH.put("smtpOutServer", name);
			return true;
		}
		return false;
	}

	/**
	 * The first old default that matches, ignoring case, is replaced by the current default; any
	 * other URL is returned unchanged.
	 */
	private synchronized String checkDefaultBaseHelpURLForOldOnes(String url) {

		if (OLD_DEFAULT_BASE_HELP_URL != null) 
			for (int k = 0; k < OLD_DEFAULT_BASE_HELP_URL.length; k++)
				if (OLD_DEFAULT_BASE_HELP_URL[k].equalsIgnoreCase(url)) {
					Debug.report("Found old default, setting it to new one.");
					Debug.report("Old Default = " + url);
					Debug.report("New Default = " + DEFAULT_DEFAULT_BASE_HELP_URL);
					url = DEFAULT_DEFAULT_BASE_HELP_URL;
					break;
				}
		return url;
	}

	void closeLinkWindow() {
		linkWin = null;
	}

	void closePrefWindow() {
		debug("closePrefWindow()");
		prefWin = null;
	}

	/**
	 * Orders stamps by date, then by time. A null date sorts first, and identical date references
	 * count as equal. Example: the same date with time 5 against time 3 gives 1.
	 */
	private int compareStamps(LineStamp s1, LineStamp s2) {
		if (s1 == s2)
			return 0;
		if (s1.date == s2.date)
			return 0;
		if (s1.date == null) // earlier
			return -1;
		if (s2.date == null) // earlier
			return 1;

		if (s1.date.after(s2.date))
			return 1;
		if (s1.date.before(s2.date))
			return -1;

		if (s1.time > s2.time)
			return 1;
		if (s1.time < s2.time)
			return -1;
		return 0;
	}

	/**
	 * Builds "<url>/<$$helpsuffix$$>", adding the slash only if it is missing, and sets it as the
	 * help URL of each script that has a "_lastServer" key. Example: "base" with key
	 * "Foo_lastServer" sets Foo_helpURL to "base/<$$helpsuffix$$>".
	 */
	private synchronized void createDefaultLastHelpURLs(String url) {

		if (!url.endsWith("/"))
			url = url + "/";
		url = url + NEED_HELP_SUFFIX;

		for (Enumeration enumeration = GLOBAL_PROP_HASH.propertyNames(); enumeration.hasMoreElements();) {
			String key = (String) enumeration.nextElement();
			if (key.endsWith("_lastServer")) {
				int ind = key.lastIndexOf("_lastServer");
				String script = key.substring(0, ind);
				setLastHelpURL(script, url);
			}
		}
	}

	private void debug(String string) {
		if (DEBUG)
			System.out.println("Preferences." + string);
	}

	/**
	 * Keeps a single PrefWindow. closePrefWindow clears the field, so the next call builds a new
	 * window.
	 */
	public void doDialog(LauncherInterface app) {
		if (prefWin == null) {
			debug("making new pref window");
			prefWin = new PrefWindow(this, app);
			debug("prefwindow = " + prefWin);
			// need to catch this incase a bogus Java gives us problems here.
			try {
				prefWin.setVisible(true);
			} catch (Exception e) {
				debug("Preferences.doDialog(): Java bug in setVisible ignored\n                       Exception:" + e);
			}
			prefWin.toFront();
		} else {
			debug("using old pref window");
			prefWin.toFront();
		}
	}

	public void doLink(LauncherInterface app, boolean alwaysShowDialog) {

		Debug.report("FLOW", 4, "Do EZLink...");
		startEZLinkThread(app, alwaysShowDialog);
	}

	/**
	 * Uses the user.home directory, or the current directory if reading the property throws, and
	 * always ends the path with a separator.
	 */
	public String getDefaultBasePath() {

		String res;
		try {
			res = System.getProperty("user.home");
		} catch (Exception e) {
			res = new File("").getAbsolutePath();
		}

		if (!res.endsWith(File.separator)) {
			res = res + File.separator;
		}
		return res;
	}

	/**
	 * Returns "" for a script that has no stored URL.
	 */
	public synchronized String getLastHelpURL(String scriptName) {
	
		return GLOBAL_PROP_HASH.getProperty(scriptName + "_helpURL", "");
		
	}

	public synchronized String getLastLineStamp() {
		return GLOBAL_PROP_HASH.getProperty("lastLineStamp");
	}

	/**
	 * performEZLink stores Date.toString output, which the first, US-locale pattern matches. The
	 * default-locale date format is tried only after that pattern fails.
	 */
	public synchronized Date getLastPRUpdate() {
		String rv = GLOBAL_PROP_HASH.getProperty("lastPRUpdate");
		if (rv != null) {
			try {
				// Parsed first in the form Date.toString writes, then with the default-locale date
				// format. A value that fails both gives null.
				try {
					return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(rv);
				} catch (ParseException e) {
				}
				return DateFormat.getDateInstance().parse(rv);
			} catch (ParseException e) {
				Debug.printStackTrace(e);
			}
		}
		return null;
	}

	public synchronized String getLastServerName(String scriptName) {

		return GLOBAL_PROP_HASH.getProperty(scriptName + "_lastServer", "");
	}

	/**
	 * The stored string is parsed on each call. A missing key reads as "0".
	 */
	public synchronized int getLinkState() {
		return Integer.parseInt(GLOBAL_PROP_HASH.getProperty("autoLink", "0"));
	}

	/**
	 * On a miss, rebuilds the map from the table and looks again. Returns null if the name is
	 * still absent.
	 */
	private synchronized NavAttrib getNavigatorAttributes(String name) {

		NavAttrib rv = (NavAttrib) navAttribs.get(name);

		if (rv != null)
			return rv;

		buildNavAttribs();

		rv = (NavAttrib) navAttribs.get(name);
		return rv;
	}

	/**
	 * Uses the user.home directory when it is writable, else the directory in the windir property.
	 * If neither gives a directory, the result is the bare file name, which resolves against the
	 * working directory.
	 */
	private String getPrefFileName() {
		
		String dir;
		
		try {
			dir = System.getProperty("user.home");
		} catch (Exception e) { dir = ""; }
		
		if (dir == null) dir = "";
		
		// The separator is added only to a non-empty directory, so an empty one yields the bare
		// name rather than an absolute path at the root.
		if (dir.length() > 0 && !dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}		
		
		// check if directory is writeable
		String res = dir;
		boolean canWrite = false;
		try {
			canWrite = new File(res).canWrite();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (!canWrite) {
			
			try {
				dir = System.getProperty("windir");
			} catch (Exception e) {
				e.printStackTrace();
				dir = "";
			}
			
			if (dir == null) dir = "";
			
			if (dir.length() > 0 && !dir.endsWith(File.separator)) {
				dir = dir + File.separator;
			}
			
			res = dir + PREF_FILE_NAME;

		} else {

			res = res + PREF_FILE_NAME;
		}

		return res;
	}
	
	/**
	 * Returns the live table, not a copy, so a caller's changes reach the next save.
	 */
	public Properties getPropertiesHash() {
		return GLOBAL_PROP_HASH;
	}

	public synchronized String getSMTPOutServerName() {
	
		return GLOBAL_PROP_HASH.getProperty("smtpOutServer", "");
	}

	public PrefWindow getWindow() {
		return prefWin;
	}

	/**
	 * Dots become underscores so the name cannot add levels to the dotted key. A value of "10 20
	 * 300 200" gives Rectangle(10, 20, 300, 200), and any token count other than four gives null.
	 */
	public synchronized Rectangle getWindowAttributes(String inName) {

		String name = inName.replace('.', '_');
		
		String inline = GLOBAL_PROP_HASH.getProperty("win" + "." + name + ".rect");
		
		if (inline == null)
			return null;
		StringTokenizer tokenizer = new StringTokenizer(inline, " ");

		if (tokenizer.countTokens() != 4)
			
			return null;
			
		int x = Integer.parseInt(tokenizer.nextToken());
		int y = Integer.parseInt(tokenizer.nextToken());
		int w = Integer.parseInt(tokenizer.nextToken());
		int h = Integer.parseInt(tokenizer.nextToken());
		
		return new Rectangle(x, y, w, h);
	}

	/**
	 * Old format: a count line, then that many "category<TAB>level" lines. When Debug has no
	 * categories yet, the lines are still consumed so the fields that follow stay aligned. The
	 * loop stops at the first line without exactly two tab-separated fields.
	 */
	private synchronized void loadDebugLevels(BufferedReader in) throws IOException {

		// Debug levels
		String line;

		Vector v = Debug.getCategoryList();
		if (v.size() == 0) {
			Debug.report("Debug.init() not called yet, Not loading debug levels from preference file");
			line = in.readLine();
			int count = Integer.parseInt(line);
			for (int i = 0; i < count; i++) {
				line = in.readLine();
			}
			return;
		}

		line = in.readLine();
		int count = Integer.parseInt(line);

		for (int i = 0; i < count; i++) {

			line = in.readLine();

			StringTokenizer tokenizer = new StringTokenizer(line, "\t");

			if (tokenizer.countTokens() != 2) {
				Debug.report("ERROR: loadDebugLevels failed.");
				return;
			}

			String category = tokenizer.nextToken();
			String level = tokenizer.nextToken();

			Debug.setDebugLevel(category, Integer.parseInt(level));
		}
	}

	/**
	 * Throws if a load or save is already in flight.
	 */
	protected void loadFromFile() {

		if (ut != null) {
			throw new java.lang.IllegalArgumentException("Preferences.loadFromFile(): utility thread already running!");
		}

		ut = new UtilityThread(this, 1);

		ut.start();

		// wait until the utility thread has loaded the preferences
		synchronized (this) {
			// The check is made under the monitor so there is no wait when threadDone has already
			// run; its notifyAll would otherwise be missed.
			if (ut != null) {
				try {
					wait();
				} catch (java.lang.InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Old format: a count line, then "script<TAB>url" lines. Stops at the first malformed line.
	 */
	private synchronized void loadLastHelpURLs(BufferedReader in) throws IOException {

		String line = in.readLine();
		int count = Integer.parseInt(line);

		for (int i = 0; i < count; i++) {

			line = in.readLine();

			StringTokenizer tokenizer = new StringTokenizer(line, "\t");

			if (tokenizer.countTokens() != 2) {
				Debug.report("ERROR: loadLastHelpURLs failed.");
				return;
			}

			String scriptName = tokenizer.nextToken();
			String helpURL = tokenizer.nextToken();

			setLastHelpURL(scriptName, helpURL);
		}
	}

	/**
	 * Same layout as the help URLs, with server names in place of URLs.
	 */
	private synchronized void loadLastServerNames(BufferedReader in) throws IOException {

		String line = in.readLine();
		int count = Integer.parseInt(line);

		for (int i = 0; i < count; i++) {

			line = in.readLine();

			StringTokenizer tokenizer = new StringTokenizer(line, "\t");

			if (tokenizer.countTokens() != 2) {
				Debug.report("ERROR: loadLastServerNames failed.");
				return;
			}

			String scriptName = tokenizer.nextToken();
			String serverName = tokenizer.nextToken();

			setLastServerName(scriptName, serverName);
		}
	}

	/**
	 * Skips blank lines before the count. Each entry is a name, scrollRow, scrollCol, a row count
	 * and that many row numbers, one per line; for example "1", "Main", "3", "0", "2", "1", "4".
	 */
	private synchronized void loadNavAttribs(BufferedReader in) throws IOException {

		String name = in.readLine();

		while (name.length() == 0)
			name = in.readLine();

		int count = Integer.parseInt(name);

		for (int i = 0; i < count; i++) {
			name = in.readLine();

			NavAttrib attrib = new NavAttrib(name);

			attrib.scrollRow = Integer.parseInt(in.readLine());
			attrib.scrollCol = Integer.parseInt(in.readLine());

			int numERs = Integer.parseInt(in.readLine());

			for (int j = 0; j < numERs; j++)
				attrib.expandedHeaders.addElement(new Integer(in.readLine()));

			navAttribs.put(name, attrib);
		}
	}

	/**
	 * Applies the defaults first, then dispatches on the header. An unknown header throws
	 * IllegalArgumentException, which is not an IOException, so the catch in _loadFromFile does
	 * not handle it.
	 */
	private void loadOldVersionsFromFile(BufferedReader in, String version)
		throws IOException {

		setDefaults();

		if (version.equals(VERSION3_1))
			readVersion3_1(in);
		else if (version.equals(VERSION3_0))
			readVersion3_0(in);
		else if (version.equals(VERSION2_3))
			readVersion2_3(in);
		else if (version.equals(VERSION2_2))
			readVersion2_2(in);
		else if (version.equals(VERSION2_1))
			readVersion2_1(in);
		else if (version.equals(VERSION2_0))
			readVersion2_0(in);
		else if (version.equals(VERSION1_0))
			readVersion1_0(in);
		else
			throw new java.lang.IllegalArgumentException(version);
	}

	/**
	 * Old format: a count line, then "name x y w h" lines, each stored as win.<name>.rect with a
	 * value of "x y w h".
	 */
	private synchronized void loadWindowAttribs(BufferedReader in) throws IOException {

		String line = in.readLine();

		int count = Integer.parseInt(line);

		for (int i = 0; i < count; i++) {

			line = in.readLine();

			StringTokenizer tokenizer = new StringTokenizer(line, " ");

			if (tokenizer.countTokens() != 5) {
				Debug.report("ERROR: loadWindowAttribs failed.");
				return;
			}

			String name = tokenizer.nextToken();
			int x = Integer.parseInt(tokenizer.nextToken());
			int y = Integer.parseInt(tokenizer.nextToken());
			int w = Integer.parseInt(tokenizer.nextToken());
			int h = Integer.parseInt(tokenizer.nextToken());

			GLOBAL_PROP_HASH.setProperty("win" + "." + name + ".rect", 
					x + " " + y + " " + w + " " + h);
		}
	}

	/**
	 * First compares the press-release URL's Last-Modified time with the stored lastPRUpdate, then
	 * reads the firmware list for entries whose stamp is newer than the stored one. Any news is
	 * shown in linkWin, which startEZLinkThread creates before this runs. Returns true only when
	 * something was new and a save was scheduled.
	 */
	private boolean performEZLink() {

		boolean needToSave = false;
		boolean noPRUpdates = true;

		Debug.report("FLOW", 4, "Performing an EZLink: " + new Date());

		try {
			String prURLString = OEMInfo.getPressReleaseURL();

			if (prURLString != null) {
				URL pr_url = new URL(prURLString);
				URLConnection pr_uc = pr_url.openConnection();
	
				Date pr_d = new Date(pr_uc.getLastModified());
	
				Date lastPRUpdate = getLastPRUpdate();
	
				// No stored date counts as a new release.
				if (lastPRUpdate == null || lastPRUpdate.before(pr_d)) {
					Debug.report("FLOW", 4, "==> got new press release(s).");
					setLastPRUpdate(pr_d.toString());
					if (!linkWin.isVisible()) {
						linkWin.setVisible(true);
						linkWin.toFront();
					}
					linkWin.setCurrentURL(pr_url.toString());
					needToSave = true;
					noPRUpdates = false;
				}
			}

			String fwURLString = OEMInfo.getFirmwareUpdateListURL();

		// The label lets the new-firmware branch jump past the "No firmware updates" message
		// below.
		fwCheck:
			if (fwURLString != null) {
				URL fw_url = new URL(fwURLString);
	
				boolean newFW = false;
	
				// first pass, search thru and see if there are any new updates.
				Vector v = new Vector();
				BufferedReader din = null;
	
				try {
	
					din = new BufferedReader(new InputStreamReader(fw_url.openStream()));
	
					String line;
	
					LineStamp last_ls = new LineStamp(getLastLineStamp());
	
					while ((line = din.readLine()) != null) {
	
						if (line.length() == 0)
							continue;
						if (line.startsWith("#"))
							continue;
	
						// a trailing backslash continues the entry on the next line.
						while (line.trim().endsWith("\\")) {
							int i = line.lastIndexOf("\\");
							line = line.substring(0, i);
							String cline = din.readLine();
							if (cline == null)
								break;
							line = line + cline;
						}
	
						if (line.indexOf("|") < 0) {
							Debug.report("FLOW", 0, "Bad firmware update: " + line);
							continue;
						}
						String lineStamp = line.substring(0, line.indexOf("|")).trim();
	
						LineStamp ls = new LineStamp(lineStamp);
	
						// The stored stamp is updated for each newer entry in file order, so the
						// stamp of the last newer line read is the one that remains.
						if (compareStamps(ls, last_ls) > 0) {
	
							newFW = true;
	
							v.addElement(line);
	
							setLastLineStamp(lineStamp);
						}
	
					} // while lines
					
				} catch (java.io.FileNotFoundException e) {
					
					Debug.report("FLOW", 3, "Update file does not exist: " + fw_url.toString());
				} finally {
					if (din != null) {
						try { din.close(); } catch (IOException e) {}
					}
				}

				if (newFW) {
	
					Debug.report("FLOW", 4, "==> got new firmware.");
	
					if (!linkWin.isVisible()) {
						linkWin.setVisible(true);
						linkWin.toFront();
					}
	
				updates:
					for (Enumeration enumeration = v.elements();
						enumeration.hasMoreElements();
						) {
						String line = (String) enumeration.nextElement();
	
						// Fields are stamp|text|version, and the text may be quoted and contain
						// '|'. Example: S | "a|b" | 2.1 splits into " \"a" and "b\" ", which are
						// rejoined into "a|b" with the quotes stripped, and the version is "2.1".
						StringTokenizer tokenizer = new StringTokenizer(line, "|");
	
						LineStamp ls = new LineStamp(tokenizer.nextToken().trim());
	
						String fwText = tokenizer.nextToken();
						if (fwText.trim().startsWith("\"")) {
							int i = fwText.indexOf("\"");
							fwText = fwText.substring(i);
						}
	
						if (fwText.startsWith("\"")) {
	
							while (!fwText.endsWith("\"")) {
								if (fwText.trim().endsWith("\"")) {
									int i = fwText.lastIndexOf("\"");
									fwText = fwText.substring(0, i + 1);
									break;
								}
								if (!tokenizer.hasMoreTokens()) {
									Debug.report("FLOW", 0, "Bad firmware update: " + line);
									// An entry whose quoted text never closes is skipped.
									continue updates;
								}
								fwText = fwText + "|" + tokenizer.nextToken();
							}
							fwText = fwText.substring(1, fwText.length() - 1);
						} else {
							fwText = fwText.trim();
						}
	
						String fwVersion = tokenizer.nextToken().trim();
	
						linkWin.addFirmwareUpdate(
							"<UL>"+fwText+"<P><UL><LI>"+fwVersion+" firmware released ("+ ls.date_str + ")<P></UL></UL>");
	
						linkWin.displayFirmwareUpdates();
					}
	
					// Set only when there is firmware news but no press-release news.
					if (noPRUpdates) {
						linkWin.setHTML(true, "<UL><P><LI>No new press releases.<P></UL>");
					}
	
					needToSave = true;
					break fwCheck;
	
				}
	
				// Set only when there is press-release news but no firmware news; with no news at
				// all, no HTML is set here.
				if (!noPRUpdates) {
					linkWin.setHTML(false, "<UL><P><LI>No firmware updates reported.<P></UL>");
				}
			} // non-null fwURLString
	
			if (needToSave) {
	
				// saveToFile only schedules the write on a UtilityThread and does not wait for it.
				saveToFile();
	
				return true;
			} else {
	
				return false;
			}
		} catch (MalformedURLException e) {
			Debug.printStackTrace(e);
			return false;
		} catch (IOException e) {
			Debug.printStackTrace(e);
			return false;
		}
	}

	/**
	 * Layout: "true" or anything else for auto-link at start, a count of lines to skip (stopping
	 * early at a blank line), then the base help URL, which is mapped from old defaults and
	 * applied to the scripts that have a stored last server.
	 */
	private synchronized void readVersion1_0(BufferedReader in) throws IOException {
		setLinkState(in.readLine().equals("true") ? AUTOLINK_ATSTART : AUTOLINK_NEVER);

		int count = Integer.parseInt(in.readLine());

		for (int n = 0; n < count; n++) {
			String line = in.readLine();
			if (line == null || line.length() == 0)
				break;
		}

		String url = in.readLine();

		url = checkDefaultBaseHelpURLForOldOnes(url);

		createDefaultLastHelpURLs(url);
	}

	/**
	 * Reads the 1.0 fields, skips five lines, then reads the window attributes.
	 */
	private synchronized void readVersion2_0(BufferedReader in) throws IOException {
		readVersion1_0(in);
		// skip fields that are no longer used
		in.readLine();
		String line = in.readLine();
		line = in.readLine();
		line = in.readLine();

		in.readLine();
		loadWindowAttribs(in);
	}

	/**
	 * Each of these layouts is the previous one with one more field appended.
	 */
	private synchronized void readVersion2_1(BufferedReader in) throws IOException {
		readVersion2_0(in);
		loadLastServerNames(in);
	}

	private synchronized void readVersion2_2(BufferedReader in) throws IOException {
		readVersion2_1(in);
		changeSMTPOutServerName(in.readLine());
		loadNavAttribs(in);
	}

	private synchronized void readVersion2_3(BufferedReader in) throws IOException {
		readVersion2_2(in);
		loadDebugLevels(in);
	}

	/**
	 * 3.0 starts a separate layout. The help URL is read early but applied only at the end, after
	 * the server names are loaded, because createDefaultLastHelpURLs sets URLs only for scripts
	 * that have a _lastServer key.
	 */
	private synchronized void readVersion3_0(BufferedReader in) throws IOException {
		setLinkState(Integer.parseInt(in.readLine()));
		String url = in.readLine();
		url = checkDefaultBaseHelpURLForOldOnes(url);
		loadWindowAttribs(in);
		loadLastServerNames(in);
		changeSMTPOutServerName(in.readLine());
		loadNavAttribs(in);
		loadDebugLevels(in);
		setLastPRUpdate(in.readLine());
		createDefaultLastHelpURLs(url);
	}

	private synchronized void readVersion3_1(BufferedReader in) throws IOException {
		readVersion3_0(in);
		setLastLineStamp(in.readLine());
	}

	/**
	 * 4.0 stores a help URL for each script, so there is no base-URL step.
	 */
	private synchronized void readVersion4_0(BufferedReader in) throws IOException {
		//Link State
		setLinkState(Integer.parseInt(in.readLine()));

		//Last Help URLs
		loadLastHelpURLs(in);

		//Window attributes
		loadWindowAttribs(in);

		//Last Server Names
		loadLastServerNames(in);

		//Outgoing SMTP Server
		changeSMTPOutServerName(in.readLine());

		//Navigator Attributes
		loadNavAttribs(in);

		//Debug Levels
		loadDebugLevels(in);

		setLastPRUpdate(in.readLine());
		setLastLineStamp(in.readLine());
	}

	/**
	 * Worker body of an EZLink run. The "no updates" dialog appears only when the caller asked for
	 * it and performEZLink returned false, which includes failures.
	 */
	public void run() {

		if (!performEZLink() && alwaysShowLinkDialog) {
			ButtonDialog.Report(frame, "No New EZLink Updates", "No new press releases or firmware updates have been posted\nsince the last time you checked.");
		}

		synchronized (this) {
			// Cleared under the monitor so the next startEZLinkThread can begin a new run.
			ezlinkThread = null;
		}
	}

	/**
	 * Each category is stored under its own name as the key, which is what _loadFromFile reads
	 * back.
	 */
	private synchronized void saveDebugLevels() {

		Vector v = Debug.getCategoryList();
		for (Enumeration enumeration = v.elements(); enumeration.hasMoreElements() ;) {
			String cat = (String)enumeration.nextElement();

			GLOBAL_PROP_HASH.setProperty(cat, String.valueOf(Debug.getDebugLevel(cat)));
			
			debug("saveDebugLevels " + cat + "="+Debug.getDebugLevel(cat));
		}
	}

	/**
	 * Renumbers entries from 0 in map iteration order. nav_attr keys at higher indices left by
	 * earlier saves stay in the table, but count and er_count keep them from being read.
	 */
	private synchronized void saveNavAttribs() {

		int count = 0;
		int ecount = 0;
		
		GLOBAL_PROP_HASH.put("nav_attr" + ".count", String.valueOf(navAttribs.size()));
		
		for (Enumeration enumNA = navAttribs.keys(); enumNA.hasMoreElements();) {

			String name = (String) enumNA.nextElement();
			NavAttrib attrib = getNavigatorAttributes(name);
			ecount = 0;

			GLOBAL_PROP_HASH.put("nav_attr" + "." + count, name);
			GLOBAL_PROP_HASH.put("nav_attr" + "." + count + ".srow", String.valueOf(attrib.scrollRow));
			GLOBAL_PROP_HASH.put("nav_attr" + "." + count + ".scol", String.valueOf(attrib.scrollCol));

			for (Enumeration enumEH = attrib.expandedHeaders.elements(); enumEH.hasMoreElements();) {
				int i = ((Integer) enumEH.nextElement()).intValue();
				GLOBAL_PROP_HASH.put("nav_attr" + "." + count + ".er." + ecount, String.valueOf(i));
				ecount++;
			}
			
			GLOBAL_PROP_HASH.put("nav_attr" + "." + count + ".er_count", String.valueOf(ecount));
			
			count++;
		}
	}

	/**
	 * Waits in a loop until no load or save is in flight, then starts a save and returns before it
	 * is done. wait releases the monitor so threadDone can run.
	 */
	public synchronized void saveToFile() {

		while (ut != null) {
			try {
				wait();
			} catch (java.lang.InterruptedException e) {
			}
		}
		ut = new UtilityThread(this, 0);
		ut.start();
	}

	/**
	 * Waits for a running load or save, then saves on the caller's thread, so the file is written
	 * when it returns (Exit ends the program next) and a dialog of the save runs on that thread.
	 */
	public synchronized void saveToFileAndWait() {
		while (ut != null) {
			try {
				wait();
			} catch (java.lang.InterruptedException e) {
			}
		}
		// Runs while holding the monitor, so no new load or save can start until this write ends.
		_saveToFile();
	}

	/**
	 * Resets only the link state and SMTP server; all other keys are kept.
	 */
	private synchronized void setDefaults() {
		
		setLinkState(DEFAULT_AUTO_LINK);
		GLOBAL_PROP_HASH.put("smtpOutServer", DEFAULT_SMTP_OUT_SERVER_NAME);
	}

	/**
	 * Returns false when the URL is unchanged. It does not save.
	 */
	public synchronized boolean setLastHelpURL(String scriptName, String helpURL) {

		String cur = getLastHelpURL(scriptName);
		if (cur != null && cur.equals(helpURL))
			return false;

		GLOBAL_PROP_HASH.put(scriptName + "_helpURL", helpURL);
		return true;
	}

	private synchronized void setLastLineStamp(String val) {
		// A null value, such as a missing last line in an old file, leaves the previous stamp in
		// place.
		if (val != null)
			GLOBAL_PROP_HASH.setProperty("lastLineStamp", val);
	}

	private synchronized void setLastPRUpdate(String val) {

		if (val != null) {
			GLOBAL_PROP_HASH.setProperty("lastPRUpdate", val);
		}
	}

	public synchronized boolean setLastServerName(String scriptName, String serverName) {

		String cur = getLastServerName(scriptName);

		if (cur != null && cur.equals(serverName))
			return false;

		GLOBAL_PROP_HASH.put(scriptName + "_lastServer", serverName);

		return true;
	}

	/**
	 * Stores the state without saving.
	 */
	public synchronized void setLinkState(int val) {
		GLOBAL_PROP_HASH.setProperty("autoLink", String.valueOf(val));
	}

	/**
	 * Records the scroll position and the indices of rows that can expand and are expanded.
	 * Example: 5 rows with rows 1 and 3 expanded gives [1, 3]. A row count of -1 is treated as 0.
	 * Then it stores the attributes and schedules a save.
	 */
	public synchronized void setNavigatorAttributes(String name, MlTree tree) {

		NavAttrib attrib = getNavigatorAttributes(name);

		if (attrib == null)
			attrib = new NavAttrib(name);
		else
			attrib.expandedHeaders.setSize(0);

		attrib.scrollRow = ((Integer) tree.getValue("scrollRow")).intValue();
		attrib.scrollCol = ((Integer) tree.getValue("scrollColumn")).intValue();

		int rowc = ((Integer) tree.getValue("rows")).intValue();

		if (rowc == -1)
			rowc = 0;

		for (int row = 0; row < rowc; row++)
			if (((Boolean) tree.getRowValue(row, "rowExpands")).booleanValue()) {
				boolean expanded = ((Boolean) tree.getRowValue(row, "rowIsExpanded")).booleanValue();
				if (expanded)
					attrib.expandedHeaders.addElement(new Integer(row));
			}

		navAttribs.put(name, attrib);
		// Flattens into the table before the asynchronous save is scheduled.
		saveNavAttribs();
		saveToFile();
	}

	public synchronized void setSMTPOutServerName(String name) {

		String cur = getSMTPOutServerName();

		// Compares with case, unlike changeSMTPOutServerName; only a changed name is stored and
		// saved.
		if (cur != null && cur.equals(name))
			return;

		GLOBAL_PROP_HASH.put("smtpOutServer", name);
		saveToFile();
	}

	public synchronized void setWindowAttributes(String inName, Rectangle attrib) {

		String name = inName.replace('.', '_');

		Rectangle rect = getWindowAttributes(name);

		// Saves only when no rectangle is stored or the stored one differs.
		if (rect == null || !rect.equals(attrib)) {
			
			GLOBAL_PROP_HASH.put("win" + "." + name + ".rect", 
					attrib.x + " " + attrib.y + " " + attrib.width + " " + attrib.height );
			
			saveToFile();
		}
	}

	/**
	 * Allows one EZLink run at a time. linkWin is created here because performEZLink uses it
	 * without a null check.
	 */
	private synchronized void startEZLinkThread(LauncherInterface app, boolean alwaysShowDialog) {
		if (ezlinkThread != null) {
			return;
		}

		alwaysShowLinkDialog = alwaysShowDialog;

		if (linkWin == null) {
			linkWin = new LinkWindow(this, app);
		} else if (linkWin.isVisible()) {
			linkWin.toFront();
		}

		ezlinkThread = new Thread(this);
		ezlinkThread.start();
	}

	/**
	 * The new thread replaces the field.
	 */
	private void startPeriodicEZLinkThread(LauncherInterface app, boolean alwaysShowDialog) {
		Debug.report("FLOW", 4, "Start periodic Auto EZLink thread.");
		periodicThread = new PeriodicAutoLinkThread(this, app, alwaysShowDialog);
		periodicThread.start();
	}

	/**
	 * Does nothing when neither a press-release URL nor a firmware list URL is configured.
	 */
	public void startup(LauncherInterface app, boolean alwaysShowDialog) {

		// skip EZLink if we don't have an EZLink Server set up for us.
		if (OEMInfo.getPressReleaseURL() != null || OEMInfo.getFirmwareUpdateListURL() != null) { 

			Debug.report("FLOW", 8, "Startup EZLink.");

			if (getLinkState() == AUTOLINK_ATSTART) {
				doLink(app, alwaysShowDialog);
			}

			if (getLinkState() == AUTOLINK_PERIODICALLY) {
				startPeriodicEZLinkThread(app, alwaysShowDialog);
			}
		}
	}

	private void stopPeriodicEZLinkThread() {
		Debug.report("FLOW", 4, "Stop periodic Auto EZLink thread.");
		// Tells the thread to stop, then drops the reference so a later change can start a new
		// one.
		periodicThread.stopPeriodic();
		periodicThread = null;
	}

	/**
	 * Clears the in-flight marker and wakes every caller blocked in loadFromFile or a save.
	 */
	protected synchronized void threadDone() {
		ut = null;
		notifyAll();
	}

	/**
	 * Expands the saved rows in stored order, then restores the scroll position. A name with no
	 * saved attributes leaves the tree unchanged.
	 */
	public void useNavigatorAttributes(String name, MlTree tree) {

		NavAttrib attrib = getNavigatorAttributes(name);
		
		if (attrib != null) {
			for (Enumeration enumeration = attrib.expandedHeaders.elements(); enumeration.hasMoreElements() ;) {
				int row = (Integer)enumeration.nextElement();
				tree.expandRow(row, true);
			}
			tree.setValue("scrollRow", attrib.scrollRow);
			tree.setValue("scrollColumn", attrib.scrollCol);
		}
	}

}
