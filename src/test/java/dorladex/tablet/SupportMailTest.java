/*
 * Tests drive the Support window end to end: the program is started once for the class, the SMTP
 * relay name is changed in its preferences, Send Mail is pressed, and the message is read back
 * from the Wiser server that got it. Each test opens the window on the event thread and then finds
 * it with waitFor by class and title. After each test, closeWindows disposes the windows and
 * empties both servers' message lists, because mail() expects exactly one message.
 */
package dorladex.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.all;
import static dorladex.dorladex.GuiKit.onEDT;
import static dorladex.dorladex.GuiKit.waitFor;
import static dorladex.dorladex.GuiKit.enter;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Vector;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.smtp.server.SMTPServer;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.EntryDialog;
import dorladex.dorladex.GuiKit;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.JMFrame;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Script;
import dorladex.dorladex.Support;
import dorladex.dorladex.browser.HelpBrowserWindow;

/**
 * Help › Generate technical support report and mailto: links: the Support window mails through an
 * SMTP relay served on 127.0.0.80 / 127.0.0.81 (port 25); nothing listens on 127.0.0.83.
 */
public class SupportMailTest {

	static Tablet tablet;
	static Wiser relay, other;
	/**
	 * These are captured when the class loads, before the program starts, and stop puts them back
	 * so later test classes print to the original console streams.
	 */
	static PrintStream out = System.out, err = System.err;

	@BeforeClass
	public static void startRelaysAndProgram() throws Exception {
		relay = serve("127.0.0.80");
		other = serve("127.0.0.81");
		// Deleting this file lets the program start without preferences saved by an earlier run.
		new File(System.getProperty("user.home"), ".jm_prefs").delete();
		tablet = TabletKit.start();
	}

	@AfterClass
	public static void stop() {
		// tablet stays null if TabletKit.start threw, and the servers are still stopped in that
		// case.
		if (tablet != null)
			tablet.getFrame().dispose();
		relay.stop();
		other.stop();
		System.setOut(out);
		System.setErr(err);
	}

	@After
	public void closeWindows() {
		GuiKit.disposeAll(TabletFrame.class);
		// Clearing both lists keeps one test's mail from being counted by the next test's mail()
		// or size checks.
		relay.getMessages().clear();
		other.getMessages().clear();
	}

	@Test(timeout = 30000)
	public void reportFromTheHelpMenuIsMailedThroughTheRelay() throws Exception {
		tablet.getPreferences().setSMTPOutServerName("127.0.0.80");
		onEDT(new Runnable() {
			public void run() {
				// This is the Help menu item, sent as the action command the Tablet listens for.
				tablet.actionPerformed(new ActionEvent(tablet, ActionEvent.ACTION_PERFORMED, "Generate technical support report"));
			}
		});
		final Support s = (Support)waitFor(Support.class, "Generate Technical Support Report");
		onEDT(new Runnable() {
			public void run() {
				// The body holds the lines "." and ".dot line", which SMTP dot-stuffing must carry
				// unchanged; the endsWith check at the end of this test proves they arrive intact.
				s.append("The list stays empty.\n.\n.dot line\nend");
			}
		});
		press(s, "Send Mail");
		WiserMessage m = mail(relay);
		// Sending closes the window asynchronously, so this polls for up to 100 × 50 ms = 5 s
		// before asserting that the window is hidden.
		for (int i = 0; i < 100 && s.isShowing(); i++)
			Thread.sleep(50);
		assertFalse(s.isShowing());
		// through a relay each recipient carries the source route "@relay:"
		assertEquals("@127.0.0.80:" + OEMInfo.getTechSupportAddress(), m.getEnvelopeReceiver());
		// The envelope sender is the local account name.
		assertEquals(System.getProperty("user.name"), m.getEnvelopeSender());
		MimeMessage mm = m.getMimeMessage();
		assertEquals(OEMInfo.getTechSupportAddress(), mm.getHeader("To")[0]);
		assertEquals("Request for " + Script.getApplicationName() + " Support", mm.getSubject());
		// SMTP delivers CRLF line ends, so they are folded to \n before the text comparisons.
		String body = ((String)mm.getContent()).replace("\r\n", "\n");
		assertTrue(body, body.startsWith("Java Vendor      : " + System.getProperty("java.vendor") + "\n"));
		assertTrue(body, body.indexOf("Location     : Shell\n") > 0);
		assertTrue(body, body.endsWith("---------ADD COMMENTS BELOW-----------\nThe list stays empty.\n.\n.dot line\nend\n"));
		// Nothing reached the second server, so the mail went only through the relay.
		assertEquals(0, other.getMessages().size());
	}

	@Test(timeout = 30000)
	public void mailtoLinkWithNoRelayAsksThenMailsTheDomainHost() throws Exception {
		// An empty name means no relay is set.
		tablet.getPreferences().setSMTPOutServerName("");
		// a mailto: link in the program's own help browser
		onEDT(new Runnable() {
			public void run() {
				HelpBrowserWindow w = new HelpBrowserWindow(tablet, null, Script.getBaseDorlaDexURL(tablet));
				w.setVisible(true);
				// Loading the mailto: URL opens a Support window with To filled from the link.
				w.loadURL("mailto:team@127.0.0.81");
			}
		});
		Support s = (Support)waitFor(Support.class, "Send Mail");
		// Index 1 is To and index 2 is Subject, in the order all() finds the fields.
		TextField[] f = fields(s);
		assertEquals("team@127.0.0.81", f[1].getText());
		enter(f[2], "Lab network");
		TextArea body = (TextArea)GuiKit.find(s, TextArea.class);
		assertNotNull(TextArea.class.getName(), body);
		enter(body, "Hello");
		// no relay set: Send asks for one; with none the mail goes to the recipient's host itself
		press(s, "Send Mail");
		press(waitFor(EntryDialog.class, "SMTP Server"), "Cancel");
		WiserMessage m = mail(other);
		// Without a relay, the envelope recipient has no "@relay:" route prefix.
		assertEquals("team@127.0.0.81", m.getEnvelopeReceiver());
		assertEquals("Lab network", m.getMimeMessage().getSubject());
		assertEquals(0, relay.getMessages().size());
	}

	@Test(timeout = 30000)
	public void missingRecipientOrDeadRelayKeepsTheWindowOpen() throws Exception {
		// Delivery to this address fails, which drives the error dialog below.
		tablet.getPreferences().setSMTPOutServerName("127.0.0.83");
		onEDT(new Runnable() {
			public void run() {
				Support.doReport(null, tablet, "Shell", "Comment");
			}
		});
		Support s = (Support)waitFor(Support.class, "Generate Technical Support Report");
		TextField to = fields(s)[1];
		// An empty To is rejected before any connection is made.
		enter(to, "");
		press(s, "Send Mail");
		waitFor(ButtonDialog.class, "Invalid To Address").dispose();
		enter(to, "ops@lab.example");
		press(s, "Send Mail");
		waitFor(ButtonDialog.class, "Mail Delivery Error").dispose();
		onEDT(null);
		assertTrue(s.isShowing());
		// the relay set later is read again at the next Send
		tablet.getPreferences().setSMTPOutServerName("127.0.0.80");
		press(s, "Send Mail");
		// The new relay is used without reopening the window.
		assertEquals("@127.0.0.80:ops@lab.example", mail(relay).getEnvelopeReceiver());
	}

	// ------------------------------------------------------------ helpers

	static Wiser serve(String addr) throws Exception {
		// Each server binds port 25 on its own loopback address, so both can listen at once.
		Wiser w = Wiser.create(SMTPServer.port(25).bindAddress(InetAddress.getByName(addr)));
		w.start();
		return w;
	}

	static WiserMessage mail(Wiser w) throws Exception {
		// This polls for up to 200 × 50 ms = 10 s, then requires exactly one message, so a
		// duplicate send also fails the test.
		for (int i = 0; i < 200 && w.getMessages().size() == 0; i++)
			Thread.sleep(50);
		assertEquals(1, w.getMessages().size());
		return (WiserMessage)w.getMessages().get(0);
	}

	/** Presses a window's button as its listener hears it; returns while a modal dialog it opens is up. */
	static void press(final Window w, String command) throws Exception {
		final IconButton b = GuiKit.button(w, command);
		// invokeLater queues the event and returns at once, so the test thread stays free even
		// when the handler blocks inside a modal dialog.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				ActionEvent e = new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand());
				// The event goes straight to the window's own listener; any window that is neither
				// a JMFrame nor a JMDialog fails the cast.
				if (w instanceof JMFrame)
					((JMFrame)w).actionPerformed(e);
				else
					((JMDialog)w).actionPerformed(e);
			}
		});
	}

	/** From, To, Subject. */
	static TextField[] fields(Container c) {
		Vector v = new Vector();
		// all() fills the Vector with the container's text fields, which are then copied into an
		// array.
		all(c, TextField.class, v);
		TextField[] f = new TextField[v.size()];
		v.copyInto(f);
		return f;
	}
}
