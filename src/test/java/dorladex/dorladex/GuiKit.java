package dorladex.dorladex;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;

import mlsoft.mct.MlTree;

/**
 * What the GUI tests share: finding components and windows, waiting (bounded) for them to show,
 * clicking as a user does, and disposing windows at the end.
 */
public class GuiKit {

	// ------------------------------------------------------------ finding

	/** Every component of a type under c, in layout order. */
	public static void all(Container c, Class type, Vector into) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (type.isInstance(cs[i]))
				into.addElement(cs[i]);
			if (cs[i] instanceof Container)
				all((Container)cs[i], type, into);
		}
	}

	/** The first component of a type under c, or null. */
	public static Component find(Container c, Class type) {
		return nth(c, type, 0);
	}

	/** The n-th component of a type under c (0 = first), in layout order, or null. */
	public static Component nth(Container c, Class type, int n) {
		Vector v = new Vector();
		all(c, type, v);
		return n < v.size() ? (Component)v.elementAt(n) : null;
	}

	/** The image button under c whose command is command. */
	public static IconButton button(Container c, String command) {
		Vector v = new Vector();
		all(c, IconButton.class, v);
		for (int i = 0; i < v.size(); i++)
			if (command.equals(((IconButton)v.elementAt(i)).getActionCommand()))
				return (IconButton)v.elementAt(i);
		throw new AssertionError("no button " + command);
	}

	/** The menu item with the label under c, its menus opened; only an enabled one if enabled. */
	public static JMenuItem menuItem(Container c, String label, boolean enabled) {
		Component[] cs = c instanceof JMenu ? ((JMenu)c).getMenuComponents() : c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof JMenuItem && label.equals(((JMenuItem)cs[i]).getText())
					&& (!enabled || ((JMenuItem)cs[i]).isEnabled()))
				return (JMenuItem)cs[i];
			if (cs[i] instanceof Container) {
				JMenuItem m = menuItem((Container)cs[i], label, enabled);
				if (m != null)
					return m;
			}
		}
		return null;
	}

	/** The text of each link label under c. */
	public static Vector linkLabels(Container c) throws Exception {
		Vector v = new Vector();
		all(c, LinkLabel.class, v);
		Field f = LinkLabel.class.getDeclaredField("label");
		f.setAccessible(true);
		for (int i = 0; i < v.size(); i++)
			v.setElementAt(f.get(v.elementAt(i)), i);
		return v;
	}

	/** The row of the tree whose first cell reads name. */
	public static int row(MlTree tree, String name) {
		int rows = ((Integer)tree.getValue("rows")).intValue();
		for (int i = 0; i < rows; i++)
			if (name.equals(tree.getCellValue(i, 0, "cellString")))
				return i;
		throw new AssertionError("no row " + name);
	}

	// ------------------------------------------------------------ clicking

	/** Runs r on the event thread and waits for it; with null, waits until the events before are handled. */
	public static void onEDT(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r != null ? r : new Runnable() {
			public void run() {
			}
		});
	}

	/** Enters a value on the event thread, as a user's typing arrives: a field's text, or a choice's item. */
	public static void enter(final Component c, final String value) throws Exception {
		onEDT(new Runnable() {
			public void run() {
				if (c instanceof TextComponent)
					((TextComponent)c).setText(value);
				else if (c instanceof JTextComponent)
					((JTextComponent)c).setText(value);
				else if (c instanceof Choice)
					((Choice)c).select(value);
				else
					((FormattedEntryField)c).setText(value);
			}
		});
	}

	/** Hands a button's action to its listener on the event thread, as a click does, and waits for it. */
	public static void perform(final ActionListener l, final Object button, final String command) throws Exception {
		onEDT(new Runnable() {
			public void run() {
				l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, command));
			}
		});
	}

	/** A click on a Swing button, on the event thread, without waiting (it may open a modal dialog). */
	public static void doClickLater(final AbstractButton b) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** A mouse click on an image button, on the event thread (it may open a modal dialog). */
	public static void click(final IconButton b) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				int x = b.getWidth() / 2, y = b.getHeight() / 2;
				long when = System.currentTimeMillis();
				b.processMouseEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
				b.processMouseEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Scrolls the row to the top of the tree and presses the mouse on it, count times in a row. */
	public static void clickRow(final MlTree tree, final int row, final int count) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				tree.setValue("scrollRow", row);
				tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), 0, 30, 3, count, false, MouseEvent.BUTTON1));
			}
		});
	}

	// ------------------------------------------------------------ waiting

	/** Waits (up to 10 s) for a showing window of the type, with the title unless that is null. */
	public static Window waitFor(Class type, String title) throws Exception {
		return waitFor(type, title, 10);
	}

	/** Waits (up to the seconds given) for a showing window of the type, with the title unless that is null. */
	public static Window waitFor(Class type, String title, int seconds) throws Exception {
		for (int n = 0; n < seconds * 20; n++) {
			Window[] ws = Window.getWindows();
			for (int i = 0; i < ws.length; i++)
				if (type.isInstance(ws[i]) && ws[i].isShowing() && (title == null || title.equals(title(ws[i]))))
					return ws[i];
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + " " + title + "; showing" + showing());
	}

	/** Waits (up to a minute) for a showing ButtonDialog with the title, and for its modal wait. */
	public static ButtonDialog waitForDialog(String title) throws Exception {
		for (int n = 0; n < 600; n++) {
			Window[] ws = Window.getWindows();
			for (int i = 0; i < ws.length; i++)
				if (ws[i] instanceof ButtonDialog && ws[i].isShowing() && title.equals(((ButtonDialog)ws[i]).getTitle())) {
					waitForModalWait(ButtonDialog.class.getName());
					return (ButtonDialog)ws[i];
				}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title + "; showing" + showing());
	}

	/**
	 * Waits (up to 10 s) until a thread running a method of the class waits in a modal dialog. A
	 * dialog hidden before that wait begins leaves the wait running on with nothing on show.
	 */
	public static void waitForModalWait(String className) throws Exception {
		for (int n = 0; n < 200; n++) {
			for (Iterator i = Thread.getAllStackTraces().values().iterator(); i.hasNext();) {
				StackTraceElement[] st = (StackTraceElement[])i.next();
				boolean waits = false;
				for (int j = 0; j < st.length; j++) {
					waits |= st[j].getClassName().equals("java.awt.WaitDispatchSupport") && st[j].getMethodName().equals("enter");
					if (waits && st[j].getClassName().equals(className))
						return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no modal wait in " + className);
	}

	/** Waits (up to 10 s) until the first component of the type under c is on show, and returns it. */
	public static Component waitForShowing(Container c, Class type) throws Exception {
		for (int i = 0; i < 200; i++) {
			Component p = find(c, type);
			if (p != null && p.isShowing())
				return p;
			Thread.sleep(50);
		}
		throw new AssertionError(type.getName() + " not shown");
	}

	static String title(Window w) {
		return w instanceof Dialog ? ((Dialog)w).getTitle() : w instanceof Frame ? ((Frame)w).getTitle() : null;
	}

	/** A status window's message as plain text, read on the event thread, which changes it. */
	public static String message(final Window w) {
		if (!(w instanceof StatusDialog))
			return "";
		final String[] text = new String[1];
		Runnable read = new Runnable() {
			public void run() {
				text[0] = ((StatusDialog)w).getText();
			}
		};
		try {
			if (EventQueue.isDispatchThread())
				read.run();
			else
				onEDT(read);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return text[0].replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
	}

	/** The windows on show, for failure messages. */
	public static String showing() {
		StringBuffer b = new StringBuffer();
		Window[] ws = Window.getWindows();
		for (int i = 0; i < ws.length; i++)
			if (ws[i].isShowing())
				b.append(" [").append(ws[i].getClass().getName()).append(' ').append(title(ws[i]))
					.append(message(ws[i])).append("]");
		return b.toString();
	}

	// ------------------------------------------------------------ ending

	/** Disposes every window but those of the type keep (null: every window). */
	public static void disposeAll(Class keep) {
		Window[] ws = Window.getWindows();
		for (int i = 0; i < ws.length; i++)
			if (keep == null || !keep.isInstance(ws[i]))
				ws[i].dispose();
	}

	/**
	 * Runs r on a thread of its own and waits for it at most millis: disposing goes through the
	 * event thread, so a failed test can't hang there.
	 */
	public static void bounded(Runnable r, long millis) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
		try {
			t.join(millis);
		} catch (InterruptedException e) { }
	}
}
