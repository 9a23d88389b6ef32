/*
 * Edits the server's ip.security table through a grid table with add, edit and delete buttons.
 * setDefaults loads every ip.security child into the table and records its key in editHash. The
 * dialogs then move keys among addHash, editHash and delHash. generateConfiguration marks each
 * delHash key for deletion and writes every remaining row back. When the server reports advanced
 * IP security, rows have five columns and each key is the address, a '|', and a port list whose
 * leading 0 means net logins; otherwise rows hold the address and its access. layoutPage must run
 * before setDefaults, because setDefaults fills the table that layoutPage creates.
 */
package dorladex.mss;

import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.Table;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

public final class MaintIPSecurityPage extends GBGridPage
{
  private Button editButton;
  private Button addButton;
  private Button delButton;
  /**
   * Pending-change sets keyed by entry key with ignored values: editHash holds keys loaded from
   * the server or restored, addHash holds keys created on this page, and delHash holds keys to
   * mark for deletion.
   */
  private Hashtable addHash;
  private Hashtable delHash;
  private Hashtable editHash;
  private Panel buttonPanel;
  /**
   * Column 0 always holds the address; the remaining columns depend on the mode chosen in
   * layoutPage.
   */
  private Table ipsecTable;

  /**
   * Opens the entry dialog for a new row, then records the key and fills the row; the dialog class
   * and the key format both follow hasAdvIPSec.
   */
  private void addNewEntry()
  {
    ipsecTable.getSelectedRow();
    IPSecEntryDialog entry;
    if (!((MSSServer)server).hasAdvIPSec())
      entry = new IPSecEntryDialog(script, null, null, ipsecTable);
    else
      entry = new IPSecEntryDialog2(script, server, null, null, null, null, null, ipsecTable);
    entry.setVisible(true);
    if (entry.valid)
    {
      String newKey = entry.ipAddr;
      if (((MSSServer)server).hasAdvIPSec())
        newKey += "|"+MaintIPSecurityPage.getNetPart(((IPSecEntryDialog2)entry).portList)+MaintIPSecurityPage.getPortPart(((IPSecEntryDialog2)entry).portList);
      // Re-adding a key that was deleted on this page cancels the deletion and treats the key as
      // existing again, so generateConfiguration does not mark it.
      if (delHash.containsKey(newKey))
      {
        delHash.remove(newKey);
        editHash.put(newKey, "");
      }
      else
      {
        addHash.put(newKey, "");
      }
      // A negative nextrow inserts a new row sorted on column 0; otherwise the row index given by
      // the dialog is overwritten.
      int newrow = entry.nextrow;
      if (entry.nextrow < 0)
      {
        if (((MSSServer)server).hasAdvIPSec())
          newrow = ipsecTable.insertRowSorted(0, entry.ipAddr+"|"+((IPSecEntryDialog2)entry).portList, false, false);
        else
          newrow = ipsecTable.insertRowSorted(0, newKey, false, false);
      }
      ipsecTable.setCellString(newrow, 0, entry.ipAddr);
      if (!((MSSServer)server).hasAdvIPSec())
        ipsecTable.setCellString(newrow, 1, entry.access);
      else
      {
        // The port list's leading 0 is split out: it shows as Yes under Net Logins, and the rest
        // of the list goes under Ports.
        ipsecTable.setCellString(newrow, 1, MaintIPSecurityPage.isNetLogin(((IPSecEntryDialog2)entry).portList));
        ipsecTable.setCellString(newrow, 2, MaintIPSecurityPage.getPortPart(((IPSecEntryDialog2)entry).portList));
        ipsecTable.setCellString(newrow, 3, ((IPSecEntryDialog2)entry).inc);
        ipsecTable.setCellString(newrow, 4, ((IPSecEntryDialog2)entry).out);
      }
    }
  }

  /**
   * Dispatches the three buttons; edit and delete act on the table's selected row.
   */
  public void buttonClicked(Object target, String arg)
  {
    if (target == editButton)
      editSelectedEntry(ipsecTable.getSelectedRow());
    else
    if (target == delButton)
    {
      deleteSelectedEntry(ipsecTable.getSelectedRow());
      // After a delete the table may have no selection, so edit and delete are disabled to avoid
      // acting on no row.
      if (ipsecTable.getSelectedRow() < 0)
      {
        delButton.setEnabled(false);
        editButton.setEnabled(false);
      }
    }
    else
    if (target == addButton)
      addNewEntry();
  }

  /**
   * Rebuilds the row's key the way it was stored. A "Yes" in Net Logins becomes a leading "0,".
   * A net login with no ports read from the server is stored as "0"; one added here as "0,".
   */
  private void deleteSelectedEntry(int select)
  {
    String selectedEntry = ipsecTable.getCellString(select, 0);
    if (((MSSServer)server).hasAdvIPSec())
    {
      String portList = (ipsecTable.getCellString(select, 1).equals("Yes")?"0,":"");
      portList += ipsecTable.getCellString(select, 2);
      if (portList.equals("0,") && !addHash.containsKey(selectedEntry+"|0,"))
        portList = "0";
      selectedEntry += "|"+portList;
    }
    // A key still in addHash was never on the server, so dropping it is enough; any other key is
    // queued for generateConfiguration to delete.
    if (addHash.get(selectedEntry) != null)
    {
      addHash.remove(selectedEntry);
    }
    else
    {
      editHash.remove(selectedEntry);
      delHash.put(selectedEntry, "");
    }
    ipsecTable.deleteRows(select, 1);
  }

  /**
   * Opens the dialog on the selected row and writes the result back; if the key changed, it queues
   * the old key for deletion and the new key as added.
   */
  private void editSelectedEntry(int select)
  {
    String oldKey = ipsecTable.getCellString(select, 0);
    String access = ipsecTable.getCellString(select, 1);
    String portList = "";

    // Rebuilds the stored key the same way deleteSelectedEntry does, so that it matches the key
    // held in editHash.
    if (((MSSServer)server).hasAdvIPSec())
    {
      oldKey += "|";
      if (ipsecTable.getCellString(select, 1).equals("Yes"))
        portList = "0,"+ipsecTable.getCellString(select, 2);
      else
        portList = ipsecTable.getCellString(select, 2);
      if (portList.equals("0,") && !addHash.containsKey(oldKey+"0,"))
        portList = "0";
      oldKey += portList;
    }

    IPSecEntryDialog entry;
    if (!((MSSServer)server).hasAdvIPSec())
      entry = new IPSecEntryDialog(script, oldKey, access, ipsecTable);
    else
      entry = new IPSecEntryDialog2(script, server, ipsecTable.getCellString(select, 0), portList, ipsecTable.getCellString(select, 3), ipsecTable.getCellString(select, 4), ipsecTable.getCellString(select, 5), ipsecTable);

    entry.setVisible(true);
    if (entry.valid)
    {
      int newrow = entry.nextrow;
      String newKey = entry.ipAddr;
      if (((MSSServer)server).hasAdvIPSec())
        newKey += "|"+MaintIPSecurityPage.translateToNetPortList(((IPSecEntryDialog2)entry).portList);
      // Same row rule as addNewEntry: a negative nextrow inserts a new sorted row.
      if (newrow < 0)
        newrow = ipsecTable.insertRowSorted(0, newKey, false, false);
      ipsecTable.setCellString(newrow, 0, entry.ipAddr);
      if (!((MSSServer)server).hasAdvIPSec())
        ipsecTable.setCellString(newrow, 1, entry.access);
      else
      {
        ipsecTable.setCellString(newrow, 1, MaintIPSecurityPage.isNetLogin(((IPSecEntryDialog2)entry).portList));
        ipsecTable.setCellString(newrow, 2, MaintIPSecurityPage.getPortPart(((IPSecEntryDialog2)entry).portList));
        ipsecTable.setCellString(newrow, 3, ((IPSecEntryDialog2)entry).inc);
        ipsecTable.setCellString(newrow, 4, ((IPSecEntryDialog2)entry).out);
      }
      // Keys are compared trimmed; an unchanged key needs no bookkeeping, because
      // generateConfiguration rewrites every row anyway.
      if (!oldKey.trim().equals(newKey.trim()))
      {
        // Only a key that came from the server needs a delete; a key absent from editHash is left
        // where it is.
        if (editHash.containsKey(oldKey))
        {
          delHash.put(oldKey, "");
          editHash.remove(oldKey);
        }
        addHash.put(newKey, "");
      }
    }
  }

  public void generateConfiguration()
  {
    Enumeration keys = delHash.keys();
    while (keys.hasMoreElements())
    {
      String key = (String)keys.nextElement();
      server.markForDelete("ip.security.\""+key+"\"");
    }
    // Every remaining row is written, whether new, edited or untouched; addHash and editHash only
    // decide which removed keys end up in delHash.
    for (int i = 0; i < ipsecTable.countRows(); i++)
    {
      if (!((MSSServer)server).hasAdvIPSec())
      {
        String key = ipsecTable.getCellString(i, 0);
        server.set("ip.security.\""+key+"\".access", ipsecTable.getCellString(i, 1));
      }
      else
      {
        // Net Logins Yes with Ports '23' gives 'address|0,23'; Yes with no ports gives
        // 'address|0'; No with '23' gives 'address|23'.
        String netKey = (ipsecTable.getCellString(i, 1).equals("Yes")?"0":"");
        String portKey = ipsecTable.getCellString(i, 2);
        if (netKey.length()>0 && portKey.length()>0)
          netKey += ",";
        String key = ipsecTable.getCellString(i, 0)+"|"+netKey+portKey;
        server.set("ip.security.\""+key+"\".incoming", ipsecTable.getCellString(i, 3));
        server.set("ip.security.\""+key+"\".outgoing", ipsecTable.getCellString(i, 4));
      }
    }
  }

  public String getDisplayName()
  {
    return "IP Security";
  }

  /**
   * Returns '0,' when the list begins with the character 0, and an empty string otherwise.
   */
  public static String getNetPart(String portList)
  {
    if (portList.startsWith("0"))
      return "0,";
    else
      return "";
  }

  /**
   * Returns the list without a leading 0: '23,25' comes back unchanged, while '0,23' is parsed,
   * the 0 is dropped, and the remaining numbers are rebuilt. The list must parse to at least one
   * number, since pList[0] is read.
   */
  public static String getPortPart(String portList)
  {
    int pList[] = Page.convertIntListStringToArray(portList);
    int nList[];
    String result;
    if (pList[0] != 0)
      result = portList;
    else
    {
      nList = new int[pList.length - 1];
      for (int i = 1; i < pList.length; i++)
        nList[i - 1] = pList[i];
      result = Page.convertArrayToIntListString(nList);
    }
    return result;
  }

  /**
   * Keeps edit and delete enabled only while a table row is selected.
   */
  public void handleUserAction(Event e)
  {
    if (e.target == ipsecTable)
    {
      // table row selected
      if (e.id == 5016)
      {
        editButton.setEnabled(true);
        delButton.setEnabled(true);
      }
      else
      // table row deselected
      if (e.id == 5005)
      {
        editButton.setEnabled(false);
        delButton.setEnabled(false);
      }
    }
  }

  /**
   * Supplies the Net Logins column text, Yes when the port list starts with 0.
   */
  public static String isNetLogin(String portList)
  {
    if (portList.startsWith("0"))
      return "Yes";
    else
      return "No";
  }

  public void layoutPage()
  {
    LinkLabel primaryPrompt =
    new LinkLabel("IP Security Configuration", 5, 5, 1);
    primaryPrompt.setFont(new Font("Helvetica", Font.BOLD, 14));

    LinkLabel secondaryPrompt = new LinkLabel(
"The <IPSecurity|IP security> table is checked each time a TELNET, RLOGIN, or incoming (RTEL,\n" +
"RLOGIN, SLIP) TCP/IP session is started. You may modify the table below by adding,\n" +
"editing, and deleting entries in the table below.", 5, 5, 0);

    // Widths and headers pair by index; the advanced set matches the five cells written for each
    // row.
    int ipsecTableColumnWidths[] = {18, 24};
    int ipsecTableColumnWidthsAdv[] = {14, 8, 12, 12, 12};
    String ipsecTableColumnHeaders[] = {"IP Address", "Incoming/Outgoing"};
    String ipsecTableColumnHeadersAdv[] = {"IP Address", "Net\nLogins", "Ports", "Incoming", "Outgoing"};
    if (((MSSServer)server).hasAdvIPSec())
      ipsecTable = new Table(5, ipsecTableColumnWidthsAdv, ipsecTableColumnHeadersAdv, 1);
    else
      ipsecTable = new Table(2, ipsecTableColumnWidths, ipsecTableColumnHeaders, 1);
    ipsecTable.setVisibleRowCount(8);
    ipsecTable.setKeySelectColumn(0);

    addButton = new Button("Add Entry...");
    editButton = new Button("Edit Entry...");
    delButton = new Button("Delete Entry");
    buttonPanel = new Panel();
    buttonPanel.add(addButton);
    buttonPanel.add(editButton);
    buttonPanel.add(delButton);

    setToGrid(new Rectangle(0, 0, 3, 1), primaryPrompt);
    setToGrid(new Rectangle(0, 1, 3, 3), secondaryPrompt);
    setToGrid(new Rectangle(0, 4, 3, 3), ipsecTable);
    setToGrid(new Rectangle(0, 9, 3, 1), buttonPanel);
    // Nothing is selected yet, so edit and delete start disabled.
    editButton.setEnabled(false);
    delButton.setEnabled(false);
  }

  public Page nextPage()
  {
    return null;
  }

  /**
   * Discards all pending changes and reloads the table from the server.
   */
  public void setDefaults()
  {
    addHash = new Hashtable(8);
    editHash = new Hashtable(8);
    delHash = new Hashtable(8);

    ipsecTable.deleteAllRows();
    JMSHashtable data = null;
    String keys[] = server.listChildren("ip.security");
    int rownum;
    if (!((MSSServer)server).hasAdvIPSec())
    {
      for (int i = 0; i < keys.length; i++)
      {
        String access = (String)server.get("ip.security.\""+keys[i]+"\".access");
        rownum = ipsecTable.insertRowSorted(0, keys[i], false, false);
        ipsecTable.setCellString(rownum, 0, keys[i]);
        ipsecTable.setCellString(rownum, 1, access);
        // Loaded keys go into editHash, so deleting one later queues it for deletion on the
        // server.
        editHash.put(keys[i], Server.NO_VALUE);
      }
      return;
    }
    for (int i = 0; i < keys.length; i++)
    {
      data = (JMSHashtable)server.get("ip.security.\""+keys[i]+"\"");
      // Each child name is split at '|' into address and port list; the table sorts rows on the
      // address alone.
      String vals[] = splitKeyNode(keys[i]);
      rownum = ipsecTable.insertRowSorted(0, vals[0], false, false);
      ipsecTable.setCellString(rownum, 0, vals[0]);
      ipsecTable.setCellString(rownum, 1, MaintIPSecurityPage.isNetLogin(vals[1]));
      ipsecTable.setCellString(rownum, 2, MaintIPSecurityPage.getPortPart(vals[1]));
      ipsecTable.setCellString(rownum, 3, (String)data.get("incoming"));
      ipsecTable.setCellString(rownum, 4, (String)data.get("outgoing"));

      editHash.put(keys[i], Server.NO_VALUE);
    }
  }

  /**
   * Splits at the first '|' into address and port list. The name must contain '|': otherwise
   * indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
   */
  public String[] splitKeyNode(String name)
  {
    String splits[] = new String[2];
    int index = name.indexOf('|');
    splits[0] = name.substring(0, index);
    splits[1] = name.substring(index+1, name.length());
    return splits;
  }

  /**
   * Puts a dialog port list into key form: '0,' when the list starts with 0, followed by the list
   * without that 0.
   */
  public static String translateToNetPortList(String portList)
  {
    return (MaintIPSecurityPage.getNetPart(portList)+MaintIPSecurityPage.getPortPart(portList));
  }

  /**
   * Always accepts; no check is made here.
   */
  public boolean validateInputs()
  {
    return true;
  }
}
