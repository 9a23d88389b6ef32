/*
 * Dialog for adding or editing one entry of an IP security table, pairing an IP address with an
 * Enabled or Disabled access setting. The constructor builds a row-by-row GridBag layout, showing
 * an address field when adding or a label naming the address when editing. buttonClicked turns the
 * OK or cancel click into public result fields that the caller reads after the dialog closes. When
 * adding, refExistsInTable checks the table for the same address so an existing row can be
 * overwritten instead of duplicated.
 */
package dorladex.mss;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;
import dorladex.dorladex.Table;

class IPSecEntryDialog extends JMDialog
{
    /**
     * Results for the caller: valid is true only after OK, ipAddr and access hold the entry, and
     * nextrow is the table row to replace or -1 for a new row.
     */
    public boolean valid = false;
    public boolean editMode = false;
    public String ipAddr;
    public String access;
    public int nextrow = -1;

    /**
     * Next free grid row; each placed row increments it so later rows stack below.
     */
    protected int basey;
    protected GridBagLayout gb;
    protected GridBagConstraints gbc;
    protected Script script;
    protected Table tableRef = null;
    protected IPAddressEntryField ipAddrEF;
    private JMChoice accessCH;
    protected IconButton logoBTN;
    protected IconButton okBTN;
    protected IconButton cancelBTN;

    public IPSecEntryDialog(Script s, String ipAddr, String access, Table ipsecTable)
    {
        super(s.getScriptWindow(),
            (ipAddr == null) ? "Add New IP Security Table Entry" : "Edit IP Security Table Entry",
            true, s, s.getApplication(), false, false, 384, 256);
        this.script = s;
        this.tableRef = ipsecTable;
        // A null ipAddr means add mode, which also chooses the title above.
        this.editMode = (ipAddr != null);

        basey = 0;
        gb = new GridBagLayout();
        gbc = new GridBagConstraints();
        setLayout(gb);
        gbc.insets = new Insets(4, 4, 4, 4);

        LinkLabel prompt;

        if (this.editMode)
        {
            // In edit mode the row to replace is the table's currently selected row.
            nextrow = ipsecTable.getSelectedRow();
            prompt = new LinkLabel("Edit access for '" + ipAddr + "'", 5, 5, 1);
            GBGridPage.setToGrid(this, gb, gbc, 0, basey++, 4, 1, prompt, 17, 0);
        }

        if (!this.editMode)
        {
            ipAddrEF = new IPAddressEntryField();
            GBGridPage.setToGrid(this, gb, gbc, 0, basey, 2, 1, new LinkLabel("<IPAddress|IP Address>:", 5, 0, 0), 17, 0);
            GBGridPage.setToGrid(this, gb, gbc, 2, basey++, 2, 1, ipAddrEF, 17, 0);
        }
        else
        {
            this.ipAddr = ipAddr;
            ipAddrEF = null;
        }

        // For an IPSecEntryDialog2 instance this whole block is skipped, including the access
        // list, the buttons and pack.
        if (!(this instanceof IPSecEntryDialog2))
        {
            accessCH = new JMChoice();
            accessCH.add("Enabled");
            accessCH.add("Disabled");
            // A null access leaves the list's selection unchanged.
            if (access != null)
            {
                accessCH.select(access);
            }
            LinkLabel accessLL = new LinkLabel("Incoming/Outgoing connections:", 5, 0, 0);
            GBGridPage.setToGrid(this, gb, gbc, 0, basey, 2, 1, accessLL, 17, 0);
            GBGridPage.setToGrid(this, gb, gbc, 2, basey++, 1, 1, accessCH, 17, 0);

            // All three buttons are made in one try, so a missing logo image leaves okBTN and
            // cancelBTN unset and no button panel added.
            try
            {
                logoBTN = new LogoIconButton(script, script.getApplication(), this.getClass().getName(), null);
                cancelBTN = createCancelButton();
                okBTN = createOkButton();
                Component[] left = { logoBTN };
                Component[] right = { cancelBTN, okBTN };
                ButtonPanel south = new ButtonPanel(true, left, right);
                GBGridPage.setToGrid(this, gb, gbc, 0, basey++, 3, 1, south, 17, 0);
            }
            catch (NoSuchImageException e)
            {
                Debug.printStackTrace(e);
            }

            pack();
        }
    }

    public void buttonClicked(Object target, String name)
    {
        if (target == okBTN)
        {
            if (!validInput())
            {
                return;
            }
            // Only added entries are checked for duplicates; in edit mode the address is fixed.
            if (!this.editMode)
            {
                this.ipAddr = ipAddrEF.getText();
                int newrow;
                // Answering No returns before close, leaving the dialog open; Yes points nextrow
                // at the matching row so that row gets overwritten, e.g. a match in row 2 sets
                // nextrow to 2.
                if ((newrow = refExistsInTable(this.ipAddr)) >= 0)
                {
                    String rv = ButtonDialog.YesNoDialog(
                        script.getScriptWindow(), "Entry Exists",
                        "The security entry with ip address " + this.ipAddr +
                        " already exists in the " +
                        "table.\n\nDo you wish to overwrite it?", false);
                    if (rv.equals("No"))
                    {
                        return;
                    }
                    nextrow = newrow;
                }
            }
            this.valid = true;
            this.access = accessCH.getSelectedItem();
        }
        else
        {
            // Any target other than okBTN counts as cancel and clears the results.
            this.valid = false;
            this.ipAddr = null;
            this.access = null;
        }
        close();
    }

    /**
     * Linear scan of column 0 that returns the first row whose text equals addr exactly, or -1 if
     * none does.
     */
    protected int refExistsInTable(String addr)
    {
        for (int i = 0; i < tableRef.countRows(); i++)
        {
            String rowIpAddr = tableRef.getCellString(i, 0);
            if (rowIpAddr.equals(addr))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true here; buttonClicked calls it before accepting OK.
     */
    protected boolean validInput()
    {
        return true;
    }

}
