package dorladex.tablet;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import unnamed.EZWebCon;

/**
 * Starting the program and picking servers, for the main window's tests.
 */
public class TabletKit {

	/** The class directory, as the launcher passes it on the command line. */
	public static File classes() throws Exception {
		return new File(Tablet.class.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	/** Starts the program as the launcher does; returns the Tablet of its (last opened) main window. */
	public static Tablet start() throws Exception {
		EZWebCon.main(new String[] {classes().getPath()});
		Frame[] fs = Frame.getFrames();
		for (int i = fs.length - 1; i >= 0; i--)
			if (fs[i] instanceof TabletFrame && fs[i].isShowing())
				return (Tablet)((TabletFrame)fs[i]).getComponent(0);
		throw new AssertionError("no main window");
	}

	/**
	 * Runs main with args in a child JVM, with this JVM's class path, user.home and working directory
	 * and with BROWSER set to browser; its output goes to the file log. Returns its exit value.
	 */
	public static int child(Class main, String browser, String log, String[] args) throws Exception {
		Vector cmd = new Vector(Arrays.asList(new String[] {new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
			"-Duser.home=" + System.getProperty("user.home"), main.getName()}));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.environment().put("BROWSER", browser);
		pb.redirectErrorStream(true).redirectOutput(new File(log));
		Process p = pb.start();
		try {
			if (!p.waitFor(60, TimeUnit.SECONDS))
				throw new AssertionError("the child JVM has not ended; see " + log);
		} finally {
			p.destroyForcibly();
		}
		return p.exitValue();
	}

	/** Waits (up to 10 s) until the file has n lines. */
	public static void waitForLines(File f, int n) throws Exception {
		for (int i = 0; i < 200 && !(f.exists() && Files.readAllLines(f.toPath()).size() >= n); i++)
			Thread.sleep(50);
	}

	/** Selects the server's cell in the current view, as a click on it does (on the event thread). */
	public static void select(Tablet tablet, String name) {
		ServerListModel m = tablet.currentModel;
		for (int r = 0; r < m.getRowCount(); r++)
			for (int c = 0; c < m.getColumnCount(); c++)
				if (m.getServerAt(r, c) != null && name.equals(m.getServerAt(r, c).getName()))
					tablet.currentView.changeSelection(r, c, false, false);
	}
}
