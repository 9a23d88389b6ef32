package dorladex.dorladex;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

/**
 * Maps help keys to HelpDBRecord entries; each url is resolved against a base chosen by its type
 * only when shown.
 */
public class HelpDatabase extends Hashtable 
{
  private boolean 
  DEBUG = false;

  public static final String 
  NO_DEFAULT_TYPE_STRING = "___no_default___";

  private static final String 
  LOCAL_DIR_NAME = "/docs/";

  public static final int 
  RELATIVE = 1,  // url value is resolved against the manual base url
  LOCAL_JM = 2,  // url value refers to a local file in the dorladex subdirectory
  ABSOLUTE = 3, // url value refers to a complete absolute location
  LOCAL_SCRIPT = 4;  // url value refers to a local file in the script subdirectory

  private LauncherInterface 
  application;

  private URL baseLocalURL; // url for the dorladex help path
  private URL baseScriptURL; 
  private URL manualBaseURL;

  /**
   * Construct the help database as a hash table of URLs.
   * <p>
   * Setup the db with the special keys.
   */
  public HelpDatabase() 
    {
    String compLogoHelpHREF = 
      OEMInfo.getCompanyWebSiteURL();
    // The company site entry is added only when a URL is configured.
    if(compLogoHelpHREF != null) 
      {
      putAbsolute("CompanyWebSite", compLogoHelpHREF);
      }

    putLocalJM(
      Script.getRootPackageName()+"dorladex.ScriptPage1",
      "ScriptPage1.html");
    putLocalJM(
      "AboutMenuInfo",
      "AboutLogoMenu.html");
    putLocalJM(
      Script.getRootPackageName()+"dorladex.FinalIntPage",
      "FinalIntPage.html");
    putLocalJM(
      "Maintenance",
      "Maintenance.html");
    putLocalJM(
      Script.getRootPackageName()+"dorladex.SummaryPage",
      "SummaryPage.html");
    putLocalJM(
      Script.getRootPackageName()+"dorladex.PrefWindow",
      "PrefWindow.html");
    putLocalJM(
      Script.getRootPackageName()+"dorladex.LinkWindow",
      "LinkWindow.html");
    putLocalJM(
      Script.getRootPackageName()+"dorladex.ReloadScriptPanel",
      "ReloadScriptPanel.html");
    putLocalJM(
      Script.getRootPackageName()+"dorladex.BootPWindow",
      "BootPWindow.html");
    putLocalJM(
      Script.getRootPackageName()+"dorladex.ConfigSaveDialog",
      "ConfigSaveDialog.html");
    putLocalJM(
      Script.getRootPackageName()+"dorladex.GordianRebootPage",
      "GordianRebootPage.html");

    // the below are "default" choices for key lookups.
    // they are located in the base documentation directory.
    putLocalJM(
      "__InterviewPage",
      "InterviewPage.html");
    putLocalJM(
      "__MaintenancePage",
      "MaintenancePage.html");
    putLocalJM(
      "__AdvancedPage",
      "AdvancedPage.html");
    putLocalJM(
      "__StatisticsPage",
      "StatisticsPage.html");
    }

  private void debug(String s)
    {
    if(DEBUG) System.out.println("HelpDatabase."+s);
    }

  /**
   * Returns 0 for an unknown key, which matches none of the type constants.
   */
  public int getKeyType(String k)
    {
    HelpDBRecord r = (HelpDBRecord)super.get(k);
    if(r == null) return 0;
    return r.type;
    }

  public String getKeyURL(String k)
    {
    HelpDBRecord r = (HelpDBRecord)super.get(k);
    if(r == null) return null;
    return r.url;
    }

  /**
   * Must run before setVisible for relative and local types. A base that fails to parse stays
   * null, and resolving a relative page against a null base throws MalformedURLException.
   */
  public void init(ScriptInfo scriptInfo,LauncherInterface app,String mbpath)
    {
    // set the showDocument() reference
    application = app;

    // first the manual base HTML path
    try
      {
      manualBaseURL = new URL(mbpath);
      }
    catch(Exception e)
      {
      manualBaseURL = null;
      }

    // next build the local dorladex help path
    String url = Script.getBaseDorlaDexURL(app);
    try
      {
      baseLocalURL = new URL(url + "dorladex" + LOCAL_DIR_NAME);
      }
    catch(Exception e)
      {
      baseLocalURL = null;
      }

    // next build the local script help path
    try
      {
      baseScriptURL = new URL(url + scriptInfo.getDirectoryName() + LOCAL_DIR_NAME);
      }
    catch(Exception e)
      {
      baseScriptURL = null;
      }
    }

  /**
   * A duplicate key is only logged; the later record replaces the earlier one.
   */
  public void put(String name, String url, int type)
    {
    if(this.containsKey(name)) 
      {
      Debug.report("FLOW",1,
        "WARNING: HelpDatabase already contains a link for help key: " + name);
      }
    super.put(name,new HelpDBRecord(url,type));
    }

  public void putAbsolute(String name,String url)
    {
    put(name,url,ABSOLUTE);
    }

  public void putLocal(String name,String url)
    {
    put(name,url,LOCAL_SCRIPT);
    }

  private void putLocalJM(String name,String url)
    {
    put(name,url,LOCAL_JM);
    }

  public void putRelative(String name,String url)
    {
    put(name,url,RELATIVE);
    }

  public void setVisible(String key)
    {
    setVisible(key,null);
    }
  /**
   * Looks up key first, then defKey only if key is absent. An empty url counts as missing, and any
   * miss shows MissingHelp.html from the dorladex docs.
   */
  public void setVisible(String key,String defKey)
    {
    debug("setVisible(" + key + "," + defKey + ")");
    HelpDBRecord dbr = (HelpDBRecord)super.get(key);
    if((dbr == null) && (defKey != null))
      dbr = (HelpDBRecord)super.get(defKey);
    if(dbr == null)
      {
      // illegal url
      Debug.report("FLOW",0,
        "HelpDatabase: Specified key did not correspond to a url: " + key);
      }
    else if(dbr.url.length() == 0)
      {
      // don't bother showing a blank
      Debug.report("FLOW",0,
        "HelpDatabase: Specified key points to an empty URL: " + key);
      dbr = null;
      }

    // show an html page stating help is not available
    if(dbr == null)
      {
      dbr = new HelpDBRecord("MissingHelp.html",LOCAL_JM);
      }

    Debug.report("FLOW", 6,"HelpDatabase setVisible: key=[" + key
                    + "]"
                    + " defKey=["+defKey+"]"
                    + " URL=[" + dbr.url + "]");

    URL url;
    try
      {
      // A type outside the four constants reaches the default branch; new
      // URL("NoDefaultHelp.html") has no protocol and throws MalformedURLException, so the catch
      // below resolves that page against baseLocalURL instead.
      switch(dbr.type)
        {
          case RELATIVE:
          url = new URL(manualBaseURL,dbr.url);
          break;

          case LOCAL_JM:
          url = new URL(baseLocalURL,dbr.url);
          break;

          case ABSOLUTE:
          url = new URL(dbr.url);
          break;

          case LOCAL_SCRIPT:
          url = new URL(baseScriptURL,dbr.url);
          break;

          default:
          if(OEMInfo.getDefaultDefaultBaseHelpURL() == null) 
            {
            /* show N/A help panel */
            url = new URL("NoDefaultHelp.html");
            }
          else
          if(OEMInfo.getDefaultDefaultBaseHelpURL().equals(NO_DEFAULT_TYPE_STRING))
            {
            url = new URL("NoDefaultHelp.html");
            }
          else
            {
            Debug.report("FLOW",0,"Illegal url type.");
            return;
            }
        }
      }
    catch(MalformedURLException e)
      {
      /* the url could not be built */
      if(OEMInfo.getDefaultDefaultBaseHelpURL() == null) 
        {
        try
          {
          /* show N/A help panel */
          url = new URL(baseLocalURL,"NoDefaultHelp.html");
          }
        catch(MalformedURLException e1)
          {
          Debug.report("FLOW",0,"Illegal local url [type = "+typeToString(dbr.type)+"]: "+dbr.url);
          return;
          }
        }
      else
      if(OEMInfo.getDefaultDefaultBaseHelpURL().equals(NO_DEFAULT_TYPE_STRING))
        {
        try
          {
          url = new URL(baseLocalURL,"NoDefaultHelp.html");
          }
        catch(MalformedURLException e1)
          {
          Debug.report("FLOW",0,"Illegal local url [type = "+typeToString(dbr.type)+"]: "+dbr.url);
          return;
          }
        }
      else
        {
        Debug.report("FLOW",0,"Illegal url [type = "+typeToString(dbr.type)+"]: "+dbr.url);
        return;
        }
      }

    debug("setVisible(): URL=" + url);
    Debug.report("SERVER",8,
      "show help [" + typeToString(dbr.type) + "]: " + url + ".");
    try
      {
      application.showDocument(url);
      }
    catch(MalformedURLException e)
      {
      Debug.report("FLOW",0,"Illegal url from showDocument: " + url);
      } 
    }

  /**
   * A static method for lauching a viewer window that points to a local
   * documentation file.
   * <p>
   * @param application the launcher
   * @param pkgName the package name for the DorlaDex resources you want to load
   * @param baseName the html file name of the documentation page
   */
  public static void setVisible(LauncherInterface application,String pkgName,String baseName)
    {
    /**
     * get base url..
     */
    String url = Script.getBaseDorlaDexURL(application);
    try
      {
      // For example, pkgName "foo" and baseName "a.html" give the dorladex base +
      // "foo/docs/a.html".
      URL myurl = new URL(url + pkgName + LOCAL_DIR_NAME + baseName);
      application.showDocument(myurl);
      }
    catch(MalformedURLException e)
      {
      Debug.printStackTrace(e);
      }
    }

  /**
   * Used only to label log messages.
   */
  private String typeToString(int type)
    {
    switch(type)
      {
      case RELATIVE: return "relative";
      case LOCAL_JM: return "local (base)";
      case ABSOLUTE: return "absolute";
      case LOCAL_SCRIPT: return "local (script)";
      }
    return "UNKNOWN";
    }
  }
