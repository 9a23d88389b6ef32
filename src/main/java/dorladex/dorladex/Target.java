package dorladex.dorladex;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

// a target that we connect to and send commands.
public abstract class Target {
    /**
     * A null ps means commands are not recorded to a script.
     */
    String name = null;
    PrintStream ps = null;
    /**
     * Starts true. isConnected only reports this flag, which changes only through setConnected.
     */
    boolean connected = true;

    /**
     * Send a command to this target.
     *
     * @param cmd the command to send
     * @param scriptRecord should the command be recorded to the
     * script output stream?
     */
    public abstract String sendCommand(String cmd, boolean scriptRecord)
        throws InDemoModeException, IOException;
    
    /**
     * True if we are connected to this target.
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * Set whether we are connected to this target.
     */
    public void setConnected(boolean c) {
        connected = c;
    }

    /**
     * If there is a low-level break, re-connect to this target.
     *
     * @param verbose should the login dialog be put up if there is
     * trouble?
     * @return true if we were the connection was broken previously,
     * but is now fine.
     */
    public abstract boolean reconnect(boolean verbose);

    /**
     * set the script output stream.  null to remove.
     */
    public void setCmdFilePS(PrintStream ps) {
        // Passing null stops recording; getCmdFilePS then returns null.
        this.ps = ps;
    }

    /**
     * get the script output stream
     */
    public PrintStream getCmdFilePS() {
        return ps;
    }
    
    /**
     * If we are about to send a set of commands that will cause the
     * server to change state in some way, then we should cache what
     * the authentication information is.
     *
     * @param mayModify should this be cached in order to allow
     * future modifications to produce a good state?
     */
    public abstract void setCaching(boolean mayModify);

    /**
     * Get connect authentication information
     */
    public abstract Vector getAuthInfo(boolean forServer);

    /**
     * Attempt to initiate the authentication protcol.
     *
     * @param action The options are target-specific
     * @param allowShared enables multiple proxy connections to an
     * authenticated connection.
     */
    public abstract boolean authenticate(int action, boolean allowShared);
    

    /**
     * The hardware address that can be used to uniquely identify this
     * host.
     */
    public abstract String getHardwareAddress();
    
    /**
     * An IP address for this server
     */
    public abstract String getServerIPAddress();

    /**
     * The software version of the server
     */
    public abstract String getServerSoftwareVersion();

    /**
     * Get's a descriptive name for this server.
     */
    public abstract String getServerName();

    /**
     * Set Connection Name.
     */
    public void setConnectionName(String s) {
        name = s;
    }

    /**
     * Get Connection name.
     */
    public String getConnectionName() {
        return name;
    }
}
