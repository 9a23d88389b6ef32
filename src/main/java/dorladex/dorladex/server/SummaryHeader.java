package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.StringTokenizer;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlResources;

/**
 * A summary row holding only an indented label (Server.addSummaryHeader). Saved as
 * "class TAB level TAB label TAB pageName", with EMPTY_STRING for an empty or missing field
 * because the reader drops empty fields.
 */
class SummaryHeader extends SummaryItem {

    public SummaryHeader() {
    }

    public SummaryHeader(int level, String label, String pageName) {
	super(level, label, pageName);
    }

    int addToSummaryTable(MlGrid table, int row) {
	table.addRows(1);
	table.setStrings(1, row, 1, 0, levelName());
	if (valueText() != null) {
	    table.setStrings(1, row, 1, 1, valueText());
	}
	setRes(new MlResources(), row, -1, this, table);
	return row + 1;
    }

    /** Text of the value column; a header has none. */
    String valueText() {
	return null;
    }

    /** The saved fields after the class name. */
    String fields() {
	return level + Server.FIELD_DELIM + toField(label) + Server.FIELD_DELIM + toField(pageName);
    }

    void load(StringTokenizer st, OrderList order, int version) {
	level = Integer.parseInt(st.nextToken());
	label = fromField(st.nextToken());
	pageName = fromField(st.nextToken());
	if (label == null) {
	    label = "";
	}
    }

    void save(PrintStream out) {
	out.println(getClass().getName() + Server.FIELD_DELIM + fields());
    }

    static String toField(String s) {
	return (s == null || s.length() == 0) ? Server.EMPTY_STRING : s;
    }

    static String fromField(String s) {
	return s.equals(Server.EMPTY_STRING) ? null : s;
    }
}
