/*
 * Reads and sets a port's RS-485 options: whether RS-485 is on, the transmit driver mode, 2- or
 * 4-wire mode and termination. Values come from fixed positions after the "485:" token in "show
 * rs485" output. Trailing periods are stripped from each value.
 */
package dorladex.mss.server;

import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;

public class RS485CN extends CategoryNode {

	public RS485CN() {
	}

	public void addChildren() {
		char[] otherPServer = new char[] {'_'};
		String[] modeList = new String[] {"4wire", "2wire"};
		String[] txdriveList = new String[] {"always", "auto"};
	
		addChildDataNode("RS485", TypeSpec.enableddisabled(), "rs485 %v", 0);
		addChildDataNode("tx drive", new TypeSpec(txdriveList,true), "rs485 txdrive %v", 0);
		addChildDataNode("mode", new TypeSpec(modeList,true), "rs485 mode %v", 0);
		addChildDataNode("termination", TypeSpec.enableddisabled(), "rs485 termination %v", 0);
	}
	
	public boolean getValuesFromServer() {
		String result;

		String[] results = new String[4];

		try {
			result = server.sendCommand("show rs485");
			StringTokenizer tokenizer = new StringTokenizer(result," \r\n\t");

			String[] tokens = new String[tokenizer.countTokens()];

			int i = 0;

			while (tokenizer.hasMoreTokens()) {
				tokens[i++] = tokenizer.nextToken();
			}

			i = 0;

			while (i < tokens.length && !tokens[i++].equals("485:"));
			// Reads below use indexes i, i+1, i+6 and i+8, so at least nine tokens must follow
			// "485:"; otherwise nothing is set.
			if (i + 8 >= tokens.length) {
				return false;
			}
			
			results[0] = tokens[i++];
			results[1] = tokens[i++];
			
			i+=4;
			results[2] = tokens[i++];
			i++;
			results[3] = tokens[i];
		}
		catch(InDemoModeException exc) {
			results[0] = "enabled.";
			results[1] = "4";
			results[2] = "enabled.";
			results[3] = "disabled";
		}
		int i;
		for(int j = 0; j < 4; j++) {
			// Drops a trailing period and the rest, so "enabled." becomes "enabled".
			if((i = results[j].indexOf(".")) != -1) {
				results[j] = results[j].substring(0,i);
			}
		}		

		if(results[2].equalsIgnoreCase("enabled")) {
			// An "enabled" transmit driver is shown as the node's "always" choice.
			results[2] = "always";
		}
 		
		setChildValue("RS485", results[0]);
		// The bare wire count gets "wire" appended, so "4" becomes "4wire".
		setChildValue("mode", results[1] + "wire");
		setChildValue("tx drive", results[2]);
		setChildValue("termination", results[3]);
		Debug.report("SERVER", 6, "RS485:"+results[0]+"|mode:"+results[1]+" wire|tx drive:"+results[2]+"|termination:"+results[3]);
		return true;
	}
}
