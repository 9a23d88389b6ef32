package dorladex.dorladex;

import java.awt.event.ActionEvent;

/**
 * Logo button with a pop-up menu of about, help, support, update and link actions. Optional items
 * are added only when the OEMInfo value they depend on is set.
 */
public class LogoIconButton
    extends IconButton
{

    /**
     * These labels are also the action commands that actionPerformed compares against, so a label
     * and its dispatch always change together. They are built once, at class load, from OEMInfo.
     */
    public static final String WEB_STRING =
	new StringBuffer("Display ").append(OEMInfo.getCompanyName()).
	append(" web site").toString();;
    public static final String ABOUT_APP_STRING =
	new StringBuffer("About ").append(OEMInfo.getApplicationName()).
	toString();
    public static final String ABOUT_MENU_STRING=
	"About this menu";
    public static final String REPORT_STRING =
	"Generate technical support report";
    public static final String EZUPDATE_STRING = "Perform EZUpdate";
    public static final String EZLINK_STRING = "Perform EZLink";
    public static final String BOOTP_STRING = "Assign IP address to server";

  private static final String BALLOON_MESSAGE =
      "Click here for a pop-up menu of\noptions.";

    /**
     * The HelpDatabase Key String for our Web Site.
     */
    public static final String WEBSITE_KEY = "CompanyWebSite";

    /**
     * The HelpDatabase Key String for Information about the
     * LogoIconButton pop-up menu.
     */
    public static final String ABOUT_MENU_KEY = "AboutMenuInfo";

    /**
     * LogoIconButton-specific information about the world: our
     * launcher, our client and our current location---used
     * for building Support reports.
     */
    private LauncherInterface application;
    private String location;
    private LogoIconButtonClient client;

    /**
     * The Script used to display help databases; when it is null
     * a HelpDatabase is created instead.
     */
    private Script script;

    /**
     * Dummy constructor for compilation niceties.  When
     * instantiated, LogoIconButtons won't do anything
     * particularly useful.
     *
     * @exception NoSuchImageException If the
     * icon<code>String</code> isn't the keystring for one
     * of the BuiltInImages.
     */
    public LogoIconButton() throws NoSuchImageException {
	// With no launcher, actionPerformed returns at once, so this button ignores every event.
	this(null, null, null, null);
    }

    /**
     * Create a new LogoIconButton
     *
     * @param app the instance of the EZLauncher frame
     * @param loc the current device the application is manipluating
     * @exception NoSuchImageException If the
     * icon<code>String</code> isn't the keystring for one
     * of the BuiltInImages.
     */
    public LogoIconButton(LauncherInterface app,
			  String loc)
	throws NoSuchImageException
    {
	this(null, app, loc, null);
    }

    /**
     * Create a new LogoIconButton
     *
     * @param script the Script used to display help, may be null
     * @param app the instance of the EZLauncher frame
     * @param loc the current device the application is manipluating
     * @param cli The LogoIconButtonClient which supplies the current location
     * @exception NoSuchImageException If the
     * icon<code>String</code> isn't the keystring for one
     * of the BuiltInImages.
     */
   public LogoIconButton(Script script,
			  LauncherInterface app,
			  String loc,
			  LogoIconButtonClient cli)
	throws NoSuchImageException
    {
      // Throws NoSuchImageException if "CompanyLogo" is not a built-in image key.
      super(24L, "CompanyLogo", "");

      this.script = script;
      this.application = app;
      this.location = loc;
      this.client = cli;

      setBalloonString(BALLOON_MESSAGE);

      addPopupItem(0, ABOUT_APP_STRING, null);
      addPopupItem(0, ABOUT_MENU_STRING, null);

      // We put these in only if the various items that they depend
      // upon are defined.
      if(OEMInfo.getTechSupportAddress() != null)
        {
          addPopupItem(0, REPORT_STRING, null);
        }
      // The web site item is shown only when a company name is set; WEB_STRING embeds that name.
      if(!OEMInfo.getCompanyName().equals(""))
        {
          addPopupItem(0, WEB_STRING, null);
        }

      if(OEMInfo.getEZUpdateURL() != null)
        {
          addPopupItem(0, EZUPDATE_STRING, null);
        }

      // Adding EZLink
      if(OEMInfo.getPressReleaseURL() != null ||
         OEMInfo.getFirmwareUpdateListURL() != null)
        {
          addPopupItem(0, EZLINK_STRING, null);
        }

      // The button listens to itself. actionPerformed handles events whose source is this button
      // and passes all others to IconButton.
      addActionListener(this);
    }

    /**
     * Handle menu and click events.
     *
     * @param evt An ActionEvent object that we need to
     * field.
     */
    public void actionPerformed(ActionEvent evt) {

      // This check runs before the source test, so a null launcher also stops the events meant for
      // IconButton.
      if(application == null)
          return;

      if(evt.getSource() == this) {
	String menuItem = evt.getActionCommand();

	if(menuItem.equals(REPORT_STRING))
	  {
            // A client, if there is one, supplies the location at report time and replaces the
            // location given to the constructor.
            if(client != null)
              {
                location = client.getLocationString();
              }
            Support.doReport(script, application, location);
	  }
	else if(menuItem.equals(WEB_STRING))
	  {
            // Without a Script, a new HelpDatabase is built for each request; with one, the Script
            // shows the same key.
            if(script == null) {
		HelpDatabase temp = new HelpDatabase();
		temp.init(null, application, "");
                temp.setVisible(WEBSITE_KEY);
		temp = null;
		} else {
		script.showHelp(WEBSITE_KEY);
		}
	  }
	else if(menuItem.equals(ABOUT_MENU_STRING))
	  {
            if(script == null) {
		HelpDatabase temp = new HelpDatabase();
		temp.init(null, application, "");
                temp.setVisible(ABOUT_MENU_KEY);
		temp = null;
		} else {
		script.showHelp(ABOUT_MENU_KEY);
		}
	  }
	else if(menuItem.equals(ABOUT_APP_STRING))
	  {
            OEMInfo.doAbout(Script.getCodeBase(application, true));
	  }
	else if(menuItem.equals(EZLINK_STRING))
	  {
            application.getPreferences().doLink(application, true);
	  }
	else if(menuItem.equals(BOOTP_STRING))
	  {
            new BootPWindow(frame, null, application);
	  }
        else if(menuItem.equals(EZUPDATE_STRING))
          {
            new EZUpdate(frame, null, application);
          }
	else
	  {
            // An unknown command is only logged; no action runs.
            Debug.report("LogoIconButton Error: "+menuItem);
	  }
      }
      else {
	super.actionPerformed(evt);
      }
    }
}
