/*
 * Adds Server methods that cast script to GordianScript and pass each call on with this server's
 * target as first argument, so they work only when script is a GordianScript, and every one but
 * getProductID can throw InDemoModeException.
 */
package dorladex.dorladex.server;

import java.io.IOException;
import java.util.Vector;

import dorladex.dorladex.GordianScript;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.PlatformDatabase;

public abstract class GordianServer extends Server {

    // direct hooks to script commands

    public String GetPrivilegedUser() throws InDemoModeException {
        return ((GordianScript) script).GetPrivilegedUser(target);
    }

    public String GetTokenAfterToken(String targetCommand, String term, int ntoGet, String delims) throws InDemoModeException {
        return ((GordianScript) script).GetTokenAfterToken(target, targetCommand, term, ntoGet, delims);
    }

    public String[] GetTokenAfterTokens(String targetCommand, String[] terms, int[] ntoGet, String delims) throws InDemoModeException {
        return ((GordianScript) script).GetTokenAfterTokens(target, targetCommand, terms, ntoGet, delims);
    }

    public Vector GetTokenListAfterToken(String targetCommand, String term, int ntoGet, String delims) throws InDemoModeException {
        return ((GordianScript) script).GetTokenListAfterToken(target, targetCommand, term, ntoGet, delims);
    }

    public String[] GetTokensEachLine(String targetCommand, int nLines, int[] tokList, String delims) throws InDemoModeException {
        // This form passes false for setCounts; the next one lets the caller choose.
        return ((GordianScript) script).GetTokensEachLine(target, targetCommand, nLines, tokList, delims, false);
    }

    public String[] GetTokensEachLine(String targetCommand, int nLines, int[] tokList, String delims, boolean setCounts) throws InDemoModeException {
        return ((GordianScript) script).GetTokensEachLine(target, targetCommand, nLines, tokList, delims, setCounts);
    }

    public String getNextLine(boolean stripLeading) throws InDemoModeException, IOException {
        return ((GordianScript) script).getNextLine(target, stripLeading);
    }

    public String getProductID() {

        // With no connection the ID comes from the product name through PlatformDatabase; once
        // connected the script asks the target for it.
        if (!target.isConnected())
            return PlatformDatabase.getIDFromName(getProductName());
        else
            return ((GordianScript) script).getProductID(target);
    }

}
