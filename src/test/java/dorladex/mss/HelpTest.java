package dorladex.mss;

import static org.junit.Assert.assertEquals;
import static dorladex.dorladex.GuiKit.button;
import static dorladex.dorladex.GuiKit.nth;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.junit.Test;

import dorladex.dorladex.IconButton;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Maintenance;
import dorladex.dorladex.Page;

/**
 * Help: the Help button of every Maintenance page, and a help link on a page, open that page's
 * help under the family's help URL (the URL handed to the launcher, which shows it in the browser).
 */
public class HelpTest extends MSSSession {

	private static final Object[][] LEAVES = {
		{ "Boot Parameters", MaintBootParamsPage.class },
		{ "General Server>Characteristics", MaintServerCharPage.class },
		{ "General Server>Limits", MaintServerMiscPage.class },
		{ "General Server>Name", MaintChangeNamePage.class },
		{ "General Server>Passwords", MaintPasswordPage.class },
		{ "Ports", MaintPortsPage.class },
		{ "Protocols>RS485", MaintRS485Page.class },
		{ "Protocols>802.11", Maint80211Page.class },
		{ "Protocols>LAT", MaintLATPage.class },
		{ "Protocols>NetWare", MaintNetwareGeneralPage.class },
		{ "Protocols>TCP/IP>General", MaintTCPIPPage.class },
		{ "Protocols>TCP/IP>Security", MaintIPSecurityPage.class },
		{ "SNMP", MaintSNMPPage.class },
	};

	@Test(timeout = 90000)
	public void helpOfEveryMaintenancePage() throws Exception {
		open("127.0.0.28", "5h");
		Maintenance maint = maintenance();
		IconButton help = button(window, "Help");
		Page p = null;
		for (int i = 0; i < LEAVES.length; i++) {
			Class type = (Class)LEAVES[i][1];
			p = openLeaf(maint, (String)LEAVES[i][0], type);
			press(help);
			assertEquals(HELP_URL + type.getName().substring("dorladex.mss.".length()) + ".html", shown.lastElement());
			if (i < LEAVES.length - 1) {
				press(window.exitButton);                    // Abort, back to the tree
				for (int j = 0; j < 100 && p.isShowing(); j++)
					Thread.sleep(50);
			}
		}
		// a help link on the page leads to its part of the page's help
		final Page snmp = p;
		final LinkLabel link = (LinkLabel)nth(snmp, LinkLabel.class, 1);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				snmp.actionPerformed(new ActionEvent(link, ActionEvent.ACTION_PERFORMED, "SNMPSetCommunity"));
			}
		});
		assertEquals(HELP_URL + "MaintSNMPPage.html#SNMPSetCommunity", shown.lastElement());
	}
}
