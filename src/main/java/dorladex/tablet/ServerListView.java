package dorladex.tablet;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import dorladex.dorladex.ScriptInfo;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Base table over a ServerListModel. setOwner must be called before a double-click or viewSorted
 * runs here, as both use owner without a null check.
 */
public abstract class ServerListView extends JTable {
    private boolean DEBUG = false;

    /** Holder of this view (tablet).	*/
    protected Tablet owner;

    /** Popup menu used with this object, if any.  */
    protected JPopupMenu popup;

    /** Our TableModel.	*/
    protected ServerListModel model;

    public ServerListView(ServerListModel m, JPopupMenu popup) {
		super(m);
		debug("()");
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		owner = null;
		model = m;
		this.popup = popup;
		getTableHeader().setReorderingAllowed(false);

		/* add mouse listener */
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int mods = e.getModifiers();
				// button 1 = 16
				if ((mods & InputEvent.BUTTON1_MASK) != 0) {

					// Acts on the single selected cell; a multi-cell selection gives no defined
					// target.
					if (e.getClickCount() == 2) {
						// Left mouse double-click - action on current selection
						owner.setWaitCursor();

						ServerObject found = getServerAtSelectedCell();

	    				ScriptInfo info = owner.fetchScriptInfo(found);
	    				if (info != null) {
							owner.manage(found, info);
						}
					}
				} // end if left mouse double-click

				// if button 3 pressed without shift - do pop-up menu
				if ((mods & InputEvent.BUTTON3_MASK) != 0
					&& (mods & InputEvent.SHIFT_MASK) == 0) {
					showPopup(e.getX(), e.getY());
				}
			}
		});

		debug("  size = " + getWidth() + " x " + getHeight());
    }

    private void debug(String string) {
    	if (DEBUG)
	    	System.out.println("ServerListView." + string);
    }

    /** Return all ServerObjects in the current list that are highlighted. */
    public ServerObject[] getSelectedServers() {
    	debug("getSelectedServers()");
    	int[] rows = getSelectedRows();
    	int[] cols = getSelectedColumns();
    	Vector data = new Vector();
    	for (int i=0; i<rows.length; i++) {
    		// With no column selected, column 0 stands for each row. In list display getServerAt
    		// ignores the column, so a server met again in another selected column is skipped.
    		if (cols.length > 0) {
	    		for (int j=0; j<cols.length; j++) {
	    			ServerObject obj = model.getServerAt(rows[i], cols[j]);
	    			debug("getSelectedServers(): (" + rows[i] + "," + cols[j]
	    				+ ") =  " + obj);
	       			if (obj != null && !data.contains(obj)) {
	    				data.addElement(obj);
	    			}
	    		}
		    }
		    else {
		    	ServerObject obj = model.getServerAt(rows[i], 0);
		    			debug("getSelectedServers( " + rows[i] + ") = " + obj);
	       			if (obj != null) {
	    				data.addElement(obj);
	    			}
		    }
    	}
    	ServerObject[] rv = new ServerObject[data.size()];
    	for (int k=0; k<rv.length; k++) {
    		rv[k] = (ServerObject)(data.elementAt(k));
    	}
    	return rv;
    }

    /** Return the server at the currently selected cell in this table.  Please
    	don't call this when return-value of JTable.getSelectedColumnCount() or
    	JTable.getSelectedRowCount() is more than one. */
   	public ServerObject getServerAtSelectedCell() {
   		return model.getServerAt(getSelectedRow(), getSelectedColumn());
   	}

    /** Resize the columns to the current width, then have JTable's internal
    	function repaint. */
    public void repaint() {
    	debug("repaint()");
    	// resize columns to new width
    	sizeColumnsToFit(-1);
		super.repaint();
    }

    public void reshape(int x, int y, int width, int height) {
    	debug("reshape(" + x + "," + y + "," + width + "," + height + ")");
    	super.reshape(x, y, width, height);
    }

    /** Set the tablet that holds this view. */
    public void setOwner(Tablet owner) {
    	this.owner = owner;
    }

    /** Show the popup menu at the given (x,y) location. */
    public void showPopup(int x, int y) {
    	debug("showPopup()");
			popup.show(this, x, y);
    }

    /** Called when the view has been re-sorted. */
    public void viewSorted() {
    	// Unlike the ServerListTableView override, this one requires owner to be set.
    	owner.setStatus("Servers sorted by "
    			+ model.sortTypeString().toUpperCase());
    }
}
