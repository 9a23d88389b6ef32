package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;

/** This class extends Page to provide formatting for GUI pages which
    contain a set of buttons. These buttons appear in the page in the
    order that they are added via addButton().  An extra
    optional header may also be set at the top of the page using
    addTitle().

    Programs which create MenuPages must take care to do any height
    calculations necessary so that the minimum height goes all the way
    to the bottom of the last button.
    */
abstract public class MenuPage extends Page
{
   /**
    * Panels are created on the first add to their region. A panel that is still null is left out
    * of both the layout and the size calculation.
    */
   private ScrollPane scrollPanel = null;
   private Point storedPosition = null;
   private Panel northPanel = null;
   private Panel westPanel = null;
   private Panel centerPanel = null;
   private GridBagLayout gb = null;
   private GridBagConstraints gbc = null;

   /**
    * Programs which create MenuPages should implement this method
    * to declare its various components.  Note that Buttons should be added
    * to the page using addButton() and not component.add.
    */
   public abstract void layoutMenuPage();

   /**
    * Adds a Button to the scrollable center of the page, one per row.
    */
   public Component addButton(Component b)
   {
      // The first addButton sets up the grid, and later calls reuse the same constraints.
      if(centerPanel == null)
      {
         centerPanel = new Panel();
         gb = new GridBagLayout();
         gbc = new GridBagConstraints();
         centerPanel.setLayout(gb);

         // REMAINDER ends the row after each button, so buttons stack one per row and stretch to
         // the panel width.
         gbc.gridwidth = GridBagConstraints.REMAINDER;
         gbc.gridheight = 1;
         gbc.anchor = GridBagConstraints.CENTER;
         gbc.fill = GridBagConstraints.HORIZONTAL;
      }
      gb.setConstraints(b,gbc);
      centerPanel.add(b);
      return b;
   }

   /**
    * Overridden from Page.
    * Validates the page once it has a peer.
    */
   public void addNotify()
   {
      super.addNotify();
      // Validation runs only after super.addNotify has created the peer.
      validate();
   }

   /**
    * Adds a component to the top of the page.
    */
   public Component addTitle(Component c)
   {
      if(northPanel == null)
         northPanel = new Panel();

      northPanel.add(c);
      return c;
   }

   /**
    * Adds a component to the left side of the page.
    */
   public Component addWest(Component c)
   {
      if(westPanel == null)
         westPanel = new Panel();

      westPanel.add(c);
      return c;
   }

   public  void displayed()
   {
      // Restores the position saved by undisplayed, once only, and only if the scroll pane holds a
      // child.
      if(storedPosition != null)
      {
         if(scrollPanel.countComponents() != 0)
         {
            // Scrolling to the origin first means the restored position is applied from a known
            // state.
            scrollPanel.setScrollPosition(0,0);
            scrollPanel.setScrollPosition(storedPosition);
         }
         storedPosition = null;
      }
   }

   public  Dimension getMinimumSize()
   {
      // The minimum is the preferred size, so the page always reaches the bottom of the last
      // button.
      return getPreferredSize();
   }

   public  Dimension getPreferredSize()
   {
      Dimension nd = null;
      Dimension wd = null;
      Dimension cd = null;

      super.getPreferredSize();

      int w = 0;
      int h = 0;

      if(northPanel != null)
      {
         nd = northPanel.getPreferredSize();
         w = Math.max(w,nd.width);
         h += nd.height;
      }

      if(westPanel != null)
      {
         wd = westPanel.getPreferredSize();
         h += wd.height;
         w = Math.max(wd.width,w);
      }

      // Center plus west sets the width; north plus the taller of center and west sets the height.
      // Example: north 100x20, west 30x50, center 80x40 gives 110x70.
      if(centerPanel != null)
      {
         cd = centerPanel.getPreferredSize();
         h = cd.height;
         w = cd.width;

         if(nd != null && wd != null)
         {
            w = Math.max(wd.width+cd.width, nd.width);
            h = nd.height + Math.max(cd.height, wd.height);
         }
         else if(wd != null)
         {
            w = cd.width + wd.width;
            h = Math.max(cd.height,wd.height);
         }
         else if(nd != null)
         {
            w = Math.max(cd.width,nd.width);
            h = cd.height + nd.height;
         }
      }
      return new Dimension(w,h);
   }

   /**
    * Overridden from Page.
    * Calls the layoutMenuPage() method.
    */
   public  void layoutPage()
   {
      // layoutMenuPage runs first so the panels it fills exist before they are placed.
      layoutMenuPage();
      setLayout(new BorderLayout());
      if(northPanel != null)
         add("North", northPanel);
      if(westPanel != null)
         add("West", westPanel);
      if(centerPanel != null)
      {
         // A 1x1 GridLayout makes the ScrollPane fill the whole center region.
         Panel p = new Panel();
         p.setLayout(new GridLayout(1,1));
         scrollPanel = new ScrollPane();
         scrollPanel.add(centerPanel);
         p.add(scrollPanel);
         add("Center",p);
      }
   }

   public  void undisplayed(boolean interrupt)
   {
      // Remember the scroll position so displayed() can restore it.
      if(scrollPanel != null)
         storedPosition = scrollPanel.getScrollPosition();
      repaint();
   }
}
