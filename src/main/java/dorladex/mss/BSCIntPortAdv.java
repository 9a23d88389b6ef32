package dorladex.mss;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;

/**
 * Tabbed container for the advanced serial port settings of the basic setup wizard.
 */
public final class BSCIntPortAdv extends Advanced {

    public void createTabs() {
	try {
	    addTab("Port Characteristics", null, "BSCIntPortCharAdvPage");
	    addTab("Port Destination", null, "BSCIntPortDestAdvPage");
	} catch (Exception e) {
	    Debug.printStackTrace(e);
	}
    }
}
