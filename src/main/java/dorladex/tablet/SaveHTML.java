/*
 * Writes an HTML page listing servers as a table of name links, types and IP addresses to
 * server_index.html. saveToFile waits until no earlier save is running, stores the server array,
 * starts a UtilityThread and blocks until threadDone clears it and wakes the waiters. _saveToFile
 * chooses the path, checks write permission, opens the file and hands the stream to
 * saveNavAttribs. The cantSave flag makes each failure dialog appear once per run of failures and
 * turns the next success into a success dialog.
 */
package dorladex.tablet;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;

public class SaveHTML {
    private boolean DEBUG = false;
    private static String HTML_FILE_NAME = "server_index.html";
    /**
     * True after a failed save; stops repeat error dialogs and triggers the success notice once a
     * later save works.
     */
    private boolean cantSave = false;
    private Frame frame;
    /**
     * The running save's worker thread, or null when no save is running; guards both wait loops in
     * saveToFile.
     */
    private UtilityThread ut;
    /**
     * Servers for the current save, set by saveToFile and read by saveNavAttribs.
     */
    private ServerObject so[];

    public SaveHTML(Frame frame) {
	this.frame = frame;
    }

    protected synchronized void _saveToFile() {
        debug("SaveHTML._saveToFile()");
        String fileName = getHTMLFileName();
        System.err.println("SaveHTML to: " + fileName);
       
        Debug.report(Debug.DEFAULT_DEBUG_CATEGORY, 6,
	    "Saving HTML to: " + fileName);

	try {
            // With no security manager, getSecurityManager returns null and the caught
            // NullPointerException lets the write go ahead.
            System.getSecurityManager().checkWrite(fileName);
        } catch (NullPointerException e) {
        } catch (SecurityException e) {
	    Debug.report(Debug.DEFAULT_DEBUG_CATEGORY, 1, "You will not be able to write the\n"
                 + "Multi-Server HTML file.");

	    if (!cantSave) {
	        ButtonDialog.Report(frame, "Security Restrictions", "You will " +
			"not be able to write the Multi-Server HTML file.\n" +
			"You may only configure using EZWebCon.");

		cantSave = true;
	    }
	    return;
        }

	PrintStream ps;

	try {
	    ps = new PrintStream(new FileOutputStream(fileName));
	} catch (IOException e) {
	    if (!cantSave) {
	        ButtonDialog.Report(frame, "Error Saving HTML file",
			"An error occurred and the Multi-Server HTML file could not\n" +
			"be saved.");
        
		cantSave = true;
	    }

	    Debug.printStackTrace(e);
	    return;
	}

	// Reached only once the file is open, so the success notice follows an earlier failure.
	if (cantSave) {
	    ButtonDialog.Report(frame, "Multi-Server HTML file Saved",
		    "The Multi-Server HTML file was successfully saved (previous\n" +
		    "attempts failed)!");
	    cantSave = false;
	}

	saveNavAttribs(ps);
	ps.close();
    }

    private void debug(String message) {
        if (DEBUG)
	    System.out.println(message);
    }
    
    /**
     * Returns the user's home directory ending in a separator, or the current working directory if
     * reading the property throws.
     */
    public String getDefaultBasePath() {
	debug("SaveHTML.getDefaultBasePath()");

	String res;

	try {
	    res = System.getProperty("user.home");
	} catch (Exception e) {
	    res = new File("").getAbsolutePath();
	}

	if (!res.endsWith(File.separator))
	    res += File.separator;
	
	return res;
    }

    /**
     * Uses the home directory when it can be written, otherwise the "windir" directory, and with
     * neither property set returns the bare file name, relative to the working directory; for
     * example a writable home "/home/u" gives "/home/u/server_index.html".
     */
    protected String getHTMLFileName() {
	String dir;

	try {
	    dir = System.getProperty("user.home");
	} catch (Exception e) {
	    dir = "";
	}

	if (dir == null)
	    dir = "";

	if (dir.length() > 0 && !dir.endsWith(File.separator))
	    dir += File.separator;

	String res = dir;
	boolean canWrite = false;

	try {
	    // An empty dir makes this a File for the empty path, which is not writable, so the windir
	    // fallback is taken.
	    canWrite = new File(res).canWrite();
	} catch (Exception e) {
	    e.printStackTrace();
	}

	if (!canWrite) {
	    // fall back to the Windows directory
	    try {
		dir = System.getProperty("windir");
	    } catch (Exception e) {
		e.printStackTrace();
		dir = "";
	    }

	    if (dir == null)
		dir = "";

	    if (dir.length() > 0 && !dir.endsWith(File.separator))
		dir += File.separator;

	    res = dir + HTML_FILE_NAME;
	    } else
		res += HTML_FILE_NAME;

	return res;
    }

    private synchronized void saveNavAttribs(PrintStream ps) {
	ps.println(
		"<html><head><title>Server Configuration</title></head>" +
		"<body><h3><center>Select a server to configure:</center></h3>" +
		"<br><hr><br><center><table align=center border=2 cols=3>");
	ps.println("<thead><tr><th><center>Server Name</center></th>" +
		"<th><center>Type</center></th><th><center>IP Address" +
		"</center></th></tr><tbody>");
	for (int i = 0; i < so.length; i++) {
	    String pc = so[i].getPlatformCode();
	    // Servers with no platform code are left out of the table.
	    if (pc == null || pc.length() == 0)
		continue;
	    String name = so[i].getName();
	    String type = so[i].getType();
	    String addr = so[i].getIPAddr();

	    // Each server name doubles as the host of its http link.
	    ps.println("<tr><td><center><a href=\"http://" + name + "\">" + name +
		    "</a></center></td><td><center>" + type + "</center></td>" +
		    "<td><center>" + addr + "</center></td></tr>");
	}

	ps.println("</table><br><hr></body></html>");
    }
    
    public synchronized void saveToFile(ServerObject[] info) {
	// Waits for any save already running, because so and ut are shared; wait releases the lock so
	// threadDone can run.
	while (ut != null) {
	    try {
		wait();
	    } catch (InterruptedException e) {
	    }
	}

	so = info;
	ut = new UtilityThread(this, 0);
	ut.start();
	// Returns once the file is written, so the caller can open it.
	while (ut != null) {
	    try {
		wait();
	    } catch (InterruptedException e) {
	    }
	}
    }
    
    protected synchronized void threadDone() {
	ut = null;
	// Both a caller waiting for its own save and one waiting to start the next must wake.
	notifyAll();
    }
}
