/*
 * Exposes one serial port's settings as typed child data nodes and fills them from the text of the
 * server's "show port" reply. addChildren picks which nodes exist from the server's 802.11,
 * RS-485, port-name, LAT and NETWARE capabilities. getValuesFromServer reads the reply with
 * findValueBetweenTokens, whose shared start/end cursor only moves forward, so fields must be read
 * in the order the reply prints them. It then parses the dedicated or preferred service into the
 * "service" category. Last, setCharacteristics sets the enabled/disabled flags from the words
 * after "Characteristics:". In demo mode, fixed defaults replace the parsed values.
 */
package dorladex.mss.server;

import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.ParentNode;

public
class PortCN extends CategoryNode
{
    /**
     * Registers every port setting as a child data node. Each node gets a TypeSpec that limits its
     * value and a command template in which %v marks where the value goes.
     */
    public void
    addChildren()
    {
    String[]accessList={"dynamic","local","none","remote"};
    String[]breakList={"none","local","remote"};
    String[]slipList={"disabled","enabled","dedicated"};
    String[]flowList_MSS1={"slowcts","cts","none","xon"};
    String[]flowList_485={"none","xon"};
    String[]flowList;
    char otherNameChars[]={'_'};
    char otherTermChars[]={'_','-'};
    String[]parityList={"even","odd","none","mark","space"};
    String[]speedList;
    TypeSpec anycharTypeSpec;

	// Determine flowlist to use based on if 485 or MSS1
    if( !((MSSServer) server).has80211()&&((MSSServer) server).has485SerialPort()){
    	flowList=flowList_485;
    }
    else{
    	flowList=flowList_MSS1;
    }

	// The allowed speeds come from the server, so this list varies between models.
	speedList=((MSSServer)server).serialSpeedList();

    // single-character type spec for the switch characters
    anycharTypeSpec=new TypeSpec(131205L,null,1,1);

    addChildDataNode( "access",
		      new TypeSpec( accessList, true ),
		      "access %v", 0 );
    addChildDataNode( "autostart",
		      TypeSpec.enableddisabled(),
		      "autostart %v", 0 );
    addChildDataNode( "backward",
		      anycharTypeSpec,
		      "backward switch \"%v\"", 0 );
    addChildDataNode( "break",
		      new TypeSpec( breakList, true ),
		      "break %v", 0 );
    addChildDataNode( "character size",
		      TypeSpec.decimal( 7, 8 ),
		      "charsize %v", 0 );
    addChildDataNode( "flow control",
		      new TypeSpec( flowList, true ),
		      "flow control %v", 0 );
    addChildDataNode( "forward",
		      anycharTypeSpec,
		      "forward switch \"%v\"", 0 );
    addChildDataNode( "inactivity logout",
		      TypeSpec.enableddisabled(),
		      "inactive logout %v", 0 );
    addChildDataNode( "incoming password",
		      TypeSpec.enableddisabled(),
		      "password incoming %v", 0 );
    addChildDataNode( "local switch",
		      anycharTypeSpec,
		      "local switch \"%v\"", 0 );

    // Add port name if the mss supports it
    if(((MSSServer) server).supportsPortName()){
    	 addChildDataNode( "name", 
    	                   TypeSpec.alphanumeric(1,16,otherNameChars),
    	                   "portname \"%v\"",0);
	}

    addChildDataNode( "parity",
		      new TypeSpec( parityList, true ),
		      "parity %v", 0 );
    addChildDataNode( "passflow",
		      TypeSpec.enableddisabled(),
		      "passflow %v", 0 );
    addChildDataNode( "password protect",
		      TypeSpec.enableddisabled(),
		      "password protect %v", 0 );
    addChildDataNode( "speed",
		      new TypeSpec( speedList, true ),
		      "speed %v", 0 );
    addChildDataNode( "stop bits",
		      TypeSpec.decimal( 1, 2 ),
		      "stopbits %v", 0 );
    addChildDataNode( "telnet pad",
		      TypeSpec.enableddisabled(),
		      "telnetpad %v", 0 );
    addChildDataNode( "term",
		      TypeSpec.alphanumeric(1,8,otherTermChars),
		      "termtype \"%v\"", 0 );
    addChildDataNode( "verification",
		      TypeSpec.enableddisabled(),
		      "verify %v", 0 );
    // This condition is the exact negation of the 485 test above. The five modem-signal nodes
    // therefore exist only when the full flow-control list is in use.
    if( ((MSSServer) server).has80211()==true || ((MSSServer) server).has485SerialPort()==false){
	    addChildDataNode( "autobaud",
			      TypeSpec.enableddisabled(),
			      "autobaud %v", 0 );
	    addChildDataNode( "DSR logout",
			      TypeSpec.enableddisabled(),
			      "dsrlogout %v", 0 );
	    addChildDataNode( "DTR wait",
			      TypeSpec.enableddisabled(),
			      "dtrwait %v", 0 );
	    addChildDataNode( "modem control",
			      TypeSpec.enableddisabled(),
			      "modem control %v", 0 );
	    addChildDataNode( "signal check",
			      TypeSpec.enableddisabled(),
			      "signal check %v", 0 );
    }
    // This category holds the service.* children that getValuesFromServer fills after parsing the
    // dedicated or preferred service.
    addChildCategoryNode( "PortServiceCN", "service", true );
    }

	/**
	 * Search cursor shared by successive findValueBetweenTokens calls. end must be reset to 0
	 * before parsing a new reply.
	 */
	private int
	start,
	end;

    /**
     * Finds t1 at or after the cursor and returns the trimmed text up to the next t2. The cursor
     * is left just past t2. For example, with "Parity: None Modem" and end=0, start becomes 7 and
     * end becomes 13, giving "None", and end moves to 18. Returns null when t1 is not found after
     * the cursor.
     */
    private String
    findValueBetweenTokens(String buffer,String t1,String t2 )
    {
    String res;


	start=buffer.indexOf(t1,end);
	if(start == -1) return null;
	start += t1.length();
	end=buffer.indexOf(t2,start);
	// A missing t2 makes the value run to the end of the buffer. end then points past the buffer,
	// so every later search returns null.
	if(end == -1) end=buffer.length();
	res=buffer.substring(start,end).trim();
	end+=t2.length();
	return res;
    }

    public boolean
    getValuesFromServer()	
    {
    String result,val,slip=null;
    String[] chars1,chars2;

	try {
	    result=server.sendCommand("show port");

	    // Rewinds the cursor so the first field is searched from the start of the new reply.
	    end=0;
	
	    // char size / stop bits

	    val=findValueBetweenTokens(result,"Char Size/Stop Bits:","Baud");
	    // A value such as "8/1" splits into size "8" and stop "1". With no slash, the parse
	    // failure is reported and 8 and 1 are used.
	    int i=val.indexOf("/");
	    String size,stop;
	    if(i == -1) {
		Debug.report("SERVER",1,"PortCN: parsing of show port failed.");
		size="8";
		stop="1";
	    }
	    else {
		size=val.substring(0,i);
		stop=val.substring(i+1);
	    }
	    setChildValue("character size",size);
	    setChildValue("stop bits",stop);


	    // speed 

	    val=findValueBetweenTokens(result,"Rate:","\n");
	    setChildValue("speed",val);

	    // flow 

	    val=findValueBetweenTokens(result,"Flow Ctrl:","Session");
	    // Maps the displayed flow name by prefix. For example, "Cts/Rts ..." becomes "cts".
	    // Anything not matching one of the three prefixes becomes "none".
	    if(val.startsWith("Xon/Xoff")) val="xon";
	    else if(val.startsWith("Cts/Rts")) val="cts";
	    else if(val.startsWith("Dsr/Dtr")) val="dsr";
	    else val="none";
	    
	    setChildValue("flow control",val);

	    // parity 

	    val=findValueBetweenTokens(result,"Parity:","Modem");
	    setChildValue("parity",val);
	    
	    // modem control 
        if( ((MSSServer) server).has80211()==true || ((MSSServer) server).has485SerialPort()==false){
		    // Read only when the modem control node exists, using the same test as addChildren.
		    val=findValueBetweenTokens(result,
					   "Control:","\n");
		    // "none" is turned into Disabled so the value fits the enabled/disabled type.
		    if(val.equalsIgnoreCase("none")) val="Disabled";
		    setChildValue("modem control",val);
	    }

	    // access 

	    val=findValueBetweenTokens(result,"Access:","Break");
	    setChildValue("access",val);

	    // break 

	    val=findValueBetweenTokens(result,"Ctrl:","\n");
	    if(val.equalsIgnoreCase("none")) val="Disabled";
	    setChildValue("break",val);

	    // local switch 

	    val=findValueBetweenTokens(result,"Switch:","Start");
	    // Any casing of "none" is normalised to "NONE", the same form the demo branch uses.
	    if(val.equalsIgnoreCase("none")) val="NONE";
	    setChildValue("local switch",val);
	    
	    // forward 

	    val=findValueBetweenTokens(result,"Forward:","Backward");
	    if(val.equalsIgnoreCase("none")) val="NONE";
	    setChildValue("forward",val);

	    // backward 

	    val=findValueBetweenTokens(result,":","\n");
	    if(val.equalsIgnoreCase("none")) val="NONE";
	    setChildValue("backward",val);

	    //port name if the mss supports it
	    	if(((MSSServer) server).supportsPortName()){
	    	val=findValueBetweenTokens(result,"Port name:","Terminal");
		    setChildValue("name",val);	    		
	    	}
	    
	    // term

	    val=findValueBetweenTokens(result,"Type:","\n");
	    if(val.equalsIgnoreCase("none")) val="NONE";
	    setChildValue("term",val);

	    // Reset service values to defaults.
	    setChildValue("service.protocol", server.NO_VALUE);
	    // Clearing these first means a service that is not matched below leaves NO_VALUE, not a
	    // value from an earlier read. The SPX and LAT children are only touched when the server
	    // has those capabilities.
	    setChildValue("service.tcp.hostname", server.NO_VALUE);
	    if(((MSSServer) server).hasNETWARE())
		setChildValue("service.spx.sapname", server.NO_VALUE);
	    if(((MSSServer) server).hasLAT())
	    {
		setChildValue("service.lat.service name", server.NO_VALUE);
		setChildValue("service.lat.env", server.NO_VALUE);
	    }
	    setChildValue("service.tcp.env", server.NO_VALUE);

	    // Search for a dedicated or preferred service.
	    String[] data;

	    // This test searches the whole reply, not from the cursor. A dedicated service takes
	    // precedence, and the preferred service is looked for only when no "Dedicated Service:"
	    // label exists.
	    int hasDS = result.indexOf("Dedicated Service:");
	    if(hasDS != -1)
	    {
		val=findValueBetweenTokens(result, "Dedicated Service:", "\n").
		    trim();
		if(val == null || val.length() == 0)
		{
		    setChildValue("service.type", "None");
		    data = null;
		}
		else
		{
		    setChildValue("service.type", "Dedicated");
		    data = parseServiceString(val);
		}
	    }
	    else
	    {
		val=findValueBetweenTokens(result, "Preferred Service:", "\n");
		if(val == null || val.length() == 0)
		{
		    setChildValue("service.type", "None");
		    data = null;
		}
		else
		{
		    setChildValue("service.type", "Preferred");
		    data = parseServiceString(val);
		}
	    }
	    // data holds the protocol in slot 0, the host or service name in slot 1 and the
	    // environment text in slot 2.
	    if(data != null)
	    {
		// A service with no host or name is reported and turned back into None.
		if(data[1].length() == 0)
		{
		    Debug.report("SERVER",1,this.getClass().getName() +
				 " no host name specified in dedicated/preferred" +
				 " service, resetting to None.");
		    setChildValue("service.type", "None");
		}
		else
		{
		    // SPX and LAT values are stored only when the server supports them. Otherwise
		    // service.type stays Dedicated or Preferred while the protocol remains NO_VALUE.
		    if(data[0].equalsIgnoreCase("TCP"))
		    {
			setChildValue("service.protocol", data[0]);
			setChildValue("service.tcp.hostname", data[1]);
			setChildValue("service.tcp.env", data[2]);
		    }
		    else if(data[0].equalsIgnoreCase("SPX"))
		    {
			if(((MSSServer) server).hasNETWARE())
			{
			    setChildValue("service.protocol", data[0]);
			    setChildValue("service.spx.sapname", data[1]);
			}
		    }
		    else if(data[0].equalsIgnoreCase("LAT"))
		    {
			if(((MSSServer) server).hasLAT())
			{
			    setChildValue("service.protocol", data[0]);
			    setChildValue("service.lat.service name", data[1]);
			    setChildValue("service.lat.env", data[2]);
			}
		    }
		    else
		    {
			Debug.report("SERVER",1, this.getClass().getName() +
				     " parsing error for dedicated/preferred," +
				     " resetting to None.");
			setChildValue("service.type", "None");
		    }
		}
	    }
	}
	catch(InDemoModeException e) {
	    // Without a live reply, fixed defaults are shown so the tree is still complete.
	    setChildValue("local switch","NONE");
	    setChildValue("backward","NONE");
	    setChildValue("break","Local");
	    setChildValue("forward","NONE");
	    setChildValue("term","softcopy");
	    setChildValue("character size","8");
	    setChildValue("stop bits","1");
	    setChildValue("speed","9600");
	    setChildValue("flow control","NONE");
	    setChildValue("parity","NONE");
        if( ((MSSServer) server).has80211()==true || ((MSSServer) server).has485SerialPort()==false){
		    setChildValue("modem control","Disabled");
		}
	    setChildValue("access","Dynamic");
	    if(((MSSServer) server).supportsPortName())
	    setChildValue("name","thePort");
	    
	    // Reset service values to defaults.
	    setChildValue("service.type", "None");
	    setChildValue("service.protocol", server.NO_VALUE);
	    setChildValue("service.tcp.hostname", server.NO_VALUE);
	    setChildValue("service.tcp.env", server.NO_VALUE);
	    if(((MSSServer) server).hasNETWARE())
		setChildValue("service.spx.sapname", server.NO_VALUE);
	    if(((MSSServer) server).hasLAT())
	    {
		setChildValue("service.lat.service name", server.NO_VALUE);
		setChildValue("service.lat.env", server.NO_VALUE);
	    }
	}

	// Characteristics are set as enabled/disabled flags; which ones
	// depends on the port type.


        if( ((MSSServer) server).has80211()==true || ((MSSServer) server).has485SerialPort()==false){
	    // The same 802.11/485 test as addChildren chooses characteristic lists whose node names
	    // match the nodes that were created.
	    chars1=chars1_out_1;
	    chars2=chars2_out_1;
	}else {
	    chars1=chars1_out_485;
	    chars2=chars2_out_485;
	}
	

	// This runs on both the parsed and the demo path, so the flags are always refreshed.
	setCharacteristics((GordianServer) server, chars1, chars2, (ParentNode)this);

	// Returns true on both the parsed and the demo path.
	return true;
    }


    /**
     * Input string is [tcp | spx | lat] : [servername] : [env_vars]
     * Output string array:
     *  0: tcp | spx | lat
     *  1: servername
     *  2: env_vars
     */
    private String[] parseServiceString(String s)
    {
	// Tokens are split on spaces, tabs and colons. For example, "tcp:myhost:ab cd" gives "tcp",
	// "myhost" and "abcd". s needs at least one token for the first nextToken call.
	String[] rv = new String[4];
	StringTokenizer t = new StringTokenizer(s, " \t:");
	rv[0] = t.nextToken();
	if(t.hasMoreElements())
	    rv[1] = t.nextToken();
	else
	    rv[1] = "";
	if(t.hasMoreElements())
	{
	    StringBuffer sb = new StringBuffer();
	    // The remaining tokens are joined with no separator, so spaces and colons in the
	    // environment text are dropped.
	    while(t.hasMoreElements())
		sb.append(t.nextToken());
	    rv[2] = sb.toString();
	}
	else
	    rv[2] = "";
	return rv;
    }


    /**
     * Sets each child named in ch2 to Enabled or Disabled depending on
     * whether the matching entry of ch1 is listed after "Characteristics:".
     */
    public static Vector
    setCharacteristics(GordianServer server, String[] ch1, String[] ch2, ParentNode node )
    {
    Vector result;

	try {
	    result=server.GetTokenListAfterToken("show port","Characteristics:",1," \t\r\n");
	}
	catch (InDemoModeException e) { result=new Vector(); }

	for(int i=0;i < ch1.length;i++ ) {
	    String val;

	    if(result.contains(ch1[i])) val="Enabled";
	    else val="Disabled";

	    node.setChildValue(ch2[i],val);
	}

	return result;
    }

   
    /**
     * Characteristic words as the server lists them. Each one pairs by index with chars2_out_1;
     * for example, "DSR" sets "DSR logout".
     */
    private static String[] chars1_out_1 = { "DSR", "Dtrwait","Inactive",
					"PassFlow",
					"Password","Signal",
					"IncPassword","Autobaud","Autostart",
					"Telnet","Verify" };

    /**
     * Node names matching chars1_out_1 entry by entry. Both arrays must keep the same length and
     * order.
     */
    private static String[] chars2_out_1 = { "DSR logout", "DTR wait", 
					"inactivity logout", 
					"passflow",
					"password protect", 
					"signal check", 
					"incoming password", 
					"autobaud",
					"autostart",
					"telnet pad",
					"verification" };

    /**
     * The RS-485 set leaves out the five modem-signal characteristics, because those nodes are not
     * created for such ports.
     */
    private static String[] chars1_out_485= {"Inactive", 
					"PassFlow", 
					"Password",
					"IncPassword",
					"Autostart", 
					"Telnet", 
					"Verify"};

    private static String[] chars2_out_485= { "inactivity logout", 
						"passflow",                    
						"password protect",         
						"incoming password",
						"autostart", 
						"telnet pad", 
						"verification" }; 


}
