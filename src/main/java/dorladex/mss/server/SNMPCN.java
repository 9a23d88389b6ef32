/*
 * Defines the single SNMP "set community" setting and reads it back from the server. The command
 * template depends on the ending port number: servers with more than one port need the "system "
 * prefix.
 */
package dorladex.mss.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

public class SNMPCN extends CategoryNode
{
  public void addChildren()
  {
    char[] set = {'_', '-'};
    if(((MSSServer)server).getEndingPortNumber() <= 1)
      addChildDataNode("set community",
      TypeSpec.alphanumericOrNone(1, 16, set), 
      "snmpsetcomm \"%v\"", 0);
    else
      addChildDataNode("set community",
      TypeSpec.alphanumericOrNone(1, 16, set), 
      "system snmpsetcomm \"%v\"", 0);
  }

  /**
 * This method reads the SNMP set community from the server and stores
 * it in the "set community" child.
 *
 */
public boolean getValuesFromServer()
{
  String comm;
  try
   {
    // The community is the token that follows "1:" in the "show snmp" output.
    comm = ((GordianServer)server).GetTokenAfterToken("show snmp", 
                                                      "1:", 1, " \r\n\t");
   }catch(InDemoModeException e)
   {
    comm = "";
   }
  // An empty result, including demo mode, is shown as "none", which the "OrNone" type spec
  // accepts.
  if (comm.length() == 0)
    comm = "none";
  setChildValue("set community",comm);
  return true;
}

}
