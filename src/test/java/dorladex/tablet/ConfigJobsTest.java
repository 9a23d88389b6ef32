package dorladex.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.all;
import static dorladex.dorladex.GuiKit.button;
import static dorladex.dorladex.GuiKit.click;
import static dorladex.dorladex.GuiKit.showing;
import static dorladex.dorladex.GuiKit.waitForDialog;
import static dorladex.dorladex.GuiKit.enter;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Test;

import devicestandin.MSSDevice;
import dorladex.dorladex.ConfigSaveDialog;
import dorladex.dorladex.DeviceConsole;
import dorladex.dorladex.GordianRebootPage;
import dorladex.dorladex.GuiKit;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptWindow;
import dorladex.dorladex.StatusDialog;
import dorladex.mss.MSSScript;
import dorladex.mss.MSSScriptInfo;

/**
 * Extract, Download and Reboot from the main window's Action menu, against stand-in devices on
 * 127.0.0.50-54, answering the program's dialogs as a user would.
 */
public class ConfigJobsTest {

	private final Vector devices = new Vector();
	private Tablet tablet;
	private File dir;

	/** Starts a stand-in per address and the main window, the servers added as Add Server does. */
	private void open(String[] addrs) throws Exception {
		new File("servers.db").delete();
		for (int i = 0; i < addrs.length; i++)
			devices.addElement(MSSDevice.launch(new String[] {addrs[i], "5b", "-boottime", "1"}));
		// the class directory, as the launcher passes it on the command line
		codebase().set(null, TabletKit.classes() + File.separator);
		Field f = TabletFrame.class.getDeclaredField("tablet");
		f.setAccessible(true);
		tablet = (Tablet)f.get(new TabletFrame(false));
		for (int i = 0; i < addrs.length; i++)
			addServer(addrs[i]);
		dir = Files.createTempDirectory("x1").toFile();
	}

	private void addServer(final String addr) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				tablet.fetchServerInfo(tablet.iconModel.addServer(addr, Tablet.UNKNOWN_VALUE, null, Tablet.UNKNOWN_VALUE));
				tablet.listModel.doRefresh();
			}
		});
	}

	static Field codebase() throws Exception {
		Field f = Tablet.class.getDeclaredField("codebase");
		f.setAccessible(true);
		return f;
	}

	@After
	public void close() throws Exception {
		codebase().set(null, null);
		GuiKit.disposeAll(null);
		for (int i = 0; i < devices.size(); i++)
			((MSSDevice)devices.elementAt(i)).shutdown();
		new File("servers.db").delete();
	}

	/** Edit > Select All, then the Action menu entry, on the event thread as a menu click runs. */
	private void action(final String entry) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				tablet.actionPerformed(new ActionEvent(tablet, ActionEvent.ACTION_PERFORMED, Tablet.EDIT__SELECT_ALL));
				tablet.actionPerformed(new ActionEvent(tablet, ActionEvent.ACTION_PERFORMED, entry));
			}
		});
	}

	@Test(timeout = 120000)
	public void extract() throws Exception {
		open(new String[] {"127.0.0.50"});
		device("127.0.0.50", "change name X1ONE");
		action(Tablet.ACTION__EXTRACT);
		File one = new File(dir, "one.cfg");
		save(one.getPath(), 0);
		waitForStatus("Extracting configuration . . . done");
		String cfg = read(one);
		assertTrue(cfg, cfg.startsWith("1\n#Source: Extract\n#Script: dorladex.mss.MSSScript\n"));
		assertTrue(cfg, cfg.contains("#Server Name: 127.0.0.50\n#Server Platform: MSS1\n#Server Hardware Address: 00-80-a3-00-00-32\n"));
		assertTrue(cfg, cfg.contains("\nname\tX1ONE\n") && cfg.contains("\nOrderList: "));

		// two servers: a command file each, named after the server, in the chosen directory
		devices.addElement(MSSDevice.launch(new String[] {"127.0.0.51", "5f", "-boottime", "1"}));
		device("127.0.0.51", "change name X1TWO");
		addServer("127.0.0.51");
		action(Tablet.ACTION__EXTRACT);
		File multi = new File(dir, "multi");
		multi.mkdir();
		save(multi.getPath(), 1);
		waitForStatus("saved to file '127.0.0.51.cmd'");
		String[] names = {"X1ONE", "X1TWO"};
		for (int i = 0; i < 2; i++) {
			String cmd = read(new File(multi, "127.0.0.5" + i + ".cmd"));
			assertTrue(cmd, cmd.startsWith("#Command File\n#Source: Extract\n"));
			assertTrue(cmd, cmd.contains("#Server Name: 127.0.0.5" + i + "\n"));
			assertTrue(cmd, cmd.contains("\nchange name " + names[i] + "\n"));
			assertTrue(cmd, cmd.contains("\n#!% change ipaddress 127.0.0.5" + i + "\n"));
		}
	}

	@Test(timeout = 120000)
	public void download() throws Exception {
		open(new String[] {"127.0.0.52"});
		File cfg = write("saved.cfg", "1\n#Source: Extract\n" + header("127.0.0.52") + "0\n3\n"
			+ "server\t1\nname\tX1DOWN\nip\t1\naddress\t127.0.0.59\n<<END OF TREE>>\t0\nOrderList: 2\n"
			+ "dorladex.dorladex.server.NonSummaryNodeRef\tserver.name\t0\n"
			+ "dorladex.dorladex.server.NonSummaryNodeRef\tip.address\t0\n");
		action(Tablet.ACTION__DOWNLOAD);
		choose(cfg);
		press(waitForDialog("Download IP Address?"), "No");
		press(waitForDialog("Reboot 127.0.0.52?"), "No");
		String show = device("127.0.0.52", "show server");
		assertTrue(show, show.contains("X1DOWN/") && show.contains("TCP/IP Address:  127.0.0.52 "));

		File cmd = write("saved.cmd", "#Command File\n#Source: Extract\n" + header("127.0.0.52")
			+ "change name X1CMD\n#!% change ipaddress 127.0.0.59\n");
		action(Tablet.ACTION__DOWNLOAD);
		choose(cmd);
		press(waitForDialog("Download IP Address?"), "Yes");
		waitForStatus("The command file was sent to 127.0.0.52");
		show = device("127.0.0.52", "show server");
		assertTrue(show, show.contains("X1CMD/") && show.contains("TCP/IP Address:  127.0.0.59 "));
	}

	@Test(timeout = 120000)
	public void reboot() throws Exception {
		open(new String[] {"127.0.0.53"});
		Socket before = session("127.0.0.53");
		action(Tablet.ACTION__REBOOT);
		GordianRebootPage page = (GordianRebootPage)waitFor(GordianRebootPage.class);
		Vector boxes = new Vector();
		all(page, JMCheckbox.class, boxes);
		assertEquals(3, boxes.size());
		assertEquals("Initialize server to factory defaults", ((JMCheckbox)boxes.elementAt(0)).getLabel());
		assertEquals("Initiate firmware reload", ((JMCheckbox)boxes.elementAt(1)).getLabel());
		assertTrue(((JMCheckbox)boxes.elementAt(2)).getState());
		click(((ScriptWindow)window(page)).rightButton);
		press(waitForDialog("Are you sure?"), "Yes");
		before.setSoTimeout(10000);
		assertEquals("the device went down", -1, before.getInputStream().read());
		waitForStatus("Servers are back up.");
		assertTrue(device("127.0.0.53", "show server").contains("127.0.0.53"));
	}

	/**
	 * A window opened without the main window's multi-target (as the BOOTP window opens one): a
	 * command file with the IP address, then Reboot. The address is unchanged, so the script
	 * reconnects and says the server is back up, and that message stays.
	 */
	@Test(timeout = 120000)
	public void commandFileThenRebootInScriptWindow() throws Exception {
		Script script = rebootAfterCommandFile("127.0.0.54", "127.0.0.54");
		StatusDialog back = waitForStatus("Server 127.0.0.54 is back up.");
		Thread.sleep(1000);
		assertTrue("the message stays", back.isShowing());
		script.close(true);
	}

	/**
	 * A new address written inside the old one is a change all the same: the window says so and
	 * closes. (The stand-in keeps serving its loopback address, as it takes no other.)
	 */
	@Test(timeout = 120000)
	public void aNewAddressInsideTheOldOneIsAChange() throws Exception {
		Script script = rebootAfterCommandFile("127.0.0.55", "7.0.0.5");
		waitForStatus("The IP address has been changed");
		for (int i = 0; i < 50 && script.getScriptWindow().isShowing(); i++)
			Thread.sleep(100);
		assertTrue("the window closes", !script.getScriptWindow().isShowing());
	}

	/** Opens a script window on addr, sends a command file that sets newAddr, then reboots. */
	private Script rebootAfterCommandFile(String addr, String newAddr) throws Exception {
		open(new String[] {addr});
		MSSScriptInfo info = new MSSScriptInfo();
		Script script = new MSSScript();
		script.init(addr, info, tablet, null, null, 0, 0);
		script.initWindow(info, addr);
		script.initAuth(info, addr, null, script.getScriptWindow(), 0);
		script.initOperation(0, script.getScriptWindow());
		File cmd = write("ip.cmd", "#Command File\n" + header(addr) + "#!% change ipaddress " + newAddr + "\n");
		click(button(script.getScriptWindow(), "Download Configuration to Server"));
		choose(cmd);
		press(waitForDialog("Download IP Address?"), "Yes");
		waitForStatus("The command file was sent to " + addr);
		click(button(script.getScriptWindow(), "Reboot Server"));
		waitFor(GordianRebootPage.class);
		click(script.getScriptWindow().rightButton);
		press(waitForDialog("Are you sure?"), "Yes");
		return script;
	}

	// ------------------------------------------------------------ the user's moves

	/** Fills the Extract dialog (path, format 0 .cfg or 1 .cmd) and presses OK. */
	private void save(String path, int format) throws Exception {
		ConfigSaveDialog d = (ConfigSaveDialog)waitFor(ConfigSaveDialog.class);
		Vector v = new Vector();
		all(d, TextField.class, v);
		enter((TextField)v.elementAt(0), path);
		v.removeAllElements();
		all(d, JMChoice.class, v);
		JMChoice type = (JMChoice)v.elementAt(0);
		enter(type, type.getItem(format));
		press(d, "OK");
	}

	/** Picks a file in Download's file chooser. */
	private void choose(final File file) throws Exception {
		final JFileChooser fc = (JFileChooser)waitFor(JFileChooser.class);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				fc.setSelectedFile(file);
				fc.approveSelection();
			}
		});
	}

	private void press(Container c, String command) {
		click(button(c, command));
	}

	// ------------------------------------------------------------ finding what is on show

	static Window window(Component c) {
		while (!(c instanceof Window))
			c = c.getParent();
		return (Window)c;
	}

	/** Waits for a showing window, or a showing component in a window, of the type. */
	static Component waitFor(Class type) throws Exception {
		for (int n = 0; n < 600; n++) {
			Window[] ws = Window.getWindows();
			for (int i = 0; i < ws.length; i++) {
				Vector v = new Vector();
				if (type.isInstance(ws[i]))
					v.addElement(ws[i]);
				all(ws[i], type, v);
				for (int j = 0; j < v.size(); j++)
					if (((Component)v.elementAt(j)).isShowing())
						return (Component)v.elementAt(j);
			}
			Thread.sleep(100);
		}
		throw new AssertionError(type.getName() + " not shown; showing " + showing());
	}

	/** Waits (up to a minute) for a showing status window whose message holds the text. */
	static StatusDialog waitForStatus(String text) throws Exception {
		for (int n = 0; n < 600; n++) {
			Window[] ws = Window.getWindows();
			for (int i = 0; i < ws.length; i++)
				if (ws[i] instanceof StatusDialog && ws[i].isShowing() && GuiKit.message(ws[i]).contains(text))
					return (StatusDialog)ws[i];
			Thread.sleep(100);
		}
		throw new AssertionError("no status " + text + "; showing " + showing());
	}

	// ------------------------------------------------------------ files and the device's side

	static String header(String addr) {
		return "#Script: dorladex.mss.MSSScript\n#Script Version: V2.0/1\n#Server Name: " + addr
			+ "\n#Server Platform: MSS1\n#Server Hardware Address: 00-80-a3-00-00-00\n"
			+ "#Server Software Version: V3.6/3(000201)\n#Java Version: 1.1.8\n#Java Vendor: x\n"
			+ "#OS Name: x\n#OS Architecture: x\n#OS Version: x\n";
	}

	private File write(String name, String text) throws Exception {
		File f = new File(dir, name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** A session of the device's own command line. */
	static Socket session(String addr) throws Exception {
		return DeviceConsole.login(addr, "access", "x1");
	}

	/** Runs one command in a session of its own (privileged for a change) and returns the output. */
	static String device(String addr, String cmd) throws Exception {
		Socket s = session(addr);
		try {
			if (cmd.startsWith("change")) {
				DeviceConsole.talk(s, "set priv", "Password> ");
				DeviceConsole.talk(s, "system", "Local> ");
			}
			return DeviceConsole.talk(s, cmd, "\r\nLocal> ");
		} finally {
			s.close();
		}
	}
}
