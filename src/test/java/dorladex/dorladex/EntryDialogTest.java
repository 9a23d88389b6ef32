package dorladex.dorladex;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.util.Vector;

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
		Vector v = new Vector();
		GuiKit.all(d[0], IconButton.class, v);
		for (int i = 0; i < v.size(); i++) {
			final IconButton b = (IconButton)v.elementAt(i);
			if ("Ok".equalsIgnoreCase(b.getActionCommand()))
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						d[0].buttonClicked(b, "Ok");
					}
				});
		}
		GuiKit.waitFor(ErrorDialog.class, "Entry Error");
	}
}
