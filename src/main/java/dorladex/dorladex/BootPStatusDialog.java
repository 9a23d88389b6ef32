package dorladex.dorladex;

/**
 *  Status window of an IP address assignment. Once the assignment is done, its OK button also
 *  closes the BootPWindow that opened it, or brings that window back for another try (see
 *  BootPWindow.close()).
 */

public class BootPStatusDialog extends StatusDialog {

	private BootPWindow owner;

	public BootPStatusDialog(BootPWindow owner, int setFlags, String title, String initialText) {
		super(setFlags, title, initialText);
		this.owner = owner;
	}

	public void buttonClicked(Object target, String label) {
		boolean closing = (target == theButton && doneCalled);

		super.buttonClicked(target, label);
		if (closing) {
			owner.close();
		}
	}
}
