package dorladex.dorladex;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;

import org.junit.After;
import org.junit.Test;

/** An entry dialog whose caller gives checks but no error names still reports a refused entry. */
public class EntryDialogTest {

	@After
	public void close() {
		GuiKit.disposeAll(null);
	}

	@Test(timeout = 30000)
	public void aRefusedEntryIsReportedWithoutErrorNames() throws Exception {
		Script.pictureManager = new PictureManager("");
		final EntryDialog[] d = new EntryDialog[1];
		GuiKit.onEDT(new Runnable() {
			public void run() {
				d[0] = new EntryDialog(null, new Frame(), "Enter New Group", null, new String[] {"Group:"},
					new TypeSpec[] {TypeSpec.alphanumeric(1, 4, null)}, null);
			}
		});
		GuiKit.enter(GuiKit.find(d[0], TextField.class), "too long");
		final IconButton ok = GuiKit.button(d[0], "Ok");
		EventQueue.invokeLater(new Runnable() {     // the error dialog is modal
			public void run() {
				d[0].buttonClicked(ok, "Ok");
			}
		});
		GuiKit.waitFor(ErrorDialog.class, "Entry Error");
	}
}
