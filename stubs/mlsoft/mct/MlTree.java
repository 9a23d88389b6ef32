// Stands in for the unavailable third-party toolkit class mlsoft.mct.MlTree: a one-column grid
// whose rows have a level and expand or collapse. Row indices are absolute: rows under a
// collapsed row are hidden but keep their index. Besides the grid events it reports a single
// click on a row (5001) and EXPAND_ROW/COLLAPSE_ROW; it does not toggle rows by itself.
package mlsoft.mct;

import java.awt.Image;
import java.util.Vector;

public class MlTree extends MlGrid {
    private Vector treeListeners = new Vector();

    public MlTree() {
        addColumns(1);
    }

    public void addMlTreeListener(MlTreeListener l) {
        treeListeners.addElement(l);
    }

    public void addRow(int level, boolean expands, boolean isExpanded, int pos, Image img, String text) {
        Row r = new Row();
        r.level = level;
        r.expands = expands;
        r.expanded = isExpanded;
        r.image = img;
        r.cells = new String[] {text};
        insert(r, pos);
    }

    public void expandRow(int row, boolean notify) {
        setExpanded(row, true, notify);
    }

    public void collapseRow(int row, boolean notify) {
        setExpanded(row, false, notify);
    }

    private void setExpanded(int row, boolean on, boolean notify) {
        Row r = row(row);
        if (!r.expands)
            return;
        r.expanded = on;
        changed();
        if (notify)
            fire(on ? MlTreeEvent.EXPAND_ROW : MlTreeEvent.COLLAPSE_ROW, row);
    }

    void clicked(int row, int count) {
        super.clicked(row, count);
        if (count == 1)
            fire(5001, row);
    }

    MlGridEvent newEvent(int id, int row) {
        return new MlTreeEvent(this, id, row);
    }

    void tell(MlGridEvent e) {
        super.tell(e);
        for (int i = 0; i < treeListeners.size(); i++)
            ((MlTreeListener)treeListeners.elementAt(i)).onTreeEvent((MlTreeEvent)e);
    }
}
