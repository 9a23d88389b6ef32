package dorladex.mss;

import static org.junit.Assert.assertEquals;
import static dorladex.dorladex.GuiKit.button;
import static dorladex.dorladex.GuiKit.nth;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.junit.Test;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

/**
 * Help: the Help button of a Maintenance page, and a help link on it, open that page's help
 * under the family's help URL (the URL handed to the launcher, which shows it in the browser).
 */
public class HelpTest extends MSSSession {

	@Test(timeout = 90000)
	public void helpOfAMaintenancePageAndOfALinkOnIt() throws Exception {
		open("127.0.0.28", "5h");
		final Page snmp = openLeaf(maintenance(), "SNMP", MaintSNMPPage.class);
		press(button(window, "Help"));
		assertEquals(HELP_URL + "MaintSNMPPage.html", shown.lastElement());
		// a help link on the page leads to its part of the page's help
		final LinkLabel link = (LinkLabel)nth(snmp, LinkLabel.class, 1);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				snmp.actionPerformed(new ActionEvent(link, ActionEvent.ACTION_PERFORMED, "SNMPSetCommunity"));
			}
		});
		assertEquals(HELP_URL + "MaintSNMPPage.html#SNMPSetCommunity", shown.lastElement());
	}
}
