/*
 * Declares what one DorlaDex script can ask of another: version, build number and product,
 * authentication data, server and hardware details, and a numbered action.
 */
package dorladex.dorladex;

import java.util.Vector;

/**
 * Interface supported by DorlaDex scripts to permit interoperation.
 */
public interface ExternalScript {

	String getScriptVersion();

	long getScriptBuildNumber();

	String getProductName();

	Vector getAuthInfo();

	String doAction(final int action);

   String getHardwareAddress();
   
   String getServerName();

   String getServerIPAddress();

   String getServerSoftwareVersion();

   String getRequiredDorlaDexVersion();
}
