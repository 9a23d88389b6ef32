/*
 * Details for a TCP port service: a host given as a DNS name or IP address, and an extra value
 * typed from a fixed character set and numeric bounds. The parent port node fills both through
 * "service.tcp.*".
 */
package dorladex.mss.server;

import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;

public class PortServiceTCPCN extends CategoryNode {
	public PortServiceTCPCN() { }
	
	public void addChildren() {
		char[] envChars = new char[] {
			'D','I','E','+','-',
			'R','P','C','=','L',
			'D','N','O','S','T',
			'U'};

		addChildDataNode("hostname", Script.getDNSHostOrIPAddrType(),null, 0);
		addChildDataNode("env",new TypeSpec(4L,envChars,1L,65535L), null, 0);
	}

	public boolean getValuesFromServer() {
		return false;
	}
}
