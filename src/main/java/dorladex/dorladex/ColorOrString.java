package dorladex.dorladex;

import java.awt.Color;

/** This class is a generic interface to either a Color instance or a String instance.
  * Only one of these instances is valid in any one instantiation.
  */
class ColorOrString {
  public Color c;
  public String str;
  /**
   * Only meaningful for the String binding. For the Color binding, str is null and this is false.
   */
  public boolean isLine;

  /** Execution select the Color binding
    */
  public ColorOrString (Color c) {
    str = null;
    isLine = false;
    this.c = c;
  }

  /** Execution selects the String binding
    */
  public ColorOrString (String str, boolean isLine) {
    this.isLine = isLine;
    this.str = str;
    this.c = null;
  }
}
