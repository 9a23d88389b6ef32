package dorladex.dorladex.reload;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.io.IOException;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;

/**
 * Last wizard page. It picks where the firmware file is copied so the local TFTP server can reach
 * it, then starts CopyReloadThread.
 */
public final class RLDIntHLSLocalDestPage extends Page
{
   private String srcURL;
   private boolean fileURL;
   private JMCheckboxGroup fileCBG;
   private JMCheckbox dontMoveCB;
   private ConditionalPanel copyLocalCP;
   private Panel ftpPanel;
   private String destPath;
   private TextField destTF;
   private Button browseBTN;

   public void buttonClicked(Object target, String name)
   {
      if (target == this.browseBTN)
      {
	 // Retrieve destination path from user via dialog box.
	 FileDialog dilg =
	    new FileDialog(this.window,
			   "Select a destination:",
			   FileDialog.SAVE);
	 dilg.setVisible(true);

	 // Convert filename to absolute path.
	 String filename = dilg.getFile();
	 if (filename != null)
	 {
	    String dir = dilg.getDirectory();
	    File file = new File(dir + filename);
	    this.destTF.setText(file.getAbsolutePath());
	 }
      }
   }

   /**
    * Extracts the filename of a URL as part of a path.
    *
    * @param url  The URL whose filename to extract.
    *
    * @return  The extracted filename, or <code>null</code> if the URL
    *   contains no '/'.
    */
   public static String extractFileName(String url)
   {
      // Determine separator position.
      int i = url.lastIndexOf("/");
      if (i == -1)
	 return null;

      // Return filename.
      return url.substring(i + 1);
   }

   public void generateConfiguration() {}

   public String getDisplayName()
   {
      return "Local Destination for Firmware File";
   }

   /**
    * Layout the panel used to ask for the destination of the
    * firmware file.
    *
    * @param container  The container into which to add the panel.
    */
   private void layoutDestPanel(Container container)
   {
      // Set layout for Panel contents.
      container.setLayout(new BorderLayout());

      // Add Label prompting the user for a destination.
      LinkLabel label = new LinkLabel("Enter the destination for the"
				      + " firmware file. This location"
				      + " should be accessible\n"
				      + "to the local TFTP server.",
				      1, 10, 0);
      container.add("North", label);

      // Create text field for destination, plus browse button.
      this.destTF = new TextField(50);
      this.browseBTN = new Button("Browse...");

      // Add text field to Panel.
      Panel p = new Panel();
      p.add(this.destTF);
      p.add(this.browseBTN);
      container.add("Center", p);
   }
   
   public void layoutPage()
   {
      // Retrieve source URL.
      try
      {
	 this.srcURL = (String) this.getInterviewDatabaseItem("RLDIntFileURL");
	 // Only file: URLs offer the option of not copying; any other URL always shows the destination
	 // panel.
	 this.fileURL = this.srcURL.startsWith("file:");
      }
      catch (NoSuchMethodException e)
      {
	 Debug.printStackTrace(e);
	 // Without the interview item the page is left empty.
	 return;
      }

      // Create GridBagLayout and constraints.
      GridBagConstraints c = new GridBagConstraints();
      GridBagLayout gridbag = new GridBagLayout();
      c.ipady = 2;
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = GridBagConstraints.REMAINDER;
      c.fill = GridBagConstraints.NONE;
      this.setLayout(gridbag);

      // Create checkboxes and panels for file access.
      if (this.fileURL)
      {
	 this.fileCBG = new JMCheckboxGroup();

	 this.dontMoveCB =
	    new JMCheckbox("Firmware file already accessible to local"
			   + " TFTP server.", this.fileCBG);
	 this.copyLocalCP =
	    new ConditionalPanel("Copy firmware file to accessible location.");
	 this.copyLocalCP.addToCheckboxGroup(this.fileCBG);

	 // Add stuff to panel.
	 c.insets.left = 10;
	 gridbag.setConstraints(this.dontMoveCB, c);
	 this.add(this.dontMoveCB);
	 this.layoutDestPanel(this.copyLocalCP);
	 c.insets.left = 0;
	 gridbag.setConstraints(this.copyLocalCP, c);
	 this.add(this.copyLocalCP);

	 // Set default item.
	 this.fileCBG.setSelectedCheckbox(this.dontMoveCB);
	 this.copyLocalCP.setState(false);
      }

      // Create panel for FTP access.
      else
      {
	 // Start with layout for destination panel.
	 this.ftpPanel = new Panel();
	 this.layoutDestPanel(this.ftpPanel);

	 // Add stuff to panel.
	 gridbag.setConstraints(this.ftpPanel, c);
	 this.add(this.ftpPanel);
      }
      
      // Add "click finish" label to the bottom.
      LinkLabel closer =
	 new LinkLabel("Click the Finish button below to download"
		       + " the firmware specified above.",
		       10, 20, 0);
      // The 50-pixel top gap applies to the closing label only, since it is added last.
      c.insets.top = 50;
      gridbag.setConstraints(closer, c);
      this.add(closer);
   }

   public Page nextPage()
   {
     // A copy is needed for any non-file URL, or when the copy panel is chosen. destPath is set
     // only by validateInputs and stays unset when no copy is wanted. Returning null leaves what
     // follows to the thread.
     RLDIntHLSLocalDestPage.performCopyReload
         (this, this.script, this.srcURL, this.destPath,
          !this.fileURL || this.copyLocalCP.getState(), null);
     return null;
   }

   public boolean nextPageHasUI()
   {
     return true;
   }

   /**
    * Perform the actual copy and reload from this page.
    *
    * @param p  The page on which the copy and reload is performed.
    * @param script  The script that will be updated.
    * @param srcURL  The URL from which to reload.
    * @param dest  The destination to which to copy the remote
    *   file.
    * @param needCopy  Whether or not the remote file should be copied
    *   to the local system.
    * @param nextp  The next page to display, or <code>null</code>.
    */
   static public void performCopyReload(Page p,
					Script script,
					String srcURL,
					String dest,
					boolean needCopy,
					Page nextp)
   {
      CopyReloadThread th = new CopyReloadThread(p,
						 script,
						 srcURL,
						 dest,
						 needCopy,
						 nextp);
      th.start();
   }

   public void setDefaults()
   {
      // Try to set destination path to the installed version path.
      try
      {
	 // Needs destTF, so it must run after layoutPage. On IOException the field keeps its current
	 // text.
	 this.destTF.setText(script.getCurrentSoftware
			     (this.script.defaultTarget));
      }
      catch(IOException e)
      {
	 // Ignore.
      }
   }

   public void setupWindow()
   {
      // Change "Next" button label.
      this.window.rightButton.setLabel("Finish");
      try
      {
	 this.window.rightButton.setImage(Script.getImage("Finish"));
      }
      catch(Exception e)
      {
	 Debug.printStackTrace(e);
      }
   }

   public boolean validateInputs()
   {
      // Ignore if user chose not to move file.
      if (this.fileURL && this.dontMoveCB.getState())
	 return true;

      // Check for valid path.
      this.destPath = this.destTF.getText();
      if (this.destPath.length() == 0)
      {
	 ButtonDialog.Report(this.script.getScriptWindow(),
			     "Bad Destination",
			     "The destination path you entered is invalid."
			     + " Please check\nit and try again.");
	 return false;
      }

      // Deal with ambiguity between destination file and directory.
      File file = new File(this.destPath);
      if (file.isDirectory())
      {
	 if (this.destPath.endsWith(File.separator) == false)
	    this.destPath += File.separatorChar;
	 this.destPath += RLDIntHLSLocalDestPage.extractFileName(this.srcURL);
	 this.destTF.setText(this.destPath);
	 file = new File(this.destPath);
      }

      // Check for existing file.
      if (file.exists())
      {
	 String res =
	    ButtonDialog.YesNoDialog(this.script.getScriptWindow(),
				     "Replace existing file?",
				     "The destination path you have chosen"
				     + " corresponds\nto an existing file."
				     + " Do you want to replace the\n"
				     + "existing file at:\n\n"
				     + this.destPath,
				     false);
	 // Any answer other than Cancel or No deletes the existing file now, before the copy thread
	 // starts.
	 if (res.equalsIgnoreCase("Cancel")
	     || res.equalsIgnoreCase("No"))
	    return false;
	 else
	    file.delete();
      }

      // Return result.
      return true;
   }
}
