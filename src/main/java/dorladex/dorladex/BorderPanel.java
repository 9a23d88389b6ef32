package dorladex.dorladex;

import java.awt.Insets;
import java.awt.Panel;

/**
 *  Extension of the Panel class which adds extra Insets dimensions above 
 * and beyond the standard insets for a Panel, and sidesibe. Useful for creating
 * additional space around a panel (EG, to add a box to the panel) when using
 * LayoutManagers such as GridBagLayout or BoxLayout.
 */
class BorderPanel extends Panel {
 
  /**
   *  Constructs a BorderPanel with the indicated border size.
   */
   public BorderPanel(int borderSize) {
    super();
    
    this.borderSize = borderSize;
  }
  
  
  /**
   * Over-rides the Panel method. Calculates a new Insets object 
   * that adds borderSize pixels to the default top and bottom Insets, 
   * and borderSize + 5 pixels to the default left and right Insets.
   *@return    An Insets object with the extra border added.
   */
  
  public Insets getInsets() {
    // For example, a borderSize of 10 adds 10 to the top and bottom insets and 15 to the left and
    // right ones.
    Insets insets = super.getInsets();

    insets.top    += borderSize;
    insets.left   += borderSize + 5;
    insets.bottom += borderSize;
    insets.right  += borderSize + 5;
    
    return insets;
  }
  
  private int borderSize = 0;
}
