/*
 * Shows the configuration summary table that the server builds from the interview's generated
 * configuration, and lets the user rewind to the page where a listed value was entered.
 * setInterview must be called before layoutPage or getLocationString, because both dereference the
 * interview. Mouse events from the grid are reposted to it as old-style AWT Events, and
 * handleUserAction tracks the chosen row. A double-click, or the Re-visit button, calls
 * revisitPageForRow, which rewinds the interview and re-shows the panels.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Stack;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlGridEvent;

/**
 *  This class is used to display the configuration summary of a DorlaDex
 *  application and to allow the user to "re-visit" a selected page
 *  by selecting a row on the page and clicking the "Re-visit" button.
*/

public class SummaryPage extends Page implements MouseListener {

    /**
     * Row last chosen in the grid, or -1 when none is chosen; leftButtonCallback revisits this
     * row.
     */
    private int rowSelected;
    private Interview interview = null;
    private MlGrid theTree;
    private LinkLabel theLabel;

    public void generateConfiguration() {}
    /**
     *  Return the display name.
     * 
     *  @return the display name for the SummaryPage 
    */
    public String getDisplayName() { return ""; }
    String getLocationString() {
    	return new StringBuffer().append(this.getClass().getName()).append(
    		" for ").append(interview.getClass().getName()).toString();
    }
    /**
     * Copies the source, time, id, coordinates and modifiers into a java.awt.Event, with key 0,
     * and posts it to the source component.
     */
    private void handleMouseEvent(MouseEvent evt) {
	Event awtEvent = new Event(evt.getSource(), evt.getWhen(),
	evt.getID(), evt.getX(), evt.getY(), 0, evt.getModifiers());
	((Component) evt.getSource()).postEvent(awtEvent);
    }
    /**
     * Only events whose target is the grid are handled: ACTION_EVENT revisits the event's row at
     * once, id 5016 stores the row and enables Re-visit, and id 5005 resets the row to -1 and
     * disables Re-visit.
     */
    public void handleUserAction(java.awt.Event evt) {
	if(evt.target == theTree) {
	    if(evt.id == Event.ACTION_EVENT) revisitPageForRow(((MlGridEvent)evt).row);
	    else if(evt.id == 5016) {
		rowSelected = ((MlGridEvent)evt).row;
		window.leftButton.setEnabled(true);
	    }
	    else if(evt.id == 5005) {
		rowSelected = -1;
		window.leftButton.setEnabled(false);
	    }
	}
    }
    public void layoutPage() {
	setLayout(new BorderLayout());

	theLabel = new LinkLabel(new StringBuffer().append( "The configuration choices you made using the ").append(interview.getDisplayName()).append(" are\n").append(
	    "listed below. Double click ").append("on a row to return to the screen where the value was entered.").toString(), 5, 5, 0);
	add("North", theLabel);

	// The order here matters: the server is reset, then the interview generates its configuration,
	// and only then is the summary table built from the server.
	server.reset();
	interview.generateConfiguration();
	theTree = server.buildSummaryTable();
	theTree.addMouseListener(this);
	add("Center", theTree);
    }
    public void leftButtonCallback() { revisitPageForRow(rowSelected); }
    public void mouseClicked(MouseEvent evt) { handleMouseEvent(evt); }
    public void mouseEntered(MouseEvent evt) { handleMouseEvent(evt); }
    public void mouseExited(MouseEvent evt) { handleMouseEvent(evt); }
    public void mousePressed(MouseEvent evt) { handleMouseEvent(evt); }
    public void mouseReleased(MouseEvent evt) { handleMouseEvent(evt); }
    
    /**
     * Reads the row's user object from column 1 and asks the server for its page; a null page does
     * nothing. A failed rewind is reported and thrown as IllegalArgumentException.
     */
    private void revisitPageForRow(int row) {
	// rewind to the page and display it.
	Stack panels = new Stack();
	Object rowObj = theTree.getRowValue(1, row, "rowUserObject");
	String gotoPage = server.getPageForRow(rowObj);

	if(gotoPage != null) {
	    if(!interview.rewindToPage(gotoPage, panels)) {
		Debug.report("FLOW", 0,
		new StringBuffer().append("Error in trying to rewind to page ").append(
		    "'").append(gotoPage).append("'").toString());
		throw new IllegalArgumentException(
		    new StringBuffer().append("Unable to rewind to page ").append(
		    "'").append(gotoPage).append("'").toString());
	    }
	    // display target page
	    // get rid of me
	    window.setScriptPanel(null);

	    // Panels are popped one by one, and each Advanced or Interview panel is restarted before
	    // it is shown, so the last panel popped stays displayed.
	    while(!panels.empty()) {
		ScriptPanel panel = (ScriptPanel) panels.pop();
		if(panel instanceof Advanced) ((Advanced)panel).restart();
		else if(panel instanceof Interview) ((Interview) panel).restart();
		window.setScriptPanel(panel);
	    }
	    // perform actions associated with selected row
	    server.performActions(rowObj);
	}
    }
    
    public void rightButtonCallback() { window.setScriptPanel(null); }
    public void setDefaults() {}
    public void setInterview(Interview i) {
	interview = i;
    }
    public void setupWindow() {
	window.leftButton.setVisible(true);
	window.rightButton.setVisible(true);
	window.exitButton.setVisible(false);

	window.leftButton.setLabel("Re-visit");
	window.rightButton.setLabel("OK");
	// Re-visit starts enabled only if the grid already has a selected row, that is, one other than
	// -1.
	rowSelected = theTree.getSelectedRow();
	if(rowSelected == -1) window.leftButton.setEnabled(false);
	else window.leftButton.setEnabled(true);
	// If a button image fails to load, the failure is only reported and the labels set above stay
	// in place.
	try {
	    window.leftButton.setImage(Script.getImage("View"));
	    window.rightButton.setImage(Script.getImage("OK"));
	} catch(Exception e) {
	    Debug.report("IMAGE", 1, new StringBuffer().append(
		"SummaryPage: ").append(e).toString());
	}
    }
    public boolean validateInputs() { return true; }
}
