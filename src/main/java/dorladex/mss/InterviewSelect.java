/*
 * Shows a menu page offering two interview wizards as icon buttons, and leaves configuration,
 * defaults and validation to those interviews. layoutMenuPage builds the prompt and buttons,
 * setupWindow reduces the window's navigation to a single Menu button, and buttonClicked matches
 * the clicked button by identity to pick the interview to switch to.
 */
package dorladex.mss;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.MenuPage;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;

/* This class is not responsible for generating its portions
 * of the configuration since it delegates to interviews that do
 * this themselves.
 */
public final class InterviewSelect extends MenuPage
    {
    /**
     * Titles serve as the button labels; the matching interview names are given separately in
     * buttonClicked.
     */
    private static String basicSetupTitle = "Initial Setup";
    private static String backToBackTitle = "Serial Tunnel Setup";

    private IconButton basicSetupBTN;
    private IconButton backToBackBTN;

    public void generateConfiguration()
        {
        }

    public String getDisplayName()
        {
        return "Initial Setup Task Selection";
        }

    public void layoutMenuPage()
        {
        // button descriptions
        String basicSetupPrompt = 
            "Perform the basic initial setup of your\n" +
             script.getFamily() + ".";
        // The device family from the script is inserted three times, so the text follows whichever
        // family the script reports.
        String backToBackPrompt = 
            "Setup this " + script.getFamily() + 
            " to connect to another " + script.getFamily() +
            "\nin order to connect two serial devices\n" +
            "over the ethernet.";

        Panel p = new Panel();
        p.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        Label prompt = new Label("Click on one of the following buttons to " +
                                 "select an interview wizard.", Label.LEFT);
        prompt.setFont(new Font("Helvetica", Font.PLAIN, 14));
        p.add(prompt);
        addTitle(p);

        // If either image is missing the process exits with status -1, so the font calls below
        // only run once both buttons exist.
        try {
            basicSetupBTN = new IconButton(basicSetupTitle, 4L, 
                                           "mss", "BasicBM", basicSetupPrompt);
            backToBackBTN = new IconButton(backToBackTitle, 4L, 
                                          "mss", "BackToBackBM", backToBackPrompt);
            }           
            catch (NoSuchImageException e) {       
            Debug.report("IMAGE", 1,
                         e + " in " + getClass().getName());
            System.exit(-1);
            }           

            Font f = new Font("Helvetica", Font.PLAIN, 12);
            basicSetupBTN.setFont(f);
            backToBackBTN.setFont(f);
        
        // Adding the buttons registers them with the menu; buttonClicked later compares the click
        // target against these same instances.
        addButton(basicSetupBTN);
        addButton(backToBackBTN);
        }
    
    public void setDefaults()
        {
        }

    public void setupWindow()
        {
        // Left and right navigation are hidden, so the relabelled exit button is the only way out
        // of this page.
        window.leftButton.setVisible(false);
        window.rightButton.setVisible(false);
        window.exitButton.setVisible(true);
        window.exitButton.setLabel("Menu");

        try {
            // A failed image load is only logged; the button keeps its Menu label.
            window.exitButton.setImage(Script.getImage("Menu"));
            } 
        catch (Exception e) {
            Debug.report("IMAGE", 1, "InterviewSelect: " + e);
            }
        }
    
    /**
     * Always true because the page has no inputs of its own to check.
     */
    public boolean validateInputs()
        {
        return true;
        }

    /** 
     *  Switches to the interview that belongs to the clicked button.
     */
    public void buttonClicked (Object target, String commandString)
        {
        // Targets other than the two buttons fall through both branches and are ignored.
        if (target == basicSetupBTN)
            { 
            Debug.report("FLOW", 6,
                         "Switch to Basic Setup interview");
            // The main server is set outside the try, so it stays changed even if the switch below
            // throws and is only logged.
            script.setMainServer("BSCInterview", false);
            try {
                setSubInterview("BSCInterview", null, false, false);
                } 
            catch (Exception e) 
                {
                Debug.report("FLOW", 0, e + " occurred when " +
                             "attempting switch to Basic Setup interview.");
                Debug.printStackTrace(e); 
                }
            }

        else if (target == backToBackBTN)
            {
            Debug.report("FLOW", 6,
                         "Switch to Serial Tunnel Setup interview");
            // Same steps as the basic branch, using the serial tunnel interview's name.
            script.setMainServer("BTBInterview", false);
            try {
                setSubInterview
                    ("BTBInterview", null, false, false);
                }
            catch (Exception e) 
                {
                Debug.report("FLOW", 0, e + " occurred when " +
                             "attempting switch to Serial Tunnel Setup " +
                             "interview.");
                Debug.printStackTrace(e); 
                }
            }
        }
    } // end of class InterviewSelect
