/*
 * Lays out a page with one GridBagLayout and one shared GridBagConstraints. The instance setToGrid
 * overloads forward to the static ones with this page as the container; the short forms use anchor
 * CENTER and fill NONE. The static forms overwrite anchor, fill, grid cell and span on the given
 * constraints, register them for the component, then add it. Fields not set here, such as weights
 * or insets, carry over from whatever a caller last put in the shared object.
 */
package dorladex.dorladex;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

// A page laid out with a GridBagLayout
public abstract class GBGridPage extends Page
{
 
  public GridBagLayout gb = new GridBagLayout();
  /**
   * One constraints object is reused for every call; setConstraints stores a copy, so later
   * changes don't affect components already placed.
   */
  public GridBagConstraints gbc = new GridBagConstraints();

  public GBGridPage()
  {
    super();
    // The layout is set here so that every component added through setToGrid is placed by gb.
    setLayout(gb);
  }

  public void setToGrid(int x, int y, int w, int h,
                        Component comp)
  {
    setToGrid(this, gb, gbc,
              x, y,
              w, h,
              comp,
              GridBagConstraints.CENTER, GridBagConstraints.NONE);
  }

  public void setToGrid(int x, int y, int w, int h,
                        Component comp,
                        int anchor, int fill)
  {
    setToGrid(this, gb, gbc,
              x, y,
              w, h,
              comp,
              anchor, fill);
  }

  public static void setToGrid(Container addTo,
                               GridBagLayout gbin,
                               GridBagConstraints gbcin,
                               int x, int y,
                               int w, int h,
                               Component comp,
                               int anchor, int fill)
  {
    gbcin.anchor = anchor;
    gbcin.fill = fill;
    gbcin.gridx = x;
    gbcin.gridy = y;
    gbcin.gridwidth = w;
    gbcin.gridheight = h;
    // Constraints are registered before add, which passes none, so the layout keeps the ones set
    // here.
    gbin.setConstraints(comp, gbcin);
    addTo.add(comp);
  }

  public static void setToGrid(Container addTo,
                               GridBagLayout gbin,
                               GridBagConstraints gbcin,
                               Rectangle loc,
                               Component comp,
                               int anchor, int fill)
  {
    gbcin.anchor = anchor;
    gbcin.fill = fill;
    // The rectangle holds cells, not pixels: Rectangle(0, 2, 3, 1) puts the component at column 0,
    // row 2, spanning three columns and one row.
    gbcin.gridx = loc.x;
    gbcin.gridy = loc.y;
    gbcin.gridwidth = loc.width;         // width of box is number of cells to span
    gbcin.gridheight = loc.height;
    gbin.setConstraints(comp, gbcin);
    addTo.add(comp);
  }

  public void setToGrid(Rectangle loc,
                            Component comp)
  {
    setToGrid(this, gb, gbc,
              loc.x, loc.y,
              loc.width,
              loc.height,
              comp,
              GridBagConstraints.CENTER, GridBagConstraints.NONE);
  }

  public void setToGrid(Rectangle loc,
                              Component comp,
                              int anchor, int fill)
  {
    setToGrid(this, gb, gbc,
              loc.x, loc.y,
              loc.width, loc.height,
              comp,
              anchor, fill);
  }
}
