package dorladex.mss;

import java.awt.BorderLayout;

import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;

/**
 * Introduction page for the back to back wizard.
 *
 * @see     dorladex.mss.MSSScript
 */
public final class BTBIntIntroPage extends Page
    {
    /**
     * Nothing to do, only asks questions.
     *
     * @see         dorladex.dorladex.Page
     */
    public void generateConfiguration()
        {
        }

    /**
     * The text that will be used to describe this page in objects that want
     * to display it in a table of contents or outline.
     *
     * @return      "Introduction" always.
     */
    public String getDisplayName()
        {
        return("Introduction");
        }

    /**
     * The intro page is fairly simple, it displays text that tells you what
     * this script is going to do and asks if you want to do it.
     *
     * @see         dorladex.dorladex.Page
     */
    public void layoutPage()
        {
        String                  prompt;
        String                  prodName;

        // BorderLayout puts the description in the center and the Next hint at the bottom.
        this.setLayout(new BorderLayout());

        prodName = server.getProductName();
        // The product name and family are filled in when the page is laid out.
        prompt = "The Serial Tunnel Setup Wizard guides you through the process of setting up your\n";
        prompt += prodName;
        prompt += " to connect to another ";
        prompt += script.getFamily();
        prompt += " over the ethernet network between them\n";
        prompt += "and pipe all serial data across that ethernet connection.";

        // Blank lines separate the description from the Next hint below it.
        prompt += "\n\n\n";

        LinkLabel pp = new LinkLabel(prompt, 5, 5, 0);
        this.add("Center", pp);

        prompt = "Click the Next button below to begin.";

        LinkLabel np = new LinkLabel(prompt, 5, 5, 0);
        this.add("South", np);
        }

    /**
     * Returns the connection initiation page.
     *
     * @return      BTBIntOneOrBothPage.
     */
    public Page nextPage()
        {
        // The wizard continues with the choice of which server can initiate.
        return(super.getPage("BTBIntOneOrBothPage"));
        }

    /**
     * Does nothing on this page, just asks questions.
     *
     * @see         dorladex.dorladex.Page
     */
    public void setDefaults()
        {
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
