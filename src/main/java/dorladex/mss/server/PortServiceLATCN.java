package dorladex.mss.server;

import dorladex.dorladex.server.CategoryNode;

/**
 * LAT destination of a port service. The type specs come from PortFact (service.lat.*).
 */
public class PortServiceLATCN extends CategoryNode {
	public PortServiceLATCN() { }

	public void addChildren() {
		addChildDataNode("service name", null, null, 0);
		addChildDataNode("env", null, null, 0);
	}

	/**
	 * Values are filled by PortKN when it parses "show port", so nothing is fetched here.
	 */
	public boolean getValuesFromServer() {
		return false;
	}
}
