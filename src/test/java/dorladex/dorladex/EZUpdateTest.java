package dorladex.dorladex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;

/**
 * Perform EZUpdate (the main window's menu): the newest patch jar in the firmware FTP site's
 * directory for this version replaces the patch.jar on the class path. Each case runs in a JVM of
 * its own in which the site's host name is this area's FTP server and a patch.jar is on the path.
 */
public class EZUpdateTest {

	/** The site's directory for this version, as EZUpdate names it. */
	static final String DIR = "/" + OEMInfo.getEZUpdateURL() + "/" + Version.value.toLowerCase().replace('/', '.');

	@Test(timeout = 120000)
	public void installsTheNewestPatch() throws Exception {
		FirmwareSite.fork(EZUpdateTest.class, "update", patchJar());
	}

	/** The site not answering is reported as such, not as "you already have the latest patch". */
	@Test(timeout = 120000)
	public void reportsASiteThatDoesNotAnswer() throws Exception {
		FirmwareSite.fork(EZUpdateTest.class, "unreachable", patchJar());
	}

	/** A patch.jar of an earlier patch, in a directory of its own. */
	private static String patchJar() throws Exception {
		File f = new File(Files.createTempDirectory("ez").toFile(), "patch.jar");
		Files.write(f.toPath(), "patch a".getBytes());
		return f.getPath();
	}

	public static void main(String[] args) {
		Throwable failed = null;
		try {
			Debug.init(null, false);
			Script.pictureManager = new PictureManager("");
			String cp = System.getProperty("java.class.path");
			File patch = new File(cp.substring(cp.lastIndexOf(File.pathSeparator) + 1));
			if (args[0].equals("update"))
				update(patch);
			else
				assertTrue(run().indexOf("Could not access the internet host") >= 0);
		} catch (Throwable e) {
			failed = e;
		}
		FirmwareSite.exit(failed);
	}

	static void update(File patch) throws Exception {
		byte[] c = "patch c".getBytes();
		FakeFtpServer site = FirmwareSite.serve(
			new String[] {DIR + "/patcha.jar", DIR + "/patchc.jar", DIR + "/patchb.jar", DIR + "/readme.txt"},
			new byte[][] {"patch a".getBytes(), c, "patch b".getBytes(), "notes".getBytes()});
		try {
			String text = run();
			assertTrue(text, text.indexOf("The latest patch is now installed") >= 0);
			assertArrayEquals(c, Files.readAllBytes(patch.toPath()));
			String prefix = patch.getPath().substring(0, patch.getPath().lastIndexOf('.'));
			assertFalse(new File(prefix + ".new").exists() || new File(prefix + ".gif").exists());
		} finally {
			site.stop();
		}
	}

	/** Starts EZUpdate as the menu does, waits for its result, clicks OK and returns the result. */
	static String run() throws Exception {
		// The main window the menu belongs to (it keeps the event thread alive).
		final Frame main = new Frame("main");
		main.pack();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				new EZUpdate(main, null, null);
			}
		});
		EZUpdateStatusDialog d = null;
		for (int i = 0; i < 600 && (d == null || !d.doneCalled); i++) {
			Thread.sleep(50);
			Window[] ws = Window.getWindows();
			for (int j = 0; j < ws.length; j++)
				if (ws[j] instanceof EZUpdateStatusDialog)
					d = (EZUpdateStatusDialog)ws[j];
		}
		assertTrue("no result", d != null && d.doneCalled);
		String text = d.getText();
		final EZUpdateStatusDialog dlg = d;
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				dlg.buttonClicked(dlg.theButton, "OK");
			}
		});
		for (int i = 0; i < 100 && running(); i++)
			Thread.sleep(50);
		assertFalse("EZUpdate still waiting after OK", running());
		return text;
	}

	private static boolean running() {
		java.util.Iterator it = Thread.getAllStackTraces().values().iterator();
		while (it.hasNext()) {
			StackTraceElement[] st = (StackTraceElement[])it.next();
			for (int i = 0; i < st.length; i++)
				if (st[i].getClassName().equals(EZUpdate.class.getName()) && st[i].getMethodName().equals("run"))
					return true;
		}
		return false;
	}
}
