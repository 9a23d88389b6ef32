/*
 * Supplies fixed descriptive values for this device family: the directory and family names, icon
 * text that includes the company name from OEMInfo, the help URL suffix, an ordering weight and
 * support for IP discovery.
 */
package dorladex.mss;

import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.ScriptInfo;

public class MSSScriptInfo extends ScriptInfo
{
    public String getDirectoryName() {
        return "mss";
    }

    public String getFamilyName() {
	return "MSS";
    }

    public String getIconBalloonString() {
	return "Click here to manage a "+
	    OEMInfo.getCompanyName()+"\n"+
	    "Micro-Serial Server (MSS1, MSS100,\n"+
	    "MSS485, MSS-VIA or MSSLITE).";
    }

    public String getIconLabel() {
	return "Micro-Serial Servers";
    }

    public String getIconName() {
	return "MSS";
    }

    public String getOnlineHelpURLSuffix() {
	return "mss_ref/html/";
    }

    public int getOrderWeight() {
	return 10;
    }

    public boolean supportsIPDiscovery() {
	return true;
    }
}
