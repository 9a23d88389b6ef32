package dorladex.dorladex.server;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.RebootThread;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.Target;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlResources;

// A list of nodes to be sent to a server.
// Used by the config server/editor to accumulate the stack
// of changes for sending to the server.
// Supports local nodes and references to summaries.
public class OrderList {

    private boolean closeOnReboot;

    /** The minimum number of nodes that shows the progress dialog
     ** when it is not forced.
     */
    private static final int MIN_NUM_COMMANDS_FOR_DLOG = 20;
    protected Script script;
    StatusDialog ltsDlog;
    Server mainServer;
    Vector otherServers;
    /**
     * Holds NonSummaryNodeRef, SummaryNodeRef and SummaryItem objects in send order. Sending and
     * reboot checks skip SummaryItems. The summary table shows only SummaryItems.
     */
    protected Vector theList;

    public OrderList(Script script, Server mainServer) {
        this.script = script;
        this.mainServer = mainServer;
        otherServers = new Vector();
        theList = new Vector();            // list of nodes
    }

    //The engine code to send all nodes in the order list to
    //the server. Also used to build command files. This is
    //the same as localToServer() except that connections to
    //the server are not created. Instead, the given dialog
    //and current connections are used.
    boolean _localToServer( boolean alwaysDialog,//true - show dialog regardless of number of commands
            StatusDialog dlog,   //dialog to show current position
            String cancelTitle, //the cancel operation title
            String cancelPrompt, //the cancel operation prompt
            boolean permanent  // true if making permanent
            ) {
        Hashtable ht = null;
        boolean res = true;
        int i = 0;
        int count = 0;
        // Created with a count of 0. The real total is only known after the first pass and is set
        // with setNumNodes.
        StatusInfo info = new StatusInfo(dlog, count);

        if (theList.size() > 0) {
            ht = new Hashtable(theList.size());
        } else {
            ht = new Hashtable(1);
        }

        Enumeration enumeration = theList.elements();
        while (enumeration.hasMoreElements()) {
            if (info.checkCancel()) {
                if (dlog != null) {
                    // abort
                    dlog.setVisible(false);
                    dlog.dispose();
                    script.clearStatusDialog();
                }
                return false;
            }

            Object item = enumeration.nextElement();
            Node node = null;
            if (item instanceof NonSummaryNodeRef) {
                node = ((NonSummaryNodeRef) item).node;
            } else if (item instanceof SummaryNodeRef) {
                node = ((SummaryNodeRef) item).node;
            } else {
                continue; // ignore
            }

            // Guards against the same node appearing under two references, so it is pre-sent and
            // counted once. The Hashtable keys on Node's equals and hashCode. The send pass below
            // does not skip duplicates.
            if (!ht.containsKey(node)) //if it is already there, it has already been pre-sent
            {
                // preSend returns this node's command count, or -1 to abort. The abort closes the
                // dialog and sends nothing.
                int n = node.preSend(new StringBuffer(), info);
                Debug.report("SERVER", 9,
                        new StringBuffer(" count for node (").append(node.myspec).append(") = ").append(n).toString());
                if (n == -1) {
                    if (dlog != null) {
                        dlog.setVisible(false);
                        dlog.dispose();
                        script.clearStatusDialog();
                    }
                    return false;
                } else {
                    count += n;
                    ht.put(node, node); //just put it in the hashtable as a marker...
                }
            }
        }

        // The dialog shows if it is forced, or if there are at least MIN_NUM_COMMANDS_FOR_DLOG
        // commands and the script has auth. Otherwise the send runs without showing it.
        if (dlog != null
                && (alwaysDialog || (count >= MIN_NUM_COMMANDS_FOR_DLOG && script.getAuth() != null))) {
            dlog.setVisible(true);
            dlog.repaint();
        }

        Debug.report("SERVER", 9, new StringBuffer("Sending ").append(count).append(" nodes.").toString());

        info.setNumNodes(count);
        enumeration = theList.elements(); // reset list
        // The cancel dialog is attached only after counting. Only the counting pass checks for
        // cancel directly.
        info.setCancelDialog(script, cancelTitle, cancelPrompt);

        while (enumeration.hasMoreElements()) {
            Object item = enumeration.nextElement();
            if (item instanceof NonSummaryNodeRef) {
                // ActionNodes run action() instead of being sent, so only the other nodes can end
                // the loop early.
                if (((NonSummaryNodeRef) item).node instanceof ActionNode) {
                    ((NonSummaryNodeRef) item).node.action(permanent, new StringBuffer());
                } else {
                    // res is always true on entry here, because any false result returns at once.
                    // This is effectively res = localToServer(...).
                    res = res & ((NonSummaryNodeRef) item).node.localToServer(permanent, info);
                }

                if (!res) {
                    // abort
                    if (dlog != null) {
                        dlog.setVisible(false);
                        dlog.dispose();
                        script.clearStatusDialog();
                    }
                    return false;
                }
            } else if (item instanceof SummaryNodeRef) {
                res = res & ((SummaryNodeRef) item).node.localToServer(permanent, info);
                if (!res) {
                    // abort
                    if (dlog != null) {
                        dlog.setVisible(false);
                        dlog.dispose();
                        script.clearStatusDialog();
                    }
                    return false;
                }
            }
        }

        if (dlog != null) {
            dlog.done(alwaysDialog);
            script.clearStatusDialog();
        }

        return true;
    }

    // Add a SummaryItem or NonSummaryNodeRef to list.

    /**
     * Add an element to the Order List.
     */
    public void addElement(Object obj) {
        theList.addElement(obj);
    }

    public void addNodeToOrderList(Server server, Node node, String spec) {
        // Called first so an unregistered server throws IllegalArgumentException before anything
        // is added.
        int sid = calculateServerID(server);
        NonSummaryNodeRef item = new NonSummaryNodeRef(node, spec, sid);

        Enumeration enumeration = theList.elements();
        while (enumeration.hasMoreElements()) {
            Object obj = enumeration.nextElement();
            // Only NonSummaryNodeRefs count as duplicates. The same node can still also be in the
            // list through a SummaryNodeRef.
            if (obj instanceof NonSummaryNodeRef
                    && ((NonSummaryNodeRef) obj).node == node) {
                //already there..these should not be compared with equals!!!
                return;
            }
        }

        theList.addElement(item);
    }

    public MlGrid buildSummaryTable() {
        MlResources rsrc = new MlResources();
        MlGrid table = new MlGrid();
        table.addColumns(2);

        rsrc.clear();
        rsrc.add("autoSelect", false);
        rsrc.add("horizontalSizePolicy", "SIZE_TO_FIT");
        rsrc.add("cellAlignment", "ALIGNMENT_LEFT");
        rsrc.add("columns", 2);
        rsrc.add("headingRows", 1);
        rsrc.add("simpleHeadings", "Parameter|Value");
        rsrc.add("simpleWidths", "32c 64c");
        rsrc.add("blankBackground", Color.lightGray);
        rsrc.add("highlightColor", Color.blue);
        rsrc.add("highlightRowMode", true);
        rsrc.add("selectBackground", Color.blue);

        table.setValues(rsrc);

        rsrc.clear();
        rsrc.add("cellDefaults", true);
        rsrc.add("rowType", "CONTENT");
        rsrc.add("column", -1);
        rsrc.add("cellBackground", Color.lightGray);
        rsrc.add("cellLeftBorderType", "BORDER_LINE");
        rsrc.add("cellRightBorderType", "BORDER_LINE");
        rsrc.add("cellTopBorderType", "BORDER_LINE");
        rsrc.add("cellBottomBorderType", "BORDER_LINE");
        rsrc.add("cellTopBorderColor", Color.gray);
        rsrc.add("cellLeftBorderColor", Color.gray);
        rsrc.add("cellRightBorderColor", Color.white);
        rsrc.add("cellBottomBorderColor", Color.white);

        table.setValues(rsrc);

        rsrc.clear();
        rsrc.add("rowType", "HEADING");
        rsrc.add("cellBackground", "#c0c0c0");

        rsrc.add("cellLeftBorderType", "BORDER_LINE");
        rsrc.add("cellRightBorderType", "BORDER_LINE");
        rsrc.add("cellTopBorderType", "BORDER_LINE");
        rsrc.add("cellBottomBorderType", "BORDER_LINE");
        rsrc.add("cellTopBorderColor", Color.gray);
        rsrc.add("cellLeftBorderColor", Color.gray);
        rsrc.add("cellRightBorderColor", Color.white);
        rsrc.add("cellBottomBorderColor", Color.white);

        table.setValues(rsrc);

        table.setValue("layoutFrozen", true);

        Enumeration enumeration = theList.elements();
        int row = 0;
        while (enumeration.hasMoreElements()) {
            Object obj = enumeration.nextElement();
            if (obj instanceof SummaryItem) {
                SummaryItem item = (SummaryItem) obj;
                // Each SummaryItem is given the row to start at and returns the row for the next
                // one.
                row = item.addToSummaryTable(table, row);
            }
        }

        table.setValue("layoutFrozen", false);

        return table;
    }

    // Return a server id which should be entered into the
// node ref object: 0 for the main server, 1.. for the others.
    // For multiple servers support.
    public int calculateServerID(Server server) {
        int sid = -1;
        if (server != mainServer) {
            Enumeration enumeration = otherServers.elements();
            int i = 1;
            while (enumeration.hasMoreElements()) {
                Server oserver = (Server) enumeration.nextElement();
                if (oserver == server) {
                    sid = i;
                    break;
                }
                i++;
            }
        } else {
            sid = 0;
        }

        if (sid == -1) {
            throw new IllegalArgumentException("server not registered with order list.");
        }
        return sid;
    }

    // Support for multiple servers in command files.
// Returns the filename to use for the num'th server: num is
// inserted before the extension (or appended if there is none).
    protected String createMultiServerCmdFileName(String base, int num) {
        int i = base.lastIndexOf(".");
        if (i == -1) {
            return new StringBuffer(base).append(num).toString();
        }
        String res = new StringBuffer(base.substring(0, i)).append(num).append(base.substring(i)).toString();
        return res;
    }

    // Returns a 'pretty' list of the servers in use
// by the script. Just uses comma - and ... if more than one.
// so result is like 'server1, server2, and server3' or
// 'server1' or 'server1 and server2'.
// maxLen is the max length of the resulting String. Use -1
// for infinite. Minimum value is 7 in order to do a sensible
// substring guaranteed to fit the maxLen rule...
    public String createServerList(int maxLen) {
        // Single server: a name that is too long is cut at its first dot if that fits. For
        // example, "host.example.com" with maxLen 10 gives "host". Otherwise it keeps maxLen - 3
        // characters plus "...", so the result is exactly maxLen.
        if (maxLen != -1 && maxLen < 7) {
            throw new IllegalArgumentException("createServerList must have a maxLen of at least 7 or -1 for infinite.");
        }

        if (otherServers.size() == 0) {
            String str = mainServer.getServerName();
            if (maxLen != -1 && str.length() > maxLen) {
                int i = str.indexOf(".");
                if (i != -1 && i <= maxLen) {
                    // truncate domain if needed to fit...
                    return str.substring(0, i);
                }
                return new StringBuffer(str.substring(0, maxLen - 3)).append("...").toString();
            }
            return str;
        }

        StringBuffer res = new StringBuffer(mainServer.getServerName());
        // With several servers, a main name over maxLen gives up on the list entirely.
        if (maxLen != -1 && res.length() > maxLen) {
            return "servers"; // I give up.
        }

        // The single " and " case has no length check, so it can pass maxLen.
        if (otherServers.size() == 1) {
            // have to use and
            res.append(new StringBuffer(" and ").append(((Server) otherServers.elementAt(0)).getServerName()).toString());
        } else {
            Enumeration enumeration = otherServers.elements();
            while (enumeration.hasMoreElements()) {
                Server oServer = (Server) enumeration.nextElement();
                int snLen = oServer.getServerName().length();
                // This test counts the name only, not the ", " or ", and " before it. With main
                // "a" and others "b" and "c" and no limit, the result is "a, b, and c".
                if (maxLen != -1
                        && ((res.length() + snLen) > (maxLen - 3))) {
                    res.append("...");
                    break;
                } else if (enumeration.hasMoreElements()) {
                    res.append(new StringBuffer(", ").append(oServer.getServerName()).toString());
                } else {
                    res.append(new StringBuffer(", and ").append(oServer.getServerName()).toString());
                }
            }
        }
        return res.toString();
    }

    // For multiple servers...
    public void deregisterServer(Server server) {
        otherServers.removeElement(server);
    }

    /**
     * Return the i'th element of theList vector.
     */
    public Object elementAt(int i) {
        return theList.elementAt(i);
    }

    /**
     * Return the enumeration of the list of elements in theList vector.
     */
    public Enumeration elements() {
        return theList.elements();
    }

    // Method for the inverse of calculateServerID.
    public Server getServerByID(int sid) {
        if (sid == 0) {
            return mainServer;
        }

        return (Server) otherServers.elementAt(sid - 1);
    }

    // Provide interface for getting Server by Target.
    public Server getServerByTarget(Target t) {
        if (mainServer.getTarget() == t) {
            return mainServer;
        }

        Enumeration enumeration = otherServers.elements();
        while (enumeration.hasMoreElements()) {
            Server check_s = (Server) enumeration.nextElement();
            Target check_t = check_s.getTarget();
            if (check_t == t) {
                return check_s;
            }
        }

        return null;
    }

    //The engine code to send all nodes in the order list to
    //the server. Result is false if aborted or a connection
    //failed, true otherwise.
    public boolean localToServer( boolean alwaysDialog, //true - show dialog regardless of number of commands
            boolean permanent    // true if making permanent
            ) {
        return localToServer( alwaysDialog, permanent, false);
    }

    // closeOnReboot is passed on to any reboot that is started.
    public boolean localToServer( boolean alwaysDialog, //true - show dialog regardless of number of commands
            boolean permanent,  // true if making permanent
            boolean closeOnReboot) {
        Vector rebList = null;

        // Every other server must have a Target before sending. If one is missing and cannot be
        // made, nothing is sent.
        if (!makeMissingConnections()) {
            ButtonDialog.Report(script.getScriptWindow(),
                    "Connection Failed",
                    "One of the required connections failed or\n"
                    + "was cancelled. The send configuration to\n"
                    + "server must be cancelled.");
            return false;
        }

        boolean res = _localToServer(alwaysDialog, ltsDlog,
                "Abort send to server?",
                "Are you sure you want to abort the configuration send to\n"
                + "server? Doing so may leave your server in a strange state.\n"
                + "Are you sure you want to abort?",
                permanent);
        if (res) {
            String str = Script.wrapText(new StringBuffer("The new configuration was sent to ").append(createServerList(-1)).append(".\n\nClick on 'OK' to dismiss this dialog.").toString(), 50);
            if (ltsDlog != null) {
                ltsDlog.setText(str);
            }

            // A non-permanent send offers a reboot of every server, whether or not it needs one. A
            // permanent send offers one only to the servers needToReboot lists.
            if (!permanent) {
                // offer a reboot of every server
                rebootAServer(mainServer, closeOnReboot);

                Enumeration enumeration = otherServers.elements();
                while (enumeration.hasMoreElements()) {
                    Server oServer = (Server) enumeration.nextElement();
                    rebootAServer(oServer, closeOnReboot);
                } // for

            } else {
                // See if need to do any reboots...
                // The Vector contains Integers (server IDs)
// or Targets (from the script).
                rebList = needToReboot();
                if (rebList != null && rebList.size() > 0) {
                    Enumeration enumeration = rebList.elements();
                    while (enumeration.hasMoreElements()) {
                        Server server = null;
                        Object temp = enumeration.nextElement();
                        // needToReboot can give Integer server IDs or Targets, so both are
                        // resolved. Anything else is only reported to Debug.
                        if (temp instanceof Integer) {
                            int sid = ((Integer) temp).intValue();
                            server = getServerByID(sid);
                        } else if (temp instanceof Target) {
                            Target t = (Target) temp;
                            server = getServerByTarget(t);
                        } else {
                            server = null;
                        }

                        if (server != null) {
                            rebootAServer(server, closeOnReboot);
                        } else {
                            Debug.report("*** null server reference  in order list");
                        }
                    }
                }
            }// if permanent
        }// if res true

        return res;
    }

    // Make sure all other Servers have Targets, creating
// missing connections.
    // It will return false if any prompt is cancelled or connection canceled.
    protected boolean makeMissingConnections() {
        int i = 0;
        Enumeration enumeration = otherServers.elements();
        while (enumeration.hasMoreElements()) {
            Server oServer = (Server) enumeration.nextElement();
            if (oServer.getTarget() == null) {
                String prompt = oServer.getMakePrompt();
                oServer.setTarget(script.createMissingConnection(oServer.getServerName(), prompt));
                if (oServer.getTarget() == null) {
                    return false;
                }
                oServer.authenticate(2);
            }
        }

        return true;
    }

    /**
     * A server is created only while otherServers holds i or fewer entries. registerServer
     * appends, so the new server takes the next free ID whatever i is.
     */
    public void needServer(int i, // server id
            String source, // server source
            Hashtable headerStore, // header info
            boolean permanent, // true if use perm headers
            String prompt) // tell user why needed
    {
        Debug.report(new StringBuffer("OrderList.needServer: ").append(i).append("/ ").append(prompt).toString());

        if (otherServers.size() < (i + 1)) {
            Server oServer = script.createOtherServer(source,
                    permanent, null,
                    this, prompt, headerStore);
            registerServer(oServer);
        }
    }

    // Returns the list of server IDs (Integers)
// or Targets needing reboot.
    public Vector needToReboot() {
        Vector res = script.needToRebootScript();
        if (res != null) {
            // the script's own list
            return res;
        }

        res = new Vector();

        Enumeration enumeration = theList.elements();
        while (enumeration.hasMoreElements()) {
            Object item = enumeration.nextElement();

            Node node = null;
            int sid = -1;
            if (item instanceof NonSummaryNodeRef) {
                node = ((NonSummaryNodeRef) item).node;
                sid = ((NonSummaryNodeRef) item).serverID;
            } else if (item instanceof SummaryNodeRef) {
                node = ((SummaryNodeRef) item).node;
                sid = ((SummaryNodeRef) item).serverID;
            } else {
                continue; // ignore
            }

            if (node.needToReboot()) {
                // Vector.contains compares Integers by value, so each server ID is listed once
                // however many of its nodes need a reboot.
                Integer sidI = new Integer(sid);
                if (!res.contains(sidI)) {
                    res.addElement(sidI);
                }
            }
        } // enumera

        return res;
    }

    public int numOtherServers() {
        return otherServers.size();
    }

    // Method to ask if reboot needed and
// do it.
    // Right now doesn't do more than ask yes/no and reboot
// if so.
    protected void rebootAServer(Server server, boolean closeOnReboot) {
        String ans = ButtonDialog.YesNoDialog(script.getScriptWindow(),
                new StringBuffer("Reboot ").append(server.getServerName()).append("?").toString(),
                new StringBuffer("The configuration which was just sent to ").append(server.getServerName())
                .append("\nwill not take ")
                .append("effect until you reboot ").append(server.getServerName())
                .append(".\nDo you want to reboot it?").toString(),
                false);
        if (ans != null && ans.equalsIgnoreCase("Yes")) {
            RebootThread th = new RebootThread(script, -1, 2,
                    null, closeOnReboot);
            if (server != mainServer) {
                th.setTarget(server.getTarget());
            }
            th.start();
        }
    }

    // Multiple server support. Once the Server object is
// created, it should register itself. Its ID (see calculateServerID)
// comes from the registration order.
    // Servers should be registered in the same order each time!!!!
// That way the script commands are repeatable.
    public void registerServer(Server server) {
        if (!otherServers.contains(server)) {
            otherServers.addElement(server);
        }
    }

    /**
     * Clears the other servers' contents and the order list. The servers stay registered, and
     * mainServer is not touched.
     */
    public void reset() {
        // remove all servers
        Enumeration enumeration = otherServers.elements();
        while (enumeration.hasMoreElements()) {
            Server oServer = (Server) enumeration.nextElement();
            oServer.removeAll();
        }
        theList.setSize(0);
    }

    public void save(PrintStream ps, String headerLine) {
        // The header is followed directly by the item count. For example, "ORDERS " with 3 items
        // writes "ORDERS 3".
        ps.println(headerLine + theList.size());
        Enumeration enumeration = theList.elements();
        while (enumeration.hasMoreElements()) {
            Object item = enumeration.nextElement();
            // Every item that is not a NonSummaryNodeRef must be a SummaryItem, or the cast throws
            // ClassCastException.
            if (item instanceof NonSummaryNodeRef) {
                ((NonSummaryNodeRef) item).save(ps);
            } else {
                ((SummaryItem) item).save(ps);
            }
        }
    }

    // Support for multiple server command files.
// Result is by convention true if successfully completed,
// false if an error occurred or if the user cancelled the operation
// without raising an exception.

    // Sets script flag (.saveCmdFile) to true
// while this is going on.
    // permanent is passed through to the node objects.
    public boolean saveCommandFileToDisk(File file, boolean permanent)
            throws IOException {
        boolean res;
        PrintStream ps = null;
        int num;

        script.saveCmdFile = true;

        // Need to create a new PrintStream for each Target
// we're using and reset it in each of them and close it when done.
        num = otherServers.size() + 1;

        PrintStream[] ops = null;
        File[] oFile;
        String resPrompt;
        int i;
        boolean opened = false;
        try {
        if (num > 1) {
            // The numbered files are written to the same directory as the given file. With
            // "cmd.txt" and two other servers, main writes cmd1.txt and
            // the others write cmd2.txt and cmd3.txt.
            String baseName = file.getName();
            oFile = new File[num];

            oFile[0] = new File(file.getParentFile(), createMultiServerCmdFileName(baseName, 1));
            ps = new PrintStream(new FileOutputStream(oFile[0]));
            mainServer.getTarget().setCmdFilePS(ps);

            i = 0;
            Enumeration enumeration = otherServers.elements();
            ops = new PrintStream[num - 1];
            while (enumeration.hasMoreElements()) {
                Server oserver = (Server) enumeration.nextElement();
                oFile[i + 1] = new File(file.getParentFile(), createMultiServerCmdFileName(baseName, i + 2));
                ops[i] = new PrintStream(new FileOutputStream(oFile[i + 1]));
                oserver.getTarget().setCmdFilePS(ops[i]);
                i++;
            }

        } else {
            oFile = null;
            ops = null;
            ps = new PrintStream(new FileOutputStream(file));
            mainServer.getTarget().setCmdFilePS(ps);
            // Single mode is passed to saveHeader as num -1. In multiple mode num is the total
            // file count.
            num = -1; // /single mode
        }
        opened = true;
        } finally {
            if (!opened) {
                script.saveCmdFile = false;
                releaseCmdFiles(ps, ops);
            }
        }

        try {
            // Headers go out before any node writes to its Target's command stream.
            mainServer.saveHeader(ps, true, 1, num);
            if (num != -1) {
                i = 0;
                Enumeration otherEnum = otherServers.elements();
                while (otherEnum.hasMoreElements()) {
                    Server otherServer = (Server) otherEnum.nextElement();
                    otherServer.saveHeader(ops[i], true, i + 2, num);
                    i++;
                }
            }

            // The dialog is always forced when saving command files.
            res = _localToServer(true, ltsDlog,
                    "Abort command file save?",
                    "Are you sure you want to abort saving the command file(s)?"
                    + "Doing so will leave a partial command file(s) on disk.\n\n"
                    + "Are you sure you want to abort?",
                    permanent);
        } finally {
            script.saveCmdFile = false;
            // Clears each Target's command stream before the streams are closed, so the Targets
            // stop writing to them.
            mainServer.getTarget().setCmdFilePS(null);
            if (num != -1) {
                Enumeration enumeration = otherServers.elements();
                while (enumeration.hasMoreElements()) {
                    Server oserver = (Server) enumeration.nextElement();
                    oserver.getTarget().setCmdFilePS(null);
                }
            }
            ps.close();

            if (num != -1) {
                for (i = 0; i < num - 1; i++) {
                    ops[i].close();
                }
                ops = null;
            }
        }

        // Lists the first num - 1 files, then "and" the last, with a line break after every third
        // name. For num 3 this gives "'cmd1.txt', 'cmd2.txt', and 'cmd3.txt'."
        if (num != -1) {
            // multiple
            resPrompt = new StringBuffer("The command files have ").append(res ? "" : "NOT ").append("been successfully saved to\nfiles: ").toString();
            i = 0;
            while (i < (num - 1)) {
                resPrompt = new StringBuffer(resPrompt).append("'").append(oFile[i].getName()).append("'").toString();
                // With only two files there is no comma, giving "'cmd1.txt' and 'cmd2.txt'."
                if (num == 2) {
                    resPrompt = new StringBuffer(resPrompt).append(" ").toString();
                } else {
                    resPrompt = new StringBuffer(resPrompt).append(", ").toString();
                }

                if (((i + 1) % 3) == 0) {
                    // break to new line
                    resPrompt = new StringBuffer(resPrompt).append("\n").toString();
                }
                i++;
            } // for

            resPrompt = new StringBuffer(resPrompt).append("and '").append(oFile[num - 1].getName()).append("'.").toString();
        } else {
            // single 
            resPrompt = new StringBuffer("The command file has ").append(res ? "" : "NOT ").append("been successfully saved to\nfile '").append(file.getName()).append("'.").toString();
        }
        if (ltsDlog != null) {
            ltsDlog.setText(resPrompt);
        }

        script.saveCmdFile = false;

        return res;
    }

    /**
     * Set the StatusDialog object that indicates to the user that the order
     * list is being sent to the server.
     *
     * @param status the dialog object
     */
    public void setStatusDialog(StatusDialog status) {
        ltsDlog = status;
    }

    public int size() {
        return theList.size();
    }

    private void releaseCmdFiles(PrintStream ps, PrintStream[] ops) {
        if (mainServer.getTarget() != null) {
            mainServer.getTarget().setCmdFilePS(null);
        }
        Enumeration enumeration = otherServers.elements();
        while (enumeration.hasMoreElements()) {
            Server oserver = (Server) enumeration.nextElement();
            if (oserver.getTarget() != null) {
                oserver.getTarget().setCmdFilePS(null);
            }
        }
        if (ps != null) {
            ps.close();
        }
        if (ops != null) {
            for (int j = 0; j < ops.length; j++) {
                if (ops[j] != null) {
                    ops[j].close();
                }
            }
        }
    }

}
