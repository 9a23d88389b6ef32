package dorladex.dorladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import mlsoft.mct.MlTree;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dorladex.mss.MSSScript;
import dorladex.mss.MSSScriptInfo;

/**
 * The Maintenance navigator of the MSS script on the demo device:
 * a click on a branch expands it, and a double-click on a leaf found by its name opens its page.
 */
public class MaintenanceTreeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Script script;

	/** A launcher whose preferences start empty and are never saved; other answers are empty. */
	private LauncherInterface launcher() {
		String home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
		final Preferences prefs;
		try {
			prefs = new Preferences(null) {
				protected void _saveToFile() {}
			};
		} finally {
			System.setProperty("user.home", home);
		}
		return (LauncherInterface)Proxy.newProxyInstance(LauncherInterface.class.getClassLoader(),
			new Class[] {LauncherInterface.class}, new InvocationHandler() {
				public Object invoke(Object p, Method m, Object[] a) {
					if (m.getName().equals("getPreferences"))
						return prefs;
					if (m.getReturnType() == boolean.class)
						return Boolean.FALSE;
					return m.getReturnType() == long.class ? new Long(0) : null;
				}
			});
	}

	@After
	public void close() {
		if (script != null && script.getScriptWindow() != null)
			script.getScriptWindow().dispose();
	}

	@Test(timeout = 30000)
	public void expandsABranchAndOpensALeafByName() throws Exception {
		Debug.init(null, false);
		Script.pictureManager = new PictureManager("");
		script = new MSSScript();
		// "!!" is the demo device: the script makes up every answer
		script.init("!!", new MSSScriptInfo(), launcher(), null, null, 0,
			Script.INIT_WINDOW | Script.INIT_AUTH);
		script.setMainServer("Maintenance", true);
		final Maintenance maint = script.createMaintenance();
		maint.justCreated();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				script.getScriptWindow().setScriptPanel(maint);
				script.getScriptWindow().setVisible(true);
			}
		});
		MlTree tree = (MlTree)GuiKit.find(maint, MlTree.class);

		int branch = GuiKit.row(tree, "General Server");
		int leaf = GuiKit.row(tree, "Limits");
		GuiKit.clickRow(tree, branch, 1);
		assertEquals(Boolean.TRUE, tree.getRowValue(branch, "rowIsExpanded"));

		assertNull(maint.getDefaultURL());
		GuiKit.clickRow(tree, leaf, 1);
		GuiKit.clickRow(tree, leaf, 2);
		// the page is loaded by Maintenance.run on a thread of its own, which holds the monitor
		for (int i = 0; i < 100 && maint.getDefaultURL() == null; i++)
			Thread.sleep(100);
		synchronized (maint) {
			assertEquals("__MaintenancePage", maint.getDefaultURL());
		}
		assertTrue(maint.getLocationString(), maint.getLocationString().indexOf("MaintServerMiscPage") > 0);
	}
}
