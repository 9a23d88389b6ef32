/*
 * Holds one numeric entry (val) of at most numdigits characters, drawn as three segments: the
 * digits, a one-character gap and the fixed units text. Keystrokes go through handleKeyPress,
 * which replaces any selection and inserts the character at pos1. It then checks the result
 * against ts, which only bounds the digit count, and, once the last slot is filled, against the
 * caller's typeSpec. getMaxTextLength sets charWidth and the segment widths that getFields,
 * getPosByX and getXForPos read, so their results depend on it having run. Positions map
 * one-to-one to characters starting 8 pixels in, and the field number is always 0.
 */
package dorladex.dorladex;

import java.awt.FontMetrics;
import java.awt.Frame;

public class DecWithUnitsEntryField
    extends FormattedEntryField
{
    private int numdigits;
    private String units;
    private String val;
    private TypeSpec typeSpec;
    private TypeSpec ts;
    private int numFieldWidth;
    private int unitFieldWidth;
    private static final int SPACE = 10;

/**
 *  Constructor for a decimal field of <tt>numdigits</tt> digits followed
 * by the given units text
 */
    public DecWithUnitsEntryField(TypeSpec typeSpec, int numdigits, String units)
    {

        // this allows the TypeSpec passed to control the range, but also forces
        //   it to fit in numdigits digits
        ts = TypeSpec.decimal(0, (int)Math.pow(10,numdigits) - 1);
        // typeSpec is kept only for the final range check in validateField, while ts limits typing
        // to numdigits digits; for example, numdigits 3 makes ts accept 0 to 999.
        this.typeSpec = typeSpec;
        this.numdigits = numdigits;
        this.units = units;
        val = new String("0");
    }

    /**
     * Removes characters start through end inclusive, swapping reversed bounds first. Example: val
     * "12345", start 1, end 2 gives "1" + "45" = "145".
     */
    public void deleteChars(int start, int end)
    {
        if(end < start) {
            int tmp = start;
            start = end;
            end = tmp;
        }
    
        // When end reaches the last character or beyond, everything from start on is dropped; for
        // example, "12345" with start 1 and end 4 becomes "1".
        if(val.length() <= end+1) {
            if(start != 0)
                val = val.substring(0, start);
            else
                val = new String();
        } else {
            String temp;
            if(start > 0)
                temp = val.substring(0, start);
            else
                temp = new String();
            if(end < val.length()-1)
                temp += val.substring(end+1, val.length());
            val = temp;
        }
    }

    /**
     * Only field 0 exists; any other number is logged and reported as length 0.
     */
    public int fieldLength(int fieldNum)
    {
        if(fieldNum == 0)
            return val.length();
    
        Debug.report("Illegal field num: " + fieldNum);
        return 0;
    }

    public int fieldNumber(int pos)
    {
        return 0;
    }

/** 
 * always return the same position
 */
    public int fieldPosition(int pos)
    {
        return pos;
    }

    /**
     * Widths come from the last getMaxTextLength call. The digit field allows numdigits+1
     * positions, matching positionsPerField, and the gap is one charWidth wide.
     */
    public FFEFieldSpec[] getFields(FontMetrics metrics)
    {
        FFEFieldSpec[] fields = new FFEFieldSpec[3];

        fields[0] = new FFEFieldSpec(val, numFieldWidth, numdigits+1);
        fields[1] = new FFEFieldSpec(" ", charWidth, 0);
        fields[2] = new FFEFieldSpec(units, unitFieldWidth, 0);
        
        return fields;
    }

    public int getMaxTextLength(FontMetrics metrics)
    {
        // Sizes everything on the width of '9': charWidth 7 and numdigits 3 give numFieldWidth 28,
        // and the total is digits plus units text plus the one-character gap.
        charWidth = metrics.charWidth('9');
        numFieldWidth = charWidth * (numdigits+1);
        unitFieldWidth = metrics.stringWidth(units);
        return numFieldWidth + unitFieldWidth + charWidth;
    }

    public int getPos1ForSelect(int x)
    {
        int pos = getPosByX(x);
        return validatePos(pos, false);
    }

    public int getPos2ForDrag(int x, int anchor)
    {
        int pos = getPosByX(x);
        return validatePos(pos, false);
    }

    /**
     * Maps a pixel x to a character index after the 8-pixel inset used by getXForPos: x 22 with
     * charWidth 7 gives (22-8)/7 = 2. Left of the inset gives 0, and past the digit area gives
     * lastPos(); callers then clamp with validatePos.
     */
    public int getPosByX(int x)
    {
        int curx = 8;
    
        if(x < curx)
            return 0;
        
        if(x < curx + numFieldWidth)
            return (x - curx) / charWidth;
    
        return lastPos();
    }

    public String getText()
    {
        return val;
    }

/**
 * this routine ignores the field structure and assumes a 1-to-1
 * relationship between a position (i.e. character) inside
 * the text and an x position
 */

    public int getXForPos(int pos)
    {
        return 8 + pos * charWidth;
    }

    public boolean handleKeyPress(char ch)
    {
        // Tab is refused without editing. A selection is deleted first, with pos2 exclusive (hence
        // pos2-1).
        if(ch == '\t') {
            return false;
        } else {
            if(pos1 != pos2) {
                deleteChars(pos1, pos2-1);
                pos2 = pos1;
            }

            // A field that already holds numdigits characters refuses further keys, so digits
            // can't be typed over a full entry.
            if( val.length() == numdigits ) {
                Debug.report("BEEP! Maximum length reached." );
                return false;
            }

            StringBuffer sb = new StringBuffer(val);

            sb.insert(pos1, ch);
            if( ts.check( sb.toString() ) ) {
                val = sb.toString();
                // Typing into the last slot moves the caret only if the whole value passes
                // typeSpec; otherwise validateField has already selected the entry.
                if(pos1 == numdigits-1) {
                    if( this.validateField( 0 ) ) {
                        int newPos = validatePos(pos1+1, true);
                        pos1 = newPos;
                        pos2 = newPos;
                    }
                } else {
                    int newPos = validatePos(pos1+1, true);
                    if(shouldValidateField( newPos, pos1 )) {
                        pos1 = newPos;
                        pos2 = newPos;
                    }
                }
                return true;
            } else {
                Debug.report("BEEP! Illegal value: " + sb );
                return false;
            }
        }
    }

    public int lastPos()
    {
        return numdigits;
    }

    public int positionsPerField()
    {
        return numdigits + 1;
    }

    public void setText(String newstr)
    {
        val = newstr;
        repaint();
    }

    public boolean shouldValidateField( int newpos, int oldpos )
    {
        return true;
    }

    /**
     * On failure, shows the error dialog on the parent frame and selects positions 0 to numdigits,
     * so the next keystroke replaces the whole entry.
     */
    public boolean validateField( int fieldNum )
    {
        if( typeSpec.check( val ) ) {
            return true;
        } else {
            TypeSpec.DisplayErrorDialog( (Frame)parent, "value" );
            pos1 = 0;
            pos2 = numdigits;
            return false;
        }
    }

/**
 * If the position is past the end of the current segment, fix it up.
 */
    public int validatePos(int pos, boolean goNextSeg)
    {
        // Clamps first to lastPos() and then to the text length; with numdigits 4 and val "12",
        // pos 3 becomes 2.
        if(pos > lastPos())
            return lastPos();

        if(val.length() < pos)
            return val.length();

        return pos;
    }
}
