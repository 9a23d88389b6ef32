/*
 * Runs the first menu page of the script window. layoutMenuPage builds one of two button sets: a
 * customer-defined set from the script's page-1 titles, bitmaps and prompts, or the standard
 * interview, maintenance, statistics, extract and download buttons plus optional reload and reboot
 * buttons. buttonClicked matches the pressed target against those button fields. It either swaps
 * the next script panel straight into the window or, for extract and download, starts a thread
 * that ends in run(). performOperation maps numeric operation codes onto the same paths without a
 * click. The button fields, isCustom, buttonTarget, exitWhenDone and closeAfterBoot are the state
 * these methods share.
 */
package dorladex.dorladex;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.io.IOException;

import dorladex.dorladex.reload2.RLD2Interview;
import dorladex.dorladex.server.Server;

import javax.swing.JFileChooser;

/**
 * Implements Runnable so run() can perform the extract and download work, either directly from
 * performOperation or on the thread built by targetRunner.
 */
public final class ScriptPage1 extends MenuPage implements Runnable
{   
	private final boolean DEBUG = false;

	/**
	 * Captions for the standard layout; the statistics button takes its caption, bitmap and prompt
	 * from the script instead.
	 */
	private static String interviewTitle    = "Interview Wizard(s)";
	private static String maintenanceTitle  = "Maintenance";
	private static String statisticsTitle   = "Statistics/Monitoring";
	private static String extractTitle      = "Extract Configuration from Server";
	private static String downloadTitle     = "Download Configuration to Server";
	private static String reloadTitle       = "Download New Firmware to Server";
	private static String rebootTitle       = "Reboot Server";
	/**
	 * Cached after the first interview page is built, so later presses of the interview button
	 * resume the same page instead of creating a new one.
	 */
	private Page firstInterviewPage  = null;

	// client side buttons
	private IconButton interviewBtn;
	private IconButton maintenanceBtn;
	private IconButton statisticsBtn;

	// server side buttons
	private IconButton extractBtn;
	private IconButton downloadBtn;
	private IconButton reloadBtn;
	private IconButton rebootBtn;

	// this is set in buttonClicked() and used in run()
	private Object  buttonTarget;
	/**
	 * Parallel arrays from the script for the custom layout: btn[i] is built from element i of
	 * titles, bitmapDirs, bitmaps and prompts. The other three arrays must therefore be at least
	 * as long as titles.
	 */
	private String  titles[];
	private String  bitmaps[];
	private String  prompts[];
	private String  bitmapDirs[];
	/**
	 * True only when the script supplies page-1 titles; it chooses both the custom layout and the
	 * custom dispatch in buttonClicked.
	 */
	private boolean isCustom;
	private IconButton[] btn;

	/**
	 * Set by operation codes 4, 9 and 6, and passed on to the reload interview and the reboot
	 * panel.
	 */
	private boolean exitWhenDone  = false;
	/**
	 * Set by operation codes 8 and 136 for localToServer, and cleared at the end of every run().
	 */
	private boolean closeAfterBoot = false;

	/**
	 * Called when buttons are pressed.
	 */
	public synchronized void buttonClicked(Object target, String name)
	{
		Debug.report("target == "+target);

		// save this in case we run this call in another thread
		buttonTarget = target;

		// In the custom layout, button index i becomes action number i+1, so the first button asks
		// the script for action 1.
		if(isCustom)
		{
			for(int i = 0; i < btn.length; i++)
			{
				if(btn[i] == target)
				{
					// Hide the script window if the customer wants to.  Otherwise, show the
					// next page in the script window instead of making the current window
					// disappear.
					if(script.useScriptWindowAfterPage1() == false)
					{
						window.setVisible(false);
						window.toFront();
					}

					// A null class name means the action needs no new panel, and the window is
					// left as doPage1Action set it.
					String cls = script.doPage1Action(i+1);
					
					if(cls != null)
					{
						// maybe the package wasn't specified;
						// prefix it with the script family.
						if(cls.indexOf(".") == -1)
						{
							// For example, family "ABC" and class "Panel" give "abc.Panel".
							cls = script.getFamily().toLowerCase() + "." + cls;
						}
		
						// make sure package starts with proper root
						if(cls.indexOf(Script.getRootPackageName()) == -1)
						{
							// The root package name is prepended with no separator, and only when
							// it appears nowhere in the name.
							cls = Script.getRootPackageName() + cls;
						}

						try
						{
							// The named class must have a public no-argument constructor and
							// extend CustomScriptPanel. Any failure is logged and the click ends
							// here.
							Class c = Class.forName(cls);
							CustomScriptPanel sp = (CustomScriptPanel)c.newInstance();
							sp.init(script);
							window.setScriptPanel(sp);
						}
						catch(Exception e)
						{
							Debug.printStackTrace(e);
							return;
						}
					}
				}
			}

			return;
		}
		
		if(target == interviewBtn)
		{
			window.setCursor(Frame.WAIT_CURSOR);
			String initialSetup = script.firstInitialSetup();
			// The direct superclass name of the built class decides the path: containing
			// "Interview" starts a sub-interview, containing "Page" shows a single page, and
			// anything else is rejected.
			String panelName = script.buildClassName(initialSetup);

			Debug.report("FLOW", 6, "Switch to Interview Wizards: "+panelName);

			String superName;
			try
			{
				superName = Class.forName(panelName).getSuperclass().getName();
			}
			catch(Exception e)
			{
				// Each failure path restores the default cursor before returning, because the wait
				// cursor was set at the start.
				Debug.report("FLOW", 1, e+" caused Interview Wizard failure.");
				window.setCursor(Frame.DEFAULT_CURSOR);
				return;
			}

			Debug.report("FLOW", 8, "Start interview with "+superName);

			if(superName.indexOf("Interview") >= 0)
			{
				script.setMainServer(panelName, true);

				try
				{
					// Uses the same bitmap name as the interview button.
					setSubInterview(initialSetup, "WizardBM", false);
				}
				catch(Exception e)
				{
					Debug.report("FLOW", 1, e+" occurred when attempting switch to ISP interview.");
					window.setCursor(Frame.DEFAULT_CURSOR);
					return;
				}
			}
			else if(superName.indexOf("Page") >= 0)
			{
				try
				{
					Page p;

					// The first page is created only once and resumed afterwards.
					if(firstInterviewPage == null)
					{
						Class c = Class.forName(panelName);
						p = (Page)c.newInstance();
						p.init(script);
						firstInterviewPage = p;
					}
					else
					{
						p = firstInterviewPage;
						p.resume();
					}

					window.setScriptPanel(p);
				}
				catch(Exception e)
				{
					Debug.report("FLOW", 1, e+" caused Initial Setup failure.");
					window.setCursor(Frame.DEFAULT_CURSOR);
					return;
				}
			}
			else
			{
				// Neither "Interview" nor "Page" appears in the superclass name.
				Debug.report("FLOW", 1, "Bad ScriptPanel specified!");
				window.setCursor(Frame.DEFAULT_CURSOR);
				return;
			}
			
			window.setCursor(Frame.DEFAULT_CURSOR);
		}
		else if(target == maintenanceBtn)
		{
			window.setCursor(Frame.WAIT_CURSOR);
			Debug.report("FLOW", 6, "Switch to maintenance");

			// Set up mainServer with an empty config.
			script.setMainServer("Maintenance", true);

			// Now, instantiate the correct Maintenance object.
			Maintenance newm = script.createMaintenance();

			// The new Maintenance panel is told it was just created before it is shown.
			newm.justCreated();
			window.setScriptPanel(newm);
			window.setCursor(Frame.DEFAULT_CURSOR);
		}
		else if(target == statisticsBtn)
		{
			window.setCursor(Frame.WAIT_CURSOR);
			Debug.report("FLOW", 6, "Switch to statistics");
			Statistics s  = script.createStatistics();
			window.setScriptPanel(s);
			window.setCursor(Frame.DEFAULT_CURSOR);
		}
		else if(target == extractBtn)
		{
			// buttonClicked and run are both synchronized on this page, so the new thread waits
			// until this call returns, then sets buttonTarget to this target and calls run.
			Thread th = new Thread(targetRunner(target));
			th.start();
		}
		else if(target == downloadBtn)
		{
			// Runs on its own thread for the same reason as extract above.
			Thread th = new Thread(targetRunner(target));
			th.start();
		}
		else if((reloadBtn != null) && (target == reloadBtn))
		{
			// The null check above stops a null target, such as the absent reloadBtn passed by
			// performOperation, from matching here.
			RLD2Interview ri = new RLD2Interview(exitWhenDone);
			ri.init(script, null);
			window.setScriptPanel(ri);
		}
		else if((rebootBtn != null) && (target == rebootBtn))
		{
			// layoutMenuPage creates rebootBtn only when the script reports a reboot page name for
			// the default target, so the name is expected to be non-null here.
			String pageName = script.buildClassName(script.getRebootPageName(script.defaultTarget));

			try
			{
				RebootScriptPanel rsp = (RebootScriptPanel)(Class.forName(pageName)).newInstance();
				rsp.init(script, exitWhenDone);
				window.setScriptPanel(rsp);
			}
			catch(Exception e)
			{
				Debug.printStackTrace(e);
			}
		}
	} // buttonClicked

	/**
	 * Discards its argument, so the calls below only build the message string.
	 */
	private void debug(String str)
	{
	}

	/**
	 * Returns a Runnable that, on its own thread, takes this page's lock, sets buttonTarget and
	 * calls run(). Each thread therefore works on the target it was created for, even if
	 * buttonTarget changed while it waited for the lock.
	 */
	private Runnable targetRunner(final Object target)
	{
		return new Runnable()
		{
			public void run()
			{
				synchronized(ScriptPage1.this)
				{
					buttonTarget = target;
					ScriptPage1.this.run();
				}
			}
		};
	}

	/**
	 * Re-sends the IP address and then reboots: it uses script.newIP when set, otherwise the
	 * address configured for the default target. In demo mode the exception skips the reboot
	 * thread and the method returns quietly.
	 */
	private void forceIPSet()
	{
		String ip;
		window.setCursor(Frame.WAIT_CURSOR);

		if(script.newIP == null)
			ip = script.getServerIPAddress(script.defaultTarget);
		else
			ip = script.newIP;

		Debug.report("FLOW", 6, "Force define of IPADDR "+ip);

		try
		{
			script.setServerIPAddress(script.defaultTarget, ip, false);
			RebootThread th = new RebootThread(script, -1, 2, null);
			th.start();
		}
		catch(InDemoModeException e)
		{

		}
		window.setCursor(Frame.DEFAULT_CURSOR);
	}

	public void generateConfiguration()
	{

	}

	/**
	 * @see ScriptPanel#getDisplayName
	 */
	public String getDisplayName()
	{
		return "";
	}

	/**
	 * @see ScriptPanel#getHelpURL
	 */
	public String getHelpURL()
	{
		// Custom pages put the upper-cased script directory in front, e.g. directory "dir" gives
		// "DIR.dorladex.dorladex.ScriptPage1".
		if(isCustom == false)
			return getClass().getName();
		else
			return script.getScriptInfo().getDirectoryName().toUpperCase()+"."+this.getClass().getName();
	}

	/**
	 * @see MenuPage#layoutMenuPage
	 */
	public void layoutMenuPage()
	{
		/*
		 * Customization
		 * Get customization info from the script, generate panel only if customer needs it
		 */
		titles         = script.getPage1Titles();
		// A null titles array from the script selects the standard layout.
		isCustom = (titles != null);

		if(isCustom)
		{
			bitmaps        = script.getPage1Bitmaps();
			bitmapDirs     = script.getPage1BitmapDirs();
			prompts        = script.getPage1Prompts();
		}

		Label prompt = new Label("Click on one of the following buttons to select how to manage your "+script.getProductName(script.defaultTarget)+".", Label.CENTER);
		prompt.setFont(new Font("Helvetica", Font.PLAIN, 14));
		addTitle(prompt);

		// Ensures effortless font change to all of ScriptPage1's buttons
		Font f = new Font("Helvetica", Font.PLAIN, 12);

		if(isCustom)
		{
			// One button per custom title, created and added in title order.
			btn = new IconButton[titles.length];

			for(int i = 0; i < titles.length; i++)
			{
				try
				{
					btn[i] = new IconButton(titles[i], 4L, bitmapDirs[i], bitmaps[i], prompts[i]);
					btn[i].setFont(f);
					addButton(btn[i]);
				}
				catch(NoSuchImageException e)
				{
					Debug.report("IMAGE", 0, e+" in "+this.getClass().getName());
					Debug.printStackTrace(e);
					// A missing image aborts the whole layout by turning into an
					// IllegalArgumentException.
					throw new IllegalArgumentException("ScriptPage1.layoutMenuPage failed "+e);
				}
			}

			// Returns before the standard buttons are created, so their fields stay null.
			// buttonClicked's custom branch returns before it compares against them.
			return;
		}
		try
		{
			interviewBtn = new IconButton (
				interviewTitle, 4L, "WizardBM",
				"Configure this "+script.getProductName(script.defaultTarget)+" for the first time\n"+
					"or for a specific task.");

			maintenanceBtn = new IconButton(
					maintenanceTitle, 4L, "MaintenanceBM",
					"Configure specific parameters or modify\n"+
					"an existing configuration on this "+script.getProductName(script.defaultTarget)+".");

		statisticsBtn = new IconButton(
			script.getPage1StatsTitle(), 4L, script.getPage1StatsBitmapDir(), script.getPage1StatsBitmap(),
			script.getPage1StatsPrompt());

		extractBtn = new IconButton(
					extractTitle, 4L, "ExtractBM",
					"Save the current configuration of this\n"+script.getProductName(script.defaultTarget)+" to a file.");

		downloadBtn = new IconButton(
					downloadTitle, 4L, "DownLoadBM",
					"Download a previously saved configuration\nto this "+script.getProductName(script.defaultTarget)+".");

			// The reload button exists only when the default target supports firmware reloading;
			// otherwise it stays null and is neither styled nor added.
			if(script.supportsFirmwareReloading(script.defaultTarget))
			{
				reloadBtn = new IconButton(
								reloadTitle, 4L, "ReloadBM",
								"Download new firmware to this "+script.getProductName(script.defaultTarget)+".");
			}
			else
			{
				reloadBtn = null;
			}

			// The reboot button depends on the script having a reboot page name for the default
			// target.
			if(script.getRebootPageName(script.defaultTarget) != null)
			{
				rebootBtn = new IconButton(
								rebootTitle, 4L, "RebootBM",
								"Broadcast messages to current users then\nperform initialization operations.");
			}
			else
			{
				rebootBtn = null;
			}
		}
		catch(NoSuchImageException e)
		{
			Debug.report("IMAGE", 0, e+" in "+this.getClass().getName());
			Debug.printStackTrace(e);
			throw new IllegalArgumentException("ScriptPage1.layoutMenuPage failed "+e);
		}

		// Give each button the correct font.
		interviewBtn.setFont(f);
		maintenanceBtn.setFont(f);
		statisticsBtn.setFont(f);
		extractBtn.setFont(f);
		downloadBtn.setFont(f);
		if(reloadBtn != null)
		{
			reloadBtn.setFont(f);
		}
		if(rebootBtn != null)
		{
			rebootBtn.setFont(f);
		}

		addButton(interviewBtn);
		addButton(maintenanceBtn);
		addButton(statisticsBtn);
		addButton(extractBtn);
		addButton(downloadBtn);
		if(reloadBtn != null)
		{
			addButton(reloadBtn);
		}
		if(rebootBtn != null)
		{
			addButton(rebootBtn);
		}
	}

	public void performOperation(int operation)
	{
		Debug.report("ScriptPage1: script operation = "+operation);

		debug("performOperation: operation = "+operation);

		// strip the 0x40 mode flag
		if((operation & 0x40) != 0)
			operation -= 64;

		// After the 0x40 flag is stripped, 65 (0x41) becomes 1 and is handled like 1. Codes 129,
		// 130, 135 and 136 do not have that bit set and pass through unchanged.
		if(operation == 1)
		{
			// Codes 1 and 2 go through buttonClicked and so run on a new thread.
			buttonClicked(extractBtn, extractTitle);
		}
		else if(operation == 2)
		{
			buttonClicked(downloadBtn, downloadTitle);
		}
		else if(operation == 8)
		{
			// Code 8 runs the download directly on the caller's thread, and closeAfterBoot is
			// passed on to localToServer.
			closeAfterBoot = true;
			buttonTarget = downloadBtn;
			run();
		}
		else if(operation == 3)
		{
			// When firmware reloading is unsupported, reloadBtn is null and buttonClicked matches
			// no branch.
			buttonClicked(reloadBtn, reloadTitle);
		}
		else if((operation == 4) || (operation == 9))
		{
			// Same as code 3, but exitWhenDone is set first so the reload interview receives it.
			exitWhenDone = true;
			buttonClicked(reloadBtn, reloadTitle);
		}
		else if(operation == 129)
		{
			// Codes 129, 130 and 136 skip buttonClicked and run synchronously on the caller's
			// thread; run() still takes this page's lock.
			buttonTarget = extractBtn;
			run();
		}
		else if(operation == 130)
		{
			buttonTarget = downloadBtn;
			run();
		}
		else if(operation == 136)
		{
			closeAfterBoot = true;
			buttonTarget = downloadBtn;
			run();
		}
		else if(operation == 6)
		{
			exitWhenDone = true;
			buttonClicked(rebootBtn, rebootTitle);
		}
		else if(operation == 135)
		{
			// Code 135 re-sends the IP address and reboots without showing a panel.
			forceIPSet();
		}
		else if(operation == 0)
		{
			// do nothing
		}
		else
		{
			// Codes not listed above are only logged.
			Debug.report("unknown operation!");
		}
	}

	/**
	 * Acts on whichever of extractBtn or downloadBtn is in buttonTarget. Any other target does
	 * nothing except clear closeAfterBoot.
	 */
	public synchronized void run()
	{
		/*
		 * called by download or extract.
		 * If downloading, and if the file can't be read,
		 * report to user because it is impossible to catch this problem
		 * (as script is using a separate thread we cannot throw an Exception to indicate the problem)
		 */
		if(buttonTarget == extractBtn)
		{
			boolean singleMalt = (script.containerTarget == null);

			window.setCursor(Frame.WAIT_CURSOR);
			Debug.report("FLOW", 6, "Switch to extract");

			// Set up mainServer with an empty config.
			script.setMainServer("Extract", false);
			Server server = script.getMainServer();

			// The script may preset the save path and format. A null path means the user is asked.
			String path = script.getSavePath();
			boolean asCmdFile = script.getSaveAsCmdFile();
			File temp = new File("");
			temp.getAbsolutePath();

			String defName = script.getServerName(script.defaultTarget);
			// For example, server name "srv.1" gives the default file name "srv_1.cfg".
			defName = defName.replace('.', '_');
			defName = defName+".cfg";

			// Unattended mode saves straight to the default name in the working directory,
			// ignoring the path and the command-file setting.
			if(Script.unattended)
			{
				// This is a special call for lab testing using the -unattended
				// command line switch.
				debug("run(): Extract, unattended. server: "+defName);
				File file = new File(defName);

				try
				{
					server.saveToDisk(file);
					Debug.report("Successfully saved.");
				}
				catch(Exception e)
				{
					Debug.printStackTrace(e);
				}
				window.setCursor(Frame.DEFAULT_CURSOR);
				return;
			}

			debug("run(): Extract to "+path+" cmdFormat: "+asCmdFile);

			if(path == null)
			{
				// The dialog supplies both the path and the format. A null result leaves path null
				// and skips the save.
				ConfigSaveDialog dlog = new ConfigSaveDialog(window, script, script.getApplication(), defName);
				dlog.setVisible(true);
				asCmdFile = dlog.saveAsCommandFile();
				path = dlog.getResult();
			}

			if(path != null)
			{
				debug("run(): Extract to "+path+" cmdFormat: "+asCmdFile);
				// Caching for the default target is enabled only for the duration of the extract.
				script.setCaching(script.defaultTarget, true);
				boolean res = server.extract("");
				script.setCaching(script.defaultTarget, false);
	
				// A failed extract writes no file.
				if(res == false)
				{
					window.setCursor(Frame.DEFAULT_CURSOR);
					return;
				}

				File file = new File(path);

				if(asCmdFile)
				{
					try
					{
						// A false return and an IOException produce the same error dialog.
						if(server.saveCommandFileToDisk(file) == false)
						{
							ButtonDialog.Report(window, "File Error", "Error occured while attempting\n to save command file to disk.");
						}
					}
					catch(IOException e)
					{
						Debug.printStackTrace(e);
						ButtonDialog.Report(window, "File Error", "Error occured while attempting\n to save command file to disk.");
					}
				}
				else
				{
					try
					{
						server.saveToDisk(file);
						Debug.report("Successfully saved.");
					}
					catch(Exception e)
					{
						Debug.printStackTrace(e);
						ButtonDialog.Report(window, "File Error", "Error occured while attempting\n to save configuration to disk.");
					}
				}
			}

			window.setCursor(Frame.DEFAULT_CURSOR);
		}
		else if(buttonTarget == downloadBtn)
		{
			String filename = null;
			
			// The chooser opens in the process's working directory and accepts files only.
			JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
			fc.setDialogTitle("Send which configuration ...");
			fc.setFileSelectionMode (JFileChooser.FILES_ONLY);

			if(fc.showOpenDialog (window) == JFileChooser.APPROVE_OPTION)
			{
				filename = fc.getSelectedFile().getPath();
			}

			if(filename != null)
			{
				File file = new File(filename);
	
				/*
				 * Check here for IP address.  If the user does not
				 * want the IP address to be downloaded, change sendIPAddress
				 * to false here.
				 */
				if(file.exists())
				{
					// Only an answer of "No", compared without regard to case, stops the IP
					// address from being sent; any other answer, including null, sends it.
					String res = ButtonDialog.YesNoDialog(script.getScriptWindow(), "Download IP Address?", "Do you want the "+
						"IP address to be downloaded?", false);

					if((res != null) && res.equalsIgnoreCase("No"))
						script.sendIPAddress = false;
					else
						script.sendIPAddress = true;

					// When setMainServer accepts the file, the configuration is pushed after
					// forcing a reboot. Otherwise the file is handled by loadAndSendCommandFile.
					if(script.setMainServer(file, false))
					{
						Server server = script.getMainServer();
						script.forceReboot();
						server.localToServer(true, closeAfterBoot);
					}
					else
					{
						Server server = script.getMainServer();
						server.loadAndSendCommandFile();
					}
					// reset this, in case the user selects another file.
					script.sendIPAddress = true;
				}
				else  // file didn't exist!
				{
					// Shown when the chosen path does not exist on disk.
					ButtonDialog.Report(script.getScriptWindow(), "File Error", "File '"+filename+"' could not"+
						" be read. Check to make sure\n"+
						"you typed in the correct filename and try again.");
				}
			}
			window.setCursor(Frame.DEFAULT_CURSOR);
		}

		// make sure to reset this.
		closeAfterBoot = false;
	}

	/**
	 * @see MenuPage#setDefaults
	 */
	public void setDefaults()
	{
	}

   /**
	* @see ScriptPanel#setupWindow
	*/
	public void setupWindow()
	{
		// The menu page has no previous or next step, so only the exit button stays visible,
		// relabelled "Close".
		window.leftButton.setVisible(false);
		window.rightButton.setVisible(false);
		window.exitButton.setVisible(true);
		window.exitButton.setLabel("Close");

		try
		{
			window.exitButton.setImage(Script.getImage("Close"));
		}
		catch(Exception e)
		{
			// A missing Close image is only logged; the button keeps its text label.
			Debug.report("IMAGE", 1, "ScriptPage1: "+e);
		}
	}

	/**
	 * @see MenuPage#validateInputs
	 */
	public boolean validateInputs()
	{
		return true;
	}
}
