package dorladex.tablet;

import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.Script;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * Table model over the shared server table, keyed by name. displayList holds the same objects in
 * sort order. List display shows one server per row; icon display fills rows left to right, cols
 * servers per row.
 */
public class ServerListModel extends AbstractTableModel {
    /** Possible sort types, by which servers can be displayed.	*/
    public static final int FIRST_SORT_BY = 0;
    public static final int SORT_BY_NAME = 0;
    public static final int SORT_BY_TYPE = 1;
    public static final int SORT_BY_LAST_LOGIN = 2;
    public static final int SORT_BY_VERSION = 3;
    public static final int SORT_BY_IPADDRESS = 4;
    /**
     * Sort types 0 to 4 form the cycle used by nextSortType and previousSortType. SORT_BY_UNSORTED
     * (5) lies outside it, so setSortType never accepts it.
     */
    public static final int LAST_SORT_BY = FIRST_SORT_BY+4;
    public static final int SORT_BY_UNSORTED  = LAST_SORT_BY+1;
    
    /** List of names of columns (servers table).	*/
    private String[] names;    
    
    /** Number of rows, columns to display.	*/
    private int cols, rows;

    /** Vector of ServerObject objects to display.	*/
    private Vector displayList;

    /** Current sort type. */
    private int sortType;

    /** Debugging output toggle. */
    private final boolean DEBUG = false;

    /** Table of ServerObject objects, keyed by server name.	*/
    private Hashtable serverCollection;

    // --------------- Display type options
    public static final int DISPLAY_BY_LIST = 1;
    public static final int DISPLAY_BY_ICON = 2;
    
    /** Current display type (list or icons).	*/
    private int displayType;

    /** Constant for the number of columns in a list-type display (the beginning
	number of columns in an icon-type display is determined on the fly).	*/
    private static final int LIST_COLUMN_COUNT = 5;
    /** Width of each icon (wide enough to allow room between columns).	*/
    private static int ICON_WIDTH = -1;
    
    private void debug(String string) {
    	if (DEBUG) {
	    	System.out.println("ServerListModel." + string);
	    }
    }

    /** Model constructor.  Give it the column names, the initial sort type,
	the initial display type, and the collection of servers, from which
	the model will build its actual display collection (displayList).
    */
    public ServerListModel(String[] columnNames, int initialSortType,
			   	int initialDisplayType, Hashtable serverHash) {
    	debug("(): constructor");
    	serverCollection = serverHash;
    	displayList = new Vector();
    	sortType = initialSortType;
    	displayType = initialDisplayType;
    	names = columnNames;

    	// Both display types start with LIST_COLUMN_COUNT columns. In icon display, updateDims
    	// recomputes cols from the width once ICON_WIDTH is known.
    	cols = (displayType==DISPLAY_BY_LIST) ? LIST_COLUMN_COUNT : LIST_COLUMN_COUNT;
    	// cols must be set first, because icon display divides by it to get the row count.
    	updateRows();
    	doRefresh();
    }

    /** Deletes all elements in the list and re-adds all of them. */
    // (Great for refreshing after a filter or re-sort.)
    public void doRefresh() {
    	debug("doRefresh()");
    	boolean update = false;
    
    	// Every server is re-inserted one by one through the sorted insert. Ties and unsorted
    	// order therefore follow the Hashtable's enumeration order.
    	displayList.removeAllElements();
    	Enumeration e = serverCollection.elements();
    	while(e.hasMoreElements()) {
    		if (!update) {
    			update = true;
    		}
    		addToDisplayVector((ServerObject)e.nextElement());
    	}
    	// A structure change is fired because both the row count and the icon grid may differ
    	// after the rebuild.
    	fireTableStructureChanged();
    }

    /** Adds a server to the TableModel display data structure (displayList).
     *  This adds the server at a point determine by the current sort type of
     *  view. */
    public synchronized void addToDisplayVector(ServerObject s) {
        DateFormat df = DateFormat.getDateTimeInstance();

        // Insertion sort: the new server goes before the first entry that ranks after it. Equal
        // keys land after the existing ones, and the list stays sorted only if every add goes
        // through here.
        if (displayList.size() != 0 && sortType!=SORT_BY_UNSORTED) {
            // sort stuff
            for (int i=0; i<displayList.size(); i++) {
               	ServerObject match = (ServerObject)displayList.elementAt(i);
               	switch (sortType) {
               	  	case SORT_BY_NAME:
               	  		// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
               	  		if (s.getName().compareTo(match.getName()) < 0) {
               	  			displayList.insertElementAt(s, i);
               	  			updateRows();
               	  			return;
               	  		}
               	  		break;
               	  	case SORT_BY_TYPE:
               	  		if (s.getType().compareTo(match.getType()) < 0) {
               	  			displayList.insertElementAt(s, i);
               	  			updateRows();
               	  			return;
               	  		}
               	  		break;
           			// A server with no last login is never inserted mid-list and always ends up
           			// appended. Dated servers run earliest first.
           			case SORT_BY_LAST_LOGIN:
           				{
           				// servers with a last login go before those without one
           				Date ml = s.getLastLogin();
           				Date ll = match.getLastLogin();
           				if (ml != null) {
           					if (ll == null || ll.after(ml)) {
           						displayList.insertElementAt(s, i);
           						updateRows();
           						return;
           					}
           				}
           				}
           				break;
           			case SORT_BY_VERSION:
           				try {
		               		if (Script.lantronixVersionCompare(s.getFirmwareVersion(), match.getFirmwareVersion()) < 0) {
		               			displayList.insertElementAt(s, i);
		               			updateRows();
		               			return;
		               		}
		               	} // versions that can't be compared are skipped
		               	catch (IllegalArgumentException iae) {}
		               	break;
           			case SORT_BY_IPADDRESS:
           				if (s.getIPAddr().compareTo(match.getIPAddr()) < 0) {
           					displayList.insertElementAt(s, i);
           					updateRows();
           					return;
           				}
           		}
            }
            // if still not in
           	displayList.addElement(s);
            updateRows();
        }
        else {
            // ICON_WIDTH is static, so all models share it. It is measured once, from the first
            // server added while the list is empty or unsorted. For example, a 32-pixel icon gives
            // 35, leaving a 3-pixel gap between columns.
            if (displayType == DISPLAY_BY_ICON && ICON_WIDTH == -1) {
        		//get fixed icon size
        		ImageIcon ico = s.getIcon();
        		ICON_WIDTH = ico.getIconWidth() + 3;
    	    }
    	    // unsorted or only item
    	    displayList.addElement(s);
    	    updateRows();
        }
    }

    /** Add a new server with the given properties. */
    public synchronized ServerObject addServer(String name, String type,
		    							Date lastLogin, String version) {
        // The object is built even when the name already exists; in that case the caller gets an
        // object that is not stored in the model.
        ServerObject news = new ServerObject(name, type, lastLogin, version);
        if (serverInModel(name)) return news;
        serverCollection.put(name, news);
        addToDisplayVector(news);
        fireTableStructureChanged();
        return news;
    }

    /** Add the given server (already built server). */
    public synchronized ServerObject addServer(ServerObject so) {
        // On a name clash (ignoring case) the given object is returned but not stored.
        if (serverInModel(so.getName())) return so;
        serverCollection.put(so.getName(), so);
        addToDisplayVector(so);
        fireTableStructureChanged();
        return so;
    }

    public int countServers() {
    	// Counts displayed servers, not entries in serverCollection.
    	return displayList.size();
    }

	public int getColumnCount() {
    	return cols;
    }

    public String getColumnName(int col) {
	    // names needs at least LIST_COLUMN_COUNT entries. Extra icon columns get blank headers.
	    if (col < LIST_COLUMN_COUNT) return names[col];
    	return "";
    }

    public int getRowCount() {
    	return rows;
    }

    /** Returns the ServerObject at the given location, or null if there is
    	none. */
    public ServerObject getServerAt(int row, int col) {
	    // List display ignores col. In icon display the index is row-major: with cols 4, cell
	    // (2,1) is index 9.
	    if (displayType == DISPLAY_BY_LIST) {
		    if (row < rows) {
		    	return (ServerObject)displayList.elementAt(row);
	    	}
	    }
	    else {
	    	if (row < rows && col < cols) {
	    		int index = row*cols + col;
	    		if (index < displayList.size()) {
		    		return (ServerObject)displayList.elementAt(index);
		    	}
	    	}
	    }
	    return null;
    }

    /** Returns the current sort type. */
    public int getSortType() {
    	return sortType;
    }

    /** Returns the value at the specified cell.  In list display the column
    	selects the server property to return; in icon display (row,col) is
    	converted to the corresponding index in the display list and the
    	server's label is returned. */
    public Object getValueAt(int row, int col) {
	  	if (displayType == DISPLAY_BY_LIST) {
	  		if (row >= getRowCount()) return null;
	  		ServerObject s = (ServerObject)displayList.elementAt(row);
	  		// Columns past 4 fall back to the name.
	  		switch(col) {
	  			case 0: return s.getName();
	  			case 1: return s.getType();
	  			case 2: return s.getLastLogin();
	  			case 3: return s.getFirmwareVersion();
	  			case 4: return s.getIPAddr();
	  			default:
	  				return s.getName();
	  		}
	  	}
	  	else {
	  		// Cells past the end of a partly filled last row yield null.
	  		if (row < rows && col < cols) {
	  			int index = row*cols + col;
	  			if (index < displayList.size()) {
		  			ServerObject so = (ServerObject)displayList.elementAt(index);
		  			return so.getLabel();
	  			}
		  	} 
		  	return null;
	  	} // end else
    }

    /** Return the sort type that follows the given sort type. */
    public static int nextSortType(int current) {
    	// Out-of-range values, such as SORT_BY_UNSORTED, are returned unchanged; LAST_SORT_BY
    	// wraps to FIRST_SORT_BY.
    	if (current < FIRST_SORT_BY || current > LAST_SORT_BY) {
    		return current;
    	}
    	else {
	    	if (current == LAST_SORT_BY) {
	    		return FIRST_SORT_BY;
	    	}
	    	else
    			return (current+1);
	    }
    }

    /** Return the sort type that precedes the given sort type. */
    public static int previousSortType(int current) {
    	if (current < FIRST_SORT_BY || current > LAST_SORT_BY) {
    		return current;
    	}
    	else {
    		if (current == FIRST_SORT_BY) {
    			return LAST_SORT_BY;
    		}
    		else {
    			return (current-1);
    		}
    	}
    }

    /** Called from the tablet to handle resizing events.  Changes the number of
    	rows and columns to match the current size of the panel, if necessary,
    	else it leaves the info as-is.
    */
    public boolean reDimension(int width, int height) {
	    boolean rv = false;
    	debug("reDimension(" + width + "," + height + ")");
    	// if <=0 was passed in then leave the model as it was, otherwise we
    	// do stuff
    	if (width > 0)
    	{
    		rv = updateDims(width);
    	}
        return rv;
    }

    /** Removes the server with the given name from the list. */
    public void removeServer(String name) {
    	removeServer(name, true);
    }
    
    /** Removes the server with the given name from the list. */
    public synchronized void removeServer(String name, boolean update) {
		// This lookup is exact-case, unlike the case-insensitive serverInModel.
		ServerObject s = (ServerObject)(serverCollection.get(name));
		if (s == null) return;
		// The index is taken before removal so the delete event names the row the server occupied.
		int row = displayList.indexOf(s);
		displayList.removeElement(s);
	    serverCollection.remove(name);
	    // Passing false lets callers remove several servers and fire a single event afterwards.
	    if (update) {
		    updateRows();
		    if (displayType == DISPLAY_BY_LIST) {
		    	fireTableRowsDeleted(row, row);
		    }
	    	if (displayType == DISPLAY_BY_ICON) {
	    		fireTableStructureChanged();
	    	}
	    }
    }
    
    public void removeServerAt(int row) {
    	// Column 0 yields the name in list display, and the label holding it in icon display.
    	Object value = getValueAt(row, 0);
    	String name = (value instanceof JLabel) ? ((JLabel)value).getText() : (String)value;
    	removeServer(name);
    }

    /** Removes the server(s) at the given (row, col) pair. */
    public void removeServers(int[] rowInt, int[] colInt) {
    	int count = 0;
    	if (displayType == DISPLAY_BY_LIST) {
    		// Names are gathered before anything is removed, because each removal shifts the
    		// indices of later rows.
    		String[] deleteList = new String[rowInt.length];
        	for (int i=0; i<rowInt.length; i++) {
        		if (rowInt[i]<rows) {
	        		deleteList[count++] = (String)getValueAt(rowInt[i],0);
	        	}
        	}
        	for (int i=0; i<count; i++) {
        		removeServer(deleteList[i], false);
        	}
        	updateRows();
        	// The rows removed need not be one run or in order, so the whole table is reported as
        	// changed.
        	fireTableDataChanged();
    	}
    	else {
	    	String[] deleteList = new String[rowInt.length*colInt.length];
    		for (int i=0; i<rowInt.length; i++) {
	    		for (int j=0; j<colInt.length; j++) {
	        		if (rowInt[i]<rows && colInt[j]<cols &&
	        				(rowInt[i]*cols+colInt[j])<displayList.size()) {
						// The label's text is used as the key into serverCollection.
						String value = ((JLabel)getValueAt(rowInt[i],colInt[j])).getText();
		        		deleteList[count++] = value;
		        	}
	        	}
	        }
	        for (int i=0; i<count; i++) {
	        	removeServer(deleteList[i], false);
	        }
	        updateRows();
	        fireTableStructureChanged();
        }
    }

    /** Returns true if a server with the given name is in the internal data list.
     */
    public boolean serverInModel(String name) {
    	// Checks displayList, ignoring case, so "Srv" and "SRV" count as the same server.
    	for (int i=0; i<displayList.size(); i++) {
    		ServerObject cmp = (ServerObject)displayList.elementAt(i);
    		if (cmp.getName().equalsIgnoreCase(name)) return true;
    	}
    	return false;
    }

    /** Sets the sort type to the given value.  Set "refresh" to true to re-sort
    	table data. */
    public void setSortType(int type, boolean refresh) {
    	// Only types 0 to 4 are accepted; anything else keeps the current sort.
    	if (type < FIRST_SORT_BY || type > LAST_SORT_BY) return;
    	sortType = type;
    	if (refresh) doRefresh();
    }
    
    /** Return the string representation of the current sort type. */
    public String sortTypeString() {
    	switch (sortType) {
    		case SORT_BY_NAME:
    			return "name";
    		case SORT_BY_TYPE:
    			return "type";
    		case SORT_BY_LAST_LOGIN:
    			return "last login";
    		case SORT_BY_VERSION:
    			return "version";
    		case SORT_BY_IPADDRESS:
    			return "IP address";
     	}
    	// SORT_BY_UNSORTED and unknown types give an empty string.
    	return "";
    }
    
    /** Updates the model, and returns true if anything in it changed, otherwise
    	returns false.	*/
    private boolean updateDims(int width) {
    	int oldrows = rows;
    	int oldcols = cols;
    	boolean rv = false;
	    // Until an icon width has been measured, the list column count stays in place.
	    if (ICON_WIDTH < 0) cols = LIST_COLUMN_COUNT;
	    else {
	    	// For example, width 400 with ICON_WIDTH 35 gives 11 columns; there is never fewer
	    	// than 1.
	    	cols = (displayType==DISPLAY_BY_ICON) ? Math.max(1, width / ICON_WIDTH) :
			   		LIST_COLUMN_COUNT;
		}
	    updateRows();
	    if (oldrows!=rows || oldcols!=cols) {
	    	rv = true;
	    	debug("updateDims:  new dims = " + cols + "," + rows);
    		fireTableStructureChanged();
    	}
    	return rv;
	}
    
    private void updateRows() {
    	// Icon rows round up: 12 servers in 5 columns need (12+4)/5 = 3 rows.
    	rows = (displayType == DISPLAY_BY_ICON) ?
    		(displayList.size() + cols - 1) / cols : displayList.size();
    }
}
