/*
 * Exposes the LAT circuit timer as one child value, read from "show server" and written with "lat
 * circtimer", with the value limited to 30–200.
 */
package dorladex.mss.server;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;

public class LATCN extends CategoryNode {
  public void addChildren() {
    addChildDataNode("circuit timer",TypeSpec.decimal(30L,200L),"lat circtimer %v",0);
  }

  public boolean getValuesFromServer() {
    String fields[];
    String search[] = {"LAT  Circuit Timer (msec):"};
    // Takes the first token after the label.
    int    offsets[] = {1};

    try {
      fields = ((GordianServer)server).GetTokenAfterTokens("show server",
                search,offsets," \t\r\n");
    }
    catch (InDemoModeException e) {
       // Demo mode supplies 80, so the child still gets a value.
       fields = new String[1];
       fields[0] = "80";
    }

    setChildValue("circuit timer",fields[0]);
    return(true);
  }
}
