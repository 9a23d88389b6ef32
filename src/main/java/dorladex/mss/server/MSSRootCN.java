/*
 * The root category of the MSS tree builds the top-level categories, the port factory and two
 * action nodes. Optional categories are added only when MSSServer's product or version checks
 * report support.
 */
package dorladex.mss.server;

import dorladex.dorladex.Script;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.Server;

public class MSSRootCN extends CategoryNode {
  public MSSRootCN(Script script,Server server) {
    // Has an empty name and no parent.
    CNinit(script,"",null,false,server);
  }

  public void addChildren() {
    addChildCategoryNode("IPCN","ip",false);
    if (((MSSServer)server).hasLAT())
      addChildCategoryNode("LATCN","lat",false);
    if (((MSSServer)server).hasNETWARE())
      addChildCategoryNode("NetwareCN","netware",true);
    if (((MSSServer)server).hasRS485Commands())
      addChildCategoryNode("RS485CN","RS485",true);
    if (((MSSServer)server).has80211())
      addChildCategoryNode("WirelessCN","80211",true);
    addChildFactoryNode("PortFact","port",false);
    addChildCategoryNode("ServerCN","server",false);
    if (((MSSServer)server).supportsSNMPSetCommunity())
      addChildCategoryNode("SNMPCN","snmp",false);
    // Each action node sends its fixed init command when triggered.
    addChildActionNode("reboot","init delay 0");
    addChildActionNode("factory reset","init factory");
  }

  /**
   * The root holds no values of its own, so reading always succeeds.
   */
  public boolean getValuesFromServer() {
    return(true);
  }
}
