package dorladex.dorladex.server;

import java.util.StringTokenizer;

/**
 * A summary row with a label and the value chosen for it (Server.addSummaryValue). Saved like a
 * header with the value as a last field.
 */
class SummaryValue extends SummaryHeader {
    public String value;

    public SummaryValue() {
    }

    public SummaryValue(int level, String label, String value, String pageName) {
	super(level, label, pageName);
	this.value = value;
    }

    String valueText() {
	return (value == null) ? "" : value;
    }

    String fields() {
	return super.fields() + Server.FIELD_DELIM + toField(value);
    }

    void load(StringTokenizer st, OrderList order, int version) {
	super.load(st, order, version);
	value = fromField(st.nextToken());
    }
}
