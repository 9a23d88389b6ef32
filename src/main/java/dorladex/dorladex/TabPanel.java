/*
 * Wraps the MlTabPanel tab widget, keeping its own name-to-component table and tab count beside
 * the widget's tab list, and turns new-style AWT focus, key and mouse events into old-style Event
 * objects passed to handleEvent. When an owner is given, a mouse click on a tab first asks
 * owner.tabChange whether to leave the current tab, and a completed selection reports the new tab
 * name through tabChanged. Most setters pass straight to the superclass or set named per-tab
 * resources.
 */
package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import mlsoft.mct.MlResources;
import mlsoft.mct.MlTabPanel;
import mlsoft.mct.MlTabPanelEvent;
import mlsoft.mct.MlTabPanelListener;

public class TabPanel extends MlTabPanel implements MlTabPanelListener {
	private boolean DEBUG = false;
	/**
	 * Counts every added tab, including those without a component, and bounds the click hit-test
	 * loop over _tabs.
	 */
	private int tabCount;
	private TabPanelOwner owner;
	/**
	 * Holds only tabs added with a non-null component, so containsTab is false for tabs added by
	 * name or image alone.
	 */
	private Hashtable tabs;

	public TabPanel() {
		this(null);
	}
	public TabPanel(TabPanelOwner owner) {
		setValue("blankBackground",Script.getBackgroundColor());
		setValue("background",Script.getBackgroundColor());
		setValue("inactiveBackground",Script.getBackgroundColor());
		tabs = new Hashtable();
		this.owner = owner;
		enableEvents(AWTEvent.FOCUS_EVENT_MASK |
			     AWTEvent.MOUSE_EVENT_MASK |
			     AWTEvent.KEY_EVENT_MASK);
		// The listener is registered only when there is an owner to notify.
		if (owner != null) {
			addMlTabPanelListener(this);
		}
	}
	/**
	 * Always returns null; the Image overload below does the same.
	 */
	public Component addTab(String name) {
		addTab(name,null,null);
		return (null);
	}
	public void addTab(String name,Component comp) {
		addTab(name,null,comp);
	}
	public Component addTab(String name,Image image) {
		addTab(name,image,null);
		return (null);
	}
	/**
	 * Adding a name that is already present replaces its map entry but still raises tabCount and
	 * calls super.add again.
	 */
	public void addTab(String name,Image image,Component comp) {
		if (comp != null) {
			tabs.put(name,comp);
		}
		tabCount++;
		super.add(name,image,comp);
	}
	public boolean containsComponent(Component comp) {
		return (tabs.contains(comp));
	}
	public boolean containsTab(String name) {
		return (tabs.containsKey(name));
	}
	private void debug(String string) {
		if (DEBUG) {
			System.out.println("TabPanel." + string);
		}
	}
	public Component getComponentForTab(String tabName) {
		return (Component)tabs.get(tabName);
	}
	private int getCurrentTab() {
		// A negative active index is clamped to 0, so with no active tab the first tab's name and
		// component are returned.
		int i = super.getActiveTabNum();
		if (i < 0) {
			i = 0;
		}
		debug("getCurrentTab()=" + i);
		return (i);
	}
	public Component getCurrentTabComponent() {
		return ((Component)tabs.get(getCurrentTabName()));
	}
	public String getCurrentTabName() {
		// Both name getters read the same index-108 value of a _tabs entry, so this equals
		// getTabName(getCurrentTab()).
		return ((String)super.getTabValueByIndex(_tabs[getCurrentTab()],108));
	}
	public String getTabName(int i) {
		return ((String)super.getTabValueByIndex(_tabs[i],108));
	}
	public void onTabSelect(MlTabPanelEvent evt) {
		if (owner != null) {
			owner.tabChanged(getCurrentTabName());
		}
	}
	protected void processFocusEvent(FocusEvent evt) {
		// Focus events carry no time, coordinates or key, so those fields are 0.
		Event awtEvent = new Event(this,0,evt.getID(),0,0,0,0);
		this.handleEvent(awtEvent);
	}
	protected void processKeyEvent(KeyEvent evt) {
		Event awtEvent = new Event(this,evt.getWhen(),evt.getID(),0,0,evt.getKeyCode(),evt.getModifiers());
		this.handleEvent(awtEvent);
	}
	protected void processMouseEvent(MouseEvent evt) {
		// With an owner, a click on the panel is tested against each tab rectangle using strict
		// bounds: for x=10, width=50 only X values 11 to 59 hit. A veto returns before
		// handleEvent, so the click is dropped and the tab stays.
		if (owner != null &&
		    evt.getID() == MouseEvent.MOUSE_CLICKED &&
		    evt.getSource() == this) {
			for (int i = 0; i < tabCount; i++) {
				Rectangle rectangle = super.getTabRect(_tabs[i],false);
				if (evt.getX() > rectangle.x && evt.getX() < rectangle.x + rectangle.width &&
				    evt.getY() > rectangle.y && evt.getY() < rectangle.y + rectangle.height) {
					// the owner may veto the tab change
					if (owner.tabChange(getCurrentTabName(),getTabName(i)) == false) {
						return;
					}
					break;
				}
			}
		}
		// Mouse events keep position and modifiers, with key 0.
		Event awtEvent = new Event(this,evt.getWhen(),evt.getID(),evt.getX(),evt.getY(),0,evt.getModifiers());
		this.handleEvent(awtEvent);
	}
	public void removeTab(String tabName) {
		debug("removeTab(" + tabName + ")");
		// The count and map change before the widget removes the tab.
		tabCount--;
		tabs.remove(tabName);
		super.remove(tabName);
	}
	public void setBackgroundColor(Color c) {
		super.setBackground(c);
	}
	public void setBlankBackgroundColor(Color c) {
		super.setBlankBackground(c);
	}
	public void setFont(Font f) {
		super.setFont(f);
	}
	public void setForegroundColor(Color c) {
		super.setForeground(c);
	}
	public void setHighlightColor(Color c) {
		super.setHighlightColor(c);
	}
	public void setHighlightThickness(int th) {
		super.setHighlightThickness(th);
	}
	public void setImageMargin(int im) {
		super.setImageMargin(im);
	}
	public void setInactiveBackgroundColor(Color c) {
		super.setInactiveBackground(c);
	}
	public void setInactiveForegroundColor(Color c) {
		super.setInactiveForeground(c);
	}
	public void setSpaceBetweenTabs(int sp) {
		super.setSpacing(sp);
	}
	public void setTabFont(String tabName,Font f) {
		// Per-tab settings go through a resource list that names the tab first, then the value to
		// set on it.
		MlResources res = new MlResources();
		res.add("tab",tabName);
		res.add("tabFont",f);
		setValues(res);
	}
	public void setTabInactiveImage(String tabName,Image image) {
		MlResources res = new MlResources();

		res.add("tab",tabName);
		res.add("tabInactiveImage",image);
		setValues(res);
	}
	public void setTabMargins(int x,int y) {
		super.setMarginHeight(y);
		super.setMarginWidth(x);
	}
	public void setTabsPerRow(int tbr) {
		super.setTabsPerRow(tbr);
	}
	public void showPage(String tabName) {
		debug("showPage(" + tabName + ")");
		// The one-argument form always asks the widget to notify.
		showPage(tabName,true);
	}
	public void showPage(String tabName,boolean notify) {
		super.showPage(tabName,notify);
	}
}
