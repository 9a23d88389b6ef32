package dorladex.mss.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * SPX destination of a port service. The type spec comes from PortFact (service.spx.sapname).
 */
public class PortServiceSPXCN extends CategoryNode {
	public PortServiceSPXCN() { }

	public void addChildren() {
		addChildDataNode("sapname", null, null, 0);
	}

	/**
	 * Values are filled by PortKN when it parses "show port", so nothing is fetched here.
	 */
	public boolean getValuesFromServer() {
		return false;
	}
}
