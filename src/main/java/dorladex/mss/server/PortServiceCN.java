/*
 * Holds a port's dedicated or preferred connection service: its type, a protocol chosen from those
 * the server supports (TCP always, plus NetWare SPX and LAT when available), and one subcategory
 * of details per protocol. It reads nothing itself; the parent port node fills these children.
 * Writing back sends a single change command built from type, protocol, host and optional extra
 * value.
 */
package dorladex.mss.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.Server;
import dorladex.dorladex.server.StatusInfo;

public class PortServiceCN extends CategoryNode
{
	public PortServiceCN() { }

	public void addChildren()
	{
		String[] serviceType = new String[] {"Dedicated","Preferred","None"};
		String[] protoType0 = new String[] {"TCP"};
		String[] protoType1 = new String[]{"TCP","LAT"};
		String[] protoType2 = new String[]{"TCP","SPX"};
		String[] protoType3 = new String[]{"TCP","SPX","LAT"};
				
		addChildDataNode("type", new TypeSpec(serviceType,true), null, 0);

		if (((MSSServer)server).hasLAT()) {
		    if (((MSSServer)server).hasNETWARE()) {
			addChildDataNode("protocol",new TypeSpec(protoType3,true), null, 0);
		    } else {
			addChildDataNode("protocol",new TypeSpec(protoType1,true), null, 0);
		    }
		} else {
		    if (((MSSServer)server).hasNETWARE()){
			addChildDataNode("protocol",new TypeSpec(protoType2,true), null, 0);
		    } else {
			addChildDataNode("protocol",new TypeSpec(protoType0,true), null, 0);
		    }
		}

		addChildCategoryNode("PortServiceTCPCN","tcp",false);
		if (((MSSServer)server).hasNETWARE()){
		    addChildCategoryNode("PortServiceSPXCN","spx",false);
		}
		if (((MSSServer)server).hasLAT()){
		    addChildCategoryNode("PortServiceLATCN","lat",false);
		    
		}
	}

	/**
	 * Always false; the parent PortKN sets these values through "service.*" paths.
	 */
	public boolean getValuesFromServer() {
		return false;
	}

	public boolean customLocalToServer(boolean sendSets, StatusInfo info) {
		try {
			String type = getChildValue("type");
			String multiString = "";
			// On multi-port servers the port number is taken from myspec: its first five
			// characters are skipped and the text up to the first '.' is kept.
			if(((MSSServer)server).getStartingPortNumber() != ((MSSServer)server).getEndingPortNumber()) {
				String portNum = myspec.substring(5);
				portNum = portNum.substring(0,portNum.indexOf('.'));
				multiString = multiString.concat("port "+portNum+" ");
			}
			
			if(type.equalsIgnoreCase("None")) {
				// Type None clears the service with "change [port N ]preferred none".
				server.sendCommand("change "+multiString+"preferred none");
			}
			else {
				String proto = getChildValue("protocol");

				if(proto.equals(Server.NO_VALUE)) {
					// A dedicated or preferred service with no protocol is rejected. This
					// exception is not caught here, unlike the demo-mode one.
					throw new IllegalArgumentException("Preferred/Dedicated service set without a valid protocol.");
				}
				String env = new String();
				String host = new String();
				if(proto.equalsIgnoreCase("TCP")) {
					host = getChildValue("tcp.hostname");
					env = getChildValue("tcp.env");
				}
				else if(proto.equalsIgnoreCase("SPX")) {
					host = getChildValue("spx.sapname");
				}
				else if(proto.equalsIgnoreCase("LAT")) {
					host = getChildValue("lat.service name");		
					env = getChildValue("lat.env");
				}
				StringBuffer command = new StringBuffer();
				
				// For type Dedicated, protocol TCP, host "myhost" and env "23", this gives: change
				// dedicated TCP "myhost:23". The colon and env are left out when env is empty, and
				// SPX never sets env. An unknown protocol leaves host empty.
				command.append("change "+multiString+type.toLowerCase()+" "+proto+" \""+host+((env.length() == 0)?"":":"+env)+"\"");
				server.sendCommand(command.toString());
			}
		}
		catch(InDemoModeException e) {
		}
		// Returns false on every path, including after a demo-mode exception is swallowed.
		return false;		
	}
}
