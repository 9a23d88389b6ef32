package dorladex.dorladex.reload;

import java.awt.Cursor;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;

/**
 * Worker thread that reloads firmware on script.defaultTarget. It shows a progress dialog, starts
 * the reload and waits for WaitForBootThread to report the server is up. It then reconnects and,
 * only on success, moves the wizard on to nextp.
 */
public class InitReloadThread extends Thread
   implements WaitForBootThreadClient
{
   private Page p;
   private Script script;
   private String loadhost;
   private String software;
   private Page nextp;
   private StatusDialog statusDlog;

   public InitReloadThread(Page p,
			   Script script,
			   String loadhost,
			   String software,
			   Page nextp)
   {
      super();
      this.p = p;
      this.script = script;
      this.loadhost = loadhost;
      this.software = software;
      this.nextp = nextp;
      // The buttons are disabled here, on the caller's thread, so they are already off before
      // start() runs; run() always re-enables them at the end.
      this.disableWindow();
   }

   /**
    * Disable the buttons of the main script window.
    */
   private void disableWindow()
   {
      script.getScriptWindow().leftButton.setEnabled(false);
      script.getScriptWindow().rightButton.setEnabled(false);
      script.getScriptWindow().exitButton.setEnabled(false);
   }

   /**
    * Enable the buttons of the main script window.
    */
   private void enableWindow()
   {
      script.getScriptWindow().leftButton.setEnabled(true);
      script.getScriptWindow().rightButton.setEnabled(true);
      script.getScriptWindow().exitButton.setEnabled(true);
   }

   /**
    * Perform the work involved in reloading the currently selected
    * unit.
    */
   synchronized public void run()
   {
      boolean success = false;

      // Set cursor.
      this.p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // Create dialog.
      this.statusDlog =
	 new StatusDialog(0,
			  "Reloading firmware file",
			  "Initiating firmware reload for "
			  + script.getServerName(script.defaultTarget)
			  + "..."
			  + "           "
			  + "\nPlease Wait...");
      this.statusDlog.setTherm(0);
      this.statusDlog.setVisible(true);

      // Reload the server's firmware.
      boolean hadPub = true;
      // An InDemoModeException from any step counts as success, so the reconnect and final
      // messages still run. An interrupt while waiting leaves success false and only closes the
      // dialog as failed.
      try
      {
	 // Set up for a reload.
	 script.setLoadHost(script.defaultTarget, loadhost, false);
	 script.setSoftware(script.defaultTarget, software, false);
	 // hadPub is handed back to cleanupAfterWaitForBoot after reconnecting. It stays true if setup
	 // throws first.
	 hadPub =
	    WaitForBootThread.setupForWaitForBoot(this.script);

	 // Initiate the reload and authenticate to the server.
	 this.script.rebootReload(this.script.defaultTarget);
	 this.script.authenticate(this.script.defaultTarget, 0);
	 this.statusDlog.setText("Reloading firmware for "
				 + script.getServerName(script.defaultTarget)
				 + "...\nPlease Wait (this may take "
				 + "a while)...");
	 try
	 {
	    // Fixed 20 s pause after starting the reload and before polling begins; an interrupt just
	    // cuts it short.
	    Thread.sleep(20000);
	 }
	 catch(InterruptedException e)
	 {
	 }

	 // Start thread to wait until server comes back up.
	 WaitForBootThread wfbth =
	    new WaitForBootThread(this, this.script);
	 // run() holds this monitor until wait() below, and serverIsUp() needs the same monitor. So a
	 // boot detected immediately cannot notify before run() is waiting.
	 wfbth.start();

	 // Set flag indicating success.
	 success = true;

	 // Wait for notification from WaitForBootThread.
	 wait();
      }
      catch(InDemoModeException e)
      {
	 // Set flag indicating success.
	 success = true;
      }
      catch(InterruptedException e)
      {
	 Debug.printStackTrace(e);
      }

      // Reconnect if reload was initiated.
      if (success)
      {
	 // Reset flag until reconnection is done.
	 success = false;

	 // Connect to server.
	 this.statusDlog.setText("Reconnecting to server "
				 + script.getServerName(script.defaultTarget)
				 + "...");
	 try
	 {
	    Thread.sleep(500);
	 }
	 catch(InterruptedException e)
	 {
	    Debug.printStackTrace(e);
	 }
	 this.script.reconnect(this.script.defaultTarget);
	 this.script.authenticate(this.script.defaultTarget, 2);
	 try
	 {
	    // In demo mode the cleanup step is skipped without affecting the result.
	    WaitForBootThread.cleanupAfterWaitForBoot(this.script, hadPub);
	 }
	 catch (InDemoModeException e) {}
	 this.statusDlog.setText("Server "
				 + script.getServerName(script.defaultTarget)
				 + " is now running firmware\nversion "
				 + script.getServerSoftwareVersion
				    (script.defaultTarget)
				 + ".");
	 this.statusDlog.done(true);
	 this.statusDlog.repaint();

	 // Set flag indicating success.
	 success = true;
      }
      else
      {
	 this.statusDlog.done(false);
	 this.statusDlog = null;
      }

      // Clean up.
      this.enableWindow();
      // Only a completed reconnect advances the wizard; on failure the user stays on the current
      // page.
      if (success)
	this.p.finishRightButtonCallback(this.nextp);
      this.p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /**
    * Callback invoked when server has finished booting.
    */
   synchronized public void serverIsUp()
   {
      // Called by WaitForBootThread; wakes the wait() in run().
      notify();
   }
}
