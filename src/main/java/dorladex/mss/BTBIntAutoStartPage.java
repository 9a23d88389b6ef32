package dorladex.mss;

import java.awt.BorderLayout;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

/**
 * Page for enabling autostart and modem control for the initiator server.
 * Autostart is set on the initiator's port and disabled on the other
 * server's port.  Modem control is only handled for servers without a
 * built in 485 serial port.
 * <p>
 * The page layout changes depending on the initiator.  If it has a serial
 * 485 port, just asks if autostart should be enabled.  If it doesn't, also
 * asks if modem control should be enabled (disabled if autostart is
 * disabled).
 *
 * @see     dorladex.mss.MSSScript
 */
public final class BTBIntAutoStartPage extends GBRelativePage
    {
    private String              thisPort;
    private String              otherPort;

    /**
     * Set by layoutPage. arriveFromPrevious compares it by reference to detect that a different
     * server was chosen.
     */
    private Server              otherServer;

    /**
     * True when this server is the receiver. The initiator's port is then on otherServer and gets
     * the chosen values.
     */
    private boolean             otherIsInitiator;

    private String              initiator;

    /**
     * After layoutPage exactly one of autostartCP and autostartCB is non-null, and modemControlCB
     * is non-null exactly when autostartCP is.
     */
    private ConditionalPanel    autostartCP;

    private JMCheckbox          modemControlCB,
                                autostartCB;

    /**
     * Figures out if the server selected has changed in the previous page.
     * If it has, relayout the page and repaint.
     *
     * @see     dorladex.mss.MSSScript
     */
    public void arriveFromPrevious()
        {
        Server                  temp;
        String                  me;

        try
            {
            // If the lookup fails, the page keeps its current layout.
            temp = (Server)getInterviewDatabaseItem("BTBOtherServer");
            }
        catch (NoSuchMethodException e)
            {
            dorladex.dorladex.Debug.printStackTrace(e);
            return;
            }

        me = server.getItemFromDatabase("BTBMe");
        /* Relayout if the initiator role changed since the last layout, or
         * if the other server has changed.
         */
        if ((me.equals("initiator") && otherIsInitiator) ||
            (me.equals("receiver") && !otherIsInitiator) ||
            (temp != otherServer))
            {
            // layoutPage only adds rows, so the old components are removed first and validate lays
            // out the new ones.
            this.removeAll();
            layoutPage();
            this.validate();
            }
        }

    /**
     * Adds info in this page to the system summary page, and puts the
     * relevant configuration data in the server's Properties object.  This
     * page just enables or disables the autostart for the selected port on
     * both servers.  The modem control property only gets set if autostart
     * is being enabled.
     *
     * @see         dorladex.dorladex.Page
     * @see         dorladex.dorladex.Properties
     */
    public void generateConfiguration()
        {
        // This local shadows the field and is fetched fresh, so it follows the current database
        // entry.
        Server                  otherServer;
        String                  i_modemcontrol;
        String                  i_autostart;

        try
            {
            otherServer = (Server)getInterviewDatabaseItem("BTBOtherServer");
            }
        catch (NoSuchMethodException e)
            {
            dorladex.dorladex.Debug.printStackTrace(e);
            return;
            }

        /* Figures out what the configration values for autostart and modem
         * control are, based on if modem control is applicable and if it's
         * enabled or disabled.
         */
        i_modemcontrol = "485";
        // "485" is kept only when there is no modem control checkbox. With a checkbox, disabled
        // autostart forces modem control to Disabled.
        if (getAutoStartState())
            {
            i_autostart = "Enabled";

            if (modemControlCB != null)
                {
                if (modemControlCB.getState())
                    i_modemcontrol = "Enabled";
                else
                    i_modemcontrol = "Disabled";
                }
            }
        else
            {
            i_autostart = "Disabled";
            if (modemControlCB != null)
                i_modemcontrol = "Disabled";
            }

        /* Store the modem control value for the following pages.
         */
        server.addItemToDatabase("BTBInitMC", i_modemcontrol);

        // Only the initiator's port gets the chosen values. The other port always gets autostart
        // Disabled and modem control Disabled. For example, when this server is the receiver,
        // otherServer gets i_autostart and this server gets "Disabled".
        if (otherIsInitiator)
            {
            otherServer.set("port." + getOtherPort() + ".autostart", 
                i_autostart);
            // Modem control is written only for a server without a built in 485 serial port. When
            // the layout matches this pairing, modemControlCB exists here, so the value is Enabled
            // or Disabled and never "485".
            if (!((dorladex.mss.server.MSSServer)otherServer).has485SerialPort())
                {
                otherServer.set("port." + getOtherPort() + ".modem control",
                    i_modemcontrol);
                }
            server.set("port." + getThisPort() + ".autostart", "Disabled");
            if (!((dorladex.mss.server.MSSServer)server).has485SerialPort())
                {
                server.set("port." + getThisPort() + ".modem control",
                    "Disabled");
                }
            }
        else
            {
            server.set("port." + getThisPort() + ".autostart", i_autostart);
            if (!((dorladex.mss.server.MSSServer)server).has485SerialPort())
                {
                server.set("port." + getThisPort() + ".modem control",
                    i_modemcontrol);
                }
            otherServer.set("port." + getOtherPort() + ".autostart", "Disabled");
            if (!((dorladex.mss.server.MSSServer)otherServer).
                has485SerialPort())
                {
                otherServer.set("port." + 
                    getOtherPort() + ".modem control", "Disabled");
                }
            }
        }

    /**
     * Reads whichever control layoutPage created, relying on the invariant that modemControlCB is
     * null exactly when autostartCB is used.
     */
    private boolean getAutoStartState()
        {
        if (modemControlCB == null)
            return(autostartCB.getState());
        return(autostartCP.getState());
        }

    /**
     * The text that will be used to describe this page in objects that want
     * to display it in a table of contents or outline.
     *
     * @return      "Initiator Port Control" always.
     */
    public String getDisplayName()
        {
        return("Initiator Port Control");
        }

    /**
     * Falls back to port "1" when no port is stored.
     */
    private String getOtherPort()
        {
        String                  port;

        port = server.getItemFromDatabase("BTBOtherPort");
        if (port != null)
            return(port);
        return("1");
        }

    private String getThisPort()
        {
        String                  port;

        port = server.getItemFromDatabase("BTBThisPort");
        if (port != null)
            return(port);
        return("1");
        }

    private void layoutAutostartCP()
        {
        // The 30-pixel horizontal and vertical gaps separate the panel's regions.
        autostartCP.setLayout(new BorderLayout(30, 30));

        // The modem control checkbox is placed inside the autostart conditional panel.
        if (modemControlCB != null)
            autostartCP.add("Center", modemControlCB);
        }

    /**
     * Determines whether the initiator has a built in 485 serial port or not.
     * If so prompts for autostart enable or disable.  If not prompts for
     * autostart and modem control enable or disable.
     *
     * @see         dorladex.dorladex.Page
     */
    public void layoutPage()
        {
        String                  me;
        String                  buf;
        boolean                 haveModemControl;

        try
            {
            // The field is updated here, and arriveFromPrevious later compares against it.
            otherServer = (Server)getInterviewDatabaseItem("BTBOtherServer");
            }
        catch (NoSuchMethodException e)
            {
            dorladex.dorladex.Debug.printStackTrace(e);
            return;
            }

        me = server.getItemFromDatabase("BTBMe");
        // Any BTBMe value other than "initiator" is treated as receiver; a null value would throw
        // NullPointerException.
        if (me.equals("initiator"))
            {
            initiator = server.getServerName();
            otherIsInitiator = false;
            }
        else
            {
            initiator = server.getItemFromDatabase("BTBOtherName");
            otherIsInitiator = true;
            }

        /* Modem control only applies when the initiator has no built in 485
         * serial port.
         */
        haveModemControl = (otherIsInitiator && !((dorladex.mss.server.MSSServer)otherServer).has485SerialPort()) || (!otherIsInitiator && !((dorladex.mss.server.MSSServer)server).has485SerialPort());

        buf = "If you want the connection initiator (" + initiator + ") to automatically make the connection to the receiver when it receives serial data, enable autostart below.";
        if (haveModemControl)
            buf += " If autostart is enabled, you can also enable modem control.";

        // The prompt is wrapped to 80 columns.
        addLinePrompt(Script.wrapText(buf, 80), 5);

        if (haveModemControl)
            {
            autostartCP = new ConditionalPanel("Enable <AutoStart|Autostart>");
            // Cleared so that getAutoStartState reads the conditional panel and not a stale
            // checkbox.
            autostartCB = null;
            modemControlCB = new JMCheckbox("Enable <ModemControl|Modem Control>");

            addLineComponent(autostartCP, 10);

            layoutAutostartCP();
            }
        else
            {
            autostartCP = null;
            autostartCB = new JMCheckbox("Enable <AutoStart|Autostart>");

            modemControlCB = null;

            addLineComponent(autostartCB, 10);
            }
        }

    /**
     * Returns BTB int protocol page.
     *
     * @return      BTBIntProtocolPage.
     */
    public Page nextPage()
        {
        String i_modemcontrol;

        // Repeats the derivation in generateConfiguration so that BTBInitMC is stored on leaving
        // the page. BTBIntDSRLogoutPage reads it in layoutPage.
        if (modemControlCB != null)
            {
            if (getAutoStartState())
                {
                if (modemControlCB.getState())
                    i_modemcontrol = "Enabled";
                else
                    i_modemcontrol = "Disabled";
                }
            else
                i_modemcontrol = "Disabled";
            }
        else
            i_modemcontrol = "485";

        server.addItemToDatabase("BTBInitMC", i_modemcontrol);

        return(super.getPage("BTBIntProtocolPage"));
        }

    /**
     * Used for setting up the defaults for this interview.  Sets the
     * autostart and modem control buttons from the current settings of the
     * initiator's port.
     *
     * @see         dorladex.dorladex.Page
     */
    public void setDefaults()
        {
        // Loads from the initiator's port: this server's port when it is the initiator, otherwise
        // otherServer's.
        if (!otherIsInitiator)
            {
            if (autostartCP == null)
                {
                // The property is assumed to be set; a null value would throw
                // NullPointerException.
                autostartCB.setState(((String)server.get("port." + getThisPort() + ".autostart")).equalsIgnoreCase("Enabled"));
                }
            else
                {
                autostartCP.setState(((String)server.get("port." + getThisPort() + ".autostart")).equalsIgnoreCase("Enabled"));
                }

            if (modemControlCB != null)
                {
                modemControlCB.setState(((String)server.get("port." + getThisPort() + ".modem control")).equalsIgnoreCase("Enabled"));
                }
            }
        else
            {
            if (autostartCP == null)
                {
                autostartCB.setState(((String)otherServer.get("port." + getOtherPort() + ".autostart")).equalsIgnoreCase("Enabled"));
                }
            else
                {
                autostartCP.setState(((String)otherServer.get("port." + getOtherPort() + ".autostart")).equalsIgnoreCase("Enabled"));
                }

            if (modemControlCB != null)
                {
                modemControlCB.setState(((String)otherServer.get("port." + getOtherPort() + ".modem control")).equalsIgnoreCase("Enabled"));
                }
            }
        }

    /**
     * Always returns true.
     *
     * @return      True always.
     */
    public boolean validateInputs()
        {
        return(true);
        }
    }
