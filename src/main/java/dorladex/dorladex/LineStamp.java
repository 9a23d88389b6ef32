/*
 * Splits a stamp string at its first hyphen into a date part and a numeric suffix, which defaults
 * to 1 when there is no hyphen.
 */
package dorladex.dorladex;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

class LineStamp {
	public Date date;
	public String date_str;
	public int time;

	public LineStamp(String str) {
		if (str == null) {
			date = null;
			date_str = null;
			time = 0;
			return;

		}
		int i = str.indexOf("-");
		if (i != -1) {
			date_str = str.substring(0, i);
			// A non-numeric suffix makes parseInt throw NumberFormatException.
			time = Integer.parseInt(str.substring(i + 1));
		} else {
			date_str = str;
			time = 1;
		}
		try {
			// Parses the whole input with the default-locale date format; on failure date stays
			// null.
			date = DateFormat.getDateInstance().parse(str);
		} catch (ParseException e) {
			Debug.printStackTrace(e);
			date = null;
		}
	}
}
