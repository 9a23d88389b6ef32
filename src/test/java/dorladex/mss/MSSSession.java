package dorladex.mss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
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
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LinkLabel;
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
		String addr = address;
		Debug.init(null, false);
		Script.pictureManager = new PictureManager("");
		LauncherInterface app = launcher();
		MSSScriptInfo info = new MSSScriptInfo();
		Vector auth = new Vector();
		auth.addElement("access");
		auth.addElement("system");
		script = new MSSScript();
		script.init(addr, info, app, HELP_URL, auth, 0, 0);
		script.initHelp(app, HELP_URL);
		script.initWindow(info, addr);
		script.initAuth(info, addr, auth, script.getScriptWindow(), 0);
		assertNotNull("login to " + addr, script.getAuth());
		window = script.getScriptWindow();
		script.initOperation(0, window);
	}

	@After
	public void close() {
		Window[] ws = Window.getWindows();
		for (int i = 0; i < ws.length; i++)
			ws[i].dispose();
		if (script != null && script.getAuth() != null)
			script.close(false);
		if (device != null)
			device.shutdown();
	}

	/** Preferences that start empty and are never saved, a code base, and a showDocument that records. */
	private LauncherInterface launcher() throws Exception {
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
					if (n.equals("showDocument"))
						shown.addElement(a[0].toString());
					if (m.getReturnType() == boolean.class)
						return Boolean.FALSE;
					return m.getReturnType() == long.class ? new Long(0) : null;
				}
			});
	}

	// ------------------------------------------------------------ finding and pressing

	static Component find(Container c, Class type) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (type.isInstance(cs[i]))
				return cs[i];
			Component f = cs[i] instanceof Container ? find((Container)cs[i], type) : null;
			if (f != null)
				return f;
		}
		return null;
	}

	/** The n-th component of a type under c (0 = first), in layout order. */
	static Component nth(Container c, Class type, int n) {
		Vector v = new Vector();
		all(c, type, v);
		return n < v.size() ? (Component)v.elementAt(n) : null;
	}

	static void all(Container c, Class type, Vector into) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (type.isInstance(cs[i]))
				into.addElement(cs[i]);
			if (cs[i] instanceof Container)
				all((Container)cs[i], type, into);
		}
	}

	static IconButton iconButton(Container c, String command) {
		Vector v = new Vector();
		all(c, IconButton.class, v);
		for (int i = 0; i < v.size(); i++)
			if (command.equals(((IconButton)v.elementAt(i)).getActionCommand()))
				return (IconButton)v.elementAt(i);
		throw new AssertionError("no button " + command);
	}

	/** Presses a window button (OK, Restore, Help...) the way its listener reports it. */
	protected void press(IconButton b) throws Exception {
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
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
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

	/** Waits until a page of the type is on show, and returns it. */
	protected Page waitForPage(Class type) throws Exception {
		for (int i = 0; i < 200; i++) {
			Page p = (Page)find(window, type);
			if (p != null && p.isShowing())
				return p;
			Thread.sleep(50);
		}
		throw new AssertionError(type.getName() + " not shown");
	}

	/** Opens the Maintenance navigator from the main menu. */
	protected Maintenance maintenance() throws Exception {
		final Page page1 = waitForPage(dorladex.dorladex.ScriptPage1.class);
		final IconButton b = iconButton(page1, "Maintenance");
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				page1.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "Maintenance"));
			}
		});
		return (Maintenance)find(window, Maintenance.class);
	}

	static int row(MlTree tree, String name) {
		int rows = ((Integer)tree.getValue("rows")).intValue();
		for (int i = 0; i < rows; i++)
			if (name.equals(tree.getCellValue(i, 0, "cellString")))
				return i;
		throw new AssertionError("no row " + name);
	}

	/** Selects a leaf of the parameter tree by its path ("Protocols>LAT"; branches open) and presses Select. */
	protected Page openLeaf(Maintenance maint, String path, Class type) throws Exception {
		final MlTree tree = (MlTree)find(maint, MlTree.class);
		String[] names = path.split(">");
		for (int i = 0; i < names.length; i++) {
			final int r = row(tree, names[i]);
			final boolean leaf = i == names.length - 1;
			if (!leaf && Boolean.TRUE.equals(tree.getRowValue(r, "rowIsExpanded")))
				continue;
			tree.setValue("scrollRow", r);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED,
						System.currentTimeMillis(), 0, 30, 3, 1, false, MouseEvent.BUTTON1));
				}
			});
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
		String text = text(d);
		d.dispose();
		return text;
	}

	/** Waits for a dialog, presses its button (by label) and returns the dialog's text. */
	static String answer(String button) throws Exception {
		Dialog d = waitForDialog();
		String text = text(d);
		IconButton b = iconButton(d, button);
		((java.awt.event.ActionListener)d).actionPerformed(
			new ActionEvent(b, ActionEvent.ACTION_PERFORMED, button));
		return text;
	}

	static Dialog waitForDialog() throws Exception {
		for (int i = 0; i < 200; i++) {
			Window[] ws = Window.getWindows();
			for (int j = 0; j < ws.length; j++)
				if (ws[j] instanceof Dialog && ws[j].isShowing())
					return (Dialog)ws[j];
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog shown");
	}

	/** The title and the text of every label of a dialog. */
	static String text(Dialog d) throws Exception {
		StringBuffer b = new StringBuffer(d.getTitle());
		Vector v = new Vector();
		all(d, LinkLabel.class, v);
		Field f = LinkLabel.class.getDeclaredField("label");
		f.setAccessible(true);
		for (int i = 0; i < v.size(); i++)
			b.append('\n').append(f.get(v.elementAt(i)));
		return b.toString();
	}

	// ------------------------------------------------------------ the device's side

	/**
	 * Runs commands in a session of its own (logged in with the password given) and returns the
	 * output of the last one, without its echo and prompt.
	 */
	protected String device(String login, String[] cmds) throws Exception {
		Socket s = new Socket(address, 7000);
		try {
			s.setSoTimeout(5000);
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			upTo(in, "#");
			out.write((login + "\r").getBytes());
			upTo(in, "username> ");
			out.write("check\r".getBytes());
			upTo(in, "Local> ");
			String res = "";
			for (int i = 0; i < cmds.length; i++) {
				out.write((cmds[i] + "\r").getBytes());
				res = upTo(in, "> ");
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

	/** Reads up to a prompt ("Local> ", "Password> "...) ending with end. */
	private static String upTo(InputStream in, String end) throws Exception {
		StringBuffer b = new StringBuffer();
		while (!b.toString().endsWith(end) || (end.equals("> ") && b.indexOf("\r\n") < 0)) {
			int c = in.read();
			if (c < 0)
				fail("device closed the session: " + b);
			b.append((char)c);
		}
		return b.toString();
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
