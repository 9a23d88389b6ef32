/*
 * Abstract per-server controller that subclasses fill in through abstract and overridable hooks.
 * init prepares shared state, then runs help, window, authentication and the first operation in
 * that order, as the flag bits allow; most other members read the resulting Authentication,
 * default Target, window and external script. Servers are created by reflection from the script's
 * directory name, and command strings go through _sendCommand, with a reconnect loop when I/O
 * fails. Product details come from the external script, the Authentication or the header store, in
 * that order. Static helpers parse and compare V/B version strings and wrap text; close releases
 * servers, windows and the login, in that order.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.server.OrderList;
import dorladex.dorladex.server.Server;

/*************************************************************************
*																		*
*	Script																*
*																		*
*	This class is the overall controller for the entire DorlaDex program.*
*	It works directly with scripts to do its job.  One Script instance	*
*	is created per product/server.										*
*																		*
*************************************************************************/

public abstract class Script implements HostInterface {
/**
 * Reports a legend and then the string with space, LF and CR replaced, so whitespace shows in
 * debug output; for example "a b\r\n" is reported as "a~b&*".
 */
public void DebugOutWithInvisibles(String res) {
	StringBuffer sb = new StringBuffer(res);   // Make spaces, line feeds and carriage returns visible
	int len = sb.length();
	char data[] = new char[ len ];
	Debug.report( "spaces become ~" );
	Debug.report( "line feeds (\\n) become *" );
	Debug.report( "carriage returns (\\r) become &" );
	sb.getChars( 0, len, data, 0 );
	for ( int i = 0; i < len ; i++) {
		if ( data[ i ] == ' ' ) data[ i ] = '~';
		if ( data[ i ] == '\n' ) data[ i ] = '*';
		if ( data[ i ] == '\r' ) data[ i ] = '&';
	}
	StringBuffer rb = new StringBuffer( len );
	rb.append( data );
	Debug.report( rb.toString() );
}
private final boolean DEBUG=false;
/**
 * Initialization flags
 */
public static final int INIT_AUTH				= 1;	// Create authentication
public static final int INIT_WINDOW				= 2;	// Create script window
public static final int INIT_OPERATION			= 4;	// Perform the operation indicated
public static final int INIT_HELP				= 8;	// Load help
/**
 * Equals 15, all four steps; the six-argument init passes it, so help, window, authentication and
 * the operation all run.
 */
public static final int DEFAULT_INIT_CODE		= INIT_AUTH | INIT_WINDOW |
												  INIT_OPERATION | INIT_HELP;

/**
 * Operation codes fill the low bits and may be ORed with BASE_UNATTENDED_OPERATION (64) and
 * BASE_EXIT_OPERATION (128), which initOperation tests separately.
 */
public static final int OPERATION_NOOP			= 0;
public static final int OPERATION_EXTRACT		= 1;
public static final int OPERATION_DOWNLOAD		= 2;
public static final int OPERATION_RELOAD		= 3;
public static final int OPERATION_RELOAD_ONLY	= 4;
public static final int OPERATION_REBOOT		= 5;
public static final int OPERATION_REBOOT_ONLY	= 6;
public static final int OPERATION_FORCEIP		= 7;
public static final int OPERATION_DOWNLOAD_ONLY = 8;
/**
 * Hook run by initOperation before it acts on a command; this base version returns it unchanged,
 * and a subclass may return another code.
 */
protected int forceOperation (int operation) {
	return operation;
}
public static final int OPERATION_RELOAD_ONLY2	= 9;

/**
 * initOperation treats any command of 128 or more as an exit operation: the window is not shown
 * and the script is closed by force afterwards.
 */
public static final int BASE_EXIT_OPERATION			= 128;	// Performing one of these performs the operation, and then closes the script.
public static final int BASE_UNATTENDED_OPERATION	= 64;	// Performs an operation without user intervention
/**
 * 64 | 1 | 128 = 193: extract with no user interaction, then close.
 */
public static final int OPERATION_UNATTENDED_EXTRACT_EXIT
			= BASE_UNATTENDED_OPERATION | OPERATION_EXTRACT | BASE_EXIT_OPERATION;
public static final int OPERATION_EXTRACT_EXIT
			= OPERATION_EXTRACT | BASE_EXIT_OPERATION;
/**
 * 2 | 128 = 130: download, then close without showing the main window.
 */
public static final int OPERATION_DOWNLOAD_EXIT	= OPERATION_DOWNLOAD | BASE_EXIT_OPERATION;
public static final int OPERATION_DOWNLOAD_ONLY_EXIT
										= OPERATION_DOWNLOAD_ONLY | BASE_EXIT_OPERATION;
public static final int OPERATION_FORCEIP_EXIT
										= OPERATION_FORCEIP | BASE_EXIT_OPERATION;
public static final int OPERATION_REBOOT_EXIT = OPERATION_REBOOT | BASE_EXIT_OPERATION;

/**
 * Authentication levels
 */
public static final int AUTH_NONE	= 0;
/**
 * authenticate updates the window title only for levels other than AUTH_NONE; close drops the
 * login by asking for AUTH_NONE.
 */
public static final int AUTH_ACCESS	= 1;
public static final int AUTH_PRIV	= 2;

/**
 * Default no-op hooks for public community handling; the check reports that none exists.
 */
public void addPublicCommunity(Target t) throws InDemoModeException  {}

public boolean checkForPublicCommunity(Target target) throws IOException {
	return false;
}
public void deletePublicCommunity(Target t) throws InDemoModeException  {}

/**
 * Each subclass supplies the device command words for clear, define, purge and set.
 */
public abstract String clearCommand();
public abstract String defCommand();
public String getFirmwareSysFileName(Target target) {
	return null;
}
public abstract String purgeCommand();
public abstract String setCommand();

public abstract byte[]	getFirmwareFilesBytes();
public abstract String	getScriptVersion();
protected abstract Statistics createStatistics();
protected abstract Maintenance createMaintenance();
public abstract String	getAuthenticationType(Vector otherInfo);
protected abstract String	firstInitialSetup();
public abstract long	getScriptBuildNumber();

/**
 * Defaults accept any firmware stream and report no firmware reloading; subclasses that support
 * reloading override these.
 */
public boolean isValidFirmwareFile(Target t, InputStream stream) {
	return true;
}
public void forceReboot() {

}
public void rebootReload(Target target) throws InDemoModeException {
}
public boolean supportsFirmwareReloading(Target target) {
	return false;
}
//------------------------------------------------------------------
//	Status Dialog Support
//------------------------------------------------------------------
protected String getStatusLinePrefix(Target target) {
	// Gives "[name] " for a named connection, e.g. "lab1" gives "[lab1] ", and "" when it has no
	// name, so the status line shows just the command.
	String name = target.getConnectionName();
	if (name == null) {
		return "";
	} else {
		return ("[" + name + "] ");
	}
}
/**
 * statusDlog is read by _sendCommand; while it is null, commands are sent without status text.
 */
public void clearStatusDialog() {
	statusDlog = null;
}
public StatusDialog getStatusDialog() {
	return statusDlog;
}
public void setStatusDialog(StatusDialog dlg) {
	statusDlog = dlg;
}
//------------------------------------------------------------------
//	Authentication Support
//------------------------------------------------------------------
//PROCESS
public boolean authenticate(Target target, int level) {
	// No Authentication object means none is required, so every level passes.
	if (theAuth == null) {
		return true;
	}
	boolean res = theAuth.authenticate(target, level);
	// The title is refreshed only while neverConnected is set, after a successful login above
	// AUTH_NONE on the default target.
	if (neverConnected && res && (level != AUTH_NONE) && (target == defaultTarget)) {
		setWindowTitle();
	}
	return res;
}

//PROPERTIES
public Authentication getAuth() {
	return theAuth;
}
protected void authEvent(Target target, AuthEvent evt) {
}
public Vector getAuthInfo(Target target) {
	// An external script takes precedence; otherwise theAuth must be non-null here.
	if (externalScript == null) {
		return theAuth.getAuthInfo(target);
	} else {
		return externalScript.getAuthInfo();
	}
}
/**
 * Both pass-throughs need theAuth to be set.
 */
int[] getActionKeyList() {
	return theAuth.getActionKeyList();
}
void gotActionKey(int actionKey) {
	theAuth.gotActionKey(actionKey);
}
//------------------------------------------------------------------
//	URL/Help Loading Support
//------------------------------------------------------------------
public void showDocument(String urlString) throws MalformedURLException {
	// The URL is parsed first, so a malformed string throws before anything reaches the
	// application.
	URL u = new URL(urlString);
	Debug.report("SERVER", 9, "script.showDocument (" + u + ").");
	application.showDocument(u);
}
public void showDocument(String urlString, String target) throws MalformedURLException {
	URL u = new URL(urlString);
	Debug.report("SERVER", 9, "script.showDocument (" + u + ", " + target + ").");
	application.showDocument(u, target);
}
protected abstract String getHelpDatabaseName();
private void loadHelpDatabase(LauncherInterface app, String helpLoc) {
	// The subclass names the help class; null turns help off, and showHelp then only logs.
	String dbName = getHelpDatabaseName();
	if (dbName == null) {
		helpURLDatabase = null;
		return;
	}

	// A name without a dot is put under the root package and script directory, e.g. "HelpDb"
	// becomes root + dir + ".HelpDb".
	dbName = buildClassName(dbName);

	try {
		Class c = Class.forName(dbName);
		helpURLDatabase = (HelpDatabase) c.newInstance();
		helpURLDatabase.init(info, app, helpLoc);
	} catch (Exception e) {
		Debug.report("FLOW", 0, "Unable to create help database!");
		helpURLDatabase = null;
	}
}

public void showHelp(String key) {
	showHelp(key, null);
}

public void showHelp(String key, String defaultKey) {
	if (helpURLDatabase == null) {
		Debug.report("FLOW", 0, "Script: no help database!");
	} else {
		helpURLDatabase.setVisible(key, defaultKey);
	}
}
//------------------------------------------------------------------
//	Server-related methods
//------------------------------------------------------------------

public boolean setMainServer(File file, boolean permanent) {	// special case for loading from a file

	// Any current main server is reset first. The class is found by convention: directory "abc"
	// gives root + "abc.server.ABCServer".
	freeMainServer();
	Debug.report("Setting server for loaded file.");
	try {
		String dirName = info.getDirectoryName();
		Class c = Class.forName(getRootPackageName() + dirName + "." + "server." + dirName.toUpperCase() + "Server");
		mainServer = (Server) (c.newInstance());
		
		// With no default target from authentication, as in file mode, a NullTarget stands in so
		// the server always has a target.
		if (defaultTarget == null) {
			defaultTarget = new NullTarget();
		}
		mainServer.setTarget (defaultTarget);
		mainServer.setHeaderStore (headerStore);
		try {
			// Returns the server's own success result; any exception here or in class loading is
			// logged and gives false.
			return mainServer.init(this, "", permanent, file, null, null);
		} catch (Exception e) {
			Debug.report("Failed to load configuration: " + e);
			Debug.printStackTrace(e);
		}
	} catch (Exception e) {
		Debug.report("Failed to create Server instance from file: "+ e );
		Debug.printStackTrace(e);
	}
	return false;
}

public void setMainServer(String serverName, boolean permanent) {
	// Unlike the file variant, success is not reported; if init throws, mainServer still holds the
	// new instance.
	freeMainServer();
	Debug.report("Setting server for " + serverName);
	try {
		String dirName = info.getDirectoryName();
		Class c = Class.forName(getRootPackageName() + dirName + "." + "server." + dirName.toUpperCase() + "Server");
		mainServer = (Server) (c.newInstance());

		if (defaultTarget == null) {
			defaultTarget = new NullTarget();
		}
		mainServer.setTarget(defaultTarget);
		mainServer.setHeaderStore (headerStore);
		mainServer.init(this, serverName, permanent, null, null);
	} catch (Exception e) {
		Debug.report("Failed to create Server instance: "+ e );
		Debug.printStackTrace(e);
	}
}

public Server getMainServer() {
	return mainServer;
}

public void freeMainServer() {
	if (mainServer != null) {
		// The server is reset before the reference is dropped, and a garbage collection is then
		// requested.
		mainServer.reset();
		mainServer = null;
		System.gc();
	}
}

/**
 * Builds an extra server with the caller's target, header store, order list and prefix, and
 * records it in otherServers so close resets it too; null is returned on failure.
 */
public Server createOtherServer(String serverName, boolean permanent, Target newTarget, OrderList configOrderList, String oidprefix, Hashtable newHeaderStore) {
	try {
		String dirName = info.getDirectoryName();
		Class c = Class.forName(getRootPackageName() + dirName + "." + "server." + dirName.toUpperCase() + "Server");
		Server oServer = (Server) (c.newInstance());
		oServer.setHeaderStore (newHeaderStore);
		oServer.setTarget (newTarget);
		oServer.init(this, serverName, permanent, configOrderList, oidprefix);
		// Created lazily; freeOtherServer returns it to null when the last server is removed.
		if (otherServers == null) {
			otherServers = new Vector(1);
		}
		otherServers.addElement(oServer);
		return oServer;
	} catch (IllegalArgumentException e) {
		// An IllegalArgumentException from init, as the version parser throws for bad strings, is
		// shown to the user as a firmware version problem.
		ButtonDialog.Report(getScriptWindow(), "Server Connection Failed", Script.wrapText("The server is running a version of firmware with an illegally formatted version number!", 60));
	    return null;
	} catch (Exception e) {
		Debug.report("Failed to create Server instance: "+ e );
		Debug.printStackTrace(e);
		return null;
	}
}

public void freeOtherServer(Server oServer) {
	if (oServer != null) {
		oServer.reset();
		otherServers.removeElement(oServer);
		// Going back to null lets close skip the server loop.
		if (otherServers.size() == 0) {
			otherServers = null;
		}
		System.gc();
	}
}

//------------------------------------------------------------------
//	Preferences and Standard Properties
//------------------------------------------------------------------
public LauncherInterface getApplication() {
	return application;
}
public Preferences getPreferences() {
	return application.getPreferences();
}
public Properties getProperties() {
	// Returns null when there is no application or preferences; getPreferences does not check
	// application.
	if (application == null || application.getPreferences() == null) {
		return null;
	}
	Properties rv = application.getPreferences().getPropertiesHash();
	return rv;
}
public String getSavePath() {
	return savePath;
}
public boolean getSaveAsCmdFile() {
	return saveAsCmdFile;
}
//------------------------------------------------------------------
//	Page Layout, Window-related and Static Accessor Methods
//------------------------------------------------------------------
public String[] getPage1Bitmaps() {
	return null;
}
public String getPage1ScriptPanel(int which) {
	return null;
}
public String doPage1Action(int action) {
	// The subclass panel class name wins; only when it is null does an external script handle the
	// action.
	String clsName = getPage1ScriptPanel(action);
	if (clsName == null && externalScript != null) {
		return externalScript.doAction(action);
	}
	return clsName;
}
/**
 * The brackets after the parameter list make this a String[] return type, written in an older Java
 * form; it returns null here.
 */
public String getPage1BitmapDirs()[] {
	return null;
}
public String[] getPage1Prompts() {
	return null;
}
public String[] getPage1Titles() {
	return null;
}
public String getPage1StatsBitmap() {
	return "StatisticsBM";
}
public String getPage1StatsBitmapDir() {
	return "dorladex";
}
public String getPage1StatsTitle() {
	return "Statistics/Monitoring";
}
public String getPage1StatsPrompt() {
	// Uses the default target's product name, giving e.g. "See various statistics and the
	// overall\nstatus of this X.".
	return "See various statistics and the overall\nstatus of this " + getProductName(defaultTarget) + ".";
}
public static TypeSpec getDNSHostNameType() {
	return TypeSpec.fullhost(1, 255, false);
}
public static TypeSpec getDNSHostOrIPAddrType() {
	return new TypeSpec(65568L, 1L, 255L);
}

public ScriptInfo getScriptInfo() {
	return info;
}

public ScriptWindow getScriptWindow() {
	return window;
}
public String getFamily() {
	return info.getFamilyName();
}
public String getProductName(Target target) {
	// An external script answers first. Otherwise theAuth is asked, and a NullPointerException,
	// such as when no Authentication exists, falls back to the header store's "ProductName" entry.
	if (externalScript == null) {
		try {
			return theAuth.getProductName(target);
		} catch (NullPointerException e) {
			return (String) (headerStore.get("ProductName"));
		}
	} else {
		return externalScript.getProductName();
	}
}
public String getCurrentSoftware(Target target) throws IOException {
	return null;
}
public String getRebootPageName(Target target) {
	return null;
}
public String getCurrentLoadHost(Target target) throws IOException {
	return null;
}
public void setSoftware(Target target, String software, boolean reboot) throws InDemoModeException {
}
public void setLoadHost(Target target, String hostIP, boolean reboot) throws InDemoModeException {
}
/**
 * Same lookup order as getProductName, with "ServerSoftware" as the header store key.
 */
public String getServerSoftwareVersion(Target target) {
	if (externalScript == null) {
		try {
			return theAuth.getServerSoftwareVersion(target);
		} catch (NullPointerException e) {
			return (String) (headerStore.get("ServerSoftware"));
		}
	} else {
		return externalScript.getServerSoftwareVersion();
	}
}
/**
 * Same lookup order, with "HardwareAddress" as the header store key.
 */
public String getHardwareAddress(Target target) {
	if (externalScript == null) {
		try {
			return theAuth.getHardwareAddress(target);
		} catch (NullPointerException e) {
			return (String) (headerStore.get("HardwareAddress"));
		}
	} else {
		return externalScript.getHardwareAddress();
	}
}
public void setCaching(Target target, boolean cache) {
	// Needs theAuth; there is no header store fallback here.
	theAuth.setCaching(target, cache);
}
/**
 * Same lookup order; the fallback reads "ServerName" and also logs the stack trace.
 */
public String getServerName(Target target) {
	if (externalScript == null) {
		try {
			return theAuth.getServerName(target);
		} catch (NullPointerException e) {
			Debug.printStackTrace(e);
			return (String) (headerStore.get("ServerName"));
		}
	} else {
		return externalScript.getServerName();
	}
}
public String getServerIPAddress(Target target) {
	// With no usable Authentication this answers "File Mode" instead of an address.
	if (externalScript == null) {
		try {
			return theAuth.getServerIPAddress(target);
		} catch (NullPointerException e) {
			Debug.printStackTrace(e);
			return "File Mode";
		}
	} else {
		return externalScript.getServerIPAddress();
	}
}
public void setServerIPAddress(Target target, String ip, boolean reboot) throws InDemoModeException {
}
public Target createMissingConnection(String defName, String prompt) {
	return null;
}
public static Color getBackgroundColor() {
	return OEMInfo.BackgroundColor;
}
public static void easterEgg() {
	new JMTWindow();
}
public static String getCompanyName() {
	return OEMInfo.getCompanyName();
}
public static String getApplicationName() {
	return OEMInfo.getApplicationName();
}
public static String getRootPackageName() {
	return OEMInfo.getRootPackageName();
}
public static int getButtonHorizSpacing() {
	return 10;
}
public static int getButtonVertSpacing() {
	return 10;
}
//------------------------------------------------------------------
//	Managers
//------------------------------------------------------------------
public static PictureManager pictureManager;

//------------------------------------------------------------------
//Used to store useful things. Anywhere in the program can put things into this DB.
//This should be used sparingly.
//------------------------------------------------------------------
private Hashtable database;
public Object setDatabaseItem(String name, Object obj) {
	// Returns the value formerly stored under the name, or null if there was none.
	return database.put(name, obj);
}
public Object getDatabaseItem(String name) {
	return database.get(name);	
}
public boolean databaseContainsKey(String key) {
	return (database.containsKey(key));
}
public Object removeDatabaseItem(String name) {
	return database.remove(name);
}
public void emptyDatabase() {
	database.clear();
}

//------------------------------------------------------------------
//	Command-Sending Methods
//------------------------------------------------------------------
private String _sendCommand(Target target, String cmd, boolean getResponse) throws InDemoModeException, IOException {
	// Each command is shown with its connection prefix before sending, including in command-file
	// mode.
	if (statusDlog != null) {
		statusDlog.setStatusText(getStatusLinePrefix(target) + cmd);
	}

	// With a command file open on the target, the line is only written there and no response
	// exists; with no Authentication it is dropped; otherwise the Authentication sends it.
	PrintStream cmdStream = target.getCmdFilePS();
	if (cmdStream != null) {
		cmdStream.println(cmd);

		return null;
	} else if (theAuth == null) {
		return null;
	} else {
		return theAuth.sendCommand(target, cmd, getResponse);
	}
}

/**
 * Splits the command on ';', CR and LF outside double quotes and sends each segment in turn,
 * returning the last response. The quote marks toggle the state and are dropped: set a "x;y"; show
 * sends "set a x;y" and then " show".
 */
public String sendCommand(Target target, String command, boolean getResponse, boolean quiet) throws InDemoModeException {
	String res = null;

	//	Split on ';', CR and LF outside of double quotes
	StringTokenizer tokenizer = new StringTokenizer(command, ";\"\r\n", true);
	String line = new String();
	boolean inQuoted = false;
	while (tokenizer.hasMoreTokens()) {
		String token = tokenizer.nextToken();
		if (token.equals("\"")) {
			inQuoted = !inQuoted;
		} else if ((token.equals(";") || token.equals("\r") || token.equals("\n")) && !inQuoted) {
			try {
				res = _sendCommand(target, line, getResponse);
			} catch (IOException e) {
				// In quiet mode an I/O failure gives null without a reconnect attempt. After a
				// successful reconnect, the whole command string is run again from its first
				// segment, no longer quiet.
				if (quiet) {
					return null;
				}
				if (handleIOException(target)) {
					return this.sendCommand(target, command, getResponse, false);
				} else {
					return null;
				}
			}
			line = new String();
		} else {
			line += token;
		}
	}
	// The text after the last delimiter is still sent, so a command with no ';' or line end goes
	// out as one segment.
	if (line.length() > 0) {
		try {
			res = _sendCommand(target, line, getResponse);
		} catch (IOException e) {
			if (quiet) {
				return null;
			}
			if (handleIOException(target)) {
				return this.sendCommand(target, command, getResponse, false);
			} else {
				return null;
			}
		}
	}
	// Null when nothing was sent, in command-file mode or without Authentication.
	return res;
}
public String sendCommand(Target target, String command, boolean getResponse) throws InDemoModeException {
	return this.sendCommand(target, command, getResponse, false);
}
public String sendCommand(Target target, String command) throws InDemoModeException {
	// The two-argument form waits for a response; sendCommandNoResponse does not.
	return this.sendCommand(target, command, true, false);
}
public void sendCommandNoResponse(Target target, String command) throws InDemoModeException {
	this.sendCommand(target, command, false, false);
}

/**
 * Shows a dialog and starts a daemon ReconnectThread, then polls every 100 ms until the user
 * cancels. True means reconnected. Each failed attempt raises the shown count and starts a fresh
 * thread, so attempts go on until success or cancel.
 */
protected boolean handleIOException(Target target) {
	Debug.report("in handleIOException");
	String statusMessage = ("The connection to " + target.getServerName() + " was lost.\nAttempting to reconnect..\n"
			+ "Attempt: ");
	String result = null;
	int connectAttempts = 1;
	StatusDialog connectDialog = new StatusDialog(2, "Lost Connection", statusMessage
			+ connectAttempts);
	connectDialog.setVisible(true);

	ReconnectThread rt = new ReconnectThread(this, target);
	rt.setDaemon(true);
	rt.start();

	while (!connectDialog.cancelled()) {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		if (rt.isSuccessful()) {
			Debug.report("reconnected");
			connectDialog.setText("Reconnected.");
			connectDialog.done(true);
			return true;
		} else if (!rt.isAlive()) {
			Debug.report("reconnect failed");
			connectAttempts++;
			connectDialog.setText(statusMessage + connectAttempts);
			rt = new ReconnectThread(this, target);
			rt.start();
		} else {
			continue;
		}
	}

	connectDialog.done(false);
	return false;
}

/**
 * Runs one script.reconnect call in the background and publishes the result for the polling loop
 * in handleIOException.
 */
static class ReconnectThread extends Thread {
	//	True iff reconnected successfully
	private Boolean successful;

	private final Script script;

	private Target target;

	public ReconnectThread(Script s, Target defaultTarget) {
		script = s;
		this.target = defaultTarget;
		// Starts false, so a poll before run finishes reads false; the caller tells "still trying"
		// from "failed" by isAlive.
		successful = new Boolean(false);
	}

	public boolean isSuccessful() {
		synchronized (successful) {
			return successful.booleanValue();
		}
	}

	public void run() {
		boolean temp = false;
		temp = script.reconnect(target);
		synchronized (successful) {
			successful = new Boolean(temp);
		}
	}
}

//------------------------------------------------------------------
//	Statuslines
//------------------------------------------------------------------

private StatusDialog statusDlog;
//------------------------------------------------------------------
//	Constructors
//------------------------------------------------------------------
public Script() {

}
//------------------------------------------------------------------
//	Reconnect support
//------------------------------------------------------------------
public boolean reconnect(Target target) {
	// Without Authentication there is no connection to restore, so it counts as success.
	if (theAuth == null) {
		return true;
	} else {
		return theAuth.reconnect(target);
	}
}
//------------------------------------------------------------------
//	Member Variable Declaration
//------------------------------------------------------------------
private boolean neverConnected;
protected Server mainServer;
protected Vector	otherServers;
protected ScriptWindow window;
//	A collection of JMFrame instances
private Vector			winList;
private HelpDatabase	helpURLDatabase;
private LauncherInterface			application;
private ScriptInfo		info;
//	Tools which can check authentication
private Authentication theAuth;
/**
 * Set by init when isExternalScript is true; while non-null it answers the product and address
 * queries.
 */
protected ExternalScript	externalScript = null;	// Instantiated in sub-class, initialized here.

//	Tools which can retrieve headerStore information
private Hashtable headerStore = null;
public void setHeaderStore(Hashtable hs) {
	headerStore = hs;
}

//  Where extracted files should be stored
private String	savePath = null;
private boolean saveAsCmdFile = true;

/**
 * Normally the target returned by the Authentication's init; setMainServer puts a NullTarget here
 * when it is still null.
 */
public Target	defaultTarget = null;
public Target	containerTarget = null;
public boolean	sendIPAddress = true;
public boolean	saveCmdFile = false;
public String	newIP = null;

//------------------------------------------------------------------
//	Auto-Reboot Methods
//------------------------------------------------------------------
public Vector needToRebootScript() {
	return null;
}
public boolean useScriptWindowAfterPage1() {
	return true;
}
public boolean okToAbortInitReloads() {
	return false;
}
public void externalScriptClosed(int exitCode) {
	// When the script window is hidden after page 1, it is brought back once the external script
	// closes.
	if (!useScriptWindowAfterPage1()) {
		window.setVisible(true);
		window.toFront();
	}
}
//------------------------------------------------------------------
//	Initialization Methods
//------------------------------------------------------------------
public void init(	String serverName, ScriptInfo info, LauncherInterface app, String helpLoc, Vector authInfo,
					int commando) throws NoSuchImageException, ClassNotFoundException, IllegalAccessException,
										InstantiationException {
	// The last argument here is the operation code; it becomes command in the full init, with
	// every init step enabled.
	this.init(serverName, info, app, helpLoc, authInfo, commando, Script.DEFAULT_INIT_CODE);
}

/**
 * Static, so the flag is shared by every Script instance; init and initOperation each reset it
 * from the command.
 */
public	static boolean unattended = false;
public	void init(	String serverName, ScriptInfo info, LauncherInterface app, String helpLoc, Vector authInfo,
					int command, int commando) throws NoSuchImageException, ClassNotFoundException, IllegalAccessException,
										InstantiationException {
	unattended = false;
	// Bit 64 marks an unattended command; zero and negative commands leave it false.
	if ( (command > 0) && (command & BASE_UNATTENDED_OPERATION) != 0) {
		unattended = true;
	}
	// The external script is created before the version check, so it exists even when init stops
	// there.
	boolean isExternal = isExternalScript();
	if (isExternal) {
		externalScript = createExternalScript(this, serverName);
		if (externalScript == null) {
			Debug.report("FLOW", 0, "Failed to create external script.");
		}
	}
	// On a version mismatch init returns before database and winList are created, so methods that
	// use them then fail.
	if (!checkRequiredDorlaDexVersion()) {
		Debug.report("Bad version of base classes for this script.");
		return ;
	}

	statusDlog = null;
	winList = new Vector();
	database = new Hashtable();
	neverConnected = true;
	application = app;
	this.info = info;
	otherServers = null;
	
	// The order matters: initAuth gets the window from getScriptWindow, so without INIT_WINDOW and
	// no earlier window it gets null and leaves no Authentication; initOperation also does nothing
	// without a window.
	if ((commando & INIT_HELP) != 0) {
		initHelp(app, helpLoc);
	}
	
	if ((commando & INIT_WINDOW) != 0) {
		initWindow(info, serverName);
	}
	
	if ((commando & INIT_AUTH) != 0) {
		initAuth(info, serverName, authInfo, getScriptWindow(), command);  
	}
	
	if ((commando & INIT_OPERATION) != 0) {
		initOperation(command, window);		
	}


}

public ExternalScript createExternalScript(HostInterface host, String serverName) {
	return null;
}
	
public void initAuth(ScriptInfo info, String serverName, Vector authInfo, ScriptWindow w, int command) {
	debug("initAuth");
	// A missing info, server name or window means running with no Authentication at all.
	if (info == null || serverName == null || w == null) {
		theAuth = null;
		return ;
	}
			
			// If authentication cannot be set up, or startup refuses, the window is disposed; in
			// the startup case theAuth is also cleared.
			if (!initAuthentication(serverName, info.getFamilyName(),  w, authInfo)) {
				if (w != null)
					w.dispose();
				return ;
			}

			if (!startup()) {
				debug("initAuth: startup was false");
				theAuth = null;
				if (w != null)
					w.dispose();
				return ;
			}
	}
	
	public void initExtract(String pathname, StatusDialog dlg, boolean AsCmdFile) {
		// These values are read back through getSavePath and getSaveAsCmdFile during the extract,
		// which uses code 129 and so closes the script afterwards.
		savePath = pathname;
		saveAsCmdFile = AsCmdFile;
		initOperation(OPERATION_EXTRACT_EXIT, getScriptWindow());
	}	
	
	public void initHelp(LauncherInterface app, String helpLoc) {
			// Help is loaded only when both an application and a help location are given.
			if ((app == null) || (helpLoc == null))
				return ;
			loadHelpDatabase(app, helpLoc);
	}
	
	public void initOperation(int command, ScriptWindow w) {
		
		debug("initOperation");
		// A script may replace the operation, e.g. with a reload when the firmware is too old.
		command = forceOperation(command);
		// A NOOP (0) command keeps the current unattended setting; positive commands set it from
		// bit 64.
		if (command > 0) {
			if ( (command & BASE_UNATTENDED_OPERATION) != 0) {
				unattended = true;
			} else {
				unattended = false;
			}
		}

		// Without a window no page is built and no operation runs, even an exit operation.
		if (w == null) {	
		return ;
		}
		
		// The page is built even for exit operations, because performOperation runs on it.
		ScriptPage1 p = new ScriptPage1();
		p.init(this, true);
		
		// Show Main window.
		if (command < BASE_EXIT_OPERATION) {	// Did not get command to just download/reload
			debug("initOperation: setting window visible");
			w.setScriptPanel(p);
			w.setVisible(true);
			w.toFront();
		} 
			
		if (command != OPERATION_NOOP) {
			debug("initOperation: performing operation");
			p.performOperation(command);
			// Exit operations force-close the script, so a refusing window cannot stop it.
			if (command >= BASE_EXIT_OPERATION) { // got command to just download/reload
				this.close(true);
			} 
		} 
	}
	
	
	public void initWindow(ScriptInfo info, String serverName) throws NoSuchImageException {
			
			// Without info or a server name there is no window, and initAuth will then skip
			// authentication.
			if ( (info == null) || (serverName == null) ) {
				window = null;
				return;
			}
		
			// Gives e.g. "Family Management (host) 1.0"; setWindowTitle replaces it once a login
			// succeeds.
			window = new ScriptWindow(info.getFamilyName() + " Management (" + serverName + ") " + getScriptVersion(), this);
	}
	
	public boolean isExternalScript() {
		return false;
	}
	
//------------------------------------------------------------------
// Document loading
//------------------------------------------------------------------
public	static	String getBaseDorlaDexURL(LauncherInterface application) {
	
	
		String base = getCodeBase(application, false);
		
		Debug.report("Codebase = " + base);
		String rootPkg = getRootPackageName();
		if (rootPkg.length() > 0) {
			int i;
			if ( (i = rootPkg.indexOf(".")) != -1)
				rootPkg = rootPkg.substring(0, i);
			rootPkg += "/";
			Debug.report("Root = " + rootPkg);
		
			i = base.indexOf(rootPkg);
				base += rootPkg;
		}
	
		return (base);
	}
	
	public	static	String getCodeBase(LauncherInterface application, boolean strip) {	
	
		// Everything from "dorladex.html" on is cut off when present.
		String base = application.getCodeBase().toString();
		int i;
		if ( (i = base.indexOf("dorladex.html")) >= 0) {
			base = base.substring(0, i);
		}

		//	strip off the scheme, e.g. "http:"
		if (strip) {
			i = base.indexOf(":");
			base = base.substring(i+1);
		}

		
		return (base);
	}


public	static String getDorlaDexVersion() {
	return Version.value;
}

public	static long getDorlaDexBuildNumber() {
	return Version.build;
}

//------------------------------------------------------------------
// Version Comparison
//
// Accepted formats:
//	Vx.y		Example: V2.1		(only when bug releases are ignored)
//	Vx.y/z		Example: V2.1/3		Bug release
//	Bx.y/zzz	Example: B2.1/300	Beta release
//
//	Return Codes:
//	-1, 0 or +1 as ver1 is lower than, equal to or higher than ver2
//
// Throws an exception if the versions were invalid
//------------------------------------------------------------------
public static int lantronixVersionCompare(String ver1, String ver2) throws IllegalArgumentException {
	// Counts bug releases, so "V2.1" alone is rejected by the parser for having too few parts.
	return lantronixVersionCompare(ver1, ver2, false);
}

/**
 * Compares major, then minor. With the same release letter it compares bug number and then the
 * internal flag. With different letters it compares bugmajor, and a B build ranks below a V build
 * of the same bugmajor. For example, V2.1/3 vs B2.1/300 gives +1, and V2.1/3 vs B2.1/400 gives -1.
 */
public static int lantronixVersionCompare(String ver1, String ver2, boolean ignoreBugReleases) throws IllegalArgumentException {
	LTXVersionRecord r1,r2;

	r1 = parseLTXVersion(ver1, ignoreBugReleases);
	r2 = parseLTXVersion(ver2, ignoreBugReleases);

	if (r1.major != r2.major) {
		if (r1.major < r2.major) {
			return (-1);
		} else {
			return (+1);
		}
	} else {
		if (r1.minor != r2.minor) {
			if (r1.minor < r2.minor) {
				return (-1);
			} else {
				return (+1);
			}
		} else {
			if (r1.relType == r2.relType) {
				// When bug releases are ignored, equal major, minor and letter count as equal.
				if (ignoreBugReleases) {
					return (0);
				} else {
					if (r1.bug < r2.bug){
						return (-1);
					} else if (r1.bug > r2.bug) {
						return (+1);
					} else {
						if (r1.internal == r2.internal) {
							return (0);
						} else if (r1.internal) { // xxx/yy int is behind xxx/yy
							return (-1);
						} else {
							return (+1);
						}
					}
				}
			} else {
				// bugmajor is not parsed when bug releases are ignored, so only the letter decides
				// then.
				if (!ignoreBugReleases) {
					if (r1.bugmajor < r2.bugmajor) {
						return (-1);
					} else if (r1.bugmajor > r2.bugmajor) {
						return (+1);
					}
				}
				// else the bug major versions are equal

				if (r1.relType == 'B') {	// a B release ranks below the matching V release
					return (-1);
				} else {
					return (+1);
				}
			}
		}
	}
}

/**
 * Parses a version string of the form Vx.y[/z] or Bx.y[/zzz].
 * Anything before the last V or B (ignoring parenthesized text) is tossed.
 * @throws IllegalArgumentException if the version is invalid
 */
private static LTXVersionRecord parseLTXVersion(String vers, boolean ignoreBugRelease) throws IllegalArgumentException  {

	LTXVersionRecord res = new LTXVersionRecord();

	// If the first and second letters are not V|B[0-9] then we are going to guess that the version is embedded within an entry.
	// e.g. MyDevice V1.2.3
	// We also need to ignore any version numbers in parentheses.
	// e.g. MyDevice V1 (VB1.0)
	char firstC = vers.charAt(0);
	char secondC = vers.charAt(1);
	if (!((firstC == 'V' || firstC == 'B') && (secondC <= ('9') && secondC >= ('0')))) {
		// Truncate at the parentheses
		String versPrefix;
		int index = vers.indexOf('(');
		// Only a '(' after the first character limits the search; parentheses still stay in vers,
		// where '(' acts as a tokenizer delimiter.
		if ( index > 0) {
			versPrefix = vers.substring(0, index);
		} else {
			versPrefix = vers;
		}
		// Now we need to find the latest V or B.
		int indexV=versPrefix.lastIndexOf('V');
		int indexB=versPrefix.lastIndexOf('B');
		if (indexV > indexB) {
			index = indexV;
		} else {
			index = indexB;
		}
		// Chomp out beginning of string at that last V or B
		if (index > 0) {
			vers = vers.substring(index);
		}
	}
	
	res.relType = vers.charAt(0);
	if (res.relType != 'V' && res.relType != 'B') {
		throw new IllegalArgumentException("The first character must be V or B and not " + res.relType + " in " + vers);
	}

	String relNum = vers.substring(1);
	// The delimiters are returned as tokens, so "1.2/3" gives five tokens, and "i" splits a
	// trailing "int" into "i" and "nt".
	StringTokenizer tokenizer = new StringTokenizer(relNum, "./i(", true);
	int count = tokenizer.countTokens();
	// "2.1" gives three tokens, enough only when bug releases are ignored; "2.1/3" gives the five
	// needed otherwise.
	int mintokens;
	if (ignoreBugRelease) {
		mintokens = 3;
	} else {
		mintokens = 5;
	}
	if (count < mintokens) {	// is it a major/minor or a major/minor/bug version number
		throw new IllegalArgumentException("Illegal version number: "+vers);
	}

	String majorStr = tokenizer.nextToken();
	String tok = tokenizer.nextToken();
	if (!tok.equals(".")) {
		throw new IllegalArgumentException("Illegal version number: "+vers);
	}
	String minorStr = tokenizer.nextToken();
	String bugStr = "";

	if (count > 3) {
		tok = tokenizer.nextToken();
		if (!tok.equals("/")) {
			throw new IllegalArgumentException("Illegal version number: "+vers);
		}
		// Trimming lets "3 " from "V1.2/3 (B9.9)" parse; the "(" that follows is then read as the
		// suffix token and does not set internal.
		bugStr = tokenizer.nextToken().trim();
	}

	// Check for an internal suffix on the end; "i" is a delimiter, so "int" arrives as "i" then "nt"
	res.internal = false;
	// For example, "V2.1/3int" gives seven tokens: 2 . 1 / 3 i nt.
	if (count > 5) {
		String temp = tokenizer.nextToken();
		if (temp.equals("i") && tokenizer.hasMoreTokens() && tokenizer.nextToken().equals("nt")) {
			res.internal = true;			
		} 
	} 
	
	// Turn the number strings into ints
	try {
		res.major = Integer.valueOf(majorStr, 10).intValue();
		res.minor = Integer.valueOf(minorStr, 10).intValue();

		if ( count > 3) {
			res.bug = Integer.valueOf(bugStr, 10).intValue();
		}

	} catch (NumberFormatException e) {
		throw new IllegalArgumentException("Illegal version number: "+vers);
	}

	// Do consistency check
	if ( count > 3) {
		if (res.relType == 'V' ) {
			if(res.bug >= 100) {
				throw new IllegalArgumentException("Illegal version number: "+vers);
			}
			res.bugmajor = res.bug;
		} else {
			if(res.bug < 100) {
				throw new IllegalArgumentException("Illegal version number: "+vers);
			}
			res.bugmajor = res.bug / 100;
		}
	}

	return res;
}

/**
 * Compares the text after the letter as a float, so "1.10" (1.1) ranks below "1.9". A missing
 * letter counts as V, upper and lower case letters match, and on equal numbers V ranks above B.
 */
public static int bootcodeVersionCompare(String vers1, String vers2) throws IllegalArgumentException {
	// expects vers1 and vers2 to each start with V or B
	// if it doesn't, a V is prefixed
	char bc1, bc2;
	float fvers1, fvers2;

	bc1 = vers1.charAt(0);
	bc2 = vers2.charAt(0);

	if (bc1 != 'V' && bc1 != 'v' && bc1 != 'B' && bc1 != 'b') {
		vers1 = "V" + vers1;
		bc1 = 'V';
	}
	if (bc2 != 'V' && bc2 != 'v' && bc2 != 'B' && bc2 != 'b') {
		vers2 = "V" + vers2;
		bc2 = 'V';
	}

	// Identical strings return 0 before number parsing, even when they are not numeric.
	if (vers1.equals(vers2)) {
		return 0;
	}

	// Try to do numeric comparison
	try {
		Float v1 = Float.valueOf(vers1.substring(1));
		Float v2 = Float.valueOf(vers2.substring(1));
		fvers1 = v1.floatValue();	// observe beta is below regular
		fvers2 = v2.floatValue();
	} catch (NumberFormatException e) {
		throw new IllegalArgumentException("Illegal version number: " + vers1 + " or " + vers2);
	}
	if (fvers1 < fvers2) {
		return -1;
	} else if (fvers1 > fvers2) {
		return 1;
	} else {
		if (Character.toUpperCase(bc1) == Character.toUpperCase(bc2)) {
			return 0;
		} else if (vers1.startsWith("V") || vers1.startsWith("v")) {
			return 1;
		} else {
			return -1;
		}
	}
}
//------------------------------------------------------------------
//	Constructors/Initializers/Postponed Initializers
//------------------------------------------------------------------
public String buildClassName(String cName) {
	String rootPkg = getRootPackageName();
	// The Integer wrapper just gives the char code of '.', so this tests whether cName contains a
	// dot.
	if (cName.indexOf(new Integer('.').intValue()) == -1) {
		// Names with a dot are taken as relative to the root package; both forms need info to be
		// set.
		cName = rootPkg + info.getDirectoryName() + "." + cName;
	} else {
		cName = rootPkg + cName;
	}
	return cName;
}


private boolean checkRequiredDorlaDexVersion() {
	// A null requirement accepts any base; otherwise the strings must match exactly.
	String reqVers = getRequiredDorlaDexVersion();
	if (reqVers == null) {
		return true;
	}

	String jmVers = getDorlaDexAPIVersion();
	return jmVers.equals(reqVers);
}
//------------------------------------------------------------------
// need to be overwritten later, so that they will know what
// version of the core they were compiled with.
//------------------------------------------------------------------
protected abstract String getRequiredDorlaDexVersion();

//------------------------------------------------------------------
// get the API version, so that scripts know what version
// of the core is being used.
//------------------------------------------------------------------
private static String getDorlaDexAPIVersion() {
	return "2";
}
//------------------------------------------------------------------
//	Authentication-Related Methods
//------------------------------------------------------------------
protected boolean startup() {
	// Default hooks: a false startup makes initAuth drop the Authentication, and a false shutdown
	// stops an unforced close.
	debug("startup()" ) ;
	return true;
}
protected boolean shutdown(boolean force) {
	return true;
}
//------------------------------------------------------------------
//	Window-Related Methods
//------------------------------------------------------------------
public synchronized void registerWindow(JMFrame w) {
	// Synchronized with close's copy of the list, so registering during close does not disturb its
	// loop.
	if (w != null) {
		winList.addElement(w);
	}
}
public synchronized void deregisterWindow(JMFrame w) {
	if (w != null) {
		winList.removeElement(w);
	}
}
public synchronized void createWindow(String title, String screen) {
	try {
		PageWindow w = new PageWindow(title, this, screen);
		if (w != null) {
			w.setVisible(true);
			w.toFront();
			winList.addElement(w);
		}
	} catch (Exception e) {
		Debug.report("Failed to create pageWindow " + screen + ":" + e);
	}
}
//------------------------------------------------------------------
//	Initialization Methods
//------------------------------------------------------------------
private boolean initAuthentication(String ipAddr, String family, Frame w, Vector authInfo) {
	// The subclass names the Authentication class and may put extra values into otherInfo, which
	// is passed to its init.
	Vector otherInfo;
	String authClass;
	
	otherInfo = new Vector(2);
	authClass = getAuthenticationType(otherInfo);
	
	if (authClass == null) {
		//	It must require no authentication
		theAuth = null;
		return true;
	}

	//	If you don't fully qualify the name of this class, we will
	//	Assume it's in the standard place
	if (authClass.indexOf(".") == -1) {
		authClass = getRootPackageName()  + "dorladex." + authClass;		//	Base includes "."
	} else if (authClass.indexOf(getRootPackageName()) == -1) {
		authClass = getRootPackageName() + authClass;
	}
	
	debug("initAuthentication: authClass = " + authClass );
	try {
		Class c = Class.forName(authClass);
		theAuth = (Authentication)( c.newInstance() );
		// The target returned becomes the default target and is marked connected; any exception
		// leaves no Authentication and gives false.
		defaultTarget = theAuth.init(this, ipAddr, family, w, authInfo, otherInfo);
		if (defaultTarget != null) {
			defaultTarget.setConnected(true);
		}
		return true;
	}  catch (Exception e) {
		Debug.report("Script.initAuthentication: failed to create authentication class. No server communications are possible: " + e );
		debug("Script.initAuthentication: failed to create authentication class. No server communications are possible: " + e );
		theAuth = null;
		return false;
	}
}

/**
 * Installs the given window and info without the rest of init, then runs authentication and
 * startup; startup runs only if authentication succeeded, and the window is disposed on failure.
 */
public boolean testLayoutStart(ScriptWindow mainWindow, String serverName, ScriptInfo scriptInfo,
								Vector authInfo) {
	if (window != null) {
		Debug.report("Replacing existing script window!");
	}
	window = mainWindow;
	info = scriptInfo;
	boolean res = initAuthentication(serverName, info.getFamilyName(), mainWindow, authInfo) && startup();
	if (!res) {
		mainWindow.dispose();
	}
	return res;
}
	
//------------------------------------------------------------------
//	Other methods
//------------------------------------------------------------------
public void finalize() {
	Debug.report("FINALIZE", 7, "Script.finalize()");
	// Forced, so nothing can refuse the close here.
	close(true);
}

/**
 * Releases servers, then windows, then runs shutdown, then drops the login. An unforced close
 * stops at the first window or shutdown that refuses and returns false, after the servers have
 * already been freed.
 */
public boolean close(boolean force) {
	freeMainServer();
	if (otherServers != null) {
	Enumeration enumeration = otherServers.elements();
		while (enumeration.hasMoreElements()) {
			Server oServer = (Server) (enumeration.nextElement());
			oServer.reset();
		}
		otherServers.setSize(0);
		otherServers = null;
		System.gc();
	}
	
	Enumeration windows;
	synchronized (this) {
		// The list is copied under the lock so windows that register or deregister while closing
		// do not affect the loop.
		windows = ((Vector)winList.clone()).elements();
	}
	for (Enumeration e = windows; e.hasMoreElements(); ) {
		JMFrame win = (JMFrame) (e.nextElement());
		if (win instanceof PageWindow) {
			if (!( (PageWindow)win).close(force) && !force) {
				return false;
			}
		} else {
			if (!win.close() && !force) {
				return false;
			}
		}
	}
	if (!shutdown(force) && !force) {
		return false;
	}
	//	Boot them off
	if (theAuth != null) {
		// Dropping to AUTH_NONE on a null target logs the session out through the Authentication
		// directly.
		theAuth.authenticate(null, AUTH_NONE);
	}
	return true;
}
public String getFtpDirectoryName(Target target) {
	return null;
}
public static Image getImage(String imageName) throws NoSuchImageException {
	return pictureManager.getImage(imageName);
}
public static Image getImage(String dirName, String imageName) throws NoSuchImageException {
	return pictureManager.getImage(dirName, imageName);
}

protected void setWindowTitle() {
	// Builds e.g. "Family Management (name/ip/hw) ver" plus the patch version; the IP is left out
	// when it equals the name, and any exception keeps the old title.
	if (window != null) {
		try {
			String name = getServerName(defaultTarget);
			String ipAddr = getServerIPAddress(defaultTarget);
			String hwAddr = getHardwareAddress(defaultTarget);
			String title = info.getFamilyName() + " Management (" + name;
			if ((ipAddr != null) && (!name.equals(ipAddr))) {
				title += "/" + ipAddr;
			}
			
			if (hwAddr != null) {
				title += "/" + hwAddr;
			}
			title += (") " + getScriptVersion() + Patch.getVersion());
			window.setTitle(title);
		} catch (Exception e) {}
	}
}
/**
 * Wraps at maxLen columns by words, dropping spaces at line starts and turning tabs into four
 * spaces. For example, ("aaa bbb ccc", 7) gives "aaa bbb\nccc". Markup "<head|body>" is copied
 * unbroken; only the body counts toward the line length, and a backslash makes the next '<', '>',
 * '|' or backslash literal.
 */
public static	String wrapText(String text, int maxLen) {
	// -1 turns wrapping off.
	if (maxLen == -1) {
		return text;
	}

	if (text.length() <= maxLen) {
		return text;
	}
	
	StringBuffer res = new StringBuffer();
	StringBuffer tag = null;
	StringTokenizer tokenizer = new StringTokenizer(text, " \t\r\n<>|\\", true);
	int curLen = 0;
	int state = 0;	//	0 => normal text, 2 => inside a <...> tag
	String word = "";
	String nextword;
	boolean lastWasEscape = false;

	while (tokenizer.hasMoreTokens()) {
		word = tokenizer.nextToken();
		// Inside markup every token is collected into the tag and not written to the result, until
		// '>' closes it.
		if (state == 2) {
			tag.append(word);
		}
		// A single backslash is dropped and marks the next token as escaped; a second backslash
		// right after it is kept as text.
		if (word.equals("\\")) {
			if (!lastWasEscape) {
				lastWasEscape = true;
				continue;
			} else {
				lastWasEscape = false;
			}
		}
		
		if (word.equals("<") || word.equals(">") || word.equals("|")) {
			if (lastWasEscape) {
				lastWasEscape = false;
			} else {
				// A '<' that is the last token is treated as plain text.
				if (word.equals("<") && state == 0 && tokenizer.hasMoreTokens()) {
					tag = new StringBuffer("<");
					while (tokenizer.hasMoreTokens() && !( (nextword = tokenizer.nextToken()).equals("|") )) {
						tag.append(nextword);
					}
					tag.append("|");
					state = 2;
					continue;
				} else if (word.equals(">") && state == 2){
					res.append(tag.toString());
					tag = null;
					state = 0;
					continue;
				}
			}
		}

		if (word.equals(" ") || word.equals("\r") || word.equals("\n") || word.equals("\t")) {
			// Whitespace at the start of a line is dropped, and CR or LF ends the line and resets
			// the count.
			if (curLen == 0) {
				continue;
			}

			if (word.equals("\r") || word.equals("\n")) {
				if (state == 0) {
					res.append("\n");
				}
				curLen = 0;
				continue;
			} 
		}
		// A word that would pass maxLen starts a new line first; a space or tab at that break is
		// dropped.
		if (word.length() + curLen > maxLen) {
			if (curLen != 0) {
				if (state == 0) {
					res.append("\n");
				}
				curLen = 0;
			}
			if (word.equals(" ") || word.equals("\t")) {
				continue;
			}
		}
		if (word.equals("\t")) {
			word = "    ";
		}
		if (state == 0) {
			res.append(word);
		}
		curLen += word.length();
	}
	return res.toString();
}
private void debug(String string){
}

public static FileOutputStream testFile = null;
	
}
