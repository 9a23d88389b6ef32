/*
 * Wizard page where the user types or browses for a firmware file URL, then either starts the
 * reload at once or passes the URL on. A URL starting with "file:" goes straight to
 * RLDIntNLSEzLocalDestPage.performEZReload, and nextPage returns null. Any other URL is stored as
 * "RLDIntFileURL", and the wizard moves to RLDIntNLSEzLocalDestPage. nextPageHasUI applies the
 * same "file:" test, so it agrees with the branch that nextPage takes. validateInputs only checks
 * that the text parses as a URL.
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

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;

public final class RLDIntNLSEzFileURLPage extends Page
{
   private TextField urlTF;
   private Button browseLocalBTN;
   private Button browseFTPBTN;

   public void buttonClicked(Object target, String name)
   {
      if (target == this.browseLocalBTN)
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
	    // Example on a backslash-separator system: C:\fw\a.bin turns into file:C:/fw/a.bin once
	    // separators are replaced.
	    String url = "file:" + file.getAbsolutePath();
	    if (File.separatorChar != '/')
	       url = url.replace(File.separatorChar, '/');

	    // Set text field with new URL.
	    this.urlTF.setText(url);
	 }
      }
      else if (target == this.browseFTPBTN)
      {
	 // Retrieve FTP site file URL from user via dialog box.
	 BrowseFTPSiteDialog dlog =
	    new BrowseFTPSiteDialog(this.script);
	 String res = dlog.getResultURL();
	 // A null result keeps whatever URL is already typed.
	 if (res != null)
	    this.urlTF.setText(res);
      }
   }

   public void generateConfiguration() {}

   public String getDisplayName()
   {
      return "Firmware File URL";
   }

   public void layoutPage()
   {
      // Set layout for Panel contents.
      this.setLayout(new BorderLayout());

      // Add Label prompting the user for a URL.
      LinkLabel label =
	 new LinkLabel("Enter the URL of the new firmware"
		       + " file to load. Click on the 'Browse"
		       + " local...' button\n"
		       + "to choose a local file, or click on"
		       + " the 'Browse " + Script.getCompanyName()
		       + "...' button to\n"
		       + "choose a file on the "
		       + Script.getCompanyName() + " FTP site:",
		       1, 10, 0);
      this.add("North", label);

      // Create text field for URL, plus panel and buttons.
      this.urlTF = new TextField(60);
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
      this.add("Center", p);

      // Add "click next" label to the bottom.
      LinkLabel closer =
	 new LinkLabel("Click the Next button below to"
		       + " continue.", 10,
		       20, 0);
      this.add("South", closer);
   }

   public Page nextPage()
   {
      String theURL = this.urlTF.getText();
      // The prefix test is case-sensitive, so "FILE:/x.bin" takes the else branch.
      if (theURL.startsWith("file:"))
      {
	 // For a local file the reload is started from this page, with the remaining arguments left
	 // null or false, and no next page is returned.
	 RLDIntNLSEzLocalDestPage.performEZReload
	    (this, this.script, theURL, null, false, null, false);
	 return null;
      }
      else
      {
	 try
	 {
	    // The URL is stored here so that RLDIntNLSEzLocalDestPage can read it from the interview
	    // database.
	    this.setInterviewDatabaseItem("RLDIntFileURL", theURL);
	 }
	 catch (NoSuchMethodException e)
	 {
	    Debug.printStackTrace(e);
	 }
	 return super.getPage
	    ("dorladex.reload.RLDIntNLSEzLocalDestPage");
      }
   }

   public boolean nextPageHasUI()
   {
     // This must use the same "file:" test as nextPage so that both describe the same branch.
     return this.urlTF.getText().startsWith("file:");
   }

   public void setDefaults() {}

   public boolean validateInputs()
   {
      // Check for validity of URL specified by user.
      try
      {
	 new URL(this.urlTF.getText());
      }
      catch(MalformedURLException e)
      {
	 ButtonDialog.Report(this.script.getScriptWindow(),
			     "Bad Firmware File URL",
			     "The URL you entered is invalid. Please"
			     + " check it and\ntry again.");
	 return false;
      }
      return true;
   }
}
