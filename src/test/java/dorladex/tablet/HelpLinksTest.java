package dorladex.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

import org.junit.Test;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.GuiKit;
import dorladex.dorladex.JIconButton;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.PrefWindow;
import dorladex.dorladex.browser.HelpBrowserWindow;

/**
 * Help › Contents, the company web site and a window's Help button reach the system browser
 * (BrowserLauncher) with the URL the program builds: a child JVM runs the program with BROWSER set
 * to a command that records each URL; with no browser that starts, the program's own Help Browser
 * window shows the page. And F7 (EZLink) with no link URLs configured.
 */
public class HelpLinksTest {

	@Test(timeout = 90000)
	public void helpPagesAndWebSiteGoToTheBrowser() throws Exception {
		File record = new File("browser-urls.txt").getAbsoluteFile();
		record.delete();
		File classes = TabletKit.classes();
		assertEquals(0, TabletKit.child(Child.class, "echo %s >>" + record.getPath(), "help-links-child.log",
			new String[] {record.getPath()}));
		String docs = "file:" + classes.getPath() + "/dorladex/dorladex/docs/";
		List lines = Files.readAllLines(record.toPath());
		assertEquals(3, lines.size());
		assertEquals(docs + "AboutLogoMenu.html", lines.get(0));
		assertEquals(OEMInfo.getCompanyWebSiteURL(), lines.get(1));
		assertEquals(docs + "PrefWindow.html", lines.get(2));
	}

	/** With no browser that starts, Help › Contents loads its page in the program's own Help Browser. */
	@Test(timeout = 90000)
	public void helpContentsWithNoBrowserLoadsInTheProgramsOwnWindow() throws Exception {
		File record = new File("help-window.txt").getAbsoluteFile();
		record.delete();
		assertEquals(0, TabletKit.child(OwnWindowChild.class, "no-such-browser", "help-window-child.log",
			new String[] {record.getPath()}));
		assertEquals(Arrays.asList(new String[] {"file:" + TabletKit.classes().getPath() + "/dorladex/dorladex/docs/AboutLogoMenu.html",
			"About Menu", "Document: Done"}), Files.readAllLines(record.toPath()));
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
			File record = new File(args[0]);
			command(tablet, Tablet.HELP__CONTENTS);
			TabletKit.waitForLines(record, 1);
			command(tablet, LogoIconButton.WEB_STRING);
			TabletKit.waitForLines(record, 2);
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
			TabletKit.waitForLines(record, 3);
			System.exit(0);
		}

		static void command(final Tablet tablet, final String cmd) throws Exception {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					tablet.actionPerformed(new ActionEvent(tablet, ActionEvent.ACTION_PERFORMED, cmd));
				}
			});
		}
	}

	/** The child JVM: Help › Contents; records the page, title and status its Help Browser window shows. */
	public static class OwnWindowChild {
		public static void main(String[] args) throws Exception {
			Tablet tablet = TabletKit.start();
			Child.command(tablet, Tablet.HELP__CONTENTS);
			HelpBrowserWindow w = (HelpBrowserWindow)GuiKit.waitFor(HelpBrowserWindow.class, null);
			JEditorPane pane = (JEditorPane)GuiKit.find(w, JEditorPane.class);
			for (int i = 0; i < 200 && !(pane.getDocument().getProperty(Document.TitleProperty) != null
					&& "Document: Done".equals(w.getInfo())); i++)
				Thread.sleep(50);
			Files.write(new File(args[0]).toPath(), Arrays.asList(new String[] {String.valueOf(pane.getPage()),
				String.valueOf(pane.getDocument().getProperty(Document.TitleProperty)), w.getInfo()}));
			System.exit(0);
		}
	}
}
