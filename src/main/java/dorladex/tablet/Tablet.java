package dorladex.tablet;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.BootPWindow;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.EZUpdate;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.HelpDatabase;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.PlatformDatabase;
import dorladex.dorladex.PrefReloadTab;
import dorladex.dorladex.PrefTabBasePanel;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Support;
import dorladex.dorladex.Target;
import dorladex.dorladex.TelnetWindow;
import dorladex.dorladex.browser.HelpBrowserWindow;
import dorladex.dorladex.browser.JNIHelpBrowser;
import dorladex.dorladex.ipdiscovery.IPDiscoveryThread;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** <code>Tablet</code> is the main class for the tablet (new config)
 * class. It is called as a applet for creating the GUI and launching
 * scripts for one or more servers.
 * <br>
 * In order to work within the framework designed for this system,
 * this program will use standard classes to store and display
 * information about servers and security issues.  It will not really
 * be "standalone" from the applet.
 */

public class Tablet extends JApplet
implements
    ActionListener,
    LauncherInterface,
    ListSelectionListener
{
    private final boolean DEBUG = false;

    /** time delay for thread creation */
    private final int DELAY = 50;

    /** the default view of the tab */
    int tabletView;

    /** the default sort of the tab */
    int tabletSort;

    /** key for the preference file indicating the default view. */
    static final String MAINWINDOW_VIEW = "tablet.view";

    /** key for the preference file indicating the default sort. */
    static final String MAINWINDOW_SORT = "tablet.sort";

    /** information for authorization */
    private String serverAuth = null;

    /** information for authorization */
    private Vector serverAuthInfo = null;

    /** the hash that holds server data */
    ServerDatabase serverHash = null;
    //
    // GUI variables and constants
    //
    /** the text for the status area */
    JTextField statusTA;

    /** the text for the information area */
    JTextField infoTA;

    /** the Action menu popup */
    JPopupMenu tablePopup;

    /** the list view pane */
    JScrollPane listPane;

    /** the icon view pane */
    JScrollPane iconPane;

    /** the list view model */
    ServerListModel listModel;

    /** the icon view model */
    ServerListModel iconModel;

    /** the current model */
    ServerListModel currentModel;

    /** the list view */
    ServerListView listView;

    /** the icon view */
    ServerListView iconView;

    /** the current view */
    ServerListView currentView;

    /** ip port relative value, reset when it gets too big */
    static int port_rel = 0;

    //
    // Menu bar
    //
    /** the main frame */
    JFrame frame;

    /** the button group for the view choices */
    ButtonGroup viewGroup;

    /** the button group for the sort choices */
    ButtonGroup sortGroup;

    /** the File menu */
    JMenu file_menu;

    /** the Edit menu */
    JMenu edit_menu;

    /** the View menu */
    JMenu view_menu;

    /** the Sort By submenu */
    JMenu sort_menu;

    /** the Action menu */
    JMenu action_menu;

    /** the Help menu */
    JMenu help_menu;

    /** label for the File menu */
    static final String FILE_MENU                    = "File";

    /** label for the Add menu entry */
    static final String FILE__ADD_SERVER             = "Add Server";
    /** label for the Browse Network menu entry */
    static final String FILE__BROWSE_NETWORK         = "Browse Network";
    /** label for the Remove menu entry */
    static final String FILE__REMOVE_SERVER          = "Remove Server";
    /** label for the Import menu entry */
    static final String FILE__IMPORT_SERVERS         = "Import Servers";
    /** label for the Refresh menu entry */
    static final String FILE__REFRESH_SERVERS        = "Refresh Servers";
    /** label for the Export menu entry */
    static final String FILE__EXPORT_SERVERS         = "Export Servers";
    /** label for the Edit Configuration menu entry */
    static final String FILE__EDIT_CONFIG            = "Edit Configuration";
    /** label for the Exit menu entry */
    static final String FILE__EXIT                   = "Exit";

    /** tip for the Add menu entry */
    static final String FILE__ADD_SERVER_MSG         = "Add a server to the current view.";
    /** tip for the Add tool entry */
    static final String FILE__ADD_SERVER_TIP         = "Add server";
    /** tip for the Browse Network menu entry */
    static final String FILE__BROWSE_NETWORK_MSG     = "Search an ethernet segment for servers.";
    /** tip for the Browse Network tool entry */
    static final String FILE__BROWSE_NETWORK_TIP     = "Browse Network";
    /** tip for the Remove menu entry */
    static final String FILE__REMOVE_SERVER_MSG      = "Delete selected server(s)";
    /** tip for the Remove tool */
    static final String FILE__REMOVE_SERVER_TIP      = "Remove server";
    /** tip for the Import menu entry */
    static final String FILE__IMPORT_SERVERS_MSG     = "Import list of servers from a text file.";
    /** tip for the Refresh menu entry */
    static final String FILE__REFRESH_SERVERS_MSG    = "Fetch server information from each server.";
    /** tip for the Export menu entry */
    static final String FILE__EXPORT_SERVERS_MSG     = "Export list of servers to a text file.";
    /** tip for the Edit Configuration menu entry */
    static final String FILE__EDIT_CONFIG_MSG        = "Edit previously saved wizard configuration.";
    /** tip for the Exit menu entry */
    static final String FILE__EXIT_MSG               = "Exit " + OEMInfo.getApplicationName() + ".";

    /** label for the Edit menu */
    static final String EDIT_MENU                    = "Edit";

    /** label for the Copy menu entry */
    static final String EDIT__COPY                   = "Copy";
    /** label for the Cut menu entry */
    static final String EDIT__CUT                    = "Cut";
    /** label for the Paste menu entry */
    static final String EDIT__PASTE                  = "Paste";
    /** label for the Select All menu entry */
    static final String EDIT__SELECT_ALL             = "Select All";
    /** label for the Options menu entry */
    static final String EDIT__OPTIONS                = "Options...";

    /** tip for the Copy menu entry */
    static final String EDIT__COPY_MSG               = "Copy selected server(s) to clipboard.";
    /** tip for the Cut menu entry */
    static final String EDIT__CUT_MSG                = "Cut selected server(s) to clipboard.";
    /** tip for the Paste menu entry */
    static final String EDIT__PASTE_MSG              = "Paste server(s) from clipboard to current view.";
    /** tip for the Select All menu entry */
    static final String EDIT__SELECT_ALL_MSG         = "Select all servers in current view.";
    /** tip for the Options menu entry */
    static final String EDIT__OPTIONS_MSG            = "Modify preferences.";

    /** label for the View menu */
    static final String VIEW_MENU                    = "View";

    /** label for the Icons submenu */
    static final String VIEW__AS_ICONS               = "As Icons";
    /** label for the Table submenu */
    static final String VIEW__AS_LIST                = "As List";
    /** label for the Sort menu entry */
    static final String VIEW__SORT_BY                = "Sort By";
    /** label for the Name menu entry */
    static final String VIEW__SORT_BY_NAME           = "Name";
    /** label for the Type menu entry */
    static final String VIEW__SORT_BY_TYPE           = "Type";
    /** label for the Last Login menu entry */
    static final String VIEW__SORT_BY_LAST_LOGIN     = "Last Login";
    /** label for the Version menu entry */
    static final String VIEW__SORT_BY_VERSION        = "Version";
    /** label for the IP Address menu entry */
    static final String VIEW__SORT_BY_IPADDRESS      = "IP Address";

    /** tip for the View menu */
    static final String VIEW_MENU_TIP                = "Toggle View";
    /** tip for the Sort menu */
    static final String VIEW__SORT_BY_TIP            = "Toggle Sort By";

    /** tip for the Icons menu entry */
    static final String VIEW__AS_ICONS_MSG           = "View servers in current window in icon format.";
    /** tip for the Table menu entry */
    static final String VIEW__AS_LIST_MSG            = "View servers in current window in tablet format.";
    /** tip for the Sort menu entry */
    static final String VIEW__SORT_BY_MSG            = "Selected sort key for servers in window.";
    /** tip for the Name menu entry */
    static final String VIEW__SORT_BY_NAME_MSG           = "Sort servers by name.";
    /** tip for the Type menu entry */
    static final String VIEW__SORT_BY_TYPE_MSG           = "Sort servers by server type.";
    /** tip for the Last Login menu entry */
    static final String VIEW__SORT_BY_LAST_LOGIN_MSG = "Sort servers by last login time.";
    /** tip for the Version menu entry */
    static final String VIEW__SORT_BY_VERSION_MSG    = "Sort servers by firmware version";
    /** tip for the IP Address menu entry */
    static final String VIEW__SORT_BY_IPADDRESS_MSG  = "Sort servers by IP address";

    /** label for the Action menu */
    static final String ACTION_MENU                  = "Action";

    /** label for the Assign IP menu entry */
    static final String ACTION__ASSIGN_IP            = "Assign IP Address";
    /** label for the Manage menu entry */
    static final String ACTION__MANAGE               = "Manage";
    /** label for the Reload Firmware menu entry */
    static final String ACTION__RELOAD               = "Reload Firmware";
    /** label for the Extract Config menu entry */
    static final String ACTION__EXTRACT              = "Extract Config";
    /** label for the Download Config menu entry */
    static final String ACTION__DOWNLOAD             = "Download Config";
    /** label for the Telnet menu entry */
    static final String ACTION__TELNET               = "Telnet";
    /** label for the Web Conf menu entry */
    static final String ACTION__WEBCONF              = "Web Configure";
    /** label for the Reboot menu entry */
    static final String ACTION__REBOOT               = "Reboot";

    /** tip for the Assign IP menu entry */
    static final String ACTION__ASSIGN_IP_MSG        = "Assign an IP address to the selected server.";
    /** tip for the Manage menu entry */
    static final String ACTION__MANAGE_MSG           = "Manage the selected server.";
    /** tip for the Reload Firmware menu entry */
    static final String ACTION__RELOAD_MSG           = "Download new firmware to the selected server(s).";
    /** tip for the Extract Config menu entry */
    static final String ACTION__EXTRACT_MSG          = "Extract configuration information from selected server(s).";
    /** tip for the Download Config menu entry */
    static final String ACTION__DOWNLOAD_MSG         = "Download configuration information to selected server(s).";
    /** tip for the Telnet menu entry */
    static final String ACTION__TELNET_MSG           = "Open telnet/logging session to selected server.";
    /** tip for the Web Conf menu entry */
    static final String ACTION__WEBCONF_MSG          = "Open HTML browser to configure selected server(s).";
    /** tip for the Reboot menu entry */
    static final String ACTION__REBOOT_MSG           = "Reboot the selected server.";

    /** label for the Help menu entry */
    static final String HELP_MENU                    = "Help";

    /** label for the Help menu item */
    static final String HELP__CONTENTS               = "Contents";

    /** tip for the Help menu item */
    static final String HELP__CONTENTS_MSG           = "Contents";

    /** information value in lieu of being unknown */
    static final String UNKNOWN_VALUE                = "-UNKNOWN-";

    /** label for the tab index of Table View */
    static final String TABLE_VIEW = "List view";

    /** label for the tab index of Icon View */
    static final String ICON_VIEW = "Icon view";

    //
    // Toolbar
    //
    /** the button for adding a server to the current list */
    JButton addServerBtn;

    /** the button for removing a server from the current list */
    JButton remServerBtn;

    /** the button for toggling the current view */
    JButton viewToggleBtn;

    /** the button for toggling the current sort */
    JButton sortToggleBtn;

    /** the button for browsing the network */
    JButton browseBtn;

    //
    // File menu items start
    //
    /** Add server menu item */
    JMJMenuItem f_add_server;

    /** Browse network device(s) */
    JMJMenuItem f_browse_network;

    /** Remove server menu item */
    JMJMenuItem f_remove_server;

    /** Refresh server menu item */
    JMJMenuItem f_refresh_servers;

    /** Import servers list from a file */
    JMJMenuItem f_import_servers;

    /** Export servers into a file */
    JMJMenuItem f_export_servers;

    /** Edit Configuration - launch config wizard */
    JMJMenuItem f_edit_config;

    /** Exit menu item */
    JMJMenuItem f_exit;

    //
    // Edit menu items start
    //
    /** Copy menu item */
    JMJMenuItem e_copy;

    /** Cut menu item */
    JMJMenuItem e_cut;

    /** Paste menu item */
    JMJMenuItem e_paste;

    /** Select All menu item */
    JMJMenuItem e_select_all;

    /** Preferences menu item */
    JMJMenuItem e_options;

    //
    // View menu items start
    //
    /** Icon view menu item */
    JMJRadioButtonMenuItem v_as_icons;

    /** List view menu item */
    JMJRadioButtonMenuItem v_as_list;

    /** Sort by menu item */
    JMJMenuItem v_sort_by;

    /** Sort by name menu item */
    JMJRadioButtonMenuItem sort_by_name;

    /** Sort by type menu item */
    JMJRadioButtonMenuItem sort_by_type;

    /** Sort by last login menu item */
    JMJRadioButtonMenuItem sort_by_last_login;

    /** Sort by version menu item */
    JMJRadioButtonMenuItem sort_by_version;

    /** Sort by ip address menu item */
    JMJRadioButtonMenuItem sort_by_ipaddress;

    //
    // Action menu items start
    //
    /** Assign IP Address menu item */
    JMJMenuItem p_assign_ip;

    /** Manage menu item */
    JMJMenuItem p_manage;

    /** Reload Firmware menu item */
    JMJMenuItem p_reload;

    /** Extract Config menu item */
    JMJMenuItem p_extract;

    /** Download menu item */
    JMJMenuItem p_download;

    /** Telnet menu item */
    JMJMenuItem p_telnet;

    /** Web Conf menu item */
    JMJMenuItem p_webconf;

    /** Reboot menu item */
    JMJMenuItem p_reboot;

    //
    // Action menu items from popup start
    //
    /** Popup Manage menu item */
    JMJMenuItem t_manage;

    /** Popup Reload Firmware menu item */
    JMJMenuItem t_reload;

    /** Popup Extract Config menu item */
    JMJMenuItem t_extract;

    /** Popup Download menu item */
    JMJMenuItem t_download;

    /** Popup Telnet menu item */
    JMJMenuItem t_telnet;

    /** Popup Web Conf menu item */
    JMJMenuItem t_webconf;

    /** Popup Reboot menu item */
    JMJMenuItem t_reboot;


    //
    // Help menu items start
    //
    /** HTML Help menu item */
    JMJMenuItem h_contents;


    /** Web page menu item */
    JMJMenuItem h_web;

    /** Technical Support Report menu item */
    JMJMenuItem h_report;

    /** EZUpdate menu item */
    JMJMenuItem h_ezupdate;

    /** Help About menu item */
    JMJMenuItem h_about;

    /** the view deck */
    JPanel cards;

    /** Whether or not the data sent to the servers started with a Zebra. */
    private boolean zebraFlag = false;

    /** Whether or not to be console mode. */
    private boolean console = false;

    /** Preference panels. */
    private PrefTabBasePanel[] pref_panels;

    /** Base location to find all images, help, and scripts. */
    private URL documentBase;

    /** JNI help browser window if present. */
    private JNIHelpBrowser jniWin = null;

    /** String to hold the location of this program. It is null in applet
     * mode. */
    private static String codebase;

    /** Whether or not the program is running as an application.*/
    private static boolean runningAsApp = false;

    /** Name of the window used to show help documents. */
    private static String DORLADEX_HELP_WINDOW = "Help";

    /** Prompt in preference dialog. */
    private static String helpPrompt = "Help";

    /** Prompt in preference dialog. */
    private static String prefPrompt = "Options";

    /** Hashtable of all open browser windows. */
    private Hashtable browserWindows = null;

    /** Handle to Preferences. */
    private Preferences prefs = null;

    /**
     * The list of installed script information. Build during initialization.
     */
    private ScriptInfo[] info;

    /**
     * Array of names of all installed script directories. Used to find help
     * URLs and locate registry information.
     */
    private String[] foundScripts;

    /** Manager for image fetching.
     */
    private PictureManager pictureManager;

    /**
     * Constructor for Tablet.
     */
    public Tablet() {
    }

    /**
     * Constructor for Tablet.
     *
     * @param console whether or not GUI is used.
     */
    public Tablet(boolean console) {
        this.console = console;
    }

    /**
     * Start the appropriate script for the given type of device.
     *
     * @param server the possible server to talk to.
     * @param in    the info about the script for this type of server.
     */
    private void CO_startScript(ServerObject[] server, ScriptInfo in, int operation)
    {
        boolean multi = server.length > 1;
        try {
            String helpLoc = getHelpURL(in);
            String dirName = in.getDirectoryName();
            Class c = Class.forName(Script.getRootPackageName() + dirName + "." + dirName.toUpperCase() + "Script");
            Script script = (Script) c.newInstance();
            Vector authInfo;
            if (server[0].getLoginPassword() != null
            && server[0].getPrivPassword() != null) {
                authInfo = new Vector(3);
                authInfo.addElement(server[0].getLoginPassword());
                authInfo.addElement(server[0].getPrivPassword());
            } else {
                authInfo = null;
            }
            script.init(server[0].getName(), in, this, helpLoc, authInfo, operation);
            for (int j = 1; j < server.length; j++) {
            }
            ((GordianScript) script).authenticate(script.defaultTarget, 2);
            // Go through servers and update the last login setting.
            for (int i = 0; i < server.length; i++) {
                server[i].setLastLogin(new Date());
            }
        } catch (Exception e) {
            if (!(e instanceof ClassNotFoundException)) {
                Debug.report("SHELL", 0, "Failed to create script: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Method implemented for ActionListener; handled all actions.
     */
    public void actionPerformed(ActionEvent ae) {
        String source = ae.getActionCommand();
        debug("actionPerformed: " + source);
        if (source.equals(FILE__EXIT)) {
            // Data is written before exit, because System.exit skips any later cleanup.
            this.sync();
            System.exit(0);
        } else if (source.equals(FILE__BROWSE_NETWORK)) {
            openBrowseDialog();
        } else if (source.equals(VIEW__SORT_BY)) {
            // This cycles to the next sort code and mirrors it onto the radio items. The codes 0
            // to 4 must match setSort and viewResorted.
            setSort(ServerListModel.nextSortType(currentModel.getSortType()));
            switch (currentModel.getSortType()) {
                case 1:
                    sort_by_type.setSelected(true);
                    break;
                case 2:
                    sort_by_last_login.setSelected(true);
                    break;
                case 3:
                    sort_by_version.setSelected(true);
                    break;
                case 4:
                    sort_by_ipaddress.setSelected(true);
                    break;
                default:
                    sort_by_name.setSelected(true);
                    break;
            }
        } else if (source.equals(VIEW__SORT_BY_NAME)) {
            setSort(0);
        } else if (source.equals(VIEW__SORT_BY_TYPE)) {
            setSort(1);
        } else if (source.equals(VIEW__SORT_BY_LAST_LOGIN)) {
            setSort(2);
        } else if (source.equals(VIEW__SORT_BY_VERSION)) {
            setSort(3);
        } else if (source.equals(VIEW__SORT_BY_IPADDRESS)) {
            setSort(4);
        } else if (source.equals(FILE__ADD_SERVER)) {
            String inputValue = JOptionPane.showInputDialog(
                    "Please enter the DNS name or IP Address of the server you wish to add.");
            if ((inputValue != null) && (inputValue.length() > 0)) {
                // The server is added through iconModel only. Both models are built on serverHash,
                // so the list model just needs a refresh.
                ServerObject rv = iconModel.addServer(inputValue, UNKNOWN_VALUE, null, UNKNOWN_VALUE);
                if (rv != null) {
                    // The fetch runs with lostDialog on: an unanswered server produces a "No
                    // response" dialog but stays in the model.
                    fetchServerInfo(rv);
                }
                listModel.doRefresh();
            }
        } else if (source.equals(FILE__EXPORT_SERVERS)) {
            // Bring up a file dialog and do a loop saving the data
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle(FILE__EXPORT_SERVERS);
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if (fc.showSaveDialog(getJFrame()) == JFileChooser.APPROVE_OPTION) {
                String fn = fc.getSelectedFile().getPath();
                debug("actionPerformed. exporting to " + fn);
                serverHash.exportDatabase(fn);
            }
        } else if (source.equals(FILE__IMPORT_SERVERS)) {
            // Bring up a file dialog and do a loop reading in the data
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle(FILE__IMPORT_SERVERS);
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if (fc.showOpenDialog(getJFrame()) == JFileChooser.APPROVE_OPTION) {
                File file = fc.getSelectedFile();
                debug("actionPerformed.  importing from " + file.getPath());
                BufferedReader br = null;
                try {
                    br =
                        new BufferedReader(
                            new FileReader(file));
                    String line;
                    while ((line = br.readLine()) != null) {
                        // '#' starts a comment, and a line that begins with it is skipped whole.
                        int loc = line.indexOf("#");
                        if (loc > 0) {
                            line = line.substring(0, loc);
                        } else if (loc == 0) {
                            // a commented line. Nothing to see here.
                            continue;
                        }
                        line = line.trim();
                        if (line.length() == 0) {
                            // nothing here, so ignore.
                            continue;
                        }
                        // if the line looks like "NAME IP_ADDRESS", then
                        // try to strip the name off.
                        loc = line.indexOf(" ");
                        if (loc < 0) {
                            loc = line.indexOf("\t");
                        }
                        if (loc > 0) {
                            line = line.substring(loc + 1);
                            line = line.trim();
                        }
                        // now see if more than just name was included.
                        loc = line.indexOf(" ");
                        if (loc < 0) {
                            loc = line.indexOf("\t");
                        }
                        if (loc > 0) {
                            line = line.substring(0, loc);
                            line = line.trim();
                        }
                        // now go ahead
                        FetchThread ft = new FetchThread(this, line);
                        // One FetchThread is started per line, with no "No response" dialog. Only
                        // answers from supported families are added, and the starts are spaced
                        // DELAY ms apart.
                        ft.lostDialog = false;
                        ft.start();
                        try {
                            Thread.sleep(DELAY);
                        } catch (InterruptedException ie) {}
                    }
                } catch (Exception e) {
                    Debug.printStackTrace(e);
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (Exception ce) {}
                    }
                }
            }
        } else if (source.equals(FILE__REFRESH_SERVERS)) {
            scanDatabase();
        } else if (source.equals(FILE__REMOVE_SERVER)
                || source.equals(EDIT__CUT)) {
            // This is a command to remove the selected servers from the
            // current data model.
            int[] rows = currentView.getSelectedRows();
            int[] cols = currentView.getSelectedColumns();
            // Rows and columns are both passed because the icon view places servers in a grid.
            currentModel.removeServers(rows, cols);
            // Both models are refreshed since they show the same data.
            iconModel.doRefresh();
            listModel.doRefresh();
        } else if (source.equals(EDIT__PASTE)) {
            // Pasting is not supported; the command is accepted and ignored.
        } else if (source.equals(EDIT__SELECT_ALL)) {
            // selectAll alone also copes with an empty view.
            currentView.selectAll();
        } else if (source.equals(EDIT__OPTIONS)) {
            if (prefs != null) {
                prefs.doDialog(this);
            }
        } else if (source.equals(VIEW_MENU)) {
            if (currentView instanceof ServerListIconView) {
                setToListView();
                v_as_list.setSelected(true);
            } else {
                setToIconView();
                v_as_icons.setSelected(true);
            }
        } else if (source.equals(VIEW__AS_ICONS)) {
            if (!(currentView instanceof ServerListIconView)) {
                setToIconView();
            }
        } else if (source.equals(VIEW__AS_LIST)) {
            if (!(currentView instanceof ServerListTableView)) {
                setToListView();
            }
        } else if (source.equals(ACTION__ASSIGN_IP)) {
            Thread assIPThread = new Thread(new Runnable()
            {
                public void run() {
                    new BootPWindow(getJFrame(), null, Tablet.this);
                }
            });
            assIPThread.start();
        } else if (source.equals(ACTION__MANAGE)
                || source.equals(ACTION__RELOAD)
                || source.equals(ACTION__EXTRACT)
                || source.equals(ACTION__DOWNLOAD)
                || source.equals(ACTION__REBOOT)) {
            // Operation codes: 0 Manage, 4 Reload, 129 Extract, 136 Download and 6 Reboot.
            // startScript also tests for 129.
            int opCode = 0;
            if (source.equals(ACTION__RELOAD)) {
                opCode = 4;
            } else if (source.equals(ACTION__EXTRACT)) {
                opCode = 129;
            } else if (source.equals(ACTION__DOWNLOAD)) {
                opCode = 136;
            } else if (source.equals(ACTION__REBOOT)) {
                opCode = 6;
            }
            debug("actionPerformed: opCode = " + opCode);
            ServerObject found[] = currentView.getSelectedServers();
            if (found == null) {} else {
                boolean valid = true;
                // Mixed types are refused for every operation except Extract. The comparison
                // ignores case, and later servers with no type are not compared.
                if (found.length > 1) {
                    debug("  number of servers selected: " + found.length);
                    // Make sure that all selected servers are of the same
                    // type, unless extracting.
                    String type = null;
                    for (int i = 0; i < found.length; i++) {
                        debug("  selected server: " + found[i]);
                        String check = found[i].getType();
                        if (type == null) {
                            type = found[i].getType().toUpperCase();
                        } else {
                            if (check != null) {
                                if (!check.toUpperCase().equals(type)) {
                                    if (opCode != 129) {
                                        ButtonDialog.Report(getFrame(), "MultiServer Error", "You may not currently perform multiserver\n" + "operations on different types of servers\n" + "at the same time.");
                                        valid = false;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (valid) {
                    if (found.length == 1) {
                        debug("  selected server: " + found[0]);
                    }
                    // The first server is queried over SNMP to find its ScriptInfo. With no reply,
                    // or an unsupported family, nothing is started.
                    ScriptInfo info = fetchScriptInfo(found[0]);
                    if (info != null) {
                        startScript(found, info, opCode);
                    }
                }
            }
        } else if (source.equals(ACTION__TELNET)) {
            // Telnet connects to the standard port 23 of the server in the selected cell.
            ServerObject found = currentView.getServerAtSelectedCell();
            if (found != null) {
                TelnetWindow tw = new TelnetWindow(this);
                tw.setVisible(true);
                tw.connect(found.getName(), 23);
            }
        } else if (source.equals(ACTION__WEBCONF)) {
            ServerObject found[] = currentView.getSelectedServers();
            if (found != null)  {
                // A single server opens its own web page. Several servers are written to an HTML
                // file by SaveHTML, and that file is opened.
                if (found.length == 1) {
                    try {
                        showDocument(
                            new URL("http://" + found[0].getName()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // saveToFile returns once the file is written; this waits off the event
                    // thread, where SaveHTML may report errors.
                    final SaveHTML sh = new SaveHTML(getFrame());
                    final ServerObject[] list = found;
                    new Thread(new Runnable() {
                        public void run() {
                            sh.saveToFile(list);
                            try {
                                showDocument(new File(sh.getHTMLFileName()).toURI().toURL());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        } else if (source.equals(HELP__CONTENTS)) {
            HelpDatabase temp = new HelpDatabase();
            temp.init(null, this, "");
            temp.setVisible("AboutMenuInfo");
            temp = null;
        } else if (source.equals(LogoIconButton.WEB_STRING)) {
            HelpDatabase temp = new HelpDatabase();
            temp.init(null, this, "");
            temp.setVisible("CompanyWebSite");
            temp = null;
        } else if (source.equals(LogoIconButton.ABOUT_APP_STRING)) {
            OEMInfo.doAbout(Script.getCodeBase(this, true));
        } else if (source.equals("Generate technical support report")) {
            Support.doReport(null, this, "Shell");
        } else if (source.equals("Perform EZUpdate")) {
            new EZUpdate(frame, null, this);
        }
        // Menus are re-evaluated after every command, since most commands change the selection or
        // the models.
        updateMenusAndStatus();
    }

    /**
     * Walk the current model, read the predetermined icon images and add
     * them to the model.  This doesn't confirm that a server is a valid
     * device. So, if it is SNMP-disabled, then its icon and information will
     * appear to be unknown.
     */
    public void addIcons() {
        debug("addIcons()");
        Enumeration e = serverHash.elements();
        while (e.hasMoreElements()) {
            ServerObject s = (ServerObject) e.nextElement();
            // Servers with no family keep their icon. On a family match the icon comes from that
            // family's directory, falling back to the tablet "Unknown" image, and the loop stops
            // at the first match.
            String refFamily = s.getFamily();
            if (refFamily != null) {
                for (int i = 0; i < info.length; i++) {
                    if (refFamily.equalsIgnoreCase(info[i].getFamilyName())) {
                        try {
                            ImageIcon ico;
                            try {
                                ico = new ImageIcon(Script.pictureManager.getImage(foundScripts[i], "Icon" + s.getType()));
                            } catch (Exception noIcon) {
                                Debug.report("Icon" + s.getType() + "does not exist");
                                ico = new ImageIcon(Script.pictureManager.getImage("tablet", "Unknown"));
                            }
                            s.setIcon(ico);
                            break;
                        } catch (Exception ex) {
                            Debug.printStackTrace(ex);
                        }
                    }
                }
            }
        }
        listModel.doRefresh();
        iconModel.doRefresh();
    }

    /**
     * Check for a file called 'familyname_manual' and verify that this family
     * uses local documentation.
     * @param info pointer to ScriptInfo.
     * @return either a fully qualified pathname to the directory of html files,
     * an URL ending in '/" or null.
     */
    private String checkForLocalManual(ScriptInfo info) {
        String basePath = determineBaseInstallDirectory();
        // A '/' in a family name would point into a subdirectory, so it becomes '_'. Family "a/b"
        // looks for "a_b_manual" in the install directory.
        String family = info.getFamilyName().replace('/', '_');
        File file = new File(basePath + family + "_manual");
        Debug.report("checkForLocalManual: " + file.getAbsolutePath());
        try {
            // A missing file, or no permission to check for it, means there is no local manual.
            if (!file.exists()) {
                return null;
            }
        } catch (SecurityException se) {
            return null;
        }
        // Read the first line of the file and validate.
        try {
            BufferedReader din =
                new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // Only the first line counts. An empty file gives a null line; the resulting
            // NullPointerException is caught below and the result is null.
            String line = din.readLine();
            din.close();
            // A line with no ':' is taken as relative to the install directory and turned into a
            // file URL, with one leading '/' dropped. For example, base "C:\app\" and line "docs/"
            // give "file:/C:/app/docs/".
            if (line.indexOf(":") == -1) { // then line does not contain a protocol
                // fix it up
                String res = "file:" + (basePath.startsWith("/") ? "" : "/") + basePath.replace(File.separatorChar, '/');
                if (line.startsWith("/")) {
                    res += line.substring(1);
                } else {
                    res += line;
                }
                return res;
            }
            // A line containing ':' is treated as a full URL and returned as it is.
            return line;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Create the menu bar and return it.
     *
     * @return the constructed menu bar.
     */
    private JMenuBar createMenuBar() {
        JMenuBar rv = new JMenuBar();

        // File menu
        file_menu = rv.add(new JMenu(FILE_MENU));
        file_menu.setMnemonic('F');
        file_menu.addActionListener(this);

        f_add_server =
            (JMJMenuItem) file_menu.add(
                new JMJMenuItem(FILE__ADD_SERVER, FILE__ADD_SERVER_MSG, this));
        f_add_server.addActionListener(this);
        f_add_server.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK, false));
        f_add_server.setMnemonic('A');
        f_browse_network = (JMJMenuItem) file_menu.add(
                new JMJMenuItem(FILE__BROWSE_NETWORK,
                                FILE__BROWSE_NETWORK_MSG, this));
        f_browse_network.addActionListener(this);
        f_browse_network.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, Event.CTRL_MASK, false));
        f_browse_network.setMnemonic('B');
        f_remove_server = (JMJMenuItem) file_menu.add(
                new JMJMenuItem(FILE__REMOVE_SERVER,
                                FILE__REMOVE_SERVER_MSG,
                                this));
        f_remove_server.addActionListener(this);
        f_remove_server.setMnemonic('R');
        file_menu.addSeparator();
        f_refresh_servers = (JMJMenuItem) file_menu.add(
                new JMJMenuItem(FILE__REFRESH_SERVERS,
                                FILE__REFRESH_SERVERS_MSG, this));
        f_refresh_servers.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK, false));
        f_refresh_servers.addActionListener(this);
        f_refresh_servers.setMnemonic('F');
        f_import_servers = (JMJMenuItem) file_menu.add(
                new JMJMenuItem(FILE__IMPORT_SERVERS,
                                FILE__IMPORT_SERVERS_MSG, this));
        f_import_servers.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK, false));
        f_import_servers.addActionListener(this);
        f_import_servers.setMnemonic('I');
        f_export_servers = (JMJMenuItem) file_menu.add(
                new JMJMenuItem(FILE__EXPORT_SERVERS,
                                FILE__EXPORT_SERVERS_MSG, this));
        f_export_servers.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK, false));
        f_export_servers.addActionListener(this);
        f_export_servers.setMnemonic('E');
        file_menu.addSeparator();
        f_exit =
            (JMJMenuItem) file_menu.add(
                new JMJMenuItem(FILE__EXIT, FILE__EXIT_MSG, this));
        f_exit.addActionListener(this);
        f_exit.setMnemonic('x');

        // Edit menu
        edit_menu = rv.add(new JMenu(EDIT_MENU));
        edit_menu.setMnemonic('E');
        edit_menu.addActionListener(this);

        e_copy =
            (JMJMenuItem) edit_menu.add(
                new JMJMenuItem(EDIT__COPY, EDIT__COPY_MSG, this));
        e_copy.setMnemonic('C');
        e_copy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK, false));
        e_cut =
            (JMJMenuItem) edit_menu.add(
                new JMJMenuItem(EDIT__CUT, EDIT__CUT_MSG, this));
        e_cut.addActionListener(this);
        e_cut.setMnemonic('C');
        e_cut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK, false));
        e_paste =
            (JMJMenuItem) edit_menu.add(
                new JMJMenuItem(EDIT__PASTE, EDIT__PASTE_MSG, this));
        e_paste.addActionListener(this);
        e_paste.setMnemonic('C');
        e_paste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK, false));
        edit_menu.addSeparator();
        e_select_all =
            (JMJMenuItem) edit_menu.add(
                new JMJMenuItem(EDIT__SELECT_ALL, EDIT__SELECT_ALL_MSG, this));
        e_select_all.addActionListener(this);
        e_select_all.setMnemonic('A');

        edit_menu.addSeparator();
        e_options =
            (JMJMenuItem) edit_menu.add(
                new JMJMenuItem(EDIT__OPTIONS, EDIT__OPTIONS_MSG, this));
        e_options.addActionListener(this);
        e_options.setMnemonic('O');

        // View menu
        viewGroup = new ButtonGroup();
        view_menu = rv.add(new JMenu(VIEW_MENU));
        view_menu.setMnemonic('V');
        view_menu.addActionListener(this);
        v_as_icons =
            (JMJRadioButtonMenuItem) view_menu.add(new JMJRadioButtonMenuItem(VIEW__AS_ICONS, VIEW__AS_ICONS_MSG, this));
        v_as_icons.addActionListener(this);
        viewGroup.add(v_as_icons);
        v_as_list =
            (JMJRadioButtonMenuItem) view_menu.add(new JMJRadioButtonMenuItem(VIEW__AS_LIST, VIEW__AS_LIST_MSG, this));
        v_as_list.addActionListener(this);
        viewGroup.add(v_as_list);

        sort_menu = (JMenu) view_menu.add(new JMenu(VIEW__SORT_BY));
        sortGroup = new ButtonGroup();
        sort_by_name = (JMJRadioButtonMenuItem) sort_menu.add(new JMJRadioButtonMenuItem(VIEW__SORT_BY_NAME, VIEW__SORT_BY_NAME_MSG, this));
        sort_by_name.addActionListener(this);
        sortGroup.add(sort_by_name);
        sort_by_type = (JMJRadioButtonMenuItem) sort_menu.add(new JMJRadioButtonMenuItem(VIEW__SORT_BY_TYPE, VIEW__SORT_BY_TYPE_MSG, this));
        sort_by_type.addActionListener(this);
        sortGroup.add(sort_by_type);
        sort_by_last_login = (JMJRadioButtonMenuItem) sort_menu.add(new JMJRadioButtonMenuItem(VIEW__SORT_BY_LAST_LOGIN, VIEW__SORT_BY_LAST_LOGIN_MSG, this));
        sort_by_last_login.addActionListener(this);
        sortGroup.add(sort_by_last_login);
        sort_by_version = (JMJRadioButtonMenuItem) sort_menu.add(new JMJRadioButtonMenuItem(VIEW__SORT_BY_VERSION, VIEW__SORT_BY_VERSION_MSG, this));
        sort_by_version.addActionListener(this);
        sortGroup.add(sort_by_version);
        sort_by_ipaddress = (JMJRadioButtonMenuItem) sort_menu.add(new JMJRadioButtonMenuItem(VIEW__SORT_BY_IPADDRESS, VIEW__SORT_BY_IPADDRESS_MSG, this));
        sort_by_ipaddress.addActionListener(this);
        sortGroup.add(sort_by_ipaddress);

        // Popup menu for the actions.
        tablePopup = new JPopupMenu(ACTION_MENU);

        // Action Menu
        action_menu = rv.add(new JMenu(ACTION_MENU));
        action_menu.setMnemonic('A');
        action_menu.addActionListener(this);

        // Assign IP needs no selection, so it has no popup copy.
        p_assign_ip =
            new JMJMenuItem(ACTION__ASSIGN_IP, ACTION__ASSIGN_IP, this);
        action_menu.add(p_assign_ip);
        p_assign_ip.addActionListener(this);
        action_menu.addSeparator();
        p_assign_ip.setMnemonic('I');

        p_manage = new JMJMenuItem(ACTION__MANAGE, ACTION__MANAGE_MSG, this);
        // A Swing component can have only one parent, so the popup gets its own copy of each
        // action item. Both copies carry the same command text and are handled alike by
        // actionPerformed. tablePopup is created before the views because createModelAndViews
        // hands it to both of them.
        t_manage = new JMJMenuItem(ACTION__MANAGE, ACTION__MANAGE_MSG, this);
        p_manage.addActionListener(this);
        action_menu.add(p_manage);
        t_manage.addActionListener(this);
        tablePopup.add(t_manage);
        p_manage.setMnemonic('M');
        p_reload =
            new JMJMenuItem(ACTION__RELOAD, ACTION__RELOAD_MSG, this);
        t_reload =
            new JMJMenuItem(ACTION__RELOAD, ACTION__RELOAD_MSG, this);
        p_reload.addActionListener(this);
        action_menu.add(p_reload);
        t_reload.addActionListener(this);
        tablePopup.add(t_reload);
        p_reload.setMnemonic('F');
        p_extract =
            new JMJMenuItem(ACTION__EXTRACT, ACTION__EXTRACT_MSG, this);
        t_extract =
            new JMJMenuItem(ACTION__EXTRACT, ACTION__EXTRACT_MSG, this);
        p_extract.addActionListener(this);
        action_menu.add(p_extract);
        t_extract.addActionListener(this);
        tablePopup.add(t_extract);
        p_extract.setMnemonic('E');
        p_download =
            new JMJMenuItem(ACTION__DOWNLOAD, ACTION__DOWNLOAD_MSG, this);
        t_download =
            new JMJMenuItem(ACTION__DOWNLOAD, ACTION__DOWNLOAD_MSG, this);
        p_download.addActionListener(this);
        action_menu.add(p_download);
        t_download.addActionListener(this);
        tablePopup.add(t_download);
        p_download.setMnemonic('D');
        p_telnet =
            new JMJMenuItem(ACTION__TELNET, ACTION__TELNET_MSG, this);
        t_telnet =
            new JMJMenuItem(ACTION__TELNET, ACTION__TELNET_MSG, this);
        p_telnet.addActionListener(this);
        action_menu.add(p_telnet);
        t_telnet.addActionListener(this);
        tablePopup.add(t_telnet);
        p_telnet.setMnemonic('T');
        p_webconf =
            new JMJMenuItem(ACTION__WEBCONF, ACTION__WEBCONF_MSG, this);
        t_webconf =
            new JMJMenuItem(ACTION__WEBCONF, ACTION__WEBCONF_MSG, this);
        p_webconf.addActionListener(this);
        action_menu.add(p_webconf);
        t_webconf.addActionListener(this);
        tablePopup.add(t_webconf);
        p_webconf.setMnemonic('W');
        p_reboot = new JMJMenuItem(ACTION__REBOOT, ACTION__REBOOT_MSG, this);
        t_reboot = new JMJMenuItem(ACTION__REBOOT, ACTION__REBOOT_MSG, this);
        p_reboot.addActionListener(this);
        action_menu.add(p_reboot);
        t_reboot.addActionListener(this);
        tablePopup.add(t_reboot);
        p_reboot.setMnemonic('R');

        // Help menu
        help_menu = rv.add(new JMenu(HELP_MENU));
        help_menu.setMnemonic('H');
        help_menu.addActionListener(this);

        h_contents =
            new JMJMenuItem(HELP__CONTENTS, HELP__CONTENTS_MSG, this);
        h_contents.addActionListener(this);
        help_menu.add(h_contents);
        h_report = new JMJMenuItem("Generate technical support report", "Generate technical support report", this);
        h_report.addActionListener(this);
        help_menu.add(h_report);
        h_web = new JMJMenuItem(LogoIconButton.WEB_STRING, LogoIconButton.WEB_STRING, this);
        h_web.addActionListener(this);
        help_menu.add(h_web);
        h_ezupdate = new JMJMenuItem("Perform EZUpdate", "Perform EZUpdate", this);
        h_ezupdate.addActionListener(this);
        help_menu.add(h_ezupdate);
        h_about = new JMJMenuItem(LogoIconButton.ABOUT_APP_STRING, LogoIconButton.ABOUT_APP_STRING, this);
        h_about.addActionListener(this);
        help_menu.add(h_about);
        return rv;
    }

    /**
     * Create the model(s) and views.
     *
     * @param cards             the card panel to add the views to.
     */
    private void createModelAndViews(JPanel cards) {
        // Both models share the column names, the saved sort and serverHash; they differ only in
        // the third argument.
        String[] names =
            {"Server Name", "Type", "Last Login", "Firmware", "IP Address"};
        listModel =
            new ServerListModel(names, tabletSort, 1, serverHash);
        listView = new ServerListTableView(listModel, tablePopup);
        listView.setOwner(this);
        iconModel =
            new ServerListModel(names, tabletSort, 2, serverHash);
        iconView = new ServerListIconView(iconModel, tablePopup);
        iconView.setOwner(this);
        // A table's own Ctrl+A (select all) and Ctrl+X (cut) would hide the Add Server and Cut
        // accelerators whenever a view has the focus.
        ServerListView[] views = {listView, iconView};
        for (int i = 0; i < views.length; i++) {
            InputMap keys = views[i].getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK), "none");
            keys.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK), "none");
        }
        listPane = new JScrollPane(listView);
        listPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        cards.add(TABLE_VIEW, listPane);
        iconPane = new JScrollPane(iconView);
        iconPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        cards.add(ICON_VIEW, iconPane);
        // currentView is set first because setToListView and setToIconView begin by detaching the
        // selection listener from the current view.
        if (tabletView == 1) {
            currentView = listView;
            setToListView();
        } else {
            currentView = iconView;
            setToIconView();
        }
        // This mirrors the saved sort onto the radio items. Code 0 and any unknown code select
        // Name.
        switch (tabletSort) {
            case 1:
                sort_by_type.setSelected(true);
                break;
            case 2:
                sort_by_last_login.setSelected(true);
                break;
            case 3:
                sort_by_version.setSelected(true);
                break;
            case 4:
                sort_by_ipaddress.setSelected(true);
                break;
            default:
                sort_by_name.setSelected(true);
                break;
        }
    }

    /**
     * Create the status pane and return it.
     *
     * @return the status pane.
     */
    private JPanel createStatusPane() {
        JPanel rv = new JPanel();
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        rv.setLayout(gb);

        statusTA = new JTextField("Ready.", 35);
        infoTA = new JTextField("", 20);
        Color fg = getForeground();
        Color bg = getBackground();
        statusTA.setBackground(bg);
        statusTA.setForeground(fg);
        infoTA.setBackground(bg);
        infoTA.setForeground(fg);
        statusTA.setEditable(false);
        infoTA.setEditable(false);
        statusTA.setBorder(new BevelBorder(BevelBorder.LOWERED));
        infoTA.setBorder(new BevelBorder(BevelBorder.LOWERED));

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.gridx = 0;
        // The status field spans three grid columns with weight 3 against weight 1 for info, so
        // extra width is split 3:1.
        gbc.gridwidth = 3;
        gbc.weightx = 3;
        gb.setConstraints(statusTA, gbc);
        rv.add(statusTA);
        gbc.gridx = 3;
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gb.setConstraints(infoTA, gbc);
        rv.add(infoTA);

        return rv;
    }

    /**
     * Create the Toolbar and return it.
     *
     * @return the tool bar.
     */
    private JToolBar createToolBar() {
        JToolBar rv = new JToolBar();
        rv.setFloatable(false);
        try {
            addServerBtn = new JButton(new ImageIcon(Script.getImage("tablet", "AddServer")));
            remServerBtn = new JButton(new ImageIcon(Script.getImage("tablet", "RemServer")));
            viewToggleBtn = new JButton(new ImageIcon(Script.getImage("tablet", "ViewToggle")));
            sortToggleBtn = new JButton(new ImageIcon(Script.getImage("tablet", "SortToggle")));
            browseBtn = new JButton(new ImageIcon(Script.getImage("tablet", "BrowseNet")));
        } catch (NoSuchImageException e) {
            Debug.printStackTrace(e);
        }
        // The buttons reuse the menu command strings, so actionPerformed handles them together
        // with the menu items.
        addServerBtn.setActionCommand(FILE__ADD_SERVER);
        addServerBtn.setToolTipText(FILE__ADD_SERVER_TIP);
        addServerBtn.addActionListener(this);
        rv.add(addServerBtn);
        remServerBtn.setActionCommand(FILE__REMOVE_SERVER);
        remServerBtn.addActionListener(this);
        remServerBtn.setToolTipText(FILE__REMOVE_SERVER_TIP);
        rv.add(remServerBtn);
        viewToggleBtn.setActionCommand(VIEW_MENU);
        viewToggleBtn.addActionListener(this);
        viewToggleBtn.setToolTipText(VIEW_MENU_TIP);
        rv.add(viewToggleBtn);
        sortToggleBtn.setActionCommand(VIEW__SORT_BY);
        sortToggleBtn.addActionListener(this);
        sortToggleBtn.setToolTipText(VIEW__SORT_BY_TIP);
        rv.add(sortToggleBtn);
        browseBtn.setActionCommand(FILE__BROWSE_NETWORK);
        browseBtn.addActionListener(this);
        browseBtn.setToolTipText(FILE__BROWSE_NETWORK_TIP);
        rv.add(browseBtn);
        return rv;
    }

    /** Method used to write debug message.
     * @param message the string to write.
     */
    private void debug(String message) {
        // DEBUG is a constant false, so nothing prints, but the message strings are still built at
        // every call.
        if (DEBUG) {
            System.out.println(message);
        }
    }

    /**
     * Determine the location of the jar file that this class is
     * running from (out of jar only) or the location from which
     * images, documents, and scripts can be found (in and out of jar).
     * @return the discovered base directory ending in a '/'.
     */
    public String determineBaseInstallDirectory()
    {
        String jarPath = getCodeBase().toString();
        // The first five characters are assumed to be "file:", so this applies to a file code
        // base. The rest of the string gets platform separators.
        jarPath = jarPath.substring(5).replace('/', File.separatorChar);
        String root = Script.getRootPackageName();
        // When the code base is the root package's own directory, that trailing package path is
        // cut off, leaving the directory above it. The '.'-to-separator swap keeps the length, so
        // root.length() is the right amount to cut.
        if (jarPath.endsWith(root.replace('.', File.separatorChar))) {
            jarPath = jarPath.substring(0, jarPath.length() - root.length());
        }
        return jarPath;
    }


    /** Center the object victim in the frame parent.
     * @param victim the subject item.
     * @param parent the object to center victim on.  If <code>parent</code> is
     * <CODE>null</CODE>, then the screen size for the default toolkit will
     * be used for the bounding area.
     */
    public static void doCenter(Component victim, Component parent)
    {
        int basex;
        int basey;

        // get the size of the application frame.
        int basew = victim.getSize().width;
        int baseh = victim.getSize().height;

        // if the parent frame is null default to screen dimensions.
        if (parent == null) {
            // Against the screen, only the computed size is clamped to the screen, so the offset
            // is never negative; the component itself is not resized. A 400x300 window on a
            // 1024x768 screen lands at (312, 234).
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            if (screen.width < basew) {
                basew = screen.width;
            }
            if (screen.height < baseh) {
                baseh = screen.height;
            }
            basex = (screen.width - basew) / 2;
            basey = (screen.height - baseh) / 2;
        } else {
            // Against a parent, the offset is computed in the parent's own coordinates and then
            // shifted by the parent's location. A window larger than its parent gets a negative
            // offset.
            basex = (parent.getSize().width - basew) / 2;
            basey = (parent.getSize().height - baseh) / 2;
            // set location in relation to parent frame.
            basex += parent.getLocation().x;
            basey += parent.getLocation().y;
        }
        victim.setLocation(basex, basey);
    }

    /**
     * Remove the first part of a key that contains 'host\family' returning
     * one or the other on user choice.
     *
     * @param key               the key value.
     * @param host              if <code>true</code> return host name, else
     * return family.
     * @param delimeter         the delimeter to use.
     * @return the extracted name.
     */
    private String fetchName(String key, boolean host, char delimeter) {
        // The key is split at the first delimiter only: with '/', "a/b/c" gives "a" for host and
        // "b/c" otherwise. Without a delimiter the key is returned whole in both modes.
        int marker = key.indexOf(delimeter);
        if (marker < 0) {
            return key;
        }
        if (host) {
            return key.substring(0, marker);
        }
        return key.substring(marker + 1, key.length());
    }

    /**
     * The ScriptInfo to manage a server with: the demo server "!!" has no device to ask, so the
     * user picks the product to demo; any other server is asked by SNMP.
     */
    ScriptInfo fetchScriptInfo(ServerObject server) {
        if (!server.getName().equals("!!")) {
            return fetchServerInfo(server);
        }
        String[] names = new String[info.length];
        for (int i = 0; i < info.length; i++) {
            names[i] = info[i].getFamilyName();
        }
        Object sel = JOptionPane.showInputDialog(getFrame(), "Choose the product to demo:",
                "Demo Mode", JOptionPane.QUESTION_MESSAGE, null, names, names[0]);
        for (int i = 0; i < info.length; i++) {
            if (names[i].equals(sel)) {
                return info[i];
            }
        }
        return null;
    }

    /**
     * Fetch the server information.
     *
     * @param server            the server name and IP address
     */
    public ScriptInfo fetchServerInfo(ServerObject server)
    {
        // This form reports a missing reply in a dialog.
        return fetchServerInfo(server, true);
    }

    /**
     * Fetch the server information.
     *
     * @param server            the server name and IP address
     * @param lostDialog        whether to report a missing response.
     */
    public ScriptInfo fetchServerInfo(ServerObject server, boolean lostDialog)
    {
        DatagramSocket sendSock = null;
        DatagramPacket sendPacket, recPacket;
        try {
            // The local port is 34719 plus a counter shared by every fetch, so overlapping queries
            // bind different ports. The counter is read and then incremented, and it is reset only
            // after it passes 5000, so ports run from 34719 to 39719 and then wrap.
            synchronized (Tablet.class) {
                sendSock = new DatagramSocket(34719 + port_rel++);
                if (port_rel > 5000) {
                    port_rel = 0;
                }
            }
            // The request bytes come ready-made from IPDiscoveryThread and go to UDP port 161, the
            // standard SNMP agent port. The server name may be a DNS name or a literal address; it
            // is resolved here, and an unknown name ends in the UnknownHostException branch.
            sendPacket = new DatagramPacket(
                IPDiscoveryThread.sbuf,
                IPDiscoveryThread.sbuf.length,
                InetAddress.getByName(server.getName()), 161);
            // DatagramPacket cuts replies longer than 530 bytes down to 530, so extractObjValue
            // sees at most that much.
            recPacket = new DatagramPacket(new byte[530], 530);
            // After 2000 ms with no reply, receive throws a SocketTimeoutException. That is an
            // InterruptedIOException, so it is handled below as "No response".
            sendSock.setSoTimeout(2000);
            sendSock.send(sendPacket);
            sendSock.receive(recPacket);
            String value = IPDiscoveryThread.extractObjValue(recPacket.getData());
            sendSock.close();

            byte[] ipaddress = recPacket.getAddress().getAddress();
            String addressString = "";
            for (int i = 0;i < ipaddress.length; i++){
                if(i > 0)
                {
                    addressString += ".";
                }
                int b = ipaddress[i] & 0xff;
                if (b < 10) {
                    addressString += "00" + b;
                } else if (b < 100) {
                    addressString += "0" + b;
                } else {
                    addressString += b;
                }
            }
            // The result is null when the reply is not from a supported, installed family. Even
            // then, the server object may already have been partly filled in.
            return parseDiscoveryString(value, server, addressString);
        } catch (InterruptedIOException iioe) {
            debug("  Tablet.fetchServerInfo: timeout from server: " + server);
            if (lostDialog) {
                // Script.unattended is forced false only around this report and then put back, so
                // the caller's setting survives the dialog.
                boolean wasUnattended = Script.unattended;
                Script.unattended = false;
                ButtonDialog.Report(
                    getFrame(),
                    "No response",
                    "No response was received\nfrom " + server.getName());
                Script.unattended = wasUnattended;
            }
        } catch (UnknownHostException uhe) {
            // An unresolvable name is only logged: no dialog is shown and null is returned.
            debug("  Tablet.fetchServerInfo: unknown host: " + server);
        } catch (Exception e) {
            Debug.printStackTrace(e);
            return null;
        } finally {
            // This runs on every path, so a caller that set the wait cursor gets it cleared
            // whether or not the server answered.
            setDefaultCursor();
            if (sendSock != null) {
                sendSock.close();
            }
        }
        return null;
    }

    /**
     * Find the subset of installed scripts. This this is a list of directories
     * in the root directory (which can also be a jar file).
     * @param baseURL the location of the root documents, help, and scripts.
     * @return the names of the installed script directories.
     */
    private String[] findScripts(String baseURL) {
        // Like determineBaseInstallDirectory, this assumes a five-character "file:" prefix.
        String basePath = baseURL.substring(5).replace('/', File.separatorChar);
        Debug.report("Base path = " + basePath);
        if (inJAR()) {
            return findScriptsInJAR(basePath);
        }
        String[] res = findScriptsOutOfJAR(basePath);
        // The MANIFEST resource is tried only when the directory search found nothing. It is never
        // tried in the jar case.
        if (res == null) { // try manifest
            return findScriptsWithManifest();
        }
        return res;
    }

    /**
     * Go through the root directory of a jar file and find script info and
     * locations.
     * @param jarPath the original url path to search. This path will get
     * pruned by the root path name.
     * @return an array of strings describing available scripts.
     */
    private String[] findScriptsInJAR(String jarPath)
    {
        String[] res = null;
        String root = Script.getRootPackageName();
        // The root package path is stripped, so the search runs in the directory that holds the
        // jars.
        if (jarPath.endsWith(root.replace('.', File.separatorChar))) {
            jarPath = jarPath.substring(0, jarPath.length() - root.length());
        }
        Debug.report("JAR base path = " + jarPath);
        File rootDir = new File(jarPath);
        String[] list = rootDir.list();
        if ((list == null) || (list.length == 0)) {
            return null;
        }
        boolean[] inc = new boolean[list.length];
        int count = 0;
        for (int i = 0; i < list.length; i += 1) {
            inc[i] = false;
            // A family is a sibling "<name>.jar" whose "<NAME>ScriptInfo.class", under the root
            // package path and the lower-case name, is reachable by the system class loader. Names
            // are stored in lower case.
            if (list[i].endsWith(".jar")) {
                String scriptName = list[i].substring(0, list[i].length() - 4);
                list[i] = scriptName.toLowerCase();
                String resName = root.replace('.', '/') + scriptName.toLowerCase() + "/" + scriptName.toUpperCase() + "ScriptInfo.class";
                URL url = ClassLoader.getSystemResource(resName);
                if (url != null) {
                    Debug.report("Found a script for family " + list[i] + ".");
                    inc[i] = true;
                    count += 1;
                }
            }
        }
        if (count == 0) {
            return null;
        }
        res = new String[count];
        int j = 0;
        // The second pass compacts the matches in directory-listing order, and that order later
        // fixes the order of info.
        for (int i = 0; i < inc.length; i += 1) {
            if (inc[i]) {
                res[j++] = list[i];
            }
        }
        return res;
     }

    /**
     * Go through the root directory and find script info and
     * locations.
     * @param basePath the directory to search.
     * @return a list of strings describing the found scripts, or
     * <code>null</code> if nothing is found.
     */
    private String[] findScriptsOutOfJAR(String basePath) {
        String[] res = null;
        File rootDir = new File(basePath);
        String[] list = rootDir.list();
        if ((list == null) || (list.length == 0)) {
            return null;
        }
        boolean[] inc = new boolean[list.length];
        int count = 0;
        for (int i = 0; i < list.length; i++) {
            // basePath is concatenated directly, so it must end with a separator.
            File subdir = new File(basePath + list[i]);
            inc[i] = false;
            if (subdir.isDirectory()) {
                // A subdirectory counts as a family when it holds <NAME>ScriptInfo.class, or the
                // .java source when no class file exists. The directory name keeps its original
                // case.
                File scriptInfo =
                    new File(basePath + list[i] + File.separatorChar + list[i].toUpperCase() + "ScriptInfo.class");
                if (scriptInfo.exists()) {
                    Debug.report("Found a script for family " + list[i] + ".");
                    inc[i] = true;
                    count += 1;
                } else {
                    scriptInfo =
                        new File(basePath + list[i] + File.separatorChar + list[i].toUpperCase() + "ScriptInfo.java");
                    if (scriptInfo.exists()) {
                        Debug.report("Found a script for family " + list[i] + ".");
                        inc[i] = true;
                        count += 1;
                    }
                }
            }
        }
        if (count == 0) {
            return null;
        }
        res = new String[count];
        int j = 0;
        for (int i = 0; i < inc.length; i += 1) {
            if (inc[i]) {
                res[j++] = list[i];
            }
        }
        return res;
    }

    /**
     * Attempt to find scripts by loading and using the MANIFEST file.
     * @return an array of strings describing available scripts.
     */
    private String[] findScriptsWithManifest() {
        BufferedReader br = null;
        String[] res = null;
        try {
            // getResourceAsStream yields null when there is no MANIFEST beside this class.
            // InputStreamReader then throws NullPointerException, which is caught as "no
            // manifest".
            br = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("MANIFEST")));
        } catch (NullPointerException npe) {
            return null;
        } catch (Exception e) {
            Debug.printStackTrace(e);
            return null;
        }
        String line;
        try {
            Vector data = new Vector();
            while ((line = br.readLine()) != null) {
                Debug.report("FLOW", 4, "Line=[" + line + "]");
                // Each non-blank line, trimmed, is one family name. An empty manifest gives an
                // empty array, not null.
                if (line.trim().length() > 0) {
                    data.addElement(line.trim());
                }
            }
            Debug.report("FLOW", 4, "Found " + data.size() + " scripts.");
            res = new String[data.size()];
            for (int i = 0; i < res.length; i+= 1) {
              res[i] = (String) data.elementAt(i);
            }
            return res;
        } catch (Exception e) {
            Debug.printStackTrace(e);
            return null;
        }
    }

    /**
     * Get authentication information back that may have been collected by
     * the bootp process.  If none, then <CODE>null</CODE> will be returned.
     *
     * @return information about the bootp server.
     */
    public Vector getAuthInfo() {
        return serverAuthInfo;
    }

    /**
     * Get authentication information back that may have been collected by
     * the bootp process.  If none, then <CODE>null</CODE> will be returned.
     *
     * @return information about the bootp server.
     */
    public String getAuthServer() {
        return serverAuth;
    }

    /**
     * Return the current build number of this program.
     *
     * @return the build number of this program.
     */
    public long getBuildNumber() {
        return Version.build;
    }

    /**
     * Return the Base code location that was passed on the command
     * line. Can be <CODE>null</CODE>.
     *
     * @return The URL object that points to the location where the help and
     * script directories can be found.
     */
    public URL getCodeBase() {
        try {
            // Outside a browser the applet has no stub, and the inherited call throws
            // NullPointerException. That exception is the cue to work out the location here.
            return super.getCodeBase();
        } catch (NullPointerException npe) {
            try {
                // Without a command-line code base, each class path entry is tried relative to
                // user.dir until one holds this class file; if none does, user.dir itself is used.
                // For example, user.dir "/home/u", entry "classes" and a hit on
                // "/home/u/classes/dorladex/tablet/Tablet.class" give "file:/home/u/classes/".
                if (codebase == null) {
                    String p = System.getProperty("user.dir");
                    String file_sep = System.getProperty("file.separator");
                    if (!p.endsWith(file_sep)) {
                        p += file_sep;
                    }
                    String class_path = System.getProperty("java.class.path");
                    String path_sep = System.getProperty("path.separator");
                    StringTokenizer tokenizer = new StringTokenizer(class_path, path_sep);
                    String className = this.getClass().getName().replace('.', file_sep.charAt(0)) + ".class";
                    while (tokenizer.hasMoreTokens()) {
                        String path = tokenizer.nextToken();
                        if (!path.endsWith(file_sep)) {
                            path = path + file_sep;
                        }
                        File file = new File(p + path + className);
                        if (file.exists()) {
                            p += path;
                            break;
                        }
                    }
                    return new URL("file:" + p);
                } else {
                    // codebase already ends with a separator, which main appended.
                    return new URL("file:" + codebase);
                }
            } catch (MalformedURLException mue) {
                Debug.printStackTrace(mue);
                return null;
            }
        }
    }

    /** Get the default help URL prompt. This is used by the preference
     * file when asking for a default the default help url.
     * @return the prompt string.
     */
    public String getDefaultHelpURLPrompt()
    {
        return "Please enter the default base URL where the manual(s) can be found. This\n"
                        + "value will be the default value in the server selection dialog that appears\n"
                        + "after clicking on a server type in the main window.";
    }

    /**
     * Return the Base code location that was passed on the command
     * line. Can be <CODE>null</CODE>.
     *
     * @return The URL object that points to the location where the help and
     * script directories can be found.
     */
    public URL getDocumentBase() {
        try {
            return super.getDocumentBase();
        } catch (NullPointerException npe) {
            try {
                if (codebase == null) {
                    String p = System.getProperty("user.dir");
                    if (!p.endsWith("/")) {
                        p += "/";
                    }
                    return new URL("file://" + p);
                } else {
                    // As in getCodeBase: "file://" would make a relative code base's first
                    // directory the host.
                    return new URL("file:" + codebase);
                }
            } catch (MalformedURLException mue) {
                Debug.printStackTrace(mue);
                return null;
            }
        }
    }

    /**
     * Gets the parent frame of the current applet for GUI's requesting
     * a frame.  May return <CODE>Null</CODE>.
     *
     * @return the parent frame.
     */
    public Frame getFrame() {
        Component c = this;
        Frame theFrame = null;

        // This walks up the containment hierarchy and returns null when the applet is not inside
        // any Frame.
        Component parent = this;
        // find a frame parent.
        while (parent != null) {
            if (parent instanceof Frame) {
                theFrame = (Frame) parent;
                break;
            }
            parent = parent.getParent();
        }
        return theFrame;
    }

    /** Get the complete default URL for the help database. If there
     * is no valid value, an empty string will be returned. It must
     * look up the last saved help URL value.
     * @param info the script to lookup.
     * @return the current location of the help URL for this script.
     */
    public String getHelpURL(ScriptInfo info)
    {
        String suffix = info.getOnlineHelpURLSuffix();
        // With no suffix, or with no preferences loaded, the caller gets "" rather than null.
        if (suffix == null) {
            return "";
        }
        if (prefs == null) {
            return "";
        }
        String def = prefs.getLastHelpURL(info.getFamilyName());
        // An unset saved URL, including a bare "/", falls back first to a local manual file and
        // then to the OEM default base plus the suffix.
        if ((def == null) || def.equals("") || def.equals("/")) {
            // check for a local manual.
            def = checkForLocalManual(info);
            // if it isnt there, then determine url from default url.
            if (def == null) {
                def = OEMInfo.getDefaultDefaultBaseHelpURL();
                if (def != null) {
                    if (!def.endsWith("/")) {
                        def = def + "/";
                    }
                    def = def + suffix;
                }
            }
        } else {
            int i = def.indexOf("<$$helpsuffix$$>");
            // if there is a suffix spot, then substitute the info's
            // suffix for it.
            if (i != -1) {
                def = def.substring(0, i) + suffix;
            }
        }
        // Every non-empty result ends in '/'. When even the OEM default is null, "" is returned.
        if (def != null) {
            if (!def.endsWith("/")) {
                def += "/";
            }
            return def;
        }
        return "";
    }

    /**
     * Gets the JFrame of this Tablet.
     *
     * @return the JFrame of this Tablet.
     */
    public JFrame getJFrame() {
        return frame;
    }

    /** Get a CLASSPATH entry out of the system property java.class.path.
     * @param num position in the path of the entry to get.
     * @return the CLASSPATH entry.
     */
    public String getPathFromClassPath(int num)
    {
        String classpath = System.getProperty("java.class.path");
        StringTokenizer tokenizer = new StringTokenizer(classpath, File.pathSeparator);
        String res;
        // The do-while takes num + 1 tokens, so num is zero-based and 0 gives the first entry. A
        // num past the last entry makes nextToken throw NoSuchElementException.
        do {
            res = tokenizer.nextToken();
        } while(--num >= 0);
        return res;
    }

    /** Get the preference panels that are specific to the Shell.
     * @return list of panels.
     */
    public PrefTabBasePanel[] getPreferencePanels()
    {
        // With no installed scripts there are no shell-specific panels.
        if ((info == null) || (info.length == 0)) {
            return null;
        }
        // The panels are built anew for each Options window, so they show the saved values.
        pref_panels = new PrefTabBasePanel[2];
        pref_panels[0] = new PrefScriptHelpURLTab(info, prefs, this);
        pref_panels[1] = new PrefReloadTab(prefs);
        return pref_panels;
    }

    /**
     * Get the preferences object used to read and write preferences.
     */
    public Preferences getPreferences() {
        // Preferences are read lazily, which also reloads tabletView and tabletSort.
        if(prefs == null){
            initPreferences();
        }
        return prefs;
    }

    /**
     * Return the list of scripts.
     */
    public ScriptInfo[] getScriptInfoList() {
        return info;
    }

    /**
     * Gets the main name for this class.
     *
     * @return the main name.
     */
    public String getShellName() {
        return "Tablet";
    }

    /**
     * Return the current version of this program.
     *
     * @return the current version of this program.
     */
    public String getVersion() {
        return Version.value;
    }

    /**
     * Read the preferences file and set the default settings.
     */
    public void handlePreferences() {
        Properties hash = prefs.getPropertiesHash();
        String line;

        // Missing keys default to view 2 (icons) and sort 0 (name), and a non-numeric stored value
        // throws NumberFormatException. These key literals must stay equal to MAINWINDOW_VIEW and
        // MAINWINDOW_SORT, which updateTabletProperties writes.
        line = hash.getProperty("tablet.view", "2");
        tabletView = Integer.parseInt(line);

        line = hash.getProperty("tablet.sort", "0");
        tabletSort = Integer.parseInt(line);
    }

    /** Determines whether to put the LogoIconButton in the GUI
     * of this shell.
     *
     * @return true if the shell uses a LogoIconButton.
     */
    public boolean hasLogoIconButton()
    {
        return true;
    }

    /**
     * Find out if this class is running from a jar file.
     *
     * @return true if loaded as a class resource out of another class.
     */
    private boolean inJAR()
    {
        String res = this.getClass().getResource("Tablet.class").toString();
        // A "jar:" URL, or the older "systemresource:/ZIP" form, means the class came from an
        // archive. Anything else, applet loading included, counts as not in a jar.
        if (res.startsWith("systemresource:/ZIP") || res.startsWith("jar:")) {
            return true;
        }
        if (res.startsWith("systemresource:/FILE")) {
            return false;
        }
        // default for applet
        return false;
    }

    /**
     * Initialize menubar, toolbar, tabpane, statuspane, etc.
     */
    public void init() {
        super.init();
        debug("init()");
        // The wait cursor stays until one of the setDefaultCursor calls below, and every early
        // return resets it.
        setWaitCursor();
        setBackground(Script.getBackgroundColor());
        getFrame();
        Debug.init(this, console);

        String base = Script.getBaseDorlaDexURL(this);
        pictureManager = new PictureManager(base);
        // Script.pictureManager is static and must be set before any image lookup, including the
        // toolbar icons built in initTablet.
        Script.pictureManager = pictureManager;

        // Preferences must be loaded before initTablet, because they supply tabletView and
        // tabletSort for the views.
        initPreferences();
        // Find out what scripts exist in the directory (or jar)
        String[] scripts = foundScripts = findScripts(base);
        // foundScripts, assigned just above, is the same array, so its index order matches info.
        if (scripts == null) {
            Debug.report("SHELL", 0, "No scripts installed!");
            setDefaultCursor();
            return;
        }
        info = new ScriptInfo[scripts.length];
        try {
            for (int i = 0; i < info.length; i++) {
                try {
                    // Class name rule: getRootPackageName(), then the lower-case family, '.', the
                    // upper-case family and "ScriptInfo". Family "abc" therefore loads
                    // getRootPackageName() followed by "abc.ABCScriptInfo".
                    Class c =
                        Class.forName(Script.getRootPackageName()
                                          + scripts[i].toLowerCase()
                                          + "."
                                          + scripts[i].toUpperCase()
                                          + "ScriptInfo");
                    info[i] = (ScriptInfo) c.newInstance();
                } catch (Exception ex) {
                    // If one family fails to load, the whole start-up stops and no GUI is built.
                    setDefaultCursor();
                    Debug.printStackTrace(ex);
                    ex.printStackTrace();
                    return;
                }
            }
        } catch (Exception e) {
            setDefaultCursor();
            e.printStackTrace();
            return;
        }
        initTablet();
        setDefaultCursor();
    }

    /** Initialize Preferences.
     */
    public void initPreferences() {
        prefs = new Preferences(getFrame());
        prefs.startup(this, false);
        handlePreferences();
    }

    /**
     * initialize all the GUI.
     */
    public void initTablet() {
        frame = new JFrame();
        getContentPane().setLayout(new BorderLayout());
        // The database is read before the models are created, since both models are built on it.
        serverHash = ServerDatabase.readDatabase();
        cards = new JPanel();
        cards.setLayout(new CardLayout());
        JPanel eframe = new JPanel();
        eframe.setLayout(new BorderLayout());
        // The menu bar must be built before createModelAndViews, because the views receive
        // tablePopup and the view code selects the view and sort radio items.
        getContentPane().add(createMenuBar(), BorderLayout.NORTH);
        eframe.add(createToolBar(), BorderLayout.NORTH);
        createModelAndViews(cards);
        eframe.add(cards, BorderLayout.CENTER);
        getContentPane().add(eframe, BorderLayout.CENTER);
        getContentPane().add(createStatusPane(), BorderLayout.SOUTH);
        // This runs only after the toolbar, views and status pane exist, because it touches
        // remServerBtn, currentView and infoTA.
        updateMenusAndStatus();
        // addIcons needs info and both models, so it comes last.
        addIcons();
        // The function keys work wherever the focus is in the main window.
        addKeyAdapter(this, new TabletKeyAdapter(this));
    }

    /** Adds the key listener to c and to every component inside it. */
    private void addKeyAdapter(Component c, KeyListener kl) {
        c.addKeyListener(kl);
        if (c instanceof Container) {
            Component[] list = ((Container) c).getComponents();
            for (int i = 0; i < list.length; i++) {
                addKeyAdapter(list[i], kl);
            }
        }
    }

    /** Interpret a command-line argument. If the string contains a
     * valid number then it is the classpath entry and replaced with
     * the string's value in the classpath. Otherwise, no action is taken
     * and the original string is returned.
     *
     * @param pathSpec the string that may or may not contain a string with
     * an integer representation as its value.
     * @return the newly formatted string.
     */
    private String interpretPath(String pathSpec)
    {
        String path;
        try {
            // A numeric argument selects a class path entry by zero-based index, so "0" gives the
            // first entry; other strings pass through. Either way, separators become '/'.
            int index = Integer.parseInt(pathSpec);
            path = getPathFromClassPath(index);
        } catch (NumberFormatException nfe) {
            path = pathSpec;
        }
        return path.replace(File.separatorChar, '/');
    }

    /**
     * Main for debugging.
     */
    public static void main(String[] args) {
        boolean console = true;
        codebase = null;
        for (int i = 0; i < args.length; i++) {
            // Any prefix of "-noconsole" turns the console off, so "-no" and a bare "-" do so as
            // well. Arguments starting with '$' are accepted and ignored.
            if (args[i].startsWith("-") || args[i].startsWith("$")) {
                if (new String("-noconsole").startsWith(args[i])) {
                    console = false;
                }
            } else {
                // Plain arguments are joined with single spaces into one code base, so a path the
                // shell split at spaces is put back together.
                if (codebase != null) {
                    codebase += " " + args[i];
                } else {
                    codebase = args[i];
                }
            }
        }
        String file_sep = System.getProperty("file.separator");
        // codebase is used as a directory prefix by getCodeBase and getDocumentBase, so it is made
        // to end with a separator.
        if (codebase != null) {
            if (!codebase.endsWith(file_sep)) {
                codebase += file_sep;
            }
        }
        // runningAsApp must be set before the frame is built, so that showDocument uses its own
        // browser window instead of the applet context.
        runningAsApp = true;
        new TabletFrame(console);
    }

    /**
     * Creates the frametitle attached to a server database.
     *
     * @param hash the server database.
     * @return the frame title.
     */
    private String makeFrameTitle(ServerDatabase hash)
    {
        return hash.getFile();
    }

    /**
     * Called to manage a specific device.  This method is called by
     * the icon view directly.
     * This method is included here as part of the implementation of the
     * LauncherInterface.
     */
    public void manage(ServerObject server, ScriptInfo info) {
        // Operation 0 is Manage. startScript clears the wait cursor set here once a non-extract
        // operation starts.
        setWaitCursor();
        ServerObject[] servers = new ServerObject[1];
        servers[0] = server;
        startScript(servers, info, 0);
    }

    /**
     * Get the authorization information passed back from a possible Bootp
     * session.
     *
     * @param server            the server for which this information should
     * be apply.
     * @param        authInfo        the login/priv array.
     */
    public void newAuthInfo(String server, Vector authInfo)
    {
        // A null vector changes nothing. Otherwise element 0 is the login password and element 1
        // the privileged password, so the vector needs at least two entries.
        if (authInfo != null) {
            // Store the passwords for later access by each
            // script through the "getAuthInfo()" call.
            serverAuth = server;
            serverAuthInfo = authInfo;
            // also, drop them into the server objects.
            Enumeration e = serverHash.elements();
            while (e.hasMoreElements()) {
                ServerObject s = (ServerObject) e.nextElement();
                // Only the first server whose name matches, ignoring case, receives the passwords.
                // A null element leaves that password unchanged.
                if (s.getName().equalsIgnoreCase(server)) {
                    if (authInfo.elementAt(0) != null) {
                        s.setLoginPassword((String)authInfo.elementAt(0));
                    }
                    if (authInfo.elementAt(1) != null) {
                        s.setPrivPassword((String)authInfo.elementAt(1));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Open the browse device dialog. Here we do a search for System described entries
     * to try and autodiscover the devices.  This is NOT done in a thread so that
     * we block.
     */
    private void openBrowseDialog()
    {
        debug("openBrowseDialog()");
        // Entry 0 is the catch-all filter, and the rest follow info order, one per installed
        // family.
        String filters[] = new String[info.length + 1];
        filters[0] = "All Servers";
        for (int i = 0; i < info.length; i++) {
            filters[i + 1] = info[i].getFamilyName();
        }
        TabletBrowseDialog tbd = new TabletBrowseDialog(this, filters);
        tbd.setVisible(true);
        // validHash maps each found address to its discovery reply. The address is used both as
        // the server name and as ipAddr for parsing.
        if (tbd.valid) { // add the ones that were found
            Hashtable valid = tbd.validHash;
            Enumeration ve = valid.keys();
            while (ve.hasMoreElements()) {
                String key = (String) ve.nextElement();
                String value = (String) valid.get(key);
                // Each model is checked separately before a server is added to it.
                if (!iconModel.serverInModel(key)) {
                    ServerObject so = iconModel.addServer(key, UNKNOWN_VALUE, null, UNKNOWN_VALUE);
                    parseDiscoveryString(value, so, key);
                }
                if (!listModel.serverInModel(key)) {
                    ServerObject so = listModel.addServer(key, UNKNOWN_VALUE, null, UNKNOWN_VALUE);
                    parseDiscoveryString(value, so, key);
                }
            }
        }
    }

    /** The discovery string has formatted information.  This method
     * takes this information and extracts from it fields to place
     * into the calling server object.  This method also discovers
     * if this discovered device is one that we support.
     *
     * @param value             the formatted string.
     * @param server            the server object to modify.
     * @param ipAddr            the address the answer came from.
     * @return the script information for the device if it is found
     * to be one supported, <code>null</code> otherwise.
     */
    public ScriptInfo parseDiscoveryString(String value, ServerObject server, String ipAddr)
    {
        debug("ParseDiscoveryString(): " + server.getName() + ":" + value);
        try {
            StringTokenizer tokens = new StringTokenizer(value);
            ScriptInfo rv = null;

            // company name; only used to flag Zebra devices.
            String next = tokens.nextToken().toUpperCase();
            // The first token is the vendor word. zebraFlag is an instance field overwritten by
            // every call, so it reflects only the reply parsed last.
            if (next.startsWith("ZEBRA")) {
                zebraFlag = true;
            } else {
                zebraFlag = false;
            }
            // The vendor filter sees the whole reply string, not only the first token. A rejected
            // reply returns null before the server object is touched.
            if (!OEMInfo.discoveryFilterCompany(value)) {
                return null;
            }

            // extract device type.
            next = tokens.nextToken();

            // look up the platform.
            String refID = PlatformDatabase.getIDFromName(value.toUpperCase());
            // The platform lookup above is given the whole reply, upper-cased, not the type token
            // just read. From here on each failed step returns null but keeps earlier setters: the
            // platform code is stored before the family lookup can fail.
            if (refID == null) {
                return null;
            }
            server.setPlatformCode(refID);
            // define family from the platform ID.
            String refFamily = PlatformDatabase.getFamilyFromID(refID);
            if (refFamily == null) {
                return null;
            }

            // A Zebra reply gets a fixed type label. Its icon is then looked up as "IconZebra"
            // instead of "Icon" plus the type.
            if (zebraFlag) {
                server.setType("Zebra Printer");
            } else {
                server.setType(next);
            }
            server.setFamily(refFamily);
            // now check family against known installed families.
            for (int i = 0; i < info.length; i++) {
                // init fills info and foundScripts in the same order, so index i picks both the
                // ScriptInfo and the directory its icons come from.
                if (refFamily.equalsIgnoreCase(info[i].getFamilyName())) {
                    if (server.getIPAddr() == null) {
                        server.setIPAddr(fetchName(ipAddr, false, '/'));
                    }
                    rv = info[i];
                    ImageIcon ico;
                    try {
                        ico = new ImageIcon(Script.pictureManager.getImage(foundScripts[i], "Icon" + (zebraFlag?"Zebra":server.getType())));
                    } catch (Exception e) {
                        // When the family has no such icon, the shared "Unknown" image from the
                        // tablet directory is used.
                        ico = new ImageIcon(Script.pictureManager.getImage("tablet", "Unknown"));
                    }
                    server.setIcon(ico);

                    // Firmware is read only when the token after the type is exactly "Version".
                    // The value kept is then the last token of the whole reply.
                    if (tokens.hasMoreTokens()) {
                        next = tokens.nextToken();
                        if (next != null) {
                            // should be "Version"
                            if (next.equals("Version")) {
                                if (tokens.hasMoreTokens()) {
                                    next = tokens.nextToken();
                                    if (next != null) {
                                        // just want last token
                                        while (tokens.hasMoreTokens()) {
                                            next = tokens.nextToken();
                                        }
                                        // now edit next, so that any build type
                                        // or parenthetical descriptor is removed.
                                        if (next.indexOf('(') < 0) {
                                          server.setFirmwareVersion(next);
                                        } else {
                                          // A parenthetical tail is cut off, and the part from the
                                          // later of the last 'B' or the last 'V' is kept. Without
                                          // '(' the token is stored unchanged. For example,
                                          // "V6.5.3(rel)" gives "V6.5.3", "1.2(rc)" has neither
                                          // letter and gives "1.2", and "V2.1B5(x)" gives "B5".
                                          next = next.substring(0, next.indexOf('('));
                                          int indB = next.lastIndexOf('B');
                                          int indV = next.lastIndexOf('V');
                                          int ind = (indB > indV)?indB:indV;
                                          if (ind < 0) {
                                              ind = 0;
                                          }
                                          server.setFirmwareVersion(next.substring(ind));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return rv;
        } catch (Exception e) {
            // Any parse failure ends in null. That includes a reply with fewer than two tokens,
            // where nextToken throws.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Do a threaded scan of each server.
     */
    public int scanDatabase() {
        debug("scanDatabase()");
        Enumeration e = serverHash.elements();
        int count = 0;
        ImageIcon ico = null;
        try {
            ico = new ImageIcon(Script.pictureManager.getImage("tablet", "Unknown"));
        } catch (Exception ex) {}
        while (e.hasMoreElements()) {
            ServerObject s = (ServerObject) e.nextElement();
            // The old type, firmware and icon are cleared first, so a server that no longer
            // answers shows as unknown instead of keeping stale data.
            s.setType(UNKNOWN_VALUE);
            s.setFirmwareVersion(UNKNOWN_VALUE);
            s.setIcon(ico);
            FetchThread ft = new FetchThread(this, s);
            // A bulk refresh shows no per-server "No response" dialog.
            ft.lostDialog = false;
            ft.start();
            try {
                // Threads start DELAY ms apart rather than all at once.
                Thread.sleep(DELAY);
            } catch (InterruptedException ie) {}
        }
        // The fetch threads may still be running when the models refresh here.
        listModel.doRefresh();
        iconModel.doRefresh();
        return count;
    }

    /**
     * Set the current cursor for this class back to default.
     */
    public void setDefaultCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Set the current information line.
     *
     * @param s the new message for the line.
     */
    public void setInfo(String s) {
        infoTA.setText(s);
    }

    /** Set the new sort on both models and refresh the current view.
     *
     * @param type              the new sort type definition.
     */
    private void setSort(int type)
    {
        debug("setSort(" + type + ")");
        // Both models get the same sort, so switching views keeps the order. The codes are 0 name,
        // 1 type, 2 last login, 3 version and 4 IP address, matching the radio-item switches.
        iconModel.setSortType(type, true);
        listModel.setSortType(type, true);
        setStatus("Servers sorted by " + currentModel.sortTypeString().toUpperCase());
        currentView.viewSorted();
        tabletSort = type;
        // Each sort change is saved to the preference file immediately.
        updateTabletProperties();
        this.validate();
    }

    /**
     * Set the current message for the status line.
     *
     * @param s the new message for the line.
     */
    public void setStatus(String s) {
        statusTA.setText(s);
    }

    /**
     * Set the view to icons.
     */
    private void setToIconView() {
        debug("setToIconView()");
        // The selection listener moves from the view being left to the new one, so only the view
        // on screen drives menu state.
        ListSelectionModel lsm = currentView.getSelectionModel();
        if (lsm != null) {
            lsm.removeListSelectionListener(this);
        }
        CardLayout cl = (CardLayout) cards.getLayout();
        cl.show(cards, ICON_VIEW);
        iconModel.doRefresh();
        currentView = iconView;
        currentModel = iconModel;
        lsm = currentView.getSelectionModel();
        if (lsm != null) {
            lsm.addListSelectionListener(this);
        }
        // The icon view also listens to column selection, since servers sit in a grid; the list
        // view registers row selection only.
        lsm = currentView.getColumnModel().getSelectionModel();
        if (lsm != null) {
            lsm.addListSelectionListener(this);
        }
        v_as_icons.setSelected(true);
        // 2 is the icon-view code that handlePreferences reads back.
        tabletView = 2;
        updateTabletProperties();
        currentView.revalidate();
        this.validate();
    }

    /**
     * Set the view to the table GUI.
     */
    private void setToListView() {
        debug("setToListView()");
        ListSelectionModel lsm = currentView.getSelectionModel();
        if (lsm != null) {
            lsm.removeListSelectionListener(this);
        }
        lsm = currentView.getColumnModel().getSelectionModel();
        if (lsm != null) {
            lsm.removeListSelectionListener(this);
        }
        CardLayout cl = (CardLayout) cards.getLayout();
        cl.show(cards, TABLE_VIEW);
        listModel.doRefresh();
        currentView = listView;
        currentModel = listModel;
        lsm = currentView.getSelectionModel();
        if (lsm != null) {
            lsm.addListSelectionListener(this);
        }
        v_as_list.setSelected(true);
        // 1 is the list-view code; any other stored value opens the icon view.
        tabletView = 1;
        updateTabletProperties();
        currentView.revalidate();
        this.validate();
    }

    /**
     * Set the current cursor for this class to the wait cursor.
     */
    public void setWaitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Show a document in the designated help window.  This method
     * is called when working with diagnostics and results.
     *
     * @param url the document.
     */
    public void showDocument(URL url) {
        showDocument(url, DORLADEX_HELP_WINDOW);
    }

    /**
     * Show a document.
     * This call is not thread protected.
     *
     * @param url               the URL of the document to show
     * @param windowName        the name of the window to show it in.
     */
    public void showDocument(URL url, String windowName) {
        // As an application, the system browser is tried first through JNIHelpBrowser. If it
        // fails, one HelpBrowserWindow per window name is created once and reused.
        if (runningAsApp) {
            if (jniWin == null) {
                jniWin = JNIHelpBrowser.getInstance();
            }
            // With no system browser the page goes to this program's own browser window.
            if (!jniWin.showDocument(url.toString())) {
                HelpBrowserWindow win;
                if (browserWindows == null) {
                    browserWindows = new Hashtable(3);
                    win = null;
                } else {
                    win = (HelpBrowserWindow) browserWindows.get(windowName);
                }
                if (win == null) {
                    win = new HelpBrowserWindow(this, getDocumentBase(), Script.getBaseDorlaDexURL(this));
                    browserWindows.put(windowName, win);
                }
                win.setVisible(true);
                win.toFront();
                win.loadURL(url.toString());
            }
        } else {
            // Inside a browser, the applet context shows the page in the named frame.
            getAppletContext().showDocument(url, windowName);
        }
    }

    /**
     * Start a script for one target server.
     * @param server the possible server to talk to.
     * @param in    the info about the script for this type of server.
     */
    private void startScript(ServerObject server, ScriptInfo in, int operation)
    {
        debug("startScript(): one server. operation=" + operation);
        ServerObject[] servers = new ServerObject[1];
        servers[0] = server;
        // start a Script
        startScript(servers, in, operation);
    }

    /**
     * Start a script for one or more servers.  When extracting, only the
     * first server is connected here.
     * @param servers the possible servers to talk to.
     * @param in    the info about the script for this type of server.
     */
    private void startScript(ServerObject[] servers, ScriptInfo in, int operation)
    {
        debug("startScript(): operation=" + operation);
        boolean multi = servers.length > 1;
        // Every selected server gets the same last-login time. It is stamped before connecting, so
        // it is set even if the login below fails.
        Date now = new Date();
        for (int i = 0; i < servers.length; i++) {
            servers[i].setLastLogin(now);
        }

        try {
            String helpLoc = getHelpURL(in);
            String dirName = in.getDirectoryName();
            debug("startScript: dirName = " + dirName);
            // The class name follows the same rule as the ScriptInfo classes but ends in "Script".
            // A family without such a class throws here, and the failure is only logged.
            String name = Script.getRootPackageName()
                            + dirName
                            + "."
                            + dirName.toUpperCase()
                            + "Script";
            Class c = Class.forName(name);
            Script script = (Script) c.newInstance();
            debug("startScript: initializing script instance of " + name);
            // Only the first server's stored passwords are passed, and only when both are present;
            // otherwise the script gets null.
            Vector authInfo = null;
            if (servers[0].getLoginPassword() != null
                    && servers[0].getPrivPassword() != null) {
                authInfo = new Vector(3);
                authInfo.addElement(servers[0].getLoginPassword());
                authInfo.addElement(servers[0].getPrivPassword());
            }
            // The order matters: init, then help, then the window, then authentication, which is
            // given the window from getScriptWindow().
            script.init(
                servers[0].getName(),
                in,
                this,
                helpLoc,
                authInfo,
                operation,
                0);
            script.initHelp(this, helpLoc);
            script.initWindow(in, servers[0].getName());
            script.initAuth(in, servers[0].getName(), authInfo, script.getScriptWindow(), 0);
            // A null auth means the login did not succeed, and nothing further is started.
            if (script.getAuth() == null) {
                // the login was unsuccessful thus the target is null.
                debug("initAuth failed");
                return;
            }
            // set containerTarget to a multi, after the login dialog
            // is done.
            debug("startScript:   multitarget code");
            // containerTarget wraps defaultTarget only after the login dialog, so the first server
            // is always part of the multi target.
            script.containerTarget = new GordianMultiTarget(script.defaultTarget);

            // If this is a multi and no extracting, then add on
            // the extra servers.
            if (multi && (operation != 129)) {
                // Every other multi-server operation connects each extra server with that server's
                // own stored passwords, authenticates it and adds it to the multi target.
                for (int i = 1; i < servers.length; i++) {
                    Target t = ((GordianScript) script).createConnection(
                                    servers[i].getName(),
                                    servers[i].getLoginPassword(),
                                    servers[i].getPrivPassword());
                    ((GordianMultiTarget) script.containerTarget).addTarget(t);
                    debug("startScript:   authenticating server " + i);
                    ((GordianScript) script).authenticate(t, 2);
                }
            }
            Debug.report("Setup complete with " + servers.length + " targets.");
            debug("startScript: Setup complete with " + servers.length + " targets.");
            // For extract (operation 129), only the first server was connected above, and
            // ExtractThread receives the whole array.
            if (operation == 129) {
                ExtractThread et = new ExtractThread(this, script, servers);
                et.start();
            } else {
                // The cursor is reset here only on the non-extract path, and the operation then
                // runs on a new thread.
                setDefaultCursor();
                // Keep on going.
                Thread opThread = new Thread(new OpThread(script, operation));
                opThread.start();
            }
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
    }

    /**
     * Sync an outstanding data to file.
     */
    public void sync() {
        // This is called before Exit and writes the server database first, then the preferences.
        // It returns once both are written, since the program ends next.
        serverHash.writeDatabase();
        prefs.saveToFileAndWait();
    }

    /**
     * Update the current menus and status messages - on new window selection.
     */
    public void updateMenusAndStatus() {
        int[] rows = currentView.getSelectedRows();
        int[] cols = currentView.getSelectedColumns();
        // one means exactly one selected cell, and more means several rows or columns. Both are
        // false when the model is empty, whatever the view reports.
        boolean scount = currentModel.countServers() > 0;
        boolean one = (rows.length == 1) && (cols.length == 1) && scount;
        boolean more = ((rows.length > 1) || (cols.length > 1)) && scount;


        // File
        f_add_server.setEnabled(true);
        f_browse_network.setEnabled(true);
        f_remove_server.setEnabled(one || more);
        f_refresh_servers.setEnabled(true);
        f_import_servers.setEnabled(true);
        f_export_servers.setEnabled(scount);
        f_exit.setEnabled(true);
        // Edit
        e_copy.setEnabled(false);
        e_cut.setEnabled(one || more);
        remServerBtn.setEnabled(one || more);
        e_paste.setEnabled(false);
        // Action
        p_assign_ip.setEnabled(true);
        // Manage, Download and Telnet need exactly one server. Remove, Reload, Extract and Reboot
        // accept several.
        p_manage.setEnabled(one && !more);
        t_manage.setEnabled(one && !more);
        p_reload.setEnabled(one || more);
        t_reload.setEnabled(one || more);
        p_extract.setEnabled(one || more);
        t_extract.setEnabled(one || more);
        p_download.setEnabled(one && !more);
        t_download.setEnabled(one && !more);
        p_telnet.setEnabled(one && !more);
        t_telnet.setEnabled(one && !more);
        p_webconf.setEnabled(one || more);
        t_webconf.setEnabled(one || more);
        p_reboot.setEnabled(one || more);
        t_reboot.setEnabled(one || more);
        // The info field changes only for a single selection; otherwise it keeps its last text.
        if (one && !more) {
            ServerObject s = currentModel.getServerAt(rows[0], cols[0]);
            if (s != null) {
                if (!s.getType().equals(UNKNOWN_VALUE)) {
                    setInfo(s.getType());
                } else {
                    setInfo("unknown server type");
                }
            } else {
                setInfo("");
            }
        }
    }

    /**
     * Update the current preferences so that they reflect the current
     * settings.
     */
    public void updateTabletProperties() {
        Properties hash = prefs.getPropertiesHash();
        // The values are stored as decimal strings under the keys handlePreferences reads, and the
        // file is written immediately.
        hash.put(MAINWINDOW_VIEW, "" + tabletView);
        hash.put(MAINWINDOW_SORT, "" + tabletSort);
        prefs.saveToFile();
    }

    /**
     * Called if the list selection of the current view changes.
     *
     * @param e the event.
     */
    public void valueChanged(ListSelectionEvent e) {
        updateMenusAndStatus();
    }

    /**
     * Called if the currently view has been resorted, but only
     * if that change emanated from the view and not the sort menu.
     *
     * @param type              the new type to set the sort menu radiobutton
     * to.
     */
    public void viewResorted(int type)
    {
        // This uses the same code-to-item mapping as setSort. Only the radio item changes; the
        // models are not resorted here.
        switch (type) {
            case 1:
                sort_by_type.setSelected(true);
                break;
            case 2:
                sort_by_last_login.setSelected(true);
                break;
            case 3:
                sort_by_version.setSelected(true);
                break;
            case 4:
                sort_by_ipaddress.setSelected(true);
                break;
            default:
                sort_by_name.setSelected(true);
                break;
        }
    }


    /**
     * FetchThread thread class.  This is used to query a remote device
     * by SNMP and fill in the server object from its answer.  If the
     * server is on a must-add list and is supported, it is added to the
     * current model.
     */
    static class FetchThread extends Thread {
        private final Tablet tablet;

        /** Timeout to use during IPdiscovery. */
        final static int TIMEOUT = 2000;

        /** the server object to fill in.*/
        ServerObject server;

        /** the info object discovered during this search */
        ScriptInfo info;

        /** flag that tells if server is on a must-add list */
        boolean addServer;

        /** allow lost pop ups */
        public boolean lostDialog;

        /**
         * Constructor for FetchThread
         *
         * @param servername the server name to connect by snmp.
         */
        public FetchThread(Tablet tablet, String servername) {
            // A name-only fetch makes a fresh ServerObject and sets addServer, so a supported
            // reply adds it to the current model.
            this.tablet = tablet;
            server = null;
            info = null;
            addServer = false;
            lostDialog = true;
            addServer = true;
            server = new ServerObject(servername, UNKNOWN_VALUE, null, UNKNOWN_VALUE);
        }

        /**
         * Constructor for FetchThread
         *
         * @param server the server object to fill in.
         */
        public FetchThread(Tablet tablet, ServerObject server) {
            // A fetch for an existing object only fills it in; the object is never added to a
            // model.
            this.tablet = tablet;
            this.server = null;
            info = null;
            addServer = false;
            lostDialog = true;
            this.server = server;
        }

        /**
         * run() method of the thread.
         */
        public void run() {
            DatagramSocket sendSock = null;
            DatagramPacket sendPacket, recPacket;
            try {
                    // This uses the same port scheme as fetchServerInfo: 34719 plus the static
                    // counter, wrapping after 39719. The counter is static, so threads started by
                    // import and by refresh all draw from it.
                    synchronized (Tablet.class) {
                        sendSock = new DatagramSocket(34719 + port_rel++);
                        if (port_rel > 5000) {
                          port_rel = 0;
                        }
                    }
                    sendPacket = new DatagramPacket(
                        IPDiscoveryThread.sbuf,
                        IPDiscoveryThread.sbuf.length,
                        InetAddress.getByName(server.getName()), 161);
                    recPacket = new DatagramPacket(new byte[530], 530);
                    // TIMEOUT matches the 2000 ms used by fetchServerInfo.
                    sendSock.setSoTimeout(TIMEOUT);
                    sendSock.send(sendPacket);
                    sendSock.receive(recPacket);
                    String value = IPDiscoveryThread.extractObjValue(recPacket.getData());
                    sendSock.close();

                    byte[] ipaddress = recPacket.getAddress().getAddress();
                    String addressString = "";
                    for (int i = 0;i < ipaddress.length; i++){
                        if(i > 0)
                        {
                            addressString += ".";
                        }
                        int b = ipaddress[i] & 0xff;
                        if (b < 10) {
                            addressString += "00" + b;
                        } else if (b < 100) {
                            addressString += "0" + b;
                        } else {
                            addressString += b;
                        }
                    }

                    info = tablet.parseDiscoveryString(value, server, addressString);
                    // The server is added to whichever model is current when the reply is parsed,
                    // and only when its family is installed.
                    if ((info != null) && this.addServer) {
                        tablet.currentModel.addServer(server);
                    }
            } catch (InterruptedIOException iioe) {
              tablet.debug("  Tablet.FetchThread: timeout from server: " + server);
              if (lostDialog) {
                  boolean wasUnattended = Script.unattended;
                  Script.unattended = false;
                  ButtonDialog.Report(tablet.getFrame(), "No response", "No response was received\nfrom " + server.getName());
                  Script.unattended = wasUnattended;
              }
            } catch (UnknownHostException uhe) {
              tablet.debug("  Tablet.FetchThread: unknown host: " + server);
            } catch(Exception e2) {
                Debug.printStackTrace(e2);
            } finally {
                // The cursor is reset even on a timeout or an error.
                tablet.setDefaultCursor();
                if (sendSock != null) {
                    sendSock.close();
                }
            }
        }
    }
}
