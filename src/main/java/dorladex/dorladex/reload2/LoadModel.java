package dorladex.dorladex.reload2;

import java.awt.EventQueue;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model whose rows are Vectors of cell values. The column count comes from the header array,
 * so each row should hold that many cells.
 */
class LoadModel extends AbstractTableModel {
    String headers[] = null;
    Vector data = null;
    public LoadModel(String titles[])
    {
        super();
        headers = titles;
        data = new Vector();
    }
    public void addRow()
    {
        addRow(null);
    }
    /* Adds the given row to the model, or an empty row if none is given */
    public void addRow(Vector addme)
    {
        Vector dd;
        if (addme == null) {
            dd = new Vector();
            for (int x = 0; x < getColumnCount(); x++)
                dd.addElement("");
        } else {
            dd = addme;
        }
        data.addElement(dd);
        // Rows are always appended, so the insert event names only the last index.
        fireTableRowsInserted(data.size() - 1, data.size() - 1);
    }
    public int getColumnCount()
    {
        return headers.length;
    }
    public String getColumnName(int x)
    {
        return headers[x];
    }
    /**
     * Compares column 0 exactly and returns the first matching row. Returns -1 when nothing
     * matches or the model is empty.
     */
    public int getRowByIP(String ip)
    {
        for (int i = 0; i < data.size(); i++) {
            String s = (String) getValueAt(i, 0);
            if ((s != null) && s.equals(ip))
                return i;
        }
        return -1;
    }
    public int getRowCount()
    {
        return data.size();
    }
    public Object getValueAt(int row, int col)
    {
        // A row past the end reads as null instead of throwing. A bad column in an existing row
        // still throws from elementAt.
        if (row < data.size()) {
            Vector v = (Vector) data.elementAt(row);
            return v.elementAt(col);
        }
        return null;
    }
    public void setStatus(final int row, final Object value)
    {
        // The status is always column 1. The load thread reports it, so the table shown is changed
        // on the event thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                setValueAt(value, row, 1);
            }
        });
    }
    /* set the cell and notify the table listeners */
    public void setValueAt(Object value,int row, int col)
    {
        if (row <  data.size()) {
            Vector v = (Vector) data.elementAt(row);
            v.setElementAt(value, col);
        }
        fireTableCellUpdated (row,col);
    }
}
