package dorladex.dorladex;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;

import mlsoft.mct.MlTabPanel;
import mlsoft.mct.MlTabPanelEvent;
import mlsoft.mct.MlTabPanelListener;

/*
 * This is a variant of mlsoft.mct.MlTabPanel that
 * creates its pages by class name and, when caching,
 * keeps the page instances for reuse.
 * It is not intended to function as an advanced panel.
 * It has a currentPage parameter that the Advanced panel can retrieve.
 */

class AdvTabbedPanel extends MlTabPanel implements MlTabPanelListener {
    private java.util.Hashtable panels = null;
    private java.util.Hashtable pageCache = null;
    private Page currentPage = null;
    private Script script;
    private boolean caching;
    private int minWidth;
    private int minHeight;
    private int prefWidth;
    private int prefHeight;

    /**
     * pageCache exists only when caching is true; the other methods check the caching flag before
     * touching it.
     */
    public AdvTabbedPanel(Script script, boolean caching, int mw, int mh, int pw, int ph) {
	super();
	minWidth = mw;
	minHeight = mh;
	prefWidth = pw;
	prefHeight = ph;
	this.script = script;
	this.caching = caching;
	if (caching)
	    pageCache = new java.util.Hashtable();
	panels = new java.util.Hashtable();
	// Without these masks the process*Event overrides below would not run, and input would never
	// reach handleEvent.
	enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK | java.awt.AWTEvent.KEY_EVENT_MASK | java.awt.AWTEvent.FOCUS_EVENT_MASK);
	addMlTabPanelListener(this);
    }

    /**
     * Each tab gets its own empty holder panel. The page itself is placed in it only when the tab
     * is selected.
     */
    public void add(String pageName, String label, java.awt.Image image) {
	Panel panel = new Panel();
	panels.put(pageName, panel);
	add(pageName, label, image, panel);
    }

    /**
     * The old page is told it is leaving before the holder is emptied, and the new page is told it
     * is shown only after it has been added. validate() lays out the swapped-in page.
     */
    private void changePage(String pageName, Page newpage) {
	Debug.report("changePage to " + pageName);
	Panel panel = (Panel)panels.get(pageName);
	if (currentPage != null) {
	    currentPage.undisplayed(false);
	}
	panel.removeAll();
	panel.add(newpage);
	currentPage = newpage;
	currentPage.displayed();
	validate();
    }

    /**
     * With caching, an existing instance is reused and only gets returnToPage(). Otherwise a fresh
     * instance is built and given init(). On any failure, such as a missing class or a class that
     * is not a Page, the error is logged and null is returned.
     */
    public Page createPage(String pageName) {
	Page p = null;
	if (caching)
	    p = (Page)pageCache.get(pageName);
	if (p == null) {
	    try {
		Class c = Class.forName(pageName);
		p = (Page)c.newInstance();
		p.init(script);
		if (caching)
		    pageCache.put(pageName, p);
	    }
	    catch (Exception e) {
		Debug.report("FLOW", 1, "AdvTabbedPanel.displayPage fail: " + e);
		Debug.printStackTrace(e);
	    }
	}
	else {
	    p.returnToPage();
	}
	return p;
    }

    public void displayPage(String pageName) {
	/*
	 * Called by onTabSelect when a tab has been selected.
	 */
	Page p = createPage(pageName);
	if (p == null && currentPage != null)
	    return;
	changePage(pageName, p);
    }

    /**
     * With caching, every page created so far writes its configuration. Without it, only the
     * current page can, since the others are no longer kept.
     */
    public void generateConfiguration() {
	if (caching) {
	    java.util.Enumeration e = pageCache.elements();
	    while (e.hasMoreElements()) {
		Page p = (Page)e.nextElement();
		p.generateConfiguration();
	    }
	}
	else {
	    if (currentPage == null)
		return;
	    currentPage.generateConfiguration();
	}
    }

    /**
     * Without caching, p stays null, so this always reports the page as missing.
     */
    public void generateConfiguration(String pageName) {
	Page p = null;
	if (caching)
	    p = (Page)pageCache.get(pageName);
	if (p != null)
	    p.generateConfiguration();
	else {
	    Debug.report("Requested page to generate doesn't exist " + pageName);
	}
    }

    public Page getCurrentPage() {
	return currentPage;
    }

    public Dimension getMinimumSize() {
	return new Dimension(minWidth, minHeight);
    }

    protected java.util.Hashtable getPageCache() {
	return pageCache;
    }

    protected java.util.Hashtable getPanels() {
	return panels;
    }

    public Dimension getPreferredSize() {
	return new Dimension(prefWidth, prefHeight);
    }

    public boolean handleEvent(Event e) {
	/*
	 * The mouse behavior is reversed: mouse down and mouse up
	 * events are swapped before they are passed on.
	 */
	if (e.id == Event.MOUSE_DOWN) {
	    e.id = Event.MOUSE_UP;
	}
	else if (e.id == Event.MOUSE_UP) {
	    e.id = Event.MOUSE_DOWN;
	}
	boolean ret = super.handleEvent(e);
	return ret;
    }

    public void onTabSelect(MlTabPanelEvent e) {
	/*
	  MCT calls us when the page has already been selected.
	  */
	displayPage(e.getName());
	repaint();
    }

    protected void processFocusEvent(java.awt.event.FocusEvent e) {
	Event p;

	p = new Event(this, 0L, e.getID(), 0, 0, 0, 0);
	handleEvent(p);
    }

    protected void processKeyEvent(java.awt.event.KeyEvent e) {
	Event p = new Event(this, e.getWhen(), e.getID(), 0, 0, e.getKeyCode(), e.getModifiers());
	handleEvent(p);
    }

    /**
     * Because handleEvent swaps down and up, this release reaches MlTabPanel as a down event.
     * Returning early drops it, so the tab does not change when the current page refuses to be
     * left.
     */
    protected void processMouseEvent(java.awt.event.MouseEvent e) {
	Event p;

	if (e.getID() == java.awt.event.MouseEvent.MOUSE_RELEASED) {
	    if (e.getSource() == this) {
		/*
		 * Figure out if this event is on the selector tab panel,
		 * or is on some other part of this panel.
		 */
		for (int i = 0; i < _tabCount; i++) {
		    java.awt.Rectangle rect = super.getTabRect(_tabs[i],false);
		    // The comparisons are strict, so a release exactly on a tab's border does not count as
		    // a tab hit.
		    if (e.getX() > rect.x && e.getX() < rect.x + rect.width &&
			e.getY() > rect.y && e.getY() < rect.y + rect.height) {
			if (currentPage != null) {
			    /*
			     * Now we know that a tab change was actually
			     * triggered by this event.
			     * Make sure that changing is OK.
			     */
			    if (!currentPage.validateInputs() ||
				!currentPage.canLeavePage()) {
				repaint(); //Quickly return it to its previous state.
				return;
			    }
			}
			repaint(); // Quickly move the shadow out of the way.
			// Propagate event.
			break;
		    }
		}
	    }
	}
	p = new Event(this, e.getWhen(), e.getID(), e.getX(), e.getY(), 0, e.getModifiers());
	handleEvent(p);
    }

    /**
     * This keeps the holder map in step with the tabs in the superclass.
     */
    public void remove(String pageName) {
	panels.remove(pageName);
	super.remove(pageName);
    }

    /**
     * This lets Advanced install a retained cache after rebuilding the tab panel.
     */
    protected void setPageCache(java.util.Hashtable ht) {
	pageCache = ht;
    }

    protected void setPanels(java.util.Hashtable ht) {
	panels = ht;
    }
}
