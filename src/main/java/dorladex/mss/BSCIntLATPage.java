package dorladex.mss;

import java.awt.Rectangle;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.mss.server.MSSServer;

/**
 * Information page for LAT. It only adds a summary line saying the unit is licensed and sets no
 * server values.
 */
public final class BSCIntLATPage extends GBGridPage {

    /** Generate the command line.
      */
    public void generateConfiguration( ) {
	String prodName = server.getProductName();
	String pageName = getClass().getName();

	server.addSummaryHeader(0,"LAT Settings",pageName);
	// String.valueOf turns a null product name into the text null. Passing null straight to the
	// StringBuffer constructor would throw.
	server.addSummaryValue(1, 
			       "License String",
		prodName + " automatically licensed.",
		pageName);
    }

    /** Give the full name of this page to the summary screen.
      */
    public String getDisplayName() {
	return "LAT Setup";
    }

    /** Create the page.
      */
    public void layoutPage() {
	String prodName, promptStr;
	LinkLabel mainPrompt;

	prodName = server.getProductName();
	promptStr = new StringBuffer("The ").
		append(prodName).
		append(" is automatically licensed for LAT; ").
		append("therefore, it requires\nno further LAT setup. ").
		append("Please use the Next button below to continue.").
		toString();
	mainPrompt = new LinkLabel(promptStr, 5, 10, 0);
	setToGrid(new Rectangle(0,0,5,2), mainPrompt);
    }

    /** Determine the next page to display.
      */
    public Page nextPage() {
	// The RS-485 page is shown only when the server has RS-485 commands. Otherwise the next page
	// is the port page.
	if( ((MSSServer)server).hasRS485Commands() )
	    return super.getPage( "BSCIntRS485Page" );
	return super.getPage( "BSCIntPortPage" );
    }

    /** Does nothing.
      */
    public void setDefaults() {
	// nothing to set;
    }
    
    /** Returns true.
      */
    public boolean validateInputs() {
	return true;
    }
}
