package dorladex.dorladex;

import java.awt.Color;
import java.awt.Frame;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class Debug
{
    public static final int DEFAULT_DEBUG_LEVEL  =  5;
    public static final int START_DEBUG_LEVEL    =  4;
    public static final int MIN_DEBUG_LEVEL      =  0;
    public static final int MAX_DEBUG_LEVEL      =  9;

    public static final String EZWEBCON = OEMInfo.getApplicationDebugCategoryName();
    public static final String AUTHENTICATION   = "AUTHENTICATION";
    public static final String COMMUNICATION    = "COMMUNICATION";
    public static final String CONFIG           = "CONFIG";
    public static final String TFTP             = "TFTP";
    public static final String BOOTP            = "BOOTP";
    public static final String FINALIZE         = "FINALIZE";
    public static final String SERVER           = "SERVER";
    public static final String IMAGE            = "IMAGE";
    public static final String SHELL            = "SHELL";
    public static final String FLOW             = "FLOW";
    public static final String MAIL             = "MAIL";
    public static final String SYSLOG           = "SYSLOG";

    public static final String DEFAULT_DEBUG_CATEGORY = EZWEBCON;

    private static PrintStream debugOut;
    private static Vector categoryRegistry     = new Vector(12);

    // The debugLevels variable doubles as a flag to check whether init() has been called.
    private static Hashtable debugLevels = null;

    private static LauncherInterface application;

/**
 * This method disables debugging for the indicated category.
 * @return The value of the debugging level that was cleared, -1 if level
 * had never been set for the specified debug category.
 */

    public synchronized static int disableDebugCategory(String category)
    {
        Integer cur = (Integer) debugLevels.remove(category);
        if(cur == null)
            return -1;

        return cur.intValue();
    }

    public synchronized static Vector getCategoryList()
    {
        return categoryRegistry;
    }

    public synchronized static int getDebugLevel(String category)
    {
        Integer i = (Integer)debugLevels.get(category);
        if(i == null)
            return -1;
        return i.intValue();
    }

    public synchronized static void init(LauncherInterface app, boolean console)
    {
        if(debugLevels != null) {
            report(FLOW, DEFAULT_DEBUG_LEVEL, "Debug.init() was already called");
            return;
        }

        application = app;
        
        debugLevels = new Hashtable(19); // 19 ~= 1 + maxSize / loadFactor;

        registerCategory(DEFAULT_DEBUG_CATEGORY);
        registerCategory(AUTHENTICATION);
        registerCategory(COMMUNICATION);
        registerCategory(CONFIG);
        registerCategory(TFTP);
        registerCategory(BOOTP);
        registerCategory(FINALIZE);
        registerCategory(SERVER);
        registerCategory(IMAGE);
        registerCategory(SHELL);
        registerCategory(FLOW);
        registerCategory(MAIL);
        registerCategory(SYSLOG);

        Vector categories = getCategoryList();
        Enumeration enumeration = categories.elements();
        while( enumeration.hasMoreElements() ) {
            String cat = (String) enumeration.nextElement();
            setDebugLevel(cat, START_DEBUG_LEVEL);
        }
        
        if(console) {
            // debug output and the redirected standard streams go to the console window
            debugOut = new ConsolePrintStream(application, false);
            ConsolePrintStream cps = new ConsolePrintStream(application, true);
            System.setErr(cps);
            System.setOut(cps);
        } else {
            debugOut = System.err;
        }
    }

/**
 * only call this if the message is going to be displayed
 * @param e The Throwable to be logged in the error log.
 */

    public synchronized static void printStackTrace(Throwable e)
    {
        e.printStackTrace(debugOut);
    }

    public synchronized static void registerCategory(String category)
    {
        categoryRegistry.addElement(category);
    }

    public static void report(String message)
    {
        Debug.report(DEFAULT_DEBUG_CATEGORY, DEFAULT_DEBUG_LEVEL, message);
    }

/**
 * @param category The category for which the debugging message level is set.
 * @param level The level by which to constrain the debugging messages, 
 * everything up to and including this level is displayed.
 * @param message The message to print.
 * @throws IllegalArgumentException If <tt>level</tt> is less than
 * <tt>MIN_DEBUG_LEVEL</tt>, or greater than <tt>MAX_DEBUG_LEVEL</tt>.
 */

    public synchronized static void report(String category, int level, String message)
            throws IllegalArgumentException
    {
        if(level < MIN_DEBUG_LEVEL || level > MAX_DEBUG_LEVEL) {
            throw new IllegalArgumentException(Integer.toString(level));
        }

        // check if the debugging level has been initialized
        // if yes then check if the current level is permitted
        if( debugLevels != null ) {
            Integer maxToPrint = (Integer) debugLevels.get(category);
            if( maxToPrint == null || maxToPrint.intValue() < level ) {
                return;
            }
        } else {
            if(debugOut == null) {
                return;
            }

            debugOut.println("*********** DEBUG ERROR **********");
            debugOut.println("** Debug.init was never called. **");
            debugOut.println("*********** DEBUG ERROR **********");
        }

        if ( (debugOut instanceof ConsolePrintStream) && (level < 4) ) {
            ((ConsolePrintStream)debugOut).setColor(Color.red);
        }
        
        debugOut.println(category + "[" + level + "] ==> " +  message);

        if ( (debugOut instanceof ConsolePrintStream) && (level < 4) ) {
            ((ConsolePrintStream)debugOut).setColor(Color.black);
        }
    }

    public static void report( String category, String message )
    {
        report( category, DEFAULT_DEBUG_LEVEL, message );
    }

    public synchronized static int setDebugLevel(int level)
        throws IllegalArgumentException
    {
        return setDebugLevel(DEFAULT_DEBUG_CATEGORY, level);
    }

/**
 * Set the debugging level for messages.
 *
 * @param category The category for which the debugging message level is set.
 * @param level The level by which to constrain the debugging messages, 
 * everything up to and including this level is displayed.
 * @return Returns the previous value of the debugging level.  If not 
 * explicitly set, this will return -1.
 */

    public synchronized static int setDebugLevel(String category, int level)
        throws IllegalArgumentException
    {
        if(debugLevels == null) {
            if(debugOut == null) {
                return -1;
            }

            debugOut.println("*********** DEBUG ERROR **********");
            debugOut.println("** Debug.init was never called. **");
            debugOut.println("*********** DEBUG ERROR **********");
            return -1; // Signifies init() not called.
        }

        if(level == -1)
            return disableDebugCategory(category);

        if(level < MIN_DEBUG_LEVEL || level > MAX_DEBUG_LEVEL) {
            throw new IllegalArgumentException(Integer.toString(level));
        }

        Integer cur = (Integer) debugLevels.put(category, new Integer(level));

        if(cur == null)
            return -1;

        return cur.intValue();
    }

    public synchronized static void unregisterCategory(String category)
    {
        categoryRegistry.removeElement(category);
    }

    public static void userSetDebugLevelsDialog(Frame frame, Preferences prefs)
    {
        Debug.report(FLOW, DEFAULT_DEBUG_LEVEL, "Entering Debug window");

        SetDebugLevelsDialog dilg = new SetDebugLevelsDialog(frame);
        dilg.setVisible(true);
        dilg = null;
        if( prefs != null ) prefs.saveToFile();
    }
}
