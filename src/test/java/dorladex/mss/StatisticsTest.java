package dorladex.mss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static dorladex.dorladex.GuiKit.button;
import static dorladex.dorladex.GuiKit.find;

import java.awt.Button;

import org.junit.Test;

import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptPage1;
import dorladex.dorladex.Table;

/**
 * Statistics: the server monitor and the port monitor show the device's counters, keep
 * refreshing them, and Zero clears them.
 */
public class StatisticsTest extends MSSSession {

	@Test(timeout = 60000)
	public void monitorsRefreshAndZero() throws Exception {
		open("127.0.0.27", "5b");
		click(waitForPage(ScriptPage1.class), "Statistics/Monitoring");
		Page menu = waitForPage(StatsMainPage.class);

		click(menu, "Server Monitor");
		Page p = waitForPage(StatsServerMonitorPage.class);
		Table t = (Table)find(p, Table.class);
		press(button(window, "Help"));
		assertEquals(HELP_URL + "StatsServerMonitorPage.html", shown.lastElement());
		long s = counter(t, 0, 2);                      // waits for a refresh past 2 s
		long dev = Long.parseLong(value(show("server counters"), "Seconds since zeroed:"));
		assertTrue(s + " vs " + dev, s <= dev && dev <= s + 2);
		clickLater((Button)find(p, Button.class)).join(5000);    // Zero All Counters
		assertTrue(Long.parseLong(value(show("server counters"), "Seconds since zeroed:")) < 2);
		assertTrue(counter(t, 0, 1) < 4);               // refreshed on from the zeroed count
		press(window.exitButton);

		click(waitForPage(StatsMainPage.class), "Serial Port Monitor");
		p = waitForPage(StatsPortMonitorPage.class);
		t = (Table)find(p, Table.class);
		s = counter(t, 0, 2);
		// both from one "show port": the stand-in's port takes in 12 bytes a second (the two cells
		// are read again if a refresh came between them)
		long bytes = Long.parseLong(t.getCellString(5, 1));
		for (int i = 0; i < 10 && bytes != 12 * s; i++) {
			Thread.sleep(50);
			s = Long.parseLong(t.getCellString(0, 1));
			bytes = Long.parseLong(t.getCellString(5, 1));
		}
		assertEquals(12 * s, bytes);
		clickLater((Button)find(p, Button.class)).join(5000);
		assertTrue(Long.parseLong(value(show("port"), "Seconds Since Zeroed:")) < 2);
		assertTrue(counter(t, 0, 1) < 4);
	}

	/** Waits until the cell shows a count of at least min (the table refreshes by itself) and returns it. */
	private static long counter(Table t, int row, long min) throws Exception {
		for (int i = 0; i < 100; i++) {
			String v = t.getCellString(row, 1);
			if (v != null && v.matches("[0-9]+") && Long.parseLong(v) >= min)
				return Long.parseLong(v);
			Thread.sleep(50);
		}
		throw new AssertionError("count stays " + t.getCellString(row, 1));
	}
}
