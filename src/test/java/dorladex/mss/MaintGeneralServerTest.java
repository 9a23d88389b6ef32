package dorladex.mss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.find;
import static dorladex.dorladex.GuiKit.nth;
import static dorladex.dorladex.GuiKit.enter;
import static dorladex.dorladex.GuiKit.onEDT;
import static dorladex.dorladex.GuiKit.waitForModalWait;

import java.awt.Button;
import java.awt.TextField;

import org.junit.Test;

import dorladex.dorladex.FormattedEntryField;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.Maintenance;
import dorladex.dorladex.Page;

/**
 * General Server leaves: each page shows the device's values, OK sends the changes, Restore puts
 * the device's values back and the page's own checks refuse bad input.
 */
public class MaintGeneralServerTest extends MSSSession {

	@Test(timeout = 60000)
	public void limitsAndName() throws Exception {
		open("127.0.0.20", "5b");
		Maintenance maint = maintenance();

		Page p = openLeaf(maint, "General Server>Limits", MaintServerMiscPage.class);
		// Field 1 is the retransmit limit; 3 is refused while 10 and 12 are accepted, so the
		// accepted range starts above 3.
		TextField retrans = (TextField)nth(p, TextField.class, 1);
		assertEquals("10", retrans.getText());
		enter(retrans, "3");
		assertTrue(okRefused().indexOf("'retransmit limit' field") > 0);
		enter(retrans, "12");
		ok(p);
		assertEquals("12", value(show("server"), "Retrans Limit:"));

		p = openLeaf(maint, "General Server>Name", MaintChangeNamePage.class);
		TextField name = (TextField)find(p, TextField.class);
		assertEquals("MSS_000014", name.getText());
		enter(name, "Lab_7");
		// window.leftButton is Restore: it puts the device's name back and drops the unsent Lab_7,
		// so the name is entered again before OK.
		press(window.leftButton);
		assertEquals("MSS_000014", name.getText());
		enter(name, "Lab_7");
		ok(p);
		// The device reports name and node number together; removing '/ 0' and trimming leaves the
		// name alone.
		assertEquals("Lab_7", value(show("server"), "Name/Nodenum:").replace("/ 0", "").trim());
	}

	@Test(timeout = 60000)
	public void characteristicsAndPasswords() throws Exception {
		open("127.0.0.21", "5b");
		Maintenance maint = maintenance();

		Page p = openLeaf(maint, "General Server>Characteristics", MaintServerCharPage.class);
		// Formatted field 0 is the inactive timer and field 2 the serial delay.
		FormattedEntryField timer = (FormattedEntryField)nth(p, FormattedEntryField.class, 0);
		FormattedEntryField delay = (FormattedEntryField)nth(p, FormattedEntryField.class, 2);
		assertEquals("30", timer.getText());
		assertEquals("30", delay.getText());
		// 35 is refused as not a multiple of 10; 40 passes.
		enter(delay, "35");
		assertTrue(okRefused().indexOf("multiple of 10") > 0);
		enter(delay, "40");
		// Choice 0 sets the timer's unit to seconds, so 45 comes back under 'Inactive Timer
		// (sec)'.
		enter(nth(p, JMChoice.class, 0), "Seconds");
		enter(timer, "45");
		// Choice 1 enables rlogin, which the device lists under Characteristics as 'Rlogin';
		// choice 2 sets incoming logins.
		enter(nth(p, JMChoice.class, 1), "Enabled");
		enter(nth(p, JMChoice.class, 2), "Telnet");
		ok(p);
		String server = show("server");
		assertEquals("45", value(server, "Inactive Timer (sec):"));
		assertEquals("40", value(server, "Serial Delay (msec):"));
		assertEquals("Rlogin", value(server, "Characteristics:"));
		assertEquals("Telnet", value(server, "Incoming Logins:"));

		p = openLeaf(maint, "General Server>Passwords", MaintPasswordPage.class);
		// Button 0 sets the login password and button 1 the privileged one; the check below logs
		// in with the first and becomes privileged with the second.
		setPassword((Button)nth(p, Button.class, 0), "opensez");
		setPassword((Button)nth(p, Button.class, 1), "rootme");
		ok(p);
		// the new passwords let a session log in and become privileged
		assertEquals("", device("opensez", new String[] {"set priv over", "rootme", "change rlogin disabled"}));
	}

	/** Sets a password through its "Set Password..." button and the dialog it opens. */
	private void setPassword(final Button b, String pw) throws Exception {
		// The button's handler blocks while its dialog is up, so the press runs on a separate
		// thread and this thread stays free to fill the dialog in.
		Thread t = new Thread() {
			public void run() {
				b.dispatchEvent(new java.awt.event.ActionEvent(b, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
			}
		};
		t.start();
		java.awt.Dialog d = waitForDialog();
		// Waits, by the name of t's anonymous class, for the dialog's modal wait to begin before
		// anything is typed.
		waitForModalWait(t.getClass().getName());
		enter(nth(d, TextField.class, 0), pw);
		final TextField verify = (TextField)nth(d, TextField.class, 1);
		enter(verify, pw);
		// An action event on the verify field, sent on the event thread, acts as Enter and accepts
		// the dialog.
		onEDT(new Runnable() {
			public void run() {
				verify.dispatchEvent(new java.awt.event.ActionEvent(verify, java.awt.event.ActionEvent.ACTION_PERFORMED, pw));
			}
		});
		// The join is bounded at 5 seconds, so a dialog that stays open cannot stall the test
		// beyond that.
		t.join(5000);
	}
}
