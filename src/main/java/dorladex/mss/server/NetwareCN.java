/*
 * A NetWare category with six child values read from "show netware". Internal routing is sent by
 * this class with "change netware routing". Changing the routing requires every encapsulation to
 * be resent. preSend counts those extra sends and customLocalToServer marks the nodes, so the two
 * must stay in step.
 */
package dorladex.mss.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.StatusInfo;

public class NetwareCN extends CategoryNode {
  public void addChildren() {
    char otherPServer[] = {'_'};
    // The null command leaves routing to customLocalToServer instead of the generic send.
    addChildDataNode("internal routing",TypeSpec.enableddisabled(),null,0);
    addChildDataNode("internal network",TypeSpec.hexadecimal(0L,0xffffffffL)
                        ,"netware internal network %v",0);
    addChildDataNode("ethernet II",TypeSpec.enableddisabled()
                        ,"netware encapsulation ether_ii %v",0);
    addChildDataNode("native",TypeSpec.enableddisabled()
                        ,"netware encapsulation native %v",0);
    addChildDataNode("snap",TypeSpec.enableddisabled()
                        ,"netware encapsulation snap %v",0);
    addChildDataNode("802_2",TypeSpec.enableddisabled()
                        ,"netware encapsulation 802_2 %v",0);
  }

  public boolean customLocalToServer(boolean sendIt,StatusInfo logInfo) {
    // If the parent's send fails, routing is not sent.
    boolean sres=super.customLocalToServer(sendIt,logInfo);
    if (sres==false)
	return sres;
    String val;
    DataNode iroute;

    iroute = (DataNode) getChildNodeByName("internal routing");

    if (!iroute.shouldBeSent())
      return(true);
    // A reboot is requested only when routing is actually sent.
    needReboot = sendIt;

    /* If internal routing needs to be sent to the server, then
     * all of the encapsulations will have to be sent also.
     */
    ((DataNode) getChildNodeByName("ethernet II")).setSendMe(true);
    ((DataNode) getChildNodeByName("native")).setSendMe(true);
    ((DataNode) getChildNodeByName("snap")).setSendMe(true);
    ((DataNode) getChildNodeByName("802_2")).setSendMe(true);

    val = (String) iroute.getValue(true);

    try {
      server.sendCommand("change netware routing " + val);
    }
    catch (InDemoModeException e) { }

    return(true);
  }

  public boolean getValuesFromServer() {
    String[] res;
    String[] search = {"Internal routing:",
                       "Internal network:",
                       "Ether II",
                       "802.3(Native)",
                       "802.2(SNAP)",
                       "802.2"};
    // Each offset of 1 takes the token that follows its label.
    int[]    lines={1,1,1,1,1,1};
    int i;

    try {
      res = ((GordianServer) server).GetTokenAfterTokens("show netware",
       	                                                 search,
                                                         lines,
                                                         " \r\n\t");
    }
    catch (InDemoModeException e) {
      // Demo mode fills fixed values in the same order as search.
      res = new String[search.length];
      res[0] = "enabled.";
      res[1] = "a30c0007";
      res[2] = "enabled";
      res[3] = "enabled";
      res[4] = "enabled";
      res[5] = "enabled";
    }

    // Stores "(none)" as "none".
    if (res[0].equals("(none)"))
      res[0] = "none";

    // Cuts everything from the first period onward, so "enabled." becomes "enabled".
    if ((i = res[0].indexOf(".")) != -1) {
      res[0] = res[0].substring(0,i);
    }

    setChildValue("internal routing",res[0]);
    setChildValue("internal network",res[1]);
    setChildValue("ethernet II",res[2]);
    setChildValue("native",res[3]);
    setChildValue("snap",res[4]);
    setChildValue("802_2",res[5]);

    return(true);
  }

  /**
   * Adds one for each encapsulation not already due to be sent, so a change to routing alone adds
   * 4 to the count.
   */
  public int preSend(StringBuffer logText,StatusInfo logInfo) {
    int count = super.preSend(logText,logInfo);
    DataNode iroute;

    iroute = (DataNode) getChildNodeByName("internal routing");

    if (iroute.shouldBeSent()) {

      /* If internal routing needs to be sent to the server, then
       * all of the encapsulations will have to be sent also.
       */
      if (!((DataNode) getChildNodeByName("ethernet II")).shouldBeSent())
        count++;
      if (!((DataNode) getChildNodeByName("native")).shouldBeSent())
        count++;
      if (!((DataNode) getChildNodeByName("snap")).shouldBeSent())
        count++;
      if (!((DataNode) getChildNodeByName("802_2")).shouldBeSent())
        count++;
    }

    return(count);
  }
}
