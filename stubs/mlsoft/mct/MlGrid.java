// Stands in for the unavailable third-party toolkit class mlsoft.mct.MlGrid: a panel that draws
// heading and content rows in columns, scrolls them with a vertical scrollbar, selects rows on
// mouse clicks following the selection policy and reports select (5016), deselect (5005) and
// double-click (1001, Event.ACTION_EVENT) to its listeners and through postEvent.
// Purely visual resources (borders, margins, cell colours, fonts, alignment) are ignored.
package mlsoft.mct;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class MlGrid extends Panel implements AdjustmentListener {
    static final int SELECT = 5016;
    static final int DESELECT = 5005;
    private static final String[] POLICIES = {"SELECT_NONE", "SELECT_SINGLE_ROW",
                                              "SELECT_BROWSE_ROW", "SELECT_MULTIPLE_ROW"};

    /** A heading or content row; level, expands and expanded are used by MlTree. */
    static class Row {
        String[] cells = new String[0];
        Image image;
        Object user;
        int level;
        boolean expands, expanded, selected;
    }

    private Vector heads = new Vector();
    private Vector rows = new Vector();
    private int columns;
    private int[] widths = new int[0];      // in characters
    private int policy = 2;
    private int visibleRows = 10;
    private int top;                        // absolute index of the first row shown
    private Scrollbar bar = new Scrollbar(Scrollbar.VERTICAL);
    private Vector listeners = new Vector();

    public MlGrid() {
        setLayout(new BorderLayout());
        setBackground(Color.white);
        add("East", bar);
        bar.addAdjustmentListener(this);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void addMlGridListener(MlGridListener l) {
        listeners.addElement(l);
    }

    public void addColumns(int n) {
        setColumns(columns + n);
    }

    public void addRows(int n) {
        addRows(1, -1, n);
    }

    public void addRows(int rowType, int beforeRow, int n) {
        for (int i = 0; i < n; i++) {
            if (rowType == 0)
                heads.insertElementAt(new Row(), beforeRow < 0 ? heads.size() : beforeRow + i);
            else
                insert(new Row(), beforeRow < 0 ? -1 : beforeRow + i);
        }
        changed();
    }

    void insert(Row r, int pos) {
        if (pos < 0)
            rows.addElement(r);
        else
            rows.insertElementAt(r, pos);
        changed();
    }

    public void deleteAllRows(int rowType) {
        (rowType == 0 ? heads : rows).removeAllElements();
        top = 0;
        changed();
    }

    public void deleteRows(int rowType, int row, int n) {
        for (int i = 0; i < n; i++)
            (rowType == 0 ? heads : rows).removeElementAt(row);
        changed();
    }

    Row row(int row) {
        return (Row)rows.elementAt(row);
    }

    public void selectRow(int row, boolean notify) {
        row(row).selected = true;
        repaint();
        if (notify)
            fire(SELECT, row);
    }

    public void deselectRow(int row, boolean notify) {
        if (!row(row).selected)
            return;
        row(row).selected = false;
        repaint();
        if (notify)
            fire(DESELECT, row);
    }

    public void deselectAllRows(boolean notify) {
        for (int i = 0; i < rows.size(); i++)
            deselectRow(i, notify);
    }

    public int getSelectedRow() {
        int[] sel = getSelectedRows();
        return sel.length == 0 ? -1 : sel[0];
    }

    public int[] getSelectedRows() {
        Vector v = new Vector();
        for (int i = 0; i < rows.size(); i++)
            if (row(i).selected)
                v.addElement(new Integer(i));
        int[] sel = new int[v.size()];
        for (int i = 0; i < sel.length; i++)
            sel[i] = ((Integer)v.elementAt(i)).intValue();
        return sel;
    }

    public Object getRowValue(int row, String name) {
        return getRowValue(1, row, name);
    }

    public Object getRowValue(int rowType, int row, String name) {
        Row r = (Row)(rowType == 0 ? heads : rows).elementAt(row);
        if (name.equals("rowUserObject"))
            return r.user;
        if (name.equals("rowLevel"))
            return new Integer(r.level);
        if (name.equals("rowExpands"))
            return new Boolean(r.expands);
        if (name.equals("rowIsExpanded"))
            return new Boolean(r.expanded);
        return null;
    }

    public Object getCellValue(int row, int col, String name) {
        String[] cells = row(row).cells;
        return name.equals("cellString") && col < cells.length ? cells[col] : null;
    }

    public Object getValue(String name) {
        if (name.equals("rows"))
            return new Integer(rows.size());
        if (name.equals("scrollRow"))
            return new Integer(top);
        if (name.equals("scrollColumn"))
            return new Integer(0);
        return null;
    }

    /** '|' separates the strings of consecutive cells, starting at column 0. */
    public void setStrings(int row, String s) {
        setStrings(1, row, 1, 0, s);
    }

    /** '|' separates the strings of consecutive cells, starting at column col. */
    public void setStrings(int rowType, int row, int colType, int col, String s) {
        int from = 0;
        while (true) {
            int end = s.indexOf('|', from);
            put(rowType, row, col++, end < 0 ? s.substring(from) : s.substring(from, end));
            if (end < 0)
                break;
            from = end + 1;
        }
        repaint();
    }

    private void put(int rowType, int row, int col, String s) {
        Row r = (Row)(rowType == 0 ? heads : rows).elementAt(row);
        if (col >= r.cells.length) {
            String[] cells = new String[Math.max(col + 1, columns)];
            System.arraycopy(r.cells, 0, cells, 0, r.cells.length);
            r.cells = cells;
        }
        r.cells[col] = s;
    }

    private void setColumns(int n) {
        int[] w = new int[n];
        for (int i = 0; i < n; i++)
            w[i] = i < widths.length ? widths[i] : 20;
        widths = w;
        columns = n;
    }

    private static int intOf(Object v) {
        return ((Number)v).intValue();
    }

    public void setValue(String name, int value) {
        setValue(name, new Integer(value));
    }

    public void setValue(String name, boolean value) {
        setValue(name, new Boolean(value));
    }

    /** Grid-wide resources; the others are purely visual and ignored. */
    private void setValue(String name, Object v) {
        if (name.equals("selectionPolicy")) {
            for (int i = 0; i < POLICIES.length; i++)
                if (POLICIES[i].equals(v))
                    v = new Integer(i);
            policy = intOf(v);
        } else if (name.equals("columns")) {
            setColumns(intOf(v));
        } else if (name.equals("headingRows")) {
            while (heads.size() < intOf(v))
                heads.addElement(new Row());
            heads.setSize(intOf(v));
        } else if (name.equals("simpleHeadings")) {
            if (heads.size() == 0)
                heads.addElement(new Row());
            setStrings(0, 0, 1, 0, (String)v);
        } else if (name.equals("simpleWidths")) {
            StringTokenizer st = new StringTokenizer((String)v);
            for (int i = 0; st.hasMoreTokens(); i++) {
                String w = st.nextToken();
                if (i >= columns)
                    setColumns(i + 1);
                widths[i] = Integer.parseInt(w.substring(0, w.length() - 1));
            }
        } else if (name.equals("visibleRows")) {
            visibleRows = intOf(v);
            invalidate();
        } else if (name.equals("scrollRow")) {
            top = intOf(v);
        } else if (name.equals("background")) {
            setBackground((Color)v);
        }
        changed();
    }

    /**
     * The addressing keys (row, column, rowType, cellDefaults) apply to the whole list, wherever
     * they stand in it; row and column -1 (the default) address all rows or columns.
     */
    public void setValues(MlResources res) {
        int rowType = 1, row = -1, col = -1;
        boolean defaults = false;
        for (int i = 0; i < res.names.size(); i++) {
            String n = (String)res.names.elementAt(i);
            Object v = res.values.elementAt(i);
            if (n.equals("row"))
                row = intOf(v);
            else if (n.equals("column"))
                col = intOf(v);
            else if (n.equals("rowType"))
                rowType = v instanceof Number ? intOf(v) : ("HEADING".equals(v) ? 0 : 1);
            else if (n.equals("cellDefaults"))
                defaults = ((Boolean)v).booleanValue();
        }
        for (int i = 0; i < res.names.size(); i++) {
            String n = (String)res.names.elementAt(i);
            Object v = res.values.elementAt(i);
            if (n.equals("row") || n.equals("column") || n.equals("rowType") || n.equals("cellDefaults"))
                continue;
            if (n.equals("columnWidth")) {
                if (col >= columns)
                    setColumns(col + 1);
                widths[col] = intOf(v);
            } else if (n.startsWith("cell") || n.startsWith("row")) {
                if (!defaults)
                    setCells(n, v, rowType, row, col);
            } else {
                setValue(n, v);
            }
        }
        invalidate();
        changed();
    }

    private void setCells(String n, Object v, int rowType, int row, int col) {
        Vector list = rowType == 0 ? heads : rows;
        int last = row < 0 ? list.size() - 1 : row;
        for (int r = row < 0 ? 0 : row; r <= last; r++) {
            Row rw = (Row)list.elementAt(r);
            if (n.equals("cellString")) {
                for (int c = col < 0 ? 0 : col; c <= (col < 0 ? columns - 1 : col); c++)
                    put(rowType, r, c, (String)v);
            } else if (n.equals("cellImage")) {
                rw.image = (Image)v;
            } else if (n.equals("rowUserObject")) {
                rw.user = v;
            }
        }
    }

    /** The indices of the content rows not hidden under a collapsed row, in order. */
    int[] shown() {
        int[] idx = new int[rows.size()];
        int n = 0;
        int hideBelow = Integer.MAX_VALUE;
        for (int i = 0; i < rows.size(); i++) {
            Row r = row(i);
            if (r.level > hideBelow)
                continue;
            hideBelow = r.expands && !r.expanded ? r.level : Integer.MAX_VALUE;
            idx[n++] = i;
        }
        int[] res = new int[n];
        System.arraycopy(idx, 0, res, 0, n);
        return res;
    }

    private int topPos(int[] idx) {
        for (int p = 0; p < idx.length; p++)
            if (idx[p] >= top)
                return p;
        return Math.max(idx.length - 1, 0);
    }

    private FontMetrics metrics() {
        Font f = getFont();
        return getFontMetrics(f != null ? f : new Font("Dialog", Font.PLAIN, 12));
    }

    private int rowHeight() {
        return Math.max(metrics().getHeight() + 4, 20);
    }

    void changed() {
        int h = rowHeight();
        int[] idx = shown();
        int fit = Math.max(1, getSize().height / h - heads.size());
        bar.setValues(topPos(idx), fit, 0, Math.max(idx.length, fit));
        repaint();
    }

    public void doLayout() {
        super.doLayout();
        changed();
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        int[] idx = shown();
        if (e.getValue() < idx.length)
            top = idx[e.getValue()];
        repaint();
    }

    public Dimension preferredSize() {
        int w = 0;
        for (int i = 0; i < columns; i++)
            w += widths[i];
        return new Dimension(Math.max(w, 10) * metrics().charWidth('0') + bar.getPreferredSize().width + 4,
                             (heads.size() + visibleRows) * rowHeight() + 4);
    }

    public void paint(Graphics g) {
        g.setFont(metrics().getFont());
        int h = rowHeight();
        int y = 0;
        for (int i = 0; i < heads.size(); i++, y += h)
            paintRow(g, (Row)heads.elementAt(i), y, h, Color.lightGray);
        int[] idx = shown();
        for (int p = topPos(idx); p < idx.length && y < getSize().height; p++, y += h) {
            Row r = row(idx[p]);
            paintRow(g, r, y, h, r.selected ? Color.blue : null);
        }
    }

    private void paintRow(Graphics g, Row r, int y, int h, Color bg) {
        int w = getSize().width - bar.getSize().width;
        int cw = metrics().charWidth('0');
        if (bg != null) {
            g.setColor(bg);
            g.fillRect(0, y, w, h);
        }
        g.setColor(Color.lightGray);
        g.drawLine(0, y + h - 1, w, y + h - 1);
        int x = 2 + Math.max(r.level - 1, 0) * 16;
        if (r.image != null) {
            g.drawImage(r.image, x, y + (h - 16) / 2, 16, 16, this);
            x += 18;
        }
        int left = 0;
        for (int c = 0; c < r.cells.length && left < w; c++) {
            int right = c + 1 < columns ? left + widths[c] * cw : w;
            if (r.cells[c] != null) {
                Graphics cg = g.create(left, y, right - left, h);
                cg.setColor(r.selected ? Color.white : Color.black);
                cg.drawString(r.cells[c], c == 0 ? x : 3, (h + metrics().getAscent()) / 2 - 1);
                cg.dispose();
            }
            left = right;
        }
    }

    /** The content row at y, or -1 (heading or blank area). */
    private int rowAt(int y) {
        int[] idx = shown();
        y -= heads.size() * rowHeight();
        int p = topPos(idx) + y / rowHeight();
        return y < 0 || p >= idx.length ? -1 : idx[p];
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            int row = rowAt(e.getY());
            if (row >= 0)
                clicked(row, e.getClickCount());
        }
        super.processMouseEvent(e);
    }

    /**
     * A double-click reports the row. A single click applies the policy: none selects nothing,
     * zero-or-one toggles the row alone, browse always leaves the row selected alone, and
     * multiple toggles the row without touching the others.
     */
    void clicked(int row, int count) {
        if (count > 1) {
            fire(Event.ACTION_EVENT, row);
            return;
        }
        if (policy == 0)
            return;
        if (row(row).selected) {
            if (policy != 2)
                deselectRow(row, true);
        } else {
            if (policy != 3)
                deselectAllRows(true);
            selectRow(row, true);
        }
    }

    /** Delivers an event to the listeners, then posts it so it bubbles to the ancestors. */
    void fire(int id, int row) {
        MlGridEvent e = newEvent(id, row);
        tell(e);
        postEvent(e);
    }

    MlGridEvent newEvent(int id, int row) {
        return new MlGridEvent(this, id, row);
    }

    void tell(MlGridEvent e) {
        for (int i = 0; i < listeners.size(); i++)
            ((MlGridListener)listeners.elementAt(i)).onGridEvent(e);
    }
}
