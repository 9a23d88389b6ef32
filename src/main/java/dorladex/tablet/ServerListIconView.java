/*
 * A ServerListView shown as a grid of icons: it has no header, selects single cells rather than
 * rows or columns, uses 96-pixel rows and draws every Object cell with IconViewCellRenderer. When
 * the view gets a new positive width, reshape has the model re-dimension itself to the new size
 * before the normal reshape runs.
 */
package dorladex.tablet;

import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

public class ServerListIconView extends ServerListView {
    private boolean DEBUG = false;
    private int oldwidth = 0;

    public ServerListIconView(ServerListModel slm, JPopupMenu p) {
	super(slm, p);

	setColumnSelectionAllowed(false);
	setRowSelectionAllowed(false);
	setCellSelectionEnabled(true);

	setRowHeight(96);
	setAutoCreateColumnsFromModel(true);
	// The Object class is looked up once and cached in the static objectClass field.
	setDefaultRenderer(objectClass != null ? objectClass :
	    (objectClass = classForName("java.lang.Object")), new IconViewCellRenderer());
	setTableHeader(null);
	setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }

    static Class objectClass;

    static Class classForName(String className) {
        try {
            return(Class.forName(className));
        }
        catch(ClassNotFoundException e) {
            // A missing class is rethrown as an error, keeping the checked exception out of
            // callers.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private void debug(String message) {
        if (DEBUG)
            System.out.println(message);
    }

    public void doLayout() {
	debug("ServerListIconView.doLayout()");
	super.doLayout();
    }

    public void reshape(int x, int y, int width, int height) {
	debug("ServerListIconView.reshape(): width = " + width + " oldwidth = "
	    + oldwidth);
	// setBounds calls reshape, so this runs on every move or resize; the model re-dimensions only
	// for a new positive width, not for moves, height-only changes or zero width.
	if (width != oldwidth && width > 0) {
	    oldwidth = width;
	    model.reDimension(width, height);
	}
	super.reshape(x, y, width, height);
    }
}
