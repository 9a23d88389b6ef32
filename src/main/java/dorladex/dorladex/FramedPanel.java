package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.Panel;

/**
 * Panel to allow a framed box around a panel layout.  The layout is
 * contained in the center of the panel.. a borders constructor is used
 * to decide which borders to draw for the panel.
 *
 *
 */
public class FramedPanel extends Panel
{
  // which border bits to set
  public static int LEFT = 1;
  /**
   * The low four bits choose the sides to draw. Bits above them are shifted down by 4 and passed
   * to LineCanvas as the line style. For example, ALL|CHISEL = 31 gives style 1 on left and top,
   * and 3 on right and bottom, which get 2 added.
   */
  public static int RIGHT = 2;
  public static int TOP = 4;
  public static int BOTTOM = 8;

  public static int ALL = 15;

  // can or with those to make chisel or'ed with size
  public static int CHISEL = 16;
  public static int HAIRLINES = 64;

  private Panel center;
  private boolean initDone = false;

  public FramedPanel(int borders)
  {
    super();
    // The outer BorderLayout holds the edge lines. After construction, setLayout changes only the
    // center panel.
    super.setLayout(new BorderLayout());
    if ((borders & LEFT) != 0)
      super.add("West", new LineCanvas(LineCanvas.VERTICAL, borders >>> 4));
    if ((borders & RIGHT) != 0)
      super.add("East", new LineCanvas(LineCanvas.VERTICAL, (borders >>> 4)+2));
    if ((borders & TOP) != 0)
      super.add("North", new LineCanvas(LineCanvas.HORIZONTAL, borders >>> 4));
    if ((borders & BOTTOM) != 0)
      super.add("South", new LineCanvas(LineCanvas.HORIZONTAL, (borders >>> 4)+2));
    center = new Panel();
    super.add("Center", center);
    // From here on, add, remove, getComponents and setLayout all act on the center panel. The
    // border canvases can no longer be reached or removed through this class.
    initDone = true;
  }  // end framed panel construct

  public Component add(Component comp)
  {
    if (initDone)
      return center.add(comp);
    else
      return super.add(comp);
  }

  public synchronized Component add(Component comp, int pos)
  {
    if (initDone)
      return center.add(comp, pos);
    else
      return super.add(comp, pos);
  }

  public synchronized Component add(String name, Component comp)
  {
    if (initDone)
      return center.add(name, comp);
    else
      return super.add(name, comp);
  }

  protected void addImpl(Component comp, Object constraints, int index)
  {
    if (initDone)
      center.add(comp, constraints, index);
    else
      super.addImpl(comp, constraints, index);
  }

  // getComponent(int) is left to Container: AWT reads it with indexes into this panel's own
  // children when it adds their peers, so answering from the center panel broke showing it.

  public int getComponentCount()
  {
    if (initDone)
      return center.getComponentCount();
    else
      return super.getComponentCount();
  }

  public synchronized Component[] getComponents()
  {
    if (initDone)
      return center.getComponents();
    else
      return super.getComponents();
  }

  public LayoutManager getLayout()
  {
    if (initDone)
      return center.getLayout();
    else
      return super.getLayout();
  }

  public synchronized void remove(Component comp)
  {
    if (initDone)
      center.remove(comp);
    else
      super.remove(comp);
  }

  public synchronized void removeAll()
  {
    if (initDone)
      center.removeAll();
    else
      super.removeAll();
  }

  public void setLayout(LayoutManager mgr)
  {
    if (initDone)
      center.setLayout(mgr);
    else
      super.setLayout(mgr);
  }
}
