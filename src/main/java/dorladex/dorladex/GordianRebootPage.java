/*
 * Builds a page for choosing one of three actions on the default server: reset to factory
 * defaults, reload firmware or reboot. The three checkboxes share one group, with reboot selected
 * at first. When the server's product ID is not in a fixed list, the page also adds a collapsible
 * panel holding a wait time in minutes. layoutPanel must run before rightButtonCallback, because
 * it creates the checkboxes and the entry field that the callback reads. The callback asks the
 * user to confirm, turns the choice into an operation code and a wait time, and passes both with
 * this page to a RebootThread.
 */
package dorladex.dorladex;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

public class GordianRebootPage extends RebootScriptPanel {

    private boolean supportsBroadcast;
    private JMCheckboxGroup typeCBG;
    private JMCheckbox factoryCB;
    private JMCheckbox reloadCB;
    private JMCheckbox rebootCB;
    private ConditionalPanel broadcastCP;
    private DecWithUnitsEntryField waitEF;

    /**
      * Given the amount of time to wait in minutes, returns a phrase
      * describing when the action is performed.
      */
    static String convertToMinutes(int wait) {

        // 0 gives "now", 1 gives "in one minute", and any other value, such as 5, gives "in 5
        // minutes"; negative values also take the last branch.
        if(wait == 0)
            return "now";
        if(wait == 1)
            return "in one minute";
        else
            return "in " + wait + " minutes";
    }

    public void finishRightButtonCallback() {

        // When exitWhenDone is set, anotherSetScriptPanel(null) is called before the window's
        // setScriptPanel(null).
        if (exitWhenDone)
            window.anotherSetScriptPanel(null);

        window.setScriptPanel(null);
    }

    private void layoutBroadcastPanel(Panel bp) {

        // Layout the broadcast conditional panel

        LinkLabel label = new LinkLabel("Message:",
                                        5,
                                        5,
                                        0);

        // Layout broadcast message info

        bp.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // The label is wrapped at 60 columns and placed before waitEF in a left-aligned flow
        // layout with no gaps, so waitEF must already exist; layoutPanel creates it before calling
        // this method.
        label = new LinkLabel(script.wrapText("Enter the amount of time to " +
                                          "wait before performing the requested action (messages " +
                                          "will be broadcast to users during this interval):", 60),
                                          5, 5, 0);

        bp.add(label);
        bp.add(waitEF);
    }

    public void layoutPanel() {
        GridBagConstraints c = new GridBagConstraints();
        GridBagLayout gridbag = new GridBagLayout();

        c.ipady = 2;
        setLayout(gridbag);


        typeCBG = new JMCheckboxGroup();
        factoryCB = new JMCheckbox("Initialize server to factory defaults", typeCBG);
        reloadCB = new JMCheckbox("Initiate firmware reload", typeCBG);
        rebootCB = new JMCheckbox("Reboot server", typeCBG);
        rebootCB.setState(true);

        // Accepts decimal values from 0 to 120, shown three columns wide with a "minutes" unit,
        // and starts at 2.
        waitEF = new DecWithUnitsEntryField(TypeSpec.decimal(0L, 120L),
                                            3,
                                            "minutes");
        waitEF.setText("2");

        String prodID = ( (GordianScript) script).getProductID(script.defaultTarget);
        // Broadcast is off for the five listed product IDs; in that case broadcastCP stays null,
        // so any code that touches it must test supportsBroadcast first, as rightButtonCallback
        // does.
        supportsBroadcast = !(prodID.equals("5b") ||
                              prodID.equals("5d") ||
                              prodID.equals("5f") ||
                              prodID.equals("5h") ||
                              prodID.equals("5g"));
        if (supportsBroadcast)
            broadcastCP = new ConditionalPanel("Send messages to connected users " +
                                               "detailing time before reboot");
        else
            broadcastCP = null;

        // Description of Page

        c.fill = GridBagConstraints.HORIZONTAL;
        // REMAINDER ends the row after each component, so the description, each checkbox and the
        // broadcast panel stack in a single column; c is reused because setConstraints stores a
        // copy of it.
        c.gridwidth = GridBagConstraints.REMAINDER;

        LinkLabel label = new LinkLabel(script.wrapText("Select which action you want to perform on " +
                                                        script.getServerName(script.defaultTarget) +
                                                        ". All of these actions result in the server " +
                                                        "being rebooted. Use caution when using " +
                                                        "'Initialize to factory defaults' because " +
                                                        "you will not be able to connect to a server " +
                                                        "after performing this operation on it as the " +
                                                        "server will no longer have an IP address.", 85),
                                        5,
                                        5,
                                        0);
        gridbag.setConstraints(label, c);
        add(label);

        // Add checkboxes

        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        // The 40-pixel left inset indents only the checkboxes; it is set back to 0 before the
        // broadcast panel, which gets 10 pixels of space above it instead.
        c.insets.left = 40;
        gridbag.setConstraints(factoryCB, c);
        add(factoryCB);
        gridbag.setConstraints(reloadCB, c);
        add(reloadCB);
        gridbag.setConstraints(rebootCB, c);
        add(rebootCB);


        // Add broadcast panel to show and hide

        c.insets.left = 0;
        c.fill = GridBagConstraints.BOTH;
        c.insets.top = 10;
        if (supportsBroadcast) {
            layoutBroadcastPanel(broadcastCP);
            gridbag.setConstraints(broadcastCP, c);
            add(broadcastCP);
            // The panel starts unchecked, so unless the user opens it the wait time sent is -1.
            broadcastCP.setState(false);
        }
    }

    /**
      * Right Button callback.
      */
    public void rightButtonCallback() {
        // 0 = factory defaults, 1 = firmware reload, 2 = reboot
        int op = 0;

        // The checkboxes share a group, so at most one is set. Later tests win: reload gives 1,
        // reboot gives 2, and factory defaults keeps 0.
        if (reloadCB.getState())
            op = 1;
        if (rebootCB.getState())
            op = 2;

        // Check with user again

        String res = null;

        String str = factoryCB.getState() ? "initialize your server to factory defaults (you will not be " +
                     "able to re-connect to the server until you re-assign an IP address for it)" :
                     reloadCB.getState() ? "initiate a firmware reload" :
                     "reboot " + script.getServerName(script.defaultTarget);
        String prompt = script.wrapText("Are you sure you want to " + str + "?", 60);

        res = ButtonDialog.YesNoDialog(window, "Are you sure?", prompt, false);
        // Only an explicit "No" cancels; a null result from the dialog carries on.
        if(res != null && res.equalsIgnoreCase("No"))
            return;

        int waitMin;

        // With the panel checked and the text "2", waitMin is 2; otherwise it is -1.
        if (supportsBroadcast && broadcastCP.getState())
            waitMin = Integer.parseInt(waitEF.getText());
        else
            waitMin = -1;

        // Fire up thread
        RebootThread th = new RebootThread(script, waitMin, op, this);
        th.start();
    }
}
