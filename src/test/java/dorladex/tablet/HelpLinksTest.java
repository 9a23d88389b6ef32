package dorladex.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.GuiKit;
import dorladex.dorladex.JIconButton;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.PrefWindow;

/**
 * Help › Contents, the company web site and a window's Help button reach the system browser
 * (BrowserLauncher) with the URL the program builds: a child JVM runs the program with BROWSER set
 * to a command that records each URL. And F7 (EZLink) with no link URLs configured.
 */
public class HelpLinksTest {

	@Test(timeout = 90000)
	public void helpPagesAndWebSiteGoToTheBrowser() throws Exception {
		File record = new File("browser-urls.txt").getAbsoluteFile();
		record.delete();
		File classes = TabletKit.classes();
		ProcessBuilder pb = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
			"-Duser.home=" + System.getProperty("user.home"), Child.class.getName(), classes.getPath(), record.getPath());
		pb.environment().put("BROWSER", "echo %s >>" + record.getPath());
		pb.redirectErrorStream(true).redirectOutput(new File("help-links-child.log"));
		Process p = pb.start();
		try {
			assertTrue("child ended", p.waitFor(60, TimeUnit.SECONDS));
		} finally {
			p.destroyForcibly();
		}
		assertEquals(0, p.exitValue());
		String docs = "file:" + classes.getPath() + "/dorladex/dorladex/docs/";
		List lines = Files.readAllLines(record.toPath());
		assertEquals(3, lines.size());
		assertEquals(docs + "AboutLogoMenu.html", lines.get(0));
		assertEquals(OEMInfo.getCompanyWebSiteURL(), lines.get(1));
		assertEquals(docs + "PrefWindow.html", lines.get(2));
	}

	@Test(timeout = 30000)
	public void ezLinkWithNoLinkURLsSaysThereAreNoUpdates() throws Exception {
		PrintStream out = System.out, err = System.err;
		final Tablet tablet = TabletKit.start();
		try {
			KeyListener[] ls = tablet.getKeyListeners();
			for (int i = 0; i < ls.length; i++) {
				if (!(ls[i] instanceof TabletKeyAdapter))
					continue;
				final KeyListener keys = ls[i];
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						keys.keyPressed(new KeyEvent(tablet, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
							KeyEvent.VK_F7, KeyEvent.CHAR_UNDEFINED));
					}
				});
			}
			Window d = GuiKit.waitFor(ButtonDialog.class, "No New EZLink Updates");
			Window[] ws = Window.getWindows();
			for (int i = 0; i < ws.length; i++)
				assertFalse(ws[i].getClass().getName().equals("dorladex.dorladex.LinkWindow") && ws[i].isShowing());
			d.dispose();
		} finally {
			GuiKit.disposeAll(null);
			System.setOut(out);
			System.setErr(err);
		}
	}

	/** The child JVM: the program as the launcher starts it, then the three help moves, one at a time. */
	public static class Child {
		public static void main(String[] args) throws Exception {
			final Tablet tablet = TabletKit.start();
			File record = new File(args[1]);
			command(tablet, Tablet.HELP__CONTENTS);
			waitForLines(record, 1);
			command(tablet, LogoIconButton.WEB_STRING);
			waitForLines(record, 2);
			command(tablet, Tablet.EDIT__OPTIONS);
			PrefWindow w = (PrefWindow)GuiKit.waitFor(PrefWindow.class, null);
			Vector v = new Vector();
			GuiKit.all(w.getContentPane(), JIconButton.class, v);
			for (int i = 0; i < v.size(); i++) {
				final JIconButton b = (JIconButton)v.elementAt(i);
				if ("Help".equals(b.getActionCommand()))
					EventQueue.invokeAndWait(new Runnable() {
						public void run() {
							b.doClick();
						}
					});
			}
			waitForLines(record, 3);
			System.exit(0);
		}

		static void command(final Tablet tablet, final String cmd) throws Exception {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					tablet.actionPerformed(new ActionEvent(tablet, ActionEvent.ACTION_PERFORMED, cmd));
				}
			});
		}

		static void waitForLines(File f, int n) throws Exception {
			for (int i = 0; i < 200 && !(f.exists() && Files.readAllLines(f.toPath()).size() >= n); i++)
				Thread.sleep(50);
		}
	}
}
