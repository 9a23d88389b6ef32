package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Formatted entry field superclass.  This text field serves as a
 * superclass for text fields that support data entry of any sort, but
 * with formatting within the field.  This can be used to get fields
 * to display as Dates, Times, Currency, etc.
 *
 * <p>The method fieldLength should be overloaded.  It returns the
 * field length of a field, excluding the separators.
 *
 * <p>
 *      for example: getText() = "020455"
 *                   fieldLength(0) returns 2
 *
 * <p>The method positionsPerField should have a return parity with the
 * field length method... this currently returns 1 more than the
 * longest 'fieldLength.'
 *
 * <p>
 *      For example: getText() returns "020455"
 *                   positionsPerField returns 3
 *                   positions are 0,1,2,  3,4,5
 *
 */
public abstract class FormattedEntryField extends Canvas implements Runnable
{
  /**
   * The selection runs from pos1 up to but not including pos2, and pos1 <= pos2. Equal values mean
   * a plain caret with nothing selected.
   */
  int pos1;			// one end of current selection
  int pos2;			// other end of current selection
  static final int V_BUFFER = 16;
  static final int H_BUFFER = 16;
  boolean cursorOn;
  boolean peerCreated = false;
  boolean inFocus;
  int width;
  int height;
  int ypos_str;           // y start for drawing the string
  int charWidth;

  private Cursor saveCursor = null;
  Component parent = null;

  private boolean needUpdate = true;
  private Thread theThread;

  private int startDrag;          // pos of left edge of drag
  private boolean addNotCalled = false;
  String actionCommand;

  transient ActionListener actionListener;

  private boolean eatNextRepaint = false;
  private boolean firstFocus = true;

  public FormattedEntryField()
  {
    super();
    needUpdate = true;
    pos1 = 0;
    pos2 = 0;
    inFocus = false;
    enableEvents(AWTEvent.COMPONENT_EVENT_MASK
        | AWTEvent.FOCUS_EVENT_MASK
        | AWTEvent.KEY_EVENT_MASK
        | AWTEvent.MOUSE_EVENT_MASK
        | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  public boolean actionKeyTyped(int key, int modifiers)
  {
    int p;
    if (key == KeyEvent.VK_RIGHT)
    {
      // With a caret, move one position forward, letting validatePos skip positions that cannot
      // hold a character. With a selection, collapse to its right end.
      if (pos1 == pos2)
      {
        if (pos1 < lastPos())
        {
          p = validatePos(pos1+1, true);
          // The subclass may refuse to leave the current field (e.g. invalid contents). The caret
          // then stays where it was.
          if (shouldValidateField(p, pos1))
            setSelection(p, p);
          repaintIfNeeded();
        }
      }
      else
      {
        setSelection(pos2, pos2);
        repaintIfNeeded();
      }
      return true;
    }
    else if (key == KeyEvent.VK_LEFT)
    {
      if (pos1 == pos2)
      {
        if (pos1 > 0)
        {
          p = validatePos(pos1-1, false);
          if (shouldValidateField(p, pos1))
            setSelection(p, p);
          repaintIfNeeded();
        }
      }
      else
      {
        pos2 = pos1;
        repaintIfNeeded();
      }
      return true;
    }
    else if (key == KeyEvent.VK_UP || key == KeyEvent.VK_HOME)
    {
      if (pos1 != 0 || pos2!=0)
      {
        // still, call shouldValidate... this is a hook for
        // subclasses
        if (shouldValidateField(0, pos1))
          setSelection(0, 0);
        repaintIfNeeded();
      }
      return true;
    }
    else if (key == KeyEvent.VK_DOWN || key == KeyEvent.VK_END)
    {
      int lastp = lastPos();
      if (pos1 != lastp || pos2 != lastp)
      {
        // Unlike Home, End does not ask shouldValidateField before moving.
        p = validatePos(lastp, false);
        setSelection(p, p);
        repaintIfNeeded();
      }
      return true;
    }
    return false;
  }

  public synchronized void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

  // can be TOTALLY overridden in subclass for special field changing
  // effects
  protected int changePos1BasedOnPos2(int pos1, int pos2)
  {
    return pos1;
  }

  public void addNotify()
  {
    super.addNotify();
    // addNotify can run again after removeNotify. Sizes and the Frame lookup are done only the
    // first time, and later calls just restore focus and the disabled look.
    if (addNotCalled)
    {
      if (inFocus) requestFocus();
      if (!isEnabled()) repaint();
    }
    else {
      peerCreated = true;
      FontMetrics fm = getFontMetrics(getFont());
      int maxTextLength = getMaxTextLength(fm);
      // Eight pixels of padding on each side. For example, 80 px of text gives a width of 96, and
      // the height adds 16 to the font's max ascent and descent.
      width = maxTextLength + H_BUFFER;
      height = fm.getMaxAscent() + fm.getMaxDescent() + V_BUFFER;
      // The baseline sits one font ascent below the 8-pixel top padding.
      ypos_str = fm.getAscent() + V_BUFFER/2;
      cursorOn = false;

      parent = getParent();

      // Find enclosing parent
      while ((parent != null) && (!(parent instanceof Frame))) {
        parent = parent.getParent();
      }

      addNotCalled = true;
    }
    try
    {
      // Where creating threads is refused, the SecurityException is swallowed and no blink thread
      // runs. The caret is then drawn only by paint.
      Thread.currentThread().checkAccess();
      theThread  = new Thread(this);
      theThread.start();
    }
    catch (SecurityException e) { }
  }    // end addNotify

  abstract public void deleteChars(int start, int end);

  public void depricated_disable()
  {
    super.setEnabled(false);
    repaint();
  }

  public void depricated_enable()
  {
    super.setEnabled(true);
    repaint();
  }

  public synchronized boolean drawCursor(Graphics gc)
  {
    if (gc == null) return false;
    if (pos1 == pos2) {
      FontMetrics fm = gc.getFontMetrics();
      int x = getXForPos(pos1);
      int y = V_BUFFER/2;
      gc.setColor(Color.black);
      // XOR drawing means a second call at the same spot erases the caret. The blink thread and
      // posChange both depend on this toggling.
      gc.setXORMode(getBackground());
      gc.fillRect(x, y, 1, fm.getHeight());
      gc.setPaintMode();
      return true;
    }
    else
      return false;
  }

  // abstract method will return the number of the field that the position
  // of this field
  abstract public int fieldNumber(int position);

  // abstract method will return the position within the current field of
  // this position
  abstract public int fieldPosition(int position);

  // abstract method will return the length of the fieldnumber passed
  abstract public int fieldLength(int fieldNumber);

  // to get the action command for actionPerformed events
  public String getActionCommand()
  {
    return actionCommand == null ? "FormattedEntryField" : actionCommand;
  }

  // needs to know how many fields, etc there are
  abstract public FFEFieldSpec[] getFields(FontMetrics fm);

  /**
   * abstract method will return the maximum text length of the text in
   * the field of fm.  will usually return positionsPerField*charWidth
   * except for proportional fonts, when it could be anything in 
   * between.
   */
  abstract public int getMaxTextLength(FontMetrics fm);

  public Dimension getMinimumSize()
  {
    return new Dimension(width, height);
  }

  /**
   * Method used to get the position 1 for a mouse selection event
   * the behavior of this method is to return the position in the
   * beginning of the field (or the beginning of positions) of the field
   * under the point passed.
   *
   * @param xpos xpos of mouse event.
   *
   */

  abstract public int getPos1ForSelect(int xpos);

  /**
   * Method used to get the position 2 for a mouse drag event
   * the behavior of this method is to return the position in the
   * middle of a character, either indicating that the character is
   * included in the drag (if xpos is past the central position of
   * a character) or indicating that the character is not included
   * in the drag (if xpos is on the left half of that character)
   *
   * @param xpos xpos of mouse event
   * @param pos1 pos1 for drag to determine whether to include
   *              left/right positions when they are equal
   */
  abstract public int getPos2ForDrag(int xpos, int pos1);
  
  /** get pos for x */
  
  abstract public int getPosByX(int xpos);
  
  /** get x for position */
  
  abstract public int getXForPos(int pos);

  /**
   *  Derived classes MUST return the text.
   */
  abstract public String getText();

  public Dimension getPreferredSize()
  {
    return getMinimumSize();
  }

  public void gotFocus()
  {
    // A disabled field ignores focus. The very first focus selects
    // onFocusSelStart()..onFocusSelEnd(), which by default is the first field.
    if (!isEnabled())
      return;
    else if (firstFocus)
    {
      firstFocus = false;
      pos1 = onFocusSelStart();
      pos2 = onFocusSelEnd();
    }
    needUpdate = true;
    synchronized (this)
    {
      inFocus = true;
      // wake up animator if needed
      notify();
    }
    repaint();
  }

  /**
   * should return true if handled
   */
  abstract public boolean handleKeyPress(char key);

  public void invalidate()
  {
    super.invalidate();
    needUpdate = true;
  }

  public boolean isFocusTraversable()
  {
    return true;
  }

  public boolean keyTyped(KeyEvent evt)
  {
    char ch = evt.getKeyChar();
    int modifiers = evt.getModifiers();
    int p;

    // this does not depend on the shift status of the event as it is
    // likely to do for simple text
    if (ch == KeyEvent.VK_DELETE || ch == KeyEvent.VK_BACK_SPACE)
    {
      // pos2 is exclusive, so the last selected character is pos2-1.
      if (pos1 != pos2)
      {
        // last position not deleted
        deleteChars(pos1, pos2-1);
        setSelection(pos1, pos1);
        repaint();
      }
      else if (pos1 != 0)
      {
        p = validatePos(pos1-1, false);
        // If stepping back crossed into the previous field, step once more so a character of that
        // field is deleted instead of the boundary position.
        if (fieldNumber(p) != fieldNumber(pos1))
        {
          p = validatePos(p-1, false);
        }
        deleteChars(p, p);
        setSelection(p, p);
        repaint();
      }
      return true;
    }
    if (ch == KeyEvent.VK_ENTER)
    {
      // Enter is sent through processEvent, which routes ActionEvents to the listeners. The
      // current text is the action command.
      ActionEvent notifyEvt = new ActionEvent(this,
          ActionEvent.ACTION_PERFORMED, getText());
      processEvent(notifyEvt);
      return true;
    }
    else if (handleKeyPress(ch))
    {
      repaint();
      return true;
    }
    return false;
  }

  // abstract method gives the last position in the field
  abstract public int lastPos();

  public void lostFocus()
  {
    synchronized (this)
    {
      inFocus = false;
    }
    repaint();
  }

  public void mouseDown(int x, int y)
  {
    if (!inFocus)
    {
      requestFocus();
    }
    int p = getPos1ForSelect(x);
    if (p != -1)
    {
      if (shouldValidateField(p, pos1))
      {
        setSelection(p, p);  // must validate again before resetting the selection
        startDrag = p;
      }
      repaintIfNeeded();
    }
  }

  public synchronized void mouseDrag(int x, int y)
  {
    // Erase a visible caret before the positions change. Otherwise the XOR caret would stay drawn
    // at the old spot.
    posChange();
    pos1 = startDrag;
    pos2 = getPos2ForDrag(x, pos1);
    pos1 = changePos1BasedOnPos2(pos1, pos2);
    // A drag to the left of its start yields pos2 < pos1, so swap to keep pos1 <= pos2.
    if (pos2 < pos1)
    {
      int t = pos1;
      pos1 = pos2;
      pos2 = t;
    }
    Debug.report("mouseDrag: " + pos1 + " to " + pos2);
    // if pos2 is on oboundary, y want to make it on end of field.
    int i = fieldNumber(pos2);
    int j = fieldPosition(pos2);
    int len = fieldLength(i);
    // With 3 positions per field and fields 2 long, pos2 = 5 is field 1, offset 2 >= 2, so pos2
    // becomes 1*3+2 = 5. pos2 = 4 (offset 1) instead becomes 5 by the increment, which includes
    // the character under the mouse.
    if (j >= len)
      // only need to do this test if pos2 is a field length position
    {
      // more positions in next field, but extends highlight through
      // to only include the chars of the last
      pos2 = i*positionsPerField()+len;    // pos of end of field
    }
    else pos2++;
    repaint();
  }

  public void mouseEnter()
  {
    if (parent != null)
    {
      saveCursor = getCursor();
      setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }
  }

  public void mouseExit()
  {
    if (parent != null && saveCursor != null)
      setCursor(saveCursor);
  }

  // methods to allow different behaviors wrt things like
  // selecting only text fields when initially focusing or regaining
  // focus to prevent a sloppy modifier from accidentally screwing up
  // a field. this makes sense for text-based fields for the most part
  protected int onFocusSelEnd()
  {
    // For text "020455" the first focus selects positions 0..2, i.e. the first field "02".
    return fieldLength(0);
  }

  protected int onFocusSelStart()
  {
    return 0;
  }

  public synchronized void paint(Graphics gc)
  {
    if (gc == null) return;
    if (eatNextRepaint)
    {
      eatNextRepaint = false;
      return;
    }
    FontMetrics fm = gc.getFontMetrics();
    // draw box
    if (needUpdate)
    {
      // draw inset box
      gc.setColor(Color.white);
      // The box and text are redrawn in full only when needUpdate is set. Otherwise paint just
      // redraws the caret or selection.
      gc.fillRect(3, 3, width-7, height-6);

      gc.setColor(Color.gray);
      gc.drawLine(1, 1, width-2, 1);
      gc.drawLine(1, 2, width-2, 2);
      gc.drawLine(1, 3, 1, height-1);
      gc.drawLine(2, 3, 2, height-1);

      gc.setColor(Color.lightGray);
      gc.drawLine(3, height-2, width-2, height-2);
      gc.drawLine(3, height-1, width-2, height-1);
      gc.drawLine(width-3, 3, width-3, height-3);
      gc.drawLine(width-2, 3, width-2, height-3);
      if (inFocus) {
        gc.setColor(Color.black);
        // A black outline marks focus. The unfocused branch draws the same rectangle in the
        // background colour to erase it.
        gc.drawRect(0, 0, width-1, height);
      }
      else {
        gc.setColor(getBackground());
        gc.drawRect(0, 0, width-1, height);
        // This colour is the one the field text below is drawn in: grey when disabled.
        if (isEnabled()) gc.setColor(Color.black);
        else gc.setColor(Color.lightGray);
      }
      FFEFieldSpec fields[] = getFields(fm);
      // Text starts at half the horizontal padding, matching the 16-pixel margin added to the
      // width.
      int p=0, x=H_BUFFER/2;
      for (int i=0; i != fields.length; i++)
      {
        if (fields[i].value != null)
        {
          gc.drawString(fields[i].value,
              x,
              ypos_str);
        }
        x += fields[i].width;
        p += fields[i].num_pos;
      }
    }
    // draw text and then redraw selection if inFocus
    if (inFocus) {
      int x = getXForPos(pos1);
      int y = V_BUFFER/2;
      if (pos1==pos2) {
        drawCursor(gc);
      }
      else if (needUpdate) {
        // The highlight runs from pos1 through the character at pos2-1, the last one selected. XOR
        // lets a second draw remove it.
        int x2 = getXForPos(pos2-1);
        gc.setXORMode(getBackground());
        gc.fillRect(x, y, x2-x + charWidth, fm.getHeight());
        gc.setPaintMode();
      }
    }
  }    // end paint

  protected void posChange()
  {
    if (cursorOn)
    {
      Graphics g = getGraphics();
      if (g != null) {
        drawCursor(g);
        g.dispose();
      }
      cursorOn = false;
    }
  }

  // abstract method gets the number of positions per field -- this sort
  // of overrides the length of any other field
  abstract public int positionsPerField();

  protected void processActionEvent(ActionEvent e) {
    if (actionListener != null) {
      actionListener.actionPerformed(e);
    }
  }

  protected void processEvent(AWTEvent evt)
  {
    if (evt instanceof ActionEvent) {
      processActionEvent((ActionEvent)evt);
      return;
    }
    super.processEvent(evt);
  }

  protected void processFocusEvent(FocusEvent evt)
  {
    int id = evt.getID();
    if (id == FocusEvent.FOCUS_LOST)
    {
      lostFocus();
    }
    else if (id == FocusEvent.FOCUS_GAINED)
    {
      gotFocus();
    }
    super.processFocusEvent(evt);
  }

  protected void processKeyEvent(KeyEvent evt)
  {
    if (evt.getID() == KeyEvent.KEY_TYPED)
    {
      if (keyTyped(evt)) return;
    }
    else if (evt.isActionKey() && evt.getID()==KeyEvent.KEY_RELEASED)
    {
      if (actionKeyTyped(evt.getKeyCode(), evt.getModifiers())) return;
    }
    super.processKeyEvent(evt);
  }

  protected void processMouseEvent(MouseEvent evt)
  {
    if (evt.getID() == MouseEvent.MOUSE_ENTERED)
    {
      mouseEnter();
    }
    else if (evt.getID() == MouseEvent.MOUSE_EXITED)
    {
      mouseExit();
    }
    else if (evt.getID() == MouseEvent.MOUSE_PRESSED)
    {
      mouseDown(evt.getX(),
          evt.getY());
    }
    super.processMouseEvent(evt);
  }

  protected void processMouseMotionEvent(MouseEvent evt)
  {
    if (evt.getID() == MouseEvent.MOUSE_DRAGGED)
    {
      mouseDrag(evt.getX(),
          evt.getY());
    }
    super.processMouseMotionEvent(evt);
  }

  public synchronized void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  public void removeNotify()
  {
    super.removeNotify();
    // run() loops only while it is the current theThread, so clearing it and waking a waiting
    // thread ends the blink loop at its next check.
    synchronized (this) {
      theThread = null;
      notify();
    }
  }

  public void repaint()
  {
    // Forces the next paint to redraw the box and text, not just the caret.
    needUpdate = true;
    super.repaint();
  }

  public void repaintIfNeeded()
  {
    // Paints at once instead of queuing a repaint. getGraphics gives null when the field is not
    // displayed, and paint then returns immediately.
    Graphics g = getGraphics();
    paint(g);
    if (g != null) g.dispose();
  }

  // cursor blink thread, runs until removeNotify clears theThread
  public void run() {
    Thread thisThread = Thread.currentThread();
    while (thisThread == theThread) {
      try {
        // The caret toggles every 250 ms, so one on/off cycle takes half a second.
        Thread.sleep(250);
        synchronized (this) {
          while (!inFocus && thisThread == theThread) {
            // wait() releases the lock until gotFocus or removeNotify calls notify.
            wait();
          }
          if (thisThread != theThread) break;
          cursorOn = !cursorOn;
          Graphics g = getGraphics();
          if (g != null) {
            drawCursor(g);
            g.dispose();
          }
        }
      }
      catch (InterruptedException e) {
        // An interrupt is only logged, and the loop keeps running while this thread is still
        // theThread.
        Debug.printStackTrace(e);
      }
    }
  }

  public void setActionCommand(String command)
  {
    actionCommand = command;
  }

  public synchronized void setBounds(int x, int y, int w, int h)
  {
    super.setBounds(x, y, w, h);
    needUpdate = true;
  }

  public void setEnabled(boolean cond)
  {
    super.setEnabled(cond);
    repaint();
  }

  public synchronized void setSelection(int p1, int p2)
  {
    // The old caret is erased before the positions change, for the same XOR reason as in
    // mouseDrag.
    posChange();
    pos1 = p1;
    pos2 = p2;
  }

  public void setSize(int w, int h)
  {
    super.setSize(w, h);
    needUpdate = true;
  }

  public void setSize(Dimension d)
  {
    super.setSize(d);
    needUpdate = true;
  }

  abstract public void setText(String text);

  public void setVisible(boolean vis)
  {
    super.setVisible(vis);
    needUpdate = true;
  }

  abstract public boolean shouldValidateField(int newPos, int oldPos);

  public void update(Graphics gc)
  {
    paint(gc);
  }

  abstract public boolean validateField(int fieldNum);
  /**
   * So we can get rid of parts of allowed fields, like insignificant
   * wildcards or whatever insignificant bits in user interface fields.
   */
  abstract public int validatePos(int position, boolean forward);

}
