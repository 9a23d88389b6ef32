package dorladex.mss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.find;
import static dorladex.dorladex.GuiKit.nth;
import static dorladex.dorladex.GuiKit.enter;
import static dorladex.dorladex.GuiKit.onEDT;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.TextField;

import org.junit.Test;

import dorladex.dorladex.FormattedEntryField;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.Maintenance;
import dorladex.dorladex.Page;
import dorladex.dorladex.Table;

/**
 * The Protocols leaves: LAT and NetWare, TCP/IP General and Security, and on a 5h RS485 and 802.11.
 */
public class MaintProtocolsTest extends MSSSession {

	@Test(timeout = 60000)
	public void latAndNetware() throws Exception {
		open("127.0.0.23", "5b");
		Maintenance maint = maintenance();

		Page p = openLeaf(maint, "Protocols>LAT", MaintLATPage.class);
		// The LAT page holds one formatted field, the circuit timer, one text field, the
		// identification, and one list, the groups.
		FormattedEntryField circuit = (FormattedEntryField)find(p, FormattedEntryField.class);
		TextField ident = (TextField)find(p, TextField.class);
		List groups = (List)find(p, List.class);
		assertEquals("80", circuit.getText());
		assertEquals("MSS1 Server", ident.getText());
		assertEquals("0", groups.getItem(0));
		// The 41-character string is refused, so the identification's limit lies below 41.
		enter(ident, "01234567890123456789012345678901234567890");
		assertTrue(okRefused().indexOf("'LAT identification' field") > 0);
		enter(ident, "Lab LAT");
		enter(circuit, "120");
		// Add Group opens a dialog, so the press runs on the clickLater thread while this thread
		// enters '3,5-6' and answers Ok; the join waits for the press to return.
		Thread t = clickLater((Button)nth(p, Button.class, 0));            // Add Group...
		enter(find(waitForDialog(), TextField.class), "3,5-6");
		answer("Ok");
		t.join(5000);
		// Selecting group 0 marks it for Delete Group, leaving only the groups added, which the
		// device reports as '3,5-6'.
		onEDT(new Runnable() {
			public void run() {
				groups.select(0);                                           // group 0
			}
		});
		clickLater((Button)nth(p, Button.class, 1)).join(5000);             // Delete Group
		ok(p);
		String server = show("server");
		// The device prints two spaces after 'LAT' in this label.
		assertEquals("120", value(server, "LAT  Circuit Timer (msec):"));
		assertEquals("Lab LAT", value(server, "Ident String:"));
		assertEquals("3,5-6", value(server, "Groups:"));

		p = openLeaf(maint, "Protocols>NetWare", MaintNetwareGeneralPage.class);
		TextField network = (TextField)find(p, TextField.class);
		assertEquals("a3000017", network.getText());
		// Checkboxes 2 to 5 are the four frame types, all enabled at the start.
		for (int i = 2; i < 6; i++)
			assertTrue(((JMCheckbox)nth(p, JMCheckbox.class, i)).getState());
		enter(network, "xyz");
		assertTrue(okRefused().indexOf("'internal network number' field") > 0);
		enter(network, "c0ffee");
		// Checkbox 1 turns internal routing off and leaves the Ethernet II box checked.
		setBox(nth(p, JMCheckbox.class, 1), true);                          // routing Disabled
		assertTrue(((JMCheckbox)nth(p, JMCheckbox.class, 2)).getState());   // Ethernet II kept
		// Restore brings back the device's network number and checks boxes 0 and 5 again.
		press(window.leftButton);                                           // Restore
		assertEquals("a3000017", network.getText());
		assertTrue(((JMCheckbox)nth(p, JMCheckbox.class, 0)).getState());
		assertTrue(((JMCheckbox)nth(p, JMCheckbox.class, 5)).getState());
		enter(network, "c0ffee");
		setBox(nth(p, JMCheckbox.class, 1), true);
		// Checkbox 3 clears Ethernet II; the device then reports every frame type disabled except
		// 802.2.
		setBox(nth(p, JMCheckbox.class, 3), true);                          // 802.2 only
		assertTrue(!((JMCheckbox)nth(p, JMCheckbox.class, 2)).getState());
		// Declining the reboot prompt still sends the changes, as show netware proves.
		ok(p, "No");                                                        // no reboot now
		String nw = show("netware");
		assertEquals("disabled.", value(nw, "Internal routing:"));
		assertEquals("c0ffee", value(nw, "Internal network:"));
		assertTrue(nw, nw.indexOf("Ether II disabled  802.3(Native) disabled  802.2(SNAP) disabled  802.2 enabled") > 0);
	}

	@Test(timeout = 60000)
	public void tcpipGeneralAndSecurity() throws Exception {
		// launch starts the program without logging in, so three IP security entries can first be
		// added through a privileged console session; login follows.
		launch("127.0.0.24", "5b");
		device("access", new String[] {"set priv", "system", "change ipsecurity 127.0.0.7 enabled",
			"change ipsecurity 127.0.0.8 disabled", "change ipsecurity 127.0.0.9 enabled"});
		login();
		Maintenance maint = maintenance();

		Page p = openLeaf(maint, "Protocols>TCP/IP>General", MaintTCPIPPage.class);
		FormattedEntryField subnet = (FormattedEntryField)nth(p, FormattedEntryField.class, 1);
		TextField domain = (TextField)find(p, TextField.class);
		assertEquals("127.0.0.24", ((FormattedEntryField)nth(p, FormattedEntryField.class, 0)).getText());
		assertEquals("255.0.0.0", subnet.getText());
		// Checkbox 0, meaning no domain, starts checked; it is cleared so the domain name can be
		// typed.
		assertTrue(((JMCheckbox)nth(p, JMCheckbox.class, 0)).getState());     // no domain
		setBox(nth(p, JMCheckbox.class, 0), false);
		enter(domain, "bad domain!");
		assertTrue(okRefused().indexOf("'domain name' field") > 0);
		enter(subnet, "255.255.0.0");
		// Restore puts the device's subnet back, discarding the unsent 255.255.0.0.
		press(window.leftButton);                                              // Restore
		assertEquals("255.0.0.0", subnet.getText());
		setBox(nth(p, JMCheckbox.class, 0), false);
		enter(domain, "lab.example");
		enter(subnet, "255.255.0.0");
		// Clearing checkbox 1 lets formatted field 2 take the nameserver address.
		setBox(nth(p, JMCheckbox.class, 1), false);                            // a nameserver
		enter(nth(p, FormattedEntryField.class, 2), "127.0.0.53");
		ok(p, "No");
		String server = show("server");
		assertEquals("255.255.0.0", value(server, "Subnet Mask:"));
		assertEquals("127.0.0.53", value(server, "Nameserver:"));
		assertEquals("lab.example", value(server, "Domain Name:"));

		p = openLeaf(maint, "Protocols>TCP/IP>Security", MaintIPSecurityPage.class);
		final Table table = (Table)find(p, Table.class);
		assertEquals(3, table.countRows());
		assertEquals("127.0.0.8", table.getCellString(1, 0));
		assertEquals("Disabled", table.getCellString(1, 1));
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				table.selectRow(0, true);
			}
		});
		clickLater((Button)nth(p, Button.class, 2)).join(5000);            // Delete Entry
		Thread t = clickLater((Button)nth(p, Button.class, 0));            // Add Entry...
		Dialog add = waitForDialog();
		enter(find(add, FormattedEntryField.class), "127.0.0.12");
		enter(find(add, JMChoice.class), "Disabled");
		answer("Ok");
		t.join(5000);
		ok(p);
		String sec = show("ipsecurity");
		// Four CRLF-separated lines; the entries checked next are .12 and .9 plus .8, and .7 is
		// gone.
		assertEquals(sec, 4, sec.split("\r\n").length);
		assertTrue(sec, sec.indexOf("127.0.0.12       Disabled") > 0 && sec.indexOf("127.0.0.8        Disabled") > 0
			&& sec.indexOf("127.0.0.9        Enabled") > 0);
	}

	@Test(timeout = 60000)
	public void rs485And80211On5h() throws Exception {
		// RS485 and 802.11 leaves are tested on a 5h unit.
		open("127.0.0.25", "5h");
		Maintenance maint = maintenance();

		Page p = openLeaf(maint, "Protocols>RS485", MaintRS485Page.class);
		// Checkbox 4, TX drive always, starts checked.
		assertTrue(((JMCheckbox)nth(p, JMCheckbox.class, 4)).getState());      // TX drive always
		// Choosing 2-wire mode moves the TX drive to automatic, checkbox 5.
		setBox(nth(p, JMCheckbox.class, 3), true);                             // 2 wire
		assertTrue(((JMCheckbox)nth(p, JMCheckbox.class, 5)).getState());      // forces automatic
		// Asking for always again in 2-wire mode opens a dialog whose text starts 'TX Drive
		// Always'; after Ok the page checks automatic again.
		setBox(nth(p, JMCheckbox.class, 4), true);                             // always again
		assertTrue(answer("Ok").startsWith("TX Drive Always"));
		JMCheckbox auto = (JMCheckbox)nth(p, JMCheckbox.class, 5);
		// The page sets automatic only after the dialog closes, so this polls up to 50 times at 20
		// ms, about 1 second.
		for (int i = 0; i < 50 && !auto.getState(); i++)
			Thread.sleep(20);                                                  // the page goes on after the dialog
		assertTrue(auto.getState());
		setBox(nth(p, JMCheckbox.class, 6), true);                             // termination
		ok(p);
		assertEquals("RS 485: enabled. 2 wire mode, TX drive: auto. Termination: enabled.", show("rs485"));

		p = openLeaf(maint, "Protocols>802.11", Maint80211Page.class);
		TextField essid = (TextField)find(p, TextField.class);
		// Checkbox 3 is infrastructure and checkbox 2 ad hoc.
		assertTrue(((JMCheckbox)nth(p, JMCheckbox.class, 3)).getState());      // infrastructure
		assertEquals("", essid.getText());
		setBox(nth(p, JMCheckbox.class, 2), true);                             // ad hoc
		// A '#' in the ESS ID is refused, while a space is accepted.
		enter(essid, "lab#net");
		assertTrue(okRefused().indexOf("'ESS ID' field") > 0);
		enter(essid, "lab net");
		// Choice 0 is the channel and choice 1 the regulatory region.
		pick(nth(p, JMChoice.class, 0), "6");
		pick(nth(p, JMChoice.class, 1), "ETSI");
		ok(p);
		String w = show("80211");
		assertEquals("Ad-Hoc", value(w, "Network Type:"));
		assertEquals("lab net", value(w, "ESS ID:"));
		assertEquals("ETSI", value(w, "Regulatory Region:"));
		assertEquals("6", value(w, "Set Channel:"));
	}
}
