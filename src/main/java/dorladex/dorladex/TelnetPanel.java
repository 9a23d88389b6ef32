/*
 * Runs a text session with a remote server in a Swing panel: typed characters are written to a
 * socket, and a ReaderThread started after connecting handles what the server sends. connect()
 * stores the server and port and starts a background thread that runs doConnect(). doConnect()
 * waits on a TelnetConnectThread, shows a cancellable status dialog if the wait passes five
 * seconds, and reports failures in dialogs. The socket, output stream and reader thread are shared
 * fields that logout() tears down, possibly from the reader itself. While logging is on, log()
 * copies text to a file chosen with the log button.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A panel that runs a telnet session to a server.
 */
public class TelnetPanel extends JPanel implements Runnable, 
        KeyListener, ActionListener, FocusListener {
    /**
     * Milliseconds doConnect() waits before putting up the Connecting status dialog.
     */
    private static final long TIME_BEFORE_CONNECT_DLOG = 5*1000;	
    /**
     * Set only after a successful connect and cleared by logout(); while it is null, write() sends
     * nothing.
     */
    private PrintStream dataTelnetOut;	
    private static final int DEFAULT_TELNET_PORT = 23;
	
    private ReaderThread readerThread = null;
    
    // data for the connection.
    JMFrame frame;

    JMTextArea ta;
    JButton closeBtn;
    JButton logBtn;
    
    /**
     * Open only while logging is true; closed by the log button or by logout().
     */
    PrintStream logPS;

    String serverName;
    int port;

    /**
     * Written by TelnetConnectThread when its connect succeeds, then read by doConnect() to open
     * the output stream.
     */
    Socket socket;
    public boolean logging = false;

    public TelnetPanel(JMFrame _frame) {
        frame = _frame;
        setLayout(new BorderLayout());
        ta = new JMTextArea("", 24, 80);
        ta.setFont(new java.awt.Font("Courier", java.awt.Font.PLAIN, 12));
        ta.addKeyListener(this);
        JScrollPane jsp = new JScrollPane(ta);
        add("Center", jsp);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeBtn = new JButton("Close"));
        buttonPanel.add(logBtn = new JButton("Start Log"));
        closeBtn.addActionListener(this);
        logBtn.addActionListener(this);

        add("South", buttonPanel);

        addMouseListener(new MouseAdapter() {
                public void mouseReleased(MouseEvent me) {
                    requestFocus();
                }
        });
        addFocusListener(this);
    }

    /**
     * The log button toggles: it either closes the current log or opens a new one on a file picked
     * in a save dialog. If opening the file fails, logging stays off and the label stays Start
     * Log.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == closeBtn) {
            logout();
            frame.close();
        } else if (ae.getSource() == logBtn) {
            if (logging) {
                logBtn.setText("Start Log");
                logPS.close();
                logging = false;
            } else {
                JFileChooser fc = new JFileChooser();
                fc.setDialogTitle("Log File");
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                    try {
                        logPS = new PrintStream(new FileOutputStream(fc.getSelectedFile()));
                        logging = true;
                        logBtn.setText("Stop Log");
                    } catch (Exception e) {
                        Debug.printStackTrace(e);
                    }
                }
            }
        }
    }
    
    /**
     * Connect to a server using telnet protocols.
     */
    public void connect(String serverName) 
    {
        connect(serverName, DEFAULT_TELNET_PORT);
    }
    

    /**
     * serverName and port are set before the thread starts because doConnect() and
     * TelnetConnectThread read them; the work runs off the calling thread, so the event thread
     * returns at once.
     */
    public void connect(String serverName, int port) {
        this.serverName = serverName;
        this.port = port;
        ta.setText("");
        Thread th = new Thread(this);
        th.start();
        Debug.report("returning gui thread."+Thread.currentThread().getName());
    }

    private boolean doConnect() {
        // Connect to the server
        
        TelnetConnectThread ct = new TelnetConnectThread(this);
        
        ct.start();
        StatusDialog statDlog = null;
        long dlogTime = 
            System.currentTimeMillis() + TIME_BEFORE_CONNECT_DLOG;
     	   
        Debug.report("Thread we'll block = "+
                     Thread.currentThread().getName());
        
        // Polls every 100 ms rather than joining, so the dialog can appear once dlogTime passes
        // and its cancel can stop the connect thread.
        while (!ct.done()) {
            // wait for it to finish or cancel
            // the thread we are blocking on.
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie){}//do nothing
            if (statDlog == null &&
                System.currentTimeMillis() >= dlogTime) {
                // Let the user know
                statDlog = new StatusDialog(2,
                                            "Connecting...",
                                            "Connecting to " +
                                            serverName + "...Please wait..."
                                            );
                statDlog.show();
            }
            // ct.cancel() sets the done flag, so the loop ends at its next check.
            if (statDlog != null &&
                statDlog.cancelled())
                ct.cancel();
        }
        // Well, we know we were cancelled or finished at this point.
        
        if (statDlog != null) {
            statDlog.hide();
            statDlog.dispose();
            statDlog = null;
        }
        // Each failure code returns false before any stream is opened; only NO_ERROR reaches the
        // stream setup below.
        if (ct.result() == TelnetConnectThread.UNKNOWN_SERVER) {
            // let the user know
            Debug.report("COMMUNICATION", 1,
                         "Invalid server " + serverName + 
                         "(" + port +
                         ")");
            ButtonDialog.Report(getFrame(),
                                "Unknown Server",
                                "The server '" + 
                                serverName +
                                "' could not be found.");
            return false;
        } else if (ct.result() == TelnetConnectThread.CANCELLED) {
            // the user cancelled the connect
            Debug.report("COMMUNICATION", 1,
                         "Connection cancelled to " + serverName +
                         "(" + port +
                         ")");
            return false;
        } else if (ct.result() ==
                   TelnetConnectThread.SECURITY_EXCEPTION) {
            Debug.report("COMMUNICATION", 0,
                         "Security exception prevented connection to " +
                         serverName +
                         " (" + port +
                         ")");
            ButtonDialog.Report(getFrame(),
                                "Security Violation",
                                "The browser is preventing a connection to '" + 
                                serverName +
                                "' on port " + port);
            return false;
        }
        
        try {
            // Autoflush is on, and ISO-8859-1 sends each char from 0 to 255 as a single byte.
            dataTelnetOut = new PrintStream(socket.getOutputStream(), true, "ISO-8859-1");
        } catch (IOException ioe) {
            Debug.report("COMMUNICATION", 1,
                         "Couldn't get telnetInput.");
            logout();
            return false;
        }

        // Start the reader thread.
        readerThread = new ReaderThread(this);
        readerThread.start();
        ta.requestFocus();
        return true;
    }

    /**
     * Hands caret handling to the reader thread when focus returns; nothing happens before a
     * connection.
     */
    public void focusGained(FocusEvent fe) {
        if (readerThread != null)
            readerThread.updateCaret();
    }
    
    public void focusLost(FocusEvent fe) {
    }
    
    /**
     * Walks up the parent chain to the nearest enclosing Frame, used as the dialog owner; returns
     * null if there is none.
     */
    private Frame getFrame()
    {
        Component c = this;
        Frame theFrame = null;
        
        while (c != null) {
            if (c instanceof Frame) {
                theFrame = (Frame)c;
                break;
            }
            c = c.getParent();
        }
        return theFrame;
    }
    
    public void keyPressed(KeyEvent ke) {
    }

    public void keyReleased(KeyEvent ke) {
    }

    /**
     * Only typed characters are forwarded; keyPressed and keyReleased do nothing, so keys that
     * produce no character are never sent.
     */
    public void keyTyped(KeyEvent ke) {
        char kc = ke.getKeyChar();
        // Char 127 is handled in the text area and not sent.
        if (kc == 127) {
            ta.doDelete();
        } else {
            write(String.valueOf(kc));
        }
    }

        
    public void log(String s) {
        if (logging) {
            logPS.print(s);
        }
    }

    /**
     * Teardown runs only while a reader exists; clearing readerThread means a second call, such as
     * the one from TelnetWindow.close() after frame.close() below, only closes the log.
     */
    public void logout() {
        if (readerThread != null) {
            // The reader calls this itself when the server closes; stop() would end it here.
            if (readerThread != Thread.currentThread()) {
                // A suspended thread does not die from stop() until it runs again, so resume()
                // follows.
                readerThread.stop();
                readerThread.resume();
            }
            readerThread = null;
            serverName = null;
            port = -1;
            
            try {
                socket.close();
            } catch (IOException io){}
            socket = null;
            if (dataTelnetOut != null) {
                dataTelnetOut.close();
                dataTelnetOut = null;
            }
            frame.close();
        }
        if (logging) {
            logging = false;
            logPS.close();
        }
    }

    //  Connect to telnetd.
    public void run() {
        // Runs on the thread started by connect(); a failed connect has already been reported by
        // doConnect().
        if (!doConnect()) 
            Debug.report("connect failed.");
        Debug.report("exitting thread "+
                     Thread.currentThread().getName());
        return;
    }

    void write(String str) {
        Debug.report("write "+str);
           // Does nothing until connected. After printing, it flushes both the stream and the
           // reader. Copies, as the reader's logout may clear the fields meanwhile.
           PrintStream out = dataTelnetOut;
           ReaderThread reader = readerThread;
           if (out != null && reader != null) {
            out.print(str);
            out.flush();
            reader.flush();
        }
        Debug.report("write finished.");
    }
}
