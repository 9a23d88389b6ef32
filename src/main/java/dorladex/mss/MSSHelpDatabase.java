/*
 * Registers the help locations of the MSS family's pages and link keys with the inherited
 * HelpDatabase table. The constructor walks PAGES once. Each row's page name becomes one page
 * entry and an HTML file name. Each non-empty link key on that row becomes an entry pointing to an
 * anchor in the same file. Both kinds go through putRelative.
 */
package dorladex.mss;

import dorladex.dorladex.HelpDatabase;
import dorladex.dorladex.Script;

/**
 * Help keys of the MSS family. Each page (its class name, which is the key its Help button asks
 * for) maps to its own file under the family's help URL; each link key maps to the section of
 * the first page that shows it.
 */
public class MSSHelpDatabase extends HelpDatabase
{
  // page, then the link keys it shows
  private static final String[][] PAGES = {
    { "InterviewSelect", "" },
    { "BSCIntIntroPage", "" },
    { "BSCIntIPPage", "IPAddress IPDomain IPGateway IPNameserver SubnetMask" },
    { "BSCIntNWPage", "802.2Snap 802.2Tag 802.3Native EthernetII InternalRouting NetWareEncaps NetWareInternalRouting NetwareEncap" },
    { "BSCIntLATPage", "" },
    { "BSCIntRS485Page", "J485 J485TXDrive J485Termination J485WireMode" },
    { "BSCInt80211Page", "J80211 J80211Channel J80211ESSID J80211MacAddress J80211NetworkMode J80211Region" },
    { "BSCIntPortPage", "AccessControl CharSize FlowControl Parity PortSpeed StopBits" },
    { "BSCIntPortCharAdvPage", "AutoStart DSRLogout ModemControl PasswordInc PasswordProtect" },
    { "BSCIntPortDestAdvPage", "Destination PortRlogin PortTCP PortTelnet ServiceType" },
    { "BSCIntDipInfoPage", "" },
    { "BTBIntIntroPage", "" },
    { "BTBIntOneOrBothPage", "" },
    { "BTBIntOtherServerPage", "" },
    { "BTBIntPortSelectPage", "" },
    { "BTBIntAutoStartPage", "" },
    { "BTBIntProtocolPage", "Protocol RAWProtocol RloginProtocol TelnetProtocol" },
    { "BTBIntDSRLogoutPage", "" },
    { "BTBIntPortPage", "BaudRate" },
    { "BTBIntPortCharAdvPage", "InactivityLogout InactivityTimer SerialDelay" },
    { "MaintBootParamsPage", "MaintBootParamsPageDesc" },
    { "MaintServerCharPage", "InactiveTimer IncomingConnect IncomingPassword NetworkBuffering Rlogin" },
    { "MaintServerMiscPage", "PasswordLimit RetransLimit SessionLimit" },
    { "MaintChangeNamePage", "MaintChangeNamePageDesc" },
    { "MaintPasswordPage", "MaintPasswordPageDesc LoginPassword PasswordRetry Passwords PrivPassword" },
    { "MaintPortsPage", "MaintPortsPageDesc PortAccess PortFlow PortName PortParity ServiceEnv ServiceProtocol ServiceTCPHostname PortBackwardSwitch PortBreakKeyProcessing PortForwardSwitch PortLocalSwitch PortSessionLimit PortTermType" },
    { "MaintRS485Page", "Maint485PageDesc" },
    { "Maint80211Page", "Maint80211PageDesc" },
    { "MaintLATPage", "MaintLATPageDesc LATCircuit LATGroups LATIdentification" },
    { "MaintNetwareGeneralPage", "MaintNetwareGeneralPageDesc" },
    { "MaintTCPIPPage", "MaintTCPIPPageDesc Netmask" },
    { "MaintIPSecurityPage", "MaintIPSecurityPageDesc IPSecurity" },
    { "MaintSNMPPage", "SNMPSetCommunity" },
    { "StatsMainPage", "" },
    { "StatsPortMonitorPage", "" },
    { "StatsServerMonitorPage", "" },
  };

  /**
   * Fills the table in PAGES order, so two rows that share a key are registered in that order.
   */
  public MSSHelpDatabase()
    {
    for (int i = 0; i < PAGES.length; i++)
      {
      // The file is always named after the page, e.g. "BSCIntIPPage" gives "BSCIntIPPage.html".
      String file = PAGES[i][0] + ".html";
      // The page key joins the root package name, "mss." and the page name with nothing added
      // between them.
      putRelative(Script.getRootPackageName() + "mss." + PAGES[i][0], file);
      // Splitting an empty list gives one empty string rather than no strings, e.g. "" becomes
      // [""]; the length check below skips it, so pages like "BSCIntIntroPage" get only their page
      // entry.
      String[] keys = PAGES[i][1].split(" ");
      // The anchor carries the key's own name, e.g. "BaudRate" on BTBIntPortPage maps to
      // "BTBIntPortPage.html#BaudRate".
      for (int k = 0; k < keys.length; k++)
        if (keys[k].length() > 0)
          putRelative(keys[k], file + "#" + keys[k]);
      }
    }
}
