package dorladex.dorladex;

/**
 * The brains behind the authentication - it separates
 * out the DorlaDex dialog from whatever it is the
 * customer wants to do. When we're in, the access object
 * remains in place, and simply invokes a method to
 * send a command. This method returns when the command
 * is complete.
 */

public abstract class Authentication {
    /**
     * These are the access levels passed to authenticate().
     */
    public final static int NONE = 0;
    public final static int ACCESS = 1;
    public final static int PRIV = 2;
    /**
     * Internal levels are counted from 100, apart from the public levels 0 to 2.
     */
    protected final static int INTERNAL_LEVELS_BASE = 100;
    protected java.awt.Frame window;
    protected Script script;

    public abstract boolean authenticate(Target target,
					 int accessLevel);

    protected abstract int[] getActionKeyList();
    /**
     * The default returns null, meaning no extra information.
     */
    public java.util.Vector getAuthInfo(Target target){
	return null;
    }
    public abstract String getHardwareAddress(Target target);
    public abstract String getProductName(Target target);
    public abstract String getServerIPAddress(Target target);
    public abstract String getServerName(Target target);
    public abstract String getServerSoftwareVersion(Target target);
    protected abstract void gotActionKey(int key);
    public abstract boolean inDemoMode();
    /**
     * This only stores references. Subclasses implement the other init, which also connects and
     * returns the Target.
     */
    protected void init(Script script, java.awt.Frame window) {
	this.script = script;
	this.window = window;
    }
    protected abstract Target init(Script script,
				   String hostname,
				   String sendPort,
				   java.awt.Frame window,
				   java.util.Vector addrs,
				   java.util.Vector targets);
    public abstract boolean reconnect(Target target);
    /**
     * Authentication events are forwarded unchanged to the script.
     */
    protected void sendAuthEventToScript(Target target, AuthEvent e) {
	script.authEvent(target, e);
    }
    public abstract String sendCommand(Target target, String command, boolean interpret) throws InDemoModeException, java.io.IOException;
    /**
     * The default does nothing.
     */
    public void setCaching(Target target, boolean b){}
}
