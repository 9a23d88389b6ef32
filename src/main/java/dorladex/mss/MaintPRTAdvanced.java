/*
 * Builds the advanced port maintenance dialog from four tabs named by class, and provides a helper
 * that replaces the first occurrence of one string in another.
 */
package dorladex.mss;

import dorladex.dorladex.Advanced;
import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;

public final class MaintPRTAdvanced extends Advanced {

    public MaintPRTAdvanced( Script script ) { init( script, false ); }

    public void createTabs() {

	Debug.report("MaintPRTAdvanced.createTabs");

        try {

            // Any exception while adding tabs is printed, and the tabs after the failing one are
            // not added.
            setTabRows( 4 );

            addTab("General", null, "MaintPRTAdvSerialGenTab");
            addTab("Characteristics", null, "MaintPRTAdvSerialCharTab");
            addTab("Terminal", null, "MaintPRTAdvSerialTermTab");
            addTab("Dedicated/Preferred", null, "MaintPRTAdvDedPrefTermTab");

	} catch (Exception e) {

	    Debug.printStackTrace(e);

        }
    }


    public void generateConfiguration() {
	super.generateConfiguration();
    }

    /**
     * Replaces only the first match found by indexOf from 0, joining the text before it, the new
     * text and the text after it: replaceString("a-b-c", "-", "+") gives "a+b-c".
     */
    public static String replaceString(String theString, String theOldString,
        String theNewString) {

        int start = 0;
        int end = 0;

        end = theString.indexOf(theOldString, start);

        return theString.substring(0, end) + theNewString +
              theString.substring(end + theOldString.length());

    } //replace

    public void restartPage() {

	restart();
	validate();

    }
}
