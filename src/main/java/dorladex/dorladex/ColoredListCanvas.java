package dorladex.dorladex;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Scrollbar;
import java.util.Vector;

/** Implement the log window within DorlaDex. Appears somewhat like a TextArea, but
  * is a canvas instead. Display of text of various colours is supported.
  * The size of this canvas is determined at initialisation (and via subsequent
  * resizing of the parent frame).
  */
final class ColoredListCanvas extends Canvas {
  boolean wantCursor = true, scrollable = true;
  private boolean initialLine = true, validCanvas = false, validScroll;
  private int lastx, lasty, start_y;
  private ColorLine curLine;
  private int disp_lines, disp_chars;
  /**
   * -1 means not yet measured. Widths and heights are filled in lazily on the first addLine or
   * putChar.
   */
  private int line_width = -1, line_height = -1, maxLineWidth = -1;
  private FontMetrics fm = null;
  private static final int BORDER = 5;
  private int curline_y, cursor, scroll_x, scroll_y, max_width;
  private Vector lines, styles;
  private Scrollbar vScroll, hScroll;
  private Dimension last = null;
  private Font curFont = new Font( "Courier", Font.PLAIN, 12 );
  private Color curFG;

  /** Create the canvas showing the given number of lines and characters,
    * driven by the given scrollbars.
    */
  public ColoredListCanvas (int lines, int chars, Scrollbar v_sb, Scrollbar h_sb) {
    setFont (curFont);
    disp_lines = lines;
    disp_chars = chars;
    vScroll = v_sb;
    hScroll = h_sb;
    // clear calls updateValues, which uses the scrollbars, so they must be assigned first.
    clear();
  }


  /** Add the given string as a new line to this list.
    * This method is called only by client code, which usually communicates via
    * an OutputStream object. OutputStream (and derivatives) invoke putChar
    * to handle characters, whose behaviour is somewhat different.
    */
  public synchronized void addLine (String str) {
    if (fm == null)
      fm = getFontMetrics (curFont);
    if (line_width == -1) {
      line_width = size().width-BORDER*2;
      line_height = fm.getHeight();
    }

    ColorLine nextLine = new ColorLine (str, curFG);

    // Call newLine before adding: its overflow test uses lines.size()+1 to count the line being
    // added.
    newLine (nextLine);
    lines.addElement (nextLine);
    // newLine has already advanced curline_y, so repaint the slot one line above it.
    repaint (BORDER, curline_y-line_height, line_width, line_height);
  }


  public void addNotify() {
    super.addNotify();
    updateSize();
    // handleResize does nothing until this has run.
    validCanvas = true;
  }

  /** Clear all lines of text from this display.
    * Note: We may need to call this before CC is initialised
    */
  public void clear() {
    scroll_x = scroll_y = max_width = cursor = 0;
    curFG = Color.black;
    curLine = null;
    lines = new Vector();
    lastx = lasty = start_y = -1;
    validScroll = false;
    initialLine = true;
    // -1 forces the line metrics to be measured again on the next add.
    line_width = line_height = -1;
    maxLineWidth = 0;
    curline_y = BORDER;

    updateValues();
  }

  private void colorRect (Color bg, Graphics g, int x, int y, int w, int h) {
    Color old = g.getColor();
    g.setColor (bg); g.fillRect (x, y, w, h); g.setColor (old);
  }

  /** Count the number of lines in this component
    */
  public int countLines() {
    return lines.size();
  }

  void drawCursor() {
    if (fm == null)
      return;
    // lastx of -1 means no cursor is drawn. XOR filling the same rectangle again in eraseCursor
    // restores the pixels.
    if (lastx == -1) {
      Graphics g = getGraphics();
      g.setXORMode (getBackground());
      g.setColor (getForeground());
      lastx = BORDER+fm.stringWidth (curLine.getText());
      lasty = curline_y;
      g.fillRect (lastx, lasty, fm.charWidth ('W'), fm.getHeight());
      g.setPaintMode();
      g.dispose();
    }
  }

  private void drawLine (Graphics g, int lineNum, int x, int y) {
    ColorLine line = (ColorLine)lines.elementAt (lineNum);

    g.setColor (line.getColor());
    g.drawString (line.getText(), BORDER-x, y+fm.getAscent());
  }

  void eraseCursor() {
    if (lastx != -1) {
      Graphics g = getGraphics();
      g.setXORMode (getBackground());
      g.setColor (getForeground());
      g.fillRect (lastx, lasty, fm.charWidth ('W'), fm.getHeight());
      g.setPaintMode();
      g.dispose();
      lastx = -1;
    }
  }

  private void eraseRect (Graphics g, int x, int y, int w, int h) {
    Color old = g.getColor();
    g.setColor (getBackground()); g.fillRect (x, y, w, h); g.setColor (old);
  }

  public Dimension getPreferredSize() {
    if(fm == null) {
      fm = getFontMetrics (curFont);
    }
    // Worked example: 'W' 7 pixels wide, 80 chars and a 16 pixel scrollbar gives 7*80+10+16 = 586.
    int w = fm.charWidth ('W') * disp_chars + 2*BORDER + vScroll.size().width;
    int h = fm.getHeight() * disp_lines + 2*BORDER + hScroll.size().height;

    return new Dimension(w, h);
  }

  public String getText() {

    StringBuffer total = new StringBuffer();

    for (int i = 0; i < lines.size(); i ++) {
      ColorLine line = (ColorLine)lines.elementAt (i);
      String str = line.getText();

      total.append (str);
      // Add a newline only when the line does not already end with CR or LF.
      if (!str.endsWith ("\n") && !str.endsWith ("\r"))
        total.append("\n");
    }

    /* If curLine exists and is not already held in lines, it contains text
       that was not flushed, so we include it here too */
    if (curLine != null && curLine.length() != 0 && !lines.contains (curLine)) {
      total.append (curLine.getText());
      total.append ("\n");
    }

    return total.toString();
  }

  public void handleResize() {
    if(!validCanvas)
      return;

    if (fm == null)
      fm = getFontMetrics (curFont);

    Dimension check = size();

    // Worked example: height 310, BORDER 5 and font height 15 gives (310-10)/15 = 20 lines.
    disp_lines = (int)((float)((float)check.height - 2.0 * (float)BORDER) / fm.getHeight());
    disp_chars = (int)((float)((float)check.width - 2.0 * (float)BORDER) / fm.charWidth ('W'));

    // Scroll so that the last disp_lines lines are shown, or start at 0 when everything fits.
    if(lines.size() < disp_lines) {
      scroll_y = 0;
    } else {
      scroll_y = lines.size() - disp_lines;
    }
    updateValues();
    sbChanged();
  }


  /** The parameterized line is a new line; a string that is to be displayed.
    */
  public void newLine (ColorLine theLine) {
    Graphics g = getGraphics();
    int strlen = fm.stringWidth (theLine.getText());

    if (strlen > maxLineWidth) maxLineWidth=strlen;

    line_width=maxLineWidth;
    // The +1 counts the line being added, which is not yet in lines.
    if((lines.size()+1-scroll_y) > disp_lines) {
      /* The lines to be displayed are more than the canvas size */
      /* Check to see if we need to push things up */
      boolean push = (vScroll.getValue() + vScroll.getVisibleAmount() >= vScroll.getMaximum());

      paint (g);
      validate();

      scroll_y++;
      updateValues();

      if(push && (g != null)) {
        vScroll.setValue(vScroll.getMaximum());
        g.clearRect(BORDER, BORDER, line_width, line_height);
        // Shift the visible lines up by one line height, then clear the bottom slot for the new
        // line.
        g.copyArea (BORDER, BORDER+line_height, line_width,
                    (disp_lines-1)*line_height, 0, -line_height);
        g.clearRect(BORDER, BORDER+(disp_lines-1)*line_height, line_width, line_height);
      }
    } else {
      /* There is enough room for a new line. */
      repaint (BORDER, curline_y, line_width, line_height);
      curline_y += line_height;
    }
    if(g != null)
      g.dispose();
  }

  /** Update the display. We need to take into account the current lines, the
    * scrollable area might be larger or smaller than all we have
    */
  public synchronized void paint (Graphics g) {

    if (g == null)
      return;

    if (fm == null)
      fm = getFontMetrics (curFont);


    /* Move the display area for the scrollbar */
    int x = hScroll.getValue();
    int y = BORDER;
    int start;

    // At the bottom, follow scroll_y. Otherwise show from the user's scroll position.
    if (vScroll.getValue() + vScroll.getVisibleAmount () >= vScroll.getMaximum())
      start = scroll_y;
    else
      start = vScroll.getValue();

    int max = start + disp_lines;
    if (max > lines.size())
      max = lines.size();

    for (int line = start; line < max; line++, y += fm.getHeight())
      drawLine (g, line, x, y);

  }

  /** Receive the given character, append it to the current line
    */
  public synchronized void putChar (char ch) {

    Graphics g = getGraphics();

    // The line is added to lines as soon as it is created. Later characters append to this same
    // object, so partial text is painted and included in getText.
    if (curLine == null) {
      curLine = new ColorLine ("", curFG);
      lines.addElement (curLine);
    }

    if (fm == null)
      fm = getFontMetrics (curFont);
    if (line_width == -1) {
      line_width = size().width-BORDER*2;
      line_height = fm.getHeight();
    }

    // CR and LF each end a line, so "\r\n" yields an extra empty line.
    if (ch == '\r' || ch == '\n') {
      newLine (curLine);
      curLine = null;
    } else if (ch == '\b') {
      // A backspace on an empty line removes nothing.
      if (curLine.length() > 0)
        curLine.setLength (curLine.length()-1);
      int x = fm.stringWidth (curLine.getText());

      g.clearRect(BORDER+x, curline_y, line_width-x, line_height);
      repaint (BORDER, curline_y, line_width, line_height);
    } else {
      curLine.append (ch);

      int tx = BORDER-hScroll.getValue();
      int ty = curline_y-(disp_lines-1)*line_height;

      repaint (BORDER, Math.min (curline_y, BORDER+(disp_lines-1)*line_height), line_width, line_height);
    }
    if(g != null)
      g.dispose();
  }

  public void resetStyle () {
    curFG = Color.black;
  }

  public void sbChanged() {
    start_y = vScroll.getValue();

    Graphics g = getGraphics();
    if(g != null) {
      g.clearRect(0, 0, size().width, BORDER+disp_lines*line_height);
      paint (g);
      g.dispose();
    }
  }

  public void setForegroundColor (Color c) {
    curFG = c;
    // One ColorLine has a single color, so this recolours the whole current line, including text
    // already added.
    if (curLine != null)
      curLine.setColor (curFG);
  }

  public void update (Graphics g) {
    paint (g);
  }


  private void updateSize() {
    setSize(getPreferredSize().width, getPreferredSize().height);
  }

  public void updateValues() {
    // Metrics are fetched here rather than from the field, since clear calls this before the field
    // is set.
    FontMetrics fm = getFontMetrics (curFont);

    vScroll.setBlockIncrement(disp_lines);
    vScroll.setUnitIncrement(1);
    int val = vScroll.getValue();
    int max = lines.size();
    max += 1;
    vScroll.setValues(val, disp_lines, 0, max);

    hScroll.setBlockIncrement(size().width);
    hScroll.setUnitIncrement(fm.charWidth ('W'));
    // The horizontal scrollbar works in pixels up to the widest line, matching the BORDER-x offset
    // in drawLine.
    hScroll.setValues(hScroll.getValue(), size().width,
                      0,
                      maxLineWidth);
  }
}
