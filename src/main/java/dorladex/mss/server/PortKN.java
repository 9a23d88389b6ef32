/*
 * Models one serial port's settings as child data nodes, each holding a command template, and
 * fills them by parsing the server's "show port" output. When the server has a range of ports,
 * most templates and queries are prefixed with "port %1" or the port's name; with one port they
 * are not. Which modem-line settings and which service protocols appear depends on the server's
 * 802.11, RS-485, NetWare and LAT capabilities, and the same checks are repeated when adding,
 * reading and defaulting values so that only existing children are set. Parsing walks the output
 * with a forward-only cursor, then a second query reads the enabled "Characteristics" keywords.
 */
package dorladex.mss.server;

import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.KeyNode;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;

public class PortKN extends KeyNode {
	
	public PortKN() {
	}
	
	public void addChildren() {

		String multiString;
		
		// A starting port number at or above the ending number means a single-port server, so
		// templates carry no port prefix; otherwise "%1" is filled with the port when the command
		// is built.
		if(((MSSServer)server).getStartingPortNumber() >= ((MSSServer)server).getEndingPortNumber()) {			
			multiString = "";
		}
		else {
		    multiString = "port %1 ";
		}
		
		addChildDataNode("access",null,multiString+"access %v", 0);
		addChildDataNode("autostart", null, multiString+"autostart %v", 0);
		addChildDataNode("backward",null,multiString+"backward switch \"%v\"", 0);
		addChildDataNode("break",null,multiString+"break %v", 0);
		addChildDataNode("character size",null,multiString+"charsize %v", 0);
		addChildDataNode("flow control",null,multiString+"flow control %v", 0);
		addChildDataNode("forward",null,multiString+"forward switch \"%v\"", 0);
		addChildDataNode("inactivity logout",null, multiString+"inactive logout %v", 0);
		addChildDataNode("incoming password",null, multiString+"password incoming %v", 0);
		addChildDataNode("local switch",null,multiString+"local switch \"%v\"", 0);
		if(((MSSServer)server).supportsPortName()) {			
            // The port name template never takes the port prefix, even on multi-port servers.
            addChildDataNode("name",null,"portname \"%v\"", 0);
		}
		addChildDataNode("parity",null, multiString+"parity %v", 0);
		addChildDataNode("passflow",null,multiString+"passflow %v", 0);
		addChildDataNode("password protect", null, multiString+"password protect %v", 0);
		addChildDataNode("speed", null, multiString+"speed %v", 0);
		addChildDataNode("stop bits", null, multiString+"stopbits %v", 0);
		addChildDataNode("telnet pad", null, multiString+"telnetpad %v", 0);
		addChildDataNode("term",null,multiString+"termtype \"%v\"", 0);
		addChildDataNode("verification",null,multiString+"verify %v", 0);


		// Modem-line settings exist only on 802.11 units or units without an RS-485 port;
		// getValuesFromServer and the characteristics arrays test the same condition, so these
		// lists must be changed together.
		if(((MSSServer)server).has80211() || ! ((MSSServer)server).has485SerialPort()) {

		    addChildDataNode("autobaud", null, multiString+"autobaud %v", 0);

		    addChildDataNode("DSR logout", null, multiString+"dsrlogout %v", 0);

		    addChildDataNode("DTR wait",null,multiString+"dtrwait %v", 0);

		    addChildDataNode("modem control",null,multiString+"modem control %v", 0);

		    addChildDataNode("signal check", null, multiString+"signal check %v", 0);
		}

		// The service subtree is filled from here through dotted paths such as
		// "service.tcp.hostname", since PortServiceCN reads nothing itself.
		addChildCategoryNode("PortServiceCN","service",true);
	}

	/**
	 * Cursor shared by findValueBetweenTokens across calls: end is where the next search begins,
	 * so fields must be read in the order they appear in the output.
	 */
	private int start, end;
	/**
	 * Returns the trimmed text between the next t1 at or after the cursor and the following t2,
	 * then moves the cursor past t2. If t1 is not found it returns null and leaves the cursor
	 * unchanged; if t2 is missing, the value runs to the end of the buffer and the cursor lands
	 * past the end, so later searches return null.
	 */
	private String findValueBetweenTokens(String buffer, String t1, String t2) {
		String res;

		start = buffer.indexOf(t1,end);
		if(start == -1) {		
			return null;
		}
		start += t1.length();
		end = buffer.indexOf(t2,start);
		if(end == -1) end = buffer.length();		
		res = buffer.substring(start,end).trim();
		end += t2.length();
		return res;
	}

	public boolean getValuesFromServer() {
		String result;
		String val;
		String[] data;
		
		try {					
			if(((MSSServer)server).getStartingPortNumber() >= ((MSSServer)server).getEndingPortNumber()) {
				result = server.sendCommand("show port");
			}
			else {
				result = server.sendCommand("show port "+name);
			}
			// Resets the cursor so this parse starts at the top of the fresh output.
			end = 0;
	
	//	Char Size/Stop Bits:  8/1
			val = findValueBetweenTokens(result,"Char Size/Stop Bits:", "Baud");
	
			if (val == null) {
			    // A missing first field means no usable output, which is handled like demo mode:
			    // the catch block below fills every child with defaults.
			    throw new InDemoModeException();
			} 
	
			// For "8/1", i is 1, giving size "8" and stop bits "1"; with no slash the standard 8/1
			// is assumed.
			int i = val.indexOf("/");
			String size, stop;
	 		if(i == -1) {
				Debug.report("SERVER", 1,"PortCN: parsing of show port failed.");
				size = "8";
				stop = "1";
			 }
			else {
				size = val.substring(0,i);
				stop = val.substring(i+1);
			}
			setChildValue("character size", size);
			setChildValue("stop bits", stop);
	
	//Baud Rate: 300
			val = findValueBetweenTokens(result, "Rate:","\n");
			setChildValue("speed",val);
	
			val = findValueBetweenTokens(result, "Flow Ctrl:","Session");
			// Maps the displayed scheme to the short value the node uses, e.g. "Cts/Rts" becomes
			// "cts"; anything unrecognised becomes "none".
			if (val.startsWith("Xon/Xoff")) 
				val = "xon";
			else {
				if (val.startsWith("Cts/Rts")) {
					val = "cts";
				}
				else if (val.startsWith("Dsr/Dtr")) {
					val = "dsr";
				}
				else {
					val = "none";
				}
			}
			setChildValue("flow control",val);
	//Parity:  NONE
			val = findValueBetweenTokens(result,"Parity:","Modem");
			setChildValue("parity",val);
	
			// Read only when the modem control node exists, which keeps the cursor in step with
			// that variant's output layout.
			if (((MSSServer)server).has80211() || ! ((MSSServer)server).has485SerialPort()) {
			//Control:  User Disable
			val = findValueBetweenTokens(result,"Control:","\n");
		    // "none" is shown as "Disabled" so it matches the value used in demo mode.
		    if(val.equalsIgnoreCase("none")) {
		    	val = "Disabled";
		    }
		    setChildValue("modem control",val);
		    

			}
	
	//Access:  Dynamic
			val = findValueBetweenTokens(result,"Access:","Break");
			setChildValue("access",val);
	
	//Break:  Local
			val = findValueBetweenTokens(result,"Ctrl:","\n");
		    // The cursor now sits past "Break", so this "Ctrl:" is the break line's label.
			setChildValue("break",val);
		
	//Local Switch:  1  Start of Break Sequence:  NONE
			val = findValueBetweenTokens(result,"Switch:","Start");
			// Any casing of "none" is normalised to "NONE", the same value the demo defaults use.
			if(val.equalsIgnoreCase("none")) {
				val = "NONE";
			}
			setChildValue("local switch",val);
			
	//Port Forwarding Configuration:
	//Forward:  NONE
			val = findValueBetweenTokens(result,"Forward:","Backward");
			if(val.equalsIgnoreCase("none")) {
				val = "NONE";
			}
			setChildValue("forward",val);
	
	//Backward:  NONE
			val = findValueBetweenTokens(result,":","\n");
			if(val.equalsIgnoreCase("none")) {
				val = "NONE";
			}
			setChildValue("backward",val);

			if(((MSSServer)server).supportsPortName()) {
				val = findValueBetweenTokens(result, "Port name:", "Terminal");
				setChildValue("name",val);
			}

	//Terminal
	//Type:  cisco
			val = findValueBetweenTokens(result,"Type:","\n");
			if(val.equalsIgnoreCase("none")) {
				val = "NONE";
			}
			setChildValue("term",val);

			// Clears every service field before the service line is parsed, so settings from an
			// earlier read do not remain when the port now has a different protocol or no service.
			setChildValue("service.protocol",Server.NO_VALUE);
			setChildValue("service.tcp.hostname",Server.NO_VALUE);
			if (((MSSServer)server).hasNETWARE()) {
			    setChildValue("service.spx.sapname",Server.NO_VALUE);
			}
			if (((MSSServer)server).hasLAT()) {
			    setChildValue("service.lat.service name",Server.NO_VALUE);
			    setChildValue("service.lat.env",Server.NO_VALUE);
			}
			setChildValue("service.tcp.env",Server.NO_VALUE);

			// Searched from the start of the output rather than the cursor; a port shows either a
			// dedicated or a preferred service, and the type is named after whichever label is
			// present.
			i = result.indexOf("Dedicated Service:");
			if(i != -1) {
				val = findValueBetweenTokens(result,"Dedicated Service:","\n");
				if((val == null) || (val.length() == 0)) {
					setChildValue("service.type","None");
					val = null;
				}
				else {
					setChildValue("service.type","Dedicated");
				}
			}
			else {
				val = findValueBetweenTokens(result,"Preferred Service:","\n");
				if((val == null) || (val.length() == 0)) {
					setChildValue("service.type","None");
					val = null;
				}
				else {
					setChildValue("service.type","Preferred");
				}
			}
			
			if(val != null) {
				// For "TCP myhost:23" the parse gives protocol "TCP", host "myhost" and extra
				// "23"; with no host the service is reset to None.
				data = this.parseServiceString(val);
		    if(data[1].length() == 0) {			    	
		    	Debug.report("SERVER", 1, this.getClass().getName()+
				" no host name specified in dedicated/preferred service, resetting to None.");
				setChildValue("service.type", "None");
			}
				else if(data[0].equalsIgnoreCase("TCP")) {
					setChildValue("service.protocol",data[0]);
					setChildValue("service.tcp.hostname",data[1]);
					setChildValue("service.tcp.env",data[2]);
				}
				else if(data[0].equalsIgnoreCase("SPX")) {
				    // SPX and LAT values are stored only when the server supports them, since
				    // otherwise those child nodes were never created.
				    if (((MSSServer)server).hasNETWARE()) {
					setChildValue("service.protocol",data[0]);
					setChildValue("service.spx.sapname",data[1]);
				    }
				}
				else if(data[0].equalsIgnoreCase("LAT")) {
				    if (((MSSServer)server).hasLAT()) {
					setChildValue("service.protocol",data[0]);
					setChildValue("service.lat.service name",data[1]);
					setChildValue("service.lat.env",data[2]);
				    }
				}
				else {  // Error on the side of None for unknown protocols
					Debug.report("SERVER",1,this.getClass().getName()+
					" parsing error for dedicated/preferred, resetting to None.");
					setChildValue("service.type", "None");
				}
			}
		}
		catch(InDemoModeException e) {
			// Demo defaults, used when no server output could be parsed; they cover the same
			// children as the normal path.
			setChildValue("local switch", "NONE");
			setChildValue("backward", "NONE");
			setChildValue("break", "Local");
			setChildValue("forward", "NONE");
			setChildValue("term", "softcopy");

			setChildValue("character size", "8");
			setChildValue("stop bits", "1");

			setChildValue("speed", "9600");
			setChildValue("flow control", "NONE");
			setChildValue("parity", "NONE");

			if (((MSSServer)server).has80211() || ! ((MSSServer)server).has485SerialPort()) {
			    setChildValue("modem control", "Disabled");
			}

			setChildValue("access", "Dynamic");

			if(((MSSServer)server).supportsPortName()) {
			    setChildValue("name", "thePort");
			}

			setChildValue("service.type", "None");
			setChildValue("service.protocol",Server.NO_VALUE);
			setChildValue("service.tcp.hostname",Server.NO_VALUE);
			setChildValue("service.tcp.env",Server.NO_VALUE);
			if (((MSSServer)server).hasNETWARE()) {
			    setChildValue("service.spx.sapname",Server.NO_VALUE);
			}
			if (((MSSServer)server).hasLAT()) {
			    setChildValue("service.lat.service name",Server.NO_VALUE);
			    setChildValue("service.lat.env",Server.NO_VALUE);
			}
		}
		
		String[] c1_out;
		String[] c2_out;
		// Picks keyword lists that match the children created in addChildren for this hardware
		// variant.
		if(((MSSServer)server).has80211() || ! ((MSSServer)server).has485SerialPort()) {
			c1_out = this.chars1_out_1;
			c2_out = this.chars2_out_1;
		}
		else {
			c1_out = this.chars1_out_485;
			c2_out = this.chars2_out_485;
		}
		setCharacteristics((GordianServer)server,c1_out, c2_out, this);		
		return true;
	}

	/**
		Given a string of the form: "<protocol> ... :<host>... : ... <other>,
		where there can be varying numbers of white space characters in any place
		and the <other> may or may not be there
		return {<protocol>,<host>,<other>}
		<host> is a charater string
	 */
	private String[] parseServiceString(String s) {
		// Colons count as separators, so host and extra are split at the colon. Every token after
		// the host is joined without spaces, so "a b" becomes "ab". The caller passes only
		// non-empty text, so a first token is always read.
		String[] rv = new String[4];
		StringTokenizer t = new StringTokenizer(s," \t:");

		rv[0] = t.nextToken();

		if(t.hasMoreElements()) {
			rv[1] = t.nextToken();
		}
		else {
			rv[1] = "";
		}

		if(t.hasMoreElements()) {
			StringBuffer sb = new StringBuffer();
			while(t.hasMoreElements()) {
				sb.append(t.nextToken());
			}
			rv[2] = sb.toString();
		}
		else {
			rv[2] = "";
		}
		return rv;
	}

	/**
	 * Sends a second query and takes the tokens after "Characteristics:". Each keyword in ch1
	 * found there sets the child named at the same index in ch2 to "Enabled", otherwise
	 * "Disabled". In demo mode the token list is empty, so every one is "Disabled".
	 */
	private Vector setCharacteristics(GordianServer server,String[] ch1,String[] ch2, ParentNode node) {
		Vector result;
		try {
			if(((MSSServer)server).getStartingPortNumber() >= ((MSSServer)server).getEndingPortNumber()) {			
			    result = server.GetTokenListAfterToken(
				"show port","Characteristics:",1,
				" \t\r\n");
		} else {
			result = server.GetTokenListAfterToken(
				"show port "+name,"Characteristics:",1,
				" \t\r\n");

		    }		}
		catch(InDemoModeException e) {
			result = new Vector();
		}
		
		String val;
		for (int i = 0; i < ch1.length; i++) {
			if(result.contains(ch1[i])) {			
				val = "Enabled";
			}
			else {
				val = "Disabled";
			}
			node.setChildValue(ch2[i], val);
		}
		return result;
	}

	/**
	 * Parallel arrays: position i of each chars1 array is the keyword shown by the server and
	 * position i of the matching chars2 array is the child it sets, e.g. "Autobaud" sets
	 * "autobaud". Pairs must stay the same length and order. The 485 variant leaves out the
	 * modem-line entries.
	 */
	private static String[] chars1_out_1 = {"DSR","Dtrwait","Inactive","PassFlow","Password","Signal","IncPassword","Autobaud","Autostart", "Telnet", "Verify"};
	private static String[] chars2_out_1 = {"DSR logout","DTR wait","inactivity logout","passflow","password protect","signal check", "incoming password", "autobaud", "autostart", "telnet pad", "verification"};
	private static String[] chars1_out_485 = {"Inactive","PassFlow","Password","IncPassword","Autostart", "Telnet", "Verify"};
	private static String[] chars2_out_485 = {"inactivity logout","passflow","password protect", "incoming password", "autostart", "telnet pad", "verification"};
}
