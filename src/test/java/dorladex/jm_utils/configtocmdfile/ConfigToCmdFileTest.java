package dorladex.jm_utils.configtocmdfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.all;
import static dorladex.dorladex.GuiKit.button;
import static dorladex.dorladex.GuiKit.click;
import static dorladex.dorladex.GuiKit.waitForDialog;
import static dorladex.dorladex.GuiKit.enter;

import java.awt.TextField;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import devicestandin.MSSDevice;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GuiKit;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;
import dorladex.mss.MSSScript;
import dorladex.mss.MSSScriptInfo;

/**
 * The converter as its start command runs it (options, console mode, a missing file, a broken
 * file: in a JVM of their own, since the program exits), and its constructors as main calls them:
 * a .cfg extracted from a stand-in device (127.0.0.55) becomes the commands that the extract
 * itself writes as a command file, the window's OK with a missing file gets the file error.
 */
public class ConfigToCmdFileTest {

	private MSSDevice device;
	private File dir;

	@After
	public void close() {
		GuiKit.disposeAll(null);
		if (device != null)
			device.shutdown();
	}

	@Test(timeout = 180000)
	public void converts() throws Exception {
		dir = Files.createTempDirectory("x1c").toFile();
		String[] r = run(new String[] {"-v"});
		assertEquals("0|ConfigToCmdFile version V2.0/1 (59)\n|", r[0] + "|" + r[1] + "|" + r[2]);
		r = run(new String[] {"-h"});
		assertEquals("0", r[0]);
		assertTrue(r[2], r[2].startsWith("Usage: ConfigToCmdFile [-n[oconsole]] [-h[elp]] [-v[erson] [-i[magepath] <path>]"));
		r = run(new String[] {"-n", new File(dir, "none.cfg").getPath(), new File(dir, "none.cmd").getPath()});
		assertEquals("255||", r[0] + "|" + r[1] + "|" + r[2]);

		// extract from the device, as Extract does, once as .cfg and once as .cmd
		device = MSSDevice.launch(new String[] {"127.0.0.55", "5f"});
		Debug.init(null, false);
		Script.pictureManager = new PictureManager("");
		MSSScriptInfo info = new MSSScriptInfo();
		Script script = new MSSScript();
		script.init("127.0.0.55", info, null, null, null, 0, 0);
		script.initWindow(info, "127.0.0.55");
		script.initAuth(info, "127.0.0.55", null, script.getScriptWindow(), 0);
		script.setMainServer("Extract", false);
		Server server = script.getMainServer();
		assertTrue(server.extract(""));
		File cfg = new File(dir, "mss.cfg"), live = new File(dir, "live.cmd"), out = new File(dir, "sub/mss.cmd");
		server.saveToDisk(cfg, false);
		server.saveCommandFileToDisk(live);
		script.close(true);

		// console mode, as main runs it with two file names: no dialog waits
		new ConfigToCmdFile(cfg.getPath(), out.getPath());
		String cmd = read(out);
		assertTrue(cmd, cmd.startsWith("#Command File\n#Source: Extract\n#Script: dorladex.mss.MSSScript\n"));
		assertTrue(cmd, cmd.contains("\n#Server Name: 127.0.0.55\n#Server Platform: MSS100\n"));
		assertEquals(commands(read(live)), commands(cmd));
		assertTrue(cmd, cmd.contains("\nchange name MSS_000037\n"));

		// a file cut short is an error, not a conversion
		String text = read(cfg);
		Files.write(new File(dir, "cut.cfg").toPath(), text.substring(0, text.indexOf("\nip\t")).getBytes());
		r = run(new String[] {"-n", new File(dir, "cut.cfg").getPath(), new File(dir, "cut.cmd").getPath()});
		assertEquals("255", r[0]);
		assertTrue(r[2], r[2].contains("Exception during script creation: "));

		// the window: two fields and OK
		ConfigToCmdFile win = new ConfigToCmdFile();
		Vector fields = new Vector();
		all(win, TextField.class, fields);
		enter((TextField)fields.elementAt(0), new File(dir, "gone.cfg").getPath());
		enter((TextField)fields.elementAt(1), new File(dir, "gone.cmd").getPath());
		click(button(win, "OK"));
		ButtonDialog d = waitForDialog("File Error");
		assertEquals("Could not open the file " + new File(dir, "gone.cfg").getPath(), ((String)GuiKit.linkLabels(d).elementAt(0)).trim());
		click(button(d, "Ok"));
		Thread.sleep(500);
		assertTrue("the window stays for another try", win.isShowing());
	}

	/** The command lines of a command file: every line sent, the IP one included. */
	static String commands(String file) {
		StringBuffer b = new StringBuffer();
		String[] lines = file.split("\n");
		for (int i = 0; i < lines.length; i++)
			if (!lines[i].startsWith("#") || lines[i].startsWith("#!% "))
				b.append(lines[i]).append('\n');
		return b.toString();
	}

	/** Runs the start command with the arguments: exit status, standard output, standard error. */
	static String[] run(String[] args) throws Exception {
		File classes = new File(ConfigToCmdFile.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		Vector cmd = new Vector();
		cmd.addElement(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.addElement("-cp");
		cmd.addElement(classes.getPath());
		cmd.addElement(ConfigToCmdFile.class.getName());
		for (int i = 0; i < args.length; i++)
			cmd.addElement(args[i]);
		File o = File.createTempFile("x1o", ".txt"), e = File.createTempFile("x1e", ".txt");
		Process p = new ProcessBuilder(cmd).redirectOutput(o).redirectError(e).start();
		if (!p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("ConfigToCmdFile " + String.join(" ", args) + " did not end");
		}
		return new String[] {String.valueOf(p.exitValue()), read(o), filter(read(e))};
	}

	/** Standard error without the stack traces the program prints before its message. */
	static String filter(String err) {
		StringBuffer b = new StringBuffer();
		String[] lines = err.split("\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].length() > 0 && !lines[i].startsWith("\t") && !lines[i].startsWith("java.") && !lines[i].startsWith("Caused by"))
				b.append(lines[i]).append('\n');
		return b.toString();
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}
}
