package dorladex.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.all;
import static dorladex.dorladex.GuiKit.find;
import static dorladex.dorladex.GuiKit.waitFor;
import static dorladex.dorladex.GuiKit.enter;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.JMenuItem;

import org.junit.After;
import org.junit.Test;

import devicestandin.MSSDevice;
import dorladex.dorladex.BootPStatusDialog;
import dorladex.dorladex.BootPWindow;
import dorladex.dorladex.DeviceConsole;
import dorladex.dorladex.EnetAddressEntryField;
import dorladex.dorladex.GuiKit;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.StatusDialog;

/**
 * Action > Assign IP Address against the stand-in device: the program's BOOTP server answers
 * the unit (pre-boot address 127.0.0.74, server on 127.0.0.73), which takes 127.0.0.75; the
 * program finds it there, logs in (asking for the unit's own privileged password) and makes the
 * address permanent.
 */
public class AssignIPTest {

	MSSDevice device;

	@After
	public void close() throws Exception {
		// While the program logs in it holds the lock of the assignment window, which disposing it
		// needs: its dialogs go first, the window last and without waiting long for it.
		for (int n = 0; n < 25; n++) {
			boolean any = false;
			Window[] ws = Window.getWindows();
			for (int i = 0; i < ws.length; i++)
				if (!(ws[i] instanceof TabletFrame) && !(ws[i] instanceof BootPWindow) && ws[i].isDisplayable()) {
					ws[i].dispose();
					any = true;
				}
			if (!any)
				break;
			Thread.sleep(200);
		}
		GuiKit.bounded(new Runnable() {
			public void run() {
				Window[] ws = Window.getWindows();
				for (int i = 0; i < ws.length; i++)
					if (ws[i] instanceof BootPWindow)
						ws[i].dispose();
			}
		}, 10000);
		if (device != null)
			device.shutdown();
		System.clearProperty("bootp.broadcast.address");
		System.clearProperty("bootp.listen.address");
	}

	@Test(timeout = 120000)
	public void bootpAssignmentIsMadePermanentOnTheDevice() throws Exception {
		System.setProperty("bootp.broadcast.address", "127.0.0.74");
		System.setProperty("bootp.listen.address", "127.0.0.73");
		JMenuItem item = GuiKit.menuItem(tablet(), "Assign IP Address", false);
		assertNotNull(item);
		GuiKit.doClickLater(item);
		final BootPWindow w = (BootPWindow)waitFor(BootPWindow.class, null, 20);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Vector ips = new Vector();
				all(w, IPAddressEntryField.class, ips);     // address, subnet, loadhost
				((EnetAddressEntryField)find(w, EnetAddressEntryField.class)).setText("00-80-a3-12-34-75");
				((IPAddressEntryField)ips.elementAt(0)).setText("127.0.0.75");
				((IPAddressEntryField)ips.elementAt(2)).setText("127.0.0.73");
				JMCheckbox none = (JMCheckbox)find(w, JMCheckbox.class);
				none.setState(false);
				none.itemStateChanged(new ItemEvent(none.checkbox, ItemEvent.ITEM_STATE_CHANGED, none.checkbox, ItemEvent.DESELECTED));
				((IPAddressEntryField)ips.elementAt(1)).setText("255.255.255.0");
			}
		});
		clickOK(w);

		// the address check finds nobody; then the unit is powered on and asks for its address
		StatusDialog status = (StatusDialog)waitFor(BootPStatusDialog.class, null, 20);
		waitForText(status, "turn the server on now", 20);
		device = MSSDevice.launch(new String[] {"127.0.0.74", "5f", "00-80-a3-12-34-75", "access", "secret",
				"-boottime", "1", "-bootp", "127.0.0.73:67"});
		Dialog pw = (Dialog)waitFor(Dialog.class, "Privileged Password", 20);
		Thread.sleep(500);     // the modal dialog's own event loop is running before it is closed
		enter(find(pw, TextField.class), "secret");
		clickOK(pw);
		waitForText(status, "Permanently assigned IP address 127.0.0.75 (with subnet 255.255.255.0)", 60);
		// the program's reboot of the unit ends with it back up at the address
		waitForText((StatusDialog)waitFor(StatusDialog.class, "Rebooting...", 20), "is back up", 60);
		String shown = DeviceConsole.says("127.0.0.75", "show server");
		assertTrue(shown, shown.indexOf("TCP/IP Address:  127.0.0.75") > 0);
		assertTrue(shown, shown.indexOf("Subnet Mask:  255.255.255.0") > 0);
		// the password typed is kept for the main window
		assertEquals("127.0.0.75", tablet().getAuthServer());
		assertEquals("secret", tablet().getAuthInfo().elementAt(1));
	}

	static Tablet tablet() throws Exception {
		for (int n = 0; n < 2; n++) {
			Frame[] fs = Frame.getFrames();
			for (int i = 0; i < fs.length; i++)
				if (fs[i] instanceof TabletFrame && fs[i].isDisplayable())
					return (Tablet)((TabletFrame)fs[i]).getComponent(0);
			Tablet.main(new String[] {TabletKit.classes().getPath(), "-noconsole"});
		}
		throw new AssertionError("no main window");
	}

	static void clickOK(Container w) throws Exception {
		Vector v = new Vector();
		all(w, IconButton.class, v);
		for (int i = 0; i < v.size(); i++)
			if ("OK".equalsIgnoreCase(((IconButton)v.elementAt(i)).getActionCommand()))
				GuiKit.perform((ActionListener)w, v.elementAt(i), "OK");
	}

	static void waitForText(StatusDialog d, String text, int seconds) throws Exception {
		// the dialog holds the text as HTML, its lines broken where the message breaks them; it is
		// read on the event thread, which changes it
		for (int n = 0; n < seconds * 20 && GuiKit.message(d).indexOf(text) < 0; n++)
			Thread.sleep(50);
		assertTrue(GuiKit.message(d), GuiKit.message(d).indexOf(text) >= 0);
	}
}
