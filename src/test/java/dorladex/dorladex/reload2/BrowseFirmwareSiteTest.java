package dorladex.dorladex.reload2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.all;
import static dorladex.dorladex.GuiKit.find;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;

import dorladex.dorladex.FirmwareSite;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Page;

/**
 * "Browse <company>..." on the wizard's file page: the versions on the firmware FTP site, newest
 * first and marked against the device's, and the chosen one downloaded and loaded into the device.
 * Runs in a JVM of its own in which the site's host name is this area's FTP server.
 */
public class BrowseFirmwareSiteTest extends ReloadSession {

	/** An exact multiple of 512 bytes: the TFTP transfer ends with an empty block. */
	private static final byte[] IMAGE = image(1024);

	@Test(timeout = 180000)
	public void listsTheSitesVersionsAndLoadsTheChosenOne() throws Exception {
		FirmwareSite.fork(BrowseFirmwareSiteTest.class, "browse", null);
	}

	public static void main(String[] args) {
		BrowseFirmwareSiteTest t = new BrowseFirmwareSiteTest();
		Throwable failed = null;
		try {
			t.browse();
		} catch (Throwable e) {
			failed = e;
		}
		t.close();
		FirmwareSite.exit(failed);
	}

	void browse() throws Exception {
		FakeFtpServer site = FirmwareSite.serve(
			new String[] {"/pub/mss1/V3.5.1/MSS.SYS", "/pub/mss1/V3.7.2/MSS.SYS", "/pub/mss1/V3.6.3/MSS.SYS",
				"/pub/mss1/readme.txt"},
			new byte[][] {"old".getBytes(), IMAGE, "current".getBytes(), "notes".getBytes()});
		try {
			open("127.0.0.62", new String[0]);
			prefs.put("tftp_server.location", "application");
			script.initOperation(4, window);
			Page page = waitForPage(RLD2IntFileURLPage.class);
			Button browse = null;
			Vector buttons = new Vector();
			all(page, Button.class, buttons);
			for (int i = 0; i < buttons.size(); i++)
				if (!((Button)buttons.elementAt(i)).getLabel().equals("Browse local..."))
					browse = (Button)buttons.elementAt(i);
			click(page, browse, browse.getActionCommand());

			Dialog d = waitForDialog("Browse ");
			List list = (List)find(d, List.class);
			String running = script.getServerSoftwareVersion(script.defaultTarget);
			assertEquals(Arrays.asList(new String[] {"V3.7/2 [newer than " + running + "]", "V3.6/3 [current version]",
				"V3.5/1 [older than " + running + "]"}), Arrays.asList(list.getItems()));
			assertEquals(0, list.getSelectedIndex());
			Vector icons = new Vector();
			all(d, IconButton.class, icons);
			for (int i = 0; i < icons.size(); i++)
				if (((IconButton)icons.elementAt(i)).getActionCommand().equals("OK"))
					click((ActionListener)d, icons.elementAt(i), "OK");
			// the page sets the field once the dialog's modal wait has returned
			TextField url = (TextField)find(page, TextField.class);
			for (int i = 0; i < 100 && (d.isShowing() || url.getText().length() == 0); i++)
				Thread.sleep(50);
			assertEquals(OEMInfo.getBaseFirmwareURL() + "pub/mss1/V3.7.2/MSS.SYS", url.getText());

			reload((RLD2IntChooserPage)next(RLD2IntChooserPage.class));
			assertTrue(statuses.toString(), statuses.contains("Reload completed. Reconnecting..."));
			assertArrayEquals(IMAGE, Files.readAllBytes(new File(tftpDir, "MSS.SYS").toPath()));
			waitForRestoredBootSettings();
		} finally {
			site.stop();
		}
	}
}
