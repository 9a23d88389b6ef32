/*
 * Holds the display settings of one selectable entry: a level, a label, a font, colors, images, a
 * flag for whether it can be selected, and an arbitrary user object, all in public fields. The
 * constructor passes its arguments straight to createImageChoiceItem. That method can also be
 * called later on an existing instance to replace every field at once.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

class ImageChoiceItem {
  public ImageChoiceItem(int level,
                         String label, 
                         Font font,
                         Color background,
                         Color foreground,
                         Image[] images,
                         Image image,
                         boolean canSelect,
                         Object userObject) {
    createImageChoiceItem(level, label, font, 
                          background, foreground, 
                          images, image, canSelect, userObject);
  }

  /**
   * Assigns all nine fields from the arguments. The images array is stored by reference, so later
   * changes to the caller's array show through this item.
   */
  public void createImageChoiceItem(int level,
                                    String label,
                                    Font font,
                                    Color background,
                                    Color foreground,
                                    Image[] images,
                                    Image image, 
                                    boolean canSelect,
                                    Object userObject) {
    this.level = level;
    this.label = label;
    this.font = font;
    this.background = background;
    this.foreground = foreground;
    this.images = images;
    this.image = image;
    this.canSelect = canSelect;
    this.userObject = userObject;
  }

  public int level;
  public String label;
  /**
   * These initial values never outlast construction, because the constructor always calls
   * createImageChoiceItem and overwrites every field, including with null.
   */
  public Font font = null;
  public Color background = null;
  public Color foreground = null;
  public Image[] images = null;
  public Image image = null;
  public boolean canSelect = true;
  public Object userObject = null;
}
