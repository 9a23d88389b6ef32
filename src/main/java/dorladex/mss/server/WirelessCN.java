/*
 * Manages the 802.11 wireless settings. It reads them by scanning the "show 80211" output token by
 * token, and it decides how changes reach the server. getValuesFromServer sets cardOn, and
 * customLocalToServer relies on it. Until a read finds the card active, changes are left to the
 * default sending. When the card is running, this node sends every child itself and follows with
 * one "change 80211 reset" command if any child was pending.
 */
package dorladex.mss.server;

import java.util.Enumeration;
import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Node;
import dorladex.dorladex.server.StatusInfo;

public class WirelessCN extends CategoryNode
{
  /**
   * Starts false, so direct sending and reset stay off until a read reports support as "Active".
   */
  boolean cardOn = false;
  public void addChildren()
  {
    String[] macList = {"card","mss"};
    String[] networkList = {"adhoc","infrastructure"};
    String[] channelList = {"1","2","3","4","5","6","7","8","9","10",
			    "11","any"};
    String[] regionList = {"FCC", "IC","ETSI","Spain","France", "MKK"};
    addChildDataNode("80211", TypeSpec.enableddisabled(),
		     "80211 %v", 0);
    addChildDataNode("network mode",
		     new TypeSpec(networkList,true),
		     "80211 networkmode %v", 0);
    addChildDataNode("mac address",
		     new TypeSpec(macList, true),
		     "80211 macaddress %v", 0);
    char[] specialchars = {'\'', ' '};
    addChildDataNode("ESS ID",
		     TypeSpec.alphanumeric(0, 32, specialchars),
		     "80211 ESSID %v", 0);
    addChildDataNode("region",
		     new TypeSpec(regionList, true),
		     "80211 REGION %v", 0);
    addChildDataNode("channel",
		     new TypeSpec(channelList, true),
		     "80211 channel %v", 0);
  }
  public boolean customLocalToServer(boolean sendSets, StatusInfo info)
  {
    // If the superclass result is false, this method also stops with false.
    boolean sres = super.customLocalToServer(sendSets, info);
    if(!sres)
      return(false);
    DataNode wireless = (DataNode)getChildNodeByName("80211");
    // With 802.11 not enabled (case ignored), returning true leaves sending to the default path.
    if(!((String)wireless.getValue(false)).equalsIgnoreCase("enabled"))
      return(true);
    // A pending change to the 80211 setting itself asks for a reboot instead of a reset.
    if(wireless.shouldBeSent())
    {
      Debug.report("Setting needReboot");
      needReboot = true;
      return(true);
      }
    if(!cardOn)
      return(true);
	boolean sendReset = false;
	// shouldBeSent is read on each node before it is sent. The reset is issued once, after all
	// children, and only if at least one child was pending.
	for(Enumeration enumeration = children.elements();
        enumeration.hasMoreElements();)
    {
      Node node = (Node)enumeration.nextElement();
      if(node.shouldBeSent())
	sendReset = true;
      node.localToServer(sendSets, info);
    }
    if(sendReset)
    {
      try
      {
	server.sendCommand("change 80211 reset");
      }catch(InDemoModeException e) {}
    }
    // Returning false tells the caller the children were already sent here.
    return(false);
  }
  public boolean getValuesFromServer()
  {
    String[] results = new String[6];
    String result;
    try
    {
	result = server.sendCommand("show 80211");
	// Each label is found by scanning forward through the whitespace tokens, and its value is the
	// next token. The labels must appear in the order searched. A missing label runs past the
	// token array, and the catch returns false with no child values set.
	StringTokenizer tokenizer = new StringTokenizer(result, " \r\n\t");
	String[] tokens = new String[tokenizer.countTokens()];
	int i = 0;
	while(tokenizer.hasMoreTokens())
	    tokens[i++] = tokenizer.nextToken();
	i=0;
	while(!tokens[i++].equals("Support:"));
	results[0] = tokens[i++];
	while(!tokens[i++].equals("Type:"));
	results[1] = tokens[i++];
	while(!tokens[i++].equals("from:"));
	results[2] = tokens[i++];
	while(!tokens[i++].equals("ID:"));
	results[3] = tokens[i++];
	// The ESS ID can contain spaces, so tokens are joined until "Regulatory". For example, "ID: my
	// net Regulatory" gives "my net".
	while(!tokens[i].equals("Regulatory"))
	{
	    results[3] += " " + tokens[i++];
	}
	while(!tokens[i++].equals("Region:"));
	results[4] = tokens[i++];
	while(!tokens[i++].equals("Channel:"));
	results[5] = tokens[i++];
    }catch(ArrayIndexOutOfBoundsException e)
    {
      return(false);
    }catch(InDemoModeException e)
    {
      results[0] = "Enabled";
      results[1] = "Infrastructure";
      results[2] = "MSS";
      results[3] = "None";
      results[4] = "FCC";
      results[5] = "1";
    }
    // cardOn is set when support reads "Active" (the card is running) and cleared for any other
    // value; it gates direct sending and the reset in customLocalToServer.
    if(results[0].equals("Active"))
    {
      results[0] = "Enabled";
      cardOn = true;
    }else
      cardOn = false;
    if(results[1].equals("Ad-Hoc"))
      results[1] = "adhoc";
    // "(none set)" means no ESS ID and becomes "". Any other value is quoted unless it already
    // holds a quote, so my net becomes "my net" with quotes.
    if(results[3].equals("(none set)"))
      results[3] = "";
    else
      if(results[3].indexOf('\"') == -1)
	results[3] = '\"' + results[3] + '\"';
    // Keeps only the text before a '/', so "FCC/US" gives "FCC". A '/' at index 0 is kept.
    int i = results[4].indexOf('/');
    if(i > 0)
      results[4] = results[4].substring(0, i);
    setChildValue("80211",results[0]);
    setChildValue("network mode",results[1]);
    setChildValue("mac address",results[2]);
    setChildValue("ESS ID",results[3]);
    setChildValue("region",results[4]);
    setChildValue("channel",results[5]);
    Debug.report("SERVER", 6, "80211:" + results[0] + "|" +
		 "network mode:" + results[1]+ "|" +
		 "mac address:" + results[2]+ "|" +
		 "ESS ID:" + results[3]+ "|" +
		 "Regulatory Region:" + results[4]+ "|" +
		 "channel:" + results[5]+ "|"  +
		 "cardOn:" + cardOn);
    return(true);
  }

  /**
   * Reads the same fields by label through GetTokenAfterTokens, taking one token per label, plus
   * "Card Present:". Here "Active" clears cardOn and any other value sets it.
   */
  public boolean oldgetValuesFromServer()
  {
    String [] searchterms = {"802.11 Support:",
			     "Network Type:",
			     "Use MAC address from:",
			     "ESS ID:",
			     "Regulatory Region:",
			     "Set Channel:",
			     "Card Present:"};
    int [] searchtokes = {1, 1, 1, 1, 1, 1, 1};
    String results[] = new String[searchterms.length];
    try
    {
	results = ((GordianServer)server).GetTokenAfterTokens("show 80211",
                                                              searchterms,
                                                              searchtokes,
							      " \r\n\t");
    }catch(InDemoModeException e)
    {
      results[0] = "Enabled";
      results[1] = "Infrastructure";
      results[2] = "MSS";
      results[3] = "None";
      results[4] = "FCC";
      results[5] = "1";
      results[6] = "Zoom Air 4000";
    }
    if(results[0].equals("Active"))
    {
      results[0] = "Enabled";
      cardOn = false;
    }else
      cardOn = true;
    if(results[1].equals("Ad-Hoc"))
      results[1] = "adhoc";
    // The ESS ID is a single token here, so an unset ID arrives as "(none".
    if(results[3].equals("(none"))
      results[3] = "";
    else
      if(results[3].indexOf('\"') == -1)
	results[3] = '\"' + results[3] + '\"';
    int i = results[4].indexOf('/');
    if(i > 0)
      results[4] = results[4].substring(0, i);
    setChildValue("80211",results[0]);
    setChildValue("network mode",results[1]);
    setChildValue("mac address",results[2]);
    setChildValue("ESS ID",results[3]);
    setChildValue("region",results[4]);
    setChildValue("channel",results[5]);
    Debug.report("SERVER", 6, "80211:" + results[0] + "|" +
		 "network mode:" + results[1]+ "|" +
		 "mac address:" + results[2]+ "|" +
		 "ESS ID:" + results[3]+ "|" +
		 "Regulatory Region:" + results[4]+ "|" +
		 "channel:" + results[5]+ "|" +
		 "card present:" + results[6] + "|" +
		 "cardOn:" + cardOn);
    return(true);
  }
}
