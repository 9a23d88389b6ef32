package dorladex.mss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.find;
import static dorladex.dorladex.GuiKit.nth;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlTabPanel;

import org.junit.After;
import org.junit.Test;

import devicestandin.MSSDevice;
import dorladex.dorladex.FinalIntPage;
import dorladex.dorladex.GuiKit;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptPage1;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.SummaryPage;

/**
 * The two wizards of InterviewSelect, run page by page with Next against the stand-in device(s)
 * (127.0.0.30-39), then summarized, sent, and checked on the devices; and Re-visit from the summary.
 */
public class InterviewWizardsTest extends MSSSession {

	/**
	 * Set only by the serial tunnel test; it stays null otherwise, and close checks for that.
	 */
	private MSSDevice other;

	@Test(timeout = 120000)
	public void basicSetupSendsTheAnswersToTheDevice() throws Exception {
		open("127.0.0.30", "5b");
		start("Initial Setup");
		Page ip = next(BSCIntIntroPage.class, BSCIntIPPage.class);
		setBox(nth(ip, JMCheckbox.class, 2), false);              // domain name: not None
		type(find(ip, TextField.class), "lab.example");
		next(BSCIntIPPage.class, BSCIntNWPage.class);
		next(BSCIntNWPage.class, BSCIntLATPage.class);
		Page port = next(BSCIntLATPage.class, BSCIntPortPage.class);
		pick(nth(port, JMChoice.class, 0), "19200");
		pick(nth(port, JMChoice.class, 1), "XON/XOFF");
		pick(nth(port, JMChoice.class, 3), "Even");
		click(port, "Advanced Options...");
		setBox(nth(waitForPage(BSCIntPortCharAdvPage.class), JMCheckbox.class, 0), true);   // Autostart
		((MlTabPanel)find(window, MlTabPanel.class)).showPage("dorladex.mss.BSCIntPortDestAdvPage", true);
		Page dest = waitForPage(BSCIntPortDestAdvPage.class);
		pick(find(dest, JMChoice.class), "Preferred");
		type(find(dest, TextField.class), "127.0.0.39");
		press(window.rightButton);                               // OK
		next(BSCIntPortPage.class, FinalIntPage.class);

		String sum = summary();
		// Each check ends with the line's newline, so it matches a whole value rather than a
		// prefix of a longer one.
		assertTrue(sum, sum.indexOf("Domain Name = lab.example\n") >= 0 && sum.indexOf("Baud Rate = 19200\n") >= 0
			&& sum.indexOf("Flow Control = xon\n") >= 0 && sum.indexOf("Auto Start = Enabled\n") >= 0
			&& sum.indexOf("Type = Preferred\nHost = 127.0.0.39\nProtocol = Telnet: Port 23\n") >= 0);
		// One reboot offer is expected here, and send declines it with No.
		send("Download configuration to 127.0.0.30", new String[] {"Reboot 127.0.0.30?"});

		// show runs in a separate session logged in with "access", and value takes the text after
		// the label up to two spaces or the line end.
		assertEquals("lab.example", value(show("server"), "Domain Name:"));
		String p = show("port");
		assertEquals("19200", value(p, "Baud Rate:"));
		assertEquals("Xon/Xoff", value(p, "Flow Ctrl:"));
		assertEquals("Even", value(p, "Parity:"));
		assertEquals("TCP 127.0.0.39:23", value(p, "Preferred Service:"));
		assertTrue(p, p.substring(p.indexOf("Characteristics:")).indexOf("Autostart") >= 0);
	}

	@Test(timeout = 120000)
	public void serialTunnelSendsTheAnswersToBothDevices() throws Exception {
		// The second device must be up before the wizard is given its address on the other-server
		// page.
		other = MSSDevice.launch(new String[] {"127.0.0.32", "5d"});
		open("127.0.0.31", "5b");
		start("Serial Tunnel Setup");
		next(BTBIntIntroPage.class, BTBIntOneOrBothPage.class);
		Page os = next(BTBIntOneOrBothPage.class, BTBIntOtherServerPage.class);
		type(find(os, TextField.class), "127.0.0.32");
		Page proto = next(BTBIntOtherServerPage.class, BTBIntProtocolPage.class);
		setBox(nth(proto, JMCheckbox.class, 1), true);             // RAW TCP
		Page dsr = next(BTBIntProtocolPage.class, BTBIntDSRLogoutPage.class);
		setBox(find(dsr, JMCheckbox.class), true);                 // only this side has DSR (the 5d is RS-485)
		Page port = next(BTBIntDSRLogoutPage.class, BTBIntPortPage.class);
		pick(nth(port, JMChoice.class, 0), "19200");
		pick(nth(port, JMChoice.class, 1), "19200");
		click(port, "Advanced Options...");
		setBox(find(waitForPage(BTBIntPortCharAdvPage.class), JMCheckbox.class), true);   // this side's inactivity logout
		press(window.rightButton);                               // OK
		next(BTBIntPortPage.class, FinalIntPage.class);

		String sum = summary();
		assertTrue(sum, sum.indexOf("Other MSS = 127.0.0.32\n") >= 0 && sum.indexOf("Protocol = TCP (Port 3001)\n") >= 0
			&& sum.indexOf("127.0.0.31 DSR Logout = Enabled\n") >= 0 && sum.indexOf("Inactivity Logout = Enabled\n") >= 0);
		// With no offers, send only waits for the "was sent to" status and answers no dialog.
		send("Download configuration to 127.0.0.31 and 127.0.0.32", new String[0]);   // nothing that needs a reboot

		String p = show("port");
		assertEquals("TCP 127.0.0.32:3001T", value(p, "Dedicated Service:"));
		assertEquals("19200", value(p, "Baud Rate:"));
		String c = p.substring(p.indexOf("Characteristics:"));
		assertTrue(c, c.indexOf("DSR") >= 0 && c.indexOf("Inactive") >= 0 && c.indexOf("Autostart") < 0);
		// Changing address makes show query the other device, whose dedicated service must point
		// back at 127.0.0.31.
		address = "127.0.0.32";
		p = show("port");
		assertEquals("TCP 127.0.0.31:3001T", value(p, "Dedicated Service:"));
		assertEquals("19200", value(p, "Baud Rate:"));
	}

	@Test(timeout = 120000)
	public void revisitGoesBackToThePageOfTheLine() throws Exception {
		open("127.0.0.33", "5g");
		// Setting flow control on the device first is what makes the port page open with XON/XOFF
		// selected.
		script.sendCommand(script.defaultTarget, "change flow control xon");
		start("Initial Setup");
		next(BSCIntIntroPage.class, BSCIntIPPage.class);
		Page port = next(BSCIntIPPage.class, BSCIntPortPage.class);
		assertEquals("XON/XOFF", ((JMChoice)nth(port, JMChoice.class, 1)).getSelectedItem());
		click(port, "Advanced Options...");
		waitForPage(BSCIntPortCharAdvPage.class);
		press(window.rightButton);
		next(BSCIntPortPage.class, FinalIntPage.class);
		summary();

		revisit("Flow Control");
		// Compared by identity: Re-visit must show the same page object, not a new one.
		assertTrue(window.getLocationString(), waitForPage(BSCIntPortPage.class) == port);
		next(BSCIntPortPage.class, FinalIntPage.class);
		summary();
		// The Auto Start line belongs to the advanced characteristics page, so Re-visit lands on a
		// tab of the advanced pages, checked by prefix.
		revisit("Auto Start");
		waitForPage(BSCIntPortCharAdvPage.class);
		assertTrue(window.getLocationString(), window.getLocationString().startsWith("dorladex.mss.BSCIntPortAdv"));
	}

	@After
	public void close() {
		// The base close disposes windows, closes the script and shuts down the main device; the
		// second device is shut down after that.
		super.close();
		if (other != null)
			other.shutdown();
	}

	// ------------------------------------------------------------ the user's moves

	/** From the main menu: Interview Wizard(s), then the wizard's button. */
	private void start(String wizard) throws Exception {
		// waitForPage also sleeps 200 ms, so the button is clicked only after Maintenance has set
		// up the window.
		click(waitForPage(ScriptPage1.class), "Interview Wizard(s)");
		click(waitForPage(InterviewSelect.class), wizard);
	}

	/** Presses Next on a page and waits for the following one. */
	private Page next(Class from, Class to) throws Exception {
		// Waiting first keeps Next from being pressed on a page that is not yet shown and set up.
		waitForPage(from);
		press(window.rightButton);
		return waitForPage(to);
	}

	private static void type(final Component c, final String text) throws Exception {
		// Run with invokeAndWait, so the text is in the field before the caller presses Next;
		// unlike pick, no event is dispatched.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				((TextField)c).setText(text);
			}
		});
	}

	/** Opens the summary from the final page: its lines as "label = value", one a line. */
	private String summary() throws Exception {
		click(waitForPage(FinalIntPage.class), "Summarize and Edit configuration");
		MlGrid g = (MlGrid)find(waitForPage(SummaryPage.class), MlGrid.class);
		StringBuffer b = new StringBuffer();
		// The row count comes from the grid's "rows" value; the label in column 0 is trimmed, and
		// the value in column 1 is used as it is.
		for (int i = 0; i < ((Integer)g.getValue("rows")).intValue(); i++)
			b.append(((String)g.getCellValue(i, 0, "cellString")).trim()).append(" = ")
				.append(g.getCellValue(i, 1, "cellString")).append('\n');
		return b.toString();
	}

	/** Selects the summary line of a label and presses Re-visit. */
	private void revisit(String label) throws Exception {
		MlGrid g = (MlGrid)find(waitForPage(SummaryPage.class), MlGrid.class);
		int row = 0;
		// Rows are scanned from the top, and the first row whose trimmed label equals the given
		// label is chosen.
		while (!label.equals(((String)g.getCellValue(row, 0, "cellString")).trim()))
			row++;
		g.selectRow(row, true);
		// On the summary page the left window button is Re-visit.
		press(window.leftButton);
	}

	/**
	 * Back from the summary, presses the final page's send button, waits for the send to finish and
	 * answers No to each reboot offer (made for the devices that answered "must reboot").
	 */
	private void send(String button, String[] offers) throws Exception {
		// From the summary, the right button leads back to the final page, where the send button
		// is.
		press(window.rightButton);
		click(waitForPage(FinalIntPage.class), button);
		boolean sent = false;
		// Polls up to 200 times at 50 ms (about 10 s) for a showing StatusDialog whose message
		// contains "was sent to"; the |= keeps a hit once found.
		for (int i = 0; i < 200 && !sent; i++) {
			Thread.sleep(50);
			Window[] ws = Window.getWindows();
			for (int j = 0; j < ws.length; j++)
				sent |= ws[j] instanceof StatusDialog && ws[j].isShowing()
					&& GuiKit.message(ws[j]).indexOf("was sent to") >= 0;
		}
		assertTrue("configuration sent", sent);
		// Offers are answered in the given order, and each dialog's text, which starts with its
		// title, must begin with the expected offer.
		for (int i = 0; i < offers.length; i++) {
			String text = answer("No");
			assertTrue(text, text.startsWith(offers[i]));
		}
	}
}
