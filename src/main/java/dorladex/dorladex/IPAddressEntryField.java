/*
 * Keeps an IPv4 address as four decimal strings and maps caret positions, mouse x coordinates and
 * key presses onto them for the FormattedEntryField base class. Each byte field owns four
 * positions (three digits plus one slot for the following dot), so position p lies in field p/4 at
 * offset p%4, and 15 is the last position. Typing is checked against 0..999 on every key; the
 * stricter 0..255 byte check runs only when the caret leaves a field, through shouldValidateField
 * and validateField. getMaxTextLength must run before the pixel mappings, because it sets the
 * widths they use.
 */
package dorladex.dorladex;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.util.StringTokenizer;

public class IPAddressEntryField extends FormattedEntryField
{
private static int 
  NUM_FIELDS = 4,
  CHARS_PER_FIELD = 3,
  POS_PER_FIELD = CHARS_PER_FIELD+1;

private int
  numFieldWidth,
  dotFieldWidth;

private String []
  vals;

private TypeSpec
  fieldType = TypeSpec.decimal(0L,999L),
  byteType = TypeSpec.decimal(0L,255L);

public IPAddressEntryField()
  {
  // Every field starts as "0" so getText and getValues can parse all four.
  vals = new String [NUM_FIELDS];
  for (int i = 0; i < NUM_FIELDS; i++)
    vals[i] = new String("0");
  }

// NOTE: doesn't check validity, other functions must do that
public void deleteChars(int p1,int p2)
  {
  // The field comes from p1 alone, so both ends are reduced to offsets in that field and the
  // characters from p1 to p2 inclusive are removed.
  int index = p1 / POS_PER_FIELD;
  p1 %= POS_PER_FIELD;
  p2 %= POS_PER_FIELD;
  if (p2 < p1)
    {
    int t = p1;
    p1 = p2;
    p2 = t;
    }
  // When the range reaches the end of the text, only the prefix before p1 is kept.
  if (vals[index].length() <= p2+1)
    {
    if (p1 != 0)
      vals[index] = vals[index].substring(0,p1);
    else
      vals[index] = new String();
    }
  else
    {
    String t;
    if (p1 > 0)
      t = vals[index].substring(0,p1);
    else
      t = new String();
    if (p2 < vals[index].length()-1)
      t += vals[index].substring(p2+1,vals[index].length());
    vals[index] = t;
    }
  }

public int fieldLength(int i)
  {
  return vals[i].length();
  }

public int fieldNumber(int p)
  {
  return p / POS_PER_FIELD;
  }

public int fieldPosition(int p)
  {
  return p % POS_PER_FIELD;
  }

public FFEFieldSpec [] getFields(FontMetrics fm)
  {
  // Seven specs: even slots hold the four byte strings, odd slots hold the three dots.
  FFEFieldSpec [] fields = new FFEFieldSpec [(NUM_FIELDS*2)-1];
  for (int i = 1; i < fields.length; i+=2)
    fields[i] = new FFEFieldSpec(".",dotFieldWidth,0);
  for (int i = 0; i < fields.length; i+=2)
    fields[i] = new FFEFieldSpec(vals[i/2],numFieldWidth,POS_PER_FIELD);
  return fields;
  }

public int getMaxTextLength(FontMetrics fm)
  {
  // A field is sized for four digits so the dot slot also has a charWidth, which all the pixel
  // mappings assume.
  numFieldWidth = fm.stringWidth("9999");
  charWidth = numFieldWidth / 4;
  dotFieldWidth = fm.stringWidth(".");
  return fm.stringWidth("9999.9999.9999.9999");
  }

public int getPos1ForSelect(int x)
  {
  int pos = getPosByX(x);
  return validatePos(pos,false);
  }

// keeps the drag end inside the field where the drag started
public int getPos2ForDrag(int x,int pos1)
  {
  int pos2 = getPosByX(x);
  // If the drag leaves the start field, the end is pinned to that field's last position (dragging
  // right) or first position (dragging left).
  int i = pos1 / POS_PER_FIELD;
  if (pos2 / POS_PER_FIELD != i)
    {
    if (pos1 < pos2)
      pos2 = i*POS_PER_FIELD + POS_PER_FIELD - 1;
    else
      pos2 = i*POS_PER_FIELD;
    }
  return validatePos(pos2,false);
  }

public int getPosByX(int x)
  {
  // There is an 8-pixel left margin. With numFieldWidth 40, dotFieldWidth 4 and charWidth 10, x=60
  // falls in the second field at 52..92, giving (60-52)/10+4 = 4; x past every field gives 15.
  int curx = 8;
  if (x < curx)
    return 0;
  else if (x < curx + numFieldWidth)
    return (x - curx) / charWidth;
  else
    {
    curx += numFieldWidth + dotFieldWidth;
    if (x < curx)
      return POS_PER_FIELD;
    else if (x < curx + numFieldWidth)
      return (x - curx) / charWidth + POS_PER_FIELD;
    else
      {
      curx += numFieldWidth + dotFieldWidth;
      if (x < curx)
        return POS_PER_FIELD*2;
      else if (x < curx + numFieldWidth)
        return (x - curx) / charWidth + POS_PER_FIELD*2;
      else
        {
        curx += numFieldWidth + dotFieldWidth;
        if (x < curx)
          return POS_PER_FIELD*3;
        else if (x < curx + numFieldWidth)
          return (x - curx) / charWidth + POS_PER_FIELD*3;
        else
          return NUM_FIELDS * POS_PER_FIELD - 1;
        }
      }
    }
  }

public String getText()
  {
  // Parsing drops leading zeros, so "010" is written as 10; each field must hold digits, since
  // parseInt throws on an empty string.
  return
    new StringBuffer().append(Integer.parseInt(vals[0])).append(".").
      append(Integer.parseInt(vals[1])).append(".").append(Integer.parseInt(vals[2])).append(".").
      append(Integer.parseInt(vals[3])).toString();
  }

public int [] getValues()
  {
  int [] result = new int [vals.length];
  for (int i = 0; i < vals.length; i++)
    result[i] = Integer.parseInt(vals[i]);
  return result;
  }

public int getXForPos(int pos)
  {
  int i = pos/POS_PER_FIELD;
  int j = pos%POS_PER_FIELD;
  // Inverse of getPosByX: position 5 maps to 8 + 40 + 4 + 10 = 62 with the widths above.
  int res = 8 + i*numFieldWidth + i * dotFieldWidth;
  res += j*charWidth;
  return res;
  }

public boolean handleKeyPress(char in)
  {
  if (in == '.')
    {
    if (pos1 < 12)
      {
      int valIndex = pos1/POS_PER_FIELD;
      int valPos1 = pos1%POS_PER_FIELD;
      int valPos2 = pos2%POS_PER_FIELD;
      // A dot is refused in an empty field, or when a lone "0" is selected, so a field is never
      // skipped without a value.
      if (vals[valIndex].length() == 0 ||
          (vals[valIndex].equals("0") && valPos1 == 0 && valPos2 == 1))
        return false;
      // Start of the next field; it is selected only if the field being left passes the byte
      // check.
      int p = POS_PER_FIELD + (pos1/POS_PER_FIELD)*POS_PER_FIELD;
      if (shouldValidateField(p,pos1))
        setSelection(p,p+vals[p/POS_PER_FIELD].length());
      return true;
      }
    // beep
    else
      return false;
    }
  else if (in == '\t')
    {
    // invalid key
    return false;
    }
  else
    {
    if (pos1 != pos2)
      {
      // A selection is replaced: its characters go first and the caret collapses to its start.
      deleteChars(pos1,pos2-1);
      setSelection(pos1,pos1);
      }
    int i = pos1/POS_PER_FIELD;
    int j = pos1%POS_PER_FIELD;
    if (vals[i].length() == CHARS_PER_FIELD)
      {
      Debug.report("BEEP! Maximum length reached (" + in + ").");
      return false;
      }

    StringBuffer sb = new StringBuffer(vals[i]);
    sb.insert(j,in);
    if (fieldType.check(sb.toString()))
      {
      vals[i] = sb.toString();
      // Typing into the third digit slot moves on automatically; the last field has no next field,
      // so it is validated in place.
      if (j == CHARS_PER_FIELD-1)
        {
        if (i == NUM_FIELDS-1)
          {
          if (validateField(i))
            {
            int p = validatePos(pos1+1,true);
            setSelection(p,p);
            }
          }
        else
          {
          // pos1+2 steps over the dot slot, so typing "2" at position 2 into "19" gives "192" and
          // moves to position 4, selecting the second field.
          int p = validatePos(pos1+2,true);
          if (shouldValidateField(p,pos1))
            setSelection(p,p+vals[p/POS_PER_FIELD].length());
          }
        }
      else
        {
        int p = validatePos(pos1+1,true);
        if (shouldValidateField(p,pos1))
          setSelection(p,p);
        }
      return true;
      }

    // beep
    else
      {
      Debug.report("BEEP! Illegal value: "+sb);
      return false;
      }
    }
  }

public int lastPos()
  {
  return NUM_FIELDS * POS_PER_FIELD - 1;
  }

public int positionsPerField()
  {
  return POS_PER_FIELD;
  }

public void setText(String in)
  {
  if (in.length() == 0)
    {
    vals[0] = "0";
    vals[1] = "0";
    vals[2] = "0";
    vals[3] = "0";
    }
  else
    {
    StringTokenizer st = new StringTokenizer(in,".");
    // StringTokenizer skips empty tokens, so "1..2.3" gives three tokens and is rejected, leaving
    // the values unchanged and not repainting.
    if (st.countTokens() != NUM_FIELDS)
      {
      Debug.report("IPAddressEntryField.setText illegal value.");
      return;
      }
    vals[0] = st.nextToken();
    vals[1] = st.nextToken();
    vals[2] = st.nextToken();
    vals[3] = st.nextToken();
    }
  repaint();
  }

// return true means okay to go to new pos
public boolean shouldValidateField(int newpos,int oldpos)
  {
  int newi = newpos/POS_PER_FIELD;
  int oldi = oldpos/POS_PER_FIELD;
  if (newi != oldi)
    {
    // Only the field being left is checked, and only when the move crosses a field boundary.
    return validateField(oldi);
    }
  else
    return true;
  }

public boolean validateField(int i)
  {
  if (!byteType.check(vals[i]))
    {
    // On a value above 255 the error dialog is shown and the whole field is selected for retyping.
    TypeSpec.DisplayErrorDialog((Frame)parent,"IP Address byte");
    setSelection(i*POS_PER_FIELD,i*POS_PER_FIELD+POS_PER_FIELD-1);
    return false;
    }
  return true;
  }

public int validatePos(int p,boolean goNextSeg)
  {
  if (p>lastPos())
    return lastPos();
  int i = p / POS_PER_FIELD;
  int j = p % POS_PER_FIELD;
  // A position past the field's text is pulled back: with vals[1] = "5", position 7 becomes 8 when
  // goNextSeg is set, otherwise 5.
  if (vals[i].length() < j)
    {
    if (i < NUM_FIELDS-1 && goNextSeg)
      return (i+1)*POS_PER_FIELD;
    else
      return i*POS_PER_FIELD + vals[i].length();
    }
  else
    return p;
  }
}
