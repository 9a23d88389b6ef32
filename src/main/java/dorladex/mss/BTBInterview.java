package dorladex.mss;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/**
 * The serial tunnel wizard: connects the serial ports of this server and of a second one,
 * which the other server page logs in to.
 */
public final class BTBInterview extends Interview {

    public static final String iconName = "BackToBackBM";
    public static final String title = "Serial Tunnel Setup Wizard";

    public Page firstPage() {
	try {
	    return super.getFirstPage("BTBIntIntroPage");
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
