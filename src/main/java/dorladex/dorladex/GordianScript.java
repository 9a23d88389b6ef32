package dorladex.dorladex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
  * A script abstraction that is capable of communication with
  * a Gordian product. This script contains functions which can do common
  * operations on a device.
  */
public abstract class GordianScript extends Script {

    // MIPS
    protected static final short  MIPS_MAGIC    = 0x6201;

    // Hewlett Packard (68000)
    protected static final short  M68K_MAGIC    = 0x0150;

    // National Semiconductor 32000
    protected static final short  N32K_MAGIC    = 0x5401;

    // Acorn Risc (ARM) Machine
    protected static final short  ARM_MAGIC     = 0x0A00;

    /**
     * A field to store any bytes that were fetched during
     * firmware reload.  The purpose being that a check for the
     * magic number of the firmware is performed before saving
     * the file.
     */
    protected byte[] firmwareBytes = null;

    /**
     * When not -1, this overrides the requested operation; startup sets it to 4 to force the
     * firmware reload. Nothing in this class sets it back.
     */
    private int newOperation = -1;

    /**
    * Gets the highest privileged user on the server. Use when a script may be talking to
    * more than one server.
    * <p>Expected usage is by Script objects
    * as they create the prompt to tell the user what the current privileged user
    * is on the server they are connected to. The return may be null.
    */
    public String GetPrivilegedUser(Target target) throws InDemoModeException {

        String res = null;
        try {
            res = ((GordianTelnet) getAuth()).GetPrivilegedUser(target);
        }
        catch(IOException e) {
            // Each wrapper of this kind calls itself again whenever handleIOException returns
            // true, until the call succeeds or the handler declines. On decline, the IOException
            // is swallowed and null is returned.
            if (handleIOException(target))
              res = GetPrivilegedUser(target);
        }

        return res;
    }

    /**
      * Sends the given string to the server and profiles the response for the nth token, 'num' lines
      * after the string 'searchTerm' is found. Returns null if the 'searchTerm' is
      * not found or if the token does not exist. The forth argument, 'delims', must contain all
      * characters to be considered delimeters.
      * <p>In demo mode, this command returns specific weird strings to signal the Script that it
      * can play with the result in whatever way necessary to succesfully parse the response that
      * would have otherwise been received. DO NOT ASSUME THE RETURN WILL BE A SINGLE TOKEN! The
      * Script must interperet the return properly or unpredictable results will occur.
      */
    public String GetTokenAfterToken(Target target, String command, String searchTerm, int num, String delims)
            throws InDemoModeException {

        String res = null;
        try {
            res = ((GordianTelnet) getAuth()).GetTokenAfterToken(target, command, searchTerm, num, delims);
        }
        catch(IOException e) {
            if (handleIOException(target))
              res = GetTokenAfterToken(target, command, searchTerm, num, delims);
        }
        return res;
    }

    /**
      * Just like the other version, but does a vector of these two arrays instead.
      */
    public String[] GetTokenAfterTokens(Target target, String command, String[] searchTerm, int[] num, String delims)
      throws InDemoModeException {

        String[] res = null;
        try {
            res = ((GordianTelnet) getAuth()).GetTokenAfterTokens(target, command, searchTerm, num, delims);
        }
        catch(IOException e) {
            if (handleIOException(target))
              res = GetTokenAfterTokens(target, command, searchTerm, num, delims);
        }
        return res;
    }

    /**
      * Sends the given string to the server and profiles the response for the nth token, 'num' lines
      * after the string 'searchTerm' is found. Returns null if the 'searchTerm' is
      * not found or if the token does not exist. The forth argument, 'delims', must contain all
      * characters to be considered delimeters.
      * <p>In demo mode, this command returns specific weird strings to signal the Script that it
      * can play with the result in whatever way necessary to succesfully parse the response that
      * would have otherwise been received. DO NOT ASSUME THE RESULTS WILL NOT BE NULL! The
      * Script must interpret the return properly or unpredictable results will occur.
      * It will return all of the tokens after the searchTerm and return them all. If no 'num'
      * number is found, it just returns that many extra tokens. The 'num' variable basically
      * removes the leading tokens from the return vector.
     */
    public Vector GetTokenListAfterToken(Target target, String command, String searchTerm, int num, String delims)
            throws InDemoModeException {

        Vector res = null;
        try {
            res = ((GordianTelnet) getAuth()).GetTokenListAfterToken(target, command, searchTerm, num, delims);
        }
        catch(IOException e) {
            if (handleIOException(target))
              res = GetTokenListAfterToken(target, command, searchTerm, num, delims);
        }
        return res;
    }

    /**
      * Same as the six-argument version with constPerLine set to false.
     */
    public String[] GetTokensEachLine(Target target, String command, int firstLine, int[] num, String delims)
      throws InDemoModeException {

        String[] res = null;
        try {
            res = ((GordianTelnet) getAuth()).GetTokensEachLine(target, command, firstLine, num, delims, false);
        }
        catch(IOException e) {
            if (handleIOException(target))
              res = GetTokensEachLine(target, command, firstLine, num, delims);
        }
        return res;
    }

    /**
      * Run the command and store the results into an array. The purpose is to simplify
      * things when expecting many returns relative to their order in the response.
      * It starts at the given line number and reads for the specified number of lines.
      * The location num array denotes the nth token of every line to put into the locations
      * of the string array to be returned. A location of '0' would mean that it is
      * looking for the last token on the line and putting that value as the first item
      * in the stringarray.
      *
      * @param command The command to send
      * @param firstLine The line number to start reading
      * @param num An array telling which tokens on the lines indicated to place in the
      * string array (starts at 0, returns a string array)
      * @param delims The delimeters by which to create tokens. Anything not found in this
      * token will be used to divide tokens.
      * @param constPerLine A constant number of tokens per line? If true, will only grab
      * the last 'num' tokens from each array
      * @return String[] The array containing all returns
      * @return null If the lines to process is 0, return value is 0 or invalid
      * parameters are passed in
     */
    public String[] GetTokensEachLine(Target target, String command, int firstLine, int[] num, String delims, boolean constPerLine)
      throws InDemoModeException {

        String[] res = null;
        try {
            res = ((GordianTelnet) getAuth()).GetTokensEachLine(target, command, firstLine, num, delims, constPerLine);
        }
        catch(IOException e) {
            if (handleIOException(target))
              res = GetTokensEachLine(target, command, firstLine, num, delims, constPerLine);
        }
        return res;
    }

    /**
      * Returns the authenticator cast to GordianTelnet.
      */
    public GordianTelnet auth() {
        return (GordianTelnet) getAuth();
    }


    protected void authEvent(Target target, AuthEvent evt) {

        // evt must be a ResultMessageEvent or the cast throws. Only unhandled error messages are
        // posted, and each one is marked handled so it is not posted twice. With no main server,
        // nothing is posted or marked.
        Enumeration enumeration = ((ResultMessageEvent)evt).messages();
        while (enumeration.hasMoreElements()) {
            ResultMessage msg = (ResultMessage) enumeration.nextElement();
            if (msg.error && !msg.handled && getMainServer() != null) {
                getMainServer().postInfoMessageToStatus(getStatusLinePrefix(target) + msg.command + " ==> " + msg.result);
                msg.handled = true;
            }
        }

    }

    protected boolean checkMagicOfSysFile (InputStream stream, short want_magic) {
        // A fresh 514-byte buffer on every call; the magic number sits in its last two bytes, at
        // offsets 512 and 513.
        firmwareBytes = new byte[514];

        try {
            DataInputStream in = new DataInputStream(stream);
            // The stream is left past these bytes, so they have to be taken from
            // getFirmwareFilesBytes when the file is saved. A stream shorter than 514 bytes throws
            // EOFException, which ends in false.
            in.readFully(firmwareBytes);
            // High byte first: bytes 0x62 and 0x01 give 0x62*256 + 0x01 = 0x6201, which equals
            // MIPS_MAGIC.
            short magic = (short)(firmwareBytes[512]*256 + firmwareBytes[513]);
            Debug.report("file_magic = " + magic + " ==? " + want_magic);
            return magic == want_magic;
        }
        catch (IOException e) { Debug.printStackTrace(e); }
        return false;
    }

    /**
     * Create a connection to the server at <b>server</b> on the port <b>port</b>.<p>
     * @param loginPwd login password to the server
     * @param privPwd privileged password to the server
     */
    public Target createConnection(String server, int port, String loginPwd, String privPwd) {
      return ((GordianTelnet)getAuth()).createConnection(server, port, loginPwd, privPwd);
    }

    /**
     * Same as createConnection(String server, int port, String loginPwd, String privPwd) but
     * the default port is used.
     */
    public Target createConnection(String server, String loginPwd, String privPwd) {
      return ((GordianTelnet)getAuth()).createConnection(server, loginPwd, privPwd);
    }

    /**
     * We bring up the dialog presented to the user when creating missing connections in the squares.
     * @return the created Target
     * @param defName default name to use for data entries (e.g. IP address)
     * @param prompt to provide on top of dialog
     */
    public Target createMissingConnection(String defName, String prompt) {
        String[] prompts = {
            "Enter server name:", "Enter login password:",
            "Enter privileged password:"
        };
        TypeSpec typeSpecs[] = {
            getDNSHostOrIPAddrType(), getLoginPasswordType(false),
            getPrivPasswordType(false)
        };
        String errorNames[] = {
            "server name", "login password", "privileged password"
        };

       Vector resp;
       EntryDialog dlg = new EntryDialog(this, getScriptWindow(),
                                         "Additional Server", prompt,
                                         prompts, typeSpecs, errorNames);
        // Prompt indexes follow the prompts array: 0 is the server name, 1 the login password, 2
        // the privileged password. The response is read back in the same order.
        dlg.setPrompt(defName, 0);
        // Default login and privileged passwords
        dlg.setPrompt("access", 1);
        dlg.setPrompt("system", 2);
        dlg.setVisible(true);
        resp = (Vector) dlg.responseVector.clone();
        dlg = null;
        return createConnection(
            (String)resp.elementAt(0),
            (String)resp.elementAt(1),
            (String)resp.elementAt(2)
        );
    }

    /**
     * Destroy connection. First unauthorize, then remove the Target from the client.
     * @param target target to destroy connection to
     */
    public void destroyConnection(Target target) {
      ((GordianTelnet)getAuth()).authenticate(target, 0);
      ((GordianTelnet)getAuth()).destroyConnection(target);
    }

    protected int forceOperation(int operation) {
        // -1 means no override is set.
        if(newOperation != -1)
            return newOperation;
        else
            return operation;
    }

    public byte[] getFirmwareFilesBytes () { return firmwareBytes; }

    public String getFirmwareSysFileName(Target target) {
      return PlatformDatabase.getSysFileNameFromPlatform(getProductID(target));
    }

    public String getFtpDirectoryName(Target target) {
      return PlatformDatabase.getFtpDirectoryNameFromPlatform(getProductID(target));
    }

    public static TypeSpec getLoginPasswordType(boolean nochange) {
      return TypeSpec.alphanumericpassword(nochange, 1, 7);
    }

    /**
     * Return the minimum version of firmware on the product that is required by the
     * Script so that it can guarentee correct functionality.
     * @return The minimum version of firmware on the product that is required by the
     * Script as a string. An example is returned that has the BNF form of
     * "XXX.XXX.XXX" where each X denotes a number integer digit.
     */
    public abstract String getMinFirmwareVersion();

    public String getNextLine(Target target, boolean wait)
    	throws InDemoModeException, IOException
    {
    	String res = null;
    	try {
    		res = ((GordianTelnet)getAuth()).getNextLine(target, wait);
    	}
    	catch (IOException e) {
    		// Unlike the token wrappers, a declined retry here rethrows the IOException instead of
    		// returning null.
    		if (super.handleIOException(target))
    			res = getNextLine(target, wait);
    		else
    			throw e;
    	}
    	return res;
    }

    public static TypeSpec getPrivPasswordType(boolean nochange) {
      return TypeSpec.alphanumericpassword(nochange, 1, 7);
    }

    public String getProductID(Target target) {
        try {
          // A NullPointerException from the lookup falls back to mapping the product name through
          // PlatformDatabase.
          return ((GordianTelnet) getAuth()).getProductID(target);
        }
        catch(NullPointerException e) {
          return PlatformDatabase.getIDFromName(getProductName(target));
        }
    }

    /**
      * What is the name of the Panel that handles the reboot of a particular
      * Script? Something like "dorladex.rebootPage".
     */
    public String getRebootPageName(Target target) {
      return "dorladex.GordianRebootPage";
    }

    public boolean okToAbortInitReloads() {
      return false;
    }

    protected boolean shutdown(boolean cantCancel) {

        // Drops authentication to level 0; shutdown never refuses.
        authenticate(null, 0);
        return true;
    }


    protected boolean startup() {

        // Level 2 authentication must succeed before the version is read; if it fails, startup
        // aborts.
        if(!authenticate(defaultTarget, 2))
            return false;


        // Check for matching versions

        String vers = getServerSoftwareVersion(defaultTarget);
        if (OEMInfo.verifyFirmwareVersion()) {
            try {
                // A negative result means the server firmware is older than
                // getMinFirmwareVersion(). A malformed version throws IllegalArgumentException,
                // which is handled below.
                if(Script.lantronixVersionCompare(
                            getServerSoftwareVersion(defaultTarget),
                            getMinFirmwareVersion()) < 0) {

                    String msg = "Your " + getProductName(defaultTarget) + " is running an unsupported version " +
                        "of firmware: " + vers + ". The minimum " +
                        "required version is " + getMinFirmwareVersion() + ".";

                    // Unattended runs only log the message and stop, with no dialog.
                    if(Script.unattended) {
                        Debug.report("\n" + msg);
                        return false;
                    }
                    else {
                        if(supportsFirmwareReloading(defaultTarget)) {

                            msg += "\n\nYou will be sent to the Firmware Reload Wizard now.";
                            // Force the firmware reload operation
                            newOperation = 4;
                        }
                    }
                    ButtonDialog.Report(getScriptWindow(), "Illegal Version", Script.wrapText(msg, 60));
                    // With old firmware, startup continues only when reloading is supported, so
                    // the user can reach the reload wizard.
                    return supportsFirmwareReloading(defaultTarget);
                }
            }
            catch(IllegalArgumentException e) {
                ButtonDialog.Report(getScriptWindow(),"Bad Version Format",
                        "Your " + getProductName(defaultTarget) + " has an illegally formatted " +
                        "version\n" +
                        "number: " + vers + ".");
                return false;
            }
        }
        return true;
    }

    /**
     * Subclasses can override this to return false, which makes old firmware abort startup instead
     * of forcing a reload.
     */
    public boolean supportsFirmwareReloading(Target target) {

        return true;
    }

}
