package dorladex.dorladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The polling the statistics pages rely on: the table asks its owner for data until paused,
 * again after resume, and never after the owner stops it from inside updateMe.
 */
public class UpdatableTableTest {

	private int calls = 0;
	private boolean stopNow = false;

	private synchronized int calls() {
		return calls;
	}

	private void waitForCalls(int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (calls() < n && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue("only " + calls() + " updates", calls() >= n);
	}

	@Test(timeout = 20000)
	public void pollsUntilPausedAgainAfterResumeAndNeverAfterStop() throws Exception {
		Updater owner = new Updater() {
			public void updateMe(Object o) {
				synchronized (UpdatableTableTest.this) { calls++; }
				if (stopNow)
					((UpdatableTable) o).stop();	// as the Stats pages do on exit
			}
		};
		UpdatableTable table = new UpdatableTable(2, new int[] { 10, 10 },
				new String[] { "a", "b" }, 1, owner, true, 20L);
		waitForCalls(2);

		table.pause();
		Thread.sleep(100);
		int paused = calls();
		Thread.sleep(200);
		assertEquals(paused, calls());

		stopNow = true;
		table.resume();
		waitForCalls(paused + 1);
		Thread.sleep(200);
		assertEquals(paused + 1, calls());
	}
}
