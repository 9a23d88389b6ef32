/*
 * Edits LAT settings: the circuit timer, the server identification and the set of server groups.
 * setDefaults reads both values and puts each existing group number into editHash and the sorted
 * list. The add and delete buttons then move numbers between addHash, editHash and delHash.
 * generateConfiguration writes the two values, marks delHash groups for deletion, and creates each
 * addHash group as an empty node. layoutPage must run before setDefaults, which fills the fields
 * that layoutPage creates.
 */
package dorladex.mss;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.DecWithUnitsEntryField;
import dorladex.dorladex.EntryDialog;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.TypeSpec;

public final class MaintLATPage extends GBRelativePage
{
  private Button addBTN;
  private Button delBTN;
  private List groupList;
  private Hashtable addHash;
  private Hashtable editHash;
  private Hashtable delHash;
  private TextField identTF;
  private DecWithUnitsEntryField circuitEF;

  /**
   * Inserts a group number in ascending numeric order and skips a number already present; for
   * example, adding 4 to 1,3,7 places it before 7. Every item must parse as an int, or parseInt
   * throws NumberFormatException.
   */
  private void addSortedItem(String number)
  {
    int value = Integer.parseInt(number);
    for (int i = 0; i < groupList.getItemCount(); i++)
    {
      int compare = Integer.parseInt(groupList.getItem(i));
      if (compare == value)
        return;
      if (compare > value)
      {
        groupList.add(number, i);
        return;
      }
    }
    // The number is larger than every item, or the list is empty, so index -1 appends it at the
    // end.
    groupList.add(number, -1);
  }

  public void buttonClicked(Object target, String arg)
  {
    if (target == addBTN)
    {
      String prompts[] = {
"Enter the number(s) of the group(s) you want to add.\n"+
"Indicate ranges with '-'.  Separate items with commas.\n"+
"For example: 1,3-5,7-10,17:" };
      TypeSpec specs[] = { server.getTypeSpec("server.group") };
      String enames[] = { "server group number" };
      EntryDialog ed =
       new EntryDialog(script, window, "Enter New Group", null, prompts, specs, enames);
      ed.setVisible(true);
      Vector response = (Vector)ed.responseVector.clone();
      ed = null;
      if (response == null || response.size() < 1)
        return;
      int numarray[] = Page.convertIntListStringToArray((String)response.elementAt(0));
      // A null array means the input gave nothing to add.
      if (numarray == null)
        return;
      for (int n = 0; n < numarray.length; n++)
      {
        String number = new Integer(numarray[n]).toString();
        // A group deleted earlier on this page is restored as existing instead of being
        // re-created; a number found in neither set is new. Adding a group that already exists
        // changes no set.
        if (delHash.get(number) != null)
        {
          delHash.remove(number);
          editHash.put(number, "");
        }
        else
          if (editHash.get(number) == null)
            addHash.put(number, "");
        addSortedItem(number);
      }
    }

    else if (target == delBTN)
    {
      String number = groupList.getSelectedItem();
      if (number == null)
        return;
      // An existing group is queued for deletion; a group added on this page is simply dropped
      // from addHash.
      if (editHash.get(number) != null)
      {
        editHash.remove(number);
        delHash.put(number, "");
      }
      addHash.remove(number);
      groupList.remove(groupList.getSelectedIndex());
    }
  }

  /**
   * Only groups in delHash or addHash reach the server; groups held in editHash are left as they
   * are.
   */
  public void generateConfiguration()
  {
    server.set("lat.circuit timer", circuitEF.getText());
    server.set("server.identification", identTF.getText());
    Enumeration keys;
    for (keys = delHash.keys(); keys.hasMoreElements();)
      server.markForDelete(new StringBuffer("server.group.").append((String)keys.nextElement()).toString());
    for (keys = addHash.keys(); keys.hasMoreElements();)
      server.set(new StringBuffer("server.group.").append((String)keys.nextElement()).toString(), new Hashtable());
  }

  public String getDisplayName()
  {
    return ("LAT Protocol");
  }

  /**
   * Delete is enabled once a list item is selected.
   */
  public void handleUserAction(Event evt)
  {
    if (evt.id == Event.LIST_SELECT && evt.target == groupList)
      delBTN.setEnabled(groupList.getSelectedIndex() >= 0);
  }

  public void layoutPage()
  {
    // The timer accepts decimals from 30 to 200 and is shown with a milliseconds unit.
    circuitEF = new DecWithUnitsEntryField(TypeSpec.decimal(30, 200), 3, "milliseconds");
    groupList = new List(4, false);
    addBTN = new Button("Add Group...");
    delBTN = new Button("Delete Group...");
    delBTN.setEnabled(false);
    identTF = new TextField(40);

    c.ipady = 2;
    setLayout(gridbag);

    c.insets.bottom = 2;
    addLeftPrompt("<LATCircuit|LAT Circuit Timer>:");
    addRightComponent(circuitEF);
    addLeftPrompt("<LATIdentification|LAT Identification>:");
    addRightComponent(identTF);
    addLeftPrompt("<LATGroups|LAT Groups>:");
    Panel groupPanel = new Panel();
    groupPanel.setLayout(new BorderLayout());
    groupPanel.add("Center", groupList);
    Panel buttonPanel = new Panel();
    buttonPanel.add(addBTN);
    buttonPanel.add(delBTN);
    groupPanel.add("South", buttonPanel);
    addRightComponent(groupPanel);
  }

  /**
   * Discards pending group changes and reloads every value from the server.
   */
  public void setDefaults()
  {
    addHash = new Hashtable(11);
    editHash = new Hashtable(11);
    delHash = new Hashtable(11);
    circuitEF.setText((String) server.get("lat.circuit timer"));
    identTF.setText((String) server.get("server.identification"));
    groupList.removeAll();
    String groups[] = server.listChildren("server.group");
    for (int i = 0; i < groups.length; i++)
    {
      editHash.put(groups[i], "");
      addSortedItem(groups[i]);
    }
  }

  public boolean validateInputs()
  {
    // Only the identification is checked here; on failure the field gets focus with its text
    // selected, so the user can retype it.
    if (!(server.getTypeSpec("server.identification").check(identTF)))
    {
      TypeSpec.DisplayErrorDialog(window, "LAT identification");
      identTF.requestFocus();
      identTF.selectAll();
      return false;
    }
    return true;
  }
}
