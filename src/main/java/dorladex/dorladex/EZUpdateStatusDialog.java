package dorladex.dorladex;

import java.awt.Frame;

/**
 * The status window of EZUpdate. Unlike a plain StatusDialog, the OK click after done(true) is
 * reported by cancelled() and leaves the closing to EZUpdate.run, which waits for it (a second
 * dispose racing the click's own could hang that thread).
 */
class EZUpdateStatusDialog extends StatusDialog {

	public EZUpdateStatusDialog(Frame owner, int flags, String title, String prompt) {
		super(flags, title, prompt);
	}

	public void buttonClicked(Object target, String label) {
		if (target == theButton && doneCalled)
			cancel = true;
		else
			super.buttonClicked(target, label);
	}
}
