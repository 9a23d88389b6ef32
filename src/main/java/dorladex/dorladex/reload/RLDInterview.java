package dorladex.dorladex.reload;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;
import dorladex.dorladex.tftp.Tftp;

public final class RLDInterview extends Interview {
	/**
	 * Decides whether finishing the wizard clears the window's script panel.
	 */
	private boolean exitWhenDone = false;
	public static final String iconName = "ReloadBM";
	public static final String title = "Reload Firmware Wizard";

	public RLDInterview(boolean exitWhenDone) {
		this.exitWhenDone = exitWhenDone;
	}

/**
 * Determine if we have a native TFTP server and setup the intro page.
 */

	public Page firstPage() {
		boolean hasTFTPServer = Tftp.hasNativeServer();
		// Stored as the text "Yes" or "No" so later pages can read it from the interview database.
		setDatabaseItem("RLDIntHasNativeServer", hasTFTPServer ? "Yes" : "No");
		try {
			// If the intro page cannot be loaded, the interview has no first page.
			return super.getFirstPage("dorladex.reload.RLDIntIntroPage");
		} catch (Exception e) {
			Debug.printStackTrace(e);
			return null;
		}
	}

	public String getDisplayName() {
		return title;
	}

	public String specifyIconName() {
		return iconName;
	}

	public String specifyIconSubdir() {
		return "dorladex";
	}

/**
 * If we weren't interrupted and should exit when done, reset the
 * window's script panel.
 */

	public void undisplayed(boolean interrupted) {
		// When interrupted, or when not exiting, the panel is left as it is.
		if (!interrupted && exitWhenDone) {
			window.anotherSetScriptPanel(null);
       	}
     }
}
