package dorladex.dorladex;

/**
 * Saves (task 0) or loads (task 1) the preferences off the caller's thread, then always calls
 * prefs.threadDone(). Preferences lets only one run at a time (its ut field), so unlike the
 * tablet's UtilityThread (SaveHTML only) this needs no shared task slot.
 */
class UtilityThread extends Thread {
	public static final int PREFS_SAVE = 0;
	public static final int PREFS_LOAD = 1;

	private Preferences prefs;
	private int task;

	public UtilityThread(Preferences prefs, int task) {
		this.prefs = prefs;
		this.task = task;
	}

	public void run() {
		try {
			if (task == PREFS_SAVE)
				prefs._saveToFile();
			else if (task == PREFS_LOAD)
				prefs._loadFromFile();
		} finally {
			prefs.threadDone();
		}
	}
}
