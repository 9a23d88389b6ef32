package dorladex.dorladex;

import java.awt.Frame;

/**
 * The status window of EZUpdate. Unlike a plain StatusDialog, the OK click after done(true) is
 * also reported by cancelled(), because EZUpdate.run waits for it before closing.
 */
class EZUpdateStatusDialog extends StatusDialog {

	public EZUpdateStatusDialog(Frame owner, int flags, String title, String prompt) {
		super(flags, title, prompt);
	}

	public void buttonClicked(Object target, String label) {
		if (target == theButton && doneCalled)
			cancel = true;
		super.buttonClicked(target, label);
	}
}
