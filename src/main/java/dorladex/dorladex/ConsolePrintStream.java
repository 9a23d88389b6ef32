/*
 * A PrintStream that sends text to a single shared ConsoleWindow instead of the wrapped
 * System.out. Every print and println goes through doPrint, which holds back exception traces: a
 * line containing "Exception occurred" starts queuing, and a line containing "Thread.run" ends it.
 * The queue is dropped if any queued text mentions "ComponentView" and shown otherwise. Until the
 * window can be created, text and colour changes wait in the static bufferedPrints list.
 * sendBuffered replays them in order as soon as prepareConsoleWindow or showConsoleWindow creates
 * the window.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

public class ConsolePrintStream extends PrintStream
{
    /**
     * Static, so pending output and the window are shared by every instance. Entries are
     * ColorOrString items that hold either text or a colour.
     */
    private static Vector bufferedPrints = null;
    private static Vector queuedPrints   = null;

    private static final int NORMAL_STATE = 0;
    private static final int QUEUE_STATE  = 1;

    /**
     * Starts at NORMAL_STATE (0), since int fields default to zero.
     */
    private int             state;    
    private boolean         forceShow;      // To cause the output window to show automatically
    private static LauncherInterface app; // Application
    private static ConsoleWindow win = null;

    public
    ConsolePrintStream(LauncherInterface app, boolean forceShow)
        {
            super(System.out);
            ConsolePrintStream.app = app;
            this.forceShow = forceShow;
        }

    /**
     * Always reports no error; close and flush below do nothing.
     */
    public boolean
    checkError()
    {
        return false;
    }

    public void
    close()
    {
    }

    /**
     * Returns true when the caller should print str normally, and false when it was queued or
     * discarded here. isLine adds the newline to queued text because queued entries are later
     * written with print.
     */
    private boolean
    doPrint(String str, boolean isLine)
    {
            switch (state)
            {
                case NORMAL_STATE:
                        if (str.indexOf("Exception occurred") >= 0)
                        {
                            state = QUEUE_STATE;
                            if (queuedPrints == null)
                                queuedPrints = new Vector();
                            if (isLine)
                                str = str + "\n";
                            queuedPrints.addElement(str);
                            return false;
                        }
                        return true;

                case QUEUE_STATE:
                        if (isLine)
                            str = str + "\n";
                        queuedPrints.addElement(str);
                        // The "Thread.run" line ends the trace and is queued first, so it is shown
                        // or dropped with the rest.
                        if (str.indexOf("Thread.run") >= 0)
                        {
                            state = NORMAL_STATE;
                            
                            // Decide if we want to show these queuedPrints
                            boolean clearQueue = false;
                            Enumeration e1 = queuedPrints.elements();
                            while (e1.hasMoreElements())
                            {
                                String curStr = (String) e1.nextElement();
                                if (curStr.indexOf("ComponentView") >= 0)
                                {
                                    clearQueue = true;
                                    break;
                                }
                            }
                            if (clearQueue)
                            {
                                // Trash the queue
                                queuedPrints.clear();
                                return false;
                            }

                            // Display the queue
                            Enumeration e2 = queuedPrints.elements();
                            // The whole trace goes to the window when one can be prepared;
                            // otherwise it moves into bufferedPrints as plain-text entries.
                            if (!prepareConsoleWindow())
                            {
                                if (bufferedPrints == null)
                                    bufferedPrints = new Vector();
                                while (e2.hasMoreElements())
                                    bufferedPrints.addElement(new ColorOrString((String) e2.nextElement(), false));
                                queuedPrints.clear();
                                return false;
                            }
                            while (e2.hasMoreElements())
                                win.print((String) e2.nextElement());
                            queuedPrints.clear();
                        }
                        return false;
            }
            return true;
        }
        
    public void
    flush()
    {
    }

        private boolean
        prepareConsoleWindow()
        {
            if (win == null)
            {
                // Without forceShow, the window is created only once Script.pictureManager exists;
                // until then callers buffer their output.
                if (!forceShow && Script.pictureManager == null)
                    return false;
                win = new ConsoleWindow(app);
                sendBuffered();
            }
            // With forceShow, every write raises the window and brings it to the front, not just
            // the first one.
            if (forceShow)
            {
                win.setVisible(true);
                win.toFront();
            }
            return true;
        }
        
    public void
    print(char ch)
    {
        print(String.valueOf(ch));
    }

    public void
    print(double dnum)
    {
        print(String.valueOf(dnum));
    }

    public void
    print(float fnum)
    {
        print(String.valueOf(fnum));
    }

    public void
    print(int inum)
    {
        print(String.valueOf(inum));
    }

    public void
    print(long lnum)
    {
        print(String.valueOf(lnum));
    }

    public void
    print(Object obj)
    {
        print(String.valueOf(obj));
    }

    public synchronized void
    print(String str)
    {
        if (str == null)
            str = "null";
        if (doPrint(str, false))
        {
            // Text outside a trace that mentions "ComponentView" is dropped by print; println does
            // not apply this check.
            if (str.indexOf("ComponentView") >= 0)
                return;
            if (!prepareConsoleWindow())
            {
                if (bufferedPrints == null)
                    bufferedPrints = new Vector();
                bufferedPrints.addElement(new ColorOrString(str, false));
            }
            else
                win.print(str);
        }
    }

    public void
    print(boolean bool)
    {
        print(String.valueOf(bool));
    }

    public void
    print(char[] charArray)
    {
        print(new String(charArray));
    }

    public void
    println()
    {
        println("");
    }

    public void
    println(char ch)
    {
        println(String.valueOf(ch));
    }

    public void
    println(double dnum)
    {
        println(String.valueOf(dnum));
    }

    public void
    println(float fnum)
    {
        println(String.valueOf(fnum));
    }

    public void
    println(int inum)
    {
        println(String.valueOf(inum));
    }                

    public void
    println(long lnum)
    {
        println(String.valueOf(lnum));
    }

    public void
    println(Object obj)
    {
        println(String.valueOf(obj));
    }

    public synchronized void
    println(String str)
    {
        if (str == null)
            str = "null";
        if (doPrint(str, true))
        {
            if (!prepareConsoleWindow())
            {
                if (bufferedPrints == null)
                    bufferedPrints = new Vector();
                bufferedPrints.addElement(new ColorOrString(str, true));
            }
            else
                win.println(str);
        }
    }

    public void
    println(boolean bool)
    {
        println(String.valueOf(bool));
    }

    public void
    println(char[] charArray)
    {
        println(new String(charArray));
    }

    private static void
    sendBuffered()
    {
        if (bufferedPrints == null || bufferedPrints.size() <= 0)
            return;
        Enumeration enumeration = bufferedPrints.elements();
        while (enumeration.hasMoreElements())
        {
            ColorOrString cl = (ColorOrString) enumeration.nextElement();
            // Entries without a colour are text and are replayed with print or println, as first
            // called. Coloured entries change the window colour at that point in the sequence.
            if (cl.c == null)
            {
                if (cl.isLine)
                    win.println(cl.str);
                else
                    win.print(cl.str);
            }
            else
                win.setColor(cl.c);
        }
        // The list is discarded so that later text goes straight to the window that now exists.
        bufferedPrints.removeAllElements();
        bufferedPrints = null;
    }
    
    public void
    setColor(Color c)
    {
        if (!prepareConsoleWindow())
        {
            if (bufferedPrints == null)
                bufferedPrints = new Vector();
            bufferedPrints.addElement(new ColorOrString(c));
        }
        else
            win.setColor(c);
    }

    public static void
    showConsoleWindow()
    {
        // Unlike prepareConsoleWindow, this creates the window regardless of forceShow or
        // pictureManager and always raises it.
        if (win == null)
        {
                win = new ConsoleWindow(app);
            sendBuffered();
        }
        win.setVisible(true);
        win.toFront();
    }

    public void
    write(int oneByte)
    {
        print((char) oneByte);
    }
    
    public void
    write(byte[] buffer, int offset, int count)
    {
        // Each byte becomes one char and goes through print, so written bytes get the same trace
        // filtering as printed text.
        for (int i = 0 ; i < count ; i++)
            print((char) buffer[offset + i]);
    }

}
