/*
 * Runs a factory reset, firmware reload or reboot of one server or a group on its own thread,
 * optionally after a minute-by-minute countdown broadcast to the servers' users. The constructors
 * lock the script window's buttons. run() counts down, sends the init command, then blocks in
 * wait() until WaitForBootThread2 helpers call serverIsUp() or serverStatus(). It then reconnects
 * and unlocks the window. Because run() is synchronized, those callbacks can only enter once run()
 * has released the monitor inside wait().
 */
package dorladex.dorladex;

import java.awt.Cursor;

import dorladex.dorladex.reload2.WaitForBootThread2;
import dorladex.dorladex.reload2.WaitForBootThreadClient2;

public class RebootThread extends Thread implements WaitForBootThreadClient2 {
	/**
	 * The message tables are indexed by op, so entries 0, 1 and 2 belong to INIT_FACTORY_OP,
	 * INIT_RELOAD_OP and INIT_DELAY_0; a new operation needs an entry in every table.
	 */
	private static String[] msgs       = { "will be initialized to factory defaults ",
									       "will be reload its firmware ",
										   "will reboot " };
	private static String[] cancelMsgs = { "initialization to factory defaults cancelled!",
  										   "firmware reload cancelled!",
  										   "reboot cancelled!" };
	private static String[] title      = { "Initializing to factory defaults...",
							               "Initiating firmware reload...",
							               "Rebooting..." };
	private static String[] prompts1   = { "Initializing ",
							               "Initiating firmware reload for ",
							               "Rebooting " };
	private static String[] prompts2   = { " to factory defaults...Please Wait...",
							               "...Please Wait...",
							               "...Please Wait..." };
	/**
	 * The command sent once the countdown ends, picked by op.
	 */
	private static String[] commands   = { "init factory",
		                                   "init reload",
		                                   "init delay 0" };
	public static final int INIT_FACTORY_OP = 0;
	public static final int INIT_RELOAD_OP  = 1;
	public static final int INIT_DELAY_0    = 2;

	private boolean multi, closeOnReboot;
	/**
	 * Counts group members that have reported through serverStatus; it is reset to 0 just before
	 * the wait threads start.
	 */
	private int upCounter = 0;
	private Script script;
	private StatusDialog statusDlog;
	/**
	 * wait is the countdown length in minutes, or -1 to skip both the countdown and its
	 * broadcasts; op selects the operation and indexes every message table.
	 */
	private int wait, op;
	/**
	 * Set from sendTarget in run() on the group path; serverStatus compares upCounter with its
	 * size.
	 */
	private GordianMultiTarget gmt = null;
	private GordianRebootPage page;
	private String baseMsg;
	private String serverName;
	private Target sendTarget;
	
	/**
	 * Chooses the group or single-server path from the script's container target and locks the
	 * window buttons until run() unlocks them.
	 */
	public RebootThread( Script script, int wait, int op, GordianRebootPage page ) {
		super();
		this.script = script;
		this.wait = wait;
		this.op = op;
		this.page = page;
		closeOnReboot = false;
		if ( script.containerTarget != null &&
			 script.containerTarget instanceof GordianMultiTarget ) {
			multi = true;
			sendTarget = script.containerTarget;
			baseMsg = "Servers ";
			serverName = "servers";
		} else {
			multi = false;
			baseMsg = "Server ";
			sendTarget = script.defaultTarget;
			serverName = script.getServerName( script.defaultTarget );
		}
		disableWindow();
	}
	
	/**
	 * Same as the other constructor, but when _closeOnReboot is true the script is closed at the
	 * end of run().
	 */
	public RebootThread( Script script, int wait, int op, GordianRebootPage page, boolean _closeOnReboot ) {
		super();
		this.script = script;
		this.wait = wait;
		this.op = op;
		this.page = page;
		closeOnReboot = _closeOnReboot;
		if ( script.containerTarget != null &&
			 script.containerTarget instanceof GordianMultiTarget ) {
			multi = true;
			sendTarget = script.containerTarget;
			baseMsg = "Servers ";
			serverName = "servers";
		} else {
			multi = false;
			baseMsg = "Server ";
			sendTarget = script.defaultTarget;
			serverName = script.getServerName( script.defaultTarget );
		}
		disableWindow();
	}

	/**
	 * Reboots one other server alone: its target goes through the multi-target wait as a group of
	 * one, since the single-server wait watches the default target.
	 */
	public void setTarget( Target target ) {
		// Must be called before start(), since run() reads multi and sendTarget.
		multi = true;
		sendTarget = new GordianMultiTarget( target );
		serverName = script.getServerName( target );
	}

	private void disableWindow() {
		script.getScriptWindow().leftButton.setEnabled( false );
		script.getScriptWindow().rightButton.setEnabled( false );
		script.getScriptWindow().exitButton.setEnabled( false );
	}
	private void enableWindow() {
		script.getScriptWindow().leftButton.setEnabled( true );
		script.getScriptWindow().rightButton.setEnabled( true );
		script.getScriptWindow().exitButton.setEnabled( true );
	}

	public synchronized void run() {
		boolean success = false;
		String msg;
		if ( page != null ) {
			page.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		}
		// If the current address is newIP, the address counts as unchanged and newIP is cleared.
		if ( script.newIP != null ) {
			Debug.report( "newIP= " + script.newIP + " oldIP= " + script.getServerIPAddress(sendTarget) );
			if ( script.getServerIPAddress(sendTarget).equals( script.newIP ) )
				script.newIP = null;
		}
		// With wait == -1 nothing is broadcast; otherwise users are warned once before the
		// countdown starts.
		if ( wait == -1 ) {
			msg = prompts1[op] + serverName + prompts2[op];
		} else {
			msg = baseMsg + msgs[op] + GordianRebootPage.convertToMinutes(wait) + "...";
			try {
				// A broadcast refused with InDemoModeException is ignored so the dialog and
				// countdown still run.
				script.sendCommand( sendTarget, "broadcast all \"" + msg + "\"" );
			} catch ( InDemoModeException ex ) {}
		}
		statusDlog = new StatusDialog( 2, title[op], Script.wrapText(	msg, 60 ) );
		statusDlog.setTherm( 0 );
		statusDlog.setVisible( true );
		// Each outer pass is one minute of 60 one-second sleeps, polling the cancel button every
		// second. For example, wait 3 gives about 180 seconds and three more broadcasts, the last
		// one counting down to 0.
		while ( wait > 0 ) {
			for ( int i = 0; i < 60; ++i ) {
				try {
					sleep( 1000l );
				} catch ( InterruptedException ex ) { }
				// Cancelling broadcasts the withdrawal, restores the cursor and buttons, and ends
				// the thread before any command is sent.
				if ( statusDlog.cancelled() ) {
					msg = baseMsg + cancelMsgs[op];
					try {
						script.sendCommand( sendTarget,
										    "broadcast all \"" + msg + "\"" );
					} catch ( InDemoModeException ex ) {}
					statusDlog.setButtonEnabled( false );
					if ( page != null ) {
						page.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					}
					statusDlog.done( false );
					statusDlog = null;
					enableWindow();
					return;
				}
			}
			--wait;
			msg = baseMsg + msgs[op] + GordianRebootPage.convertToMinutes(wait) + "...";
			try {
				script.sendCommand( sendTarget, "broadcast all \"" + msg + "\"" );
			} catch ( InDemoModeException ex ) {}
			statusDlog.setText( Script.wrapText(	msg, 60 ) );
		}
		// From here on the operation can no longer be cancelled.
		statusDlog.setButtonEnabled( false );
		if ( multi ) {
			gmt = (GordianMultiTarget)sendTarget;
			// Defaults to true for every member in case setup throws; setupForWaitForBoot
			// otherwise supplies the per-target values that are later handed to
			// cleanupAfterWaitForBoot.
			boolean[] hadPub = new boolean[gmt.size()];
			for ( int j = 0; j < hadPub.length; ++j ) {
				hadPub[j] = true;
			}
			try {
				hadPub = WaitForBootThread2.setupForWaitForBoot( script, gmt );
				// The command is sent at authentication level 2, and the level drops back to 0
				// afterwards; after the boot the code raises it to 2 again following reconnect.
				script.authenticate( sendTarget, 2 );
				script.sendCommand( sendTarget, commands[op], false, true );
				script.authenticate( sendTarget, 0 );
				msg = Script.wrapText(	prompts1[op] + serverName + prompts2[op],
										60 );
				statusDlog.setText( msg );
				// A factory reset ends here without waiting for the boot: the page callback
				// finishes, the script panel is removed and the dialog closes.
				if ( op == INIT_FACTORY_OP ) {
					if ( page != null ) {
						page.finishRightButtonCallback();
					}
					script.getScriptWindow().setScriptPanel( null );
					if ( page != null ) {
						page.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					}
					statusDlog.done( false );
					statusDlog = null;
					return;
				}
				try {
					sleep( 15000l );
				} catch ( InterruptedException ex ) { }
				// Reset before the threads start. run() still holds the monitor, so their
				// serverStatus calls queue until wait() releases it and no report is lost.
				upCounter = 0;
				for ( int k = 0; k < gmt.size(); ++k ) {
					WaitForBootThread2 wfbth = new WaitForBootThread2( this, script, gmt.getTarget(k) );
					wfbth.start();
				}
				success = true;
				wait(); // until all servers are back up
			} catch ( InDemoModeException ex ) {
				success = true;
			} catch ( InterruptedException ex ) {
				Debug.printStackTrace( ex );
			}
			// After a short pause this reconnects and restores the per-target state saved by
			// setupForWaitForBoot. The dialog stays open with its button enabled.
			if ( success ) {
				success = false;
				statusDlog.setText( "Reconnecting to servers..." );
				try {
					sleep( 500l );
				} catch ( InterruptedException ex ) {
					Debug.printStackTrace( ex );
				}
				script.reconnect( sendTarget );
				script.authenticate( sendTarget, 2 );
				try {
					WaitForBootThread2.cleanupAfterWaitForBoot( script, sendTarget, hadPub );
				} catch ( InDemoModeException ex ) {}
				statusDlog.setText(Script.wrapText("Servers are back up.", 60));
				statusDlog.setButtonEnabled( true );
				statusDlog.done( true );
				statusDlog.repaint();
				success = true;
			} else {
				statusDlog.done( false );
				statusDlog = null;
			}
		} else {
			boolean hadPub = true;
			try {
				hadPub = WaitForBootThread2.setupForWaitForBoot( script );
				script.authenticate( sendTarget, 2 );
				script.sendCommand( sendTarget, commands[op], false, true );
				script.authenticate( sendTarget, 0 );
				msg = Script.wrapText(	prompts1[op] + script.getServerName( sendTarget ) + prompts2[op],
										60 );
				statusDlog.setText( msg );
				if ( op == INIT_FACTORY_OP ) {
					if ( page != null ) {
						page.finishRightButtonCallback();
					}
					script.getScriptWindow().setScriptPanel( null );
					if ( page != null ) {
						page.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
					}
					statusDlog.done( false );
					statusDlog = null;
					return;
				}
				try {
					sleep( 15000l );
				} catch ( InterruptedException ex ) { }
				// This helper wakes the wait below through serverIsUp or serverStatus.
				WaitForBootThread2 wfbth = new WaitForBootThread2( this, script );
				wfbth.start();
				success = true;
				wait(); // until Server is back up
			} catch ( InDemoModeException ex ) {
				success = true;
			} catch ( InterruptedException ex ) {
				Debug.printStackTrace( ex );
			}
			if ( success ) {
				// A non-null newIP here means the server came back at a different address, so
				// there is no reconnect. The user is told, and the script window closes if it is
				// showing.
				if ( script.newIP == null ) {
					success = false;
					statusDlog.setText( "Reconnecting to server " + script.getServerName( sendTarget ) + "...");
					try {
						sleep( 500l );
					} catch ( InterruptedException ex ) {
						Debug.printStackTrace( ex );
					}
					script.reconnect( sendTarget );
					script.authenticate( sendTarget, 2 );
					try {
						WaitForBootThread2.cleanupAfterWaitForBoot( script, hadPub );
					} catch ( InDemoModeException ex ) {}
					statusDlog.setText(Script.wrapText("Server " + (script.newIP == null ? script.getServerName(sendTarget) : script.newIP) + " is back up.", 60));
				} else {
					statusDlog.setText( Script.wrapText(	"The IP address has been changed, you must select this server at its new IP address to access it.",	35 ) );
				}
				statusDlog.setButtonEnabled( true );
				statusDlog.done( true );
				statusDlog.repaint();
				success = true;
				if ( script.newIP != null ) {
					ScriptWindow win = script.getScriptWindow();
					if ( win.isVisible() )
						win.close();
				}
			}
		}
		// Reached after a finished wait, whether or not it succeeded; cancels and factory resets
		// have already returned.
		enableWindow();
		if ( success && page != null ) {
			page.finishRightButtonCallback();
			page.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
		}
		if ( closeOnReboot ) {
			script.close( true );
		}
	}

	/**
	 * Wakes run() from its boot wait at once, in either mode.
	 */
	public synchronized void serverIsUp() {
		notify();
	}
	/**
	 * 
	 * @param ip java.lang.String
	 * @param status int
	 */
	public synchronized void serverStatus( String ip, int status ) {
		// A single server needs only one report.
		if ( ! multi ) {
			notify();
			return;
		}
		// In group mode run() wakes only when the count reaches the group size. With three
		// servers, the first two reports update the dialog text and the third notifies.
		++upCounter;
		if ( upCounter >= gmt.size() ) {
			notify();
		} else if ( statusDlog != null ) {
			statusDlog.setText( "Server " + ip + " is up." );
		}
	}
}
