/*
 * Runs the firmware reload on its own thread so the window stays responsive. When a copy is
 * needed, run downloads the chosen URL into the local file dest, checking it as it streams, then
 * hands off to initReload. Otherwise run derives dest from the URL's path, and initReload verifies
 * that file first. initReload points the device's load host at this machine's IP and its software
 * at dest, reboots it, and blocks until a WaitForBootThread calls serverIsUp. The constructor
 * disables the window's navigation buttons, and both run and initReload re-enable them when they
 * finish.
 */
package dorladex.dorladex.reload;

import java.awt.Cursor;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;

/**
 * Thread which controls the copy-from-FTP-site and reload.
 */

public class CopyReloadThread
    extends Thread
    implements WaitForBootThreadClient
{
    /* ************************************************** */
    /* *********         PRIVATE VARIABLES      ********* */
    /* ************************************************** */

    private boolean needCopy;
    /**
     * Page whose cursor shows progress and whose finishRightButtonCallback(nextPage) is called
     * only after a successful reload.
     */
    private Page page;
    private Script script;
    private String srcURL;
    /**
     * Left null when the constructor cannot parse the URL; on the copy path run then raises
     * MalformedURLException, which is reported as an error opening the URL.
     */
    private URL firmwareURL;
    /**
     * Local path of the firmware file: written by the copy path, or replaced in run with the path
     * part of srcURL when no copy is needed.
     */
    private String dest;
    private Page nextPage;
    /**
     * Each stage creates its own status dialog here and sets the field back to null once
     * done(false) has been called.
     */
    private StatusDialog statusDlog;
    /**
     * Guarded by this object's monitor: serverIsUp sets it and initReload waits on it.
     */
    private boolean serverUp = false;

    /* ************************************************** */
    /* *********          PUBLIC METHODS        ********* */
    /* ************************************************** */

    /**
     * Create a new <CODE>CopyReloadThread</CODE>.
     */

    public CopyReloadThread(Page page, Script script,
			    String url, String dest, boolean needCopy,
			    Page nextPage)
    {
	this.page = page;
	this.script = script;
	srcURL = url;
	this.dest = dest;
	this.needCopy = needCopy;
	this.nextPage = nextPage;

	/* Disable the main page's right button, left button, and
	   exit button. */

	disableWindow();

	try
	{
	    firmwareURL = new URL(url);
	}
	catch(MalformedURLException e)
	{
	    // A malformed URL is only logged here; the failure surfaces later in run.
	    Debug.printStackTrace(e);
	}
    }

    // ********************** PRIVATE METHODS *******************

    private void disableWindow()
    {
	script.getScriptWindow().leftButton.setEnabled(false);
	script.getScriptWindow().rightButton.setEnabled(false);
	script.getScriptWindow().exitButton.setEnabled(false);
    }

    private void enableWindow()
    {
	script.getScriptWindow().leftButton.setEnabled(true);
	script.getScriptWindow().rightButton.setEnabled(true);
	script.getScriptWindow().exitButton.setEnabled(true);
    }

    /**
     * Do the rest of the reload process. Unless the continuation argument
     * is true, the local firmware file is verified first; when it is true
     * the file has already been checked while it was copied. The server is
     * then told to load the file from this machine and rebooted.
     */

    private void initReload(boolean continuation)
    {
	// Tracks the current stage and is reset to false before each later stage, so a failure at any
	// step skips finishRightButtonCallback.
	boolean success = false;
	if(!continuation)
	    page.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

	statusDlog =
	    new StatusDialog(0, "Reloading firmware file",
			     "Verifying chosen firmware file for " +
			     script.getServerName(script.defaultTarget) +
			     "...\nPlease Wait...");
	statusDlog.setTherm(0);
	statusDlog.setVisible(true);

	BufferedInputStream stream = null;
	if(!continuation)
	{
	    try
	    {
		File file = new File(dest);
		stream = new BufferedInputStream(new FileInputStream(file));
		if(!script.isValidFirmwareFile(script.defaultTarget,
					       stream))
		{
		    String msg;

		    msg = "The specified file is not a firmware file\n" +
			"for an " +
			script.getProductName(script.defaultTarget) +
			".";

		    ButtonDialog.Report(script.getScriptWindow(),
					"Bad Firmware File",
					msg);
		}
		else
		    success = true;
	    }
	    catch(IOException e)
	    {
		ButtonDialog.Report(script.getScriptWindow(),
				    "Error Verifying Firmware File",
				    "An error occured while trying to verify the\nspecified firmware file.");
		Debug.printStackTrace(e);
	    }
	    finally
	    {
		if(stream != null)
		{
		    try
		    {
			stream.close();
		    }
		    catch(IOException e) {}
		}
		File file = null;
	    }
	}
	else
	    success = true;

	if(success)
	{
	    statusDlog.setText("Initiating reload for " +
			       script.getServerName(script.defaultTarget) +
			       "...\nPlease Wait...");
	    success = false;

	    // The device's current load host and software are saved so they can be restored after the
	    // reboot; if reading them throws IOException they stay null and the restore is skipped.
	    String loadhost = null;
	    String software = null;
	    try
	    {
		loadhost = script.getCurrentLoadHost(script.defaultTarget);
		software = script.getCurrentSoftware(script.defaultTarget);
	    }
	    catch(IOException e) {}

	    /* Set by setupForWaitForBoot and handed back to
	       cleanupAfterWaitForBoot. */

	    boolean hadPub = true;
	    try
	    {
		/* Use this machine as a load host. */

		try
		{
		    // If the local address can't be resolved, UnknownHostException aborts the reload with
		    // a report and success stays false.
		    String ip = InetAddress.getLocalHost().getHostAddress();

		    script.setLoadHost(script.defaultTarget, ip, false);
		    script.setSoftware(script.defaultTarget, dest, false);
		    // The returned flag is kept so cleanupAfterWaitForBoot can undo exactly what this
		    // setup changed.
		    hadPub = WaitForBootThread.setupForWaitForBoot(script);
		    script.rebootReload(script.defaultTarget);
		    script.authenticate(script.defaultTarget, 0);
		    statusDlog.setText("Reloading firmware for " +
				       script.getServerName(script.defaultTarget) +
				       "...\nPlease Wait...");

		    /* Wait for the server to boot. */

		    try
		    {
			// Gives the device 20 seconds after the reboot before the boot-watching thread starts
			// polling.
			sleep(20 * 1000);
		    }
		    catch(InterruptedException e) {}

		    WaitForBootThread wfbth = new WaitForBootThread(this, script);
		    wfbth.start();
		    success = true;
		    /* We will be notified in serverIsUp(). */
		    synchronized(this)
		    {
			// The loop handles both spurious wakeups and the case where serverIsUp already ran
			// before this wait began, because the flag is already true then.
			while(!serverUp)
			    wait();
		    }
		}
		catch(UnknownHostException e)
		{
		    Debug.printStackTrace(e);
		    ButtonDialog.Report(script.getScriptWindow(),
					"Bad Host Address",
					"Unable to get the local host's IP address. Reload\naborted.");
		}
	    }
	    catch(InDemoModeException e)
	    {
		// In demo mode the reload is treated as done and the reconnect stage still runs.
		success = true;
	    }
	    catch(InterruptedException e)
	    {
		Debug.printStackTrace(e);
	    }

	    if(success)
	    {
		success = false;
		statusDlog.setText("Reconnecting to server " +
				   script.getServerName(script.defaultTarget) +
				   "...");
		try
		{
		    sleep(500);
		}
		catch(InterruptedException e)
		{
		    Debug.printStackTrace(e);
		}
		script.reconnect(script.defaultTarget);
		script.authenticate(script.defaultTarget, 2);
		// Restores the saved load host and software only when they were read successfully.
		if(loadhost != null)
		{
		    try
		    {
			script.setLoadHost(script.defaultTarget, loadhost, true);
			script.setSoftware(script.defaultTarget, software, true);
		    }
		    catch(InDemoModeException e) {}
		}

		try
		{
		    WaitForBootThread.cleanupAfterWaitForBoot(script, hadPub);
		}
		catch(InDemoModeException e) {}

		statusDlog.setText("Server " +
				   script.getServerName(script.defaultTarget) +
				   " is now running firmware\n" +
				   "version " +
				   script.getServerSoftwareVersion(script.defaultTarget) +
				   ".");
		statusDlog.done(true);
		statusDlog.repaint();
		success = true;
	    }
	    else
	    {
		statusDlog.done(false);
		statusDlog = null;
	    }
	}
	else
	{
	    statusDlog.done(false);
	    statusDlog = null;
	}

	enableWindow();
	// The right-button action is completed only on success; the cursor is reset on every path.
	if(success)
	    page.finishRightButtonCallback(nextPage);

	page.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    // ********************* OVERRIDING METHODS *****************

    /**
     * For <CODE>Thread</CODE>.  Will download the firmware file (if
     * necessary) and initiate the reload.
     */

    public void run()
    {
	if(needCopy)
	{
	    boolean success = false;

	    /* Show an hour-glass. */

	    page.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    File file = null;
	    BufferedInputStream stream = null;
	    FileOutputStream out = null;
	    int sysLen = 0;

	    statusDlog =
		new StatusDialog(27,
				 "Copying firmware file",
				 "Verifying chosen firmware file for " +
				 script.getServerName(script.defaultTarget) +
				 "...\n ");
	    statusDlog.setTherm(0);
	    statusDlog.setVisible(true);

	    try
	    {
		if(firmwareURL == null)
		    throw new MalformedURLException(srcURL);
		// Validation reads from the same stream that is then copied, so the file's contents come
		// from the stream's position after the check.
		stream = new BufferedInputStream(firmwareURL.openStream());
		if(!script.isValidFirmwareFile(script.defaultTarget,
					       stream))
		{
		    String msg = "The specified URL represents a file which is not a\n" +
			"firmware file for an " +
			script.getProductName(script.defaultTarget) +
			".";

		    ButtonDialog.Report(script.getScriptWindow(),
					"Bad Firmware File",
					msg);
		}
		else
		{
		    statusDlog.setText("Saving firmware file to destination\nPlease Wait...");

		    /* Open the local file. */

		    file = new File(dest);

		    /* Write the bytes supplied by the script first, then
		       copy the rest of the stream after them. */

		    byte[] buffer = script.getFirmwareFilesBytes();
		    // The file is built from the bytes supplied by the script followed by the remaining
		    // URL stream.
		    out = new FileOutputStream(file);
		    sysLen = buffer.length;
		    out.write(buffer, 0, buffer.length);

		    int bufsize = 4096;
		    buffer = new byte[bufsize];
		    int len;
		    boolean cancelled = false;
		    // read returns -1 at end of stream; each chunk of up to 4096 bytes is written and then
		    // the cancel state is polled.
		    while((len = stream.read(buffer)) >= 0)
		    {
			/* Once cancelled, keep reading the stream to its end
			   but don't write any more data. */

			if(!cancelled)
			{
			    sysLen += len;
			    out.write(buffer, 0, len);
			    cancelled = statusDlog.cancelled();

			    if(cancelled)
			    {
				statusDlog.setText("Cancelling firmware " +
						   "download...");
				statusDlog.setButtonEnabled(false);
			    }
			    else
			    {
				/* Update the status dialog but only if we
				   are not cancelled. */

				statusDlog.progress();
			    }
			}
		    }

		    // On cancel the partial file is deleted and success stays false, so the finally block
		    // re-enables the window instead of reloading.
		    if(cancelled)
		    {
			out.close();
			out = null;
			if(file != null)
			    file.delete();
		    }
		    else
		    {
			statusDlog.setTherm(100);
			statusDlog.repaint();
			success = true;
		    }
		}
	    }
	    catch(IOException e)
	    {
		// Also catches MalformedURLException and read failures during validation; any partial file
		// is removed before the error is reported.
		if(out != null)
		{
		    try
		    {
			out.close();
		    }
		    catch(IOException err) {}
		    out = null;
		}

		if(file != null)
		    file.delete();

		String msg = "An error occured while trying to connect to the\n" +
		    "specified URL.";
		    
		ButtonDialog.Report(script.getScriptWindow(),
				    "Error Opening URL", msg);
	    }
	    finally
	    {
		if(stream != null)
		{
		    try
		    {
			stream.close();
		    }
		    catch(IOException err) {}
		}
		    
		if(out != null)
		{
		    try
		    {
			out.close();
		    }
		    catch(IOException err) {}
		}

		Debug.report("status dialog done.");
		// This dialog is closed before initReload opens its own; continuation=true skips
		// re-verifying a file that was already checked while streaming.
		statusDlog.done(false);
		statusDlog = null;
		if(success)
		    initReload(true);
		else
		{
		    enableWindow();
		    page.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	    }
	}
	else
	{
	    int i;
	    for(i = srcURL.indexOf(":") + 1 ;
		i < srcURL.length() - 1 && srcURL.charAt(i + 1) == '/' ;
		i++) {}
	    dest = srcURL.substring(i);
	    initReload(false);
	}
    }

    // ************************************************************* */
    // ************** Methods from WaitForBootThreadClient. ********* */
    // ************************************************************* */

    /**
     * Our <CODE>WaitForBootThread</CODE> has determined that the server
     * is done rebooting and is now running a newly-loaded copy of
     * firmware.
     */

    public synchronized void serverIsUp()
    {
	// Synchronized so the flag is set under the same lock initReload waits on, which makes notify
	// wake that wait.
	serverUp = true;
	notify();
    }

}
