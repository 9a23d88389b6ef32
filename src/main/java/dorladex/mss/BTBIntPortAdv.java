package dorladex.mss;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;

/**
 * Tabbed container for the advanced port settings of both ends of the serial tunnel.
 */
public final class BTBIntPortAdv extends Advanced {

    public void createTabs() {
	try {
	    addTab("Advanced Port Characteristics", null, "BTBIntPortCharAdvPage");
	} catch (Exception e) {
	    Debug.printStackTrace(e);
	}
    }
}
