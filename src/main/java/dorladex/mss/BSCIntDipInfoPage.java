package dorladex.mss;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

/**
 * Information-only page. It stores no settings, always passes validation and leads to the final
 * page.
 */
public final class BSCIntDipInfoPage extends GBGridPage {

    /** Generate the command line.
      * This page does nothing.
      */
    public void generateConfiguration( ) {
	// nothing to generate
    }

    /** Give the full name of this page to the summary screen.
      */
    public String getDisplayName() {
	return "DIP Switches";
    }

    /** Create the page.
      */
    public void layoutPage( ) {
	String promptStr;
	LinkLabel main;

	promptStr = new StringBuffer("The ").
		append(server.getProductName()).
		append(" has located underneath the unit a set of DIP").
		append(" switches\nused for additional configuration of the").
		append(" unit.\nClick on the 'Next' button to complete the").
		append(" basic setup.").toString();
	main = new LinkLabel(promptStr, 0, 5, 0);
	setToGrid(0, 0, 1, 1, main);
    }

    /** Determine the next page to display.
      * Just get the final page.
      */
    public Page nextPage( ) {
	// This page name carries a "dorladex." prefix, while the other lookups use bare class names.
	return super.getPage( "dorladex.FinalIntPage" );
    }

    /** Does nothing.
      */
    public void setDefaults( ) {
	// nothing to set
    }

    /** Validate the inputs. Return false if invalid.
      */
    public boolean validateInputs( ) {
	return true;
    }
}
