package dorladex.dorladex;

import java.io.IOException;
import java.util.Vector;

/*
  Target implementation that uses an underlying Connection to which
  operation propagate.
 */
public class GordianSingleTarget extends GordianTarget {

    // Underlying connection to pass through
    private Connection connection;

    /**
      * Create a Target from the Connection.
     */
    public GordianSingleTarget(Connection connection) {
        // Every method below delegates to connection, so it must be set before the Target is used.
        this.connection = connection;
    }

    /**
      * Gets the highest privileged user on the server. Use when a script may be talking to
      * more than one server.
      * <p>Expected usage is by Script objects
      * as they create the prompt to tell the user what the current privileged user
      * is on the server they are connected to. The return may be null.
      */
    public String GetPrivilegedUser()
      throws InDemoModeException, IOException {

        // Exceptions from the connection pass through unchanged.
        return  connection.GetPrivilegedUser();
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
    public String GetTokenAfterToken(String command, String searchTerm, int num, String delims)
      throws InDemoModeException, IOException {

        return  connection.GetTokenAfterToken(command, searchTerm, num, delims);
    }

    /**
      * Just like the other singular version, but does a vector of these two arrays instead.
      */
    public String[] GetTokenAfterTokens(String command, String[] searchTerm, int[] num, String delims)
      throws InDemoModeException, IOException {

        return  connection.GetTokenAfterTokens(command, searchTerm, num, delims);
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
    public Vector GetTokenListAfterToken(String command, String searchTerm, int num, String delims)
      throws InDemoModeException, IOException {

        return  connection.GetTokenListAfterToken(command, searchTerm, num, delims);
    }

    /**
      * Run the command and store the results into an array. The purpose is to simplify
      * things when expecting many returns relative to their order in the response.
      * It starts at the given line number and reads for the specified number of lines.
      * The location num array denotes the nth token of every line to put into the locations
      * of the string array to be returned. A location of '0' would mean that it is
      * looking for the last token on the line and putting that value as the first item
      * in the stringarray.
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
    public String[] GetTokensEachLine(String command, int firstLine, int[] num, String delims, boolean constPerLine)
      throws InDemoModeException, IOException {

        return  connection.GetTokensEachLine(command, firstLine, num, delims, constPerLine);
    }

    /**
      * Sets the level of authentication for the Target class to the required setting
      * for the Script that the Script requests. The setting passed in shall be one
      * of the LEVEL_ settings
      */
    public boolean authenticate(int newLevel, boolean demoMode) {

        // The result is whatever the connection reports; this class keeps no level of its own.
        return connection.authenticate(newLevel, demoMode);
    }

    /**
      * Returns the authentication information in a vector that the Script can use
      * to give the user a chance to change the information. By doing so, the Script
      * MUST then call authenticate again or change it if necessary. The return is
      * a Vector containing two Strings, the first being the login password and the
      * second being the privileged password. In demo mode placeholder values are
      * returned.
     */
    public Vector getAuthInfo(boolean demoMode) {

        // Order matters: the login password comes first and the privileged password second.
        // GordianMultiTarget.getAuthInfo reads elements 0 and 1 in that order.
        Vector v = new Vector(2);
        // Demo mode never touches the connection and returns fixed placeholder values.
        if(demoMode) {
            v.addElement("foo");
            v.addElement("bar");
            return v;
        }
        v.addElement(connection.getLoginPassword());
        v.addElement(connection.getPrivPassword());
        return v;
    }

    /**
      * Returns the underlying connection.
      */
    public Connection getConnection() {
        return connection;
    }

    public String getHardwareAddress() {
        return connection.getHardwareAddress();
    }

    /**
      * Pass through to the underlying connection.
      */
    public String getNextLine(boolean wait)
            throws IOException {
      return connection.getNextLine(wait);
    }

    /**
      * Pass through to the underlying connection.
      */
    public String getProductID() {
      return connection.getProductID();
    }

    public String getServerIPAddress() {
        return connection.getServerIPAddress();
    }

    public String getServerName() {
        return connection.getServerName();
    }

    public String getServerSoftwareVersion() {
        return connection.getServerSoftwareVersion();
    }

    /**
      * Tries to reconnect to the server once a SocketException or
      * UnknownHostException has been thrown and a user has decided that it
      * is ok to try to reconnect.
      */
    public boolean reconnect(boolean demoMode) {
        return connection.reconnect(demoMode);
    }

    /**
      * Pass through to the underlying connection.
      */
    public String sendCommand(String command, boolean waitResult)
      throws InDemoModeException, IOException {

      return connection.sendCommand(command, waitResult);
    }

    /**
      * Tell the Target whether it should buffer its information.
     */
    public void setCaching(boolean val) {
        connection.setCaching(val);
    }

    /**
      * Replaces the underlying connection.
     */
    public void setConnection(Connection connection) {
        // Later calls go to the new connection; nothing is done to the old one here.
        this.connection = connection;
    }

}
