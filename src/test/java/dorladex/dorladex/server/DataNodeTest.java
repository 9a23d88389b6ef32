package dorladex.dorladex.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.mss.MSSScript;
import dorladex.mss.MSSScriptInfo;

/**
 * The settings of an MSS server, as the script builds it without a device (file mode, NullTarget).
 * Values "read from the device" go in through setChildValue, as every getValuesFromServer does;
 * commands are captured the way command files are made, through the target's command stream.
 */
public class DataNodeTest {

	private MSSScript script;
	private Server server;
	private ParentNode ip;

	@Before
	public void setUp() throws Exception {
		// as the main window sets it; the status dialogs load their button images through it
		Script.pictureManager = new PictureManager("");
		script = new MSSScript();
		script.init(null, new MSSScriptInfo(), null, null, null, 0);
		Hashtable hs = new Hashtable();
		hs.put(Server.HS_SERVER_NAME, "mss1");
		hs.put(Server.HS_PRODUCT_NAME, "MSS100");
		hs.put(Server.HS_HW_ADDR, "00-80-a3-00-00-01");
		hs.put(Server.HS_FIRMWARE_VERS, "V3.5/3");
		script.setHeaderStore(hs);
		script.setMainServer("mss1", false);
		server = script.getMainServer();
		ip = (ParentNode) server.getNodeRef("ip");
		// what IPCN reads from "show server"
		ip.setChildValue("address", "10.0.0.5");
		ip.setChildValue("subnet", "255.255.255.0");
		ip.setChildValue("gateway", "10.0.0.1");
	}

	@After
	public void tearDown() {
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++)
			frames[i].dispose();
	}

	/** Sends the order list (as Maintenance's apply does) and returns the commands. */
	private List send() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		server.getTarget().setCmdFilePS(new PrintStream(out, true));
		assertTrue(server.localToServer(false));
		server.getTarget().setCmdFilePS(null);
		String s = out.toString().trim();
		return s.length() == 0 ? Arrays.asList(new String[0]) : Arrays.asList(s.split("\r?\n"));
	}

	@Test
	public void onlyAChangedValueIsSentAndOnlyOnce() {
		server.set("ip.subnet", "255.255.255.0");	// as read
		server.set("ip.gateway", "10.0.0.2");
		// a later read of the category keeps the pending change
		ip.setChildValue("gateway", "10.0.0.1");
		assertEquals("10.0.0.2", server.getLocal("ip.gateway"));
		assertEquals(Arrays.asList(new String[] { "change gateway 10.0.0.2" }), send());
		assertEquals(Arrays.asList(new String[0]), send());
		// set back to what the device now has: nothing to send
		server.set("ip.gateway", "10.0.0.2");
		assertEquals(Arrays.asList(new String[0]), send());
	}

	@Test
	public void savedServerLoadsBackWithTheSameValues() throws Exception {
		server.set("ip.gateway", "10.0.0.2");
		server.set("ip.domain", "");
		// passwords are never read back
		((ParentNode) server.getNodeRef("server")).setChildValue("login", Server.NO_VALUE);
		File f = File.createTempFile("n1-", ".cfg");
		f.deleteOnExit();
		assertTrue(server.saveToDisk(f, false));
		assertTrue(new String(Files.readAllBytes(f.toPath())).contains("domain\t<<EMPTY>>"));

		Script loaded = Server.createScriptFromFile(null, null, null, null, false, f);
		Server copy = loaded.getMainServer();
		String[] specs = { "ip.address", "ip.subnet", "ip.gateway", "ip.domain" };
		for (int i = 0; i < specs.length; i++)
			assertEquals(specs[i], server.getLocal(specs[i]), copy.getLocal(specs[i]));
		assertNull(copy.getLocal("server.login"));
		assertEquals(server.getOrderList().size(), copy.getOrderList().size());
	}
}
