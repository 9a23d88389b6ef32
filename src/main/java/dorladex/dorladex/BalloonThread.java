package dorladex.dorladex;

/**
 * This waits BALLOON_TIME milliseconds (1000, one second) and then pops up the button's balloon,
 * unless cancelBalloon() was called first.
 */
class BalloonThread extends Thread {
    private boolean running = false; // True once run() has started.
    private boolean cancel = false;
    private IconButton btn;
    private java.awt.Frame pwin;		// Parent Window
    private static final int BALLOON_TIME = 1000;

    public BalloonThread(IconButton btn, java.awt.Frame pframe) {
	this.btn = btn;
	pwin = pframe;
	try { setName("BalloonThread"); } catch(SecurityException e){}
    }

    public synchronized void cancelBalloon() {
	cancel = true;
    }

    // Block caller until this thread is actually running
    public synchronized void checkStarted() {
	try {
	    while (!running) {
		wait();
	    }
	} catch (InterruptedException e) {
	    Debug.printStackTrace(e);
	}
    }

    public void run() {  
	synchronized (this) {
	    running = true;
	    notifyAll();
	}
	try {
	    sleep(BALLOON_TIME);
	}
	catch (InterruptedException e) {
	}
	// This holds the same lock as cancelBalloon(), so a cancel either happens before this check or
	// after the popup.
	synchronized (this) {
	    if (!cancel) {		// Skip if cancelBalloon() was called.
		btn.popUpWindow();
	    }
	}
    }
}
