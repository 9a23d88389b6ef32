package dorladex.tablet;

import java.awt.Component;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a cell of the icon view: the cell value is the server's JLabel (icon and name), shown
 * with the table's selection colours when selected; an empty cell (null) is a blank label.
 */
class IconViewCellRenderer implements TableCellRenderer {
    private JLabel empty = new JLabel();

    public Component getTableCellRendererComponent(JTable table, Object value,
	    boolean isSelected, boolean hasFocus, int row, int column) {
	if (!(value instanceof JLabel)) {
	    empty.setOpaque(true);
	    empty.setBackground(table.getBackground());
	    return empty;
	}
	JLabel label = (JLabel)value;
	label.setOpaque(true);
	if (isSelected) {
	    label.setBackground(table.getSelectionBackground());
	    label.setForeground(table.getSelectionForeground());
	} else {
	    label.setBackground(table.getBackground());
	    label.setForeground(table.getForeground());
	}
	return label;
    }
}
