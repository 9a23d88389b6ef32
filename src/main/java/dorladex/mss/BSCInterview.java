package dorladex.mss;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/**
 * The basic setup wizard. It starts with the intro page; the pages decide the rest of the
 * order from the server's features (TCP/IP, NetWare, LAT, RS-485, 802.11, serial port).
 */
public final class BSCInterview extends Interview {

    public static final String iconName = "BasicBM";
    public static final String title = "Basic Setup Wizard";

    public Page firstPage() {
	try {
	    return super.getFirstPage("BSCIntIntroPage");
	} catch (Exception e) {
	    Debug.printStackTrace(e);
	    return null;
	}
    }

    public String getDisplayName() {
	return title;
    }

    public String specifyIconName() {
	return iconName;
    }
}
