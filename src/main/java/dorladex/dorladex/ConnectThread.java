/*
 * Opens the socket for a Connection on a background thread and reports the outcome through a
 * result code and a done flag. Both are guarded by the object's lock, so another thread can poll
 * done() and result() or call cancel(). run checks connect permission, then connects with a 3000
 * ms read timeout. A refused connection waits five seconds and retries once with 2000 ms, and any
 * other I/O failure gives UNKNOWN_SERVER.
 */
package dorladex.dorladex;

import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;

//-------------------- class ConnectThread
class ConnectThread extends Thread
{
  public static final int NO_ERROR           = 0;
  public static final int CANCELLED          = 1;
  public static final int UNKNOWN_SERVER     = 2;
  public static final int SECURITY_EXCEPTION = 3;
  public static final int REFUSED            = 4;

  private boolean doneFlag   = false;
  private int     resultCode = NO_ERROR;
  private Connection c;

  public ConnectThread(Connection c)
  {
    this.c = c;
  }

  /**
   * Stops the thread and marks it finished as CANCELLED, so pollers see done() true at once.
   */
  public synchronized void cancel()
  {
    stop();
    resultCode = CANCELLED;
    doneFlag   = true;
  }

  public synchronized boolean done()
  {
    return doneFlag;
  }

  public synchronized int result()
  {
    return resultCode;
  }

  public void run()
  {
    setPriority(Thread.MIN_PRIORITY);

    int res;
    {
      // create a socket
      Debug.report("Thread creating socket = " + Thread.currentThread().getName());
      try
      {
        try
        {
            // Any exception from this check other than a NullPointerException ends the thread with
            // SECURITY_EXCEPTION, before any socket is opened.
            System.getSecurityManager().checkConnect(c.serverName, c.port);
        }
        catch (NullPointerException e)
        {
           // No security manager is installed.
        }
        catch (Exception e)
        {
           synchronized(this)
           {
              resultCode = SECURITY_EXCEPTION;  // We didn't have permission to connect to that host.
              doneFlag   = true;
           }
           return;
        }

        c.socket = new Socket(c.serverName, c.port, true);
        c.socket.setSoTimeout(3000);
        res = NO_ERROR;
      }
      catch (ConnectException e)
      {
        // Connection was refused; wait and try once more.
        try
        {
            Thread.sleep(5000);
        }
        catch (InterruptedException e1)
        {
        }
        try
        {
            c.socket = new Socket(c.serverName, c.port, true);
            c.socket.setSoTimeout(2000);
            res = NO_ERROR;
        }
        catch (IOException e1)
        {
            res = REFUSED;
        }
      }
      catch (IOException e)
      {
        Debug.printStackTrace(e);
        res = UNKNOWN_SERVER;
      }
    }

    // The result and the flag are set together under the lock, so done() never reports true
    // alongside a stale code.
    synchronized(this)
    {
        resultCode = res;
        doneFlag   = true;
    }
  }
}
