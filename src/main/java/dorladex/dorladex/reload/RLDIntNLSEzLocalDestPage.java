package dorladex.dorladex.reload;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;

public final class RLDIntNLSEzLocalDestPage extends Page {
// Decides where the firmware file should be placed locally, and then
// starts an EZReloadThread to perform the reload.

	private String srcURL;
	private JMCheckboxGroup fileCBG;
	private JMCheckbox dontSaveCB;
	private ConditionalPanel saveLocalCP;
	private String destPath;
	private TextField destTF;
	private Button browseBTN;
	
/**
 * Handles all button actions.
 */

	public void buttonClicked(Object target, String name) {
		// Browsing only fills the text field. destPath itself is set later, in validateInputs.
		if (target == browseBTN) {
			FileDialog dilg = new FileDialog(window, "Select a destination:",
				FileDialog.SAVE);
			
			// FileDialog is modal, so this blocks until the user closes it. getFile() is null on
			// cancel, which leaves the field as it was.
			dilg.setVisible(true);
			String filename = dilg.getFile();
			if (filename != null) {
				String dir = dilg.getDirectory();
				File file = new File(dir + filename);
				destTF.setText(file.getAbsolutePath());
			}
		}
	}

/**
 * Extracts the file's name from the source URL.
 */

	public static String extractFileName(String url) {
		// For example, ".../images/fw.bin" gives "fw.bin". A URL ending in "/" gives "", and one
		// with no "/" gives null.
		int i = url.lastIndexOf("/");
		if (i == -1) return null;
		return url.substring(i + 1);
	}

/** Does not generate anything. */
	
	public void generateConfiguration() {}
	
/**
 * Returns the page's name to be displayed in the noteboook.
*/

	public String getDisplayName() {
		return "Save Firmware File Locally";
	}
	
/**
 * Lays out the destination panel.
 */
 
 	private void layoutDestPanel(Container container) {
		container.setLayout(new BorderLayout());
		LinkLabel label = new LinkLabel("Enter the destination for the " +
			"firmware file. The firmware file will be available\nlocally " +
			"for future downloads.", 1, 10, 0);
		container.add("North", label);
		destTF = new TextField(50);
		browseBTN = new Button("Browse...");
		Panel p = new Panel();
		p.add(destTF);
		p.add(browseBTN);
		container.add("Center", p);
	}
	
/**
 * Lays out the page.
 */
	
	public void layoutPage() {
		try {
			// If the source URL is not in the interview database, the page returns without adding
			// any components.
			srcURL = (String) getInterviewDatabaseItem("RLDIntFileURL");
		} catch (NoSuchMethodException e) {
			Debug.printStackTrace(e);
			return;
		}
		
	// Init layout variables.
		
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout gridbag = new GridBagLayout();
		c.ipady = 2;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.NONE;
		setLayout(gridbag);
		
	// Instantiate and add components.
		
		fileCBG = new JMCheckboxGroup();
		dontSaveCB = new JMCheckbox("Don't save the firmware file locally.",
			fileCBG);
		saveLocalCP = new ConditionalPanel("Save the firmware file locally " +
			"(for future reloads).");
		saveLocalCP.addToCheckboxGroup(fileCBG);
		c.insets.left = 10;
		gridbag.setConstraints(dontSaveCB, c);
		add(dontSaveCB);
		// The destination fields live inside the conditional panel, so they belong to the "save
		// locally" choice.
		layoutDestPanel(saveLocalCP);
		c.insets.left = 0;
		gridbag.setConstraints(saveLocalCP, c);
		add(saveLocalCP);
		
		// "Don't save" is the initial choice.
		fileCBG.setSelectedCheckbox(dontSaveCB);
		
	// Mimic the setState.
	
		dontSaveCB.setState(true);
		saveLocalCP.setState(false);
		
	// Add the closer.
	
		LinkLabel closer = new LinkLabel("Click the Finish button below to " +
			"download the firmware specified above.", 10, 20, 0);
		c.insets.top = 50;
		gridbag.setConstraints(closer, c);
		add(closer);
	}

/**
 * Starts the reload; there is no further page.
 */

	public Page nextPage() {
		// destPath is the value fixed by validateInputs. The "don't save" state is passed as
		// delWhenDone.
		performEZReload(this, script, srcURL, destPath, true, null,
			dontSaveCB.getState());
		return null;
	}
	
/**
 * We have a UI to hide until we want to show it.
 */
 
 	public boolean nextPageHasUI() {
 		return true;
 	}

/**
 * Performs the EZ reload. This is called by the last page in the interview.
 *
 * @param p
 *        The page that is currently visible, so we can hide it.
 *
 * @param nextp
 *        The next page to show after the reload is finished, or null if
 *	      this is the last page of the interview.
 */
 
 	public static void performEZReload(Page p, Script script, String srcURL,
 		String dest, boolean needCopy, Page nextp, boolean delWhenDone) {
 		// The reload runs on its own thread, so this returns at once.
 		EZReloadThread th = new EZReloadThread(p, script, srcURL, dest,
 			needCopy, nextp, delWhenDone);
 		th.start();
	}
	
/**
 * Initializes defaults for the page.
 */
 
 	public void setDefaults() {
 		// new File("").getAbsolutePath() is the current working directory, so the field starts
 		// there.
 		destTF.setText(new File("").getAbsolutePath());
 	}
	
/**
 * Setup the window for the page.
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
 * Validates the user's settings.
 */
 
 	public boolean validateInputs() {
	// Determine where the file is going.
	
		File file;
		// When not saving, destPath is the working directory. The directory step below turns it
		// into <cwd>/<name from URL>.
		if (dontSaveCB.getState()) {
			file = new File("");
			destPath = file.getAbsolutePath();
			file = new File(destPath);
		} else {
			destPath = destTF.getText();
			// Only an empty path is rejected here. Directory and existing-file cases are handled
			// below.
			if (destPath.length() == 0) {
				ButtonDialog.Report(script.getScriptWindow(), "Bad " +
					"Destination", "The destination path you entered is " +
					"invalid. Please check\nit and try again.");
				return false;
			}
			
			file = new File(destPath);
		}
		
	// See if the user merely entered a directory.
	
		if (file.isDirectory()) {
		// Append the separator if it is missing.
		
			if (!destPath.endsWith(File.separator))
				destPath += File.separatorChar;
				
		// Append the filename and show the user.
		
			destPath += extractFileName(srcURL);
			// For example, "/tmp" with URL ".../fw.bin" becomes "/tmp/fw.bin". The field is
			// updated so the user sees the final path.
			destTF.setText(destPath);
			file = new File(destPath);
		}
		
		// An existing file is deleted only after a Yes. Cancel or No keeps the user on this page.
		if (file.exists()) {
			String res = ButtonDialog.YesNoDialog(script.getScriptWindow(),
				"Replace existing file?", "The destination path you " +
				"have chosen corresponds\nto an existing file. Do you " +
				"want to replace the\nexisting file at:\n\n" + destPath, false);
			if (res.equalsIgnoreCase("Cancel") || res.equalsIgnoreCase("No"))
				return false;
			else file.delete();
		}
		
		return true;
	}
}
