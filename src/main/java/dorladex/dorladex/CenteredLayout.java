package dorladex.dorladex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.ScrollPane;

/** A simple layout manager for centering a single component
  */

public class CenteredLayout implements LayoutManager {
  /**
   * These flags are reset for each layout, so each scrollbar allowance is added at most once.
   */
  private boolean horzAdded, vertAdded;
  private Component sizeSource;

  public CenteredLayout(Component sizeSource) {
    this.sizeSource = sizeSource;
  }

  public void addLayoutComponent(String name, Component comp) { }

  /**
   * The recursion with checkIfVerticalNeeded always ends, because each direction sets its flag
   * before it can call the other.
   */
  private void checkIfHorizontalNeeded(Dimension prefSize, Dimension available, ScrollPane sp) {
    // Recursive function checking whether a horizontal scrollbar is needed.
    if(prefSize.width > available.width) {
      prefSize.height += sp.getHScrollbarHeight();
      horzAdded = true;
      // If we added a horizontal scrollbar, then the height will have changed.
      // To make sure we haven't ignored the need for a vertical scrollbar,
      // we may have to recurse at this point.
      if(!vertAdded) {
        checkIfVerticalNeeded(prefSize, available, sp);
      }
    }
  }

  private void checkIfVerticalNeeded(Dimension prefSize, Dimension available, ScrollPane sp) {
    // Recursive function checking whether a vertical scrollbar is needed.
    if(prefSize.height > available.height) {
      prefSize.width += sp.getVScrollbarWidth();
      vertAdded = true;
      // If we added a vertical scrollbar, then the width will have changed.
      // To make sure we haven't ignored the need for a horizontal scrollbar,
      // we may have to recurse at this point.
      if(!horzAdded) {
        checkIfHorizontalNeeded(prefSize, available, sp);
      }
    }
  }


  /** Adjusts the one component in parent to center itself, for the case that it
    * will not stretch as much as is available. Note: The overall parent
    * gets what it asks for (width and height) as it itself must already be centered.
    * (We can't call parent.setBounds() unless we cause it to stay within its
    * original space, so we will just ignore parent's width and height).
    */
  public void layoutContainer (Container parent) {
    Dimension available = parent.size();
    // Only the first component is placed. Unlike the size methods, this one does not check the
    // component count.
    Component comp = parent.getComponent(0);

    /* Notice that we disregard the space available as the true size, as we are only
     * managing the space as required by the sizeSource component */
    Dimension prefSize = sizeSource.getPreferredSize();

    if(comp instanceof ScrollPane) {
      horzAdded = vertAdded = false;
      ScrollPane sp = (ScrollPane)comp;
      // A fixed 5 pixel allowance on each axis before testing for scrollbars.
      prefSize.width += 5;
      prefSize.height += 5;
      // Check horizontal then vertical. The vertical call only adds space if the horizontal pass
      // did not already add it.
      checkIfHorizontalNeeded(prefSize, available, sp);
      checkIfVerticalNeeded(prefSize, available, sp);
    }

    reshapeComponent(comp, available, prefSize);
  }

  /**
   * The parent must hold exactly one component, otherwise this throws.
   */
  public Dimension minimumLayoutSize (Container parent) {
    if (parent.getComponentCount() != 1) {
      throw new IllegalArgumentException ("CenteredLayout can only handle 1 component.");
    }

    Component comp = parent.getComponent(0);
    return comp.getMinimumSize();
  }

  public Dimension preferredLayoutSize(Container parent) {
    if (parent.getComponentCount() != 1) {
      throw new IllegalArgumentException ("CenteredLayout can only handle 1 component.");
    }

    Component comp = parent.getComponent(0);
    return comp.getPreferredSize();
  }

  public void removeLayoutComponent(Component comp) {
  }

  private void reshapeComponent(Component comp, Dimension available, Dimension prefSize) {
    // Worked example: 400 pixels available and 300 preferred gives x=50 and w=300. When the
    // preferred size is larger, the component fills all of the available space from 0.
    int x = 0, y = 0, w = available.width, h = available.height;

    if (prefSize.width < w) {
      x = (w - prefSize.width) / 2;
      w = prefSize.width;
    }
    if (prefSize.height < h) {
      y = (h - prefSize.height) / 2;
      h = prefSize.height;
    }

    comp.setBounds(x, y, w, h);
  }
}
