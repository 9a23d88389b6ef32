/*
 * Drives the Maintenance window of a session opened on a 5b unit at 127.0.0.22. It runs the
 * navigator's Find, then edits the Boot Parameters and SNMP leaves. Each leaf follows one order:
 * read the values shown, enter a bad value and expect OK to be refused with the field named in the
 * message, then enter good values, press OK and compare them with the device's own "show" output.
 * find checks the result label, and also that the tree expanded the found leaf's branch and
 * scrolled to it.
 */
package dorladex.mss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.nth;
import static dorladex.dorladex.GuiKit.enter;
import static dorladex.dorladex.GuiKit.onEDT;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import org.junit.Test;

import dorladex.dorladex.GuiKit;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.Maintenance;
import dorladex.dorladex.Page;

/**
 * The Boot Parameters and SNMP leaves, and the navigator's Find.
 */
public class MaintBootParamsTest extends MSSSession {

	@Test(timeout = 60000)
	public void bootParametersAndSnmp() throws Exception {
		open("127.0.0.22", "5b");
		Maintenance maint = maintenance();
		// 'NetWare' is a leaf under Protocols, which is why find's check that the Protocols branch
		// is expanded holds for this term.
		assertEquals("one match for 'NetWare'", find(maint, "NetWare"));

		Page p = openLeaf(maint, "Boot Parameters", MaintBootParamsPage.class);
		// Text fields are taken by position: 0 is the TFTP loadhost, 4 the software file, 5 the
		// startup file and 6 the retry count, as the show server boot lines checked below confirm.
		TextField loadhost = (TextField)nth(p, TextField.class, 0);
		TextField software = (TextField)nth(p, TextField.class, 4);
		assertEquals("0.0.0.0", loadhost.getText());
		assertEquals("MSS1.SYS", software.getText());
		assertEquals("NONE", ((TextField)nth(p, TextField.class, 5)).getText());
		// The last octet 300 is over 255, so OK is refused with the 'TFTP loadhost' field named;
		// indexOf > 0 also requires the name to come after the start of the message.
		enter(loadhost, "127.0.0.300");
		assertTrue(okRefused().indexOf("'TFTP loadhost' field") > 0);
		enter(loadhost, "127.0.0.5");
		enter(software, "NEW.SYS");
		enter(nth(p, TextField.class, 5), "boot.cmd");
		enter(nth(p, TextField.class, 6), "5");
		enter(nth(p, JMChoice.class, 1), "Disabled");     // RARP
		enter(nth(p, JMChoice.class, 3), "Enabled");      // silent boot
		// Answering No to the reboot prompt sends the changes without rebooting; the prompt names
		// the unit's address.
		assertTrue(ok(p, "No").startsWith("Reboot 127.0.0.22?"));
		String boot = show("server boot");
		assertEquals("127.0.0.5", value(boot, "TFTP Loadhost:"));
		// The device's report puts '(default path)' in front of the file name entered.
		assertEquals("(default path) NEW.SYS", value(boot, "Software File:"));
		assertEquals("boot.cmd", value(boot, "Startup File:"));
		assertEquals("5", value(boot, "Startup retries:"));
		// Collapsing double spaces keeps the check from depending on how widely the device spaces
		// the flag words.
		assertEquals("RARP Silent", value(boot, "Boot Flags:").replace("  ", " "));

		p = openLeaf(maint, "SNMP", MaintSNMPPage.class);
		JMCheckbox none = (JMCheckbox)GuiKit.find(p, JMCheckbox.class);
		TextField comm = (TextField)GuiKit.find(p, TextField.class);
		assertTrue(none.getState());
		// The checkbox is cleared on the event dispatch thread, where AWT component state is
		// changed.
		onEDT(new Runnable() {
			public void run() {
				none.setState(false);
			}
		});
		enter(comm, "bad name!");
		assertTrue(okRefused().indexOf("'SNMP read/write community' field") > 0);
		enter(comm, "lab_rw");
		ok(p);
		// The community just set is reported as entry '1:' of show snmp.
		assertEquals("lab_rw", value(show("snmp"), "1:"));
	}

	/** Types a search term into the navigator's Find field, presses Find and returns the result line. */
	private static String find(Maintenance maint, String term) throws Exception {
		// The Find button and text field are looked up by class alone, so the navigator must hold
		// them as the match for each class.
		final Button b = (Button)GuiKit.find(maint, Button.class);
		enter(GuiKit.find(maint, TextField.class), term);
		// invokeAndWait returns only after the button's handler has run on the event thread, so
		// the label read next already holds the search result.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
			}
		});
		String res = ((Label)nth(maint, Label.class, 0)).getText();
		// the leaf found is shown: its branch opened and the tree scrolled to it
		mlsoft.mct.MlTree tree = (mlsoft.mct.MlTree)GuiKit.find(maint, mlsoft.mct.MlTree.class);
		assertEquals(Boolean.TRUE, tree.getRowValue(GuiKit.row(tree, "Protocols"), "rowIsExpanded"));
		// getValue returns an Object, so the row index is boxed for equals; the tree's scrollRow
		// must be the row of the term found.
		assertEquals(new Integer(GuiKit.row(tree, term)), tree.getValue("scrollRow"));
		return res;
	}
}
