package dorladex.mss;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.Page;

/**
 * Asks if only one of the servers is going to initiate the tunnel, or if it
 * can go either way.  Used to decide which servers you need to ask more
 * questions of in this wizard.
 *
 * @see     dorladex.mss.MSSScript
 */
public final class BTBIntOneOrBothPage extends GBRelativePage
    {
    /**
     * Both checkboxes share one group in layoutPage, so exactly one is selected.
     */
    private JMCheckbox          oneCB,
                                bothCB;

    /**
     * Adds info in this page to the system summary page, and stores the
     * selected mode in the interview database.
     *
     * @see         dorladex.dorladex.Page
     * @see         dorladex.dorladex.Properties
     */
    public void generateConfiguration()
        {
        String                  pageName;

        pageName = this.getClass().getName();

        /* Store this for when this wizard is called again for the other
         * server.
         */
        server.addItemToDatabase("BTBMode", oneCB.getState() ? "one" : "both");

        // The summary shows the same "one" or "both" string that is stored as BTBMode.
        server.addSummaryHeader(0, "Connection Initiation",
            pageName);
        server.addSummaryValue(1, "Initiator",
            (oneCB.getState() ? "one" : "both"), pageName);
        }

    /**
     * The text that will be used to describe this page in objects that want
     * to display it in a table of contents or outline.
     *
     * @return      "Connection Initiation" always.
     */
    public String getDisplayName()
        {
        return("Connection Initiation");
        }

    /**
     * Creates and displays the GUI objects for this page and lays them
     * out.
     *
     * @see         dorladex.dorladex.Page
     */
    public void layoutPage()
        {
        String                  family;
        JMCheckboxGroup         cbgroup;

        family = script.getFamily();

        cbgroup = new JMCheckboxGroup();

        // Created without an initial state; setDefaults selects "both".
        oneCB = new JMCheckbox(
            "Only one " + family + " can initiate the connection.", cbgroup);
        bothCB = new JMCheckbox(
            "Either " + family + " can initiate the connection.", cbgroup);

        String buf = "Do you want only one of the ";
        buf += family;
        buf += " servers or both of ";
        buf += "the ";
        buf += family;
        buf += " servers to be able\n";
        buf += "to initiate the TCP/IP connection needed between them to form " +
            "the serial tunnel.";

        addLinePrompt(buf, 5);
        // Set after the prompt so only the two checkboxes are indented by 20. The inset stays on
        // the shared constraints for any later rows.
        super.c.insets.left = 20;

        addLineComponent(oneCB, 17);
        addLineComponent(bothCB, 17);
        }

    /**
     * Stores the selected mode and returns the other server page.
     *
     * @return      BTBIntOtherServerPage.
     */

    public Page nextPage()
        {
        // Stored here as well so the mode is available to later pages, such as
        // BTBIntDSRLogoutPage, which reads BTBMode in layoutPage.
        server.addItemToDatabase("BTBMode",
            (oneCB.getState() ? "one" : "both"));

        return(super.getPage("BTBIntOtherServerPage"));
        }

    /**
     * Defaults to letting either server initiate the connection.
     *
     * @see         dorladex.dorladex.Page
     */
    public void setDefaults()
        {
        // Only "both" is set; because the buttons share a group, "one" is left unselected.
        bothCB.setState(true);
        }

    /**
     * Always returns true, as both buttons have default conditions.
     *
     * @return      True always.
     */
    public boolean validateInputs()
        {
        return(true);
        }
    }
