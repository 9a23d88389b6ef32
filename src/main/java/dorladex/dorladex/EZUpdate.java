/*
 * Checks an FTP site for a newer patch jar and installs it, reporting progress in a status dialog.
 * The constructor starts run on its own thread and shows the dialog. run builds the version
 * directory URL, lists it through doFetch and picks the patch file whose letter is highest above
 * the installed one. It downloads that file to a .gif beside the patch jar found on the class
 * path, renames it to .new and lets installPatch copy it over the jar. Each handled outcome sets
 * the dialog text and marks it done; run then polls until the dialog reports cancelled and closes
 * the frame.
 */
package dorladex.dorladex;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.ftp.FTPControl;

public class EZUpdate extends JMFrame
implements ActionListener, Runnable
{
    /**
     * Built while the instance is constructed, so it already exists when the constructor starts
     * the run thread that writes to it.
     */
    private EZUpdateStatusDialog statusDlg = new EZUpdateStatusDialog(this,
        3, "EZUpdate Status", START_PROMPT);

    public static final String READY_PROMPT = Script.getApplicationName()
        + " is now ready to assign the ip address. Please turn\n"
        + "the " + "server on now, or if it is already on, turn the power off,\n"
        + "then on.";

    public static final String START_PROMPT = Script.getApplicationName()
        + " is checking if your patch is current... ";

    public static final String BOOTP_PROMPT = "To setup your new server, you must first give it an IP address, so that\n"
        + Script.getApplicationName() + " can talk to it.";

    /**
     * The worker thread is started inside a block synchronized on this. The dialog is then shown
     * with its button enabled and the thermometer at 0, while the frame itself stays hidden.
     */
    public EZUpdate(Frame parwin, Script script, LauncherInterface app)
    {        
        super(script, app, "EZUpdate", 80, 140);

        synchronized(this) {
            Debug.report(Debug.FLOW, 6, "Start EZUpdate.");
            Thread th = new Thread(this);
            th.start();
        }

        statusDlg.setButtonEnabled(true);
        statusDlg.setTherm(0);
        statusDlg.setVisible(true);
        statusDlg.toFront();
        setVisible(false);
    }


    public void actionPerformed(ActionEvent evt)
    {
        super.actionPerformed(evt);
    }


    public void buttonClicked(Object targ, String name) {}

    /**
     * Delegates to the dialog; run's final loop polls this to know when to close.
     */
    public boolean cancelled()
    {
        return statusDlg.cancelled();
    }

    /**
     * Called by run as its last step, after the dialog has been finished.
     */
    protected boolean close()
    {
        Debug.report(Debug.FLOW, 6, "End EZUpdate.");
        setVisible(false);
        dispose();
        return true;
    }


    // doFetch: throws if the FTP site could not be reached
    //          returns null if error during fetching
    //          returns vector, even if size 0 otherwise

    private Vector doFetch(String url, StringBuffer err) throws Exception
    {
        // cd, ls and logout each return a key; the client is then run on its own thread and
        // joined, so the responses for cdKey and resultsKey are read only after the whole session
        // has ended.
        FTPControl ftpClient = null;
        Vector rv = new Vector();
        Integer cdKey, resultsKey;
    
        try {
            URL ftpServerUrl = new URL(url);

            ftpClient = new FTPControl(ftpServerUrl);

            cdKey = ftpClient.cd(ftpServerUrl.getFile());
            resultsKey = ftpClient.ls();
            ftpClient.logout();

            // start threads
            Thread cliTh = new Thread(ftpClient);
            cliTh.start();
            
            // wait for threads to end
            cliTh.join();

        } catch (Exception e ) {
            // An exception thrown while building the URL or running the session yields null, which
            // run reports as needing a newer application version.
            Debug.report("directory fetch failed");
            return null;
        }

        // An error the client recorded in lastException is rethrown, so run shows the
        // unreachable-host message instead.
        if(ftpClient != null && ftpClient.lastException != null) {
            throw ftpClient.lastException;
        }


        String cdResult = ftpClient.getResponse(cdKey);
        Debug.report(cdResult);

        // The FTP reply 550 to cd means the version directory is unavailable, reported to run as
        // null.
        if(cdResult.startsWith("550")) {
            return null;
        }
    
        String dirList = ftpClient.getResponse(resultsKey);
        Debug.report(dirList);

        // Each listing line is reduced to its file name, and lines that parseDirectory rejects are
        // skipped, so an empty list can be returned.
        StringTokenizer lines = new StringTokenizer(dirList, "\n");
        while(lines.hasMoreTokens()) {
            String dir = parseDirectory(lines.nextToken());
            if(dir != null)
                rv.addElement(dir);
        }

        return rv;
    }

    /**
     * Searches java.class.path case-insensitively for PATCH.JAR and returns the whole entry
     * containing it, or null. Example with ':' as separator: "a.jar:/opt/x/patch.jar:b.jar" gives
     * "/opt/x/patch.jar". When the match is in the first entry, lastIndexOf gives -1 and the
     * increment makes start 0; in the last entry, no separator follows, so end is the string
     * length.
     */
    public String findPatch()
    {
        try {
            String classpath = System.getProperty("java.class.path");
            char pathsep = File.pathSeparatorChar;
            int patchstart = classpath.toUpperCase().indexOf("PATCH.JAR");
        
            if(patchstart >= 0) {
                int start = classpath.lastIndexOf(pathsep, patchstart);
                start++;
                int end = classpath.indexOf(pathsep, start);
                if(end < 0) {
                    end = classpath.length();
                }

                return classpath.substring(start, end);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }                        

        return null;
    }
    
    /**
     * Copies the sibling .new file over the patch jar in 1024-byte chunks, then deletes the .new
     * file. Returns true when the copy succeeds and also when no .new file exists, but false for
     * null and on any exception. It also returns false when java.vendor contains a particular
     * vendor string; the .new file then stays in place and run shows the "almost installed" text.
     */
    boolean installPatch(String patchpath)
    {
        if(patchpath == null) {
            return false;
        }
        
        try {
            // The last extension is replaced, so "/opt/x/patch.jar" pairs with "/opt/x/patch.new".
            int dot = patchpath.lastIndexOf('.');
            if(dot < 0)
                dot = patchpath.length();
            
            File newFile = new File(patchpath.substring(0, dot) + ".new");
            File patchFile = new File(patchpath);
            
            if(newFile.exists()) {
                patchFile.exists();

                if(System.getProperty("java.vendor").toUpperCase().indexOf("APPLE") >= 0)
                    return false;
                
                byte[] buffer = new byte[1024];
                FileOutputStream out = new FileOutputStream(patchFile);
                FileInputStream input = new FileInputStream(newFile);
                int len;
                while((len = input.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                input.close();
                out.close();
                newFile.delete();
                return true;
            } else {
                return true;
            }
            
            
        } catch (Exception e) { e.printStackTrace(); }
        
        return false;
    }
   
    
    
    // parseDirectory: returns the last field of a directory listing line,
    //                 or null for ".", ".." and lines with fewer than 5 fields

    private static String parseDirectory(String line)
    {
    
        // Tokenize to get last field in list.
        StringTokenizer tokens = new StringTokenizer(line);
        int mark;
        String sub;
    
        // The name is the text after the last space, after first cutting a symbolic-link suffix at
        // "->" together with the space before it. Example: "lrwx 1 u g 9 patch -> patchb.jar" is
        // cut to "lrwx 1 u g 9 patch", giving "patch".
        mark = line.lastIndexOf(' ');
        if(mark <= 0) { // path isn't that long
            sub = line.trim();
        } else { // path is that long
            int linktest = line.lastIndexOf("->"); // remove symbolic link info 
            if(linktest != -1)
                line = line.substring(0, linktest-1);
            mark = line.lastIndexOf(' ');
            if(mark <= 0) { // path isn't that long but symkey was there
                sub = line.trim();
            } else { // path is really that long
                sub = line.substring(mark).trim();
            }
        }

        // The field count comes from the uncut line, so lines with fewer than five
        // whitespace-separated fields are rejected, as are the "." and ".." entries.
        if((sub.equals(".")) ||
           (sub.equals("..")) ||
           (tokens.countTokens() < 5)) 
            return null;

        return sub;
    }

    public void run() 
    {
        StringBuffer err = new StringBuffer();
        // The version directory name is Version.value lower-cased with '/' turned into '.', so a
        // value such as "1.2/B" becomes "1.2.b".
        String path = OEMInfo.getBaseFirmwareURL() + OEMInfo.getEZUpdateURL() + "/" +
            Version.value.toLowerCase().replace('/','.');

        String destPath = findPatch();

        Debug.report(Debug.FLOW, 6, "Fetching from " + path);

        Vector entries = null;

        // A thrown fetch means the host could not be reached, while a null result means the
        // directory was missing; both finish the dialog with their own message.
        boolean noHostError = false;
        try {
            entries = doFetch(path, err);
        } catch (Exception e) {
            Debug.report(Debug.FLOW, 6, "Could not access host " + path);

            statusDlg.setText("Could not access the internet host.\n" +
                "Check your network connection to the\n" +
                "internet.  FTP access is required.\n");
            statusDlg.setTherm(100);
            statusDlg.done(true);
            noHostError = true;
        }

        if(!noHostError) {
            if(entries == null) {
                Debug.report(Debug.FLOW, 6, "Could not fetch directory " + err.toString());
                statusDlg.setText("You need to download the latest version of\n" +
                    OEMInfo.getApplicationName() + " before patching.\n");
                statusDlg.setTherm(100);
                statusDlg.done(true);
            } else if(destPath != null) {
                // best starts at the first character of the installed patch version, or a space
                // when there is none, which every letter a to z exceeds. Only a name of the form
                // patchX.jar whose lowercase letter X is above best is chosen, and on equal
                // letters the earlier entry is kept. Example: installed "b" with patchc.jar and
                // patchd.jar listed gives patchd.jar.
                char best = ' ';
                int highestPatch = -1;
            
                String currentPatchVersion = Patch.getVersion();
                if(currentPatchVersion.length() != 0) {
                    best = currentPatchVersion.charAt(0);
                }
            
                for(int i = 0; i < entries.size(); i++) {
                    String fileName = ((String)entries.elementAt(i)).toLowerCase();
                    Debug.report(Debug.FLOW, 6, "Found file: " + fileName);
                    if( fileName.startsWith("patch") && fileName.endsWith(".jar") ) {
                        char letter = fileName.charAt(5);
                        if(letter >= 'a' && letter <= 'z') {
                            if(letter > best) {
                                best = letter;
                                highestPatch = i;
                            }
                        }
                    }
                }
            
                if(highestPatch > -1) {
                
                    // The listing's original-case name is used in the URL; lower-casing was only
                    // for the comparison.
                    String patchUrlText = path + "/" + (String)entries.elementAt(highestPatch);
                    int dot = destPath.lastIndexOf('.');
                    if(dot < 0)
                        dot = destPath.length();
                    
                    // The download goes to prefix.gif and is then renamed to prefix.new, which
                    // installPatch copies over the jar. Stale copies of either file are deleted
                    // first, and if one can't be deleted the update stops with a message.
                    String prefix = destPath.substring(0, dot);
                    File gifFile = new File(prefix+".gif");
                    File newFile = new File(prefix+".new");
                
                    // delete any left over .new or .gif files
                    if(gifFile.exists() && !gifFile.delete()) {
                        Debug.report(Debug.FLOW, 6, "can't delete " + prefix + ".gif");
                        statusDlg.setText("Can't delete " + prefix + ".gif" +
                            ", unable to download the new patch.\n");
                        statusDlg.setTherm(100);
                        statusDlg.done(true);
                        
                    } else if(newFile.exists() && !newFile.delete()) {
                        Debug.report(Debug.FLOW, 6, "can't delete " + prefix + ".new");
                        statusDlg.setText("Can't delete " + prefix + ".new" +
                            ", unable to download the new patch.\n");
                        statusDlg.setTherm(100);
                        statusDlg.done(true);
                    } else {
                        Debug.report(Debug.FLOW, 6, "Fetching new Patch from: " + patchUrlText);
                    
                        statusDlg.setText("A newer patch is available, fetching...\n");
                        statusDlg.setFlags(StatusDialog.DONT_SHOW_PERCENT);
                        statusDlg.setTherm(1);
                    
                        // start the FTP task to download the patch to a temporary gif file
                        boolean downloadCancelled = false;
                    
                        URL patchURL = null;
                        try {
                            // If the patch URL is malformed, run marks the dialog done and returns
                            // from here.
                            patchURL = new URL(patchUrlText);
                        } catch (MalformedURLException e) {
                            Debug.report(Debug.FLOW, 5, "Could not determine patch.jar URL.");
                        
                            statusDlg.setText("The EZUpdate function is unavailable.\n");
                            statusDlg.setTherm(100);
                            statusDlg.done(true);
                            return;
                        }
                    
                        FTPControl ftpc = new FTPControl(patchURL);
                    
                        // Splits the URL path at its last '/': "/pub/v/1.2.b/patchd.jar" gives the
                        // directory "/pub/v/1.2.b" and the name "patchd.jar". Binary mode keeps
                        // the jar's bytes unchanged.
                        String targetDirectory = patchURL.getFile().substring(0, patchURL.getFile().lastIndexOf("/"));
                        String patchFileName = patchURL.getFile().substring(patchURL.getFile().lastIndexOf("/") +1);
                    
                        ftpc.cd(targetDirectory);
                        ftpc.binary();
                        Integer fileKey = ftpc.getFile( patchFileName, prefix+".gif" );
                    
                        ftpc.logout();
                    
                        Thread th = new Thread(ftpc);
                    
                        th.start();
                    
                        // Polls every 250 ms while the client thread runs. When the response under
                        // fileKey changes, a reply starting with 1 or 2 (FTP preliminary or
                        // success codes) shows a generic in-progress line, and any other reply is
                        // shown as it stands.
                        String fileStatus = ftpc.getResponse(fileKey);
                        while(th.isAlive()) {
                            try { Thread.sleep(250); } catch (InterruptedException e) {}
                        
                            // if the response changes, do something
                            if(!fileStatus.equals(ftpc.getResponse(fileKey))) {
                                // get the new text
                                fileStatus = ftpc.getResponse(fileKey);
                            
                                if(fileStatus.charAt(0) == '1' || fileStatus.charAt(0) == '2') {
                                    statusDlg.setText( "Saving patch file to local file.\n" +
                                        "Transfer in progress.");
                                } else {
                                    statusDlg.setText( "Saving patch file to local file.\n"
                                        + fileStatus );
                                }
                            }
                        
                            // On cancel, the button is disabled and doneImmediate is called. The
                            // partial .gif is then deleted, and the loop ends without waiting for
                            // the client thread.
                            downloadCancelled = statusDlg.cancelled();
                        
                            if(downloadCancelled == false) {
                                statusDlg.progress();
                            } else {
                                statusDlg.setText("Cancelling patch download...");
                                statusDlg.setButtonEnabled(false);
                            
                                ftpc.doneImmediate();
                            
                                try {
                                    File firmwareFile = new File(prefix+".gif");
                                    if(firmwareFile.exists()) {
                                        firmwareFile.delete();
                                    }
                                } catch (Exception e) {
                                    Debug.printStackTrace(e);
                                }
                            
                                break;
                            }
                        }
                    
                        Debug.report("exiting read/write loop, error: " + ftpc.errorString);
                    
                        // A cancelled download or an error in lastException ends here with the
                        // thermometer at 100. Otherwise the .gif is renamed to .new, where a
                        // failed rename is only logged, and installPatch's result picks between
                        // the installed and almost-installed texts.
                        if(downloadCancelled || ftpc.lastException != null) {
                            statusDlg.clearFlags(StatusDialog.DONT_SHOW_PERCENT);
                            statusDlg.setText(downloadCancelled ? "The patch download was cancelled.\n"
                                : "The patch download failed.\n");
                            statusDlg.setTherm(100);
                            statusDlg.done(true);
                        } else {
                        // rename the gif file to .new
                        if(!gifFile.renameTo(newFile)) {
                            Debug.report(Debug.FLOW, 6, "Couldn't rename to " + prefix + ".new");
                        }
                    
                        statusDlg.clearFlags(StatusDialog.DONT_SHOW_PERCENT);
                    
                        if(installPatch(destPath)) {
                            statusDlg.setText("The latest patch is now installed.\n" +
                                "The patch will take effect the next\n" +
                                "time " + OEMInfo.getApplicationName() + " is started.\n");
                            statusDlg.setTherm(100);
                            statusDlg.done(true);
                        } else {
                            statusDlg.setText("The latest patch is almost installed.\n" +
                                "When you restart " + OEMInfo.getApplicationName() + "\n" +
                                "the patch will finish installing.\n");
                            statusDlg.setTherm(100);
                            statusDlg.done(true);
                        }
                        }
                    }
                } else {
                    statusDlg.setText("You already have the latest patch available.\n");
                    statusDlg.setTherm(100);
                    statusDlg.done(true);
                }
            } else {
                Debug.report(Debug.FLOW, 6, "Could not find patch.jar in classpath.");
            
                statusDlg.setText("The EZUpdate function is unavailable.\n");
                statusDlg.setTherm(100);
                statusDlg.done(true);
            }
        }

        // Sleeps in 10 ms steps until statusDlg.cancelled() turns true, then finishes the dialog
        // with done(false) and closes the frame.
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }
        } while(!cancelled());

        statusDlg.done(false);

        close();
    }


    public boolean valid()
    {
        return true;
    }
}
