/*
 * Holds the general server settings, sends them with command templates, and reads them back by
 * parsing the text of "show server". getValuesFromServer calls getTokensAfterTokens first, then
 * continues its own searches from the pos field, so each field is looked up after the previous one
 * in output order. Buffering comes from a separate "show server counters" command. In demo mode,
 * fixed sample values fill the children instead.
 */
package dorladex.mss.server;

import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.Server;

public class ServerCN extends CategoryNode
{
  /**
   * Holds an offset into the "show server" text, set by getTokensAfterTokens and advanced by later
   * searches. It must be read only after getTokensAfterTokens has run on the same output.
   */
  private int pos; //position used in getValuesFromServer
  public void addChildren()
  {
    char[] set1 = {'_', '-', '%'};
    char[] set2 = {' ', ';', ':','!', '?', '#', '$', '%', '&', '*', '(', ')',
      '[', ']', '{', '}', '/', '\\', '<', '>', '@', '_'};
    char[] set3 = null;
    String[] stringlist3 = {"password", "nopassword"};
    String[] pcomm4 = {"both", "telnet", "lat", "none"};
    String scomm = "";
    // Multiport servers take every command here with a "server " prefix, for example "server
    // buffering 4096".
    if(((MSSServer)server).getEndingPortNumber() > 1)
      scomm = "server ";
    addChildDataNode("buffering", TypeSpec.decimal(100, 9999),
		     scomm+"buffering %v", 0);
    if(((MSSServer)server).hasLAT())
      addChildDataNode("identification",
		       TypeSpec.alphanumeric(1,40,set2),
		       "lat identification \"%v\"", 0);
    // The value range runs from -59 to 120 because the read-back below stores timers given in
    // seconds as negative numbers. This node gets no command template here.
    addChildCustomDataNode("InactivityDN",
			   "inactivity timer",
			   TypeSpec.decimal(-59,120),
			   null, 0);
    // "incoming" and "incoming password" both send through the same "incoming %v" command, each
    // with its own word list.
    addChildDataNode("incoming", new TypeSpec(pcomm4, true),
		     scomm+"incoming %v", 0);
    addChildDataNode("incoming password", new TypeSpec(stringlist3, true),
		     scomm+"incoming %v", 0);
    addChildDataNode("login", GordianScript.getLoginPasswordType(true),
		     scomm+"loginpass \"%v\"", 10);
    addChildDataNode("name",
		     TypeSpec.alphanumeric(1,16,set1),
		     scomm+"name \"%v\"", 0);
    addChildDataNode("retry limit", TypeSpec.decimalornone(0, 100),
		     scomm+"password limit %v", 0);
    addChildDataNode("privileged", GordianScript.getPrivPasswordType(true),
		     scomm+"privpass \"%v\"", 10);
    addChildDataNode("retransmit limit", TypeSpec.decimal(4, 100),
		     scomm+"retransmit limit %v", 0);
    addChildDataNode("rlogin", TypeSpec.enableddisabled(),
		     scomm+"rlogin %v", 0);
    addChildDataNode("serial delay", TypeSpec.decimal(10, 2000),
		     scomm+"serial delay %v", 0);
    addChildDataNode("session limit", TypeSpec.decimal(0, 8),
		     scomm+"session limit %v", 0);
    if(((MSSServer)server).hasLAT())
      addChildFactoryNode("ServerGroupFact", "group", true);
    addChildCategoryNode("BootCN", "boot", true);
  }

  private String boolToED(boolean val)
  {
    if(val)
      return("Enabled");
    else
      return("Disabled");
  }

/**
 * For each search term, searches from the end of the previous match and takes the text up to its
 * end term. A null end term means the text runs up to the next search term, so the last term must
 * not have a null end term. A "\n" end term strips only leading spaces and tabs; any other end
 * term trims the result. A term that is not found gives "" and leaves the search position
 * unchanged. Each end term must occur after its match.
 */
private String[] getTokensAfterTokens(String res,
				    String[] searchterms,
				    String[] endterms)
  {
    String rNT[] = new String[searchterms.length];
    int skip = 0;
    int i = 0;
    int j = 0;
    int st;
    for(st = 0; st < searchterms.length; st++)
    {
      i = res.indexOf(searchterms[st], skip);
      if(i < 0)
        rNT[st] = "";
      else
      {
        i += searchterms[st].length();
        String endto = endterms[st];
        if(endto == null)
          endto = searchterms[st+1];
        // skip moves to the end term, so the next search term is looked for only after this field.
        skip = j = res.indexOf(endto, i);
        if (endterms[st] != null && endterms[st].equals("\n"))
	  {
	      // skip over spaces and tabs leading up to the next linefeed
	      while ((res.charAt(i) == ' ' || res.charAt(i) == '\t') && i < j)
		  i++;
	      if (i == j)
		  rNT[st] = "";
	      else
		  rNT[st] = res.substring(i,j);
	  }
	else
	  {
           // For example, "Name/Nodenum:  my_server/0" with end term "/" gives "my_server".
           rNT[st] = res.substring(i, j).trim();
      }
    }
  }
  // pos becomes the end offset of the last term that was found, or 0 if none was.
  pos = j;
  return(rNT);
}

public boolean getValuesFromServer()
{
  boolean rlogin = false;
  String[] results;
  String rtlimit;
  String inctoken, incpwtoken;
  String buffering;
  try
   {
    String res = server.sendCommand("show server");
    String[] searchterms = {"Name/Nodenum:", "Ident String:",
			    "Inactive Timer (",  "Serial Delay (msec):",
			    "Password Limit:", "Session Limit:"};
    // These entries pair by index with searchterms. The null end term for "Inactive Timer (" runs
    // up to "Serial Delay (msec):", giving text such as "min):  30".
    String[] endterms = {"/", "\n", null, "\n", null, "\n"};
    results = getTokensAfterTokens(res, searchterms, endterms);
    String RETRANS_LIMIT = "Retrans Limit:";
    // When no retransmit limit is shown, it defaults to "10".
    int i = res.indexOf(RETRANS_LIMIT , pos);
    if(i == -1)
      rtlimit = "10";
    else
    {
	i += RETRANS_LIMIT.length();
	int j = res.indexOf("\n", i);
	StringTokenizer tokenizer = new StringTokenizer(res.substring(i,j));
	rtlimit = tokenizer.nextToken();
	pos = j;
    }
    String CHARACTERISTICS = "Characteristics:";
    i = res.indexOf(CHARACTERISTICS, pos);
    // Without a Characteristics line, the method returns true without setting any child value.
    if (i == -1) {
       Debug.report("SERVER",3, "ERROR. Unexpected parsing error in ServerCN.");
       return true;
    }
    i += CHARACTERISTICS.length();
    int j = res.indexOf("\n", i);
    StringTokenizer tokenizer = new StringTokenizer(res.substring(i,j)," \t\n");
    // rlogin counts as enabled only if the word "Rlogin" appears among the characteristics.
    while(tokenizer.hasMoreTokens())
    {
      String token = tokenizer.nextToken();
      if(token.equals("Rlogin"))
        rlogin = true;
    }
    String INCOMING_LOGINS = "Incoming Logins:";
    i = res.indexOf(INCOMING_LOGINS, j);
    i += INCOMING_LOGINS.length();
    j = res.indexOf("\n", i);
    // If "Incoming Logins:" is on the last line with no newline, the line runs to the end of the
    // output.
    if (j < 0)
	j = res.length();
    String thisLine = res.substring(i,j);
    int k = thisLine.indexOf("Telnet");
    // Telnet and LAT together map to "both", one alone maps to "telnet" or "lat", and neither maps
    // to "none".
    if(k == -1)
    {
      k = thisLine.indexOf("LAT");
      if(k == -1)
        inctoken = "none";
      else
        inctoken = "lat";
    }
    else
    {
      k = thisLine.indexOf("LAT");
      if(k == -1)
        inctoken = "telnet";
      else
        inctoken = "both";
    }
    k = thisLine.indexOf("(No Passwords Required)");
    if(k == -1)
      incpwtoken = "password";
    else
      incpwtoken = "nopassword";
    // The buffer size is the token after "Size:"; '/' is a delimiter, so a value like "4096/"
    // gives "4096".
    buffering = ((GordianServer)server).GetTokenAfterToken("show server counters",
                                                           "Size:", 1, " /\t\r\n");
   }catch(InDemoModeException e)
   {
    incpwtoken = "nopassword";
    inctoken = "telnet";
    results = new String[12];
    results[0] = "my_server";
    results[1] = "MSS Print Server";
    results[2] = "min):  30";
    results[3] = "30";
    results[4] = "3";
    results[5] = "4";
    rtlimit = "50";
    buffering = "4096";
   }
  setChildValue("name", results[0]);
  // The identification field can share its line with "Daytime:", so the text is cut before that
  // label.
  int daytime = results[1].indexOf("Daytime:");
  if (daytime != -1)
    {
      results[1] = results[1].substring(0,daytime);
    }
  if(((MSSServer)server).hasLAT())
    setChildValue("identification", results[1].trim());
  // Drops the five-character unit prefix "min):" or "sec):". Seconds become negative, so "sec):
  // 45" gives -45 and "min):  30" gives 30.
  int inactivityTimer = Integer.parseInt(results[2].substring(5).trim());
  if(results[2].startsWith("sec):"))
    inactivityTimer = -inactivityTimer;
  setChildValue("inactivity timer", String.valueOf(inactivityTimer));
  setChildValue("serial delay", results[3]);
  setChildValue("retry limit", results[4]);
  setChildValue("session limit", results[5]);
  setChildValue("retransmit limit", rtlimit);
  setChildValue("buffering", buffering);
  setChildValue("rlogin", boolToED(rlogin));
  setChildValue("incoming", inctoken);
  setChildValue("incoming password", incpwtoken);
  // Passwords are never read back from the server, so these fields are set to NO_VALUE.
  setChildValue("login", Server.NO_VALUE);
  setChildValue("privileged", Server.NO_VALUE);
  return true;
}


}
