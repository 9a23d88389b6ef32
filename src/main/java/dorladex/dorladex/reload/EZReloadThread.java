package dorladex.dorladex.reload;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.reload2.FirmwareLoadThread;

/**
 * Thread for the EZ reload: this application is the loadhost and serves the firmware file with
 * its own TFTP server. The work is done by reload2's FirmwareLoadThread in "application" mode.
 */

public class EZReloadThread
    extends Thread
{
    private FirmwareLoadThread loader;
    private String dest;
    private boolean delWhenDone;

    /**
     * Create a new <CODE>EZReloadThread</CODE>. Without needCopy the file: URL is served where
     * it is; otherwise it is copied to dest first, and dest is deleted afterwards if delWhenDone.
     */

    public EZReloadThread(Page p, Script script, String srcURL, String dest,
			  boolean needCopy, Page nextp, boolean delWhenDone)
    {
	// The same source and destination path makes FirmwareLoadThread skip its copy.
	if(!needCopy)
	{
	    try
	    {
		dest = new URL(srcURL).getFile();
	    }
	    catch(MalformedURLException e)
	    {
		// FirmwareLoadThread reports the bad URL.
	    }
	}
	this.dest = dest;
	this.delWhenDone = delWhenDone;
	loader = new FirmwareLoadThread(p, script, "application", srcURL,
					dest, "", nextp, null);
    }

    public void run()
    {
	// FirmwareLoadThread.run returns once the server is back up (or the reload failed).
	loader.run();
	if(delWhenDone && dest != null)
	    new File(dest).delete();
    }
}
