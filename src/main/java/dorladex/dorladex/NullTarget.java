/*
 * A Target that starts disconnected and answers each method it overrides by throwing
 * IllegalArgumentException, so it carries no server data.
 */
package dorladex.dorladex;

import java.util.Vector;

public class NullTarget
    extends Target
{
    public NullTarget() {
        super();
        // The connected flag is the only state this class sets.
        setConnected(false);
    }

    public boolean authenticate(int newLevel, boolean loggingoff) {
        // Throws for every level, including a logoff, so no authentication takes place.
        throw new IllegalArgumentException();
    }

    public Vector getAuthInfo(boolean loggingoff) {
        throw new IllegalArgumentException();
    }

    public String getHardwareAddress() {
        throw new IllegalArgumentException();
    }

    public String getServerIPAddress() {
        throw new IllegalArgumentException();
    }

    public String getServerName() {
        throw new IllegalArgumentException();
    }

    public String getServerSoftwareVersion() {
        throw new IllegalArgumentException();
    }

    public boolean reconnect(boolean loggingoff) {
        throw new IllegalArgumentException();
    }

    /**
     * The declared InDemoModeException is never raised here, because the unchecked exception is
     * thrown for every command.
     */
    public String sendCommand(String command,
                              boolean isComposite) throws
                                  InDemoModeException {
        throw new IllegalArgumentException();
    }

    public void setCaching(boolean val) {
        throw new IllegalArgumentException();
    }
}
