package dorladex.dorladex;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class Connection
 *
 * A telnet connection to a server's command line.
 *
 */
class Connection {

private final static int MAX_LOGINNAME_LEN = 16;

// authLevel: 0 = not connected, 1 = access, 2 = privileged
 static final int CONNECTING       = 101; // legal, but not a result of authenticate()
 private static final long TIME_BEFORE_CONNECT_DLOG = 5000L;
 private static final long TIME_BEFORE_QUIT_CONNECT = 30000L;
 private static final int MAIN_PORT = 7000;

 /**
  * Shared by all read methods; each clears it on entry.
  */
 private StringBuffer strBuf = new StringBuffer(2000);
 private String  productID = null;
 private String serverSoftwareVersion = null;
 private String hwAddress = null;
 private String privPassword;     // password to use to enter priveleged mode
 private String loginPassword;
 private String[] normalPrompt;
 private int authLevel;
 private PrintStream dataTelnetOut;
 private Frame window;
 private String family;
 private GordianTelnet owner;
 private static final String TERM_TYPE = "dumb";

	protected static final int BUFFER_SIZE = 1024;
	private byte[] buffer = new byte[BUFFER_SIZE];
	protected int buf_index = 0;
	protected int buf_size = 0;
	protected InputStream telnetInput;
	protected OutputStream telnetOutput;
private boolean caching = false;
private String lastCommand = null;
private String lastResult = null;

String serverName;
int port;
Socket socket;

public Connection(Frame window, String server,int portNum, String loginPass,String privPass,
				  String family, GordianTelnet owner,String accessPrompt,String privPrompt )
{
	this.serverName = server;
	this.port = portNum;
	this.owner = owner;
	this.window = window;
    this.loginPassword = loginPass;
    this.privPassword = privPass;
	authLevel = 0;
	this.family = family;
	// Index 0 is the access prompt and index 1 the privileged prompt, matching authLevel - 1.
	this.normalPrompt = new String[2];
	this.normalPrompt[0] = accessPrompt;
	this.normalPrompt[1] = privPrompt;
}

public Connection(Frame window, String server,String loginPass,String privPass,
				  String family, GordianTelnet owner )
{
   // Port 7000 and the same "\nLocal> " prompt for both levels.
   this(window,server,MAIN_PORT,loginPass,privPass,family,owner,"\nLocal> ","\nLocal> ");
}

/*
 * Returns the name of the user holding privileged access, or null if none was found.
 */
public synchronized String GetPrivilegedUser() throws InDemoModeException, IOException {
int[] tokNums = {1, 2};
String[] users;

	// port and user name of each logged in user
	users = GetTokensEachLine("show users\r", 2, tokNums, "\0-> ", false);
	Debug.report("FLOW",9,"Found " + (users.length / 2) + " users.");

	// users holds (port, name) pairs from tokens 1 and 2 of each line after the first. '-' and '>'
	// split tokens as well as space.
	for (int i = 0; i < users.length; i += 2) {
		Vector chars = GetTokenListAfterToken("show port " + users[i] + " char\r",
											  "Characteristics:", 1, "\0\t\r\n ");
		Enumeration en = chars.elements();
		while (en.hasMoreElements()) {
			String str = (String) en.nextElement();
			// The port listing "Privs" among its characteristics holds privileged access.
			if (str.equalsIgnoreCase("Privs")) {
				Debug.report("COMMUNICATION",9,"Priv user = " + users[i + 1]);
				return users[i + 1];
			}
		}
	}
	return null;
}

/*
 * Sends the command and returns the num-th token following the search term
 * in its output; "" if it is not found.
 */
public synchronized String GetTokenAfterToken(String command, String searchTerm, int num, String delims)
		throws InDemoModeException, IOException {
String result = null;
String[] searchTokens;
StringTokenizer tokenizer;
int i, j;

	result = sendCommand(command, true);
	if (result == null) return null;

	// The search term is split with the same delimiters and must yield at least one token; its
	// tokens must appear consecutively in the output. num 1 gives the token after the match, and
	// num 0 the last token of the term itself. With term "Hardware Addr:", delims " " and output
	// "Hardware Addr: 00-80", num 1 gives "00-80".
	tokenizer = new StringTokenizer(searchTerm, delims);
	searchTokens = new String[tokenizer.countTokens()];
	i = 0;
	while (tokenizer.hasMoreTokens()) {
		searchTokens[i++] = tokenizer.nextToken();
	}

	i = -1;   // tokens seen since the search term matched
	j = 0;    // search tokens matched so far
	tokenizer = new StringTokenizer(result, delims);
	while (tokenizer.hasMoreTokens()) {
		String token = tokenizer.nextToken();
		boolean checkAgain = true;
		while (checkAgain) {
			checkAgain = false;
			if (i == -1) {
				if (searchTokens[j].equals(token)) {
					j++;
					if (j == searchTokens.length) i++;
				} else if (j > 0) {
					// partial match broken; check this token against the start again
					j = 0;
					checkAgain = true;
				}
			} else {
				i++;
			}
		}
		if (i == num) return new String(token);
	}
	// "" when the term is absent or fewer than num tokens follow it; null only when sendCommand
	// returned null.
	return "";
}

/*
 * Sends the command and, for each search term, returns the token num[k]
 * places after it.  Each search starts where the previous one matched.
 * Terms that are not found give "".
 */
public synchronized String[] GetTokenAfterTokens(String command, String[] searchTerm, int[] num, String delims)
		throws InDemoModeException, IOException {
int numToFind = searchTerm.length;
String result = null;
int i, j, k, len;

	result = sendCommand(command, true);
	if (result == null) return null;

	String[] resArray = new String[numToFind];
	String[][] searchTokens = new String[numToFind][];
	for (k = 0; k < numToFind; k++) {
		StringTokenizer termTokenizer = new StringTokenizer(searchTerm[k], delims);
		searchTokens[k] = new String[termTokenizer.countTokens()];
		i = 0;
		while (termTokenizer.hasMoreTokens()) {
			searchTokens[k][i++] = termTokenizer.nextToken();
		}
	}

	StringTokenizer tokenizer = new StringTokenizer(result, delims);
	String[] results = new String[tokenizer.countTokens()];
	len = results.length;
	i = 0;
	while (tokenizer.hasMoreTokens()) {
		results[i++] = tokenizer.nextToken();
	}

	// Each search starts at the previous value's position, so terms must appear in the given
	// order. With tokens "Name: srv Port: 7", terms {"Name:", "Port:"} and num {1, 1}, the result
	// is {"srv", "7"}.
	j = 0;
	for (k = 0; k < numToFind; k++) {
		int jj = 0;
		for (i = j; i < len; i++) {
			if (searchTokens[k][jj].equals(results[i])) {
				jj++;
			} else if ((num[k] == 1) && results[i].startsWith(searchTokens[k][jj])) {
				// the value is attached to the last search token
				if (jj + 1 >= searchTokens[k].length) {
					if (i >= len) {
						while (k < numToFind) resArray[k++] = "";
						return resArray;
					}
					j = i;
					// For num 1, a token like "Addr:00-80" matching term "Addr:" yields "00-80".
					resArray[k] = results[j].substring(searchTokens[k][jj].length());
					break;
				}
				jj = 0;
			} else {
				jj = 0;
			}
			if (jj >= searchTokens[k].length) {
				// A value that would lie past the last token ends the search, and this term and
				// all later ones become "".
				if (i + num[k] >= len) {
					while (k < numToFind) resArray[k++] = "";
					return resArray;
				}
				j = i + num[k];
				resArray[k] = results[j];
				break;
			}
		}
		// The term was not found; the next term searches from the same start.
		if (i >= len) resArray[k] = "";
	}
	return resArray;
}

/*
 * Sends the command and returns all tokens from the num-th one following
 * the search term on.
 */
public synchronized Vector GetTokenListAfterToken(String command, String searchTerm, int num, String delims)
		throws InDemoModeException, IOException {
String result = null;
String[] searchTokens;
StringTokenizer tokenizer;
int i, j;

	result = sendCommand(command, true);
	if (result == null) return null;

	Vector resTokens = new Vector();
	tokenizer = new StringTokenizer(searchTerm, delims);
	searchTokens = new String[tokenizer.countTokens()];
	i = 0;
	while (tokenizer.hasMoreTokens()) {
		searchTokens[i++] = tokenizer.nextToken();
	}

	i = -1;   // tokens seen since the search term matched
	j = 0;    // search tokens matched so far
	tokenizer = new StringTokenizer(result, delims);
	while (tokenizer.hasMoreTokens()) {
		String token = tokenizer.nextToken();
		boolean checkAgain = true;
		while (checkAgain) {
			checkAgain = false;
			if (i == -1) {
				if (searchTokens[j].equals(token)) {
					j++;
					if (j == searchTokens.length) i++;
				} else if (j > 0) {
					// partial match broken; check this token against the start again
					j = 0;
					checkAgain = true;
				}
			} else {
				i++;
			}
		}
		// num 0 also includes the last token of the search term. An absent term gives an empty
		// Vector.
		if (i >= num) resTokens.addElement(token);
	}
	return resTokens;
}

/*
 * Sends the command and collects, from each line starting at firstLine,
 * the tokens whose (1-based) positions are listed in num.  Without
 * delimiters each whole trimmed line is returned.  With constPerLine,
 * missing tokens are filled with "".
 */
public synchronized String[] GetTokensEachLine(String command, int firstLine, int[] num, String delims,
		boolean constPerLine) throws InDemoModeException, IOException {
int count = (num != null) ? num.length : 1;
String result = null;
int lineNum = 1;
int resNum = 0;

	result = sendCommand(command, true);
	if (result == null) return null;

	// Empty lines are skipped by the tokenizer, so firstLine counts non-empty lines. Fewer lines
	// than firstLine gives null.
	StringTokenizer lineTokenizer = new StringTokenizer(result, "\r\n");
	if (lineTokenizer.countTokens() < firstLine) return null;
	// One slot per wanted token per line: 5 lines from firstLine 2 with two positions give 4 × 2 =
	// 8 slots. Without constPerLine, lines missing tokens leave null slots at the end.
	String[] res = new String[(lineTokenizer.countTokens() - firstLine + 1) * count];

	while (lineTokenizer.hasMoreTokens()) {
		String line = lineTokenizer.nextToken();
		if (lineNum >= firstLine) {
			if ((delims != null) && (delims.length() != 0)) {
				int tokNum = 0;
				int numTokensForLine = 0;
				StringTokenizer tokenizer = new StringTokenizer(line, delims);
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					tokNum++;
					// Tokens are stored in the order they occur in the line, not the order of num.
					for (int j = 0; j < count; j++) {
						if (tokNum == num[j]) {
							res[resNum++] = new String(token);
							numTokensForLine++;
							break;
						}
					}
					if (numTokensForLine == count) break;
				}
				if (constPerLine && (numTokensForLine != count)) {
					for (int j = numTokensForLine; j < count; j++) {
						res[resNum++] = "";
					}
				}
			} else {
				// With no delimiters num is ignored, and each line gives one trimmed entry.
				res[resNum++] = new String(line.trim());
			}
		}
		lineNum++;
	}
	return res;
}

/*
 * Closes the socket, if logged in, and drops to no access.
 */
private void GordianClose() {
	// CONNECTING counts as connected here, so a failed login still closes the socket. The level
	// drops to 0 even when close fails.
	if (authLevel == 0) return; // not logged in
	try {
       socket.close();
       socket = null;
   }
   catch (IOException eje)
   {
   	Debug.report("COMMUNICATION",1,"Failed to close socket -- " + eje);
   }
    authLevel = 0;
}

/*
 * Invoked by authenticate().
 * may throw an Error.
 */
private boolean GordianDisconnect() {
	// Returns false when there was nothing to close.
	if (authLevel == 0) return false;   // already disconnected
	GordianClose();
	return true;
}


/**
 * Method Connect
 *
 * Connects to the server, logs in and reads the server's version,
 * product ID and hardware address.
 *
 * NOTE: Callers should not call Connect if already connected.
 * (Authentication will fail, though...)
 *
 */
private boolean GordianConnect(boolean reconnect) {

        if (authLevel != 0) {
            return false;
        }
        // CONNECTING is nonzero, so write and the wait methods do not throw during login.
        // GordianLogin refuses to run at any other level.
        authLevel = CONNECTING;

	// The connect runs on its own thread so this one can poll every 100 ms. It shows a status
	// dialog after 5 s (not when reconnecting) and cancels after 30 s or when the dialog is
	// cancelled.
	ConnectThread ct = new ConnectThread(this);
	ct.start();
	StatusDialog statDlog = null;
	long dlogTime = System.currentTimeMillis() + TIME_BEFORE_CONNECT_DLOG;
	long quitTime = System.currentTimeMillis() + TIME_BEFORE_QUIT_CONNECT;
	Debug.report("Thread we'll block = " + Thread.currentThread().getName());
	while (!ct.done()) {
		// wait for the connect thread to finish...
		try {
			Thread.sleep(100);
		} catch (InterruptedException ie) {
		}
		if ( (statDlog == null) && (!reconnect)){ // dialog not yet displayed
			if (System.currentTimeMillis() >= dlogTime) {
				// make a status dialog
				statDlog = new StatusDialog(2,
					"Connecting...",
					"Connecting to " + serverName + "...Please wait...");
					statDlog.setVisible(true);
					statDlog.toFront();
			}
		}
		if (statDlog != null) {
			if (statDlog.cancelled()) ct.cancel();
		}
		if (System.currentTimeMillis() >= quitTime) {
			ct.cancel();
		}
	}  // blocks until ConnectThread is done or cancelled.
	
	if (statDlog != null) {
		statDlog.setVisible(false);
		statDlog.dispose();
		statDlog = null;
	}
	
	// ConnectThread results: 1 cancelled, 2 unknown host, 3 security exception, 4 refused. Any
	// other value goes on to log in.
	if (ct.result() == 2) { // unknown host
        authLevel = 0;
	    // A reconnect gets one retry after 1 s. The retry passes false, so it shows dialogs and
	    // does not retry again.
	    if (reconnect) { // try again
	       try{
	           Thread.sleep(1000);
	       }
	       catch (InterruptedException e)
	       {
	           
	       }
	       return GordianConnect(false);
	    }
 		Debug.report("COMMUNICATION",1,"Invalid server " + serverName + "(" + port + ")");
		ButtonDialog.Report(window,"Unknown Server","The server '" + serverName + "' could not be found.");
        return false;
	}
	if (ct.result() == 1) { // cancelled
		Debug.report("COMMUNICATION",1,"Connection cancelled to " + serverName + "(" + port + ")");
	    authLevel = 0;
		return false;
	}
	if (ct.result() == 3) { // security exception
		Debug.report("COMMUNICATION",0,"Security exception prevented connection to " + 
							serverName + " (" + port + ")"); 
		ButtonDialog.Report(window,"Security Violation","The browser is preventing a connection to '" + 
							serverName + "' on port " + port);
	    authLevel = 0;
		return false;
	}
	if (ct.result() == 4) { // connection refused
		Debug.report("COMMUNICATION",0,serverName + " refused connection to port " + port);
		ButtonDialog.Report(window,"Connection Refused",serverName + " refused connection to port " + port);
	    authLevel = 0;
		return false;
	}
	
    try {
            telnetInput = socket.getInputStream();
			telnetOutput = socket.getOutputStream();
    }
    catch (IOException e) {
		Debug.report("COMMUNICATION",1,"Couldn't get telnetInput.");
		GordianClose();
        return false;
    }

	dataTelnetOut = new PrintStream(telnetOutput);

	buf_index = 0;
	buf_size = 0;

    Debug.report("FLOW",9,"Gordian login.");
    if (!GordianLogin()) {
                GordianClose();
                return false;
    }
    Debug.report("FLOW",9,"Gordian login complete.");

	String versionStr = "Version ";  // MUST check for this string after we log in
	String platformStr = "Platform: ";
	String hwaddrStr = "Hardware Addr: ";
	String temp = null;

	// authLevel must be 1 before the sendCommand calls below. At 0, sendCommand would try to
	// authenticate again, and at CONNECTING, normalPrompt[authLevel - 1] would index far outside
	// the two-element prompt array.
	authLevel = 1;
    // Version and product ID are fetched once per Connection unless reconnect clears the version.
    // The hardware address is fetched only once.
    if ((productID == null)|| (serverSoftwareVersion == null))  {
		try {
			temp = sendCommand("show version",true);
			if (temp == null) {return false;}
		}
		catch (IOException ie) {
	    	Debug.report("COMMUNICATION",6,"connection lost.");
			GordianClose();
			return false;
		}
		catch (InDemoModeException lateEx) {
			Debug.report("FLOW",0,"Got late InDemoModeException: " + lateEx);
			GordianClose();
			return false;
		}

   		int i,s,e;

    	// Now try to extract the version from the output.
		// This relies on the fact that the server's name does not contain
		// the string "Version ".
		s = temp.indexOf(versionStr) + versionStr.length();
		// e walks back from "Platform: " to just after the last ')' before it, so the version runs
		// from after "Version " to that ')'. For "Version 3.5(1)\nPlatform: X", s points at '3'
		// and the version is "3.5(1)". If "Version " is absent, indexOf gives -1 and s starts at
		// 7.
		if((i = e = temp.indexOf(platformStr)) == -1)
			{
				ButtonDialog.Report(window,"Firmware Out of Date","The server " + serverName + " is using a very old\n"+
							"version of firmware. Please upgrade to the latest firmware.");
				GordianClose();
			    return false;
			}
		for(;temp.charAt(e-1) != ')'; --e) {}
		serverSoftwareVersion = temp.substring(s,e);

        // now get the product ID, which follows the platform string.
        s = i + platformStr.length();
		// The product ID is everything after "Platform: " to the end of the output.
		productID = PlatformDatabase.translateID(temp.substring(s));
        
        // the server must belong to the expected family
        String actualFamily = getFamilyFromID(productID);
       	Debug.report("SERVER",5,"Server Version = |" + serverSoftwareVersion +
				"| product ID = |" + productID + "|"  + "family (from id) = |" + actualFamily +"|");
		// The family reported by PlatformDatabase for the product ID must equal the expected one;
		// a mismatch closes the connection.
		if (!family.equals(actualFamily)) {
			ButtonDialog.Report(window,"Server Error","The server " + serverName + " is an " +
									actualFamily + " not an " + family + ".");
			GordianClose();
            return false;
        }
	}

    if (hwAddress == null) {
	     try {
			temp = sendCommand("show server",true);
			if (temp == null) {return false;}
		}
		catch (IOException ie) {
	    	Debug.report("COMMUNICATION",6,"connection lost.");
			GordianClose();
			return false;
		}
		catch (InDemoModeException lateEx) {
			Debug.report("FLOW",0,"Got late InDemoModeException: " + lateEx);
			GordianClose();
			return false;
		}

    	int s;

    	// Now try to extract the hardware address from the output.
		// This relies on the fact that the server's name does not contain
		// the string "Hardware Addr: ".
		s = temp.indexOf(hwaddrStr) + hwaddrStr.length();
		// Takes exactly 17 characters, the length of a six-byte address written as pairs with
		// separators (6 × 2 + 5). Shorter output throws StringIndexOutOfBoundsException.
		hwAddress = temp.substring(s,s + 17);

		Debug.report("SERVER",5,"Hardware Address = |" + hwAddress + "|");
    } //if

    return true;

}


/*
 * Invoked by authenticate().
 * may throw an Error.
 */
private boolean GordianGetSUPrivs()
{
	// Index 2 means another port holds privileges, which leads to the "set priv over" retry below.
	String[] suTriggers = { "Password>", "Password:", "%Error: Another port is the privileged user"};
	// Index 0 is the privileged prompt, so a match there is success. 1 and 2 ask for the password
	// again, and 3 means too many attempts.
	String[] privTriggers = {normalPrompt[1], "Password>", "Password:",
							 "%Error: Password attempts exceeded server limit."};
	String cmd = "set priv\r",res = "";
	int i;

	if (authLevel != 1) return false;

	while (true) {
		write(cmd);

		// wait for the password prompt or the "in use" error
		try {
			i = WaitForStrings(suTriggers,res);
		}
		catch (IOException ie){ // lost connection
			i = -1;
		}

		if (i == -1) {// failed
			Debug.report("COMMUNICATION",0,"Set Priv for " + serverName + " failed.");
			return false;
		}
		// The access prompt after the error is consumed so the reply to the next sendCommand
		// starts with its own echo.
		if (i == 2) {
			// port is in use...wait for a prompt, then steal...

			try {
				WaitForString(normalPrompt[0]);
			}
			catch (IOException ie) {  // lost connection
				Debug.report("COMMUNICATION",1,"lost connection.");
				return false;
			}

			
			String privUser = "";

			try {
				privUser = GetPrivilegedUser();
			}
			catch (InDemoModeException except) {
				Debug.report("FLOW",0,"This should never happend " + except);
			}
			catch (IOException ie) {  // lost connection
				Debug.report("COMMUNICATION",0,"Set Priv for " + serverName + " failed.");
				return false;
			}

			String prompt;

			if (privUser != null) {
				prompt = "A user logged in to " + getServerName() + " as " + privUser +
											" has privileged access.\n" +
											"Do you want to steal super-user privileges?";
			}
			else  {
				prompt = "A user logged in to " + getServerName() + " has privileged access.\n" +
											"Do you want to steal super-user privileges?";
			}

			// Unattended runs take over privileges without asking.
			if(Script.unattended) {
				Debug.report("\nWARNING: Stealing super-user privileges on " + getServerName());
			}
			else {
				// present dialog and go home if we say no...
				  res = ButtonDialog.YesNoDialog(window,"Privileged access in use",prompt,false);
				  if(!res.equals("Yes")) {
					return false;
				  }
			}
			cmd = "set priv over\r";
		}
		else { // success!!!
			break;
		}
	}
	Debug.report("Wait for su triggers got " + i);

	// send su password and wait for prompt change, carrot or errors
	while (true) {
		// Same default rule as for the login password.
		if ((this.privPassword == null) || (this.privPassword.length() == 0)) {
			this.privPassword = "system";
		}
		write(this.privPassword + "\r");
		if (normalPrompt[1] == null) {
			// find new prompt.... must cover %error ?
			try {
				normalPrompt[1] = WaitForPrompt();
				if (normalPrompt[1].equals(privTriggers[1]))
					i = 1;
				else
				 if (normalPrompt[1].equals(privTriggers[2]))
					i = 2;
				 else
				  if (normalPrompt[1].equals(privTriggers[3]))
					i = 3;
				  else  {
				   i = 0;
				   normalPrompt[1] = "\n" + normalPrompt[1];
				  }
			}
			catch (IOException ie) { // lost connection
				Debug.report("COMMUNICATION",1,"lost connection.");
				return false;
			}
		}
		else {
			try {
				i = WaitForStrings(privTriggers,res);
			}
			catch (IOException ie) {
				i = -1;
			}
		}

		if (i == 0) {
			// success!!!
			authLevel = 2;
			return true;
		}
		else {
			if (i == -1) {
				// failed
				Debug.report("COMMUNICATION",0,"Set Priv for " + serverName + " failed.");
				return false;
			}
			else {
				if ((i==1) || (i==2)) {
					// wrong password, ask for it again
				     
					String[] prompts = new String[1];
					String[] errorNames = new String[1];
					TypeSpec[] typeSpec = new TypeSpec[1];
					prompts[0] = "Enter the privileged password for " + serverName + ":";
					errorNames[0] = "privileged password";
					typeSpec[0] = GordianScript.getPrivPasswordType(false);

					Debug.report("AUTHENTICATION",8,"Incorrect privileged password for " + serverName);

			 		EntryDialog dilg =
					  new EntryDialog(null,window,"Privileged Password",null,prompts,typeSpec,errorNames); 

					dilg.pack();
					dilg.setVisible(true);
					Vector v = dilg.responseVector;
					dilg = null;

					if ((v == null) || (v.size() == 0)) {
						return false;
					}
			
					this.privPassword = (String)v.elementAt(0);
					owner.passwordChange(serverName,this.loginPassword,this.privPassword);
				}
				else {
					if (i == 3) {
						// too many failed attempts
						Debug.report("COMMUNICATION",0,"Too many failed privileged password entry attempts.");
						ButtonDialog.Report(window,"Password Entry Failure","You have reached the maximum number of attempts to enter the privileged password.");
						return false;
					}
				}
			}
		}
	}
}



/*
 * Invoked by authenticate().
 * may throw an Error.
 */

private boolean GordianLogin() {
// The branches below rely on this order of indexes. Index 0, 3 and 4 need the login password, 1
// and 2 go straight to the user name, and 5 means the server is busy.
String[] connTriggers = { "#", "Username> ", "login:", "Login password> ", "Login Password: ","in use"};

// After a password, 0, 3 and 4 mean it was accepted, and 1, 5 and 6 mean it was rejected. 2 is
// treated as too many attempts.
String[] accessTriggers = { "Enter username> ", "#", "Connection closed by foreign host", "Username> ", "login: ", "Login password> ", "Login Password: "};

	String loginName = Script.getApplicationName();
	int i;
	String res = "";

	if (authLevel != CONNECTING) return false;

	try {
		i = WaitForStrings(connTriggers,res);
	}
	catch (IOException ie) {
		i = -1;
	}

	if(i == 5)
		{
		 ButtonDialog.Report(window,"Server Busy","The server " + serverName + " is busy. Try again later.");
		 Debug.report("COMMUNICATION" ,0,"Server " + serverName + " in use.");
		 return false;
		}

	if (i == -1) {
		Debug.report("COMMUNICATION" ,0, "1 - Login to " + serverName + " failed.");
		return false;
	}

	if ((i == 0) || (i == 3) || (i == 4)) {
		Debug.report("FLOW" ,9, "Try to enter login password...");

		// enter the access password & wait for ...
		while (true) {	
			// A null or empty password is replaced by the literal default before each attempt.
			if ((this.loginPassword == null) || (this.loginPassword.length() == 0)) {
			   this.loginPassword = "access";
			}
			write(this.loginPassword + "\r");
			try {
				i = WaitForStrings(accessTriggers,res);
			}
			catch (IOException ie) {
				i = -1;
			}

			if (i == -1) {
				// failed
				Debug.report("COMMUNICATION" ,0, "2 - Login to " + serverName + " failed.");
				return false;
			}
			if (i == 2){
				// too many failed attempts
				Debug.report("COMMUNICATION",0,"Too many failed login password entry attempts.");
				ButtonDialog.Report(window,"Password Entry Failure","You have reached the maximum number of attempts to enter the login password.");
				return false;
			}
			if ((i == 1) || (i==5) || (i==6)) {
				// wrong password, ask for it again
				String[] prompts = new String[1];
				String[] errorNames = new String[1];
				TypeSpec[] typeSpec = new TypeSpec[1];
				prompts[0] = "Enter the login password for " + serverName + ":";
				errorNames[0] = "login password";
				typeSpec[0] = GordianScript.getLoginPasswordType(false);

				Debug.report("AUTHENTICATION",8,"Incorrect login password for " + serverName);
				
				// Unattended runs cannot ask for a new password, so a wrong one ends the login.
				if(Script.unattended)
				{
					Debug.report("\nERROR: Incorrect login password for " + serverName);
					return false;
				}
				

				EntryDialog dilg =
					new EntryDialog(null,window,"Login Password",null,prompts,typeSpec,errorNames); 
				
				dilg.pack();
				dilg.setVisible(true);
				Vector v = dilg.responseVector;
				dilg = null;
			
				if ((v == null) || (v.size() == 0)) {
					return false;
				}
			
				this.loginPassword = (String)v.elementAt(0);
				owner.passwordChange(serverName,this.loginPassword,this.privPassword);
			}
			else
			if ((i == 0) || (i == 3) || (i == 4)) {
				// success!
				break;
			}
		}//while
	}//if

	Debug.report("FLOW" ,9, "Try to enter user name...");
	// enter the user name...for logging
	try {
		// The login name is the application name plus ":" and the local user name, cut to 16
		// characters. A 10-character name and 9-character user give 20 characters, of which the
		// first 16 are sent. Without permission to read user.name, the bare application name is
		// used.
		String userName = System.getProperty("user.name");
		if (userName != null) {
			loginName += ":" + userName;
			if (loginName.length() > MAX_LOGINNAME_LEN)
				loginName = loginName.substring(0, MAX_LOGINNAME_LEN);
		}
		Debug.report("AUTHENTICATION",8,"logging in as " + loginName);
	}
	catch (SecurityException se) {
		Debug.report("getProperty: " + se);
	}
	write(loginName + "\r");

	// and wait for the prompt

	// If the prompt is not known yet, discard everything up to the first
	// non-empty line and then use WaitForPrompt() to pull the prompt.
	
	if (normalPrompt[0] == null) {
		String str;
		try{
			do {
				str = getNextLine(true);
			}while (str.length() == 0);
		}
		catch (IOException ie){   // lost connection
			Debug.report("COMMUNICATION",1,"connection lost.");
			GordianClose();
			return false;
		}
		try{
		   // The leading "\n" makes later waits match the prompt only at the start of a line, like
		   // the default "\nLocal> ".
		   normalPrompt[0] = "\n" + WaitForPrompt();  // now wait for prompt
        }
		catch (IOException ie){   // lost connection
			Debug.report("COMMUNICATION",1,"lost connection.");
			 GordianClose();
		     return false;
		}
		Debug.report("figured out prompt as |" + normalPrompt[0] + "|");
	}
	else {
		try {
			WaitForString(normalPrompt[0]);
		}
		catch (IOException ie){   // lost connection
			Debug.report("COMMUNICATION",1,"lost connection.");
			GordianClose();
			return false;
		}
	}

	Debug.report("FLOW" ,9, "Login complete.");

	return true;
}


/*
 * Invoked by authenticate().
 * may throw an Error.
 */
private boolean GordianReleaseSUPrivs()
{
	// Only releases from level 2. On a lost connection the level is left unchanged.
	if (authLevel != 2) return false;
	write("set nopriv\r");
	try {
		WaitForString(normalPrompt[0]);
	}
	catch (IOException ie) { // lost connection
		Debug.report("COMMUNICATION",1,"lost connection.");
		return false;
	}
	authLevel = 1;
	return true;
}


/**
 * Reads only while input is already available, keeping the text after the last line break. It
 * returns as soon as nothing is available, so the whole prompt is captured only if it has already
 * arrived. If no input is waiting, it returns "".
 */
private String WaitForPrompt() throws IOException {
int ich = 0;
int avail;

       strBuf.setLength(0);        // Prepare the string for reading
        while(true)
        {
        	avail = available();
        	if (avail > 0){
          	  ich = readch();
		      if (ich == '\0')
		        throw new IOException("connection lost.");
		      if((ich != '\r') && (ich != '\n'))
			   strBuf.append((char) ich);
			 else
			   strBuf.setLength(0);
            }
            if (avail <= 0)
            	return new String(strBuf.toString());
        }
}


/**
 * Blocks until the text read ends with searchTerm and returns all of it, searchTerm included.
 * Throws InsufficientAuthError at level 0 and IOException when the connection is lost.
 */
private String WaitForString(String searchTerm) throws IOException {
int ich = 0;
int searchLen;
int len = 0;
String res;

	if (authLevel == 0)
        throw new InsufficientAuthError("WaitForString");

	searchLen = searchTerm.length();
	strBuf.setLength(0);	// Prepare the string for reading

    while (true)
    {
		ich = readch();
		if (ich == '\0')
			throw new IOException("connection lost.");
		strBuf.append((char) ich);
		++len;
		if (len >= searchLen) {
			if (strBuf.toString().substring(len - searchLen).equals(searchTerm)) {
	    		res = new String(strBuf.toString());
	    		break;
	    	}
	    }

    }//while

    return res;
  }

/**
 * Returns the index of the first term, in array order, that the text read so far ends with. Terms
 * are checked after every character, so a shorter term can win over a longer one that would match
 * later.
 */
private int WaitForStrings(String[] searchTerms,String res) throws IOException {
int ich = 0;
int len = 0;
int i,num = searchTerms.length;
int searchLen[];

	if (authLevel == 0)
        throw new InsufficientAuthError( "WaitForStrings");
	searchLen = new int[num];
	strBuf.setLength(0);	// Prepare the string for reading

	for (i = 0; i < num; i++) {
		searchLen[i] = searchTerms[i].length();
	}

    while (true) {
		ich = readch(); // block
		if (ich == '\0')
			throw new IOException("connection lost.");

		strBuf.append((char) ich);
		++len;
		for (i = 0; i < num; i++) {
			if (len >= searchLen[i]) {
				if (strBuf.toString().substring(len - searchLen[i]).equals(searchTerms[i])) {
					res = new String(strBuf.toString());
					return(i);
				}
			}
		}
    }
}


/** 
 * An all-purpose function to set authentication mode.
 * It steps up or down one level at a time; returns true iff
 * authentication to newLevel has succeeded.
 */
public synchronized boolean authenticate(int newLevel, boolean demoMode) {
int startLevel;

	Debug.report("AUTHENTICATION",8,"Authenticate from " + authLevel + " to " + newLevel);

	// Demo mode sets the level directly without touching the server.
	if (demoMode) {
	    authLevel = newLevel;
	    return true;
	}
	startLevel = authLevel;

	while (authLevel != newLevel) {
		if (authLevel < newLevel) {
			if (authLevel == 0) {
				Debug.report("AUTHENTICATION",8,"Authenticate NONE->ACCESS");
				if (!GordianConnect(false))
					return false;  // an error occured

				Debug.report("AUTHENTICATION",8,"Authentication level now " + authLevel);
			} else if (authLevel == 1) {
				Debug.report("AUTHENTICATION",8,"Authenticate ACCESS->PRIV");
				if (!GordianGetSUPrivs()) {
					// Steps back to the level held on entry, which means disconnecting when the
					// call started at 0.
					authenticate(startLevel, false);
					return false;
				}
				Debug.report("AUTHENTICATION",8,"Authentication level now " + authLevel);
			} else {  // something is wrong
				Debug.report("AUTHENTICATION",1,"Privileged access is the highest!");
				return false;
			}
		} else {  // authLevel > newLevel...move now to lower, less privelege
			// Going down to 1 releases privileges; going to 0 disconnects from either level.
			if (newLevel == 1) {
				if (!GordianReleaseSUPrivs()) return false;
			} else if (newLevel == 0) {
				GordianDisconnect();
			} else {  // something is very wrong !
				Debug.report("AUTHENTICATION",1,"No access is the lowest!");
				return false;
			}

		} // else
	} // while 

	return (authLevel == newLevel);
}

/**
 * Counts raw bytes, including ones readch will discard. A positive count does not mean readch can
 * return a kept character without blocking.
 */
protected int available() throws IOException {
	if (buf_index < buf_size) {
		return buf_size - buf_index;
	} else {
		return telnetInput.available();
	}
}


private String getFamilyFromID(String id) {
	return PlatformDatabase.getFamilyFromID(id);
}


/**
 * Throws InsufficientAuthError until a connect has read the address.
 */
public synchronized  String getHardwareAddress() {
	if (hwAddress == null) 
		throw new InsufficientAuthError( "getHardwareAddress, null hardware address");
	return hwAddress;
}


protected String getLoginPassword() {
	return loginPassword;
}

/**
 * Returns the next line without its terminator, or "" for an empty line. Since readch never
 * returns '\r', only '\n' ends a line, so CR LF gives one line. With wait false, null is returned
 * when no input is waiting, and any partly read line is dropped.
 */
public String getNextLine(boolean wait) throws IOException {
	int ich;

	if (authLevel == 0) 
		throw new InsufficientAuthError("WaitForLine");
	strBuf.setLength(0);	// Prepare the string for reading

	while (true) {
		int avail = available();
		if (avail > 0) {
			
			ich = readch();
			if (ich == '\0')
				throw new IOException("connection lost.");
			 if ((ich == '\r') || (ich == '\n')){
        		String res = new String(strBuf.toString());
        		return res;
        	 }
    		 else strBuf.append((char)ich);
		 } else if (wait) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException ire) {}
			} else {
				return null;
			}
	}//while
  }


protected String getPrivPassword() {
	return privPassword;
}


public synchronized  String getProductID() {
	if (productID == null) 
		throw new InsufficientAuthError("getProductID, null productID");
	return productID;
}

public synchronized String getServerIPAddress() {
					String ipAddr="0.0.0.0";
	try {
					ipAddr = InetAddress.getByName(serverName).getHostAddress();
				}
	catch (UnknownHostException uhe) {}
				
				return ipAddr;
}

public synchronized String getServerName() {
	return serverName;
}

public synchronized  String getServerSoftwareVersion() {
	if (serverSoftwareVersion == null) 
		throw new InsufficientAuthError("getServerSoftwareVersion, null software version");
	return serverSoftwareVersion;
}

private boolean increaseAuthentication(int actualLevel) {
	Debug.report("AUTHENTICATION",7,"increaseAuthentication: expected = " + authLevel + " actual = " + actualLevel);
	// Asks for at least privileged access. With authLevel 1 and actualLevel 1 the target is max(1,
	// 2) = 2. If authLevel was already 2, the target is still 2 after resetting to 1.
	int newLevel = Math.max(authLevel, actualLevel + 1);
	authLevel = actualLevel;
	return authenticate(newLevel, false);
} 

private final byte readNextChar() throws IOException 
{
    if (buf_index >= buf_size) {
	    // A read of -1 means the peer closed. The socket is closed, the level drops to 0, and the
	    // buffer is marked empty so available() goes back to the stream.
	    buf_size = telnetInput.read(buffer);
	    if (buf_size == -1) {
		  GordianClose();
		  buf_size = 0;
		  throw new IOException("connection closed");
	    }
	    buf_index = 0;
    }
	return buffer[buf_index++];
}

protected final char readch() {
char c = 0;
boolean gotNext = false;
char cmd,opt;

	while (!gotNext) {

		// read the next character
		try {
		  c = (char) (readNextChar() & 0xFF);
		}
		catch (InterruptedIOException te) { // time out
			GordianClose();
		    Debug.report("COMMUNICATION",5,"connection timed out");
			// '\0' marks a lost or timed-out connection; every read loop turns it into an
			// IOException.
			return '\0';
		}
		catch (IOException ie) {// assume it's normal for readch to throw an exception...
			Debug.report("COMMUNICATION",9,"readNextChar " + ie);
			return '\0';
		}

		// Only newline, tab, backspace and printable ASCII are returned. CR, NUL and every other
		// byte are consumed and the loop reads on. Because a NUL from the server is never
		// returned, '\0' can serve callers as the loss signal.
		if ((c == '\n') || (c == '\t') || (c == '\b') || ((c >= ' ') && (c < 127))) // do these characters
			gotNext = true;
		else if (c == '\377')
			{// Telnet IAC
        	Debug.report("COMMUNICATION",9,"Telnet IAC!");
    		try {
    			cmd = (char) (readNextChar() & 0xFF);
    			// Commands below SB take no option byte, and IAC IAC is a data byte.
    			if (cmd < '\372' || cmd == '\377') continue;
    			opt = (char) (readNextChar() & 0xFF);
    		}
    		catch (IOException ie){// assume it's normal for readch to throw an exception...
    			Debug.report("COMMUNICATION",9,"readNextChar " + ie);
    			return '\0';
    		}
        	switch(opt)
        	{
        		case 1:  // echo
        		case 3:  // suppress GO AHEAD
        			break;
        		case 24:  // send terminal type
        			if (cmd == '\375')             // do
        			{
        				transmitch('\377');     // iac
        				transmitch('\373');     // will
        				transmitch('\30');     // terminal type
        				// and now send terminal type
        				transmitch('\377');     // iac
        				transmitch('\372');     // subnegotiation
        				transmitch('\30');     // terminal type
        				transmitch('\0');      // is
        				transmit(TERM_TYPE);	// we'll be dumb
        				transmitch('\377');     // iac
        				transmitch('\360');     // Subnegotiation end
        			}
                    else
                    if (cmd == '\372')
                    {   // receiving terminal type
                    	// must sync up with subnegotiation end character
                    	while (cmd != '\360') {
                    		try{
                    			cmd = (char) (readNextChar() & 0xFF);
                    		}
                    		catch (IOException ie){// assume it's normal for readch to throw an exception...
                    			Debug.report("COMMUNICATION",9,"readNextChar " + ie);
                    			return '\0';
                    		}
                    	}
                    }

                    break;
        		default:
        			if (cmd == '\375')        // do
        			{
        				transmitch('\377');    // iac
        				transmitch('\374');    // won't
        				transmitch(opt);
        			}
        			break;
        	}; // switch
        	
      }
   }

   return c;
}

public synchronized boolean reconnect (boolean demoMode) {
	if (authLevel != 0) {
		authenticate(0, false);
	} 
	Debug.report("AUTHENTICATION",8,"Authenticate from 0 to " + 1);
	// In demo mode the level is set to access without opening a connection.
	if (demoMode) {
  		authLevel = 1;
  		return true;
  	} 
    // Clearing the version makes show version run again, so the family is checked again. The
    // hardware address is kept.
    serverSoftwareVersion = null;
	return GordianConnect(true);
	
}

/**
 * Method sendCommand
 * Sends a command, terminated by a carriage return, to the server.
 * <P>
 * If wantResult is set, waits for the prompt and returns the output
 * between the echoed command and the prompt; otherwise returns null.
 * If the server reports that privileges are missing, authentication
 * is raised and the command is sent again.
 *
 */

public final synchronized String sendCommand(String command, boolean wantResult) throws InDemoModeException, IOException
{
String res;
String finalres;
String errorString = "%Error: ";
String privLostString = "This port is not privileged for that";
String privLostString2 = "Insufficient privileges";
String oldSNMPErrorString = "No SNMP community names have been configured.";
String command_return;

	// Only one trailing CR or LF is removed; "x\r\n" keeps its '\r'.
	if(command.endsWith("\r") || command.endsWith("\n"))
		command = command.substring(0,command.length()-1);

    Debug.report("COMMUNICATION",5,"** sendCommand: [" + command + "]");
	// A cached reply is returned before any connection check. It is used only for the exact
	// command text left after the trailing CR or LF is removed.
	if (wantResult && caching && (lastCommand != null)
		&& (lastCommand.equals(command))) {
		Debug.report("COMMUNICATION",6,"using cached result.");
		return lastResult;
	}
	
	command_return = command + '\r';

	// Sending at level 0 first connects at access level; null is returned if that fails.
	if ( authLevel == 0 ) {
	    authenticate(1,false);
	    if (authLevel == 0){ 
		  Debug.report("COMMUNICATION",6,"failed to authenticate");
		  return null;
	    }
    }
    while (true) {
		write(command_return);

		// Without wantResult, the reply and prompt are left unread in the input for a later read
		// to consume.
		if (!wantResult) return null;
		// The prompt to wait for is picked by level: normalPrompt[0] at access level 1,
		// normalPrompt[1] at privileged level 2.
		res = WaitForString(normalPrompt[authLevel - 1]);
		
		if (res == null) {
			Debug.report("COMMUNICATION",9,"Disconnected. Command = " + command);
			return "";
		}
		try {
			// start skips the echoed command plus one more character, and end drops the trailing
			// prompt. Since readch never returns '\r', the extra character is whatever follows the
			// echo. With "show users\r" (11 chars) and prompt "\nLocal> " (8 chars), a 40-char
			// reply yields characters 11 to 31.
			int start = command_return.length();
			int end = res.length() - normalPrompt[authLevel - 1].length();
			
			if (start >= end) 
				finalres = "";
			else 
				finalres = res.substring(start, end);
		}
		catch (StringIndexOutOfBoundsException e) {
			Debug.report("sending (" + command_return.length() + "): |" + command_return + "|");
			Debug.report("result  (" + res.length() + "): |" + res + "|");
			Debug.report("prompt   (" + normalPrompt[authLevel - 1].length() + "): |" + normalPrompt[authLevel - 1] + "|");
			throw (e);
		}
		int i;
		if ((i = finalres.indexOf(errorString)) >= 0) { // %Error: ...
			Debug.report("COMMUNICATION",5,"*** " + finalres + " from " +
				                       "command " + command_return );
			// if privilege was lost, raise authentication and try again...
			if ((finalres.indexOf(privLostString) >= 0)
				|| (finalres.indexOf(privLostString2) >= 0)) {
				// increaseAuthentication(1) marks the level as access and then asks for at least
				// privileged, so the same command is sent again at level 2. If that fails, the
				// error text is returned as the result.
				if (increaseAuthentication(1)) {
					continue;
				} else {
					break;
				}
			} else if (finalres.indexOf(oldSNMPErrorString) >= 0) {
				// Rewritten so the returned text no longer contains "%Error: ".
				finalres = "%Info: " + oldSNMPErrorString;
				break;
			} else {
				break;
			}
		
		} else {// %Error: was not found...
			// it's a real result
			break;
		}
    } //while
	
	if (caching) {
		lastCommand = command;
		lastResult = finalres;
	}
	
	return finalres;
}

/**
 * Method setCaching
 * 
 * when turned caching on, commands which want output are cached.
 * subsequent commands which match the cache command and want 
 * output are given the cached answer.
 *
 */

public void setCaching( boolean val){
  Debug.report("COMMUNICATION",9,"caching = " + val);
  // Turning caching off keeps the last command and reply, so they can be served again once caching
  // is back on.
  caching = val;
}

/*
 * Transmits each character of the string.
 */
 
private void transmit(String str) {
	for(int i=0; i<str.length();i++) { 
		 transmitch(str.charAt(i));
	}
}

/*
 * Given a character, makes the appropriate change for transmission.
 */
private void transmitch(char c) {
	// A newline goes out as CR LF. Every character is flushed, and write errors are ignored.
	if (c == '\n') {
		transmitch('\r');
	}
	try {
		telnetOutput.write(c);
		telnetOutput.flush();
	} catch (IOException ioe) {
	}
}

/*
 * Writes a string to the output stream.
 * Callers are expected to wait for the prompt afterwards, so that it does
 * not stay in the input stream.
 */

private void write(String command) {
	// Writing at level 0 throws InsufficientAuthError.
	if (authLevel == 0) {
        throw new InsufficientAuthError("write");
    }
		dataTelnetOut.print(command);
		// Log "set" commands if we are logging.
 		if (Script.testFile != null) {
			String temp = command.toUpperCase();
 			// Only commands starting with SET, DEF or CHANGE are logged, in their original case;
 			// set priv commands never are.
 			if (!temp.startsWith("SET PRIV") &&
 				(temp.startsWith("SET") || temp.startsWith("DEF")
 				 || temp.startsWith("CHANGE")))
 			{
 				temp = command + "\n";
 				byte buf[] = temp.getBytes();
 				try {
 					Script.testFile.write(buf);
 				} catch (IOException e) {
					Debug.report("COMMUNICATION",9,"write log " + e);
 				}
 			}
 		}
}

} // class Connection
