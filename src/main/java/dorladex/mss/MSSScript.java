/*
 * Adapts the generic script base to this serial-server family. It builds the maintenance menu tree
 * and the statistics page, and answers the base class's queries for command verbs, versions and
 * names. It reads and writes boot settings by sending CLI commands and parsing the text of "show
 * server boot". authEvent scans device replies for reboot notices, and forceReboot records the
 * default target in needRebootTargs. needToRebootScript then hands that list over and resets it.
 * The setters pick between "change server ..." and "change ..." forms according to the main
 * server's ending port number.
 */
package dorladex.mss;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import dorladex.dorladex.AuthEvent;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Maintenance;
import dorladex.dorladex.ResultMessage;
import dorladex.dorladex.ResultMessageEvent;
import dorladex.dorladex.Statistics;
import dorladex.dorladex.Target;
import dorladex.mss.server.MSSServer;

public final class MSSScript extends GordianScript
{
    /**
     * Substrings of device result text meaning a change only takes effect after a reboot;
     * authEvent matches them with indexOf, so they may appear anywhere in a longer reply.
     */
    String[] rebootInfos = { "TCP users exist - reboot to take effect",
	"Must reboot for changes to take effect" };
    /**
     * Targets awaiting a reboot. It is created lazily by forceReboot and taken and cleared by
     * needToRebootScript, so null means nothing is pending.
     */
    private Vector needRebootTargs = null;


    /**
     * Returned by getMinFirmwareVersion and also appended to otherInfo in getAuthenticationType,
     * so both report the same value.
     */
    private static final String MIN_FIRMWARE_VERSION = "V3.5/1";


    /**
     * Does nothing for this server family.
     */
    public void addPublicCommunity(Target target) throws InDemoModeException
    {
    }

    /**
     * Before the base class sees the event, each reply that is neither an error nor already
     * handled is checked for a reboot notice; a match queues a reboot and marks the message
     * handled. The cast requires the event to be a ResultMessageEvent.
     */
    protected void authEvent(Target target, AuthEvent evt)
    {
	Enumeration enumeration = ((ResultMessageEvent)evt).messages();

	while(enumeration.hasMoreElements())
	    {
		ResultMessage msg = (ResultMessage)enumeration.nextElement();

		Debug.report("Message = " + msg);

		// skip errors and messages already handled
		if (!msg.error && !msg.handled)
		    {
			// A message containing both notices calls forceReboot twice, which does no harm
			// because forceReboot skips a target already listed.
			for (int i=0; i< rebootInfos.length; i++)
		 	    if (msg.result.indexOf(rebootInfos[i]) != -1)
				{
				    // mark that we need a reboot
				    forceReboot();
				    msg.handled = true;
				}
		    }
	    }

	// Called after the loop so the base class sees the handled flags set above.
	super.authEvent(target, evt);
    }

    /**
     * Check to see if the specified target is allowing public SNMP access.
     * @return always true for this server family.
     */
    public boolean checkForPublicCommunity(Target target) throws IOException
    {
	return true;

    }


    public String clearCommand()
    {
	return null;
    }

    /**
     * The keyword arrays are passed with each page's class name and a description whose
     * <name|text> tags carry help topics. Returns null if Maintenance cannot be constructed.
     */
    protected Maintenance createMaintenance()
    {
	// MaintBootParamsPage
	String[] bootKeys = { "boot parameters", "boot", "tftp", "bootp", "rarp",
			      "loadhost", "software", "startup", "reload" };
	// MaintServerCharPage
	String[] charKeys = { "inactivity timer", "network buffer",
			      "serial delay", "rlogin", "incoming password",
			      "incoming connection", "telnet", "lat",
			      "none", "both" };
	// MaintServerMiscPage
	String[] limitKeys = { "password limit", "retransmit limit",
			       "session limit" };
	// MaintChangeNamePage
	String[] nameKeys = { "server name", "name" };
	// MaintPasswordPage
	String[] passwordKeys = { "change password", "password", "passwords" };

	// MaintPortsPage
	String[] portKeys = { "serial port", "characteristics", "baud rate",
			      "modem", "ppp", "slip", "parity",
			      "flow control", "modem control", "character size",
			      "terminal type", "verify", "incoming password",
			      "break", "telnet pad", "stop bits",
			      "port", "username", "name", "speed", "command",
			      "function", "response strings", "autobaud",
			      "authenticate", "autostart", "session limit",
			      "dsrlogout", "dtrwait", "inactivity logout",
			      "interrupt", "password", "local switch",
			      "backward switch", "forward switch",
			      "PPP detect", "SLIP detect", "signal check",
			      "verification",
			      "parallel port" };

	// MaintLATPage
	String[] latKeys = { "LAT", "DEC", "circuit timer", "groups", "group" };

	// MaintRS485Page
	String[] RS485Keys = { "RS485", "wire", "2wire", "4wire", "2 wire",
			 "4 wire", "termination", "txdrive", "tx", "tx drive" };

	// Maint80211Page
	String[] wirelessKeys = { "wireless", "802.11", "reset", "mac", "macaddress",
				  "mac address", "card", "mss", "ess id", "ess",
				  "essid", "ess", "ap", "networkmode",
				  "network mode", "network", "adhoc",
				  "infrastructure", "channel", "frequency"};

	// MaintNetwareGeneralPage
	String[] nwGeneralKeys = { "NetWare", "loadhost", "routing",
				   "encapsulation", "frame type", "internal frame",
				   "internal network", "internal routing", "IPX",
				   "IPX Frame", "Frame Type", "802.2",
				   "Ethernet_II", "Ethernet II", "SNAP",
				   "802.3"};


	// MaintTCPIPPage
	String[] ipKeys = { "TCP", "IP", "TCPIP", "TCP/IP",	"ipaddress",
			      "ip address", "subnet", "netmask", "domain",
			      "nameserver", "secondary nameserver", "gateway",
			      "secondary gateway" };

	// MaintIPSecurityPage
	String[] ipSecKeys = { "ip security", "security", "telnet", "rlogin",
			       "TCP/IP", "tcp", "rtel" };


	// MaintSNMPPage
	String[] snmpKeys = { "simple network management protocol", "snmp",
			      "manage", "community", "communities", "access" };

	Maintenance maint;

	try
	    {
	    	maint = new Maintenance(this);
	    }
	catch (Exception e)
	    {
		Debug.printStackTrace(e);
		return null;
	    }

	// The first argument is the nesting level: the level 2 entries that follow addParentParm(1,
	// ...) fall under that parent, so the order of these calls shapes the tree.
	maint.addChildParm(1, "Boot Parameters", "MaintBootParamsPage", bootKeys, "Edit the values which affect the <MaintBootParamsPageDesc|boot process>.");
	maint.addParentParm(1, "General Server");
	maint.addChildParm(2, "Characteristics", "MaintServerCharPage", charKeys, "Edit the following server parameters: "+
			   "<InactiveTimer|inactivity timer>, "+
			   "<NetworkBuffering|network buffering>, "+
			   "<SerialDelay|serial delay>, <Rlogin|rlogin>, and "+
			   "<IncomingConnect|incoming connections> including "+
			   "<IncomingPassword|incoming password>.");
	maint.addChildParm(2, "Limits", "MaintServerMiscPage", limitKeys, "Edit the following server parameters: <PasswordLimit|Password Limit>, <RetransLimit|retransmit limit>, and <SessionLimit|session limit>.");
	maint.addChildParm(2, "Name", "MaintChangeNamePage", nameKeys, "Change the <MaintChangeNamePageDesc|name> of this "+mainServer.getProductName()+".");
	maint.addChildParm(2, "Passwords", "MaintPasswordPage", passwordKeys, "Change the privileged and login <MaintPasswordPageDesc|passwords> which are required for connecting to this "+mainServer.getProductName()+".");
	maint.addChildParm(1, "Ports", "MaintPortsPage", portKeys, "Edit the configuration of this "+mainServer.getProductName()+"'s "+"<MaintPortsPageDesc|port>.");
	maint.addParentParm(1, "Protocols");
	// Optional protocol pages are added only when the main server reports the feature; each cast
	// requires the main server to be an MSSServer.
	if( ((MSSServer)getMainServer()).hasRS485Commands() )
	    maint.addChildParm(2, "RS485", "MaintRS485Page", RS485Keys, "Edit "+
			   "<Maint485PageDesc|RS485 settings>.");
	if( ((MSSServer)getMainServer()).has80211() )
	    maint.addChildParm(2, "802.11", "Maint80211Page", wirelessKeys, "Edit <Maint80211PageDesc|802.11 settings>.");
	if( ((MSSServer)getMainServer()).hasLAT() )
	    maint.addChildParm(2, "LAT", "MaintLATPage", latKeys, "Edit <MaintLATPageDesc|LAT settings>.");
	if( ((MSSServer)getMainServer()).hasNETWARE() )
	    {
		maint.addChildParm(2, "NetWare", "MaintNetwareGeneralPage",
				   nwGeneralKeys, "Edit <MaintNetwareGeneralPageDesc|NetWare settings>.");
	    }
	// TCP/IP is a level 2 parent inside Protocols, which is why its General and Security pages use
	// level 3.
	maint.addParentParm(2, "TCP/IP");
	maint.addChildParm(3, "General", "MaintTCPIPPage", ipKeys, "Edit "+
			   "<MaintTCPIPPageDesc|IP settings> such as address and"+
			   " network mask.");
	maint.addChildParm(3, "Security", "MaintIPSecurityPage", ipSecKeys, "Edit the <MaintIPSecurityPageDesc|IP security> table.");
	maint.addChildParm(1, "SNMP", "MaintSNMPPage", snmpKeys, "Change the <SNMPSetCommunity|snmp read/write community>.");

	return maint;
    }

    /**
     * Like createMaintenance, logs the failure and returns null if the page cannot be built.
     */
    protected Statistics createStatistics()
    {
	try
	    {
		Statistics stat = new Statistics("StatsMainPage", this);
		return stat;
	    }
	catch (Exception e)
	    {
		Debug.printStackTrace(e);
		return null;
	    }
    }

    /**
     * The same "change" verb heads every command built by the setters below.
     */
    public String defCommand()
    {
	return "change";
    }

    /**
     * Does nothing for this server family.
     */
    public void deletePublicCommunity(Target target) throws InDemoModeException
    {
    }

    protected String firstInitialSetup()
    {
	return "InterviewSelect";
    }

    /**
     * Queues defaultTarget, not a caller-supplied target. The contains check keeps repeated reboot
     * notices from adding the same target twice.
     */
    public void forceReboot()
    {
	Debug.report("*** need reboot!");
	if (needRebootTargs == null)
	    needRebootTargs = new Vector(3);
	if ( !needRebootTargs.contains(defaultTarget) )
	    {
		Debug.report("*** targ added to reboot list: "+
			     defaultTarget.getServerIPAddress()+","+
			     defaultTarget.getServerName());
		needRebootTargs.addElement(defaultTarget);
	    }
    }

    /**
     * Appends two entries to the caller's vector, a fixed string followed by the minimum firmware
     * version, and returns the authentication type name.
     */
    public String getAuthenticationType(Vector otherInfo)
    {
	otherInfo.addElement(new String("5b"));
	otherInfo.addElement(new String(MIN_FIRMWARE_VERSION));
	return("GordianTelnet");
    }

    public String getCurrentLoadHost(Target target) throws IOException
    {
	String res;

	try
	    {
		res = sendCommand(target, "show server boot");
	    }
	catch (InDemoModeException e)
	    {
		return null;
	    }
	if (res == null)
	    throw new IOException("no response");

	int i = res.indexOf("TFTP Loadhost:");
	if (i == -1)
	    return null;
	// 14 is the length of "TFTP Loadhost:"; leading whitespace after the label is then skipped.
	for (i += 14; Character.isWhitespace(res.charAt(i)); i++);
	int j;
	// The value ends at the first whitespace character, so a load host cannot contain spaces.
	for (j=i; !Character.isWhitespace(res.charAt(j)); j++);
	String lh = res.substring(i, j);
	if (lh.equals("(undefined)"))
	    lh = "0.0.0.0";

	return lh;
    }

    /**
     * Uses the same command as getCurrentLoadHost, but keeps the rest of the line after "Software
     * File:", so the name may contain spaces. Example: "Software File: (default path) X.SYS\n"
     * gives "X.SYS", since the 15-character "(default path) " prefix is dropped.
     */
    public String getCurrentSoftware(Target target) throws IOException
    {
	String res;

	try
	    {
		res = sendCommand(target, "show server boot");
	    }
	catch (InDemoModeException e)
	    {
		return null;
	    }
	if (res == null)
	    throw new IOException("no response");

	int i = res.indexOf("Software File:");
	if (i == -1)
	    return null;
	// 14 is also the length of "Software File:".
	for (i += 14; Character.isWhitespace(res.charAt(i)); i++);
	int j;
	for (j=i; res.charAt(j) != '\n'; j++);
	String lh = res.substring(i, j);
	if (lh.startsWith("(default path) "))
	    lh = lh.substring(15);

	return lh;
    }

    protected String getHelpDatabaseName()
    {
	return "MSSHelpDatabase";
    }

    public String getMinFirmwareVersion()
    {
	return(MIN_FIRMWARE_VERSION);
    }

    protected String getRequiredDorlaDexVersion()
    {
	return "2";
    }

    public long getScriptBuildNumber()
    {
	return Version.build;
    }

    public String getScriptVersion()
    {
	return Version.value;
    }

    /**
     * The magic value passed to checkMagicOfSysFile is chosen by product ID: "5f" and "5h" use one
     * value, and every other platform uses the other.
     */
    public boolean isValidFirmwareFile(Target target, InputStream stream)
    {
	String platform = getProductID(target);
	Debug.report("We are going to load software to " + platform);
	// platforms 5f and 5h use a different magic value
	if (platform.equals("5f") || platform.equals("5h")) {
	    return checkMagicOfSysFile(stream, (short)0xa00);
	} else {
	    return checkMagicOfSysFile(stream, (short)336);
	}
    }

    /**
     * Returns the pending list and clears it, so the next call starts fresh. With nothing pending
     * it returns a new empty Vector rather than null.
     */
    public Vector needToRebootScript()
    {
	Vector res = needRebootTargs;
	if (res == null)
	    return new Vector(1);
	needRebootTargs = null;
	return res;
    }

    public String purgeCommand()
    {
	return "delete";
    }

    /**
     * Issues "init reload" through the four-argument sendCommand overload.
     */
    public void rebootReload(Target target) throws InDemoModeException
    {
	sendCommand(target, "init reload", false, true);
    }

    public String setCommand()
    {
	return null;
    }

    /**
     * Ensures a main server exists before reading its port count. Units whose ending port number
     * exceeds 1 get "change server loadhost X"; others get "change loadhost X".
     */
    public void setLoadHost(Target target, String newhost, boolean set) throws InDemoModeException
    {
	Debug.report("SERVER", 9, "MSSScript.setLoadHost");

	if (getMainServer() == null)
	    setMainServer("setLoadHost", false);

	if(((MSSServer)getMainServer()).getEndingPortNumber() > 1)
	    sendCommand(target, new StringBuffer("change server loadhost ").append(newhost).toString());
	else
	    sendCommand(target, new StringBuffer("change loadhost ").append(newhost).toString());

    }

    /**
     * Same pattern as setLoadHost: "change server ipaddress X" when the ending port number exceeds
     * 1, otherwise "change ipaddress X".
     */
    public void setServerIPAddress(Target target, String newaddr, boolean set) throws InDemoModeException
    {
	Debug.report("SERVER", 9, "MSSScript.setServerIPAddress");

	if (getMainServer() == null)
	    setMainServer("setServerIPAddress", false);

	if(((MSSServer)getMainServer()).getEndingPortNumber() > 1)
	    sendCommand(target, new StringBuffer("change server ipaddress ").append(newaddr).toString());
	else
	    sendCommand(target, new StringBuffer("change ipaddress ").append(newaddr).toString());

    }

    /**
     * Does not call setMainServer, so getMainServer() must already be non-null. The name is
     * quoted, e.g. change software "X.SYS".
     */
    public void setSoftware(Target target, String newsoftware, boolean set) throws InDemoModeException
    {
	if(((MSSServer)getMainServer()).getEndingPortNumber() > 1)
	    sendCommand(target,
			new StringBuffer("change server software \"").
			append(newsoftware).
			append("\"").toString());
	else
	    sendCommand(target,
			new StringBuffer("change software \"").
			append(newsoftware).
			append("\"").toString());
    }
}
