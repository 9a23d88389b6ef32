/*
 * Starts the program once for the whole class, as the launcher does, and shares the Tablet it
 * creates through a static field. Each test launches a device on its own loopback address and
 * drives the main window through its menus and dialogs. Menu clicks run later on the event thread,
 * so the test thread polls for the windows, text or servers they produce. After each test, close
 * disposes the test's windows and shuts the device down, so the next test starts with only the
 * main window and no device.
 */
package dorladex.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static dorladex.dorladex.GuiKit.all;
import static dorladex.dorladex.GuiKit.find;
import static dorladex.dorladex.GuiKit.waitFor;
import static dorladex.dorladex.GuiKit.enter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import devicestandin.MSSDevice;
import dorladex.dorladex.DeviceConsole;
import dorladex.dorladex.GuiKit;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMTextArea;
import dorladex.dorladex.ScriptPage1;
import dorladex.dorladex.ScriptWindow;
import dorladex.dorladex.TelnetWindow;

/**
 * The main window's jobs that need a device, each against the stand-in device on one of
 * 127.0.0.40-49, started the way the launcher starts the program and driven through its menus.
 */
public class DeviceJobsTest {

	/**
	 * Set once in startProgram and read by every static helper, so all tests in the class share
	 * one main window.
	 */
	static Tablet tablet;
	/**
	 * The device launched by the current test; it stays null for tests that launch none, which is
	 * why close checks it.
	 */
	MSSDevice device;

	@BeforeClass
	public static void startProgram() throws Exception {
		File classes = TabletKit.classes();
		Tablet.port_rel = 700;     // SNMP queries from local ports apart from other test runs
		// Frames are snapshotted before main runs, so a TabletFrame left by an earlier test class
		// in the same JVM is not taken for this one.
		java.util.List before = java.util.Arrays.asList(Frame.getFrames());
		Tablet.main(new String[] {classes.getPath(), "-noconsole"});
		Frame[] fs = Frame.getFrames();
		for (int i = 0; i < fs.length; i++)
			if (fs[i] instanceof TabletFrame && !before.contains(fs[i]))
				tablet = (Tablet)((TabletFrame)fs[i]).getComponent(0);
		assertNotNull(tablet);
		Window[] ws = Window.getWindows();     // windows left by tests run before
		for (int i = 0; i < ws.length; i++)
			if (ws[i].isShowing() && ws[i] != tablet.getFrame())
				ws[i].dispose();
	}

	@AfterClass
	public static void stopProgram() {
		tablet.getFrame().dispose();
	}

	@After
	public void close() {
		GuiKit.disposeAll(TabletFrame.class);
		// Null when the test launched no device, as in the raw telnet and demo tests.
		if (device != null)
			device.shutdown();
	}

	@Test(timeout = 60000)
	public void addServerIdentifiesItAndRefreshUpdatesIt() throws Exception {
		// The arguments are the address, the platform code and a firmware string; the assertions
		// expect code 5f to read back as type MSS100, and the version to keep only "V3.6/3" from
		// "V3.6/3(000201)".
		device = MSSDevice.launch(new String[] {"127.0.0.41", "5f", "-fw", "V3.6/3(000201)"});
		ServerObject so = addServer("127.0.0.41");
		assertEquals("MSS100", so.getType());
		assertEquals("5f", so.getPlatformCode());
		assertEquals("V3.6/3", so.getFirmwareVersion());

		// The second launch on the same address needs its ports, so the loop polls free for up to
		// 100 × 50 ms = 5 s first.
		device.shutdown();
		for (int i = 0; i < 100 && !free("127.0.0.41"); i++)   // ports are let go once its threads have left
			Thread.sleep(50);
		device = MSSDevice.launch(new String[] {"127.0.0.41", "5f", "-fw", "V3.7/1(000301)"});
		// Refresh works in the background, so the loop polls the same ServerObject for up to 5 s
		// until it shows the new firmware.
		menu("Refresh Servers");
		for (int i = 0; i < 100 && !"V3.7/1".equals(so.getFirmwareVersion()); i++)
			Thread.sleep(50);
		assertEquals("V3.7/1", so.getFirmwareVersion());
		assertEquals("MSS100", so.getType());
	}

	@Test(timeout = 60000)
	public void browseNetworkFindsItAndAddsItByItsAddress() throws Exception {
		device = MSSDevice.launch(new String[] {"127.0.0.42", "5d"});
		// Set before Browse Network opens, so the search is aimed at this device's address only.
		System.setProperty("discovery.address", "127.0.0.42");
		menu("Browse Network");
		TabletBrowseDialog d = (TabletBrowseDialog)waitFor(TabletBrowseDialog.class, null);
		// the search ends (4 rounds) with every listed server selected
		for (int i = 0; i < 200 && d.list.getSelectedIndices().length == 0; i++)
			Thread.sleep(50);
		// The list entry is the address, two spaces, then the type in parentheses.
		assertEquals("127.0.0.42  (MSS485)", d.model.getElementAt(0));
		click(d, "Ok");
		ServerObject so = waitForServer("127.0.0.42");
		assertEquals("MSS485", so.getType());
		assertEquals("MSS", so.getFamily());
	}

	@Test(timeout = 60000)
	public void telnetShowsThePromptAndTheAnswers() throws Exception {
		device = MSSDevice.launch(new String[] {"127.0.0.43", "5f"});
		addServer("127.0.0.43");
		select("127.0.0.43");
		menu("Telnet");
		TelnetWindow tw = (TelnetWindow)waitFor(TelnetWindow.class, null);
		JMTextArea ta = (JMTextArea)find(tw, JMTextArea.class);
		// Waits for the device's first output before typing, so the login text does not arrive
		// before the session is ready.
		waitForText(ta, "#");
		type(ta, "access\ntester\n");
		waitForText(ta, "Enter username> tester\r\nLocal> ");
		type(ta, "show version\n");
		waitForText(ta, "Local> show version\r\nMSS100 Version V3.6/3(000201)\r\nPlatform: 5f\r\nLocal> ");
		type(ta, "broadcast all \"hi & bye!\"\n");
		// Only the start of the device's error reply is checked, after the echoed command with its
		// quotes and ampersand.
		waitForText(ta, "Local> broadcast all \"hi & bye!\"\r\n%Error: ");
		// the device ends the session: the window closes
		type(ta, "logout\n");
		for (int i = 0; i < 100 && tw.isShowing(); i++)
			Thread.sleep(50);
		assertFalse(tw.isShowing());
	}

	@Test(timeout = 30000)
	public void telnetAnswersTerminalTypeInTelnetBytes() throws Exception {
		// The test binds port 23 on its own address and acts as the device, so it can see the raw
		// bytes the window sends.
		ServerSocket ss = new ServerSocket();
		ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.44"), 23));
		try {
			new TelnetWindow(tablet).connect("127.0.0.44", 23);
			Socket s = ss.accept();
			// A read that gets no answer fails after 5 s instead of running until the test's
			// timeout.
			s.setSoTimeout(5000);
			s.getOutputStream().write(new byte[] {(byte)0xFF, (byte)0xFD, 0x18});   // IAC DO TTYPE
			byte[] want = {(byte)0xFF, (byte)0xFB, 0x18, (byte)0xFF, (byte)0xFA, 0x18, 0, 'd', 'u', 'm', 'b',
				(byte)0xFF, (byte)0xF0};
			InputStream in = s.getInputStream();
			for (int i = 0; i < want.length; i++)
				assertEquals("byte " + i, want[i] & 0xFF, in.read());
			s.close();
		} finally {
			ss.close();
		}
	}

	@Test(timeout = 60000)
	public void manageLogsInPrivilegedAtTheMainMenu() throws Exception {
		device = MSSDevice.launch(new String[] {"127.0.0.45", "5f"});
		addServer("127.0.0.45");
		select("127.0.0.45");
		menu("Manage");
		ScriptWindow w = (ScriptWindow)waitFor(ScriptWindow.class, null);
		for (int i = 0; i < 200 && find(w, ScriptPage1.class) == null; i++)
			Thread.sleep(50);
		assertNotNull(find(w, ScriptPage1.class));
		// A separate session asks the device for its users, and the program's session must be
		// marked privileged.
		assertTrue(DeviceConsole.says("127.0.0.45", "show users").indexOf("(Privileged)") > 0);
	}

	@Test(timeout = 60000)
	public void manageWithAWrongLoginPasswordSaysSo() throws Exception {
		// The extra arguments give the device a hardware address and a login password, so the
		// password typed below is refused.
		device = MSSDevice.launch(new String[] {"127.0.0.46", "5f", "00-80-a3-00-00-46", "letmein"});
		addServer("127.0.0.46");
		select("127.0.0.46");
		menu("Manage");
		for (int n = 0; n < 2; n++) {     // "access", then two tries typed: the device's limit is 3
			Dialog d = (Dialog)waitFor(Dialog.class, "Login Password");
			enter(find(d, TextField.class), "nope");
			click(d, "Ok");
			for (int i = 0; i < 100 && d.isShowing(); i++)
				Thread.sleep(50);
		}
		Dialog d = (Dialog)waitFor(Dialog.class, "Password Entry Failure");
		assertTrue(labels(d).indexOf("You have reached the maximum number of attempts to enter the login password.") >= 0);
		click(d, "Ok");
		// Gives the closing script a moment to close before checking that no ScriptWindow is left
		// showing.
		Thread.sleep(500);
		assertNoWindow(ScriptWindow.class);
	}

	@Test(timeout = 60000)
	public void demoModeAsksTheProductAndOpensItsPages() throws Exception {
		// No device is launched: adding the name "!!" and choosing Manage leads to the Demo Mode
		// dialog.
		addServer("!!");
		select("!!");
		menu("Manage");
		JDialog d = (JDialog)waitFor(JDialog.class, "Demo Mode");
		click(d, "OK");
		ScriptWindow w = (ScriptWindow)waitFor(ScriptWindow.class, null);
		assertTrue(w.getTitle(), w.getTitle().indexOf("DEMO MODE") >= 0);
		for (int i = 0; i < 200 && find(w, ScriptPage1.class) == null; i++)
			Thread.sleep(50);
		assertNotNull(find(w, ScriptPage1.class));
	}

	// ------------------------------------------------------------ a user's moves

	/** File > Add Server, typing the address; returns the server once its SNMP answer is parsed. */
	static ServerObject addServer(String name) throws Exception {
		menu("Add Server");
		JDialog d = (JDialog)waitFor(JDialog.class, "Input");
		enter(find(d, JTextField.class), name);
		click(d, "OK");
		return waitForServer(name);
	}

	/** Picks a menu item of the main window; its action runs on the event thread. */
	static void menu(String label) throws Exception {
		JMenuItem item = GuiKit.menuItem(tablet, label, true);
		assertNotNull(label, item);
		// The click runs later on the event thread, so a modal dialog it opens does not block the
		// test thread.
		GuiKit.doClickLater(item);
	}

	/** Selects the server's cell in the current view, as a click on it does. */
	static void select(final String name) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				TabletKit.select(tablet, name);
				// Runs right after the selection, so menu items that depend on a selected server
				// reflect it before the next menu call.
				tablet.updateMenusAndStatus();
			}
		});
	}

	/** Presses a button of a window: a Swing button by its text, an IconButton by its command or prompt. */
	static void click(Container w, final String label) throws Exception {
		final Vector v = new Vector();
		all(w, Component.class, v);
		for (int i = 0; i < v.size(); i++) {
			final Object o = v.elementAt(i);
			if (o instanceof AbstractButton && label.equals(((AbstractButton)o).getText())) {
				GuiKit.doClickLater((AbstractButton)o);
				return;
			}
			if (o instanceof IconButton && (label.equals(((IconButton)o).getActionCommand())
					|| label.equals(((IconButton)o).getPrompt()))) {
				// An IconButton is fired through the window itself, so w must be an ActionListener
				// here or the cast throws.
				GuiKit.perform((ActionListener)w, o, label);
				return;
			}
		}
		fail("no button " + label);
	}

	static void type(final JMTextArea ta, final String text) throws Exception {
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			// invokeAndWait sends the characters one at a time and in order, each as a KEY_TYPED
			// event on the text area.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					ta.dispatchEvent(new KeyEvent(ta, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
				}
			});
		}
	}

	// ------------------------------------------------------------ waiting and finding

	/** Whether the device's ports on the address can be bound (it is down). */
	static boolean free(String address) {
		try {
			// Binding UDP 161 and TCP ports 7000 and 23 succeeds only once the device has let all
			// three go; any failure means it is still up.
			new java.net.DatagramSocket(new InetSocketAddress(address, 161)).close();
			new ServerSocket(7000, 1, InetAddress.getByName(address)).close();
			new ServerSocket(23, 1, InetAddress.getByName(address)).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static void assertNoWindow(Class type) {
		Window[] ws = Window.getWindows();
		for (int i = 0; i < ws.length; i++)
			assertFalse(type.getName() + " shown", type.isInstance(ws[i]) && ws[i].isShowing());
	}

	static ServerObject waitForServer(String name) throws Exception {
		for (int n = 0; n < 200; n++) {
			// The SNMP answer adds the server to serverHash; the loop polls by name for up to 200
			// × 50 ms = 10 s.
			Enumeration e = tablet.serverHash.elements();
			while (e.hasMoreElements()) {
				ServerObject so = (ServerObject)e.nextElement();
				if (so.getName().equals(name)) {
					// the action that adds it (its SNMP query included) ends on the event thread
					GuiKit.onEDT(null);
					return so;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("server " + name + " not added");
	}

	static void waitForText(JMTextArea ta, String text) throws Exception {
		// Polls for up to 5 s; the assertion then shows the whole text area if the expected text
		// never appeared.
		for (int n = 0; n < 100 && ta.getText().indexOf(text) < 0; n++)
			Thread.sleep(50);
		assertTrue(ta.getText(), ta.getText().indexOf(text) >= 0);
	}

	/** The text of a dialog's labels. */
	static String labels(Dialog d) throws Exception {
		StringBuffer b = new StringBuffer();
		// Each entry is appended with its own newline, so callers search the result with indexOf.
		Vector v = GuiKit.linkLabels(d);
		for (int i = 0; i < v.size(); i++)
			b.append(v.elementAt(i)).append('\n');
		return b.toString();
	}
}
