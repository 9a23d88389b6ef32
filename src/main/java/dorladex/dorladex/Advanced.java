package dorladex.dorladex;

import java.awt.BorderLayout;

/**
 * This is a script panel built from tabs. Subclasses implement createTabs() and call addTab() for
 * each page.
 */
public abstract class Advanced extends ScriptPanel {
    private java.util.Hashtable lastAcceptedCache = null;
    private AdvTabbedPanel tabPanel;
    protected String firstPageName;
    private boolean cache;

    /**
     * Page names are turned into class names here. The first tab added becomes the page that
     * init() shows.
     */
    protected void addTab(String label, java.awt.Image image, String pageName) {
	pageName = script.buildClassName(pageName);
	if (firstPageName == null)
	    firstPageName = pageName;
	tabPanel.add(pageName, label, image);
    }
    /**
     * This needs a current page. Because of short-circuit evaluation, validateInputs() is not
     * called when canLeavePage() refuses.
     */
    public boolean canLeaveTabPanel() {
	Page curPage = tabPanel.getCurrentPage();
	return (curPage.canLeavePage() &&
		curPage.validateInputs());
    }
    public Page createPage(String name) {
	name = script.buildClassName(name);
	return tabPanel.createPage(name);
    }
    public abstract void createTabs();
    
    public void displayed() {
	// If no page has been displayed yet,
	// the currentPage will still be null.
	if ((tabPanel != null) && (tabPanel.getCurrentPage() != null))
	    tabPanel.getCurrentPage().displayed();
    }
    /**
     * Only pages kept from the last OK are searched. The name is compared with the full class
     * name, so it is not passed through buildClassName().
     */
    protected boolean findPage(String name) {
	/*
	 * Find the tab page with name `name'.
	 * Display it and return true,
	 * if it is available.
	 */

	if (lastAcceptedCache == null)
	    return false;
	
	java.util.Enumeration e = lastAcceptedCache.elements();
	while (e.hasMoreElements()) {
	    Page p = (Page)e.nextElement();
	    if (p.getClass().getName().equals(name)) {
		jumpToPage(name);
		return true;
	    }
	}
	return false;
    }
    public void generateConfiguration(){
	tabPanel.generateConfiguration();
    }
    public void generateConfiguration(String pageName){
	tabPanel.generateConfiguration(pageName);
    }
    public Page getCurrentPage() {
	return tabPanel.getCurrentPage();
    }
    public String getDefaultURL() {
	return "__AdvancedPage";
    }
    public String getHelpURL() {
	return tabPanel.getCurrentPage().getHelpURL();
    }
    /**
     * This needs a current page, like getHelpURL() and undisplayed().
     */
    String getLocationString()
    {
	return getClass().getName() + " (" + tabPanel.getCurrentPage().getLocationString() + ")";
    }
    public int getMinHeight(){
	return 200;
    }
    public int getMinWidth(){
	return 300;
    }
    public int getPrefHeight(){
	return 400;
    }
    public int getPrefWidth(){
	return 600;
    }
    public void init(Script script){
	init(script, true);
    }
    public void init(Script script, boolean cache){
	this.script = script;
	window = script.getScriptWindow();
	// This flag only decides whether configuration is generated on OK. The tab panel always caches
	// because isCaching() returns true.
	this.cache = cache;
	// This is reset before tabPanelInit(), so createTabs() sets the first page again.
	firstPageName = null;

	setLayout(new BorderLayout());
	if (showHeader()) {
	    java.awt.Font f = new java.awt.Font("Helvetica",
						  java.awt.Font.BOLD, 14);
	    java.awt.Panel north = new java.awt.Panel();
	    north.setLayout(new BorderLayout());
	    
	    java.awt.Panel northwest = new java.awt.Panel();
	    northwest.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
	    String iconName = specifyIconName();
	    if (iconName != null) {
		try {
		    Bitmap bitmap = new Bitmap(Script.getImage(script.getScriptInfo().getDirectoryName(), iconName));
		    northwest.add(bitmap);
		}
		catch (NoSuchImageException e) {
		    Debug.report("IMAGE", 1, "Advanced: " + e);
		}
	    }
	    String left = specifyLeftTitle();
	    if (left != null) {
		java.awt.Label label = new java.awt.Label(left, java.awt.Label.LEFT);
		label.setFont(f);
		northwest.add(label);
	    }
	    if (iconName != null || left != null) {
		north.add("West", northwest);
	    }

	    String right = specifyRightTitle();
	    if (right != null) {
		java.awt.Label label = new java.awt.Label(right, java.awt.Label.RIGHT);
		label.setFont(f);
		north.add("East", label);
	    }
	    
	    add("North", north);
	}

	tabPanelInit();
	tabPanel.showPage(firstPageName, true);
    }
    /**
     * Since this is always true, the tab panel's pageCache is never null in rightButtonCallback().
     */
    public boolean isCaching() {
	return true;
    }
    private void jumpToPage(String pageName) {
	tabPanel.showPage(pageName, true);
    }
    /**
     * Removing the first tab leaves firstPageName null. No other tab takes its place.
     */
    protected void removeTab(String pageName) {
	pageName = script.buildClassName(pageName);
	if (firstPageName != null && firstPageName.equals(pageName))
	    firstPageName = null;
	tabPanel.remove(pageName);
    }
    protected void restart() {
	/*
	 * Restart with the same current page we were currently on.
	 */
	Debug.report("FLOW", 8, "Restarting tabbed page.");
	String curPageName = tabPanel.getCurrentPage().getClass().getName();
	restartWithPage(curPageName);
    }
    /**
     * This rebuilds the tab panel and calls createTabs() again. If no OK has happened yet, pages
     * from before the restart are dropped and will be built anew.
     */
    protected void restartWithPage(String pageName) {
	/*
	 * Restart with a specified tab name as the current page.
	 */
	remove(tabPanel);
	tabPanel = null;
	tabPanelInit();
	// If we were caching before with the inner pages,
	// swap in the cached pages.
	if (isCaching() && lastAcceptedCache != null) {
	    // The same Hashtable is installed, not a copy. Pages created later are therefore added to
	    // lastAcceptedCache too.
	    tabPanel.setPageCache(lastAcceptedCache);
	    /*
	     * Let every page that was active before the restart
	     * know about the restart.
	     */
	    java.util.Enumeration e = lastAcceptedCache.elements();
	    while (e.hasMoreElements()) {
		Page p = (Page)e.nextElement();
		p.restartAdvanced();
	    }
	}
	// A null name falls back to the first tab, which may itself be null after removeTab().
	if (pageName == null)
	    tabPanel.showPage(firstPageName, true);
	else
	    tabPanel.showPage(pageName, true);
    }
    public void rightButtonCallback() {
	/*
	 * Accept the tab pages and leave the panel,
	 * if the current page allows it.
	 */

	if (canLeaveTabPanel()) {
	    // This keeps a reference to the live cache. The current page is also in it, so the loop
	    // below skips it after it has been told first.
	    lastAcceptedCache = tabPanel.getPageCache();
	    tabPanel.getCurrentPage().aboutToExitAdvanced();
	    java.util.Enumeration e = lastAcceptedCache.elements();
	    while (e.hasMoreElements()) {
		Page p = (Page)e.nextElement();
		if (p != tabPanel.getCurrentPage())
		    p.aboutToExitAdvanced();
	    }

	    // When cache is true, configuration is not generated here.
	    if (!cache)
		generateConfiguration();
	    window.setScriptPanel(null);
	}
    }
    public void setTabRows(int n){
	tabPanel.setValue("tabsPerRow", n);
    }
    public void setupWindow(){
	window.leftButton.setVisible(false);
	window.rightButton.setVisible(true);
	window.rightButton.setLabel("OK");
	try {
	    window.rightButton.setImage(Script.getImage("OK"));
	}
	catch (NoSuchImageException e) {
	    Debug.report("IMAGE", 1, "Advanced.setupWindow: " + e);
	}
	window.exitButton.setLabel("Abort");
	try {
	    window.exitButton.setImage(Script.getImage("Abort"));
	}
	catch (NoSuchImageException e) {
	    Debug.report("IMAGE", 1, "Advanced.setupWindow: " + e);
	}
	window.validate();
    }
    public boolean showHeader() {
	return false;
    }
    public String specifyIconName(){
	/*
	 * Return an icon name to show in the header,
	 * or null for no icon.
	 */
	return null;
    }
    public String specifyLeftTitle(){
	/*
	 * Left header title, or null for none.
	 */
	return null;
    }
    public String specifyRightTitle(){
	/*
	 * Right header title, or null for none.
	 */
	return null;
    }

    /**
     * Sizes come from overridable getters. The panel is added before createTabs() so that addTab()
     * has a tab panel to add to.
     */
    private void tabPanelInit() {
	tabPanel = new AdvTabbedPanel(script, isCaching(),
				      getMinWidth(), getMinHeight(),
				      getPrefWidth(), getPrefHeight());
	tabPanel.setValue("marginWidth", 0);
	tabPanel.setValue("spacing", 0);
	tabPanel.setValue("autoSelect", false);
	tabPanel.setValue("blankBackground", Script.getBackgroundColor());
	tabPanel.setValue("background",      Script.getBackgroundColor());
	tabPanel.setValue("inactiveBackground", Script.getBackgroundColor());

	add("Center", tabPanel);
	createTabs();
    }
    public void undisplayed(boolean swappingIn) {
	tabPanel.getCurrentPage().undisplayed(swappingIn);
    }
}
