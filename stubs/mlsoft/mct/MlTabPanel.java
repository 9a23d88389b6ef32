// Stands in for the unavailable third-party toolkit class mlsoft.mct.MlTabPanel: rows of tabs
// (tabsPerRow a row, 0 = one row) above the active tab's component, which fills the rest of the
// panel. A MOUSE_DOWN on another tab in handleEvent selects it and then fires onTabSelect;
// showPage(name, true) selects and fires synchronously. Purely visual resources are ignored.
package mlsoft.mct;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class MlTabPanel extends Panel {
    protected Object[] _tabs = new Object[0];
    protected int _tabCount;
    private int active = -1;
    private int perRow;
    private int marginWidth = 4;
    private int marginHeight = 2;
    private Vector listeners = new Vector();

    static class Tab {
        String name, label;
        Image image;
        Component comp;
        Rectangle rect = new Rectangle();
    }

    public MlTabPanel() {
        setLayout(null);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void addMlTabPanelListener(MlTabPanelListener l) {
        listeners.addElement(l);
    }

    public void add(String name, Image img, Component comp) {
        add(name, name, img, comp);
    }

    /** The first tab added becomes the active one, without an event. */
    public void add(String name, String label, Image img, Component comp) {
        Tab t = new Tab();
        t.name = name;
        t.label = label != null ? label : name;
        t.image = img;
        t.comp = comp;
        Object[] tabs = new Object[_tabCount + 1];
        System.arraycopy(_tabs, 0, tabs, 0, _tabCount);
        tabs[_tabCount++] = t;
        _tabs = tabs;
        if (comp != null) {
            comp.setVisible(false);
            add(comp);
        }
        select(active < 0 ? 0 : active);
    }

    public void remove(String name) {
        int i = indexOf(name);
        if (i < 0)
            return;
        Tab t = (Tab)_tabs[i];
        if (t.comp != null)
            remove(t.comp);
        System.arraycopy(_tabs, i + 1, _tabs, i, _tabCount - i - 1);
        _tabs[--_tabCount] = null;
        select(active > i || active == _tabCount ? active - 1 : active);
    }

    private int indexOf(String name) {
        for (int i = 0; i < _tabCount; i++)
            if (((Tab)_tabs[i]).name.equals(name))
                return i;
        return -1;
    }

    public void showPage(String name, boolean notify) {
        int i = indexOf(name);
        if (i < 0)
            return;
        select(i);
        if (notify)
            fire(i);
    }

    private void select(int i) {
        active = i;
        invalidate();
        validate();
        repaint();
    }

    private void fire(int i) {
        MlTabPanelEvent e = new MlTabPanelEvent(this, ((Tab)_tabs[i]).name);
        for (int j = 0; j < listeners.size(); j++)
            ((MlTabPanelListener)listeners.elementAt(j)).onTabSelect(e);
    }

    public int getActiveTabNum() {
        return active;
    }

    /** Resource 108 is the tab's name. */
    public Object getTabValueByIndex(Object tab, int res) {
        return res == 108 ? ((Tab)tab).name : null;
    }

    public Rectangle getTabRect(Object tab, boolean unused) {
        layoutTabs();
        return new Rectangle(((Tab)tab).rect);
    }

    public boolean handleEvent(Event e) {
        if (e.id == Event.MOUSE_DOWN) {
            layoutTabs();
            for (int i = 0; i < _tabCount; i++) {
                if (((Tab)_tabs[i]).rect.contains(e.x, e.y)) {
                    if (i != active) {
                        select(i);
                        fire(i);
                    }
                    return true;
                }
            }
        }
        return super.handleEvent(e);
    }

    protected void processMouseEvent(MouseEvent e) {
        handleEvent(new Event(this, e.getWhen(), e.getID(), e.getX(), e.getY(), 0, e.getModifiers()));
        super.processMouseEvent(e);
    }

    private FontMetrics metrics() {
        Font f = getFont();
        return getFontMetrics(f != null ? f : new Font("Dialog", Font.PLAIN, 12));
    }

    /** Places the tab rectangles and returns the height of the tab rows. */
    private int layoutTabs() {
        FontMetrics fm = metrics();
        int h = Math.max(fm.getHeight(), 16) + 2 * marginHeight + 4;
        int x = 0, y = 0;
        for (int i = 0; i < _tabCount; i++) {
            Tab t = (Tab)_tabs[i];
            int w = fm.stringWidth(t.label) + 2 * marginWidth + 8 + (t.image != null ? 20 : 0);
            if (perRow > 0 && i > 0 && i % perRow == 0) {
                x = 0;
                y += h;
            }
            t.rect.setBounds(x, y, w, h);
            x += w;
        }
        return _tabCount == 0 ? 0 : y + h;
    }

    public void doLayout() {
        int th = layoutTabs();
        Dimension d = getSize();
        for (int i = 0; i < _tabCount; i++) {
            Component c = ((Tab)_tabs[i]).comp;
            if (c != null) {
                c.setBounds(2, th + 2, d.width - 4, d.height - th - 4);
                c.setVisible(i == active);
            }
        }
    }

    public Dimension preferredSize() {
        int th = layoutTabs();
        int w = 0, h = 0;
        for (int i = 0; i < _tabCount; i++) {
            Tab t = (Tab)_tabs[i];
            w = Math.max(w, t.rect.x + t.rect.width);
            if (t.comp != null) {
                Dimension d = t.comp.getPreferredSize();
                w = Math.max(w, d.width + 4);
                h = Math.max(h, d.height + 4);
            }
        }
        return new Dimension(w, th + h);
    }

    public void paint(Graphics g) {
        int th = layoutTabs();
        FontMetrics fm = metrics();
        g.setFont(fm.getFont());
        g.setColor(Color.gray);
        g.drawRect(0, th, getSize().width - 1, getSize().height - th - 1);
        for (int i = 0; i < _tabCount; i++) {
            Tab t = (Tab)_tabs[i];
            Rectangle r = t.rect;
            g.setColor(i == active ? getBackground() : getBackground().darker());
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(Color.gray);
            g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            int x = r.x + marginWidth + 4;
            if (t.image != null) {
                g.drawImage(t.image, x, r.y + (r.height - 16) / 2, 16, 16, this);
                x += 20;
            }
            g.setColor(Color.black);
            g.drawString(t.label, x, r.y + (r.height + fm.getAscent()) / 2 - 1);
        }
        super.paint(g);
    }

    public void setValue(String name, int value) {
        setValue(name, new Integer(value));
    }

    public void setValue(String name, boolean value) {
        setValue(name, new Boolean(value));
    }

    /** Only tabsPerRow, marginWidth, marginHeight and background take effect. */
    public void setValue(String name, Object v) {
        if (name.equals("tabsPerRow"))
            perRow = ((Number)v).intValue();
        else if (name.equals("marginWidth"))
            marginWidth = ((Number)v).intValue();
        else if (name.equals("marginHeight"))
            marginHeight = ((Number)v).intValue();
        else if (name.equals("background"))
            setBackground((Color)v);
        invalidate();
        repaint();
    }

    /** A list addressed to one tab ("tab") holds only per-tab looks, which are ignored. */
    public void setValues(MlResources res) {
        if (res.names.contains("tab"))
            return;
        for (int i = 0; i < res.names.size(); i++)
            setValue((String)res.names.elementAt(i), res.values.elementAt(i));
    }

    public void setBlankBackground(Color c) {
        setValue("blankBackground", c);
    }

    public void setHighlightColor(Color c) {
        setValue("highlightColor", c);
    }

    public void setHighlightThickness(int n) {
        setValue("highlightThickness", n);
    }

    public void setImageMargin(int n) {
        setValue("imageMargin", n);
    }

    public void setInactiveBackground(Color c) {
        setValue("inactiveBackground", c);
    }

    public void setInactiveForeground(Color c) {
        setValue("inactiveForeground", c);
    }

    public void setSpacing(int n) {
        setValue("spacing", n);
    }

    public void setMarginHeight(int n) {
        setValue("marginHeight", n);
    }

    public void setMarginWidth(int n) {
        setValue("marginWidth", n);
    }

    public void setTabsPerRow(int n) {
        setValue("tabsPerRow", n);
    }
}
