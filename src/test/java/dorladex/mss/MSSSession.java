package dorladex.mss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.button;
import static dorladex.dorladex.GuiKit.find;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

import mlsoft.mct.MlTree;

import org.junit.After;

import devicestandin.MSSDevice;
import dorladex.dorladex.Debug;
import dorladex.dorladex.DeviceConsole;
import dorladex.dorladex.GuiKit;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.Maintenance;
import dorladex.dorladex.Page;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptWindow;

/**
 * Shared setup of the MSS tests: a stand-in device on one of this area's loopback addresses
 * (127.0.0.20-29), the script logged in to it the way Tablet.startScript does, and the few moves a
 * user makes (open a Maintenance leaf, press a button, answer a dialog). The device is checked
 * through a second session of its own.
 */
public abstract class MSSSession {

	/** The family's help URL, as Tablet.getHelpURL would give it. */
	static final String HELP_URL = "http://127.0.0.1/manual/mss_ref/html/";

	protected MSSDevice device;
	protected String address;
	protected MSSScript script;
	protected ScriptWindow window;
	/** URLs the script handed to the launcher's showDocument. */
	protected final Vector shown = new Vector();

	/** Starts the stand-in and opens the script on it, at the main menu. */
	protected void open(String addr, String id) throws Exception {
		launch(addr, id);
		login();
	}

	/** Starts the stand-in only (settings can then be made through device(...) before login()). */
	protected void launch(String addr, String id) throws Exception {
		address = addr;
		device = MSSDevice.launch(new String[] {addr, id});
	}

	/** Opens the script on the device as Tablet.startScript does, and shows its main menu. */
	protected void login() throws Exception {
		script = login(address, launcher(shown), HELP_URL);
		window = script.getScriptWindow();
		script.initOperation(0, window);
	}

	/**
	 * Opens the script on a device as Tablet.startScript does, logged in with "access" and
	 * "system", its help under helpURL (null: none).
	 */
	public static MSSScript login(String addr, LauncherInterface app, String helpURL) throws Exception {
		MSSScriptInfo info = new MSSScriptInfo();
		Vector auth = new Vector();
		auth.addElement("access");
		auth.addElement("system");
		MSSScript script = new MSSScript();
		script.init(addr, info, app, helpURL, auth, 0, 0);
		if (helpURL != null)
			script.initHelp(app, helpURL);
		script.initWindow(info, addr);
		script.initAuth(info, addr, auth, script.getScriptWindow(), 0);
		assertNotNull("login to " + addr, script.getAuth());
		return script;
	}

	@After
	public void close() {
		GuiKit.disposeAll(null);
		if (script != null && script.getAuth() != null)
			script.close(false);
		if (device != null)
			device.shutdown();
	}

	/**
	 * Readies the program's log and pictures as the launcher does, and returns a launcher with
	 * preferences that start empty and are never saved, a code base, and a showDocument that
	 * records into shown (unless null).
	 */
	public static LauncherInterface launcher(final Vector shown) throws Exception {
		Debug.init(null, false);
		Script.pictureManager = new PictureManager("");
		final Preferences prefs = new Preferences(null) {
			protected void _saveToFile() {}
		};
		final URL base = new URL("file:/opt/app/");
		return (LauncherInterface)Proxy.newProxyInstance(LauncherInterface.class.getClassLoader(),
			new Class[] {LauncherInterface.class}, new InvocationHandler() {
				public Object invoke(Object p, Method m, Object[] a) {
					String n = m.getName();
					if (n.equals("getPreferences"))
						return prefs;
					if (n.equals("getCodeBase"))
						return base;
					if (n.equals("showDocument") && shown != null)
						shown.addElement(a[0].toString());
					if (m.getReturnType() == boolean.class)
						return Boolean.FALSE;
					return m.getReturnType() == long.class ? new Long(0) : null;
				}
			});
	}

	// ------------------------------------------------------------ finding and pressing

	/** Presses a window button (OK, Restore, Help...) the way its listener reports it. */
	protected void press(IconButton b) throws Exception {
		// Maintenance holds its lock while a page's check or apply runs (perhaps in a modal
		// dialog); a user can't press a window button then, and pressing it would block the EDT.
		Maintenance m = (Maintenance)GuiKit.find(window, Maintenance.class);
		if (m != null)
			synchronized (m) {
			}
		final ActionEvent e = new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand());
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				window.actionPerformed(e);
			}
		});
	}

	/** Sets a check box as a click would, so its page hears of it. */
	protected static void setBox(Component c, final boolean state) throws Exception {
		final Checkbox cb = ((JMCheckbox)c).checkbox;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				cb.setState(state);
				cb.dispatchEvent(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb.getLabel(),
					state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
			}
		});
		// returns once the click is handled, or once a dialog it opened is up
		GuiKit.onEDT(null);
	}

	/** Selects an item of a choice as the user would. */
	protected static void pick(Component c, final String item) throws Exception {
		final Choice ch = (Choice)c;
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				ch.select(item);
				ch.dispatchEvent(new ItemEvent(ch, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
			}
		});
		assertEquals(item, ch.getSelectedItem());
	}

	/** Clicks a plain button; its action (which may open a modal dialog) runs on a thread of its own. */
	protected static Thread clickLater(final Button b) {
		Thread t = new Thread() {
			public void run() {
				b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
			}
		};
		t.start();
		return t;
	}

	/** Clicks a button of a page. */
	protected static void click(final Page page, String command) throws Exception {
		final IconButton b = button(page, command);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				page.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
			}
		});
	}

	/** Waits until a page of the type is on show, and returns it. */
	protected Page waitForPage(Class type) throws Exception {
		Page page = (Page)GuiKit.waitForShowing(window, type);
		// the page shows just before Maintenance records it and sets up the window's buttons
		Thread.sleep(200);
		return page;
	}

	/** Opens the Maintenance navigator from the main menu. */
	protected Maintenance maintenance() throws Exception {
		click(waitForPage(dorladex.dorladex.ScriptPage1.class), "Maintenance");
		return (Maintenance)find(window, Maintenance.class);
	}

	/** Selects a leaf of the parameter tree by its path ("Protocols>LAT"; branches open) and presses Select. */
	protected Page openLeaf(Maintenance maint, String path, Class type) throws Exception {
		MlTree tree = (MlTree)find(maint, MlTree.class);
		String[] names = path.split(">");
		for (int i = 0; i < names.length; i++) {
			int r = GuiKit.row(tree, names[i]);
			boolean leaf = i == names.length - 1;
			if (!leaf && Boolean.TRUE.equals(tree.getRowValue(r, "rowIsExpanded")))
				continue;
			GuiKit.clickRow(tree, r, 1);
		}
		press(window.rightButton);
		return waitForPage(type);
	}

	/** Presses OK and waits until the page has been applied and left. */
	protected void ok(Page page) throws Exception {
		press(window.rightButton);
		left(page);
	}

	/** Presses OK, answers the dialog it brings up (e.g. "No" to a reboot) and waits until the page is left. */
	protected String ok(Page page, String answer) throws Exception {
		press(window.rightButton);
		String text = answer(answer);
		left(page);
		return text;
	}

	private static void left(Page page) throws Exception {
		for (int i = 0; i < 300 && page.isShowing(); i++)
			Thread.sleep(50);
		assertTrue("page still shown after OK", !page.isShowing());
	}

	/** Presses OK expecting the page to refuse: returns the text of the error dialog and closes it. */
	protected String okRefused() throws Exception {
		press(window.rightButton);
		Dialog d = waitForDialog();
		GuiKit.waitForModalWait(Maintenance.class.getName());   // the page's check runs on Maintenance's thread
		String text = text(d);
		d.dispose();
		return text;
	}

	/** Waits for a dialog, presses its button (by label) and returns the dialog's text. */
	static String answer(String button) throws Exception {
		Dialog d = waitForDialog();
		GuiKit.waitForModalWait(Dialog.class.getName());
		String text = text(d);
		GuiKit.perform((java.awt.event.ActionListener)d, button(d, button), button);
		return text;
	}

	/** Waits (up to 10 s) for a dialog on show. */
	static Dialog waitForDialog() throws Exception {
		return (Dialog)GuiKit.waitFor(Dialog.class, null);
	}

	/** The title and the text of every label of a dialog. */
	static String text(Dialog d) throws Exception {
		StringBuffer b = new StringBuffer(d.getTitle());
		Vector v = GuiKit.linkLabels(d);
		for (int i = 0; i < v.size(); i++)
			b.append('\n').append(v.elementAt(i));
		return b.toString();
	}

	// ------------------------------------------------------------ the device's side

	/**
	 * Runs commands in a session of its own (logged in with the password given) and returns the
	 * output of the last one, without its echo and prompt.
	 */
	protected String device(String login, String[] cmds) throws Exception {
		Socket s = DeviceConsole.login(address, login, "check");
		try {
			String res = "";
			for (int i = 0; i < cmds.length; i++) {
				res = DeviceConsole.talk(s, cmds[i], "> ");
				if (res.startsWith(cmds[i]))
					res = res.substring(cmds[i].length());
				res = res.substring(0, res.lastIndexOf("\r\n")).trim();
			}
			return res;
		} finally {
			s.close();
		}
	}

	protected String show(String what) throws Exception {
		return device("access", new String[] {"show " + what});
	}

	/** The value after a label in show output, to the end of its line or the next two spaces. */
	static String value(String out, String label) {
		int i = out.indexOf(label);
		assertTrue(label + " in " + out, i >= 0);
		String v = out.substring(i + label.length()).trim();
		int e = v.indexOf("  ");
		int n = v.indexOf('\r');
		if (n >= 0 && (e < 0 || n < e))
			e = n;
		return e < 0 ? v : v.substring(0, e).trim();
	}
}
