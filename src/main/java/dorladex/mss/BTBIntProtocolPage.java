/*
 * Wizard page that chooses the protocol one server uses to open the serial tunnel connection to
 * the other, and writes the matching port service settings. layoutPage caches the peer server from
 * the interview database and builds three checkboxes in one group; arriveFromPrevious rebuilds the
 * page only when the peer server object has changed. setDefaults preselects a box from the
 * existing settings of the port that generateConfiguration will later write. generateConfiguration
 * records the choice in the summary and sets the type, protocol, peer hostname and an env string
 * on the tunnel port or ports. The port numbers come from the keys saved by BTBIntPortSelectPage.
 */
package dorladex.mss;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

public final class BTBIntProtocolPage extends GBRelativePage
{

    private JMCheckbox rawCB;
    private JMCheckbox telnetCB;
    private JMCheckbox rloginCB;
    /**
     * Peer server cached by layoutPage; arriveFromPrevious compares it by reference to decide
     * whether to rebuild, and setDefaults and generateConfiguration read or write its settings.
     */
    private MSSServer otherServer;
    private String myName;
    private String otherName;


    public void arriveFromPrevious()
    {
        Server temp;
        try
        {
            temp = (Server) getInterviewDatabaseItem("BTBOtherServer");
        }
        catch (NoSuchMethodException nme)
        {
            Debug.printStackTrace(nme);
            return;
        }
        // On the first arrival the cache is still null, so any non-null peer triggers a layout.
        if (temp != otherServer)
        {
            removeAll();
            layoutPage();
            validate();
        }
    }

    public void generateConfiguration()
    {
        String pageName = getClass().getName();
        String me = server.getItemFromDatabase("BTBMe")
                    .toLowerCase();
        boolean oneMode = server.getItemFromDatabase("BTBMode")
            .equalsIgnoreCase("one");
        String val;

        // The summary text follows the same checkbox order as getPortString, so the label and the
        // env string written below agree.
        if (rawCB.getState())
            val = "TCP (Port 3001)";
        else if (telnetCB.getState())
            val = "Telnet (Port 2001)";
        else if (rloginCB.getState())
            val = "Rlogin (Port 513)";
        else
        {
            val = "<Unknown>";
            Debug.report("FLOW", 0,
                "Page Error: Protocol not selected in "
                + "BTBIntProtocolPage. Validation failed.");
        }

        server.addSummaryHeader(0, "Link Settings", pageName);
        server.addSummaryValue(1, "Protocol", val, pageName);

        // In one-way mode only the initiator's port is configured, pointing at the receiver's IP
        // address: when this server is the receiver the peer's port is written, otherwise this
        // server's port is. In two-way mode both ports are written, each pointing at the other
        // server.
        if (oneMode)
        {
            if (me.equals("receiver"))
            {
                Server toSet = otherServer;
                String host = server.getServerIPAddress();
                toSet.set("port."+getOtherPort()+".service.type",
                    "Dedicated");
                toSet.set("port."+getOtherPort()+".service.protocol",
                    "TCP");
                toSet.set("port."+getOtherPort()+".service.tcp.hostname",
                    host);
                toSet.set("port."+getOtherPort()+".service.tcp.env",
                    getPortString());
            }
            else
            {
                Server toSet =  server;
                String host = otherServer.getServerIPAddress();
                toSet.set("port."+getThisPort()+".service.type",
                    "Dedicated");
                toSet.set("port."+getThisPort()+".service.protocol",
                    "TCP");
                toSet.set("port."+getThisPort()+".service.tcp.hostname",
                    host);
                toSet.set("port."+getThisPort()+".service.tcp.env",
                    getPortString());
            }
        }
        else
        {
            server.set("port."+getThisPort()+".service.type",
                "Dedicated");
            server.set("port."+getThisPort()+".service.protocol",
                "TCP");
            server.set("port."+getThisPort()+".service.tcp.hostname",
                otherServer.getServerIPAddress());
            server.set("port."+getThisPort()+".service.tcp.env",
                getPortString());

            otherServer.set("port."+getOtherPort()+".service.type",
                "Dedicated");
            otherServer.set("port."+getOtherPort()+".service.protocol",
                "TCP");
            otherServer.set("port."+getOtherPort()+".service.tcp.hostname",
                server.getServerIPAddress());
            otherServer.set("port."+getOtherPort()+".service.tcp.env",
                getPortString());
        }
    }

    public String getDisplayName()
    {
        return "Communication Protocol";
    }

    private String getOtherPort()
    {
        String port = server
            .getItemFromDatabase("BTBOtherPort");
        // Falls back to port 1 when BTBIntPortSelectPage did not save a port for that side.
        if (port != null)
            return port;
        else
            return "1";
    }

    /**
     * The suffix letters T and R are what selectProtocol looks for when reading a setting back, so
     * "3001T" reselects RAW, "513R" reselects Rlogin and "2001" falls through to Telnet.
     */
    private String getPortString()
    {
        if (rawCB.getState())
            return "3001T";
        else if (telnetCB.getState())
            return "2001";
        else if (rloginCB.getState())
            return "513R";
        else
            Debug.report("FLOW", 0,
                "Program error: Invalid checkbox group value.");
        // Reached only when no box is checked.
        return "";
    }

    private String getThisPort()
    {
        String port = server
            .getItemFromDatabase("BTBThisPort");
        // Same fallback to port 1 as getOtherPort.
        if (port != null)
            return port;
        else
            return "1";
    }

    public void layoutPage()
    {
        try
        {
            // Cached before building so arriveFromPrevious can later detect a different peer; on a
            // lookup failure the method returns with nothing laid out.
            otherServer = (MSSServer)
                getInterviewDatabaseItem("BTBOtherServer");
        }
        catch (NoSuchMethodException e)
        {
            Debug.printStackTrace(e);
            return;
        }

        myName = server.getServerName();
        otherName = otherServer.getServerName();

        addLinePrompt("When a connection is initiated by one server, "
            + "it will open a\nconnection to the other server "
            + "using a specific <Protocol|protocol>.\nSelect the "
            + "communication protocol to use between\n'"
            + myName + "' and "
            + "'" + otherName + "':", 5);

        JMCheckboxGroup group = new JMCheckboxGroup();
        rawCB = new JMCheckbox("<RAWProtocol|RAW TCP (Port 3001)",
            group);
        telnetCB = new JMCheckbox("<TelnetProtocol|"
            + "Telnet (Port 2001)", group);
        rloginCB = new JMCheckbox("<RloginProtocol|"
            + "Rlogin (Port 513)", group);
        // Shown in the order Telnet, RAW, Rlogin, which differs from the order in which they are
        // created and checked elsewhere.
        addLineComponent(telnetCB, 17);
        addLineComponent(rawCB, 17);
        addLineComponent(rloginCB, 17);
    }


    public Page nextPage()
    {
        return this.getPage("BTBIntDSRLogoutPage");
    }

    private void selectProtocol(Server s, String portNum)
    {
        String proto;
        proto = (String)((MSSServer)s)
            .get("port."+portNum+".service.protocol");

        // Any protocol other than TCP, compared case-insensitively, preselects Telnet; this
        // includes an unset value.
        if (proto.equals(Server.NO_VALUE) || proto.equals("None")
            || (!proto.equalsIgnoreCase("TCP")))
        {
            telnetCB.setState(true);
        }
        else
        {
            String env = (String)((MSSServer)s)
                .get("port."+portNum+".service.tcp.env");
            // A TCP port is told apart by its env string: a T anywhere selects RAW, otherwise an R
            // selects Rlogin, otherwise Telnet is selected, so "3001T" selects RAW.
            if (env.indexOf('T') >= 0)
                rawCB.setState(true);
            else if (env.indexOf('R') >= 0)
                rloginCB.setState(true);
            else
                telnetCB.setState(true);
        }
    }

    public void setDefaults()
    {
        String me = server.getItemFromDatabase("BTBMe")
                    .toLowerCase();
        boolean oneMode = server.getItemFromDatabase("BTBMode")
                    .equalsIgnoreCase("one");

        // Reads defaults from the same port that generateConfiguration writes: this server's port
        // in two-way mode or as initiator, and the peer's port as a one-way receiver. The receiver
        // case needs otherServer already cached by layoutPage.
        if (!oneMode || (oneMode && me.equals("initiator")))
            selectProtocol(server, getThisPort());
        else
            selectProtocol(otherServer, getOtherPort());
    }


    public boolean validateInputs()
    {
        // Fails when no box in the group is checked, after telling the user with an error dialog.
        if (!rawCB.getState() && !telnetCB.getState()
            && !rloginCB.getState())
        {
            ButtonDialog.Report(window, "Error",
                "You must select a protocol for the communications link\n"
                + "between the two servers.");
            return false;
        }
        return true;
    }

}
