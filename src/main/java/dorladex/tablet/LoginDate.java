/*
 * A Date subclass that wraps another Date and renders it as "MM/DD/YY HH:MM:SS" with every field
 * zero-padded to two digits, reading the fields through a Calendar built on first use.
 */
package dorladex.tablet;

import java.util.Calendar;
import java.util.Date;

class LoginDate extends Date {
    /**
     * The date that toString formats; the no-argument constructor sets it to the time of
     * construction.
     */
    private Date thisDate;
    // Not stored: servers.db accepts only java.lang/java.util classes, and a Calendar brings its zone class.
    private transient Calendar calendar;
    
    public LoginDate() {
        thisDate = new Date();
    }
    
    public LoginDate(Date date) {
        thisDate = date;
    }
    
    public String toString() {
        // The Calendar is transient, so it is null after deserialization as well as on first use,
        // and is created here in the default time zone.
        if (calendar == null)
            calendar = Calendar.getInstance();
        calendar.setTime(thisDate);
        
        int yr = calendar.get(Calendar.YEAR) % 100;
        int mo = calendar.get(Calendar.MONTH) + 1; // Calendar months start at 0
        int dy = calendar.get(Calendar.DATE);
        int hr = calendar.get(Calendar.HOUR_OF_DAY);
        int mn = calendar.get(Calendar.MINUTE);
        int sc = calendar.get(Calendar.SECOND);
        
        String rv = new String();
        
        // Each field under 10 gets a leading zero, so hour 9 becomes "09" and minute 5 becomes
        // "05".
        if (mo < 10)
            rv += "0";
        rv += mo + "/";
        
        if (dy < 10)
            rv += "0";
        rv += dy + "/";
        
        if (yr < 10)
            rv += "0";
        rv += yr + " ";
        
        if (hr < 10)
            rv += "0";
        rv += hr + ":";
        
        if (mn < 10)
            rv += "0";
        rv += mn + ":";
        
        if (sc < 10)
            rv += "0";
        rv += sc;
        
        return rv;
    }
}
