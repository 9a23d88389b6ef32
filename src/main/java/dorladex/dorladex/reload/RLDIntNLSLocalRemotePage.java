package dorladex.dorladex.reload;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Panel;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;

public final class RLDIntNLSLocalRemotePage extends Page {

// Asks the user if they want to reload from this application (local)
// or from a remote TFTP server.

	private JMCheckbox localCB;
	private JMCheckbox remoteCB;
	private JMCheckboxGroup localRemoteCBG;
	
/** Does not generate anything. */
	
	public void generateConfiguration() {}
	
/**
 * Return the page's name to be displayed in the noteboook.
*/

	public String getDisplayName() {
		return "Select Source of Reload Firmware";
	}
	
/**
 * Asks which program is to be used as the server.
 */
	
	public void layoutPage() {
		setLayout(new BorderLayout());
		// The prompt uses the default target's server name, so script must be available when the
		// page is laid out.
		LinkLabel label = new LinkLabel("Do you want " +
			Script.getApplicationName() + " to perform the " +
			"firmware reload to\n" +
			script.getServerName(script.defaultTarget) + " or do you " +
			"have a TFTP server on another computer you want to use?", 1, 10, 0);
		add("North", label);
		// Both checkboxes share one group, so at most one source is selected at a time.
		localRemoteCBG = new JMCheckboxGroup();
		localCB = new JMCheckbox(Script.getApplicationName(), localRemoteCBG);
		remoteCB = new JMCheckbox("Remote TFTP server", localRemoteCBG);
		Panel lp = new Panel();
		lp.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
		lp.add(localCB);
		Panel rp = new Panel();
		rp.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
		rp.add(remoteCB);
		Panel p = new Panel();
		p.setLayout(new BorderLayout(20, 0));
		p.add("North", lp);
		p.add("South", rp);
		add("Center", p);
		LinkLabel closer = new LinkLabel("Click the Next button below to " +
			"continue.", 0, 20, 0);
		add("South", closer);
	}
	
/**
 * Branches based on which program the user wants used as the TFTP server.
 */
 
 	public Page nextPage() {
 		// Anything but the local choice, including no selection, leads to the remote TFTP page.
 		if (localCB.getState())
 			return super.getPage("dorladex.reload.RLDIntNLSEzFileURLPage");
		return super.getPage("dorladex.reload.RLDIntNLSRmReloadPage");
 	}

/**
 * Make sure the local server is the selected one by default.
 */
 
 	public void setDefaults() {
 		// This needs the group created in layoutPage.
 		localRemoteCBG.setSelectedCheckbox(localCB);
 	}
	
/**
 * Nothing to do!
 */

	public boolean validateInputs() {
		// Either choice is acceptable, so there is nothing to check.
		return true;
	}
}
