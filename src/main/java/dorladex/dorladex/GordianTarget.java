/*
 * Declares the command-line target operations that GordianTelnet casts each target to and forwards
 * to, which it does only outside demo mode; in demo mode it throws InDemoModeException or returns
 * its own demo values instead.
 */
package dorladex.dorladex;

import java.io.IOException;
import java.util.Vector;

public abstract class GordianTarget extends Target
{
   abstract public String GetTokenAfterToken(
      String command, String firstLevelToken, int firstLevelOccurence,
      String order) throws InDemoModeException, IOException;
   abstract public String[] GetTokenAfterTokens(
      String command, String[] firstLevelToken, int[] firstLevelOccurence,
      String order) throws InDemoModeException, IOException;
   abstract public Vector GetTokenListAfterToken(
      String command, String firstLevelToken, int firstLevelOccurence,
      String order) throws InDemoModeException, IOException;
   /**
    * GordianTelnet passes its firstLine argument as range and its continousLines flag as inVector.
    */
   abstract public String[] GetTokensEachLine(
      String command, int range, int[] tokenNumbers, String order,
      boolean inVector) throws InDemoModeException, IOException;
   abstract public String GetPrivilegedUser()
      throws InDemoModeException, IOException;
   abstract public String getNextLine(boolean removeFromBuffer)
      throws IOException;
   abstract public String getProductID();
}
