package dorladex.mss;

import dorladex.dorladex.GBGridPage;

/**
 * Base of the advanced port tabs (MaintPRTAdvanced). Each tab edits the port table that the
 * script keeps as "PM_hash" for the port "PM_portNum", and calls super.layoutPage() first.
 */
public abstract class MaintPRTAdvBaseTab extends GBGridPage {

    public void layoutPage() {
    }
}
