/*
 * Opens a socket to the panel's server and port on a separate low-priority thread, so the caller
 * can poll for completion instead of blocking. run() first asks any installed security manager to
 * allow the connection, then creates the socket directly into the panel's socket field, and
 * finally records a result code and sets the done flag. cancel() may be called from another thread
 * to stop the run, close any socket already created and record CANCELLED.
 */
package dorladex.dorladex;

import java.io.IOException;
import java.net.Socket;

/**
 * This thread will create and perform a socket connect.
 */
class TelnetConnectThread extends Thread {
    public static final int NO_ERROR                = 0;
    public static final int CANCELLED               = 1;
    public static final int UNKNOWN_SERVER          = 2;
    public static final int SECURITY_EXCEPTION      = 3;
    
    private boolean doneFlag = false;
    private int     resultCode = 0;
    private TelnetPanel panel;

    public TelnetConnectThread(TelnetPanel tp) {
        panel = tp;
    }

    /**
     * Stops the thread, closes any socket it had already stored in the panel, then records
     * CANCELLED and marks the attempt done.
     */
    public synchronized void cancel() {
        stop();
        if (panel.socket != null) {
            try {
                panel.socket.close();
            } catch (IOException e) {
                // ignore, the connection is being abandoned.
            }
        }
        resultCode = CANCELLED;
        doneFlag = true;
    }

    public synchronized boolean done() {
        return doneFlag;
    }

    public synchronized int result() {
        return resultCode;
    }
    
    public void run() {
        setPriority(Thread.MIN_PRIORITY);
        
        Debug.report("Thread creating socket = "+
                     Thread.currentThread().getName());
        // Create the socket.  
        try {
            // This will throw a NullPointerException if there is no
            // security manager.
            try {
            // With no security manager installed this call throws NullPointerException, which is
            // ignored; a refusal from checkConnect falls to the outer catch and ends the thread
            // with SECURITY_EXCEPTION.
            System.getSecurityManager().
                checkConnect(panel.serverName, panel.port);
            } catch (NullPointerException npe) {
                // do nothing.
            }
        } catch (Exception e) {
            resultCode = SECURITY_EXCEPTION;
            doneFlag = true;
            return;
        } 
        
        int res;
        try {
            // Any IOException, such as an unresolvable host or a refused connection, is reported
            // as UNKNOWN_SERVER.
            panel.socket = new Socket(panel.serverName, panel.port, true);
            res = NO_ERROR;	
        } catch (IOException e) 
            { res = UNKNOWN_SERVER; }
  
        // Code and flag are set together under the lock, so a poller that sees done() true also
        // reads the final code from result().
        synchronized(this) {
            resultCode = res;
            doneFlag = true;
        }
	
        Debug.report("exitting "+Thread.currentThread().getName());
    }
}
