package dorladex.dorladex.reload2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.find;
import static dorladex.dorladex.GuiKit.enter;

import java.awt.TextField;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.GuiKit;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.tftp.Tftp;
import dorladex.dorladex.tftp.TftpIface;

/**
 * The RLD2 wizard reloading a stand-in device in each of the three ways tftp_server.location
 * offers. The device fetches its software file by TFTP on "init reload", from its loadhost.
 */
public class FirmwareReloadTest extends ReloadSession {

	private static final byte[] IMAGE = image(1300);

	/** A TFTP server already running on this host (played by the program's TFTP classes). */
	static class HostTftpServer implements TftpIface {
		int status = 1;

		HostTftpServer(String device) {
			assertTrue(Tftp.registerFile(device, new ByteArrayInputStream(IMAGE), this) != null);
		}
		public void errorMessage(int e) {}
		public void updateStatus(String ip, int pcnt) {}
		public boolean cancel() { return false; }
		public void serviceComplete(int err, String ip, int code) { status = code; }
	}

	private File source() throws Exception {
		File f = new File(Files.createTempDirectory("fw").toFile(), "MSS.SYS");
		Files.write(f.toPath(), IMAGE);
		return f;
	}

	/**
	 * Firmware older than the minimum: logging in (Manage) reports it and jumps to the wizard,
	 * whose file is served by the program's own TFTP server; the old boot settings come back.
	 */
	@Test(timeout = 90000)
	public void oldFirmwareIsReloadedFromTheProgramsTftpServer() throws Exception {
		final Throwable[] failed = {null};
		Thread login = new Thread() {
			public void run() {
				try {
					open("127.0.0.60", new String[] {"-fw", "V3.4/1"});
				} catch (Throwable e) {
					failed[0] = e;
				}
			}
		};
		login.start();
		java.awt.Dialog d = waitForDialog("Illegal Version");
		// as a user answers it: once it is up, with the login waiting in it
		GuiKit.waitForModalWait(ButtonDialog.class.getName());
		GuiKit.click(GuiKit.button(d, "Ok"));
		login.join(30000);
		if (login.isAlive()) {
			// every thread's stack, the login's among them
			StringBuffer b = new StringBuffer("the login has not returned 30 s after OK; showing" + GuiKit.showing());
			java.util.Map all = Thread.getAllStackTraces();
			for (java.util.Iterator i = all.keySet().iterator(); i.hasNext();) {
				Thread t = (Thread)i.next();
				b.append("\n\n").append(t.getName()).append(' ').append(t.getState());
				StackTraceElement[] st = (StackTraceElement[])all.get(t);
				for (int j = 0; j < st.length; j++)
					b.append("\n\tat ").append(st[j]);
			}
			throw new AssertionError(b.toString());
		}
		if (failed[0] != null)
			throw new AssertionError(failed[0]);
		prefs.put("tftp_server.location", "application");

		script.initOperation(Script.OPERATION_NOOP, window);
		reload(enterURL("file:" + source().getPath()));

		assertTrue(statuses.toString(), statuses.contains("Reload completed. Reconnecting..."));
		assertArrayEquals(IMAGE, Files.readAllBytes(new File(tftpDir, "MSS.SYS").toPath()));
		waitForRestoredBootSettings();
	}

	/** Remote: the device is sent to the configured TFTP server for the file name typed. */
	@Test(timeout = 90000)
	public void remoteModeLoadsFromTheConfiguredServer() throws Exception {
		open("127.0.0.63", new String[0]);
		prefs.put("tftp_server.location", "remote");
		prefs.put("tftp_server.address", "127.0.0.1");
		HostTftpServer remote = new HostTftpServer(address);

		script.initOperation(4, window);
		Page p = waitForPage(RLD2IntNLSRmReloadPage.class);
		enter(find(p, TextField.class), "MSS.SYS");
		reload((RLD2IntChooserPage)next(RLD2IntChooserPage.class));

		assertEquals(0, remote.status);
		waitForRestoredBootSettings();
	}

	/** Native: the file is saved where the host's TFTP server serves it, and that server serves it. */
	@Test(timeout = 90000)
	public void nativeModeLeavesServingToTheHostsServer() throws Exception {
		open("127.0.0.64", new String[0]);
		prefs.put("tftp_server.location", "native");
		HostTftpServer host = new HostTftpServer(address);

		script.initOperation(4, window);
		reload(enterURL("file:" + source().getPath()));

		assertEquals(0, host.status);
		assertArrayEquals(IMAGE, Files.readAllBytes(new File(tftpDir, "MSS.SYS").toPath()));
		waitForRestoredBootSettings();
	}
}
