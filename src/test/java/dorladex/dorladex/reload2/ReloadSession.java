package dorladex.dorladex.reload2;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static dorladex.dorladex.GuiKit.find;
import static dorladex.dorladex.GuiKit.enter;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.After;

import devicestandin.MSSDevice;
import dorladex.dorladex.DeviceConsole;
import dorladex.dorladex.GuiKit;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptWindow;
import dorladex.dorladex.tftp.Tftp;
import dorladex.mss.MSSScript;
import dorladex.mss.MSSSession;

/**
 * Shared setup of the reload tests: a stand-in MSS on one of this area's loopback addresses
 * (127.0.0.60-69) that boots in a second, the script logged in to it as Tablet.startScript does,
 * the reload settings of the Options dialog, and the user's moves through the RLD2 wizard. The
 * device's boot settings are read through a session of the test's own.
 */
public abstract class ReloadSession {

	protected MSSDevice device;
	protected String address;
	protected MSSScript script;
	protected ScriptWindow window;
	protected Properties prefs;
	/** The directory the wizard's firmware file is saved to (tftp_server.filepath). */
	protected File tftpDir;
	/** Every status the reload table showed for the device, in order. */
	protected final Vector statuses = new Vector();

	/** Starts the stand-in (more launch options in extra) and logs the script in to it. */
	protected void open(String addr, String[] extra) throws Exception {
		address = addr;
		Vector args = new Vector();
		String[] base = {addr, "5b", "00-80-a3-00-00-" + addr.substring(addr.lastIndexOf('.') + 1), "access", "system",
			"-boottime", "1"};
		for (int i = 0; i < base.length; i++)
			args.addElement(base[i]);
		for (int i = 0; i < extra.length; i++)
			args.addElement(extra[i]);
		device = MSSDevice.launch((String[])args.toArray(new String[0]));
		LauncherInterface app = MSSSession.launcher(null);
		prefs = app.getPreferences().getPropertiesHash();
		tftpDir = Files.createTempDirectory("tftp").toFile();
		prefs.put("tftp_server.filepath", tftpDir.getPath());
		prefs.put("firmware.reboot_sleeptime", "1000");
		script = MSSSession.login(addr, app, null);
		window = script.getScriptWindow();
	}

	@After
	public void close() {
		GuiKit.bounded(new Runnable() {
			public void run() {
				GuiKit.disposeAll(null);
				if (script != null && script.getAuth() != null)
					script.close(false);
			}
		}, 10000);
		if (device != null)
			device.shutdown();
		Tftp.terminateServer();
		if (prefs != null) {      // the preferences are shared by every Preferences in this JVM
			String[] keys = {"tftp_server.location", "tftp_server.address", "tftp_server.filepath", "firmware.reboot_sleeptime"};
			for (int i = 0; i < keys.length; i++)
				prefs.remove(keys[i]);
		}
	}

	// ------------------------------------------------------------ the wizard

	/** Waits until a page of the type is on show, and returns it. */
	protected Page waitForPage(Class type) throws Exception {
		return (Page)GuiKit.waitForShowing(window, type);
	}

	/** Waits for a dialog with the title to show, and returns it. */
	static Dialog waitForDialog(String title) throws Exception {
		for (int i = 0; i < 300; i++) {
			Window[] ws = Window.getWindows();
			for (int j = 0; j < ws.length; j++)
				if (ws[j] instanceof Dialog && ws[j].isShowing() && ((Dialog)ws[j]).getTitle().startsWith(title))
					return (Dialog)ws[j];
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Clicks a button the way its listener gets it, without waiting for the click to be handled. */
	static void click(final java.awt.event.ActionListener l, final Object button, final String command) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, command));
			}
		});
	}

	/** Presses Next and waits for the page of the type. */
	protected Page next(Class type) throws Exception {
		IconButton b = window.rightButton;
		click(window, b, b.getActionCommand());
		return waitForPage(type);
	}

	/** On the file URL page, types the URL, then goes on to the chooser page. */
	protected RLD2IntChooserPage enterURL(String url) throws Exception {
		Page p = waitForPage(RLD2IntFileURLPage.class);
		enter(find(p, TextField.class), url);
		return (RLD2IntChooserPage)next(RLD2IntChooserPage.class);
	}

	/** Presses Begin Reload and waits until the table says the device is up again. */
	protected void reload(RLD2IntChooserPage chooser) throws Exception {
		final LoadModel m = chooser.loadModel;
		m.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				statuses.addElement(EventQueue.isDispatchThread() ? m.getValueAt(0, 1) : "set off the event thread");
			}
		});
		final javax.swing.JButton go = chooser.goBtn;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				go.doClick();
			}
		});
		for (int i = 0; i < 1200 && !statuses.contains("Server is up."); i++)
			Thread.sleep(50);
		assertTrue("device not back: " + statuses, statuses.contains("Server is up."));
	}

	/** Waits until the device's boot settings are back to those of a fresh stand-in. */
	protected void waitForRestoredBootSettings() throws Exception {
		String boot = "";
		for (int i = 0; i < 60; i++) {
			boot = device("show server boot");
			if (boot.indexOf("TFTP Loadhost:  (undefined)") >= 0 && boot.indexOf("(default path) MSS1.SYS") >= 0)
				return;
			Thread.sleep(500);
		}
		fail("boot settings not restored:\n" + boot);
	}

	// ------------------------------------------------------------ the device's side

	/** Runs a command in a session of its own and returns what the device answered. */
	protected String device(String cmd) throws Exception {
		return DeviceConsole.says(address, cmd);
	}

	/** Bytes standing for a firmware image. */
	static byte[] image(int size) {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
			b[i] = (byte)(i * 7);
		return b;
	}
}
