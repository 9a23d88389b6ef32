package dorladex.dorladex;

import java.awt.Graphics;

/**
* A thread that paints an icon button after a short delay,
* unless the paint is canceled first.
*/
class JPaintThread extends Thread {
	// Fields:
		/** Flag set true when we did paint */
	private boolean didPaint;
		/** Flag set true when we're running */
	private boolean running;
		/** Flag set true when we have no need to paint */
	private boolean cancel;
		/** Sleep time. */
	private final static int SLEEP_TIME		= 400;

		/** Graphics to paint into */
	private Graphics g;
		/** Reference to the component */
	private IconButton btn;

	// Constructor:
	/**
	* Construct (with reference to the component to use).
	*/
	public JPaintThread(IconButton btn, Graphics g) {
		didPaint = running = cancel = false;
		this.btn = btn;
		this.g = g;
		try {
			// Naming is optional; a SecurityException leaves the default name.
			this.setName("JPaintThread");
		} catch (SecurityException e) {
			// Ok, nothing bad really
		}
	}

	// Methods:
	/**
	* Cancel the repaint, because something else will happen quick.
	*/
	public synchronized void cancelPaint() {
		// Takes effect only if set before run() checks it after the delay. Checking and painting
		// share this lock, so the paint happens either completely or not at all.
		cancel = true;
	}
	/**
	* Waits until the thread runs, then returns whether we did paint.
	*/
	public synchronized boolean getDidPaint() {
		// Blocks only until run() has begun, not through the delay. If interrupted, it returns the
		// current flag.
		try {
			while (!running) {
				wait();
			}
		} catch (InterruptedException e) {
			Debug.printStackTrace(e);
		}
		return didPaint;
	}
	/**
	* No init needed.
	*/
	public void init() {
	}
	/**
	* Waits briefly, then paints the button unless canceled.
	*/
	public void run() {
			// Notify we're running...
		synchronized(this) {
			// Set before sleeping so callers blocked in getDidPaint are released at once.
			running = true;
			notifyAll();
		}
			// Wait a bit before painting:
		try {
			Thread.sleep(SLEEP_TIME);
		} catch (InterruptedException e) {
			// An interrupt during the delay ends the thread without painting.
			Debug.printStackTrace(e);
			return;
		}
		synchronized(this) {
				// Paint - if not canceled:
			if (!cancel) {
				btn.paint(g);
				didPaint = true;
			}
		}
	}
}
