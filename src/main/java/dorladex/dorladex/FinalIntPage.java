/*
 * Shows three buttons at the end of an interview: view a summary, save the configuration to disk,
 * and send it to the listed servers. A save or send click starts a worker thread. The worker takes
 * this page's lock, stores its button in targetStore and calls run(). run() calls
 * sendInterviewConfigurationToServer or saveInterviewConfigurationToFile and sets a bit in opsDone
 * when that call returns true. A view click swaps the window to a SummaryPage on the calling
 * thread and sets the VIEW bit. canLeaveToNext reads opsDone to decide whether to warn before
 * finishing, and setDefaults clears it.
 */
package dorladex.dorladex;

import java.awt.Font;

// A page that is used to give a summary, final display, and other functions for an interview
public class FinalIntPage extends MenuPage implements Runnable
{
  private static String showTitle = "Summarize and Edit configuration";
  private static String showPrompt = "Display a list of your configuration choices for\nreview and editing.";
  private static String saveTitle = "Save configuration to disk";
  private static String savePrompt = "Save a copy of the configuration to disk for later use.";

  /**
   * The download title and prompt are finished in layoutMenuPage by appending the server list from
   * createServerList.
   */
  private static String baseDownloadTitle = "Download configuration to ";
  private static String baseDownloadPrompt = "Send the configuration to ";
  private static String endDownloadPrompt = " now.";
  
  // operations completed flags
  private static final int SEND = 1;
  private static final int SAVE = 2;
  private static final int VIEW = 4;
  /**
   * Bit set of completed operations, read and written under this page's lock; for example, saving
   * and then viewing leaves 2 | 4 = 6.
   */
  private int opsDone;

  private IconButton showBtn;
  private IconButton saveBtn;
  private IconButton downloadBtn;

  private IconButton targetStore;

  // run() reads targetStore rather than taking an argument. Each worker sets it to its own button
  // under the lock just before calling run(), so a later click cannot change what it does.
  private Thread workerFor(final IconButton btn)
  {
    return new Thread(new Runnable()
    {
      public void run()
      {
        synchronized (FinalIntPage.this)
        {
          targetStore = btn;
          FinalIntPage.this.run();
        }
      }
    });
  }

  public void buttonClicked(Object target, String name)
  {

    if (target == downloadBtn)
    {
      synchronized (this)
      {
        Debug.report("FLOW", 6, "generate command list and download.");
        // get and download interview configuration
        Thread th = workerFor((IconButton) target);
        th.start();
      }
    }
    else if (target == saveBtn)
    {
      synchronized (this)
      {
        Debug.report("FLOW", 6, "generate command list and save.");
        // get and save interview configuration to disk
        Thread th = workerFor((IconButton) target);
        th.start();
      }
    }
    else if (target == showBtn)
    {
      synchronized (this)
      {
        Debug.report("FLOW", 6, "Review configuration.");
        // display a String containing contents of interview
        // configuration
        SummaryPage summary = new SummaryPage();
        
        ScriptPanel parentPanel;
        // The summary is only shown when the enclosing script panel is an Interview; otherwise an
        // error is reported and VIEW stays unset.
        if ((parentPanel = getParentSP()) instanceof Interview)
        {
          // set interview
          summary.setInterview((Interview) parentPanel);
          
          // The summary gets the interview before init and is then shown by replacing the window's
          // script panel, after which VIEW is recorded.
          summary.init(script);
          window.setScriptPanel(summary);
          opsDone |= VIEW;
        }
        else
          Debug.report("FLOW", 0,
                       "Script writer error -- this page is for interviews only!");
      }
      return;
    }
    // send/save results are recorded in run()
  }

  // wrap for super canLeavePage() -- this handles if no calling page exists
  public boolean canLeaveToNext()
  {
    synchronized (this)
    {
      // The warning appears only when neither SAVE nor SEND is set, so opsDone == 4 (viewed only)
      // still asks.
      if (((opsDone & SAVE) == 0) && ((opsDone & SEND) == 0))
      {
        // Because run() is synchronized on this page, a save or send still in progress finishes
        // before these flags are read.
        String res =
          ButtonDialog.YesNoDialog(
            window,
            "Discard Configuration?",
            "You have not saved or sent the configuration\n"
              + "you generated. Are you sure you want to\n"
              + "finish?",
            false);
        // Only an answer of "No", in any case, blocks leaving; any other result falls through to
        // the superclass check.
        if (res.equalsIgnoreCase("No"))
          return false;
      }
    } // end synchronized lock
    return super.canLeavePage();
  }

  public void generateConfiguration()
  {
  }

  public String getDisplayName()
  {
    return "Configuration Interview Complete";
  }

  public void layoutMenuPage()
  {
    LinkLabel lab =
      new LinkLabel(
          "You have completed this interview wizard. Click on a button below.",
          5,
          0,
          0);
    lab.setFont(new Font("Helvetica", Font.PLAIN, 14));
    addTitle(lab);
    String downloadTitle = baseDownloadTitle + server.createServerList(22);
    String downloadPrompt =
      Script.wrapText(
          baseDownloadPrompt + server.createServerList(-1) + endDownloadPrompt,
          50);

    try
    {
      showBtn = new IconButton(showTitle, 4L, "ViewBM", showPrompt);
      saveBtn = new IconButton(saveTitle, 4L, "SaveBM", savePrompt);
      downloadBtn = new IconButton(downloadTitle, 4L, "DownLoadBM", downloadPrompt);
    }
    catch (NoSuchImageException e)
    {
      Debug.printStackTrace(e);
      // A missing button image stops the layout with IllegalArgumentException, so none of the
      // buttons is added.
      throw new IllegalArgumentException("Unable to get button: " + e);
    }

    Font f = new Font("Helvetica", Font.PLAIN, 12);
    showBtn.setFont(f);
    saveBtn.setFont(f);
    downloadBtn.setFont(f);
    addButton(showBtn);
    addButton(saveBtn);
    addButton(downloadBtn);
  }

  // thread run
  public synchronized void run()
  {
    // targetStore is compared by identity; any value other than the download or save button does
    // nothing.
    if (targetStore == downloadBtn)
    {
      try
      {
        // SEND is set only on a true result; a NoSuchMethodException is reported as misuse outside
        // an interview and leaves the bit clear.
        if (sendInterviewConfigurationToServer())
          opsDone |= SEND;
      }
      catch (NoSuchMethodException e)
      {
        Debug.report("FLOW", 0,
            "Script writer error -- this page is for interviews only!");
      }
    }
    else if (targetStore == saveBtn)
    {
      try
      {
        if (saveInterviewConfigurationToFile())
          opsDone |= SAVE;
      }
      catch (NoSuchMethodException e)
      {
        Debug.report("FLOW", 0,
            "Script writer error -- this page is for interviews only!");
      }
    }
  }

  public void setDefaults()
  {
    synchronized (this)
    {
      // Clearing every bit makes canLeaveToNext ask again until a new save or send succeeds.
      opsDone = 0;
    }
  }

  // Sets up the MainWindow accordingly
  public void setupWindow()
  {
    window.rightButton.setLabel("Finish");
    try
    {
      // If the image lookup throws, the failure is only reported and the button keeps its "Finish"
      // label.
      window.rightButton.setImage(Script.getImage("Finish"));
    }
    catch (Exception e)
    {
      Debug.report("IMAGE", 1, "FinalIntPage: " + e);
    }
  }

  // this page is always valid
  public boolean validateInputs()
  {
    return true;
  }

}
