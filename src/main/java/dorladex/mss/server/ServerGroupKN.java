package dorladex.mss.server;

import dorladex.dorladex.server.KeyNode;

/**
 * One enabled LAT group, named by its number. It holds no data: ServerGroupFact reads the groups
 * and sends the whole set in one command.
 */
public class ServerGroupKN extends KeyNode {
  public void addChildren() {
  }

  public boolean getValuesFromServer() {
    return(true);
  }
}
