/*
 * Creates one PortKN key node per serial port number within the server's inclusive port range.
 * addChildren caches that range. createKeyNode, createKeyNodesFromServer and
 * getKeyNodeNameTypeSpec all read the cached range, so addChildren must run first; before it, both
 * bounds are 0. addGrandChildrenTypeSpecs builds a table of type specs keyed by child path. That
 * table repeats PortCN's 485 and port-name choices and adds the service.* specs that depend on LAT
 * and NETWARE support.
 */
package dorladex.mss.server;

import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.FactoryNode;
import dorladex.dorladex.server.KeyNode;

/**
 * Factory for the serial port key nodes.
 */

public class PortFact extends FactoryNode
{
    /**
     * Inclusive bounds of the valid port numbers, taken from the server.
     */
    private int startingPort, endingPort;

    /**
     * addChildren - reads the port number range from the server
     */
    public void addChildren() {
	Debug.report("in PortFact.addChildren");
	startingPort=((MSSServer)server).getStartingPortNumber();
	endingPort=((MSSServer)server).getEndingPortNumber();

    }

    public void 
    addGrandChildrenTypeSpecs()
    {
	Debug.report("in PortFact.addGrandChildrenTypeSpecs");
	String[]accessList={"dynamic","local","none","remote"};
	String[]breakList={"none","local","remote"};
	String[]flowList_MSS1={"slowcts","cts","none","xon"};
	String[]flowList_485={"none","xon"};
	String[]flowList;
	char otherNameChars[]={'_'};
	char otherTermChars[]={'_','-'};
	String[]parityList={"even","odd","none","mark","space"};
	String[]speedList;
	String[]serviceType = {"Dedicated", "Preferred", "None"};
	String[]protoType0 = {"TCP"};
	String[]protoType1 = {"TCP", "LAT"};
	String[]protoType2 = {"TCP", "SPX"};
	String[]protoType3 = {"TCP", "SPX", "LAT"};
	char[]envChars = {'D', 'I', 'E', '+', '-', 'R', 'P', 'C', '=', 'L', 'D',
			  'N', 'O', 'S', 'T', 'U'};
	char[]envCharsLAT = {'D', 'I', 'E', '+', '-', 'R', 'P', 'C','=', 'L',
			     'D', 'N'};

	
	// Determine flowlist to use based on if 485 or MSS1
    if( !((MSSServer) server).has80211()&&((MSSServer) server).has485SerialPort()){
    	flowList=flowList_485;
    }
    else{
    	flowList=flowList_MSS1;
    }
	
	speedList=((MSSServer)server).serialSpeedList();

	
	
	// single-character type spec for the switch characters
	TypeSpec anycharTypeSpec=new TypeSpec(131205L,null,1,1);

	// The table is rebuilt on each call. The service.* keys are dotted paths that match the names
	// PortCN passes to setChildValue.
	typeSpecs = new Hashtable(80);

	typeSpecs.put("access", new TypeSpec(accessList, true));
	typeSpecs.put("autostart", TypeSpec.enableddisabled());
	typeSpecs.put("backward", anycharTypeSpec);
	typeSpecs.put("break", new TypeSpec(breakList, true));
	typeSpecs.put("character size", TypeSpec.decimal(7, 8));
	typeSpecs.put("flow control", new TypeSpec(flowList, true));
	typeSpecs.put("forward", anycharTypeSpec);
	typeSpecs.put("inactivity logout", TypeSpec.enableddisabled());
	typeSpecs.put("incoming password", TypeSpec.enableddisabled());
	typeSpecs.put("local switch", anycharTypeSpec);
	//Add port name if the mss supports it
	if(((MSSServer) server).supportsPortName())
	typeSpecs.put("name", TypeSpec.alphanumeric(1, 16,otherNameChars));
	typeSpecs.put("parity", new TypeSpec(parityList, true));
	typeSpecs.put("passflow", TypeSpec.enableddisabled());
	typeSpecs.put("password protect", TypeSpec.enableddisabled());
	typeSpecs.put("speed", new TypeSpec(speedList, true));
	typeSpecs.put("stop bits", TypeSpec.decimal(1, 2));
	typeSpecs.put("telnet pad", TypeSpec.enableddisabled());
	typeSpecs.put("term", TypeSpec.alphanumeric(1, 8,otherTermChars));
	typeSpecs.put("verification", TypeSpec.enableddisabled());
           // The modem-signal specs exist under the same 802.11/485 condition that PortCN uses to
           // create those nodes.
           if( ((MSSServer) server).has80211()==true || ((MSSServer) server).has485SerialPort()==false){
		    typeSpecs.put("autobaud", TypeSpec.enableddisabled());
		    typeSpecs.put("DSR logout", TypeSpec.enableddisabled());
		    typeSpecs.put("DTR wait", TypeSpec.enableddisabled());
		    typeSpecs.put("modem control", TypeSpec.enableddisabled());
		    typeSpecs.put("signal check", TypeSpec.enableddisabled());
		}
	typeSpecs.put("service.type", new TypeSpec(serviceType, true));
	// The protocol choices follow the capabilities. LAT and NETWARE give TCP, SPX and LAT; LAT
	// alone gives TCP and LAT; NETWARE alone gives TCP and SPX; neither gives TCP.
	if(((MSSServer) server).hasLAT()) {
	    if(((MSSServer) server).hasNETWARE()) {
		typeSpecs.put("service.protocol", new TypeSpec(protoType3,
							       true));
	    }
	    else {
		typeSpecs.put("service.protocol", new TypeSpec(protoType1,
							       true));
	    }
	}
	else if(((MSSServer) server).hasNETWARE()) {
	    typeSpecs.put("service.protocol", new TypeSpec(protoType2, true));
	}
	else {
	    typeSpecs.put("service.protocol", new TypeSpec(protoType0, true));
	}
	typeSpecs.put("service.tcp.hostname", Script.getDNSHostOrIPAddrType());
	typeSpecs.put("service.tcp.env", new TypeSpec((long)4,
						       envChars,
						       (long)1,
						       (long)65535));
	if(((MSSServer) server).hasLAT()) {
	    typeSpecs.put("service.lat.service name",
			  TypeSpec.alphanumeric(1, 32, null));
	    // The LAT environment uses envCharsLAT, a shorter list of allowed characters than the TCP
	    // environment's list.
	    typeSpecs.put("service.lat.env", new TypeSpec((long)4,
							   envCharsLAT,
							   (long)1,
							   (long)65535));
	}
	// The SPX name spec exists only with NETWARE, the same guard PortCN uses before setting
	// service.spx.sapname.
	if(((MSSServer) server).hasNETWARE()) {
	    typeSpecs.put("service.spx.sapname",
			  TypeSpec.alphanumeric(1, 32, null));
	}
    }



    /**
     * Create the key node with the given port number as name.
     * @param key port number, must be in the server's port range.
     * @return KeyNode, new child node, or null if the key is invalid.
     */
    public KeyNode createKeyNode( String key ) {
	int num;

	Debug.report("in PortFact.createKeyNode");
	try {
	    // A key that is not a decimal integer is reported and rejected with null.
	    num=new Integer(key).intValue();
	} catch(NumberFormatException e) {
	    Debug.report("Illegal port key node name: "+key);
	    return null;
	}
	// The range is inclusive at both ends. For example, with ports 1 to 4, "4" is accepted and "5"
	// returns null.
	if(num < startingPort || num > endingPort ) {
	    Debug.report("Illegal port key node name: "+key);
	    return null;
	}
	return createChildKeyNode("PortKN", key, false);
    }



    /*
     * Add a key node for every port in the server's port range.
     */

    public void createKeyNodesFromServer() {
	int i;

	Debug.report("in PortFact.createKeyNodesFromServer");
	// Each i lies within the range and is numeric, so createKeyNode accepts it for every port.
	for( i=startingPort;i <= endingPort; i++ ) {
	    addChildNode(createKeyNode(String.valueOf(i)));
	}
    } 

    /**
     * Return the type spec for key node names: the server's port range.
     * @return TypeSpec object
     */

    public TypeSpec getKeyNodeNameTypeSpec() {
	Debug.report("in PortFact.getKeyNodeNameTypeSpec");
	// Port names are limited to decimal numbers within the cached range.
	return TypeSpec.decimal(startingPort, endingPort);
    }


}
