package dorladex.dorladex;

import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A pop-up region of an ImageMap: a press shows a menu of the items, and the chosen item goes
 * out as an ActionEvent of the map.
 */
class PopUpEntry extends ClickableEntry implements ActionListener
{
    private ImageMap map;
    private PopupMenu menu;

    PopUpEntry(ImageMap map, Rectangle region, String menuItems[])
    {
        this.map = map;
        this.region = region;
        menu = new PopupMenu();
        for (int i = 0; menuItems != null && i < menuItems.length; i++) {
            MenuItem mi = new MenuItem(menuItems[i]);
            mi.addActionListener(this);
            menu.add(mi);
        }
        map.add(menu);
    }

    void mouseDown(int x, int y)
    {
        menu.show(map, x, y);
    }

    void mouseDrag(int x, int y)
    {
    }

    void mouseUp(int x, int y)
    {
    }

    void paint(Graphics g)
    {
    }

    public void actionPerformed(ActionEvent e)
    {
        map.processEvent(new ActionEvent(map, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
    }
}
