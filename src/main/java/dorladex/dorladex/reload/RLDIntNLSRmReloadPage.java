package dorladex.dorladex.reload;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

public final class RLDIntNLSRmReloadPage extends Page {

// Asks for the loadhost and the software to be loaded.

	private IPAddressEntryField loadhostEF;
	private TextField softwareTF;
	
/** Does not generate anything. */
	
	public void generateConfiguration() {}
	
/**
 * Returns the page's name to be displayed in the noteboook.
 */

	public String getDisplayName() {
		return "Loadhost and Software File";
	} 

/**
 * Lays out the page.	
 */
	 
	 public void layoutPage() {
		// One constraints object is reused for every component. setConstraints stores a copy, so
		// later changes do not affect components already added.
		GridBagConstraints c = new GridBagConstraints();
		c.ipady = 2;
		GridBagLayout gridbag = new GridBagLayout();
		setLayout(gridbag);
		LinkLabel label = new LinkLabel("Enter the IP address of the TFTP " +
			"server where the firmware file to send to\n" +
			script.getServerName(script.defaultTarget) +
			" is located:", 1, 10, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(label, c);
		add(label);
		loadhostEF = new IPAddressEntryField();
		c.fill = GridBagConstraints.NONE;  
		c.anchor = GridBagConstraints.WEST;
		// Entry fields are indented 20 pixels under their labels. Labels reset the inset to 0.
		c.insets.left = 20;
		gridbag.setConstraints(loadhostEF, c);
		add(loadhostEF);
		// The text is wrapped at 80 columns before it goes into the label.
		label = new LinkLabel(Script.wrapText("Enter the location of the " +
			"firmware file on the TFTP server entered above (you can enter " +
			"a path plus the file's name or just the file's name if it is " +
			"in the server's default location):", 80), 1, 10, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = 0;
		gridbag.setConstraints(label, c);
		add(label);
		softwareTF = new TextField(50);
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 20;
		gridbag.setConstraints(softwareTF, c);
		add(softwareTF);
		LinkLabel closer = new LinkLabel("Click the Finish button to " +
			"initiate firmware reload.", 10, 20, 0);
		c.insets.left = 0;
		c.fill = GridBagConstraints.HORIZONTAL;  
		gridbag.setConstraints(closer, c);
		add(closer);
	}	 

/**
 * Call perform reload.
 */
	
	public Page nextPage() {
		// The loadhost and file name are passed exactly as typed.
		performInitReload(this, script, loadhostEF.getText(),
			softwareTF.getText(), null);
		// There is no further page; the reload thread takes over.
		return null;
	}

/**
 * We have a UI to hide until we want to show it.
 */
 
 	public boolean nextPageHasUI() {
 		return true;
 	}

/**
 * Starts the InitReloadThread.
 */
	
	public static void performInitReload(Page p, Script script,
		String loadhost, String software, Page nextp) {
		InitReloadThread th = new InitReloadThread(p, script, loadhost,
			software, nextp);
		th.start();
	}
	
/**	
 * Initializes defaults. Leave the fields blank.
 */
	 
	public void setDefaults() {
	}
	 
/**
 * Sets up the window for the page. The Finish button should be labeled
 * Finish.
 */
 
 	public void setupWindow() {
		window.rightButton.setLabel("Finish");
		try {
			window.rightButton.setImage(Script.getImage("Finish"));
		} catch (Exception e) {
			Debug.printStackTrace(e);
		}
	}
	  
/**
 * Validates inputs to make sure the loadhost is valid and that the software
 * string is 1 to 19 characters of allowed file-name characters.
 */

	 public boolean validateInputs() {
		// Along with letters and digits, these characters let the entry be a path with either
		// separator or a drive prefix.
		char otherFileNameChars[] = {'.', '_', '-', '/', '\\', ':'};
		String loadhost = loadhostEF.getText();
		// The unspecified and broadcast addresses are rejected by exact text comparison.
		if (loadhost.equals("0.0.0.0") || loadhost.equals("255.255.255.255")) {
			ButtonDialog.Report(window, "Loadhost Entry Error",
				"The loadhost must be a valid IP address.");
			loadhostEF.requestFocus();
			return false;
		}
		// The minimum length of 1 also rejects an empty entry.
		if (!TypeSpec.alphanumeric(1, 19,
			otherFileNameChars).check(softwareTF)) {
			TypeSpec.DisplayErrorDialog(window, "path and software file");
			softwareTF.requestFocus();
			softwareTF.selectAll();
			return false;
		}
		return true;
	}
}
