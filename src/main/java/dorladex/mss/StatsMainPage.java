/*
 * Builds a menu page of icon buttons for the statistics tools and switches to the tool the pressed
 * button names. layoutMenuPage creates one button per entry of the parallel static arrays.
 * buttonClicked maps the pressed button's index back into btnPages, so those arrays must keep the
 * same length and order.
 */
package dorladex.mss;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.MenuPage;
import dorladex.dorladex.NoSuchImageException;

public final class StatsMainPage extends MenuPage {

    private static String[] btnIcons = {
	"PortMonBM",
	"PortMonBM"
    };

    private static String[] btnPrompts = {
	"Click here to display a table showing\n" +
	"updating serial port status information",
	"Click here to display a table showing\n" +
	"updating server status information"
    };

    private static String[] btnTitles = {
	"Serial Port Monitor",
	"Server Monitor"
    };

    private static String[] btnPages = {
	"StatsPortMonitorPage",
	"StatsServerMonitorPage"
    };

    private static String[] btnWinTitles = null;
    private static String[] btnWinPages = null;

    private IconButton[] btn;

    public StatsMainPage() {}

    public void buttonClicked(Object target, String tag) {

	// The index of the pressed button picks its page from btnPages. btn is set only in
	// layoutMenuPage, which must run before any click.
	for (int i=0; i<btn.length; i++) {
	    if (target == btn[i]) {
		String pageName = btnPages[i];
		// A page name of the form "~N" is read as index N into btnWinTitles and btnWinPages and
		// opens a window, so "~0" uses their first entries. Neither name now in btnPages has that
		// form.
		if (pageName.startsWith("~")) {
		    // special case of making a real window instead of
		    // changing page to a 'menu'
		    int winIndex = new Integer(pageName.substring(1)).intValue();
		    script.createWindow(btnWinTitles[winIndex],
			btnWinPages[winIndex]);
		} else {
		    // A failure to switch page is printed, not rethrown.
		    try {
			changeStatisticsPage(pageName);
		    } catch (Exception e) {
			Debug.printStackTrace(e);
		    }
		}
		break;
	    }
	}

    }

    public void generateConfiguration() {}

    public String getDisplayName() {
	return null;
    }

    public void layoutMenuPage() {

	Panel p = new Panel();
	p.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	Label prompt = new Label("Select a statistics/monitoring tool "+
	"by clicking on one of the buttons below.", Label.LEFT);
	prompt.setFont(new Font("Helvetica", Font.PLAIN, 14));
	p.add(prompt);
	addTitle(p);

	// A missing icon image ends the loop at that button; the buttons built before it stay added.
	btn = new IconButton[btnIcons.length];
	Font f = new Font("Helvetica", Font.PLAIN, 12);
	try {
	    for (int i=0;i<btnIcons.length;i++) {
		btn[i] = new IconButton(btnTitles[i], 4L,
		    "mss", btnIcons[i], btnPrompts[i]);
		btn[i].setFont(f);
		addButton(btn[i]);
	    }
	} catch (NoSuchImageException e) {
	    Debug.printStackTrace(e);
	}
    }

    public void setDefaults() {}

    public void setupWindow() {
	// Enables both navigation buttons and revalidates the window so the change is shown.
	window.leftButton.setEnabled(true);
	window.rightButton.setEnabled(true);
	((Container)window).validate();
    }

    public boolean validateInputs() {
	return true;
    }
}
