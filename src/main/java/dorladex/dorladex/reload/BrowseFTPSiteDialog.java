package dorladex.dorladex.reload;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Script;
import dorladex.dorladex.ftp.FTPControl;
import dorladex.dorladex.reload2.AvailableSysFile;

/**
 * Given a script instance, implements a modal dialog which connects to the
 * FTP site appropriate for the device being controlled by the
 * script instance, and gets a list of the available firmware files. The
 * files are presented to the user as a list of choices, and then the user
 * chooses one of them and the address of that file is returned.
 */

public class BrowseFTPSiteDialog
	extends JMDialog
	implements ActionListener, ItemListener
{
    /* *********************************************************** */
    /* **********             PRIVATE VARIABLES         ********** */
    /* *********************************************************** */

    private Vector others;
    private JMCheckbox othersCB;
    private Vector versions;
    private String resultURL = null;
    private IconButton okBTN;
    private IconButton cancelBTN;
    private List list;

    /* *********************************************************** */
    /* **********          PUBLIC/PROTECTED METHODS     ********** */
    /* *********************************************************** */

    /**
     * Create a modal dialog which connects to the FTP site for the device
     * being controlled by the given script instance, and reads the
     * directories found there, and present the front ends to the appropriate
     * directories in a list.
     */

    public BrowseFTPSiteDialog(Script script)
    {
	super(script.getScriptWindow(), "Browse " + Script.getCompanyName() +
	      " for " + script.getProductName(script.defaultTarget) +
	      " firmware", true, script, script.getApplication(),
	      false, false, 400, 280);

	Component comp;
	setLayout(new BorderLayout(10, 10));
	
	String str = Script.wrapText("Choose the version of firmware to " +
				     "download from " +
				     Script.getCompanyName() +
				     " for your " +
				     script.getProductName(script.defaultTarget) +
				     " (they are listed from newest " +
				     "to oldest). Firmware version " +
				     script.getServerSoftwareVersion(script.defaultTarget) +
				     " is currently running on " +
				     script.getServerName(script.defaultTarget) +
				     " (each version is marked as being " +
				     "older or newer than this).", 60);
	LinkLabel prompt = new LinkLabel(str, 5, 5, 0);
	add("North", prompt);

	Panel center = new Panel();
	center.setLayout(new BorderLayout(5, 5));

	list = new List();
	list.setMultipleMode(false);
	list.addActionListener(this);
	list.addItemListener(this);
	comp = list;
        center.add("Center", comp);

	String cbString = "Include old releases and beta releases in list";
	othersCB = new JMCheckbox(cbString);
	othersCB.addActionListener(this);
	others = null;
	center.add("South", othersCB);

	add("Center", center);

	try
	{
	    cancelBTN = new IconButton(32L,
				       "Cancel", "Cancel");
	    okBTN = new IconButton(32L, "OK", "OK");
	    okBTN.setEnabled(false);
	    Component pane[] = new Component[2];
	    pane[0] = cancelBTN;
	    pane[1] = okBTN;
	    Component[] buttons = null;
	    ButtonPanel bp = new ButtonPanel(false, buttons, pane);
	    add("South", bp);
	    setCancelButton(cancelBTN);
	}
	catch(NoSuchImageException e)
	{
	    Debug.printStackTrace(e);
	}

	versions = new Vector();

	/* Populate with V version numbers. */

	populateList(OEMInfo.getReleaseDirectoryName(), true, null);

	pack();
	setVisible(true);
    }

    /**
     * For <CODE>ActionListener</CODE>.
     */

    public void actionPerformed(ActionEvent evt)
    {
        if(evt.getSource() == list)
	{
	    /* Clicking an item in the list is like clicking OK with
	       that item selected. */

	    buttonClicked(okBTN, null);
	}
	else if(evt.getSource() == othersCB)
	{
	    addRemoveOthers();
	}
	else
	    super.actionPerformed(evt);
    }

    protected void addRemoveOthers()
    {
	if(!othersCB.getState())
	{
	    /* Remove the entries in "others" from the list. */

	    Enumeration e = others.elements();
	    while(e.hasMoreElements())
	    {
		removeSysFile((AvailableSysFile)e.nextElement());
	    }

	    /* If we've just unselected the currently-selected item... */

	    if(list.getSelectedIndex() == -1)
		list.select(0);
	}
	else
	{
	    /* If others is null then the entries have never been added. */

	    if(others == null)
	    {
		others = new Vector();

		/* Populate with v and b version numbers. */

		populateList(OEMInfo.getOldReleaseDirectoryName(),
			     false, others);

		populateList(OEMInfo.getBetaDirectoryName(),
			     false, others);
	    }
	    else
	    {
		/* Entries have been created. */

		populateList(others);
	    }
	}
    }

    /**
     * Handles a click on the OK or Cancel button.
     */

    public void buttonClicked(Object target, String name)
    {
	if(target == okBTN)
	{
	    if(list.getSelectedIndex() >= 0)
		resultURL = ((AvailableSysFile) versions.elementAt(list.getSelectedIndex())).url;
	    else
		resultURL = null;
	}
	else if(target == cancelBTN)
	    resultURL = null;

	setVisible(false);
	dispose();
    }

    /**
     * Given the URL of a directory on the FTP site to list, return a
     * <CODE>Vector</CODE> of directory names, or null on failure.
     * The <CODE>err</CODE> buffer is not written to.
     */

    private Vector doFetch(String url, StringBuffer err)
    {
	FTPControl ftpClient = null;
	Integer resultsKey;
	Vector rv = new Vector();

	try
	{
	    URL ftpServerUrl = new URL(url);

	    /* Create an FTP connection to the server */

	    ftpClient = new FTPControl(ftpServerUrl);

	    /* Change to the firmware directory */

	    ftpClient.cd(ftpServerUrl.getFile());

	    /* Try to load the available releases */

	    resultsKey = ftpClient.ls();
	    ftpClient.logout();
	    Thread cliTh = new Thread(ftpClient);
	    cliTh.start();
	    cliTh.join();
	}
	catch(Exception e)
	{
	    Debug.report("directory fetch failed");
	    return null;
	}

	if(ftpClient != null && ftpClient.lastException != null)
	{
	    ftpClient.lastException.printStackTrace();
	}

	String dirList;
	dirList = ftpClient.getResponse(resultsKey);

	StringTokenizer lines = new StringTokenizer(dirList, "\n");

	while(lines.hasMoreTokens())
	{
	    String dir = parseDirectory(lines.nextToken());
	    if(dir != null)
		rv.add(dir);
	}

	return(rv);
    }

    /**
     * Get the URL to the file chosen by the user or null if the user
     * cancelled.
     */

    public String getResultURL()
    {
	return(resultURL);
    }

    /**
     * Given an <CODE>AvailableSysFile</CODE> which we need to insert in
     * the list selectably. The list select should have already been sorted
     * and this will insert the <CODE>AvailableSysFile</CODE> in it's proper
     * place based on version number. <CODE>True</CODE> is returned if the
     * file is actually added; <CODE>false</CODE> if the item was not added
     * because it is a duplicate of a version that is already in the list.
     */

    protected boolean insertVersion(AvailableSysFile newOne)
    {
	int i;
	for(i = 0 ; i < versions.size() ; i++)
	{
	    AvailableSysFile cur = (AvailableSysFile)versions.elementAt(i);
	    int c = Script.lantronixVersionCompare(newOne.version, cur.version);

	    if(c == 0)
	    {
		/* Don't add duplicates. */

		return(false);
	    }
	    
	    if(c > 0)
	    {
		/* We will leave the loop with "i" set to the index of
		   the place where it is to be inserted. */

		break;
	    }
	}

	list.addItem(newOne.description, i);
	versions.insertElementAt(newOne, i);
	return(true);
    }

    /**
     * For <CODE>ItemListener</CODE>.
     */

    public void itemStateChanged(ItemEvent evt)
    {
	if(okBTN == null)
	    return;
	if(evt.getStateChange() == ItemEvent.SELECTED)
	    okBTN.setEnabled(true);
	else if(evt.getStateChange() == ItemEvent.DESELECTED)
	    okBTN.setEnabled(false);
    }

    /**
     * Given a line from an FTP directory listing return the name
     * of the item in the listing. Returns null if it is either "." or "..",
     * or if the line has fewer than five tokens.
     */

    private static String parseDirectory(String in)
    {
	StringTokenizer t = new StringTokenizer(in);
	String sub;
	int mark = in.lastIndexOf(' ');
	if(mark <= 0)
	    sub = in.trim();
	else
	{
	    /*
	     * If the directory listing was a symbolic link it would look like
	     * this:
	     * drwxr-xr-x   1 ftp   ftp       4096 Feb  5  2002 usr -> ../usr
	     * We need to remove the "-> ../usr".
	     */

	    int linktest = in.lastIndexOf("->");
	    if(linktest != -1)
	    {
		/* Remove the symbolic link reference. */

		in = in.substring(0, linktest - 1);
	    }

	    /* Get the actual name. */

	    mark = in.lastIndexOf(' ');
	    if(mark <= 0)
		sub = in.trim();
	    else
		sub = in.substring(mark).trim();
	}

	if(sub.equals(".") || sub.equals(".."))
	    return(null);

	if(t.countTokens() < 5)
	    return(null);

	return(sub);
    }

    /**
     * Connect to the FTP site and add all of the available releases to
     * the list.
     */

    private void populateList(String directory, boolean doSelect,
			      Vector collected)
    {
	if(OEMInfo.getBaseFirmwareURL() == null)
	    return;

	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	String baseURL = OEMInfo.getBaseFirmwareURL() + directory;
	String curVers = script.getServerSoftwareVersion(script.defaultTarget);

	try
	{
	    String url = baseURL + "/" +
		script.getFtpDirectoryName(script.defaultTarget) + "/";
	    int num = 0;
	    StringBuffer err = new StringBuffer();
	    Vector fetch = doFetch(url, err);
	    if(fetch != null)
	    {
		int count;
		for(count = 0 ; count < fetch.size() ; count++)
		{
		    String vers = (String)fetch.elementAt(count);
		    Debug.report("got version = " + vers);

		    int i = vers.lastIndexOf(".");
		    if(i < 1)
			continue;

		    String versStr;
		    if(vers.charAt(0) == 'v' || vers.charAt(0) == 'V')
			versStr = "V";
		    else if(vers.charAt(0) == 'b' || vers.charAt(0) == 'B')
			versStr = "B";
		    else
			continue;

		    versStr = versStr + vers.substring(1, i) +
			"/" + vers.substring(i + 1);

		    String desc;
		    i = Script.lantronixVersionCompare(versStr, curVers);

		    if(i == 0)
			desc = versStr + " [current version]";
		    else if(i < 0)
			desc = versStr + " [older than " + curVers + "]";
		    else
			desc = versStr + " [newer than " + curVers + "]";

		    /* Add this entry to the list. */

		    AvailableSysFile cur = new AvailableSysFile();
		    cur.description = desc;
		    cur.version = versStr;
		    cur.url = url + vers + "/" +
			script.getFirmwareSysFileName(script.defaultTarget);

		    /* Remember the entry in the given vector, if any. */

		    if(collected != null)
			collected.addElement(cur);

		    insertVersion(cur);
		    num++;
		}

		if(doSelect)
		{
		    if(versions.size() > 0)
		    {
			int i;

			/* See if there are any V versions. */

			for(i = 0 ; i < versions.size() ; i++)
			{
			    AvailableSysFile cur = (AvailableSysFile)versions.elementAt(i);
			    if(cur.version.charAt(0) == 'V')
				break;
			}

			if(i == versions.size())
			    i = 0;

			/* Select the newest V version, or the first entry
			   if there is none. */

			list.select(i);
			if(okBTN != null)
			    okBTN.setEnabled(true);
		    }
		    else if(okBTN != null)
		    {
			okBTN.setEnabled(false);
		    }
		}
	    }
	}
	catch(Exception e)
	{
	    Debug.printStackTrace(e);
	}

	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Given a vector of other, previously-gotten directories add them to
     * the list.
     */

    private void populateList(Vector others)
    {
	Enumeration e = others.elements();
	while(e.hasMoreElements())
	{
	    AvailableSysFile cur = (AvailableSysFile)e.nextElement();
	    insertVersion(cur);
	}
    }

    /**
     * Given an <CODE>AvailableSysFile</CODE> which we no longer want to
     * appear in the selections list, remove it from the list.
     */

    protected void removeSysFile(AvailableSysFile toDel)
    {
	for(int i = 0 ; i < versions.size() ; i++)
	{
	    AvailableSysFile cur = (AvailableSysFile)versions.elementAt(i);
	    if(cur == toDel)
	    {
		list.delItem(i);
		versions.removeElementAt(i);
		break;
	    }
	}
    }

}
