package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlGridEvent;
import mlsoft.mct.MlResources;

/**
 * A pretty simple table.  This table can only be treated as a
 * collection of rows, and does not allow column manipulation.
 */
public class Table extends MlGrid {
    /**
     * Flag - user is allowed to resize columns.
     */
    public final static int FLAG_COLUMN_RESIZE = 1;
    /**
     * Flag - the size of the table is locked into the preferred
     * size and does not change.  The scrolling behavior of the
     * Table will change appropriately.
     */
    public final static int FLAG_SIZE_FIXED = 2;
    

    /**
     * Bit set of the FLAG_ constants. It is copied from the creation flags at the start of
     * createTable and read only there.
     */
    private long userFlags = 0;
    /*
     * If there is a run of keystrokes for autoselect with long
     * interbreak times, then don't concatenate the keys.
     */
    private final static long MAX_TIME_BW_KEYS = 800;

    /**
     * A selection constraint - you can't select any of the rows in
     * the table.
     */
    public static final int SELECT_ZERO        = 0;
    /**
     * A selection constraint -- you can select zero or one rows in
     * the table.  That's it... only zero or one rows.
     */
    public static final int SELECT_ZERO_OR_ONE = 1;
    /**
     * A selection constraint -- you can only select one row at any
     * given time.  Attempting to deselect a row will cause no
     * change.
     */
    public static final int SELECT_ONE_ALWAYS  = 2;
    /**
     * A selection constraint -- you can select any number of rows in
     * the table.
     */
    public static final int SELECT_ANY_NUMBER  = 3;

    /**
     * User action: a row was selected
     */
    public final static int SELECT_ROW         = 5016;
    /**
     * User action: a row was deselected
     */
    public final static int DESELECT_ROW       = 5005;
    /**
     * User event: a double click has occurred in a row.
     */
    public static final int DOUBLE_CLICK       = 1001;

    /**
     * Cell alignment: text should be aligned left
     */
    public static final int ALIGN_LEFT         = 0;
    /**
     * Cell alignment: text should be aligned centered
     */
    public static final int ALIGN_CENTER       = 1;
    /**
     * Cell alignment: text should be aligned right
     */
    public static final int ALIGN_RIGHT        = 2;
    /**
     * Cell alignment: text should be aligned to the top left
     */
    public static final int ALIGN_TOP_LEFT     = 3;
    /**
     * Cell alignment: text should be aligned to the top
     */
    public static final int ALIGN_TOP          = 4;
    /**
     * Cell alignment: text should be aligned to the top right
     */
    public static final int ALIGN_TOP_RIGHT    = 5;
    /**
     * Cell alignment: text should be aligned left to the bottom left
     */
    public static final int ALIGN_BOTTOM_LEFT  = 6;
    /**
     * Cell alignment: text should be aligned left to the bottom
     */
    public static final int ALIGN_BOTTOM       = 7;
    /**
     * Cell alignment: text should be aligned to the bottom right
     */
    public static final int ALIGN_BOTTOM_RIGHT = 8;

    

    private int numColumns;
    /**
     * Shared resource list reused by every setter in this class. Each use must clear it first, or
     * resources left from the previous call would be applied again along with the new ones.
     */
    private MlResources res = new MlResources();
    
    /**
     * Column searched by keyboard type-ahead. Any negative value turns type-ahead off.
     */
    private int selectColNum = -1;
    /**
     * Lowercased prefix typed so far, and the event time in milliseconds of the last key that was
     * accepted.
     */
    private String keySelectStr = null;
    private long lastKeyPress = 0;
    
    /**
     * Same as passing creation flags of 0: no column resizing, and the width sizes to fit.
     */
    public Table(int cols, int[] colWidths, String[] colHeaders,
                 int selectionPolicy) {
        createTable(cols, colWidths, colHeaders, selectionPolicy, 0);
    }
    
    public Table(int cols, int[] colWidths, String[] colHeaders,
                 int selectionPolicy, long creationFlags) {
        createTable(cols, colWidths, colHeaders, selectionPolicy,
                    creationFlags);
    }
    
    /**
     * Add new blank rows to the end of the table; you can
     * specify the number of rows to add.
     *
     * @param	rowCount The number of rows to add.
     */
    public void addRows(int rowCount) {
        // A beforeRow of -1 appends after the last row.
        addRows(-1, rowCount);
    }

    /**
     * Add new blank rows before the position <em>beforeRow</em>.  To
     * simply add at the end, use -1.
     *
     * @param	beforeRow The row to insert before.  (0 is the first
     * row.) To add rows at the end, use -1.
     * @param   rowCount The number of rows to add.
     */
    public void addRows(int beforeRow, int rowCount) {
        super.addRows(1, beforeRow, rowCount);
    }
    

    /**
     * Attaches a Java object to this table row.  The user can determine
     * what the object is.  This may be useful for associating
     * values with rows in the table.
     *
     * @param row the row to attach the object to
     * @param obj the user-defined object
     */
    public void attachObject(int row, Object obj) {
        // Row and object go in one resource set, so the object is attached to that row only.
        res.clear();
        res.add("row", row);
        res.add("rowUserObject", obj);
        super.setValues(res);
    }
    
    /**
     * Returns the number of rows that are currently in this table.
     * @return number of rows in this table.
     */
    public int countRows() {
        return ((Integer)super.getValue("rows")).intValue();
    }

    /**
     * Returns the number of columns that are currently in this table.
     * @return number of columns in this table.
     */
    public int countcolumns() {
        return numColumns;
    }
    
    //
    // Constructs a new Table.
    //
    private void createTable(int cols, int[] colWidths, String[] colHeaders,
                             int selectionPolicy, long creationFlags) {
        // Stored before the flag tests below, which read the field rather than the parameter.
        userFlags = creationFlags;

        res.clear();
        // Set directly rather than through res. The grid stops laying out while columns, widths
        // and heading cells are applied one call at a time, and it is unfrozen only at the end of
        // the successful path.
        super.setValue("layoutFrozen", true);
        
        // Each policy constant is passed on with the same number. An unknown policy is only
        // logged; no selectionPolicy resource is added and construction carries on.
        switch (selectionPolicy) {
        case SELECT_ZERO:
            res.add("selectionPolicy", 0); break;
        case SELECT_ZERO_OR_ONE:
            res.add("selectionPolicy", 1); break;
        case SELECT_ONE_ALWAYS:
            res.add("selectionPolicy", 2); break;
        case SELECT_ANY_NUMBER:
            res.add("selectionPolicy", 3); break;
        default:
            Debug.report("FLOW", 0,
                         "Table: Illegal selection policy specified: " +
                         selectionPolicy + ".");
        }
        
        // Create the table
        if ((userFlags & FLAG_COLUMN_RESIZE) != 0)
            res.add("allowColumnResize", true);
        if ((userFlags & FLAG_SIZE_FIXED) == 0)
            res.add("horizontalSizePolicy", "SIZE_TO_FIT");
        else
            res.add("horizontalSizePolicy", "SIZE_FIXED");
        
        numColumns = cols;
        // how many rows will the heading have.
        int headingRows = 0;
        // The heading row count is the largest number of lines in any header. Both '\r' and '\n'
        // separate lines and empty tokens are skipped, so "Disk\r\nSize" counts as 2. With headers
        // {"Name", "Disk\nSize"} the heading gets 2 rows.
        if (colHeaders != null) {
            // we have headings.	Find the max number of tokens seperated
            // by \r\n; since those are the rows
            for (int i = 0; i < numColumns; i++) {
                StringTokenizer st = new StringTokenizer(colHeaders[i], "\r\n");
                if (st.countTokens() > headingRows)
                    headingRows = st.countTokens();
            }
            // we know how many heading rows there will be.
            res.add("headingRows", headingRows);
        }
        if (cols > 0) {
            // ok.  Set it.
            res.add("columns", cols);
            // Both array checks run before the first setValues, so a bad array leaves the grid
            // with no column count, policy or sizing applied.
            if (colWidths == null ||
                colWidths.length != numColumns) {
                Debug.report("FLOW", 0, 
                             "Table: Bad column width array.");
                return;
            }
            if (colHeaders != null && colHeaders.length != numColumns) 
                {
                    Debug.report("FLOW", 0, 
                                 "Table: Bad column headers array.");
                    return;
                }
            // Applies the policy, sizing, heading rows and column count in one call. The width and
            // heading calls below address columns that this call creates.
            super.setValues(res);
            for (int i = 0; i < numColumns; i++) {
                res.clear();
                res.add("column", i);
                res.add("columnWidth", colWidths[i]);
                super.setValues(res);
            }
            if (colHeaders != null) {
                // deal with headers.
                for (int i = 0; i < numColumns; i++) {
                    StringTokenizer st = new StringTokenizer(colHeaders[i], 
                                                             "\r\n");
                    // Headers with fewer lines are bottom-aligned. With 3 heading rows, a one-line
                    // header starts at row 2 and a two-line header at row 1.
                    int j = headingRows - st.countTokens();
                    while (st.hasMoreTokens()) {
                        String headCel = st.nextToken();
                        // A trailing '|' sets a column span on this heading cell. Each trailing
                        // '|' is removed before the string is written.
                        if (headCel.endsWith("|")) {
                            // then it'll go across a bunch of columns
                            int n_head_span = 0;
                            while (headCel.endsWith("|")) {
                                headCel = headCel.substring(0, headCel.length() - 1);
                                n_head_span++;
                            }
                            // The span goes in its own call. j is not advanced here, so the string
                            // below lands in the same heading cell.
                            res.clear();
                            res.add("column", i);
                            res.add("rowType", 0);            // heading *
                            res.add("row", j);                // row **
                            res.add("cellColumnSpan", n_head_span);
                            super.setValues(res);
                        }
                        res.clear();
                        res.add("column", i);
                        res.add("rowType", 0);            // heading *
                        res.add("row", j++);              // row **
                        res.add("cellString", headCel);   // string
                        super.setValues(res);
                    }
                }
                // Clears the borders between stacked heading rows so a multi-line header reads as
                // one block. Row 0 loses its bottom border, the last row loses its top border, and
                // each middle row loses both. With 3 heading rows, row 1 is the only middle row;
                // with 2 rows the loop does not run.
                if (headingRows > 1) {
                    res.clear(); 
                    res.add("rowType", 0);
                    res.add("row", 0);
                    res.add("cellBottomBorderType", 0); 
                    res.add("cellBottomMargin", -2);
                    super.setValues(res);
                    res.clear(); 
                    res.add("rowType", 0);
                    res.add("row", headingRows-1);
                    res.add("cellTopBorderType", 0);
                    res.add("cellTopMargin", -2);
                    super.setValues(res);
                    int j = headingRows-1;
                    for ( --j; j >= 1; j--) {
                        res.clear();
                        res.add("rowType", 0);
                        res.add("row", j);
                        res.add("cellBottomBorderType", 0);
                        res.add("cellBottomMargin", -2);
                        res.add("cellTopBorderType", 0);
                        res.add("cellTopMargin", -2);
                        super.setValues(res);
                    }
                }
            }
            // Mouse and key events are enabled only here, so type-ahead and mouse reposting work
            // only when construction succeeded.
            super.setValue("layoutFrozen", false);
            enableEvents(AWTEvent.MOUSE_EVENT_MASK |
                         AWTEvent.KEY_EVENT_MASK);
        } else {
            Debug.report("FLOW", 0, 
                         "Table: Incorrect column count: "
                         + cols);
        }
    }

    /**
     * Delete all of the rows of the table.
     */
    public void deleteAllRows() {
        super.deleteAllRows(1);
    }

    /**
     * Delete one or more rows from the table.
     * @param	row The starting point of a contiguous group of rows.
     * @param	rowCount The number of rows to be deleted.
     */
    public void deleteRows(int row, int rowCount) {
        super.deleteRows(1, row, rowCount);
    }

    /**
     * Deselects all of the currently selected rows of the table.
     * @param	sendEvent A boolean.  If true, the controlling Java
     * applet receives event notifications for this action.
     */
    public void deselectAllRows(boolean sendEvent) {
        super.deselectAllRows(sendEvent);
    }

    /**
     * Deselects a row in the table.
     * @param	row The row to deselect.
     * @param	sendEvent A boolean.  If true, the controlling Java
     * applet receives event notifications for this action.
     */
    public void deselectRow(int row, boolean sendEvent) {
        super.deselectRow(row, sendEvent);
    }
    

    /**
     * Returns a Java object that has been attached to the table row.
     * The user can determine what the object is.
     * This may be useful for associating values with rows in
     * the	table.
     *
     * @param row the row to attach the object to
     * @return the user-defined object for this row.
     */
    public Object getAttachedObject(int row) {
        return super.getRowValue(row, "rowUserObject");
    }

    /**
     * Get the string in an item of the table.
     * @param	row The row that contains the item.
     * @param	column The column that contains the item.
     * @return	The string stored in the item.
     */
    public String getCellString(int row, int column) {
        return ((String)super.getCellValue(row, column, "cellString"));
    }

    
    /**
     * Returns the minimum size of this component.
     */ 
    public java.awt.Dimension getMinimumSize() {
        // Minimum equals preferred, so layout managers cannot shrink the table below its preferred
        // size.
        return getPreferredSize();
    }
    
    /**
     * Get the row that an event occurred on in the table.
     * @param 	evt The event that occurred.
     * @return The row the event occurred on, or -1 if the event is
     * not a MlGridEvent.
     */
    public int getRowFromEvent (java.awt.Event evt) {
        // Only grid events carry a row; any other event gives -1.
        if (evt instanceof MlGridEvent) {
            MlGridEvent mgevt = (MlGridEvent)evt;
            return mgevt.row;
        }
        return -1;
    }

    /**
     * Returns the row number of the selected row
     */
    public int getSelectedRow() {
        return super.getSelectedRow();
    }

    /**
     * Return the selected rows
     */
    public int[] getSelectedRows() {
        return super.getSelectedRows();
    }

    
    /**
     * Inserts a row in the table at the appropriate sorted
     * position
     * <p>
     * 
     * @param colnum the column to sort on
     * @param value The value that should be placed in the cell.
     * @param addIfEqual if the value already appears in the table,
     * should it be added again?
     * @param caseSensitive whether the sort should be performed case
     * sensitively.
     */
    public int insertRowSorted(int colnum, String value,
                               boolean addIfEqual, boolean caseSensitive) {
        // Assumes the column is already sorted ascending by String.compareTo, lowercased when
        // caseSensitive is false, and that every cell in it holds a string. Returns the new row's
        // index. If an equal value exists and addIfEqual is false, it returns -1 and adds nothing.
        // A null value throws.
        String newval;
        if (!caseSensitive) 
            newval = value.toLowerCase();
        else
            newval = value;
        
        for (int i = 0; i < countRows(); i++) {
            String str = getCellString(i, colnum);
            int cmp;
            if (!caseSensitive)
                str = str.toLowerCase();
            cmp = str.compareTo(newval);
            // Inserts before the first greater cell, or before the first equal cell when
            // addIfEqual is set. Example: with the column {"apple", "cherry"}, the value "banana"
            // goes to row 1.
            if ((cmp == 0 && addIfEqual) || (cmp > 0)) {
                // This three-argument form calls the grid directly; it is the same call that
                // addRows(i, 1) makes.
                addRows(1, i, 1);
                setCellString(i, colnum, value);
                return i;
            } else if (cmp == 0) {
                return -1;
            }
        }
        // It goes on the end.
        int i = countRows();
        // Reached when every cell sorts before the value, or when the table is empty. The row is
        // appended, and its index was taken before the add.
        addRows(1, -1, 1);
        setCellString(i, colnum, value);
        return i;
    }

    
    /**
     * Specifies whether this table can receive focus.  Always true
     * for a Table.
     */
    public boolean isFocusTraversable() {
        // Lets the table take focus and so receive the key events that type-ahead uses.
        return true;
    }
    
    /**
     * Deprecated.  Be sure to call getMinimumSize instead.
     */
    public java.awt.Dimension minimumSize() {
        return preferredSize();
    }

    /**
     * Process key events
     */
    protected void processKeyEvent(final KeyEvent evt) {
        Debug.report("Table.processKeyEvent: "+evt);
        
        // Only KEY_TYPED letters, digits and spaces feed type-ahead, and only once a key-select
        // column is set.
        if (selectColNum >= 0 && 
            evt.getID() == KeyEvent.KEY_TYPED) {
            char ch = evt.getKeyChar();
            
            // ok
            if (Character.isJavaLetterOrDigit(ch) ||
                Character.isSpaceChar(ch)) {
                // append or restart the string;
                
                if (evt.getWhen() > lastKeyPress + MAX_TIME_BW_KEYS)
                    keySelectStr = new String(String.valueOf(ch));
                else
                    keySelectStr = keySelectStr + ch;
                
                // A key more than 800 ms after the last accepted one starts a new prefix;
                // otherwise it is appended. The whole prefix is lowercased, and each cell is
                // lowercased before comparing.
                keySelectStr = keySelectStr.toLowerCase();

                // record all the values
                int lastRow = countRows()-1;

                // Updated only for accepted keys, so other keys do not extend the time window.
                lastKeyPress = evt.getWhen();
                
                // Selects the first row whose cell sorts at or after the prefix, so the column is
                // expected to be sorted. The last row is left to the fallback below. Example: with
                // rows "alpha", "beta", "gamma", typing "b" selects "beta" and typing "z" selects
                // "gamma".
                for (int i = 0; i < lastRow; i++) {
                    String str = getCellString(i, selectColNum);
                    if (str.toLowerCase().compareTo(keySelectStr) >= 0) {
                        deselectAllRows(true);
                        selectRow(i, true);
                        scrollToRow(i);
                        // On a match the method returns here, so the grid never sees this
                        // keystroke. In every other case the key reaches super.processKeyEvent.
                        return;
                    }
                }
                // No suitable match was found.
                deselectAllRows(true);
                selectRow(lastRow, true);
                scrollToRow(lastRow);
            }
        }
        super.processKeyEvent(evt);
    }

    /**
     * Process mouse events
     */
    protected void processMouseEvent(final MouseEvent evt) {
        /* Convert to a java.awt.Event -- this may cause user
         * extraction bugs because isShiftDown won't work.  */
        java.awt.Event newEvent =
            new java.awt.Event(evt.getSource(),
                               evt.getWhen(),
                               evt.getID(),
                               evt.getX(), evt.getY(),
                               0,
                               evt.getModifiers());
        ((java.awt.Component)(evt.getSource())).postEvent(newEvent);
        // The event was first reposted to its source as a 1.0-style java.awt.Event with key 0, so
        // handleEvent code sees it. The grid then handles the original.
        super.processMouseEvent(evt);
    }
    
    
    /**
     * Scroll the table so the specified row is at the top.
     * @param	row The row to scroll to the top.
     */
    public void scrollToRow(int row) {
        // Puts the row at the top of the view.
        super.setValue("scrollRow", row);
    }

    /**
     * Selects a row in the table.
     * @param	row The row to select.
     * @param	sendEvent A boolean.  If true, the controlling Java
     * applet receives event notifications for this action.
     */
    public void selectRow(int row, boolean sendEvent) {
        super.selectRow(row, sendEvent);
    }

    /**
     * Set the alignment for a cell.
     * <p>
     * @param    row The row that contains the item.
     * @param    column The column that contains the item.
     * @param    newalign The new alignment for the cell.
     */
    public void setCellAlignment(int row, int column, int newalign) {
        res.clear();
        res.add("row", row);
        res.add("column", column);
        res.add("cellAlignment", newalign);
        super.setValues(res);
    }
    
    /**
     * Set a string for an item
     * @param	row The row that contains the item.
     * @param	column The column that contains the item.
     * @param	value The string that should be placed in the item.
     */
    public void setCellString(int row, int column, String value) {
        super.setStrings(1, row, 1, column, value);
    }

    /**
     * Set the font for cells that contain content.  Does
     * not affect the font of cells in the heading(s).
     * @param	font The font for cells that contain content.
     */
    public void setContentCellFont(java.awt.Font font) {
        // Row and column -1 with rowType 1 address every content cell. setHeaderRowBackground uses
        // rowType 0 for the heading cells.
        res.clear();
        res.add("row", -1);
        res.add("column", -1);
        res.add("rowType", 1);
        res.add("cellFont", font);
        super.setValues(res);
    }
    
    /**
     * Set the background color of the heading row.
     * @param	c The background color of the heading row.
     */
    public void setHeaderRowBackground(java.awt.Color c) {
        res.clear();
        res.add("row", -1);
        res.add("column", -1);
        res.add("rowType", 0);
        res.add("cellBackground", c);
        super.setValues(res);
    }

    /**
     * Setting the column for keyboard select will allow
     * users to type names that will go to a particular row in
     * the column.
     *
     * @param colnum the column to allow selection on.
     */
    public void setKeySelectColumn(int colnum) {
        // Only the upper bound is checked. A negative column is accepted and turns type-ahead off.
        if (colnum >= numColumns) {
            Debug.report("Illegal column number set for key select.");
            return;
        }
        selectColNum = colnum;
    }
    
    /**
     * Set the background color of a row.
     * @param	row The row whose background color will be set.
     * @param	color The background color of the row.
     */
    public void setRowBackground(int row, java.awt.Color color) {
        res.clear();
        res.add("row", row);
        res.add("cellBackground", color);
        super.setValues(res);
    }
    
    /**
     * Sets the strings of a row in the table.
     * @param	values An array of strings.  Each item
     * in the array will be placed in the corresponding item of the row.
     */
    public void setRowStrings(int row, String[] values) {
        // Takes 1 to numColumns values and ignores anything else without a report. The values are
        // joined with '|', so {"a", "b"} is sent as "a|b".
        if (values == null ||	values.length > numColumns ||
            values.length < 1)
            return;
        String str = values[0];
        for (int i = 1; i < values.length; i++) 
            str += "|" + values[i];
        super.setStrings(row, str);
    }

    /**
     * Set the number of visible rows to display at a time.
     */
    public void setVisibleRowCount(int visRows) {
        res.clear();
        res.add("visibleRows",visRows);
        super.setValues(res);
    }

}
