package dorladex.mss;

import java.awt.Event;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.Page;
import dorladex.mss.server.MSSServer;

/**
 * BSC page for assigning RS485 information.
 *
 * @see     dorladex.mss.MSSScript
 */
public final class BSCIntRS485Page extends GBRelativePage
    {
    /**
     * Mirrors the Enabled button; set by setDefaults and again on each click of either RS485
     * button.
     */
    private boolean             RS485;

    /**
     * Each yes/no pair below is built in one of these groups, so exactly one button of each pair
     * is selected.
     */
    private JMCheckboxGroup     RS485CBG,
                                modeCBG,
                                driveCBG,
                                termCBG;

    private JMCheckbox          RS485YesCB,
                                RS485NoCB,

                                mode4CB,
                                mode2CB,

                                driveYesCB,
                                driveNoCB,

                                termYesCB,
                                termNoCB;

    /**
     * Adds info in this page to the system summary page, and puts the
     * relevant configuration data in the server's Properties object.
     *
     * @see         dorladex.dorladex.Page
     * @see         dorladex.dorladex.Properties
     */
    public void generateConfiguration()
        {
        String                  pageName;
        String                  val;

        pageName = this.getClass().getName();

        server.addSummaryHeader(0, "RS485 Settings",
            pageName);

        // These strings must match what setDefaults compares against. When read back, any other
        // value selects the Disabled, Automatic, 4 wire or Disabled button.
        val = RS485YesCB.getState() ? "Enabled" : "Disabled";
        server.set("RS485.RS485", val);
        server.addSummaryValue(1, "RS485 Enabled/Disabled", val, pageName);

        // Only the first button of each pair is tested; because the pair shares a group, the other
        // button yields "auto", "4wire" or "Disabled".
        val = driveYesCB.getState() ? "always" : "auto";
        server.set("RS485.tx drive", val);
        server.addSummaryValue(1, "TX Drive", val, pageName);

        val = mode2CB.getState() ? "2wire" : "4wire";
        server.set("RS485.mode", val);
        server.addSummaryValue(1, "Wire Mode", val, pageName);

        val = termYesCB.getState() ? "Enabled" : "Disabled";
        server.set("RS485.termination", val);
        server.addSummaryValue(1, "Termination", val, pageName);
        }

    /**
     * The text that will be used to describe this page in objects that want
     * to display it in a table of contents or outline.
     *
     * @return      "RS485 Setup" always.
     */
    public String getDisplayName()
        {
        return("RS485 Setup");
        }

    private void handleRS485StateChange()
        {
        }

    /**
     * Takes action on user changes immediately.  Forces TX drive to
     * automatic whenever 2 wire mode is in effect.
     *
     * @param       evt         Event describing click/press/keystroke.
     *
     * @see         dorladex.dorladex.Page
     */
    public void handleUserAction(Event evt)
        {
        // Only ACTION_EVENT goes on to the target checks; every other event id returns here.
        switch (evt.id)
            {
            case Event.ACTION_EVENT:
                break;
            default:
                return;
            }

        /* The user clicked RS485 enabled or disabled.
         */
        if (evt.target == RS485YesCB || evt.target == RS485NoCB)
            {
            RS485 = RS485YesCB.getState();
            handleRS485StateChange();
            }

        // Choosing 2 wire forces Automatic, since Always is only allowed in 4 wire mode. Choosing
        // 4 wire leaves TX drive unchanged.
        if (evt.target == mode2CB)
            {
            driveYesCB.setState(false);
            driveNoCB.setState(true);
            }

        // Covers clicking Always while 2 wire is already selected: warn, then put the drive back
        // to Automatic.
        if (evt.target == driveYesCB && mode2CB.getState())
            {
            ButtonDialog.Report(script.getScriptWindow(), "TX Drive Always",
                "You can only set TX Drive to Always\nin 4 wire mode");
            driveYesCB.setState(false);
            driveNoCB.setState(true);
            }
        }

    /**
     * Sets up the panel with the buttons and checkboxes.
     *
     * @see         dorladex.dorladex.Page
     */
    public void layoutPage()
        {
        server.getProductName();

        RS485CBG = new JMCheckboxGroup();
        // These initial selections are overwritten by setDefaults. Always paired with 4 wire is
        // the one combination the mode rule allows.
        RS485YesCB = new JMCheckbox("Enabled", RS485CBG, true);
        RS485NoCB = new JMCheckbox("Disabled", RS485CBG, false);

        modeCBG = new JMCheckboxGroup();
        mode4CB = new JMCheckbox("4 wire", modeCBG, true);
        mode2CB = new JMCheckbox("2 wire", modeCBG, false);

        driveCBG = new JMCheckboxGroup();
        driveYesCB = new JMCheckbox("Always", driveCBG, true);
        driveNoCB = new JMCheckbox("Automatic", driveCBG, false);

        termCBG = new JMCheckboxGroup();
        termYesCB = new JMCheckbox("Enabled", termCBG, true);
        termNoCB = new JMCheckbox("Disabled", termCBG, false);

        this.setLayout(super. gridbag);
        super.c.ipady = 2;

        addLeftPrompt("<J485|RS485>");
        addCenterComponent(RS485YesCB);
        addRightComponent(RS485NoCB);

        addLeftPrompt("<J485WireMode|Mode>");
        addCenterComponent(mode4CB);
        addRightComponent(mode2CB);

        addLeftPrompt("<J485TXDrive|TX Drive>");
        addCenterComponent(driveYesCB);
        addRightComponent(driveNoCB);

        addLeftPrompt("<J485Termination|Termination>");
        addCenterComponent(termYesCB);
        addRightComponent(termNoCB);

        }

    /**
     * Returns the 802.11 page if the server has 802.11, otherwise the
     * port page.
     *
     * @return      BSCInt80211Page or BSCIntPortPage.
     */
    public Page nextPage()
        {
        // The server must be an MSSServer, or this cast throws ClassCastException.
        if (((MSSServer)server).has80211())
            return(super.getPage("BSCInt80211Page"));
        else
            return(super.getPage("BSCIntPortPage"));
        }

    /**
     * Used for setting up the defaults for this interview.  Sets the
     * checkboxes from the server's current RS485 settings.
     *
     * @see         dorladex.dorladex.Page
     */
    public void setDefaults()
        {
        String                  str;

        // Each key is assumed to be set; a null value would throw NullPointerException on
        // equalsIgnoreCase.
        str = (String)server.get("RS485.RS485");
        // The match ignores case, so "ENABLED" also selects Enabled.
        RS485 = str.equalsIgnoreCase("Enabled");

        if (RS485)
            RS485CBG.setSelectedCheckbox(RS485YesCB);
        else
            RS485CBG.setSelectedCheckbox(RS485NoCB);

        str = (String)server.get("RS485.tx drive");
        if (str.equalsIgnoreCase("always"))
            driveCBG.setSelectedCheckbox(driveYesCB);
        else
            driveCBG.setSelectedCheckbox(driveNoCB);

        // Any value other than "2wire" selects 4 wire.
        str = (String)server.get("RS485.mode");
        if (str.equalsIgnoreCase("2wire"))
            modeCBG.setSelectedCheckbox(mode2CB);
        else
            modeCBG.setSelectedCheckbox(mode4CB);

        str = (String)server.get("RS485.termination");
        if (str.equalsIgnoreCase("Enabled"))
            termCBG.setSelectedCheckbox(termYesCB);
        else
            termCBG.setSelectedCheckbox(termNoCB);

        // The mode rule is not enforced while loading, so a stored "always" with "2wire" shows
        // both and is left for validateInputs to reject.
        handleRS485StateChange();
        }

    /**
     * Verifies that TX drive is not set to always while in 2 wire mode.
     *
     * @return      False if TX drive always is combined with 2 wire mode,
     *              true otherwise.
     */
    public boolean validateInputs()
        {
        /* TX drive always is only allowed in 4 wire mode.
         */
        if (driveYesCB.getState() && mode2CB.getState())
            {
            // Returns false without showing any message.
            return(false);
            }

        /* If we made it this far all configuration is okay, so allow the
         * user to move to the next page.
         */
        return(true);
        }
    }
