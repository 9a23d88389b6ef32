/*
 * A background thread for SaveHTML work, with the static task field used as a class-wide slot
 * guarded by the class monitor. The constructor blocks until the slot is -1 and then claims it.
 * run clears the slot, wakes the waiting constructors and calls threadDone. Only HTML_SAVE does
 * work in run, and any other task value just releases the slot.
 */
package dorladex.tablet;

//====================
// UtilityThread
//====================
class UtilityThread extends Thread {
	//============
	// debug
	//============
	private boolean DEBUG = false;

	//=========
	// constants
	//=========
	public static final int HTML_SAVE = 0;
	public static final int HTML_LOAD = 1;

	//=======
	// data
	//=======
	SaveHTML prefs;
	static int task = -1;

	//=============
	// constructors
	//=============
	public UtilityThread(SaveHTML prefs, int task) {
		this.prefs = prefs;
		synchronized (UtilityThread.class) {
			while (UtilityThread.task != -1) {
				try {
					debug("UtilityThread waiting: " + UtilityThread.task);
					// An interrupt is ignored, and the loop checks the slot again.
					UtilityThread.class.wait();
				} catch (InterruptedException e) {}
			}
			UtilityThread.task = task;
		}
	}
	//=============
	// debug help
	//=============
	private void debug(String message) {
		if (DEBUG) {
			System.out.println(message);
		}
	}
	//=========
	// Thread
	//=========
	public void run() {
		int mytask;
		synchronized (UtilityThread.class) {
			mytask = task;
		}
		if (mytask == HTML_SAVE) {
			prefs._saveToFile();
		}
		synchronized (UtilityThread.class) {
			task = -1;
			UtilityThread.class.notifyAll();
			prefs.threadDone();
		}
	}
}
