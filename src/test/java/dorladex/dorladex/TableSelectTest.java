package dorladex.dorladex;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.awt.Event;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A Table on a Page: mouse clicks on its rows reach the page's handleUserAction as grid events
 * carrying the row, following the table's selection policy.
 */
public class TableSelectTest {

	/** The owner: a page that only records the table events it is given. */
	public static class OwnerPage extends Page {
		Vector got = new Vector();
		Table table = new Table(2, new int[] {10, 10}, null, Table.SELECT_ZERO_OR_ONE);

		public void layoutPage() {
			add(table);
		}
		public void handleUserAction(Event evt) {
			// focus events also come here; grid events carry a row
			if (evt.target == table && table.getRowFromEvent(evt) >= 0)
				got.addElement(evt.id + "@" + table.getRowFromEvent(evt));
		}
		public void generateConfiguration() {}
		public String getDisplayName() { return "owner"; }
		public void setDefaults() {}
		public boolean validateInputs() { return true; }
	}

	private Frame frame;
	private OwnerPage page;

	@Before
	public void show() throws Exception {
		page = new OwnerPage();
		page.layoutPage();
		for (int i = 0; i < 20; i++) {
			page.table.addRows(1);
			page.table.setRowStrings(i, new String[] {"row" + i, "x"});
		}
		page.table.setVisibleRowCount(5);
		frame = new Frame();
		frame.add(page);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() { frame.pack(); frame.setVisible(true); }
		});
	}

	@After
	public void hide() {
		frame.dispose();
	}

	/** Scrolls the row to the top of the table and presses the mouse on it. */
	private void click(int row, final int count) throws Exception {
		page.table.scrollToRow(row);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				page.table.dispatchEvent(new MouseEvent(page.table, MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), 0, 5, 3, count, false, MouseEvent.BUTTON1));
			}
		});
	}

	@Test(timeout = 30000)
	public void clickedRowIsReportedToThePage() throws Exception {
		click(7, 1);
		assertEquals(7, page.table.getSelectedRow());
		assertEquals("[5016@7]", page.got.toString());
	}
}
