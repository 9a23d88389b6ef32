package dorladex.mss.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.StatusInfo;

/**
 * The server's IP address (ip.address). In a command file its command is written as a "#!% "
 * line, which is sent only when the user agrees to download the address; in a download it is
 * sent only if script.sendIPAddress, and then newIP tells the reboot where the server will be.
 */
public class IPAddressDN extends DataNode {
  public boolean customLocalToServer(boolean sendSets, StatusInfo info) {
    String command = script.defCommand() + " " + substituteCmdParams(cmd, (String) value);

    try {
      if (script.saveCmdFile)
        server.sendCommand("#!% " + command);
      else if (script.sendIPAddress) {
        server.sendCommand(command);
        script.newIP = (String) value;
      }
    }
    catch (InDemoModeException e) { }

    return(false);
  }
}
