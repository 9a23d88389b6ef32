/*
 * Sleeps a day, then runs prefs.doLink, in a daemon thread, looping until stopPeriodic sets the
 * volatile flag.
 */
package dorladex.dorladex;

/**
 * Runs EZLink (Preferences.doLink) once a day until stopPeriodic is called.
 */
class PeriodicAutoLinkThread extends Thread {
	/**
	 * 24*60*60*1000 = 86,400,000 ms.
	 */
	static final long PERIOD = 24L * 60 * 60 * 1000;
	private Preferences prefs;
	private LauncherInterface app;
	private boolean alwaysShowDialog;
	private volatile boolean stopped = false;

	public PeriodicAutoLinkThread(Preferences prefs, LauncherInterface app,
			boolean alwaysShowDialog) {
		super("PeriodicAutoLink");
		this.prefs = prefs;
		this.app = app;
		this.alwaysShowDialog = alwaysShowDialog;
		setDaemon(true);
	}

	public void run() {
		while (!stopped) {
			try {
				sleep(PERIOD);
			} catch (InterruptedException e) {
			}
			if (!stopped)
				prefs.doLink(app, alwaysShowDialog);
		}
	}

	public void stopPeriodic() {
		stopped = true;
		// Cuts the sleep short; run then rechecks stopped and skips the link.
		interrupt();
	}
}
