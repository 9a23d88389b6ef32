/*
 * Runs a wizard that shows one Page at a time in a center panel, with Previous, Next and Abort
 * buttons on the script window. Moving forward pushes the page being left onto pageStack, and
 * going back pops it, so the stack holds the visited pages oldest first. Pages can store values in
 * a shared string-keyed database. When a page's nextPage returns null, the interview finishes:
 * configuration is generated from the stacked pages, and inside Maintenance the exit is only
 * flagged. init must run before any other call, because it builds the panels and sets currentPage.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import dorladex.dorladex.server.Server;

public abstract class Interview extends ScriptPanel {
  public Interview() {
    pageStack = new Stack();
    database = new Hashtable();
  }

  /**
   * The current page is notified first and then each stacked page, oldest first. A page that is
   * only current has normally not been pushed yet, so it is notified just once.
   */
  public void aboutToExitInterview() {
    currentPage.aboutToExitInterview();
    Enumeration pages = pageStack.elements();
    while (pages.hasMoreElements()) {
      Page p = (Page) pages.nextElement();
      p.aboutToExitInterview();
    }
  }

  public void aboutToExitMaintenance(){
    return;
  }

  public boolean askExitInterview() {
    String res = null;
    res = ButtonDialog.YesNoDialog(window, "Abort interview?",
             "Are you sure you want to abort the current interview\nwizard? Doing so will lose any values you have entered\nwithin this interview. Are you sure you want to abort?", false);
    // Only a non-null answer other than "Yes" (in any case) cancels; a null answer falls through
    // and aborts like "Yes".
    if(res != null && !res.equalsIgnoreCase("Yes"))
      return false;

    /**
     * The user really wants to abort the interview. Inside Maintenance
     * we only flag the exit; otherwise we exit directly.
     */
    aboutToExitInterview();
    // Inside Maintenance the exit is only flagged for shouldExit to report, while a top-level
    // interview closes at once through the inherited exit callback.
    ScriptPanel parent = getParentSP();
    if(parent != null && parent instanceof Maintenance)
      exitInterview = true;
    else
      super.exitButtonCallback();
    return true;
  }

  private void changePage(Page newpage) {
    changePage(newpage, true);
  }

  /**
   * When displaying is false, the page is swapped into the layout without the
   * undisplayed/displayed calls, button setup or label update. restart, rewindToPage and resume
   * use that form. Passing the current page or null does nothing.
   */
  private void changePage(Page newpage, boolean displaying) {
    if (currentPage == newpage || newpage == null)
      return;

    if (currentPage != null){
      if(displaying)
        currentPage.undisplayed(false);
      center.remove(currentPage);
    }

    // Every page shares the single gbc set up in init, so each is anchored to the north and keeps
    // its own size.
    gb.setConstraints(newpage, gbc);
    center.add(newpage);
    currentPage = newpage;
    if(displaying) {
      // currentPage must already point at the new page here, because setupWindow ends by calling
      // currentPage.setupWindow.
      setupWindow();
      currentPage.displayed();
      pageLabel.setText(currentPage.getDisplayName());
      pageLabel.invalidate();

      validate();
    }
  }

  public boolean databaseContainsKey(String key) {
    return database.containsKey(key);
  }

  public void displayed() {
    currentPage.displayed();
    pageLabel.setText(currentPage.getDisplayName());
    pageLabel.invalidate();

    validate();
  }

  public void emptyDatabase() {
    database.clear();
  }

  public void exitButtonCallback() {
    askExitInterview();
  }

  /**
   * A null page means nextPage had no successor, so the interview ends. Outside Maintenance,
   * configuration is generated only when cache is false and callGenConfig is true. If the window
   * refuses to clear its panel, the page pushed by leaveToNextAllowed is popped again, leaving the
   * user on it with an unchanged stack.
   */
  public void finishRightButtonCallback(Page p) {
    if (p == null) {
      ScriptPanel parent = getParentSP();
      if(!(parent instanceof Maintenance)) {
        if(!cache && callGenConfig)
          generateConfiguration();
        if (!script.getScriptWindow().setScriptPanel(null)){
          pageStack.pop();
        }
      }
      else {
        // Inside Maintenance, configuration is always generated regardless of cache, then
        // localToServer(false) is called and the exit is flagged.
        generateConfiguration();
        server.localToServer(false);
        exitInterview = true;
      }
    } else {
      p.arriveFromPrevious();
      changePage(p);
    }
  }

  public abstract Page firstPage();

  /**
   * Only stacked pages take part. On the finishing path, leaveToNextAllowed has just pushed the
   * current page, so it is included.
   */
  public void generateConfiguration() {
    Enumeration e = pageStack.elements();
    while(e.hasMoreElements()) {
      Page p = (Page) e.nextElement();
      p.generateConfiguration();
    }
  }

  public Object getDatabaseItem(String key) {
    return database.get(key);
  }

  public String getDefaultURL() {
    return "__InterviewPage";
  }

  public abstract String getDisplayName();

  protected Page getFirstPage(String pageName)
    throws IllegalAccessException, ClassNotFoundException,
           InstantiationException {

    // Once a page is cached, later calls return it whatever pageName is passed. Only the first
    // call loads the class reflectively through its no-argument constructor and initialises it
    // against this interview. Reflection exceptions propagate to the caller.
    pageName = script.buildClassName(pageName);
    Page p = firstPageCache;
    if (p == null) {
      // we need to load the first page dynamically
      Class c = Class.forName(pageName);
      p = (Page)(c.newInstance());
      p.init(script, this);
      firstPageCache = p;
    }

    return p;
  }

  public String getHelpURL() {
    return currentPage.getHelpURL();
  }

  public String getIconName() {
    return iconName;
  }

  String getLocationString() {
    return getClass().getName() +
           " (" + currentPage.getLocationString() + ")";
  }

  /**
   * Defaults to cache true and callGenConfig true. With cache true, the test in
   * finishRightButtonCallback (!cache && callGenConfig) is false, so a top-level finish skips
   * generateConfiguration.
   */
  public void init(Script script, String iconName) {
    init(script, iconName, true, true);
  }

  public void init(Script script, String iconName, boolean cache) {
    init(script, iconName, cache, true);
  }

  public void init(Script script, String iconName,
                   boolean cache, boolean callGenConfig) {
    this.script = script;
    server = script.getMainServer();
    window = script.getScriptWindow();
    family = script.getFamily();
    this.iconName = iconName;
    this.cache = cache;
    this.callGenConfig = callGenConfig;

    // getDisplayName is called here, before any page exists, so a subclass must be able to answer
    // it at init time.
    interviewLabel = new Label(getDisplayName(), Label.LEFT);
    Font f = new Font("Helvetica", Font.BOLD, 14);
    interviewLabel.setFont(f);
    pageLabel = new Label("Page name", Label.RIGHT);
    pageLabel.setFont(f);

    setLayout(new BorderLayout());

    north = new Panel();
    north.setLayout(new BorderLayout());

    northwest = new Panel();
    northwest.setLayout(new FlowLayout(FlowLayout.LEFT));

    // An explicit iconName wins over specifyIconName, and a null subdirectory falls back to the
    // script's directory name. A missing image is only reported, and the header then shows just
    // the label.
    String subdir = specifyIconSubdir();
    if (subdir == null)
      subdir = script.getScriptInfo().getDirectoryName();
    if (this.iconName == null)
      this.iconName = specifyIconName();

    if (this.iconName != null) {
      try {
        bitmap = new Bitmap(Script.getImage(subdir, this.iconName));
        northwest.add(bitmap);
      }
      catch (NoSuchImageException nsie) {
        Debug.report("IMAGE",1,"Interview: " + nsie);
      }
    }


    northwest.add(interviewLabel);
    north.add("West", northwest);
    north.add("East", pageLabel);
    add("North", north);

    center = new Panel();
    // firstPage is called once; the page gets arriveFromPrevious now, but displayed waits until
    // this interview's own displayed call.
    Page firstpage = firstPage();
    gb = new GridBagLayout();
    gbc = new GridBagConstraints();
    gbc.weightx = gbc.weighty = 1.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTH;
    center.setLayout(gb);
    gb.setConstraints(firstpage, gbc);
    center.add(firstpage);
    currentPage = firstpage;
    currentPage.arriveFromPrevious();
    pageLabel.setText(currentPage.getDisplayName());
    add("Center", center);
  }

  public void leaveToNextAllowed() {
    // The page is pushed before nextPage runs, so it stays on the stack even when nextPageHasUI
    // makes this method return early and the page carries on through its own UI.
    pageStack.push(currentPage);

    Page p = currentPage.nextPage();
    /**
     * If nextPage didn't do anything with the UI, we proceed
     * to the page it returned.
     */
    if(currentPage.nextPageHasUI())
      return;
    finishRightButtonCallback(p);
  }

/**
 * Handles a press on the left button: goes back to the previous page,
 * or exits the interview if there is none.
 */
  public void leftButtonCallback() {
    // This file passes 0 for a plain back step, 2 from restart and 1 from rewindToPage.
    if(currentPage.canLeaveToPrevious(0) == false)
      return;

    // An empty stack means the first page is showing, so Previous behaves like the exit button and
    // asks whether to abort.
    if (pageStack.empty()) {
      exitButtonCallback();
    }
    else {
      // we still have Pages to go back to
      Page p = (Page)(pageStack.pop());
      if (p == null) {
        // this should never happen
        Debug.report("FLOW",0,"Internal Error in Interview.leftButtonCallback!");
      }
      else {
        p.arriveFromNext(0);
        changePage(p);
      }
    }
  }

  public Object removeDatabaseItem(String key) {
    return database.remove(key);
  }

/**
 * This function signals a restart of the current interview.
 * Once we've reached the first page and successfully called
 * canLeaveToPrevious all the way back, we set up the first page again.
 */
  public void restart() {
    // Each step asks the page being left, then pops and notifies the previous one. With stack [A,
    // B] and current C: C is checked, B is popped and notified, B is checked, A is popped and
    // notified, then A is shown. A refusal returns at once, leaving currentPage as it was.
    if (pageStack.empty()) {
      return;
    }

    Page newpage = currentPage;
    while(!pageStack.empty()) {
      if(!newpage.canLeaveToPrevious(2))
        return;
      Page p = (Page)pageStack.pop();
      p.arriveFromNext(2);
      newpage = p;
    }

    changePage(newpage, false);
  }

  /** This function resumes an interview after it has been through
   * maintenance.
   */
  public void resume() {
    try {
      // A MenuPage is replaced by a fresh instance of the same class, built with its no-argument
      // constructor and initialised with the script, before returnToInterview is called on it. Any
      // exception is only printed.
      if(currentPage instanceof MenuPage) {
        Page p = (Page)currentPage.getClass().newInstance();
        p.init(script);
        changePage(p, false);
      }
      currentPage.returnToInterview();
    }
    catch (Exception e) {
      Debug.printStackTrace(e);
    }
  }

  public boolean rewindToPage(String pageName, Stack panels) {
    Page newpage = currentPage;

    // The loop goes on while no page is present or the page neither has the class name pageName
    // nor finds it through its advanced or sub-interview search, which is given panels.
    while(newpage == null || (!newpage.getClass().getName().equals(pageName) &&
          newpage.findAdvancedPage(pageName, panels) == false &&
          newpage.findSubInterviewPage(pageName,panels) == false)) {
      // Once the stack is empty, the loop stops on the oldest page, and the method returns true
      // even though no page matched. It returns false only when a page refuses to be left.
      if(pageStack.empty()) break;

      if(newpage != null && !newpage.canLeaveToPrevious(1))
        return false;
      Page p = (Page)pageStack.pop();
      p.arriveFromNext(1);
      newpage = p;
    }
    changePage(newpage, false);
    return true;
  }

/**
 * Handles a press on the right button. If leaving the current page
 * involves UI, the page handles it; otherwise we move on once the
 * page allows it.
 */
  public void rightButtonCallback() {
    // When checking involves UI, canLeaveToNext is called only to start that UI; its result is
    // ignored, and the page decides how to continue.
    if(currentPage.canLeaveToNextHasUI()) {
      currentPage.canLeaveToNext();
      return;
    }

    if(currentPage.canLeaveToNext() == false)
      return;
    leaveToNextAllowed();
  }

  public Object setDatabaseItem(String key, Object value) {
    return database.put(key, value);
  }

  public void setupWindow() {
    window.leftButton.setEnabled(true);
    window.leftButton.setLabel("Previous");
    try {
      window.leftButton.setImage(Script.getImage("Previous"));
    }
    catch (NoSuchImageException nsie) {
      Debug.report("IMAGE", 1,"Interview.setupWindow: " + nsie);
    }

    window.leftButton.setVisible(true);
    window.leftButton.invalidate();

    window.rightButton.setEnabled(true);
    window.rightButton.setLabel("Next");
    try {
      window.rightButton.setImage(Script.getImage("Next"));
    }
    catch (NoSuchImageException nsie) {
      Debug.report("IMAGE", 1,"Interview.setupWindow: " + nsie);
    }
    window.rightButton.setVisible(true);
    window.rightButton.invalidate();

    ScriptPanel parent = getParentSP();
    // Only a top-level interview relabels and shows the exit button as Abort; inside Maintenance
    // that button is left as it was.
    if(!(parent instanceof Maintenance)) {
      // We're a top-level interview, so the exit button aborts it
      window.exitButton.setLabel("Abort");
      try {
      window.exitButton.setImage(Script.getImage("Abort"));
      }
      catch (NoSuchImageException nsie) {
        Debug.report("IMAGE", 1,"Interview.setupWindow: " + nsie);
      }
      window.exitButton.setVisible(true);
    }
    window.validate();

    // The page configures the window last, so it can override the Previous/Next defaults set
    // above.
    currentPage.setupWindow();
  }

  /**
   * True after an abort or a finish inside Maintenance, where the exit is flagged instead of
   * performed.
   */
  boolean shouldExit() {
    return exitInterview;
  }

  public String specifyIconName() {
    return null;
  }

  public String specifyIconSubdir() {
    return null;
  }

  /**
   * Passes the undisplayed notification on to the current page.
   */
  public void undisplayed(boolean interrupted) {
    currentPage.undisplayed(interrupted);
  }

  private Page currentPage = null;
  private Stack pageStack;
  private Hashtable database;
  private Page firstPageCache = null;
  private String family;
  private GridBagLayout gb;
  private GridBagConstraints gbc;
  private Panel north, northwest, center;
  private Label pageLabel, interviewLabel;
  private Bitmap bitmap;
  private String iconName;
  /** If true, generateConfiguration is not called when the
   * interview finishes outside Maintenance.
   */
  private boolean cache;
  /* An internal variable which is true if we will call generateConfiguration
   * after we have finished this Interview. */
  private boolean callGenConfig;
  private Server server;
  private boolean exitInterview = false;
}
