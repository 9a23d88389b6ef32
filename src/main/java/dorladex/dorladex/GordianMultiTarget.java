package dorladex.dorladex;

import java.io.IOException;
import java.util.Vector;

/*
  Target implementation that keeps a list of underlying Targets to which
  operation propagate.

  The primary purpose of this class is to work with Script classes that
  design to control more than one server of the same type simultaneously.
 */
public class GordianMultiTarget extends GordianTarget {

    /**
     * Separator placed between the per-Target results in the combined strings, with none after the
     * last. Two Targets returning "a" and "b" give "a\n+..+\nb"; no Targets give "".
     */
    public static String DELIMETER = "\n+..+\n";

    // The first Target added to the MultiTarget
    private Target primaryTarget;

    // A Vector of Targets that the MultiTarget manages
    private Vector targets = new Vector();

    /**
      * Creates an empty MultiTarget.
      */
    public GordianMultiTarget() {
        this(null);
    }

    /**
      * Creates a MultiTarget. If the given Target is not null, it becomes
      * the primary Target.
      */
    public GordianMultiTarget(Target target) {

        if(target != null) {
            this.primaryTarget = target;
            addTarget(target);
        }
    }

    /**
      * Not supported for multiple targets.
      */
    public String GetPrivilegedUser()
      throws InDemoModeException {
        throw new IllegalStateException("Illegal multi-target method called");
    }

    /**
      * Not supported for multiple targets.
      */
    public String GetTokenAfterToken(String command, String searchTerm, int num, String delims)
      throws InDemoModeException, IOException {
        throw new IllegalStateException("Illegal multi-target method called");
    }

    /**
      * Not supported for multiple targets.
      */
    public String[] GetTokenAfterTokens(String command, String[] searchTerm, int[] num, String delims)
      throws InDemoModeException, IOException {
        throw new IllegalStateException("Illegal multi-target method called");
    }

    /**
      * Not supported for multiple targets.
     */
    public Vector GetTokenListAfterToken(String command, String searchTerm, int num, String delims)
      throws InDemoModeException, IOException {
        throw new IllegalStateException("Illegal multi-target method called");
    }

    /**
      * Not supported for multiple targets.
     */
    public String[] GetTokensEachLine(String command, int firstLine, int[] num, String delims, boolean constPerLine)
      throws InDemoModeException, IOException {
        throw new IllegalStateException("Illegal multi-target method called");
    }

    /**
      * Adds a Target to the MultiTarget. The first Target added becomes
      * the primary Target.
     */
    public void addTarget(Target t) {

        // The first add fixes the primary Target; later adds never replace it.
        if(targets.size() == 0)
            primaryTarget = t;
        targets.addElement(t);
    }

    /**
      * Sets the level of authentication on every Target. Returns false if
      * any of them failed.
      */
    public boolean authenticate(int newLevel, boolean demoMode) {

        // Every Target is tried, even after one fails. rv keeps the first false, so the result is
        // true only when all succeed; with no Targets it is true.
        boolean rv = true;
        for(int i=0; i < targets.size(); i++) {
            Target t = (Target) targets.elementAt(i);
            boolean rc = t.authenticate(newLevel, demoMode);
            if(rv)
                rv = rc;
        }
        return rv;
    }


    /**
      * Returns the authentication information of all Targets in one Vector:
      * for each Target, its login password followed by its privileged password.
     */
    public Vector getAuthInfo(boolean demoMode) {

        // The result holds two entries per Target, in add order: index 2i is Target i's login
        // password and 2i+1 its privileged password. Each Target's Vector must hold at least two
        // elements.
        Vector rv = new Vector(targets.size() * 2);

        for(int i=0; i < targets.size(); i++) {
            Target t = (Target) targets.elementAt(i);
            Vector v = t.getAuthInfo(demoMode);
            rv.addElement(v.elementAt(0));
            rv.addElement(v.elementAt(1));
        }
        return rv;
    }


    public String getHardwareAddress() {

        StringBuffer rv = new StringBuffer();
        int sz = targets.size();
        for(int i=0; i < sz; i++) {
            Target t = (Target) targets.elementAt(i);
            rv.append(t.getHardwareAddress() + (i != sz - 1 ? DELIMETER : ""));
        }
        return rv.toString();
    }

    public String getNextLine(boolean wait)
            throws IOException {
        throw new IOException("Illegal multi-target method called");
    }

    public String getProductID() {
        throw new IllegalStateException("Illegal multi-target method called");
    }

    public String getServerIPAddress() {

        StringBuffer rv = new StringBuffer();
        int sz = targets.size();
        for(int i=0; i < sz; i++) {
            Target t = (Target) targets.elementAt(i);
            rv.append(t.getServerIPAddress() + (i != sz - 1 ? DELIMETER : ""));
        }
        return rv.toString();
    }

    public String getServerName() {

        StringBuffer rv = new StringBuffer();
        int sz = targets.size();
        for(int i=0; i < sz; i++) {
            Target t = (Target) targets.elementAt(i);
            rv.append(t.getServerName() + (i != sz - 1 ? DELIMETER : ""));
        }
        return rv.toString();
    }

    public String getServerSoftwareVersion() {

        StringBuffer rv = new StringBuffer();
        int sz = targets.size();
        for(int i=0; i < sz; i++) {
            Target t = (Target) targets.elementAt(i);
            rv.append(t.getServerSoftwareVersion()+ (i != sz -1 ? DELIMETER : ""));
        }
        return rv.toString();
    }

    /**
      * Returns the primary Target, or null if no Target has been added yet.
     */
    public Target getTarget() {
        return primaryTarget;
    }

    /*
      Returns the Target at the given index.
     */
    public Target getTarget(int index) {

        // An index past the end gives null; a negative index throws from Vector.elementAt.
        if(index < targets.size())
            return (Target) targets.elementAt(index);
        else
            return null;
    }

    /**
      * Tries to reconnect every Target. Returns false if any of them failed.
      */
    public boolean reconnect(boolean demoMode) {
        // Same rule as authenticate: all Targets are tried and any failure makes the result false.
        boolean rv = true;
        for(int i=0; i < targets.size(); i++) {
            Target t = (Target) targets.elementAt(i);
            boolean rc = t.reconnect(demoMode);
            if(rv)
                rv = rc;
        }
        return rv;
    }

    /**
      * Sends the command to each server that's controlled by this class.
      */
    public String sendCommand(String command, boolean waitResult)
      throws InDemoModeException, IOException {

        StringBuffer rv = new StringBuffer();
        int sz = targets.size();
        // The command goes to each Target in turn, in add order. If one throws, later Targets do
        // not get the command and the partial result is discarded.
        for(int i=0; i < sz; i++) {
            Target t = (Target) targets.elementAt(i);
            rv.append(  t.sendCommand(command, waitResult) + (i != sz - 1 ? DELIMETER : ""));
        }
        return rv.toString();
    }

    /*
      Tell each Target whether it should buffer information.
     */
    public void setCaching(boolean val) {

        for(int i=0; i < targets.size(); i++) {
            Target t = (Target) targets.elementAt(i);
            t.setCaching(val);
        }
    }

    /**
      * Adds the given Target to the MultiTarget.
     */
    public void setTarget(Target target) {
        // Appends rather than replaces, so this changes the primary Target only when the list is
        // empty.
        addTarget(target);
    }

    public int size() {

        if(targets == null)
            return -1;
        else
            return targets.size();
    }
}
