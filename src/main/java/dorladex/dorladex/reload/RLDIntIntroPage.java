/*
 * First page of the reload wizard: it shows the running firmware version and routes on whether the
 * interview database reports a native TFTP server. layoutPage reads "RLDIntHasNativeServer" into
 * hasTFTPServer, and nextPage depends on that flag, so layoutPage must run first.
 */
package dorladex.dorladex.reload;

import java.awt.BorderLayout;

import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;

public final class RLDIntIntroPage extends Page
{
   private boolean hasTFTPServer;

   public void generateConfiguration() {}

   public String getDisplayName()
   {
      return "Introduction";
   }

   public void layoutPage()
   {
      // Determine if there is a local TFTP server.
      try
      {
	 Object ans =
	    this.getInterviewDatabaseItem("RLDIntHasNativeServer");
	 // Only the exact string "Yes" sets the flag; any other value, or a missing item reported as
	 // NoSuchMethodException, leaves it false.
	 this.hasTFTPServer = ans.equals("Yes");
      }
      catch (NoSuchMethodException e)
      {
	 this.hasTFTPServer = false;
      }

      // Set layout.
      this.setLayout(new BorderLayout());

      // Add Label with intro text.
      LinkLabel prompt =
	 new LinkLabel("This "
		       + script.getProductName(script.defaultTarget)
		       + " is"
		       + " currently running "
		       + "firmware version "
		       + script.getServerSoftwareVersion
		          (script.defaultTarget)
		       + ".\n"
		       + "\n"
		       + "This interview wizard will step you through"
		       + " the process of "
		       + "downloading a different"
		       + "\nfirmware version to "
		       + "this "
		       + script.getProductName(script.defaultTarget)
		       + ".\n"
		       + "\n"
		       + (this.hasTFTPServer ?
			  "This machine is already running a TFTP server;"
			  + " therefore, "
			  + Script.getApplicationName()
			  + " can not\nautomatically perform the"
			  + " download but can still guide you through"
			  + " the process.\n\n\n" :
			  "\n"),
		       5, 5, 0);
      this.add("Center", prompt);

      // Add "click next" label to the bottom.
      prompt =
	 new LinkLabel("Click the Next button below to begin the"
		       + " download process.",
		       5, 5, 0);
      this.add("South", prompt);
   }

   public Page nextPage()
   {
      try
      {
	 // With a native TFTP server the wizard goes to RLDIntHLSFileURLPage; otherwise it goes to
	 // RLDIntNLSLocalRemotePage.
	 if (this.hasTFTPServer)
	    return super.getPage
	       ("dorladex.reload.RLDIntHLSFileURLPage");
	 else
	    return super.getPage
	       ("dorladex.reload.RLDIntNLSLocalRemotePage");
      }
      catch(Exception e)
      {
	 // Any exception from getPage is logged, and null is returned in place of a page.
	 Debug.printStackTrace(e);
	 return null;
      }
   }

   public void setDefaults() {}

   public boolean validateInputs()
   {
      return true;
   }
}
