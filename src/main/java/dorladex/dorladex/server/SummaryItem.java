/*
 * Describes one row of a summary table and the widget states that row can replay. Subclasses place
 * themselves in an MlGrid, load from tokens and save to a stream. levelName indents the label by
 * nesting level, and setRes applies a fixed left-aligned, bordered cell style. performActions runs
 * the stored SummaryAction list in order, either moving focus to a widget or restoring a saved
 * value whose form depends on the widget type.
 */
package dorladex.dorladex.server;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.List;
import java.awt.TextField;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.FormattedEntryField;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlResources;

abstract class SummaryItem {
    /**
     * Indent width per level, so level 2 gives 18 spaces before the label.
     */
    protected final int SPACES_PER_LEVEL = 9;
    
    /**
     * SummaryAction entries, replayed in order by performActions, so a later entry for the same
     * widget wins.
     */
    public Vector actions = new Vector(1); // allocated by default
    public int level;
    public String label;
    public String pageName;
    
    public SummaryItem() {
    }
    
    public SummaryItem(int lvl, String lbl, String nme) {
	this.level = lvl;
	this.label = lbl;
	this.pageName = nme;
    }
	
    abstract int addToSummaryTable(MlGrid table, int curRow);
    
    String levelName() {
	int spaces = level*SPACES_PER_LEVEL;
	StringBuffer buf = new StringBuffer();
	for (int i = 0; i < spaces; i++) {
	    buf.append(' ');
	}
	return(buf.toString() + label);
    }

    abstract void load(StringTokenizer tokens, OrderList order, int version);

    void performActions() {
	Enumeration actionEnum = actions.elements();
	while (actionEnum.hasMoreElements()) {
	    SummaryAction theAction = (SummaryAction)actionEnum.nextElement();
	    // Action code 1 moves focus, code 2 restores a value from param1, and any other code is
	    // only logged.
	    if (theAction.action == 1) {
		theAction.target.requestFocus();
	    } else if (theAction.action == 2) {
		// Targets are tested in order, with FormattedEntryField before TextField, so a target
		// matching both is handled as a FormattedEntryField. A Choice accepts either an item label
		// or an index.
		if (theAction.target instanceof Choice) {
		    // Restore choice selections.
		    if (theAction.param1 instanceof String) {
			((Choice)theAction.target).select((String)theAction.param1);
		    } else if (theAction.param1 instanceof Integer) {
			((Choice)theAction.target).select(((Integer)theAction.param1).intValue());
		    } else {
			Debug.report("FLOW", 0, "Illegal parameter for Choice: " + theAction.param1);
		    }
		} else if (theAction.target instanceof List) {
		    // Restore list selections.
		    if (theAction.param1 instanceof Integer) {
			List list = (List)theAction.target;
			int val = ((Integer)theAction.param1).intValue();
			// Toggles the index rather than setting it, so replaying the same entry twice leaves
			// the list as it was.
			if (list.isIndexSelected(val)) {
			    list.deselect(val);
			} else {
			    list.select(val);
			}
		    } else {
			Debug.report("FLOW", 0, "Illegal parameter for List: " + theAction.param1);
		    }
		} else if (theAction.target instanceof Checkbox) {
		    // Restore checkbox values.
		    if (theAction.param1 instanceof Boolean) {
			boolean bool = ((Boolean)theAction.param1).booleanValue();
			((Checkbox)theAction.target).setState(bool);
		    } else {
			Debug.report("FLOW", 0, "Illegal parameter for Checkbox: " + theAction.param1);
		    }
		} else if (theAction.target instanceof FormattedEntryField) {
		    // Restore FormattedEntryField contents.
		    if (theAction.param1 instanceof String) {
			((FormattedEntryField)theAction.target).setText((String)theAction.param1);
		    } else if (theAction.param1 instanceof Number) {
			((FormattedEntryField)theAction.target).setText(((Number)theAction.param1).toString());
		    } else {
			Debug.report("FLOW", 0, "Illegal parameter for FormattedEntryField: " + theAction.param1);
		    }
		} else if (theAction.target instanceof TextField) {
		    // Restore TextField contents.
		    if (theAction.param1 instanceof String) {
			((TextField)theAction.target).setText((String)theAction.param1);
		    } else if (theAction.param1 instanceof Number) {
			((TextField)theAction.target).setText(((Number)theAction.param1).toString());
		    } else {
			Debug.report("FLOW", 0, "Illegal parameter for TextField: " + theAction.param1);
		    }
		} else if (theAction.target instanceof MlGrid) {
		    // For a grid, param1 is a row index; all rows are deselected first, so that row ends
		    // up as the only selection.
		    MlGrid table = (MlGrid)theAction.target;
		    if (theAction.param1 instanceof Integer) {
			// It's a grid.
			table.deselectAllRows(true);
			table.selectRow(((Integer)theAction.param1).intValue(), true);
		    } else {
			Debug.report("FLOW", 0, "Illegal parameter for Grid: " + theAction.param1);
		    }
		} else {
		    // Targets of any other type are logged and left untouched.
		    Debug.report("FLOW", 0, "Unknown action target: " + theAction.target);
		}
	    } else {
		Debug.report("FLOW", 0, "Unknown action: " + theAction.action);
	    }
	}
    }
    
    abstract void save(PrintStream out);
    
    void setRes(MlResources res, int row, int column, Object userObject, MlGrid table) {
	// Clearing first keeps settings from an earlier call on the shared resources object out of
	// this cell.
	res.clear();
	res.add("row", row);
	res.add("column", column);
	res.add("rowUserObject", userObject);
	res.add("cellAlignment", "ALIGNMENT_LEFT");
	res.add("cellBackground", Color.lightGray);
	res.add("cellLeftBorderType", "BORDER_LINE");
	res.add("cellRightBorderType", "BORDER_LINE");
	res.add("cellTopBorderType", "BORDER_LINE");
	res.add("cellBottomBorderType", "BORDER_LINE");
	// The top and left borders are gray and the right and bottom borders white.
	res.add("cellTopBorderColor", Color.gray);
	res.add("cellLeftBorderColor", Color.gray);
	res.add("cellRightBorderColor", Color.white);
	res.add("cellBottomBorderColor", Color.white);
	table.setValues(res);
    }
}
