/*
 * Hosts a TelnetPanel in a 600 by 450 frame and can also be started from the command line with a
 * server and optional port.
 */
package dorladex.dorladex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class TelnetWindow extends JMFrame {
    private static final int WINDOW_WIDTH     = 600;
    private static final int WINDOW_HEIGHT    = 450;

    private TelnetPanel tp = new TelnetPanel(this);

    public TelnetWindow(LauncherInterface appInt) {
        super(null, appInt, "Telnet", WINDOW_WIDTH, WINDOW_HEIGHT);
        add("Center", tp);
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                        close();
                }
        });
    }

    /**
     * Logs out the panel, then hides and disposes the window.
     */
    protected boolean close() {
        // Logging out first closes the socket, reader thread and any log before the window goes
        // away.
        tp.logout();
        hide();
        dispose();
        return true;
    }
    
    /**
     * Ends any current session before starting the new connection, so the panel's shared fields
     * are reset first.
     */
    public void connect(String server, int port) {
        tp.logout();
        tp.connect(server, port);
    }

    public static void main(String[] args) {
        Debug.init(null, false);
        TelnetWindow win = new TelnetWindow(null);
        win.show();
        // The window is already shown when the arguments are checked; a bad count exits with
        // status -1.
        if (args.length == 0 || args.length > 2) {
            System.err.println("Usage: TelnetWindow <server> [<port>]");
            System.exit(-1);
        }
        
        String server = args[0];
        int port;
        if (args.length == 2) {
            port = Integer.parseInt(args[1]);
        } else {
            // 23 is the standard telnet port, the same default TelnetPanel uses.
            port = 23;
        }
        win.connect(server, port);
    }
}
