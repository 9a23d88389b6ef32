/*
 * Seeds two server databases with three saved servers and starts the program once, and before each
 * test it restores the saved list from the second copy, so every test begins with the same three
 * servers and no selection. Commands go straight to the Tablet's actionPerformed on the event
 * thread, either waiting for them or, for those that open modal dialogs, running them later while
 * the test waits for the dialog. restart saves as Exit does and starts a new Tablet into the
 * static field, so a test can check what survives a start. The tests that need the system browser
 * run the program in a child JVM whose browser command appends each URL to a file that the test
 * reads afterwards.
 */
package dorladex.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.all;
import static dorladex.dorladex.GuiKit.find;
import static dorladex.dorladex.GuiKit.onEDT;
import static dorladex.dorladex.GuiKit.waitFor;
import static dorladex.dorladex.GuiKit.enter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import devicestandin.MSSDevice;
import mlsoft.mct.MlTree;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.GuiKit;
import dorladex.dorladex.JIconButton;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.PrefWindow;
import dorladex.dorladex.Script;

/**
 * The main window's own jobs, on the program as the launcher starts it (console on), with three
 * saved servers on 127.0.0.14/15/17 that no device answers; only Import talks to a stand-in device
 * (127.0.0.10). servers.db and the preferences live in the working directory / user.home.
 */
public class MainWindowJobsTest {

	@Rule
	public Timeout timeout = Timeout.seconds(60);	// also over @Before and @After

	/**
	 * Replaced by each restart, so tests always read it through this field and never keep an older
	 * Tablet.
	 */
	static Tablet tablet;
	/**
	 * Captured before the program starts, so stop can put back the streams the started program may
	 * replace.
	 */
	static PrintStream out = System.out, err = System.err;

	@BeforeClass
	public static void startWithSavedServers() throws Exception {
		new File(".jm_prefs").delete();
		ServerDatabase db = new ServerDatabase("servers.db");
		saved(db, "127.0.0.17", "ETS8", "ETS", "1a", "V3.7/2", 2001);	// last login order: 17, 14, 15
		saved(db, "127.0.0.14", "MSS485", "MSS", "5d", "V3.6/1", 2002);
		saved(db, "127.0.0.15", "MSS1", "MSS", "5b", "V4.1/3", 2003);
		// servers.db is read by the program at start; saved.db is the untouched copy that
		// savedList restores before each test.
		db.writeDatabase("servers.db");
		db.writeDatabase("saved.db");
		Tablet.port_rel = 1300;		// SNMP queries from local ports apart from other test runs
		tablet = TabletKit.start();
	}

	@AfterClass
	public static void stop() {
		tablet.getFrame().dispose();
		System.setOut(out);
		System.setErr(err);
	}

	@Before
	public void savedList() throws Exception {
		onEDT(new Runnable() {
			public void run() {
				// Clearing first drops servers that the previous test added, and putAll brings
				// back the ones it removed.
				tablet.serverHash.clear();
				tablet.serverHash.putAll(ServerDatabase.readDatabase("saved.db"));
				// The views are rebuilt from the restored hash; the cleared selection keeps a
				// previous test's selection from reaching the next command.
				tablet.addIcons();
				tablet.currentView.clearSelection();
			}
		});
	}

	@After
	public void closeWindows() {
		GuiKit.disposeAll(TabletFrame.class);
	}

	@Test
	public void opensWithBothFamiliesAndTheSavedList() throws Exception {
		assertTrue(tablet.getFrame().isShowing());
		assertEquals("127.0.0.14 127.0.0.15 127.0.0.17", names(tablet.iconModel, true));
		// each saved server shows its own family's icon, so both families were loaded
		assertSame(Script.pictureManager.getImage("ets", "IconETS8"), server("127.0.0.17").getIcon().getImage());
		assertSame(Script.pictureManager.getImage("mss", "IconMSS485"), server("127.0.0.14").getIcon().getImage());
	}

	@Test
	public void addServerWithNoAnswerKeepsIt() throws Exception {
		// Add Server shows a modal Input dialog, so the command runs later and the test goes on to
		// fill it in.
		commandLater(Tablet.FILE__ADD_SERVER);
		JDialog d = (JDialog)waitFor(JDialog.class, "Input");
		enter(find(d, JTextField.class), "127.0.0.13");
		click(d, "OK");
		waitFor(ButtonDialog.class, null).dispose();	// "No response was received from 127.0.0.13"
		// Lets the event thread finish the add before the hash and list are read.
		onEDT(null);
		assertEquals("-UNKNOWN-", server("127.0.0.13").getType());
		assertEquals("127.0.0.13 127.0.0.14 127.0.0.15 127.0.0.17", names(tablet.listModel, true));
	}

	@Test
	public void removeAndCutTakeTheSelectedServers() throws Exception {
		select("127.0.0.15");
		command(Tablet.FILE__REMOVE_SERVER);
		select("127.0.0.14");
		command(Tablet.EDIT__CUT);
		assertEquals("127.0.0.17", names(tablet.iconModel, true));
		assertEquals("127.0.0.17", names(tablet.listModel, true));
	}

	@Test
	public void serversRemovedByPositionInEitherView() throws Exception {
		final ServerListModel list = tablet.listModel;
		// The name in row 1, column 0 is the one server that must remain after rows 0 and 2 go.
		String kept = (String)list.getValueAt(1, 0);
		final Vector deleted = new Vector();     // deletion events that name the row that stays
		list.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Only deletion events whose range covers row 1 are recorded; for example,
				// removing row 0 first would move the last server to row 1, and its event "1-1"
				// would fail the test.
				if (e.getType() == TableModelEvent.DELETE && e.getFirstRow() <= 1 && e.getLastRow() >= 1)
					deleted.addElement(e.getFirstRow() + "-" + e.getLastRow());
			}
		});
		onEDT(new Runnable() {
			public void run() {
				list.removeServers(new int[] {0, 2}, new int[] {0});
				tablet.iconModel.doRefresh();
			}
		});
		assertEquals(kept, names(list, true));
		assertTrue("rows reported deleted: " + deleted, deleted.isEmpty());
		onEDT(new Runnable() {
			public void run() {
				// After the list removal only one server is left, so removing the first icon cell
				// empties the icon display.
				tablet.iconModel.removeServerAt(0);     // the icon display's first cell
			}
		});
		assertEquals("", names(tablet.iconModel, true));
	}

	@Test
	public void selectAllSelectsEachServerOnceInBothViews() throws Exception {
		command(Tablet.VIEW__AS_LIST);
		command(Tablet.EDIT__SELECT_ALL);
		assertEquals(3, tablet.currentView.getSelectedServers().length);
		command(Tablet.VIEW__AS_ICONS);
		command(Tablet.EDIT__SELECT_ALL);
		assertEquals(3, tablet.currentView.getSelectedServers().length);
		// Cut of all, then Select All on the empty view
		command(Tablet.EDIT__CUT);
		command(Tablet.EDIT__SELECT_ALL);
		assertEquals(0, tablet.currentView.getSelectedServers().length);
	}

	@Test
	public void importAddsTheServersThatAnswer() throws Exception {
		MSSDevice d = MSSDevice.launch(new String[] {"127.0.0.10", "5f"});
		try {
			File f = new File("import.txt");
			// The file mixes a comment line, extra words around an address, a blank line and a
			// trailing comment; .10 answers, .16 has no device, and .15 is already in the list.
			write(f, "# my servers\nfirst 127.0.0.10 in the lab\n127.0.0.16\n\n127.0.0.15 # known\n");
			commandLater(Tablet.FILE__IMPORT_SERVERS);
			choose(f);
			for (int i = 0; i < 100 && server("127.0.0.10") == null; i++)
				Thread.sleep(50);
			assertEquals("MSS100", server("127.0.0.10").getType());
			Thread.sleep(3000);		// the query of 127.0.0.16 has timed out
			// Only .10 is new: .16 gave no answer and is not added, while .15 appears once.
			assertEquals("127.0.0.10 127.0.0.14 127.0.0.15 127.0.0.17", names(tablet.currentModel, true));
		} finally {
			d.shutdown();
		}
	}

	@Test
	public void exportWritesTheNames() throws Exception {
		File f = new File("export.txt");
		// Deleted first so the poll below waits for the file that Export writes.
		f.delete();
		commandLater(Tablet.FILE__EXPORT_SERVERS);
		choose(f);
		for (int i = 0; i < 100 && !f.exists(); i++)
			Thread.sleep(50);
		onEDT(null);
		// One name per line, in name order, each ending with a newline.
		assertEquals("127.0.0.14\n127.0.0.15\n127.0.0.17\n", new String(Files.readAllBytes(f.toPath())));
	}

	@Test
	public void exitSavesServersAndPreferencesForTheNextStart() throws Exception {
		select("127.0.0.14");
		command(Tablet.FILE__REMOVE_SERVER);
		// Set after the removal, so the restart checks both the server list and the preference.
		tablet.getPreferences().setLastServerName("MSS", "127.0.0.15");
		tablet.sync();
		// Exit ends the program as soon as sync returns: the preferences file is whole by then
		assertTrue(new String(Files.readAllBytes(new File(System.getProperty("user.home"), ".jm_prefs").toPath())).indexOf("MSS_lastServer=127.0.0.15") >= 0);
		restart();
		assertEquals("127.0.0.15 127.0.0.17", names(tablet.listModel, true));
		assertEquals("ETS8", server("127.0.0.17").getType());
		assertEquals("V3.7/2", server("127.0.0.17").getFirmwareVersion());
		assertEquals("127.0.0.15", tablet.getPreferences().getLastServerName("MSS"));
	}

	@Test
	public void anExitWhoseSaveFailsReportsItAndEndsAfterOk() throws Exception {
		File prefs = new File(System.getProperty("user.home"), ".jm_prefs");
		prefs.delete();
		// A directory in place of the file makes the save fail, and the second save then reports
		// success.
		prefs.mkdir();		// the file can't be written
		exitSave("Error Saving Preferences");
		prefs.delete();
		exitSave("Preferences Saved");		// the first good save after it says so
	}

	/** Runs Exit's save on the event thread, as Exit does, and presses Ok on the dialog it shows. */
	static void exitSave(String dialog) throws Exception {
		final CountDownLatch synced = new CountDownLatch(1);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				tablet.sync();
				synced.countDown();
			}
		});
		GuiKit.click(GuiKit.button(GuiKit.waitForDialog(dialog), "Ok"));
		// Exit's save waits on its modal dialog, so sync only returns after Ok; the latch shows it
		// did, within 10 s.
		assertTrue("sync has not returned after Ok", synced.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void optionsClosedByTheCloseBoxOpenAgain() throws Exception {
		final PrefWindow w = options();
		// The first JIconButton in the window; entering it must show the hand cursor.
		final AbstractButton ok = (AbstractButton)find(w, JIconButton.class);
		onEDT(new Runnable() {
			public void run() {
				ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
				assertEquals("a hand over an icon button", Cursor.HAND_CURSOR, ok.getCursor().getType());
				// A close-box close, after which options must open a window again for Cancel to be
				// clicked.
				w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			}
		});
		click(options(), "Cancel");
	}

	@Test
	public void aMaintenanceTreeLayoutIsKeptByTheNextStart() throws Exception {
		MlTree tree = new MlTree();
		tree.addRow(0, true, false, -1, null, "General Server");
		tree.addRow(0, true, true, -1, null, "Protocols");
		tablet.getPreferences().setNavigatorAttributes("MSS.ParmTree", tree);
		restart();
		tablet.sync();		// the start has saved the preferences, and this saves them again
		// Collapsed first, so the TRUE read below comes from the saved layout and not from the
		// tree's own state.
		tree.collapseRow(1, false);
		tablet.getPreferences().useNavigatorAttributes("MSS.ParmTree", tree);
		assertEquals(Boolean.TRUE, tree.getRowValue(1, "rowIsExpanded"));
	}

	@Test
	public void optionsAreSavedAndComeBack() throws Exception {
		PrefWindow w = options();
		// Tab 0's first field is the mail host; on tab 1 the field is picked by the "mss" in its
		// text.
		enter(field(w, 0, null), "localhost");
		enter(field(w, 1, "mss"), "http://127.0.0.18/mss/");
		click(w, "OK");
		// Cancel drops an edit: the window opens again with the saved values
		w = options();
		enter(field(w, 1, "mss"), "junk mss");
		click(w, "Cancel");
		w = options();
		assertEquals("http://127.0.0.18/mss/", field(w, 1, "mss").getText());
		w.dispose();
		restart();
		w = options();
		assertEquals("localhost", field(w, 0, null).getText());
		assertEquals("http://127.0.0.18/mss/", field(w, 1, "mss").getText());
		assertEquals("localhost", tablet.getPreferences().getSMTPOutServerName());
	}

	@Test
	public void leavingAnOptionsTabChecksItAndOKKeepsWhatItTook() throws Exception {
		PrefWindow w = options();
		final JTabbedPane tabs = (JTabbedPane)find(w, JTabbedPane.class);
		final int reload = tabs.indexOfTab("Reload Firmware");
		Runnable showReload = new Runnable() {
			public void run() {
				tabs.setSelectedIndex(reload);		// as a click on the tab
			}
		};
		// a bad mail host: leaving Mail Setup reports it and keeps the tab showing
		enter(field(w, 0, null), "bad host!");
		// Run later, because the Entry Error dialog that leaving the tab opens is modal.
		EventQueue.invokeLater(showReload);
		waitFor(Dialog.class, "Entry Error").dispose();
		onEDT(null);
		assertEquals(0, tabs.getSelectedIndex());
		// a directory for the native TFTP server, then another tab shown before OK
		enter(field(w, 0, null), "");
		onEDT(showReload);
		click(w, "Native tftp server");
		File dir = Files.createTempDirectory("fw").toFile();
		enter(find((Container)tabs.getComponentAt(reload), JTextField.class), dir.getPath());
		onEDT(new Runnable() {
			public void run() {
				tabs.setSelectedIndex(0);
			}
		});
		assertEquals(0, tabs.getSelectedIndex());
		click(w, "OK");
		assertEquals("native", tablet.getPreferences().getPropertiesHash().getProperty("tftp_server.location"));
		// The chosen directory is saved with a separator appended.
		assertEquals(dir.getPath() + File.separator, tablet.getPreferences().getPropertiesHash().getProperty("tftp_server.filepath"));
	}

	@Test
	public void viewAndTheFiveSortsAreKeptAcrossStarts() throws Exception {
		// Worked orders: by type ETS8 < MSS1 < MSS485 gives 17, 15, 14; last login 2001, 2002,
		// 2003 gives 17, 14, 15; version V3.6/1 < V3.7/2 < V4.1/3 gives 14, 17, 15.
		String[][] sorts = {
			{Tablet.VIEW__SORT_BY_NAME, "127.0.0.14 127.0.0.15 127.0.0.17"},
			{Tablet.VIEW__SORT_BY_TYPE, "127.0.0.17 127.0.0.15 127.0.0.14"},
			{Tablet.VIEW__SORT_BY_LAST_LOGIN, "127.0.0.17 127.0.0.14 127.0.0.15"},
			{Tablet.VIEW__SORT_BY_VERSION, "127.0.0.14 127.0.0.17 127.0.0.15"},
			{Tablet.VIEW__SORT_BY_IPADDRESS, "127.0.0.14 127.0.0.15 127.0.0.17"}};
		command(Tablet.VIEW__AS_LIST);
		for (int i = 0; i < sorts.length; i++) {
			command(sorts[i][0]);
			// Read in model order, unsorted, so each command's order shows in both models.
			assertEquals(sorts[i][0], sorts[i][1], names(tablet.listModel, false));
			assertEquals(sorts[i][1], names(tablet.iconModel, false));
		}
		restart();
		assertSame(tablet.listView, tablet.currentView);
		assertTrue(tablet.sort_by_ipaddress.isSelected());
		// IP address, the fifth sort and the last one chosen, reads back after the restart as type
		// 4.
		assertEquals(4, tablet.listModel.getSortType());
		command(Tablet.VIEW__AS_ICONS);
		restart();
		assertSame(tablet.iconView, tablet.currentView);
	}

	@Test
	public void functionKeysOfTheMainWindow() throws Exception {
		// The function keys are handled by the TabletKeyAdapter on the list view; the test fails
		// when there is none.
		final KeyListener keys = keyAdapter(tablet.listView);
		key(keys, KeyEvent.VK_F8);
		waitFor(Class.forName("dorladex.dorladex.ConsoleWindow"), null);
		key(keys, KeyEvent.VK_F6);
		waitFor(Class.forName("dorladex.dorladex.Support"), null);
		key(keys, KeyEvent.VK_F5);		// modal: the debug levels
		waitFor(Class.forName("dorladex.dorladex.SetDebugLevelsDialog"), null).dispose();
	}

	@Test
	public void webConfigureWritesAndOpensTheServerPage() throws Exception {
		File page = new File(System.getProperty("user.home"), "server_index.html");
		page.delete();
		File record = new File("webconf-urls.txt").getAbsoluteFile();
		record.delete();
		// The child's browser command appends each URL it is given to the record file, and the
		// child must exit with 0.
		assertEquals(0, TabletKit.child(WebConfigure.class, "echo %s >>" + record.getPath(), "webconf-child.log",
			new String[] {record.getPath()}));
		// Exactly one URL was opened: the file URL of the page written into user.home.
		assertEquals(Arrays.asList(new String[] {page.toURI().toURL().toString()}), Files.readAllLines(record.toPath()));
		String html = new String(Files.readAllBytes(page.toPath()));
		// Splitting on the link tag yields one piece more than there are links, so 3 means one
		// link per saved server.
		assertEquals(3, html.split("<a href=").length - 1);
		assertTrue(html.indexOf("<a href=\"http://127.0.0.17\">127.0.0.17</a></center></td><td><center>ETS8") > 0);
	}

	/** The child JVM: the saved list in the list view, Select All, Action › Web Configure. */
	public static class WebConfigure {
		public static void main(String[] args) throws Exception {
			tablet = TabletKit.start();
			// A new instance only to run savedList, which restores the three saved servers in the
			// child's program.
			new MainWindowJobsTest().savedList();
			command(Tablet.VIEW__AS_LIST);
			command(Tablet.EDIT__SELECT_ALL);
			menu(Tablet.ACTION__WEBCONF);
			// The child exits once the browser command has recorded one URL.
			TabletKit.waitForLines(new File(args[0]), 1);
			System.exit(0);
		}
	}

	@Test
	public void helpAboutShowsTheAboutWindow() throws Exception {
		menu(LogoIconButton.ABOUT_APP_STRING);
		Frame f = (Frame)waitFor(Frame.class, "About " + Script.getApplicationName());
		assertTrue(labels(f).indexOf(Version.value) >= 0);
	}

	// ------------------------------------------------------------ starting and the user's moves

	static void saved(ServerDatabase db, String name, String type, String family, String platform, String fw,
			int year) throws Exception {
		ServerObject so = new ServerObject();
		so.setName(name);
		so.setType(type);
		so.setFamily(family);
		so.setPlatformCode(platform);
		so.setFirmwareVersion(fw);
		so.setIPAddr("127.000.000.0" + name.substring(8));
		// The Date constructor takes years from 1900 and months from 0, so this is the first of
		// January of that year.
		so.setLastLogin(new Date(year - 1900, 0, 1));
		Thread.sleep(5);
		db.put(name, so);
	}

	/** What Exit does before it ends the program, then a new start. */
	static void restart() throws Exception {
		// Saves servers and preferences, as Exit does, before the old frame goes and a new program
		// starts.
		tablet.sync();
		tablet.getFrame().dispose();
		tablet = TabletKit.start();
	}

	/** A command of the main window (menu item, button), run on the event thread like a click. */
	static void command(final String cmd) throws Exception {
		// Waits on the event thread, so the command's effects are in place when the call returns.
		onEDT(perform(cmd));
	}

	/** A command that opens a modal dialog: the test goes on while it waits. */
	static void commandLater(String cmd) throws Exception {
		// Returns at once, leaving the modal dialog the command opens to be handled by the test.
		EventQueue.invokeLater(perform(cmd));
	}

	static Runnable perform(final String cmd) {
		return new Runnable() {
			public void run() {
				tablet.actionPerformed(new ActionEvent(tablet, ActionEvent.ACTION_PERFORMED, cmd));
			}
		};
	}

	/** Clicks the enabled menu item with this label. */
	static void menu(String label) throws Exception {
		// Lets pending event-thread work finish first, so menu enabling reflects the earlier
		// commands.
		onEDT(null);
		JMenuItem m = GuiKit.menuItem(tablet, label, true);
		if (m == null)
			throw new AssertionError("no menu item " + label);
		GuiKit.doClickLater(m);
	}

	/** Clicks the Swing button whose command is cmd. */
	static void click(Container w, String cmd) throws Exception {
		Vector v = new Vector();
		all(w, javax.swing.AbstractButton.class, v);
		for (int i = 0; i < v.size(); i++) {
			javax.swing.AbstractButton b = (javax.swing.AbstractButton)v.elementAt(i);
			// Matches the action command or the visible text; the first match in component order
			// is clicked.
			if (cmd.equals(b.getActionCommand()) || cmd.equals(b.getText())) {
				GuiKit.doClickLater(b);
				// Waits for the click to run, so what it changes can be checked on return.
				onEDT(null);
				return;
			}
		}
		throw new AssertionError("no button " + cmd);
	}

	static void select(final String name) throws Exception {
		onEDT(new Runnable() {
			public void run() {
				TabletKit.select(tablet, name);
			}
		});
	}

	static void choose(File f) throws Exception {
		JDialog d = (JDialog)waitFor(JDialog.class, null);
		final JFileChooser fc = (JFileChooser)find(d, JFileChooser.class);
		// The chooser gets an absolute path, so a working-directory name like "import.txt"
		// resolves the same way.
		final File abs = f.getAbsoluteFile();
		onEDT(new Runnable() {
			public void run() {
				fc.setSelectedFile(abs);
				fc.approveSelection();
			}
		});
	}

	static PrefWindow options() throws Exception {
		command(Tablet.EDIT__OPTIONS);
		return (PrefWindow)waitFor(PrefWindow.class, null);
	}

	/** The text field of tab t of the Options window (0 Mail Setup, 1 Help URLs) whose text has part. */
	static JTextField field(PrefWindow w, int t, String part) {
		Vector v = new Vector();
		// Searches only the fields on tab t's own component, not those on other tabs.
		all((Container)((JTabbedPane)find(w, JTabbedPane.class)).getComponentAt(t), JTextField.class, v);
		for (int i = 0; i < v.size(); i++)
			if (part == null || ((JTextField)v.elementAt(i)).getText().indexOf(part) >= 0)
				return (JTextField)v.elementAt(i);
		throw new AssertionError("no field with " + part);
	}

	static KeyListener keyAdapter(Component c) {
		KeyListener[] ls = c.getKeyListeners();
		for (int i = 0; i < ls.length; i++)
			if (ls[i] instanceof TabletKeyAdapter)
				return ls[i];
		throw new AssertionError("no function keys on " + c);
	}

	/** Presses the key as the main window hands it on, on the event thread. */
	static void key(final KeyListener keys, final int code) throws Exception {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// The event's source is the list view, as when the main window hands the key on.
				keys.keyPressed(new KeyEvent(tablet.listView, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
					KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	// ------------------------------------------------------------ waiting and reading

	static ServerObject server(String name) {
		// Returns null for a name not in the hash, which the import test's poll relies on.
		return (ServerObject)tablet.serverHash.get(name);
	}

	/** The server names in the model's order, or sorted. */
	static String names(ServerListModel m, boolean sorted) {
		Vector v = new Vector();
		for (int r = 0; r < m.getRowCount(); r++)
			for (int c = 0; c < m.getColumnCount(); c++)
				if (m.getServerAt(r, c) != null && !v.contains(m.getServerAt(r, c).getName()))
					v.addElement(m.getServerAt(r, c).getName());
		String[] a = new String[v.size()];
		v.copyInto(a);
		if (sorted)
			java.util.Arrays.sort(a);
		return String.join(" ", a);
	}

	static String labels(Container c) {
		Vector v = new Vector();
		all(c, java.awt.Label.class, v);
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < v.size(); i++)
			b.append(((java.awt.Label)v.elementAt(i)).getText()).append('\n');
		return b.toString();
	}

	static void write(File f, String s) throws Exception {
		// FileWriter uses the platform's default encoding; the texts written here are plain ASCII.
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
	}
}
