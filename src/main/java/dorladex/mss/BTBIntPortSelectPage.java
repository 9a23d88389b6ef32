/*
 * Wizard page that lets the user pick the serial port at each end of a tunnel between two servers.
 * arriveFromPrevious reads the multiport and mode choices from the server database into three
 * flags, then rebuilds the page through layoutPage. layoutPage shows a port list for each side the
 * flags select, ranging from that server's starting port number to its ending port number.
 * nextPage stores the chosen port numbers under BTBThisPort and BTBOtherPort, which
 * BTBIntProtocolPage later reads, and picks the following page by mode.
 */
package dorladex.mss;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.Page;
import dorladex.mss.server.MSSServer;

public final class BTBIntPortSelectPage extends GBRelativePage
{

    /**
     * Role words placed in each port prompt; layoutPage picks them by mode and by whether this
     * server is the initiator.
     */
    private static String SOURCE = "source";
    private static String DESTINATION = "destination";
    private static String END = "end";

    private JMChoice thisPortCH;
    private JMChoice otherPortCH;
    /**
     * Set on each arrival from BTBMultiport; they decide which port lists layoutPage builds and
     * which selections nextPage saves.
     */
    private boolean chooseThisPort;
    private boolean chooseOtherPort;
    private boolean oneMode;


    public void arriveFromPrevious()
    {

        String mport =
            server.getItemFromDatabase("BTBMultiport");
        // BTBMultiport "both" enables both lists, "this" or "other" enables one list, and any
        // other value enables none.
        if (mport.equals("this"))
        {
            chooseThisPort = true;
            chooseOtherPort = false;
        }
        else if (mport.equals("both"))
        {
            chooseThisPort = true;
            chooseOtherPort = true;
        }
        else if (mport.equals("other"))
        {
            chooseThisPort = false;
            chooseOtherPort = true;
        }
        else
        {
            chooseThisPort = false;
            chooseOtherPort = false;
        }

        oneMode = server.getItemFromDatabase("BTBMode")
            .equalsIgnoreCase("one");

        // Rebuilt on every arrival so the shown lists follow the current flags rather than those
        // of an earlier visit.
        removeAll();
        layoutPage();
        validate();
    }

    public void generateConfiguration()
    {
    }

    public String getDisplayName()
    {
        return "Choose Tunnel Ports";
    }

    public void layoutPage()
    {
        String thisName = "";
        String thisTitle = "";
        String otherName = "";
        String otherTitle = "";

        int thisStartingPort = 1;
        int thisEndingPort = 1;
        int otherStartingPort = 1;
        int otherEndingPort = 1;
        try
        {
            // In one-way mode the initiator's port is the source and the peer's port the
            // destination, and the receiver sees the reverse; in two-way mode both are just an
            // end. If the database lookup throws, both titles stay empty.
            if (oneMode)
            {
                if (((String)getInterviewDatabaseItem("BTBMe"))
                    .equals("initiator"))
                {
                    thisTitle = SOURCE;
                    otherTitle = DESTINATION;
                }
                else
                {
                    thisTitle = DESTINATION;
                    otherTitle = SOURCE;
                }
            }
            else
            {
                thisTitle = END;
                otherTitle = END;
            }
        } catch ( NoSuchMethodException e ) {}

        if (chooseThisPort)
        {
            thisPortCH = new JMChoice();
            thisName = server.getServerName();
            thisStartingPort = ((MSSServer)server).getStartingPortNumber();
            thisEndingPort =  ((MSSServer)server).getEndingPortNumber();

            // The range is inclusive, so ports 1 to 8 give the entries "1" through "8"; a start
            // above the end leaves the list empty.
            for (int i = thisStartingPort; i <= thisEndingPort; i++)
            {
                thisPortCH.add(String.valueOf(i));
            }

            addLinePrompt("Please select the port on "
                          + thisName
                          + " to be the "
                          + thisTitle
                          + " of the serial tunnel.", 5);
            c.insets.left  = 20;
            addLineComponent(thisPortCH, 17);
        }

        if (chooseOtherPort)
        {
            otherPortCH = new JMChoice();

            // If the peer server lookup throws, both bounds stay at 1 and the list offers only
            // "1".
            try
            {
                otherName =
                    server.getItemFromDatabase("BTBOtherName");

                MSSServer otherServer = (MSSServer)
                    getInterviewDatabaseItem("BTBOtherServer");

                otherStartingPort = otherServer.getStartingPortNumber();
                otherEndingPort = otherServer.getEndingPortNumber();

            }
            catch ( NoSuchMethodException e )
            {
            }

            for (int i = otherStartingPort; i <= otherEndingPort; i++)
            {
                otherPortCH.add(String.valueOf(i));
            }

            addLinePrompt("Please select the port on "
                          + otherName
                          + " to be the "
                          + otherTitle
                          + " of the serial tunnel.", 5);
            c.insets.left  = 20;
            addLineComponent(otherPortCH, 17);
        }

    }

    public Page nextPage()
    {
        // Only the ports offered on this page are saved; a key for a side that was not offered
        // keeps whatever it held, and BTBIntProtocolPage treats a missing one as port 1.
        if (chooseThisPort)
            server.addItemToDatabase(
                "BTBThisPort", thisPortCH.getSelectedItem());
        if (chooseOtherPort)
            server.addItemToDatabase(
                "BTBOtherPort", otherPortCH.getSelectedItem());

        // One-way mode shows the auto-start page before the protocol page.
        if (oneMode)
            return getPage("BTBIntAutoStartPage");
        else
            return getPage("BTBIntProtocolPage");
    }

    public void setDefaults()
    {
    }

    /**
     * Accepts every state without checks.
     */
    public boolean validateInputs()
    {
        return true;
    }

}
