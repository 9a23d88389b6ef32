/*
 * Delays an IconButton repaint on a background thread: run marks itself running and wakes waiters,
 * sleeps 400 ms, then paints onto the supplied Graphics unless cancelPaint came first, and
 * disposes that Graphics. getDidPaint blocks only until run has started, so it can return false
 * before the paint happens.
 */
package dorladex.dorladex;

import java.awt.Graphics;

class PaintThread extends Thread {
    private boolean didPaint = false;
    private boolean running = false;
    private boolean cancel = false;

    private static final int SLEEP_TIME = 400;
    
    private Graphics g;
    private IconButton btn;

    public PaintThread(IconButton btn, Graphics g) {
	this.btn = btn;
	this.g = g;
	try {
	    setName("PaintThread");
	} catch (SecurityException se) {
	}
    }

    synchronized public void cancelPaint() {
	cancel = true;
    }
    
    synchronized public boolean getDidPaint() {
	try {
	    while (running == false) {
		this.wait();
	    }
	} catch (InterruptedException e) {
	    Debug.printStackTrace(e);
	}
	return didPaint;
    }
    
    public void init() {
    }

    public void run() {
	synchronized (this){
	    running = true;
	    this.notifyAll();
	}
	try {
	    Thread.sleep(SLEEP_TIME);
	} catch (InterruptedException e) {
	    Debug.printStackTrace(e);
	    return;
	}
	// Testing cancel and painting under one lock means a cancelPaint that takes the lock first
	// suppresses the paint.
	synchronized (this) {
	    if (cancel == false) {
		btn.paint(this.g);
		didPaint = true;
	    }
	    if (g != null)
		g.dispose();
	}
    }
}
