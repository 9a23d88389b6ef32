package dorladex.dorladex;

import java.awt.Color;

/** Handle displays of colored lines in the ColoredListCanvas object (which
  * implements the log window).
  */
class ColorLine {
  /**
   * This is null after the no-argument constructor until setColor is called.
   */
  private Color lineColor;
  private StringBuffer lineData;

  /** Initialise this line to contain no chars and no colour
    */
  public ColorLine () {
    lineData = new StringBuffer();
  }

  /** Initialise this line with the given string and colour
    */
  public ColorLine (String initial, Color c) {
    lineData = new StringBuffer (initial);
    lineColor = c;
  }


  /** Add ch to this line.
    */
  public void append (char ch) {
    lineData.append (ch);
  }


  /** Get the color of this line
    */
  public Color getColor() {
    return lineColor;
  }

  /** Get the text value of this line
    */
  public String getText() {
    return lineData.toString();
  }

  /** Get the length of this line
    */
  public int length() {
    return lineData.length();
  }

  /** Set the color of this line
    */
  public void setColor (Color c) {
    lineColor = c;
  }

  /**Selectively discard text from this line. len characters will be retained.
    */
  public void setLength (int len) {
    lineData.setLength (len);
  }
}
