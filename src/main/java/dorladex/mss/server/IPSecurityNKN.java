/*
 * Models one ipsecurity entry whose children and change command depend on hasAdvIPSec(): basic
 * mode keeps an "access" value and names the entry by address, while advanced mode keeps
 * "incoming" and "outgoing" and names it "address|port list". IPSecurityFact sends each entry's
 * createCommand after wiping the table.
 */
package dorladex.mss.server;

import dorladex.dorladex.server.NamedKeyNode;
import dorladex.dorladex.server.Node;

public class IPSecurityNKN extends NamedKeyNode {
  public void addChildren() {
    if (!((MSSServer)server).hasAdvIPSec())
      addChildDataNode("access",null,null,0);
    else
    {
      addChildDataNode("incoming",null,null,0);
      addChildDataNode("outgoing",null,null,0);
    }
  }

  public String createCommand(boolean listingOnly) {
	      if (!((MSSServer)server).hasAdvIPSec())
          {
              String access;
      
              access = getChildValue("access");
              return("change ipsecurity " + name + " " + access);
          }
          else
          {
              String ipaddr;
              String inc = getChildValue("incoming");
              String out = getChildValue("outgoing");
              String portL;			//port list
              int i;
              // The name must contain '|'. Without it, indexOf returns -1 and substring(0,-1)
              // throws.
              i = name.indexOf('|');
              ipaddr = name.substring(0,i);
              portL = Node.squashSpaces(name.substring(i+1));
	      
	      String res = "change ipsecurity " + ipaddr + " incoming " + inc + " outgoing " + out + " ports " + portL;
	      return(res);
          }
  }

  public boolean callChildrenLocalToServer() {
    return(false);
  }

  public boolean getValuesFromServer() {
    return(false);
  }

  public String purgeCommand(boolean listingOnly) {
    return("delete ipsecurity " + name);
  }
}
