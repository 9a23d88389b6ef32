package dorladex.mss.server;

import java.util.Enumeration;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.StatusInfo;

public class ServerGroupFact extends FactoryNode
{


  /**
   * This function should add data type specifications (TypeSpecs)
   * for nodes that are created by factory nodes of this class.  The
   * implementation is a bit complicated because the factory
   * generates data nodes under a key node under the factory node.
 */
public void addGrandChildrenTypeSpecs()
{
  // All data type specifications are in ServerGroupKN.
}

  private static void appendRange(StringBuffer buf, int first, int last)
  {
    // A comma goes between ranges and never leads the list.
    if (buf.length() > 0)
      buf.append(',');
    if (first == last)
      buf.append(last);
    else
    {
      buf.append(first);
      buf.append('-');
      buf.append(last);
    }
  }

  /**
 * This function takes an array of booleans and converts it to a
 * comma-separated list of the indices that are true, with runs
 * collapsed into ranges, e.g. 57,59-65
 * @param numInList bool array
 * @return list of numbers
 */
      public static String convertArrayToIntListString(boolean[] numInList)
  {
    boolean prevWasInList = false;
    int firstInRange = -1;
    StringBuffer buf = new StringBuffer();
    // For {false, true, false, true, true, true} this builds "1,3-5".
    for (int i=0; i<numInList.length; i++)
    {
      if (numInList[i])
      {
        if (! prevWasInList)
          firstInRange = i;
        prevWasInList = true;
      }
      else
      {
        if (prevWasInList)
          appendRange(buf, firstInRange, i-1);
        prevWasInList = false;
      }
    }
    // A run that reaches the last index has no false entry after it to close it, so it is appended
    // here.
    if (prevWasInList)
      appendRange(buf, firstInRange, numInList.length-1);
    return buf.toString();
  }

  /**
   * Each key node is a ServerGroupKN, which holds the type specs for its data nodes.
   */
  public KeyNode createKeyNode(String key)
  {
    KeyNode res;
    res = createChildKeyNode("ServerGroupKN", key, true);
    return res;
  }

 /**
  * This method adds a key node for every group listed after "Groups:"
  * in the output of "show server".
 */
public void createKeyNodesFromServer()
{
  String result;
  int[] num = {1};
  try
  {
    result = server.sendCommand("show server");
  } catch (InDemoModeException e)
  {
    return;
  }
  if (result == null) return;
  int startindex;
  int endindex;
  // A missing, empty or unterminated Groups line adds no key nodes.
  if ((startindex = result.indexOf("Groups:")) < 0) return;
  if ((endindex = result.indexOf("\n", startindex)) < 0) return;
  // 7 is the length of "Groups:".
  startindex +=  7;
  if (startindex >= endindex)
    return;
  String rangeStr = result.substring(startindex, endindex);
  if (rangeStr.trim().length() == 0)
    return;
  int[] list = Page.convertIntListStringToArray(rangeStr);
  for (int i=0; i<list.length; i++)
    {
      ServerGroupKN node = (ServerGroupKN) createKeyNode(Integer.toString(list[i]));
      addChildNode(node);
    }
}

  /**
 * Sends the complete set of enabled LAT groups to the server in a
 * single command.
 * @param sendSets  true if "set XXX" command should be sent
 * @param info status information
 * @return false, so the commands are not sent again
 */
public boolean customLocalToServer(boolean sendSets, StatusInfo info)
{
  int i = 0;
  boolean groupEnabled[];
  String cmd = new String("change lat groups ");
  // Pending deletions are dropped because the command below replaces the whole group set.
  delChildren.clear();	// the complete set of groups is sent below
  if (children.size() == 0)
    try
      {
	// With no groups left, all groups are cleared using "none" where supported, otherwise "0".
	if (((MSSServer)server).supportsServerGroupNone())
	  server.sendCommand(cmd + "none");
	else
	  server.sendCommand(cmd + "0");
      } catch (InDemoModeException e)
	{
	}
  else
    {
      /* Just send one command with the complete set of groups to enable */
      groupEnabled = new boolean[256];
      for (Enumeration enumeration=children.elements(); enumeration.hasMoreElements();)
	{
	  KeyNode node = (KeyNode) enumeration.nextElement();
	  // Each child's name is a group number, and the array covers numbers 0 to 255.
	  groupEnabled[Integer.parseInt(node.name)] = true;
	}
      cmd = cmd + convertArrayToIntListString(groupEnabled);
      try
	{
	  server.sendCommand(cmd.toString());
	} catch (InDemoModeException e)
	  {
	  }
    }
  return (false); // don't send commands again below
}

  /**
   * Group names are alphanumeric and may contain '-', ',' and ' '.
 * @return type spec
 */
public TypeSpec getKeyNodeNameTypeSpec()
{
  char[] chars = {'-',',',' '};
  return(TypeSpec.alphanumeric(0,255, chars));
}

}
