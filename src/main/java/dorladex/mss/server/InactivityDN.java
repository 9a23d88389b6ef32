/*
 * Sends the inactivity timer, using "inactive timer" when the product has a single port and
 * "server inactive timer" otherwise.
 */
package dorladex.mss.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.StatusInfo;

public class InactivityDN extends DataNode {
  public boolean customLocalToServer(boolean sendIt,StatusInfo logInfo) {
    String cmd;
    int timeout;

    // A negative stored value means seconds: -30 sends "inactive timer 30s", while 30 sends
    // "inactive timer 30".
    timeout = Integer.parseInt((String) value);
    try {
      if (((MSSServer)server).getEndingPortNumber() <= 1) {
        if (timeout < 0)
           cmd = " inactive timer " + (-timeout) + "s";
        else
           cmd = " inactive timer " + timeout;
      }
      else {
        if (timeout < 0)
           cmd = " server inactive timer " + (-timeout) + "s";
        else
           cmd = " server inactive timer " + timeout;
      }
      server.sendCommand(script.defCommand() + cmd);
    }
    catch (InDemoModeException e) { }

    // Reports success even when demo mode suppressed the command.
    return(true);
  }
}
