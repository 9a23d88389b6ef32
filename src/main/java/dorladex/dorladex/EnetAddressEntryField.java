package dorladex.dorladex;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.util.StringTokenizer;

/**
 * An entry field for entering a IEEE 802.x address.
 */
public class EnetAddressEntryField extends FormattedEntryField {
	/**
	 * Six fields of up to two hex digits each. Each field takes POS_PER_FIELD (3) positions: two
	 * characters plus the slot where the delimiter sits. Position p is in field p / 3 at offset p
	 * % 3, so position 7 is field 2, offset 1, and lastPos() is 17.
	 */
	private static int NUM_FIELDS = 6;
	private static int CHARS_PER_FIELD = 2;
	private static int POS_PER_FIELD = CHARS_PER_FIELD + 1;
	private int numFieldWidth;
	private int dotFieldWidth;
private String[] vals;
private TypeSpec entrySpec;
private TypeSpec fieldSpec;
private String haddrDelimeter = "-";
private char haddrDelimeterChar = '-';

  /**
   * Default constructor.
   */
  public EnetAddressEntryField() {
    // entrySpec checks each keystroke's partial value and fieldSpec checks a whole field when
    // leaving it; both accept hex 0 to FF.
    entrySpec = TypeSpec.hexadecimal(0L, 255L);
    fieldSpec = TypeSpec.hexadecimal(0L, 255L);
    vals = new String[NUM_FIELDS];
    for (int i = 0; i < NUM_FIELDS; ++i)
      vals[i] = new String("0");
  }
 /**
   * This method is called when a position in the entry field changes,
   * to give the subclass an opportunity to adjust the new position.
   * If no adjustment is desired, simply return pos. 
   * @param pos the new position, before possible adjustment.
   * @param refPos the reference position.
   * @return a possibly different pos to use instead of pos.
   */
  protected int changePos1BasedOnPos2(int pos,int refPos) {
     int field1 = pos / POS_PER_FIELD;
     int offset1 = pos % POS_PER_FIELD;
     int field2 = refPos / POS_PER_FIELD;
     int offset2 = refPos % POS_PER_FIELD;
     // A position in a later field than refPos steps back one. For example, pos 6 with refPos 4
     // gives 5.
     if(field1 > field2) {
        pos--;
     }
     return pos;
  }

/* Deletes the characters between two positions of the field containing startPos.
 */
  public void deleteChars(int startPos, int endPos) {
    // Only the field containing startPos is edited. endPos is reduced to an offset, so its own
    // field number is ignored.
    int fieldIndex = startPos / POS_PER_FIELD;
    int startOffset = startPos % POS_PER_FIELD;
    int endOffset = (endPos % POS_PER_FIELD);
    // The offsets are swapped so that startOffset <= endOffset; the range is inclusive at both
    // ends.
    if(endOffset < startOffset) {
      int tmp = startOffset;
      startOffset = endOffset;
      endOffset = tmp;
    }
    // The range reaches the last character, so only the prefix survives. For "AB", offsets 0..1
    // give an empty field.
    if ((vals[fieldIndex].length()) <= (endOffset + 1)) {
      if (startOffset != 0)
	vals[fieldIndex] = vals[fieldIndex].substring(0, startOffset);
      else
	vals[fieldIndex] = new String();
    } else {
      // The range ends before the last character, so the tail is kept. For "AB", offsets 0..0 give
      // "B".
      String temp;
      if (startOffset > 0)
	  temp = vals[fieldIndex].substring(0, startOffset);
      else
	  temp = new String();
      // Any end chars to put back in?
      if (endOffset < (vals[fieldIndex].length() - 1))
	  temp = temp +
	      vals[fieldIndex].substring(endOffset + 1,
					 vals[fieldIndex].length());
      vals[fieldIndex] = temp;
    }
  }
  /**
   * Returns the length of a field.
   * @param fieldNum the field number.
   * @return the length of the field (the number of characters).
   */
  public int fieldLength(int fieldNum) {
    return vals[fieldNum].length();
  }
  /**
   * Get the field number corresponding to a given position.
   * The position is the same position returned from a mouse event
   * or passed to getXForPos.
   * @param position a position in the text.
   * @return a field number, starting with zero.
   */
  public int fieldNumber(int position) { 
    return position / POS_PER_FIELD; 
  }
  /**
   * Get the offset within its field of a given position.
   * @param p a position in the text.
   * @return a field position.
   */
  public int fieldPosition(int p) { 
    return p % POS_PER_FIELD; 
  }
   /** 
   * This method returns a char of the delimeter being used.
   * @return a delimeter value for this entry field.
   */
   public char getDelimeterChar() {
    return haddrDelimeterChar; 
  }
  /**
   * Get the fields collection to display.
   * Each FFEFieldSpec corresponds to a field, and consists
   * of a displayable string (the String part), the
   * field width (the first int part), and the number of positions
   * the field occupies (the second int part).
   * Each position is a single character, except for fixed
   * field separators, where the positions spec is zero.
   * @param fm the JContainer's FontMetrics.
   * @return an array of FFEFieldSpec objects.
   */
  public FFEFieldSpec[] getFields(FontMetrics fm) {
    // There are 11 entries. Even indexes hold the six byte strings, each spanning POS_PER_FIELD
    // positions; odd indexes hold the five delimiters, which take no position.
    FFEFieldSpec[] fields = new FFEFieldSpec[11];
    for (int i = 1; i < 11; i+=2) {
      fields[i] = new FFEFieldSpec(
        haddrDelimeter, dotFieldWidth, 0);
    }
    // now fill in the remaining fields with the byte values
    for (int i = 0; i < 11; i+=2) {
      fields[i] = new FFEFieldSpec(
        vals[i/2], numFieldWidth, POS_PER_FIELD);
    }
    return fields;
  }
  /**
   * Returns the width of the field.
   * @param fm an AWT FontMetrics object.
   * @return the maximum width in pixels of the string.
   *    Also sets up some fields.
   */
  public int getMaxTextLength(FontMetrics fm) {
    // This must run before getPosByX and getXForPos, which use these widths. charWidth is half the
    // width of "FF", so each hex digit counts as the same width.
    numFieldWidth = fm.stringWidth("FF");
    charWidth = numFieldWidth / 2;
    dotFieldWidth = fm.stringWidth(haddrDelimeter);
    return fm.stringWidth("FF-FF-FF-FF-FF-FF");
  }
  /**
   * Returns the valid position nearest to the given x coordinate.
   * @param x an x position from a mouse event.
   * @return a position corresponding to the one passed.
   */
  public int getPos1ForSelect(int x) {
    int p = getPosByX(x);
    return validatePos(p, false);
  }
  /**
   * The range used in a position-2 calculation must
   * be only on the field containing p1. This necessitates
   * having explicit knowledge of the layout of the fields,
   * and therefore this method must be implemented by subclasses to
   * ensure that the returned position is on the same field as p1.
   * The subclass is free to do whatever it wants (or needs to do) 
   * to accomplish this. 
   * @param x an x position from a mouse event.
   * @param p1 the first click position.
   * @return a position corresponding to the mouse-drag end point x.
   */
  public int getPos2ForDrag(int x, int p1) {
    int target = getPosByX(x);
    int fieldIndex = p1 / POS_PER_FIELD;
    int offset = p1 % POS_PER_FIELD;
    // if they're in different fields, need to force it
    if ((target / POS_PER_FIELD) != fieldIndex) {
      // A drag to the right clamps to the last position of p1's field. A drag to the left goes to
      // the start of p1's field, or to the previous field's start when p1 is at offset 0.
      if (p1 < target) target = fieldIndex * POS_PER_FIELD +
        POS_PER_FIELD - 1;
      else {
        if (offset == 0) target = (fieldIndex - 1) * POS_PER_FIELD;
        else target = fieldIndex * POS_PER_FIELD;
      }
    }
    return validatePos(target, false);
  }
/**
   * This returns the position within the string to use based on the X coordinate
   * (as from a mouse event).
   * @param x the x location on the canvas.
   * @return a position >= 0 and <= lastPos().
   */
  public int getPosByX(int x) {
    // The text begins at x = 8, and getXForPos uses the same origin. A click on a delimiter gives
    // the start of the following field. With numFieldWidth 16, charWidth 8 and dotFieldWidth 6, x
    // = 26 and x = 30 both give position 3.
    int curx = 8;
    if (x < curx) return 0;
    if (x < curx + numFieldWidth) return (x - curx) / charWidth;
    curx += numFieldWidth + dotFieldWidth;
    if (x < curx) return POS_PER_FIELD;
    if (x < curx + numFieldWidth) return (x - curx) / charWidth + POS_PER_FIELD;
    curx += numFieldWidth + dotFieldWidth;
    if (x < curx) return POS_PER_FIELD * 2;
    if (x < curx + numFieldWidth) return (x - curx) / charWidth + POS_PER_FIELD * 2;
    curx += numFieldWidth + dotFieldWidth;
    if (x < curx) return POS_PER_FIELD * 3;
    if (x < curx + numFieldWidth) return (x - curx) / charWidth + POS_PER_FIELD * 3;
    curx += numFieldWidth + dotFieldWidth;
    if (x < curx) return POS_PER_FIELD * 4;
    if (x < curx + numFieldWidth) return (x - curx) / charWidth + POS_PER_FIELD * 4;
    curx += numFieldWidth + dotFieldWidth;
    if (x < curx) return POS_PER_FIELD * 5;
    if (x < curx + numFieldWidth) return (x - curx) / charWidth + POS_PER_FIELD * 5;
    // Anything past the sixth field maps to lastPos().
    return NUM_FIELDS * POS_PER_FIELD - 1;
  }

  public String getText() {
      // The fields are joined with the current delimiter, not always "-".
      return vals[0]+haddrDelimeter+vals[1]+haddrDelimeter+vals[2]+haddrDelimeter+
      vals[3]+haddrDelimeter+vals[4]+haddrDelimeter+vals[5];
  }

  public int[] getValues() {
      int[] values = new int[vals.length];

      for(int i=0;i<vals.length;i++)
	  values[i] = Integer.parseInt(vals[i], 16);

      return values;
  }

  /**
   * Given a position, return the corresponding X coordinate.
   * This is effectively the inverse of getPosByX.
   * @param pos a position >= 0 and <= lastPos().
   * @return the x location on the canvas.
   */
  public int getXForPos(int pos) {
    int fieldIndex = pos / POS_PER_FIELD;
    int offset = pos % POS_PER_FIELD;
    // With the widths above, pos 4 gives 8 + 1 * (16 + 6) + 1 * 8 = 38.
    int res = 8 + (fieldIndex * numFieldWidth) +
      (fieldIndex * dotFieldWidth);
    res += offset * charWidth;
    return res;
  }
  /**
   * Handles a key press event on the canvas.
   * The delimiter character moves to the next field; other characters
   * are inserted into the current field if the result is valid.
   * @param ch a character (including special characters).
   * @return true if the character has been handled, false
   *     otherwise.
   */
  public boolean handleKeyPress(char ch) {
    if (ch == haddrDelimeterChar) {
      // if current field is zero length, disallow dot
      if (pos1 < (NUM_FIELDS - 1) * POS_PER_FIELD) {
        int fieldIndex = pos1 / POS_PER_FIELD;
        int startOffset = pos1 % POS_PER_FIELD;
        int endOffset = pos2 % POS_PER_FIELD;
        // The delimiter is refused on an empty field, or when the default "0" is fully selected
        // (offsets 0 to 1).
        if (vals[fieldIndex].length() == 0 ||
             (vals[fieldIndex].equals("0") &&
              startOffset == 0 && endOffset == 1)) {
          return false;
        }
        // before moving to next field, validate this one
        int fieldStart = POS_PER_FIELD + ((pos1 / POS_PER_FIELD) *
          POS_PER_FIELD);
        if (shouldValidateField(fieldStart, pos1)) {
          pos1 = fieldStart;
	  // include ALL characters in the selection
          pos2 = fieldStart + vals[fieldStart / POS_PER_FIELD].length();
        }
        return true;
      }
      return false;
    }
    // sorry, tabbing breaks stuff
    if (ch == '\t')
      return false;
    // any characters selected?
    // if so, delete them before continuing
    if (pos1 != pos2) {
      // pos2 is exclusive, hence the - 1. The selection is gone even if the key is then rejected
      // below.
      deleteChars(pos1, pos2 - 1);
      // set pos 2 to be position 1, to signal nothing is selected
      pos2 = pos1;
    }
    int fieldIndex = pos1 / POS_PER_FIELD;
    int offset = pos1 % POS_PER_FIELD;

    // Is this already 2 chars long?
    if (vals[fieldIndex].length() == CHARS_PER_FIELD) {
      Debug.report("BEEP! Maximum length reached.");
      return false;
    }

    StringBuffer sb = new StringBuffer(vals[fieldIndex]);
    sb.insert(offset, ch);
    // and validate the new value
    if (!(entrySpec.check(sb.toString()))) {
      // field is invalid
      Debug.report("BEEP! Illegal value: " + sb);
      return false;
    }
    vals[fieldIndex] = sb.toString();
    // if we've placed a digit into the last position of the field,
    // validate it and go to the next field
    if (offset == CHARS_PER_FIELD - 1) {
      // if we've hit the last field, don't advance
      if (fieldIndex == NUM_FIELDS - 1) {
        if (validateField(fieldIndex)) {
          int p = validatePos(pos1 + 1, true);
	  pos1 = p;
          pos2 = p;
        }
      } else {
        // skip over the next delimiter
        int p = validatePos(pos1 + 2, true);
        if (shouldValidateField(p, pos1)) {
  	  pos1 = p;
          pos2 = p + vals[p / POS_PER_FIELD].length();
        }
      }
    } else {
      // just advance one character
      int p = validatePos(pos1 + 1, true);
      if (shouldValidateField(p, pos1)) {
        pos1 = p;
        pos2 = p;
      }
    }
    return true;
  }
  /**
   * Returns a pos equal to the last valid position in the region
   * This should usually return the strLength()-1,
   * a position just after the last character.
   * @return the last useable position, usually the length of the
   *     string minus one. Should be positive.
   */
  public int lastPos() {  
    return NUM_FIELDS * POS_PER_FIELD - 1; 
  }
/**
   * This method is called when onFocus() is called at the end of processing
   * by the base class, allowing subclasses to do whatever
   * they want with the selection position.
   * @return A position valid for this class.
   * @see #onFocusSelStart
   */
  protected int onFocusSelEnd() {
    // Together with onFocusSelStart, this selects field 3 (positions 9 to 11), cut back to the end
    // of its text.
    return validatePos(POS_PER_FIELD * 4 - 1, false);
  }
  /**
   * Gives subclasses the opportunity to assign a starting focus position.
   * @return starting position for the focus.
   */
  protected int onFocusSelStart() {
    return validatePos(POS_PER_FIELD * 3, false);
  }
  /**
   * Return the number of positions for each field.
   * This is used to determine which field for a given position by
   * dividing a position by this value to get the field number,
   * and modding it in order to get the field position.
   * @return the number of character positions per field.
   */
  public int positionsPerField() { 
	return POS_PER_FIELD; 
  }
  /** 
   * This method sets the delimeter used in this entry field.
   * @param c a delimeter value for this entry field.
   */
  public void setDelimeterChar(char c) {
	  haddrDelimeterChar = c;
    haddrDelimeter = String.valueOf(c);
  }
  /**
   * This resets the contents of the entire string.
   * An empty string resets all fields to zero; a string without
   * exactly six fields is reported and ignored.
   * @param newstr the new str to set into the entry field.
   */
  public void setText(String newstr) {
    // A null newstr throws NullPointerException here.
    if (newstr.length() == 0) {
        vals[0] = "0";
        vals[1] = "0";
        vals[2] = "0";
        vals[3] = "0";
        vals[4] = "0";
        vals[5] = "0";
    } else {
    // StringTokenizer treats the delimiter as a set of separators and skips empty tokens. So
    // "1--2" yields two tokens, and no field can be empty here. Only the token count is checked;
    // the tokens themselves go in as given.
    StringTokenizer tokenizer = 
      new StringTokenizer(newstr, haddrDelimeter);
    if (tokenizer.countTokens() != 6) {
      Debug.report("EnetAddressEntryField.setText illegal value.");
      return;
    }
    vals[0] = tokenizer.nextToken();
    vals[1] = tokenizer.nextToken();
    vals[2] = tokenizer.nextToken();
    vals[3] = tokenizer.nextToken();
    vals[4] = tokenizer.nextToken();
    vals[5] = tokenizer.nextToken();
    }
  }
  /**
   * This method is called whenever an attempt is made to move
   * off the field. If this method returns false, the unselect
   * should be forgotten. For example, an entry field containing
   * a list of numbers might check to make sure each number
   * was within a given range. If this method returns false, the
   * selection should probably be set to the bad field's position.
   * @param newpos the position being moved to.
   * @param oldpos the position being moved from.
   * @return true if the field should be allowed to change, false
   *     if the change should not be allowed.
   */
  public boolean shouldValidateField(int newpos, int oldpos) {
    int newi = newpos / POS_PER_FIELD;
    int oldi = oldpos / POS_PER_FIELD;
    // A field is checked only when the move crosses a field boundary, and the field being left is
    // the one checked.
    if(newi != oldi) {
        return validateField(oldi);
    }
    return true;
  }
  /**
   * Checks the value of a field. If it is invalid, an error dialog
   * is shown and the field is selected.
   * @param fieldNum the field number.
   * @return true if the field value is valid, false otherwise.
   */
  public boolean validateField(int fieldNum) {
    if (!(fieldSpec.check(vals[fieldNum]))) {
      // field is invalid
      TypeSpec.DisplayErrorDialog((Frame)parent, "IP Address byte");
      // On failure the whole field (positions 3f to 3f + 2) is selected, so the bad value is
      // highlighted.
      pos1 = fieldNum * POS_PER_FIELD;
      pos2 = fieldNum * POS_PER_FIELD + POS_PER_FIELD - 1;
      return false;
    }
    return true;
  }
  /**
   * This method returns the closest valid position to the given one.
   * Positions past lastPos() give lastPos(); positions past the end
   * of a field's text either move to the start of the next field or
   * back to the end of the field's text.
   * @param pos the requested position.
   * @param goNextSeg set to true to move on to the next field when
   *    the position is past the end of the field's text.
   * @return the closest valid position.
   */
  public int validatePos(int pos, boolean goNextSeg) {
    // pos must be >= 0, because a negative pos would index vals with a negative field.
    if (pos > lastPos()) return lastPos();
    int fieldIndex = pos / POS_PER_FIELD;
    int offset = pos % POS_PER_FIELD;
    // if this spot is past the end of the string, back up to it (unless
    // moving on to the next field is requested and possible)
    if (vals[fieldIndex].length() < offset) {
      // move the cursor to the next field?
      // This happens if a requested move goes beyond the end of a fields'
      // strlength but not beyond it's total length.
      if ((fieldIndex < (NUM_FIELDS - 1)) && goNextSeg) {
        return (fieldIndex + 1) * POS_PER_FIELD;
      } else {
        return fieldIndex * POS_PER_FIELD + vals[fieldIndex].length();
      }
    }
    return pos;
  }
}
