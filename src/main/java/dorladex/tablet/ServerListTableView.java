/*
 * Turns the server list into a sortable table in which a click on a column header re-sorts the
 * rows by that column. The click is mapped to a sort constant and passed to the model's
 * setSortType with refresh set, which rebuilds the model's display list. The owning tablet, if
 * set, is then told of the new order, and viewSorted marks the sorted column's header.
 */
package dorladex.tablet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ServerListTableView extends ServerListView {

	public ServerListTableView(ServerListModel slm, JPopupMenu p) {
		super(slm, p);
		setColumnSelectionAllowed(false);

		/* add header listener */
		getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// resort by the clicked column and re-paint
				TableColumnModel cm = getColumnModel();
				int viewColumn = cm.getColumnIndexAtX(e.getX());

				int sort;
				// Converting to the model index keeps the mapping right even if the view's column
				// order differs from the model's.
				int col = convertColumnIndexToModel(viewColumn);
				switch (col) {
					case 0: sort = ServerListModel.SORT_BY_NAME; break;
					case 1: sort = ServerListModel.SORT_BY_TYPE; break;
					case 2: sort = ServerListModel.SORT_BY_LAST_LOGIN; break;
					case 3: sort = ServerListModel.SORT_BY_VERSION; break;
					case 4: sort = ServerListModel.SORT_BY_IPADDRESS; break;
					// SORT_BY_UNSORTED lies outside the range setSortType accepts, so such a click
					// leaves the model's sort type and order unchanged.
					default: sort = ServerListModel.SORT_BY_UNSORTED;
				}
				model.setSortType(sort, true);
				if (owner != null) owner.viewResorted(sort);
				viewSorted();

				sizeColumnsToFit(-1);
			}
		});

		viewSorted();
	}

	/** Called when the view has been re-sorted. */
	public void viewSorted() {
	    TableColumnModel tm = getColumnModel();
	    // The sort type is used directly as a column index, because the sort constants 0 to 4
	    // equal the model's column positions.
	    TableColumn tc = tm.getColumn(model.getSortType());
	    tc.setHeaderValue(tc.getHeaderValue() + " (*)");
	    if (owner != null) {
	    	owner.setStatus("Servers sorted by " + model.sortTypeString().toUpperCase());
	    }
	}

}
