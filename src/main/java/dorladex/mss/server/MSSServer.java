/*
 * Describes one MSS server to the rest of the tree. It creates MSSRootCN as the root and answers
 * feature questions that the category and factory nodes ask while building, parsing and sending.
 * Product checks compare the id with fixed strings, and version checks call
 * Script.lantronixVersionCompare against a minimum. The speed lists are static arrays that are
 * returned directly, so every caller gets the same array.
 */
package dorladex.mss.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;

public class MSSServer extends GordianServer {

  /**
   * Each list is in ascending order, and its last entry is the highest speed allowed.
   */
  static private String speedList_115200[] = {"300","600","1200","2400","4800","9600","19200","38400","57600","115200"};
  static private String speedList_230400[] = {"300","600","1200","2400","4800","9600","19200","38400","57600","115200","230400"};
  static private String speedList_38400[] = {"300","600","1200","2400","4800","9600","19200","38400"};

  protected ParentNode
  createRootNode(Script script,Server server)
  {
    return(new MSSRootCN(script,server));
  }
  
  /*
   *  Return the number of the last port for all sw versions
   */
  public int getEndingPortNumber()
  {
  	String prodID = getProductID();
	return getEndingPortNumber(prodID);
  }
  /*
   *  Static form, so the last port number can be looked up from a product id alone
   */		
  public static int getEndingPortNumber(String prodID)
  {
      // Only "10d" gives 4 ports, and every other id gives 1; InactivityDN uses this to pick its
      // command form.
      int last_port_number = 1;

	if (prodID.equals("10d")) last_port_number = 4;

    return last_port_number;

  }

  /*
   *  Return the number of the first port for all sw versions
   */
  public int getStartingPortNumber()
  {
	return 1;
  }

  public static int getStartingPortNumber(String pid)
  {
  	return 1;	//return the first serial port number for the indicated product
  }
  
  public boolean has485SerialPort() {
    boolean rv;
    String pid = getProductID();

    rv = pid.equals("5d") || pid.equals("5h");
    Debug.report("MSSServer.has485SerialPort() ==> " + rv);
    return(rv);
  }

  public boolean has80211() {
    boolean rv;
    String pid = getProductID();

    rv = pid.equals("5h");
    Debug.report("MSSServer.has80211() ==> " + rv);
    return(rv);
  }

  public boolean hasAdvIPSec() {
    String pid = getProductID();

    if (pid.equals("10d")) return(true);
    return(false);
  }

  public boolean hasBootGateway() {
    String ver = getServerSoftwareVersion();

    // True for versions at or after "B3.5/501".
    return(Script.lantronixVersionCompare(ver,"B3.5/501") >= 0);
  }

  public boolean hasDHCP() {
    String ver = getServerSoftwareVersion();

    return(Script.lantronixVersionCompare(ver,"B3.5/501") >= 0);
  }

  public boolean hasLAT() {
    String pid = getProductID();

    return(!pid.equals("5g"));
  }

  public boolean hasNETWARE() {
    String pid = getProductID();

    return(!pid.equals("5g"));
  }

  public boolean hasRS485Commands() {
    boolean rv;
    String pid = getProductID();

    rv = pid.equals("5h");
    Debug.report("MSSServer.has485Commands() ==> " + rv);
    return(rv);
  }

  public boolean localToServer(boolean simulate) {
    boolean res;
    // Forces permanent mode for this send, then restores the caller's setting.
    boolean savePerm = permanent;
    permanent = true;
    res = super.localToServer(simulate);
    permanent = savePerm;
    return(res);
  }

  public static String
  minVersionForSNMPSetCommunity() {
    return("V3.5/3");
  }

  public String[] serialSpeedList() {
    String pid = getProductID();

    // "5f", "5h" and "10d" go up to 230400, "5g" only to 38400, and every other id to 115200.
    if (pid.equals("5f"))
      return(MSSServer.speedList_230400);
    else if (pid.equals("5h"))
      return(MSSServer.speedList_230400);
    else if (pid.equals("5g"))
      return(MSSServer.speedList_38400);
    else if (pid.equals("10d"))
      return(MSSServer.speedList_230400);
    return(MSSServer.speedList_115200);
  }

  public boolean showsLearnedGateways() {
    String ver = getServerSoftwareVersion();

    return(Script.lantronixVersionCompare(ver,"B3.5/403") >= 0);
  }

  public boolean supportsPortName() {
    String ver = getServerSoftwareVersion();

    return(Script.lantronixVersionCompare(ver,"V3.5/3") >= 0);
  }

  public boolean supportsSNMPSetCommunity() {
    String ver = getServerSoftwareVersion();

    // Uses the same threshold as minVersionForSNMPSetCommunity; MSSRootCN adds the SNMP category
    // only when this returns true.
    return(Script.lantronixVersionCompare(ver,MSSServer.minVersionForSNMPSetCommunity())
            >= 0);
  }

  public boolean supportsServerGroupNone() {
    String ver = getServerSoftwareVersion();

    return(Script.lantronixVersionCompare(ver,"B3.5/403") >= 0);
  }
}
