/*
 * Shows a dialog listing the ports from startingPort to endingPort, except originalPort, so the
 * user can pick one to receive originalPort's configuration. The list text comes from portsCH. OK
 * without a selection reports an error and keeps the dialog open. OK with a selection sets valid
 * and stores the port token in copyToPort, and Cancel clears valid. Callers read the public valid
 * and copyToPort fields once the dialog closes.
 */
package dorladex.dorladex;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;

import dorladex.dorladex.server.Server;

public class CopyDialog extends JMDialog
{
    public CopyDialog(Script script, Server server,
                      int originalPort, int startingPort, int endingPort, JMChoice portsCH)
    {
        super(script.getScriptWindow(), "Copy Port",
             true, script, script.getApplication(), false, false, 384, 256);

        this.script = script;

        LinkLabel mainPrompt = new LinkLabel(
            "Select a port. The selected port will be configured\n" +
            "identically to port " + originalPort + ".\n" +
            "NOTE: Only the port name of the selected port will\n" +
            "not be changed.",
                 2, 2, 0);

        // Visible rows are capped at eight: ports 1 to 20 give 8 rows, and ports 1 to 4 give 4.
        int listSize = Math.min((endingPort - startingPort) + 1, 8);
        portList = new List(listSize, false);

        // i advances together with port, so item i of portsCH must describe port startingPort + i;
        // only originalPort's entry is skipped.
        for (int i = 0, port = startingPort; port <= endingPort; i++, port++)
        {
            if (port != originalPort)
                portList.add(portsCH.getItem(i));
        }

        Panel southPanel = new Panel();
        // A failure while creating the buttons is only logged.
        try {
            okButton    = createOkButton();      
            cancelButton= createCancelButton();
        } catch(Exception e) {
                Debug.printStackTrace(e);
        }

        southPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));
        southPanel.add(okButton);
        southPanel.add(cancelButton);
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc =  new GridBagConstraints();
        gbc.insets = new Insets(4, 4, 4, 4);
        this.setLayout(gb);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 0, 2, 4),
                                mainPrompt, 10, 0);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 4, 2, listSize),
                             portList, 10, 0);
        GBGridPage.setToGrid(this, gb, gbc, new Rectangle(0, 5 + listSize, 2, listSize),
                             southPanel, 10, 0);
        pack();
    }

    public void
    buttonClicked(Object target, String name)
    {
        // Any target other than OK or Cancel closes the dialog with valid and copyToPort left
        // unchanged.
        if (target == okButton)
        {
            if (portList.getSelectedIndex() < 0)
            {
                ButtonDialog.Report(script.getScriptWindow(),
                   "Error",
                                               "You must select a port from the list of\n" +
                                                   "ports to copy to. If you do not wish to\n" +
                                                   "copy to a port, select the 'Cancel' button.");
                // Keep the dialog open so a port can still be chosen.
                return;
            }
            else
            {
                valid = true;
                copyToPort = stripHeader(portList.getSelectedItem());
            }
        } else if (target == cancelButton)
            valid = false;
        close();
    }
    
    /**
     * Returns the second space-separated token of a list entry; for example, "Port 3 (Serial)"
     * gives "3". An entry with no space yields null, which then becomes copyToPort.
     */
    private String
    stripHeader(String p)
    {
        int marker = p.indexOf(' ');
        if (marker < 0)
            return null;
        String temp = p.substring(marker + 1, p.length()).trim();
        int marker2 = temp.indexOf(' ');
        if (marker2 < 0)
            return temp;
        return temp.substring(0, marker2).trim();
    }
    
    /**
     * Null until OK is accepted with a selection.
     */
    public String copyToPort = null;
    /**
     * Set true only by OK with a selected port; Cancel sets it back to false.
     */
    public boolean valid = false;

    private IconButton okButton, cancelButton;
    private List portList;
    private Script script;
}
