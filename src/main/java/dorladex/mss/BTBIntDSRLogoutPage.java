package dorladex.mss;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

/**
 * Page for enabling DSR logout for both servers.  Does it for either both
 * servers or only one depending.
 *
 * @see     dorladex.mss.MSSScript
 */
public final class BTBIntDSRLogoutPage extends GBRelativePage
    {
    /**
     * Computed in layoutPage and reused by generateConfiguration, so both apply the same checkbox
     * conditions.
     */
    boolean             modemC,
                        oneMode;
    JMCheckbox          meCB,
                        otherCB;
    String              me;

    /**
     * Sets DSR logout on each server that has a checkbox on this page and
     * adds the values to the system summary page.
     *
     * @see         dorladex.dorladex.Page
     */
    public void generateConfiguration()
        {
        String                      pageName;
        String                      val;
        Server                      otherServer;
        boolean                     one,
                                    two;

        pageName = this.getClass().getName();

        otherServer = null;
        try
            {
            otherServer = (Server)getInterviewDatabaseItem("BTBOtherServer");
            }
        catch (NoSuchMethodException e)
            {
            dorladex.dorladex.Debug.printStackTrace(e);
            return;
            }

        one = ((MSSServer)server).has485SerialPort();
        two = ((MSSServer)otherServer).has485SerialPort();

        server.addSummaryHeader(0, "DSR Logout Settings",
            pageName);
        // Same condition as in layoutPage, so meCB exists whenever this is true. In "one" mode
        // only the initiator gets a checkbox, and only when modem control is not enabled; in
        // "both" mode every server without a 485 port gets one.
        if (!one && (!oneMode || (me.equals("initiator") && !modemC)))
            {
            val = meCB.getState() ? "Enabled" : "Disabled";
            server.addSummaryValue(1, server.getServerName() + " DSR Logout",
                val, pageName);
            server.set("port." + getThisPort() + ".DSR logout", val);
            }

        // The other server's value goes to its own summary and its own port.
        if (!two && (!oneMode || (me.equals("receiver") && !modemC)))
            {
            val = otherCB.getState() ? "Enabled" : "Disabled";
            otherServer.addSummaryValue(1, otherServer.getServerName() + " DSR Logout",
                val, pageName);
            ((MSSServer)otherServer).set("port." + getOtherPort() + ".DSR logout", val);
            }
        }

    /**
     * The text that will be used to describe this page in objects that want
     * to display it in a table of contents or outline.
     *
     * @return      "DSR Logout" always.
     */
    public String getDisplayName()
        {
        return("DSR Logout");
        }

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

    /**
     * Adds a DSR logout checkbox for each server without a built in 485
     * serial port that needs one.
     *
     * @see         dorladex.dorladex.Page
     */
    public void layoutPage()
        {
        String                  prod;
        String                  val;
        Server                  otherServer;
        boolean                 one,
                                two;

        otherServer = null;
        try
            {
            otherServer = (Server)getInterviewDatabaseItem("BTBOtherServer");
            }
        catch (NoSuchMethodException e)
            {
            dorladex.dorladex.Debug.printStackTrace(e);
            return;
            }

        modemC = false;
        // BTBMode comes from BTBIntOneOrBothPage. "one" is matched ignoring case, and any other
        // value behaves as both; a null value would throw NullPointerException.
        oneMode = server.getItemFromDatabase("BTBMode").equalsIgnoreCase("one");
        // Lowercased so the equals checks against "initiator" and "receiver" ignore case.
        me = server.getItemFromDatabase("BTBMe").toLowerCase();

        // BTBInitMC is stored by BTBIntAutoStartPage. When it is absent, "485" or "Disabled",
        // modemC stays false.
        val = server.getItemFromDatabase("BTBInitMC");
        if (val != null)
            modemC = val.equalsIgnoreCase("Enabled");

        one = ((MSSServer)server).has485SerialPort();
        two = ((MSSServer)otherServer).has485SerialPort();

        otherCB = null;
        meCB = null;

        if (!one && (!oneMode || (me.equals("initiator") && !modemC)))
            meCB = new JMCheckbox("Enable DSR Logout on " +
                server.getServerName());
        if (!two && (!oneMode || (me.equals("receiver") && !modemC)))
            otherCB = new JMCheckbox("Enable DSR Logout on " +
                otherServer.getServerName());

        prod = server.getProductName();
        val = "The serial port <DSRLogout|DSR Logout> switch determines whether the\nconnection is automatically logged out or not when the device\nconnected to the " + prod + " is\ndisconnected or powered off.";

        addLinePrompt(val, 5);
        if (meCB != null)
            addLineComponent(meCB, 17);
        if (otherCB != null)
            addLineComponent(otherCB, 17);
        }

    /**
     * Returns port config page.
     *
     * @return      BTBIntPortPage.
     */
    public Page nextPage()
        {
        return(super.getPage("BTBIntPortPage"));
        }

    /**
     * Sets the DSR logout buttons from the current settings of each
     * server's port.
     *
     * @see         dorladex.dorladex.Page
     */
    public void setDefaults()
        {
        Server                  otherServer;

        otherServer = null;
        try
            {
            otherServer = (Server)getInterviewDatabaseItem("BTBOtherServer");
            }
        catch (NoSuchMethodException e)
            {
            dorladex.dorladex.Debug.printStackTrace(e);
            return;
            }

        // This comparison is case-sensitive: only an exact "Enabled" checks the box.
        if (meCB != null && !((MSSServer)server).has485SerialPort())
            meCB.setState(((String)server.get("port." + getThisPort() +
                ".DSR logout")).equals("Enabled"));

        if (otherCB != null && !((MSSServer)otherServer).has485SerialPort())
            otherCB.setState(((String)otherServer.get("port." + getOtherPort() +
                ".DSR logout")).equals("Enabled"));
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
