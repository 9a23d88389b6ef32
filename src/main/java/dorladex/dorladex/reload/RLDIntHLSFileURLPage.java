/*
 * Wizard page that picks the firmware file URL and hands it to the local-destination page. When
 * the script's family is "camera", the page shows a list of versions read from a ConfigParser.
 * Each entry is labelled against the running version, and a checkbox switches which version set is
 * shown. Any other family gets a text field with buttons to browse for a local file or an FTP site
 * file. layoutPage sets XMLCONFIG, which later decides how nextPage stores "RLDIntFileURL" and
 * whether validateInputs checks the URL, so layoutPage must run before either.
 */
package dorladex.dorladex.reload;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConfigParser;
import dorladex.dorladex.Debug;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;

public final class RLDIntHLSFileURLPage extends Page
{
  int access = 0; //toggled on each checkbox action; list is refreshed when 1

  private java.awt.List list;
  private JMCheckbox othersCB;

  /**
   * Version strings kept in the same order as the rows of list, so a selected row index picks its
   * version directly in nextPage.
   */
  private java.util.Vector versions;
  private String family = null;
  private String product = null;

  private TextField urlTF;
  private Button browseLocalBTN;
  private Button browseFTPBTN;

  ConfigParser cp = null;
  /**
   * Set to true in layoutPage only for the "camera" family and never reset; it selects the list
   * mode for nextPage and validateInputs.
   */
  private boolean XMLCONFIG = false;

  public void actionPerformed(java.awt.event.ActionEvent evt)
  {
    if(evt.getSource() == othersCB)
    {
      // Worked sequence: the first checkbox event makes access 1 and rebuilds the list, the second
      // makes it 0 and does nothing, and the third makes it 1 again.
      access = (access + 1) % 2;
      if (access == 1)
      {
	//update, make sure correct information is being represented
	if (othersCB.getState())
	{
	  // A checked box fetches versions with getCodeVersions and an unchecked one uses
	  // getReleaseCodeVersions; either way, populateList rebuilds every row and reselects a
	  // default.
	  versions = cp.getCodeVersions(family, product);
	  populateList(versions, true);
	}
	else
	{
	  versions = cp.getReleaseCodeVersions(family, product);
	  populateList(versions, true);
	}
      }
    }
    else
      super.actionPerformed(evt);
  }

  public void buttonClicked(Object target, String name)
  {
    if (target == browseLocalBTN)
    {
      // Retrieve local file URL from user via dialog box.
      FileDialog dilg =
	new FileDialog(this.window,
		       "Select a firmware file:",
		       FileDialog.LOAD);
      dilg.setVisible(true);

      // Convert filename to URL.
      String filename = dilg.getFile();
      // A cancelled FileDialog returns null from getFile, which leaves the text field unchanged.
      if (filename != null)
      {
	String dir = dilg.getDirectory();
	File file = new File(dir + filename);
	// Example on a backslash-separator system: C:\fw\a.bin becomes file:C:\fw\a.bin and then
	// file:C:/fw/a.bin after the replace below.
	String url = "file:" + file.getAbsolutePath();
	if (File.separatorChar != '/')
	  url = url.replace(File.separatorChar, '/');

	// Set text field with new URL.
	this.urlTF.setText(url);
      }
    }
    else if (target == browseFTPBTN)
    {
      // Retrieve FTP site file URL from user via dialog box.
      BrowseFTPSiteDialog dlog =
	new BrowseFTPSiteDialog(this.script);
      String res = dlog.getResultURL();
      // A null result leaves the current text in the field.
      if (res != null)
	this.urlTF.setText(res);
    }
  }

  public void generateConfiguration() {}

  public String getDescription(String vers)
  {
    String curVers = null;
    String desc = null;

    // Determine if version is newer or older than installed version.
    curVers = this.script.getServerSoftwareVersion(this.script.defaultTarget);
    // Only the sign of the comparison matters. Zero marks the entry as current, a negative value
    // as older and a positive value as newer, and each label quotes the running version string.
    int i = Script.lantronixVersionCompare(vers, curVers);
    if (i == 0)
      desc = vers + " [current version]";
    else if (i < 0)
      desc = vers + " [older than " + curVers + "]";
    else
      desc = vers + " [newer than " + curVers + "]";

    // Return result.
    return desc;
  }

  public String getDisplayName()
  {
    return "Firmware File URL";
  }

  public void layoutPage()
  {
    family = script.getFamily();
    product = script.getProductName(script.defaultTarget);

    if (family.equals("camera"))
    {
      XMLCONFIG = true;
    }

    if (XMLCONFIG)
    {
      // The product name used for ConfigParser lookups is swapped here; the intro text below still
      // reads the name from the script.
      if (product.equalsIgnoreCase("nVision"))
      {
	Debug.report("CONFIG", 5, "warning: changing invalid product name, "
		     + product + ", to 'iqeye1'");
	product = "iqeye1";
      }

      cp = new ConfigParser();
      if (cp.updateConfigFile())
      {
	// Reload the updated configuration.
	cp = new ConfigParser();
      }

      setLayout(new BorderLayout(10, 10));

      //add intro
      String str =
	Script.wrapText("Choose the version of firmware to download from "
			+ Script.getCompanyName()
			+ " for your "
			+ script.getProductName(script.defaultTarget)
			+ " (they"
			+ " are listed from newest to oldest)."
			+ " Firmware version "
			+ script.getServerSoftwareVersion
                        (script.defaultTarget)
                        + " is currently running on "
                        + script.getServerName
                        (script.defaultTarget)
                        + " (each version is marked as being "
                        + "older or newer than this).",
                        60);
      LinkLabel prompt = new LinkLabel(str, 5, 5, 0);
      add("North", prompt);

      // add in list and checkbox
      java.awt.Panel center = new java.awt.Panel();

      center.setLayout(new BorderLayout(5,5));

      list = new java.awt.List();
      list.setMultipleMode(false);
      list.addActionListener(this);
      list.addItemListener(this);
      center.add("Center", list);

      othersCB = new JMCheckbox("Include old and beta releases in list");
      othersCB.addActionListener(this);
      center.add("South", othersCB);

      add("Center", center);

      // The first fill uses the release set, matching the checkbox's initial unchecked state, and
      // asks populateList to select a default row.
      versions = cp.getReleaseCodeVersions(family, product);
      populateList(versions, true);

      setVisible(true);
    }
    else
    {
      // Set layout for Panel contents.
      setLayout(new BorderLayout());

      // Add Label prompting the user for a URL.
      LinkLabel label = new LinkLabel("Enter the URL of the new firmware"
				      + " file to send to "
				      + script.getServerName
				      (script.defaultTarget)
				      + ". Click on the"
				      + "\n"
				      + "'Browse local...' button to"
				      + " choose a local file, or "
				      + "click on the 'Browse "
				      + Script.getCompanyName()
				      + "...'"
				      + "\n"
				      + "button to choose a file on the "
				      + Script.getCompanyName()
				      + " FTP site:",
				      1, 10, 0);
      add("North", label);

      // Create text field for URL, plus panel and buttons.
      urlTF = new TextField(60);
      this.urlTF.addActionListener(this);
      this.browseLocalBTN = new Button("Browse local...");
      this.browseFTPBTN =
	new Button("Browse " + Script.getCompanyName() + "...");

      // Add text field to Panel.
      Panel p = new Panel();
      p.setLayout(new BorderLayout());
      p.add("North", urlTF);
      Panel bp = new Panel();
      bp.add(this.browseLocalBTN);
      bp.add(this.browseFTPBTN);
      p.add("South", bp);
      add("Center", p);

      // Add "click next" label to the bottom.
      LinkLabel closer = new LinkLabel("Click the Next button below"
				       + " continue.",
				       10, 20, 0);
      add("South", closer);
    }
  }

  public Page nextPage()
  {
    try
    {
      if (XMLCONFIG)
      {
	String url = null;
	// With no row selected, url stays null and null is what gets stored as "RLDIntFileURL".
	if (list.getSelectedIndex() >= 0)
	{
	  // This relies on versions still matching the rows of list, which populateList keeps by
	  // adding one row per element in order.
	  String ver = (String)versions.elementAt(list.getSelectedIndex());
	  url = cp.getCodeURL(family, product, ver);
	}
	Debug.report("getting update from " + url);
	this.setInterviewDatabaseItem("RLDIntFileURL", url);
      }
      else
      {
	this.setInterviewDatabaseItem("RLDIntFileURL", this.urlTF.getText());
      }
    }
    catch (NoSuchMethodException e)
    {
      Debug.printStackTrace(e);
    }
    return super.getPage("dorladex.reload.RLDIntHLSLocalDestPage");
  }

  private void populateList(Vector versions, boolean doSelect)
  {
    // clear list
    this.list.removeAll();
    try
    {
      // The list was already cleared above, so null versions leaves an empty list with nothing
      // selected.
      if (versions == null) return;

      int count = 0;
      for (count = 0; count < versions.size(); count++ )
      {
	String vers = (String)versions.elementAt(count);
	list.addItem(this.getDescription(vers));
      }

      if (doSelect && versions.size() > 0)
      {
	int i = 0;
	for (i = 0; i < versions.size(); i++)
	{
	  String cur = (String)versions.elementAt(i);

	  //select the first version starting with 'V', else the first entry
	  if (cur.charAt(0) == 'V')
	    break;
	}
	// If the loop found no entry starting with 'V', i equals the size and falls back to 0. For
	// example, ["b1","V3.2"] selects row 1, while ["b1","b2"] selects row 0.
	if (i == versions.size()) i = 0;

	list.select(i);
      }
    }
    catch (Exception e)
    {
      Debug.printStackTrace(e);
    }
  }

  public void setDefaults() {}

  public boolean validateInputs()
  {
    // List entries come from the ConfigParser, so no URL check is made in that mode.
    if (XMLCONFIG)
      return true;

    // Check for validity of URL specified by user.
    try
    {
      new URL(this.urlTF.getText());
    }
    catch(MalformedURLException e)
    {
      ButtonDialog.Report(this.script.getScriptWindow(),
			  "Bad Firmware File URL",
			  "The URL you entered is invalid. Please check"
			  + " it and\ntry again.");
      return false;
    }
    return true;
  }
}
