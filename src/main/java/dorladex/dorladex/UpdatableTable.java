package dorladex.dorladex;

/**
 * A Table whose own thread asks its Updater for fresh cells every sleeptime milliseconds, the way
 * a threaded Graph does. pause/resume hold and release the thread; stop ends it.
 */
public class UpdatableTable extends Table implements Updatable, Runnable {

	private Updater owner;
	private long sleeptime;
	private boolean wantSuspend = false;
	/** The polling thread; null when there is none or after stop(). */
	private Thread myThread = null;

	public UpdatableTable(int cols, int[] colWidths, String[] colHeaders, int selectionPolicy,
			Updater owner, boolean threaded, long sleeptime) {
		super(cols, colWidths, colHeaders, selectionPolicy);
		this.owner = owner;
		this.sleeptime = sleeptime;
		if (threaded) {
			start();
		}
	}

	public synchronized void pause() {
		wantSuspend = true;
	}

	public synchronized void resume() {
		wantSuspend = false;
		notifyAll();
	}

	public void run() {
		// A thread replaced by stop() and start() sees it is no longer myThread and ends.
		while (Thread.currentThread() == myThread) {
			try { Thread.sleep(sleeptime); } catch (InterruptedException e) {}

			synchronized (this) {
				while (wantSuspend && Thread.currentThread() == myThread) {
					try { wait(); } catch (InterruptedException e) {}
				}
			}
			if (Thread.currentThread() == myThread) {
				update();
			}
		}
	}

	/**
	 * Starts the polling thread unless one is running.
	 */
	public synchronized void start() {
		if (myThread == null) {
			myThread = new Thread(this);
			myThread.setPriority(Thread.NORM_PRIORITY - 1);
			myThread.setDaemon(true);
			myThread.start();
		}
	}

	/**
	 * May be called from the owner's updateMe, on the polling thread itself.
	 */
	public void stop() {
		synchronized (this) { myThread = null; }
		resume();
	}

	/**
	 * Asks the owner for new data. The lock is not held meanwhile, so pause/resume from the event
	 * thread never wait for a slow server.
	 */
	public void update() {
		owner.updateMe(this);
	}
}
