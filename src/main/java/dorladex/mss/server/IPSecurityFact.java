/*
 * Manages the server's IP security entries as child key nodes: it reads them from "show
 * ipsecurity", builds one named key node per entry, and rewrites the whole table when sending.
 * MSSServer.hasAdvIPSec() chooses between two layouts. In the basic one the key is an IP address
 * with one "access" value. In the advanced one the key is "address|ports" with "incoming" and
 * "outgoing" values. addGrandChildrenTypeSpecs, createKeyNodesFromServer and
 * getKeyNodeNameTypeSpec all branch on that flag, so they must stay in agreement.
 */
package dorladex.mss.server;

import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.StatusInfo;

public class IPSecurityFact extends FactoryNode {

  /**
   * The value names declared here must match the child names that createKeyNodesFromServer sets
   * for the same mode.
   */
  public void addGrandChildrenTypeSpecs() {
    typeSpecs = new Hashtable(2);
    if (!((MSSServer) server).hasAdvIPSec()) {
      typeSpecs.put("access",TypeSpec.enableddisabled());
    }
    else {
      typeSpecs.put("incoming",TypeSpec.enableddisabled());
      typeSpecs.put("outgoing",TypeSpec.enableddisabled());
    }
  }

  public KeyNode createKeyNode(String keyKey) {
    return createChildKeyNode("IPSecurityNKN",keyKey,true);
  }

  public void createKeyNodesFromServer() {
    String  list[];
    int     i,j;
    KeyNode kn;
    String  portL = null;  //always assigned in each branch before use
    // The chosen array's length is the number of tokens per entry: the basic loop steps by
    // lines.length (2), and the advanced loop steps by 6, matching lines_adv.
    int[] lines_bc = new int[] {1,2};
    int[] lines_adv = new int[] {1,2,3,4,5,6};
    int[] lines = null;

    if (!((MSSServer)server).hasAdvIPSec())
       lines = lines_bc;
    else
       lines = lines_adv;

    try {
      list = ((GordianServer)server).GetTokensEachLine("show ipsecurity",2,lines," \t",true);
    }
    catch (InDemoModeException e) {
      // In demo mode nothing is read, so the factory keeps no entries.
      return;
    }

    if (list == null)
       return;

    if (!((MSSServer)server).hasAdvIPSec())
    {
    // Basic mode: each line gives two tokens, the address at i and the access value at i+1.
    for (i = 0; i < list.length; i += lines.length) {
      kn = createKeyNode(list[i]);
      addChildNode(kn);
      ((IPSecurityNKN)kn).setChildValue("access",list[i+1]);
    }
    }
    else
    {
       for (i = 0; i < list.length; i += 6) {
	  // Token i+3 being "Net" means there is no port list. If token i+4 is "Net", token i+3 is a
	  // port list. Otherwise token i+3 is used as the port text as it stands.
	  if (list[i+3].equals("Net"))
	  {
	      portL = "0";	  			//default wildcard port
          j = -2;			//there is just a wildcard network, with no trailing port
	  }
	  else if (null!=list[i+4] && list[i+4].equals("Net"))
	  {
          portL = "0";  	//default wildcard port
          j = i + 3;		//port list follows the network
	  }
          else
          {
             j = -1;
          }

          // j == -1 takes token i+3 verbatim, and j == -2 keeps the wildcard "0". Any other j
          // appends token j, so "80" gives the key "addr|0,80".
          if (j == -1)
             portL = list[i+3];
          else if (j != -2 && list[j] != null && list[j].length()>0)
          {
             if (list[j].equals("(All)"))
             {
                // "(All)" becomes the server's port range: on a "10d" product this is 1 to 4, so
                // portL is "0,1-4".
                int startingPort = ((MSSServer)server).getStartingPortNumber();
                int endingPort = ((MSSServer)server).getEndingPortNumber();
                portL += ("," + startingPort + "-" + endingPort);
             }
             else
                portL += ("," + list[j]);
          }

          //create a simple network key
          kn = createKeyNode(list[i] + "|" + portL);
          addChildNode(kn);
          ((IPSecurityNKN)kn).setChildValue("incoming",list[i+4]);
          ((IPSecurityNKN)kn).setChildValue("outgoing",list[i+5]);
       }
    }
  }

  /**
   * Deleting everything first means removed entries need no commands of their own, so delChildren
   * is simply cleared. Every remaining child is then sent. Nothing is sent when there are no
   * children and nothing was deleted.
   */
  public boolean customLocalToServer(boolean sendIt,StatusInfo logInfo) {
    String cmd;
    NamedKeyNode kn;
    Enumeration elems;

    if (children.size() > 0 || delChildren.size()>0) {
      try {
        cmd = "delete ipsecurity all";
        server.sendCommand(cmd);
      }
      catch (InDemoModeException e) {}
      delChildren.clear();

      // in demo mode the remaining commands are not sent
      try {
        // This has its own try, so a demo-mode exception on the delete still lets delChildren be
        // cleared; here the exception ends the loop.
        for (elems = children.elements();elems.hasMoreElements();) {
          kn = (NamedKeyNode) elems.nextElement();
          logInfo.progress();
          cmd = kn.createCommand(false);
          // A command that substituteCmdParams turns into null is skipped.
          cmd = substituteCmdParams(cmd,null);
          if (cmd != null)
            server.sendCommand(cmd);
        }
      }
      catch (InDemoModeException e) {}
    }

    return(false);
  }

  /**
   * Matches the key format built when reading: a plain IP address, or 3–38 characters of letters,
   * digits and '|', '-', ',', '.' for keys such as "addr|0,1-4".
   */
  public TypeSpec getKeyNodeNameTypeSpec() {
    if (!((MSSServer) server).hasAdvIPSec())
       return(TypeSpec.ipaddress());
    else
    {
       char[] otherChars = {'|', '-', ',', '.'};
       return(TypeSpec.alphanumeric(3,38,otherChars));
    }   
  }
}
