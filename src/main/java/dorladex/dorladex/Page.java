package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.server.Server;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlGridEvent;
import mlsoft.mct.MlGridListener;
import mlsoft.mct.MlTabPanel;
import mlsoft.mct.MlTabPanelEvent;
import mlsoft.mct.MlTabPanelListener;
import mlsoft.mct.MlTree;
import mlsoft.mct.MlTreeEvent;
import mlsoft.mct.MlTreeListener;

/**
 * Base for script pages. Every supported component added to the page, at any depth under plain
 * containers, is wired to this page. Its events reach handleUserAction() as java.awt.Event
 * objects.
 */
public abstract class Page extends ScriptPanel
implements ActionListener, FocusListener, ItemListener, MlGridListener,
		   MlTabPanelListener, MlTreeListener, HyperlinkListener {

	// A hash table used to store the pages returned by getPage() so that they
	// don't have to be reloaded every time they are requested.  The keys are
	// the names of the page classes and the values are the initialized pages.
	// This is so that the pages maintain their values and are not
	// reinitialized every time they are requested.
	private Hashtable nextPagesCache;

	// A hash table used to store sub-interview classes so the same sub-interviews
	// are used every time.  Caching is turned on and off by the cache argument
	// of setSubInterview().  The table uses the sub-interview's name as a key
	// and the sub-interview as a value.
	private Hashtable subInterviewCache;

	// A hash table used to store the tabbed advanced classes when they are
	// set using the setAdvancedPage method.  The key is the name of the advanced
	// class and the value is the advanced class itself.  Caching is turned
	// on and off by the cache argument of setAdvancedPage().
    private Hashtable tabbedPageCache;
	protected String family;

	
	// The interview this page belongs to; used by the interview database
	// methods on interview pages and on pages spawned using getPage().
	private Interview interview = null;

	// Indicates the reason for setting Advanced/Statistics as the currently-
	// visible ScriptPanel to the parent interview/script manager
	public static final int REASON_USER_PREV = 0;
	public static final int REASON_SUMMARY_REWIND = 1;
	public static final int REASON_SUBINTERVIEW_RESTART = 2;

	// Strings used for combo boxes, radio buttons, and checkboxes.
	public static final String ENABLED_STR			= "Enabled";
	public static final String DISABLED_STR			= "Disabled";
	public static final String NOCHANGE_STR		= "< No change >";

	// Server the configuration is sent to and saved from
	protected Server server;
	
	public Page() {
		nextPagesCache = new Hashtable();
		subInterviewCache = new Hashtable();
		tabbedPageCache = new Hashtable();

		// Enables the Page object to receive container events so that
		// listeners can be attached to components as they are added
		enableEvents(AWTEvent.CONTAINER_EVENT_MASK);
	}

	public void aboutToExitAdvanced() {
	}

	public void aboutToExitInterview() {
	}

	public void aboutToExitMaintenance() {
	}

	public void aboutToExitStatistics() {
	}
	
	public void actionPerformed(ActionEvent evt) {
		Object target = evt.getSource();
		
		if (target instanceof IconButton
			|| target instanceof Button)
		{
			// Need to set the wait cursor while custom buttons are being handled.
			// Custom buttons can perform lengthy processing if necessary.
			window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			buttonClicked(target, evt.getActionCommand());
			window.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		else if (target instanceof LinkLabel
			|| target instanceof WrapLinkLabel)
		{
			linkClicked(target, evt.getActionCommand());
		}
		else if (target instanceof List)
		{
			// A List's ActionEvent, from a double-click or Enter, keeps its ID, which equals
			// Event.ACTION_EVENT. Selection changes arrive through itemStateChanged instead.
			Event awtEvent = new Event(target, evt.getID(), evt.getActionCommand());
			handleUserAction(awtEvent);
		}
		
		// JMCheckbox's and ConditionalPanel's ActionEvent ends up here; the
		// action command carries the checkbox state as "true" or "false".
		// The java.awt.Event object is used internally for passing messages to
		// target objects.
		else if ( target instanceof JMCheckbox
			|| target instanceof ConditionalPanel )
		{
			// Any action command other than exactly "true" yields false.
			Event awtEvent = new Event(target, Event.ACTION_EVENT,
					new Boolean(evt.getActionCommand().equals("true")));
			handleUserAction(awtEvent);
		}
		else if (target instanceof ImageMap)
		{
			Event awtEvent = new Event(target, Event.ACTION_EVENT, evt.getActionCommand());
			handleUserAction(awtEvent);
		}
	}

	/**
	 * Appends one range to res, with ", " only when res already holds text. Example: ("1-3", 5, 5)
	 * gives "1-3, 5" and ("", 2, 4) gives "2-4".
	 */
	private static String addStartToLast(String res, int start, int last) {
		if (res.length() > 0)
			res += ", ";
		if (start == last)
			res += "" + start;
		else
			res += "" + start + "-" + last;
		return res;
	}

	/**
	 * Sends only what this page generates, then runs the post hook. Unlike the interview-wide send
	 * and save, there is no server.reset() first.
	 */
	public void apply() {
		generateConfiguration();
		server.localToServer(false);
		postGenerateConfiguration();
	}
	
	public void arriveFromNext(int reason) {
	}

	public void arriveFromPrevious() {
	}

	public void buttonClicked(Object target, String name) {
	}

	protected boolean cacheMe() {
		return true;
	}

	public boolean canLeavePage() {
		return true;
	}

	/**
	 * By default a page moves forward only when its inputs validate.
	 */
	public boolean canLeaveToNext() {
		return validateInputs();
	}

	public boolean canLeaveToNextHasUI() {
		return false;
	}

	public boolean canLeaveToPrevious(int reason) {
		return true;
	}

	public boolean canSwitchNodes() {
		return true;
	}

	public boolean canSwitchPages() {
		return true;
	}

	/**
	 * Only the panel returned by getParentSP() is checked. Anything else raises NoSuchMethodError,
	 * which is unchecked.
	 */
	protected void changeStatisticsPage ( String newPageName ) throws NoSuchMethodError
	{
		// Allow pages that are contained within a script panel that is a descendant of the
		// dorladex.dorladex.Statistics object to access the dorladex.dorladex.Statistics
		// object's changePage method.
		ScriptPanel sp = getParentSP();
		
		if ( !(sp instanceof Statistics) )
		{
			throw new NoSuchMethodError ( "A page not located within a Statistics script " +
												"panel tried to call changeStatisticsPage(" +
												newPageName + ")" );
		}
		
		((Statistics)sp).changePage ( newPageName );
	}
	
	/**
	 * Wires one component, and for plain containers its whole subtree, to this page's listeners. A
	 * component takes only the first matching branch, so components such as MlTree or MlTabPanel
	 * are not searched for children. Every component gets the focus listener. Each call adds the
	 * listeners again, so a component passed in twice reports its events twice.
	 */
	void componentAdded(Component child) {
		if (child instanceof Button) {
			((Button)child).addActionListener(this);
		} else if (child instanceof IconButton) {
			((IconButton)child).addActionListener(this);
		} else if (child instanceof LinkLabel) {
			((LinkLabel)child).addActionListener(this);
		} else if (child instanceof JLinkLabel) {
			((JLinkLabel)child).addHyperlinkListener(this);
		} else if (child instanceof WrapLinkLabel) {
			((LinkLabel)child).addActionListener(this);
		} else if (child instanceof JMCheckbox) {
			((JMCheckbox)child).addActionListener(this);
			
			// Determine if JMCheckbox contains a link label.
			Component[] compList = ((Container)child).getComponents();
			// Only the first LinkLabel inside a JMCheckbox is wired. Checkbox children after it
			// keep their own background.
			for (int i =0; i < compList.length; i++) {
				if (compList[i] instanceof LinkLabel) {
					componentAdded(compList[i]);
					break;
				} else if (compList[i] instanceof Checkbox) {
					((Checkbox)compList[i]).setBackground(Script.getBackgroundColor());
				}
			}
			
		} else if (child instanceof List) {
			((List)child).addActionListener(this);
			((List)child).addItemListener(this);
		} else if (child instanceof MlTabPanel) {
			((MlTabPanel)child).addMlTabPanelListener(this);
		} else if (child instanceof Checkbox) {
			((Checkbox)child).addItemListener(this);
			((Checkbox)child).setBackground(Script.getBackgroundColor());
		} else if (child instanceof Choice) {
			((Choice)child).addItemListener(this);
		} else if (child instanceof MlTree) {
			((MlTree)child).addMlTreeListener(this);
		} else if (child instanceof MlGrid) {
			((MlGrid)child).addMlGridListener(this);
		} else if (child instanceof ImageMap) {
			((ImageMap)child).addActionListener(this);
		} else if (child instanceof Container){
			if (child instanceof ConditionalPanel)
				((ConditionalPanel)child).addActionListener(this);
			Container container = (Container)child;
			// This listener catches children added to the nested container later, because its
			// container events do not reach the page. The loop below covers the children already
			// present.
			container.addContainerListener(new ContainerAdapter(){
				public void componentAdded(ContainerEvent e){
					Page.this.componentAdded(e.getChild());
				}
			});
			Component[] compList = container.getComponents();
			for (int i =0; i < compList.length; i++) {
				componentAdded(compList[i]);
			}
		}
		child.addFocusListener(this);
	}
	
	/** Converts an array of <code>ints</code> to an integer list String */
	public static String convertArrayToIntListString(int[] nums) {
		// Want to generate formatted from low to high number
		String res = new String();

		int start = -1, last = -1;
		for (int i=0;i<nums.length;i++) {
			int val = nums[i];
			if (start == -1) { // first
				start = val;
				last = val;
			} else if (last+1 != val) { // output a range and start a new one
				res = addStartToLast(res, start, last);
				start = val;
				last = val;
			} else { // continue sequence
				last++;
			}
		}
		
		// output last range
		if (start != -1) {
			res = addStartToLast(res, start, last);
		}
		
		return res;
	}
	
	/**
	 *
	 * Converts a list of integers in a string to an array of integers.
	 * Accepts list elements in the form of single decimal integers
	 * seperated by commas and integer ranges in the form of a starting
	 * integer, a dash, and an ending integer.<br><br>
	 *
	 * Example: <code>"0,1,2,5-7,9"</code>
	 *
	 */
	public static int[] convertIntListStringToArray(String theListStr)
	{
		// Returns null when the string holds no tokens, as with "" or ",,". Otherwise every
		// element adds at least one value or throws IllegalArgumentException, including a blank
		// element as in "1, ,2". Order and duplicates are kept: "5-7,6" gives {5,6,7,6}.
		Vector tempRes = new Vector();

		StringTokenizer  listTokenizer = new StringTokenizer(theListStr, ",");

		if ( listTokenizer.countTokens() == 0 )
		{
			// Empty String argument, so return null
			return null;
		}

		while ( listTokenizer.hasMoreTokens() )
		{
			String listElemStr = listTokenizer.nextToken().trim();
			int i;

			// A '-' at position 0 is a minus sign, so "-4" parses as one value. A range therefore
			// cannot start negative, and "-3-5" fails as a single integer.
			if ( ( (i = listElemStr.indexOf('-')) == 0 ) ||
					( i == -1 ) )
			{
				// single int specified
				try
				{
					tempRes.addElement ( Integer.valueOf(listElemStr, 10) );
				}
				catch ( NumberFormatException e )
				{
					throw new IllegalArgumentException ( "Invalid element within " +	theListStr +
															":" + e );
				}
			}
			else // int range specified
			{
				StringTokenizer rangeTokenizer =
					new StringTokenizer ( listElemStr, "-" );

				// Splitting on '-' must yield exactly two numbers, so "1-2-3" and "5-" are
				// rejected. Adjacent dashes count as one separator, so "3--5" reads as 3 to 5.
				if ( rangeTokenizer.countTokens() != 2 )
				{
					throw new IllegalArgumentException ( "Invalid range in list " + theListStr );
				}

				String startStr = rangeTokenizer.nextToken().trim();
				String endStr = rangeTokenizer.nextToken().trim();
				int start, end;
				
				try
				{
					start = Integer.valueOf(startStr, 10);
					end = Integer.valueOf(endStr, 10);
				}
				catch ( NumberFormatException e )
				{
					throw new IllegalArgumentException ( "Invalid integer in range within "  +
															theListStr + ":" + e );
				}

				// A descending range such as "7-5" is rejected rather than reversed.
				if ( start <= end )
				{
					for ( i = start; i <= end;	i++ )
					{
						tempRes.addElement ( new Integer ( i ) );
					}
				}
				else
				{
					throw new IllegalArgumentException ( "Invalid range within "	+ theListStr +
															":" + startStr + " - " + endStr );
				}
			}
		}
		
		if ( tempRes.size() == 0 )
		{
			// No elements found, so return null
			return null;
		}
		else
		{
			int[] res = new int[tempRes.size()];
			int i = 0;
			
			for (Enumeration enumeration = tempRes.elements();
				 enumeration.hasMoreElements();
				)
			{
				res[i++] = ((Integer)enumeration.nextElement()).intValue();
			}
			
			return res;
		}
	}

	/** Converts an array of <code>Strings</code> containing integers to an integer list String */
	public static String convertStringArrayToIntListString(String[] nums) {
		// Want to generate formatted from low to high number
		String res = new String();
		
		// Same range folding as convertArrayToIntListString. At the first element that is not an
		// integer, only ranges already closed are returned and the open one is dropped:
		// {"1","3","x"} gives "1" and {"1","2","x"} gives "".
		try {
			int start = -1, last = -1;
			for (int i=0;i<nums.length;i++) {
				int val = new Integer(nums[i]).intValue();
				if (start == -1) { // first
					start = val;
					last = val;
				} else if (last+1 != val) { // output a range and start a new one
					res = addStartToLast(res, start, last);
					start = val;
					last = val;
				} else { // continue sequence
					last++;
				}
			}
			
			// output last range
			if (start != -1) {
				res = addStartToLast(res, start, last);
			}
			return res;
		} catch (NumberFormatException nfe) {
			Debug.printStackTrace(nfe);
			return res;
		}
	}
	
	/**
	 * Uses this page's interview, else getParentInterview(). NoSuchMethodException signals that
	 * the page belongs to no interview.
	 */
	public void emptyInterviewDatabase() throws NoSuchMethodException {
		if (interview != null)
			interview.emptyDatabase();
		else {
			Interview intvw = getParentInterview();
			if (intvw == null) throw new NoSuchMethodException();
			intvw.emptyDatabase();
		}
	}
	
	/* Initiate search for a page within a tabbed Panels.  Tells tabbed panels
	 * to search through their page until it is found.  Returns true when the
	 * page has been found and all panels along the path have been pushed on
	 * the stack.
	 */
	boolean findAdvancedPage ( String pageName, Stack panels )
	{
		// The first cached advanced page whose findPage succeeds is pushed after whatever its
		// children pushed, so the outermost panel ends up on top. Search follows Hashtable order,
		// so the winner is unspecified when a name exists under several panels. Uncached advanced
		// pages are never searched.
		if ( tabbedPageCache == null )
		{
			return false;                               /* no tabbed panels */
		}
		// Ask each tabbed panel to find the page in question
		for ( Enumeration enumeration = tabbedPageCache.elements();
 			  enumeration.hasMoreElements();
 			)
		{
			Advanced tabPage = (Advanced)enumeration.nextElement();
		
			if (tabPage.findPage ( pageName ) )
			{

				/*
				 * The page was found under this tabbed panel so push the
				 * panel.  The child panel (tabbed or sub-interview) has already
				 * pushed itself.
				 */

				panels.push ( tabPage );
				return true;
			
			}
		
		}
		
		return false;
	}
	
	/* Initiate search for a page within a sub interview panels.  Tells
	 * sub-interview panels to search through their page until it is found.
	 * Returns true when the page has been found and all panels along the
	 * path have been pushed on the stack.
	 */
	boolean findSubInterviewPage ( String pageName, Stack panels )
	{
		
		// Same rules as findAdvancedPage, for cached sub-interviews, with rewindToPage as the
		// search.
		if ( subInterviewCache == null )
		{
			return false;                               /* no sub-interview panels */
		}
		
		// Ask each sub-interview panel to find the page in question
		for ( Enumeration enumeration = subInterviewCache.elements();
 			  enumeration.hasMoreElements();
 			)
		{
			Interview subInterview = (Interview)enumeration.nextElement();
		
			if ( subInterview.rewindToPage ( pageName, panels ) )
			{
			
				/*
				 * The page was found under this sub interview panel so push the
				 * panel.  The child panel (tabbed or sub-interview) has already
				 * pushed itself.
				 */

				panels.push ( subInterview );
				return true;
			
			}
			
		}
		
		return false;
	}
	
	/**
	 * This method, goNextPage and leaveToNextAllowed use the interview field with no parent
	 * fallback. They need a page initialized with an interview.
	 */
	public void finishRightButtonCallback(Page callingPage) {
		interview.finishRightButtonCallback(callingPage);
	}

	/**
	 * Focus events keep their FOCUS_GAINED or FOCUS_LOST ID, with a null argument.
	 */
	public void focusGained(FocusEvent evt) {
		Event awtEvent = new Event(evt.getSource(), evt.getID(), null);
		handleUserAction(awtEvent);
	}

	public void focusLost(FocusEvent evt) {
		Event awtEvent = new Event(evt.getSource(), evt.getID(), null);
		handleUserAction(awtEvent);
	}

	/**
	 *
	 * Generates the configuration for every cached advanced page.
	 */
	public void generateAdvancedConfiguration()
	{
		// Reaches only cached advanced pages, in Hashtable order.
		for ( Enumeration enumeration = tabbedPageCache.elements();
			  enumeration.hasMoreElements(); )
		{
			Advanced tabPage = (Advanced)enumeration.nextElement();
			tabPage.generateConfiguration();
		}
	}

	public abstract void generateConfiguration();

	public IconButton getDefaultAdvancedButton(String prompt) throws NoSuchImageException {
		return new IconButton(1L, "Advanced", prompt);
	}
	
	public abstract String getDisplayName();

	/**
	 * Defaults to the fully qualified class name of the concrete page.
	 */
	public String getHelpURL() {
		return this.getClass().getName();
	}

	public Object getInterviewDatabaseItem(String key) throws NoSuchMethodException {
		// The getParentInterview() method is not called on interviews (for consistency).
		if (interview != null)
			return interview.getDatabaseItem(key);
		else {
			Interview intvw = getParentInterview();
			if (intvw == null) throw new NoSuchMethodException();
			return intvw.getDatabaseItem(key);
		}
	}

	// Returns the named page, creating and caching it on first use
	protected  Page getPage(String pageName) {
		pageName = script.buildClassName(pageName);
		try {
			Page pageInstance = (Page) nextPagesCache.get(pageName);
			if (pageInstance == null) {
				Class clazz = Class.forName(pageName);
				pageInstance = (Page) clazz.newInstance();
				if (interview == null) {
					Debug.report("FLOW", 0, "NULL INTERVIEW FOR INTERVIEW PAGE!");
					pageInstance.init(script, (Interview)getParentSP());
				} else {
					pageInstance.init(script, interview);
				}
				nextPagesCache.put(pageName, pageInstance);
			} else {
				try {
					// A cached MenuPage is replaced by a fresh instance on every request and
					// initialized without an interview. Other cached pages keep their state and
					// only get verifyValues(). Errors here are logged, and the cached instance is
					// still returned.
					if (pageInstance instanceof MenuPage) {
						pageInstance = (Page)pageInstance.getClass().newInstance();
						pageInstance.init(script);
						nextPagesCache.put(pageName, pageInstance);
					} else {
						pageInstance.verifyValues();
					}
				} catch (Exception e) {
					Debug.printStackTrace(e);
				}
			}
			return pageInstance;
		} catch (Exception e) {
			Debug.printStackTrace(e);
			throw new IllegalArgumentException("Page.getPage (" + pageName +
												") failed: " + e);	
		}
	}
	
	public void goNextPage() {
		interview.rightButtonCallback();
	}

	public void handleUserAction(Event evt) {
	}

	/**
	 * Only ACTIVATED events act, and the link description, not its URL, is the help key.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {	
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			showHelp(e.getDescription());
		}
	}
	
	/**
	 * Leaves the interview field untouched, so the database helpers fall back to the parent
	 * interview.
	 */
	public void init(Script script) {
		init(script, true);
	}
	
	public void init(Script script, Interview interview) {
		this.interview = interview;
		init(script, true);
	}
	
	/**
	 * Fields are set first so that layoutPage() and setDefaults() can use them, and defaults
	 * follow layout so their components exist. With haveWindow false, only the fields are set.
	 */
	public void init(Script script, boolean haveWindow) {
		this.script = script;
		server = script.getMainServer();
		window = script.getScriptWindow();
		family = script.getFamily();
		
		if (haveWindow) {
			layoutPage();
			setDefaults();
		}
	}

	public boolean interviewDatabaseContainsKey(String key) throws NoSuchMethodException {
		// The getParentInterview() method is not called on interviews (for consistency).
		if (interview != null)
			return interview.databaseContainsKey(key);
		else {
			Interview intvw = getParentInterview();
			if (intvw == null) throw new NoSuchMethodException();
			return intvw.databaseContainsKey(key);
		}
	}

	/**
	 * Checkbox events become ACTION_EVENT carrying the selected state, and Choice events become
	 * ACTION_EVENT carrying the item string. Any other source is taken to be an AWT List: its
	 * Integer index is replaced by the item text, under LIST_SELECT or LIST_DESELECT.
	 */
	public void itemStateChanged(ItemEvent evt) {		
		Object src = evt.getSource();
		Event awtEvent;
		if (src instanceof Checkbox) {
			// Translate item event to action event carrying the selection state
			awtEvent = new Event(src, Event.ACTION_EVENT,
						new Boolean(evt.getStateChange() == ItemEvent.SELECTED));
		} else if (src instanceof Choice) {
			awtEvent = new Event(src, Event.ACTION_EVENT, (String)evt.getItem());
		} else {
			// AWT List
			awtEvent = new Event(src,
				evt.getStateChange() == ItemEvent.SELECTED ? Event.LIST_SELECT : Event.LIST_DESELECT,
				((List)evt.getItemSelectable()).getItem(((Integer)evt.getItem()).intValue()));
		}
		
		this.handleUserAction(awtEvent);
	}
	
	public abstract void layoutPage();

	public void leaveToNextAllowed() {
		interview.leaveToNextAllowed();
	}

	public void linkClicked(Object target, String name) {
		showHelp(name);
	}

	public boolean maintInitSuccessful() {
		return true;
	}

	/**
	 *
	 * This method returns the Page object containing the next
	 * Page in the interview sequence based on the results of the current
	 * Page.
	 */
	public Page nextPage()
	{
		return null;
	}

	public boolean nextPageHasUI() {
		return false;
	}

	public void onGridEvent(MlGridEvent evt) {
		handleUserAction(evt);
	}

	/**
	 * The tab name becomes the event argument.
	 */
	public void onTabSelect(MlTabPanelEvent evt) {
		Event awtEvent = new Event(evt.getSource(), Event.ACTION_EVENT, evt.getName());
		handleUserAction(awtEvent);
	}

	public void onTreeEvent(MlTreeEvent evt) {
		handleUserAction(evt);
	}

	/**
	 *
	 * This routine is called after the configuration is generated and
	 * sent to the server.  Nothing is done here; pages override it
	 * when necessary.
	 */
	public void postGenerateConfiguration() { }

	/**
	 * The page's own listeners are attached before super notifies any registered container
	 * listeners.
	 */
	protected void processContainerEvent(ContainerEvent evt) {
		if (evt.getID() == ContainerEvent.COMPONENT_ADDED)
			componentAdded(evt.getChild());
		super.processContainerEvent(evt);
	}

	public Object removeInterviewDatabaseItem(String key) throws NoSuchMethodException {
		// The getParentInterview() method is not called on interviews (for consistency).
		if (interview != null)
			return interview.removeDatabaseItem(key);
		else {
			Interview intvw = getParentInterview();
			if (intvw == null) throw new NoSuchMethodException();
			return intvw.removeDatabaseItem(key);
		}
	}

	public void restartAdvanced() {
	}

	public void restore() {
		setDefaults();
	}
	
	public void returnToInterview() {
	}
	
	public void returnToMaintenance() {
	}

	public void returnToPage() {
	}

	/**
	 * Unlike the database helpers, the fallback accepts only an Interview that is the direct
	 * parent script panel.
	 */
	public boolean saveInterviewConfigurationToFile() throws NoSuchMethodException {
		Interview intvw;
		if (interview != null)
			intvw = interview;
		else if (getParentSP() instanceof Interview)
			intvw = (Interview)this.getParentSP();
		else
			throw new NoSuchMethodException();
		// The reset comes before generation, so the saved configuration holds only what this
		// interview generates.
		server.reset();
		intvw.generateConfiguration();
		// The default name is the default target's server name plus ".cfg", or "intvw.cfg" when
		// that name contains a dot. Example: "srv1" gives "srv1.cfg" and "a.b" gives "intvw.cfg".
		String defName = script.getServerName(script.defaultTarget);
		if (defName.indexOf(".") != -1)
			defName = "intvw";
		defName = defName + ".cfg";
		ConfigSaveDialog dlog = new ConfigSaveDialog(window, script, script.getApplication(), defName);
		dlog.setVisible(true);
		String path = dlog.getResult();
		// When the dialog returns no path, nothing is saved and false is returned.
		if (path != null) {
			File file = new File(path);
			boolean asCmdFile = dlog.saveAsCommandFile();
			if (asCmdFile) {
				try {
					if (server.saveCommandFileToDisk(file)) {
						return true;
					} else {
						ButtonDialog.Report(window, "File Error", "Error occured while attempting\n"
																	+ " to save command file to disk.");
					}
				} catch (IOException e) {
					Debug.printStackTrace(e);
					ButtonDialog.Report(window, "File Error", "Error occured while attempting\n"
																+ " to save command file to disk.");
				}
			} else {
				// Failures of the plain save are only logged, with no dialog, and the method
				// returns false.
				try {
					return server.saveToDisk(file);
				} catch (Exception e) {
					Debug.printStackTrace(e);
				}
			}
		}
		return false;
	}
	
	public boolean sendInterviewConfigurationToServer() throws NoSuchMethodException {
		Interview intvw;
		if (interview != null)
			intvw = interview;
		else if (getParentSP() instanceof Interview)
			intvw = (Interview)this.getParentSP();
		else
			throw new NoSuchMethodException();
		// Same fallback and reset-then-generate order as saveInterviewConfigurationToFile.
		server.reset();
		intvw.generateConfiguration();
        return server.localToServer(true);
	}

	protected void setAdvancedPage(String tabbedPageName)
		throws ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchImageException	{
		setAdvancedPage(tabbedPageName, true);	
	}

	/**
	 * With cache false, a new page is created on every call and never stored, so findAdvancedPage
	 * and generateAdvancedConfiguration cannot reach it. The flag is also init's second argument.
	 * A cached page is restarted instead of reinitialized.
	 */
	protected void setAdvancedPage(String tabbedPageName, boolean cache)
		throws ClassNotFoundException, IllegalAccessException, InstantiationException,
			NoSuchImageException
	{
		tabbedPageName = script.buildClassName(tabbedPageName);
		Advanced tabPage;
		if (cache)
			tabPage = (Advanced)tabbedPageCache.get(tabbedPageName);
		else
			tabPage = null;
		if (tabPage == null) {
			Class clazz = Class.forName(tabbedPageName);
			tabPage = (Advanced)clazz.newInstance();
			tabPage.init(script, cache);
			if (cache)
				tabbedPageCache.put(tabbedPageName, tabPage);
		} else {
			tabPage.restart();
		}
		window.setScriptPanel(tabPage);
	}

	public abstract void setDefaults();

	public Object setInterviewDatabaseItem(String key, Object value) throws NoSuchMethodException {
		// The getParentInterview() method is not called on interviews (for consistency).
		if (interview != null)
			return interview.setDatabaseItem(key, value);
		else {
			Interview intvw = getParentInterview();
			if (intvw == null) throw new NoSuchMethodException();
			return intvw.setDatabaseItem(key, value);
		}
	}

	protected void setSubInterview ( String interviewName, String iconName )
		throws ClassNotFoundException, IllegalAccessException, InstantiationException,
				NoSuchImageException
	{
		setSubInterview(interviewName, iconName, true, true);
	}
	
	protected void setSubInterview ( String interviewName, String iconName, boolean cache )
		throws ClassNotFoundException, IllegalAccessException, InstantiationException,
				NoSuchImageException
	{
		setSubInterview(interviewName, iconName, cache, true);
	}
	
	/**
	 * Same caching rules as setAdvancedPage. A new sub-interview is initialized with the icon name
	 * and both flags, and uncached ones are invisible to findSubInterviewPage.
	 */
	protected void setSubInterview ( String interviewName, String iconName, boolean cache,
			boolean callGenConfig	)
		throws ClassNotFoundException, IllegalAccessException, InstantiationException,
				NoSuchImageException
	{
		Interview i = null;
		interviewName = script.buildClassName(interviewName);
		
		if (cache) {
			i = (Interview)subInterviewCache.get(interviewName);
		}
		
		if (cache && i != null) {
			i.restart();
		} else {
			Class clazz = Class.forName(interviewName);
			i = (Interview)clazz.newInstance();
			i.init(script, iconName, cache, callGenConfig);
			if (cache)
				subInterviewCache.put(interviewName, i);
		}
		window.setScriptPanel(i);
	}
	
	/**
	 *
	 * This method is used to perform on page window specific
	 * operations such as adding objects which are stored in the script
	 * or some other separate object.
	 */
	public void setupWindow()
	{ }
	
	protected void showHelp(String key) {		
		script.showHelp(key);
	}

	public abstract boolean validateInputs();

	/**
	 *
	 * This method is used to verify the proper setting
	 * of graphical items when the page is redisplayed.
	 */
	public void verifyValues() { }

}
