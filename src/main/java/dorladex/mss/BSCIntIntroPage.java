package dorladex.mss;

import java.awt.BorderLayout;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

/**
 * First wizard page. It extends Page directly and lays out its text with a BorderLayout instead of
 * a grid.
 */
public final class BSCIntIntroPage extends dorladex.dorladex.Page {

    /** Generate the command line.
      * This page does nothing.
      */
    public void generateConfiguration( ) {
    }

    /** Give the full name of this page to the summary screen.
      */
    public String getDisplayName() {
	return "Introduction";
    }

    /** Lay out the components.
      */
    public void layoutPage() {
	String prodName, promptStr;
	LinkLabel prompt;

	// The "Center" and "South" names passed to add below depend on this BorderLayout being set
	// first.
	setLayout(new BorderLayout());
	prodName = server.getProductName();
	promptStr = new StringBuffer("The Basic Setup Wizard guides ").
		    append("you through the process of setting up ").
		    append("your ").
		    append(prodName).
		    append(" for\nthe first time.\n\n\n").toString();
	prompt = new LinkLabel(promptStr,5,5,
				0);
	add("Center",prompt);
	promptStr = new StringBuffer("Click the Next button below to ").
			append("begin setting up your ").
			append(prodName).
			append(".").toString();
	prompt = new LinkLabel(promptStr,5,5, 0);
	add("South",prompt);
    }

    /** Determine the next page to display.
      */
    public Page nextPage( ) {
	// Always goes to the TCP/IP page.
	return super.getPage("BSCIntIPPage");
    }

    /** Does nothing.
      */
    public void setDefaults( ) {
    }

    /** Validate the inputs. Return false if invalid.
      */
    public boolean validateInputs() {
	return true;
    }
}
