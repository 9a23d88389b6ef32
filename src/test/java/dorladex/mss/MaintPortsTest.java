package dorladex.mss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.find;
import static dorladex.dorladex.GuiKit.nth;
import static dorladex.dorladex.GuiKit.enter;

import java.awt.EventQueue;
import java.awt.TextField;

import mlsoft.mct.MlTabPanel;

import org.junit.Test;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.Maintenance;
import dorladex.dorladex.Page;

/**
 * The Ports leaf: its Advanced tabs General, Characteristics, Terminal and Dedicated/Preferred.
 */
public class MaintPortsTest extends MSSSession {

	@Test(timeout = 60000)
	public void portTabsSendTheirSettings() throws Exception {
		open("127.0.0.26", "5b");
		Maintenance maint = maintenance();
		Page ports = openLeaf(maint, "Ports", MaintPortsPage.class);

		// The Ports leaf opens on the General tab, so its page is awaited without switching tabs.
		Page tab = waitForPage(MaintPRTAdvSerialGenTab.class);
		TextField name = (TextField)find(tab, TextField.class);
		assertEquals("Port_1", name.getText());
		// Choice 2 is flow control, 3 parity and 4 baud rate, matching the Flow Ctrl, Parity and
		// Baud Rate lines checked after OK.
		assertEquals("9600", ((JMChoice)nth(tab, JMChoice.class, 4)).getSelectedItem());
		assertEquals("DYNAMIC", ((JMChoice)nth(tab, JMChoice.class, 5)).getSelectedItem());
		enter(name, "bad name!");
		assertTrue(okRefused().indexOf("'port name' field") > 0);
		enter(name, "Lab_Port");
		pick(nth(tab, JMChoice.class, 2), "XON/XOFF");
		pick(nth(tab, JMChoice.class, 3), "EVEN");
		pick(nth(tab, JMChoice.class, 4), "19200");

		// Edits on a tab stay pending while other tabs are shown; the single OK on the Ports page
		// below sends them all.
		tab = tab(MaintPRTAdvSerialCharTab.class);
		setBox(nth(tab, JMCheckbox.class, 2), true);                   // DSR Logout
		setBox(nth(tab, JMCheckbox.class, 10), true);                  // Verification

		tab = tab(MaintPRTAdvSerialTermTab.class);
		assertEquals("Local", ((JMChoice)find(tab, JMChoice.class)).getSelectedItem());
		pick(find(tab, JMChoice.class), "None");
		enter(nth(tab, TextField.class, 4), "vt100");   // terminal type

		tab = tab(MaintPRTAdvDedPrefTermTab.class);
		pick(nth(tab, JMChoice.class, 0), "Preferred");
		enter(nth(tab, TextField.class, 0), "127.0.0.5");
		enter(nth(tab, TextField.class, 1), "3001");
		ok(ports);

		String port = show("port");
		assertEquals("19200", value(port, "Baud Rate:"));
		assertEquals("Even", value(port, "Parity:"));
		assertEquals("Xon/Xoff", value(port, "Flow Ctrl:"));
		assertEquals("None", value(port, "Break Ctrl:"));
		assertEquals("Lab_Port", value(port, "Port name:"));
		assertEquals("vt100", value(port, "Terminal Type:"));
		assertEquals("TCP 127.0.0.5:3001", value(port, "Preferred Service:"));
		// Characteristics are listed as words after their label, so the search runs from that
		// label to the end; DSR and Verify come from checkboxes 2 and 10.
		String chars = port.substring(port.indexOf("Characteristics:"));
		assertTrue(chars, chars.indexOf("DSR") > 0 && chars.indexOf("Verify") > 0);

		// read back: break "none" stays None
		openLeaf(maint, "Ports", MaintPortsPage.class);
		tab = tab(MaintPRTAdvSerialTermTab.class);
		// After reopening, the main server's setting for port 1's break must still read None, and
		// field 4 shows vt100 again.
		assertEquals("None", script.getMainServer().get("port.1.break"));
		assertEquals("vt100", ((TextField)nth(tab, TextField.class, 4)).getText());
	}

	/** Shows a tab of the Ports page, as a click on it does, and returns its page. */
	private Page tab(Class page) throws Exception {
		// Tabs are named by their page class's full name, which showPage selects by; true is
		// passed along with the name.
		final MlTabPanel tabs = (MlTabPanel)find(window, MlTabPanel.class);
		final String name = page.getName();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				tabs.showPage(name, true);
			}
		});
		return waitForPage(page);
	}
}
