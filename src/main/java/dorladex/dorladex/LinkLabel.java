package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A LinkLabel is a clickable area with a label built from one or more strings,
 * some of which may be links
 */
 
public class LinkLabel extends Canvas {

	// Constants defining alignment of label lines
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;
    
    // Access to colors for display
    Color linkSelectedColor;
    Color linkUnselectedColor;
    Color nonLinkColor;
    
    private Frame frame;
    
    private String label;
    private Vector  pieces;	//vector of LinePieces
    private Vector  clickablePieces;	//vector of linkpieces that are clickable
    private Vector  lineList;	
    private int  numLines;
    private int  marginWidth;
    private int  marginHeight;
    private int  lineHeight;
    private int  lineAscent;
    private int  maxWidth;
    private int  alignment = LEFT;
    private Link currentLink;
    private int prevWidth;
    private int prevHeight;
	String actionCommand;
	transient ActionListener actionListener;
    private Image ob;
    private int obWidth;
    private int obHeight;
    private boolean redraw = false;
/**
 * An empty label only logs and disables the component; it returns before colors and event masks
 * are set up.
 */
public LinkLabel(String theLabel, int marginWidth, int marginHeight, int alignment) {
	if (theLabel.length() == 0) {
		Debug.report("empty LinkLabel!");
		this.label = "";
		lineList = new Vector();
		pieces = new Vector();
		clickablePieces = new Vector();
		setEnabled(false);
		return;
	}

	//add a newline at the end if none present
	if (theLabel.endsWith("\n"))
		this.label = new String(theLabel);
	else
		this.label = new String(theLabel + "\n");
	// A trailing "\n" is forced so the tokenizer always ends on a newline, which flushes the last
	// piece into lineList in rebuildLabel.
	this.marginWidth = marginWidth;
	this.marginHeight = marginHeight;
	this.alignment = alignment;

	lineList = new Vector();
	currentLink = null;
	prevWidth = -1;
	prevHeight = -1;
	frame = null;
	// Default colors: plain text black, selected link magenta, unselected link blue.
	setLinkColors(Color.black, Color.magenta, Color.blue);
	// Without listeners, AWT only calls processMouseEvent for event types enabled here.
	enableEvents(MouseEvent.MOUSE_EVENT_MASK | MouseEvent.MOUSE_MOTION_EVENT_MASK);
}
public synchronized void addActionListener(ActionListener currentActionListener) {
	actionListener = AWTEventMulticaster.add(actionListener, currentActionListener);
}
/**
 * Measuring waits until after super.addNotify, because getFont may return null and metrics may be
 * unavailable before the component is added to a parent.
 */
public void addNotify() {
	super.addNotify();

	//estimate sizes using the current font
	measure();

	//find the frame we belong to
	Component p = getParent();
	// Walks up the parents to the enclosing Frame; frame stays null if there is none.
	while (p != null && !(p instanceof Frame))
		p = p.getParent();
	frame = (Frame) p;
}
public synchronized void depricated_disable() {
	super.setEnabled(false);
	repaint();
}
public synchronized void depricated_enable() {
	super.setEnabled(true);
	repaint();
}
/**
 * Returns the first link, in label order, whose area holds the point, or null.
 */
private Link findLinkClicked(int x, int y) {
	Enumeration cpe = clickablePieces.elements();
	Link link;

	while (cpe.hasMoreElements()) {
		link = (Link)cpe.nextElement();
		if (link.contains(x,y))
			return link;
	}
	return null;
}

public String getActionCommand() {
	// With no command set, "LinkLabel" is returned.
	return (actionCommand == null ? "LinkLabel" : actionCommand);
}
public int getAlignment() {
	return alignment;
}
public int getMarginHeight() {
	return(marginHeight);
}
public int getMarginWidth() {
	return(marginWidth);
}
public java.awt.Dimension getMinimumSize() {
	//return minimum allowed size
	if (lineList.size() == 0)
		rebuildLabel();
	// Width is the widest line plus both margins, height all lines plus both margins; e.g.
	// maxWidth 100, marginWidth 5, 3 lines of 15, marginHeight 4 gives 110 x 53.
	return new Dimension(maxWidth + 2*marginWidth, numLines*lineHeight + 2*marginHeight);
}
public java.awt.Dimension getPreferredSize() {
	//return preferred size
	if (lineList.size() == 0)
		rebuildLabel();
	return new Dimension(maxWidth + 2*marginWidth, numLines*lineHeight + 2*marginHeight);
}
public boolean isEnabled() {
	return super.isEnabled();
}
/**
 * Without a font or metrics nothing changes; otherwise line metrics are refreshed and the label is
 * reparsed, since every piece width depends on the font.
 */
protected void measure() {
	FontMetrics fm = null;
	Font f = getFont();
	if (f == null)
		return;
	else
		fm = getFontMetrics(f);

	//measure the font size
	if (fm == null)
		return;
	else {
		lineHeight = fm.getHeight();
		lineAscent = fm.getAscent();
		maxWidth = 0;
        rebuildLabel();
	}
}
public void mouseDown(int x, int y) {
    // Remembers the pressed link so drag and release go to it even when the pointer leaves it.
    currentLink = findLinkClicked(x,y);
    if (currentLink != null)
        if (currentLink.mouseAction(x, y, true)) {
            redraw = true;
            repaint();
        }
}
public void mouseDrag(int x, int y) {
    if (currentLink != null)
        if (currentLink.mouseAction(x, y, true)) {
            redraw = true;
            repaint();
        }
}
public void mouseExit(int x, int y) {
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
}
public void mouseMove(int x, int y) {
    Link link;

    link = findLinkClicked (x,y);

    if (link != null)
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    else
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
}
// we process our own mouse events, since we use low-level events and not components
public void mouseUp(int x, int y) {
    // Only a press that started on a link is followed up here.
    if (currentLink != null) {
        if (currentLink.mouseAction(x, y, false)) {
            redraw = true;
            repaint();
        }
        //see if the button was released on top of the prev clicked link
        if (currentLink.contains(x,y)) {
            ActionEvent ev = new ActionEvent(this,ActionEvent.ACTION_PERFORMED, currentLink.linkName);
            processEvent(ev);
        }
        currentLink = null;
    }
}
/**
 * Drawing goes to an offscreen image that is reused while the size is unchanged and redraw is
 * false; otherwise the text is redrawn into it.
 */
public void paint(Graphics screen) {
 
    Enumeration pieceEnum  = pieces.elements();
    Enumeration lineEnum  = lineList.elements();
    getFontMetrics(getFont());

    Dimension d = getSize();   // get the dimensions of the canvas
    int x = -1, y;
    int i;

    if (label.length() == 0)
        return;

    if (lineList.size() == 0)
        rebuildLabel();

    //paint the lab centered vertically
    y = lineAscent + (d.height - numLines*lineHeight)/2;
    Graphics og;
    //is the offscreen buffer good?
    if (redraw || ob == null || obWidth != d.width || obHeight != d.height) {
        if (obWidth != d.width || obHeight != d.height || ob == null) {
            obWidth = d.width;
            obHeight = d.height;
            // A zero or negative size has no image to draw into, so painting stops here.
            if (obWidth <= 0 || obHeight <= 0)
                return;
            ob = createImage(obWidth, obHeight);
        }
        og = ob.getGraphics();
        //clear the offscreen buffer
        Color bg = getBackground();
        og.setColor(new Color(Math.max(bg.getRed() - 4, 0), Math.max(bg.getGreen() - 4, 0),
                              Math.max(bg.getBlue() - 4, 0)));
        og.fillRect(0,0,d.width,d.height);
        redraw = true;
    } else {
        og = ob.getGraphics();
    }
    if (redraw) {
        while (lineEnum.hasMoreElements()) {
            LineInfo line = (LineInfo)lineEnum.nextElement();
            // calculate the starting point of the text on this line
            // based on the alignment mode
            if (x < 0) {
                switch(alignment) {
                // CENTER ignores marginWidth; e.g. width 200 and a line of 120 start at 40.
                case CENTER: x = (d.width - line.width)/2;
                    break;
                case RIGHT: x = d.width - marginWidth - line.width;
                    break;
                case LEFT:
                default: x = marginWidth;
                }
            }
            // paint each piece of this line
            for (i = 0; i < line.numPieces; i++) {
                LinePiece lp = (LinePiece)pieceEnum.nextElement();
                if (!isEnabled())
					og.setColor(Color.gray);
                else 
					og.setColor(lp.color);

                // How much should we advance?
                x += lp.drawText(og, x, y);
            }
            y += lineHeight;
            x = -1;
        }
    }
    og.dispose();
    screen.drawImage(ob, 0, 0, this);
    // Later paints without a redraw request only copy the buffer.
    redraw = false;
}
protected void processActionEvent(ActionEvent e) {
	if (actionListener != null) {
		actionListener.actionPerformed(e);
	}
		
}
/**
 * ActionEvents raised by mouseUp are routed to the listeners here instead of going to Component.
 */
protected void processEvent(AWTEvent e) {
	if (e instanceof ActionEvent) {
		processActionEvent((ActionEvent) e);
		return;
	}

	super.processEvent(e);
}
/**
 * The five ids handled here are not passed to super, so registered mouse listeners never see them.
 */
protected void processMouseEvent(MouseEvent e) {
	if (e.getID() == MouseEvent.MOUSE_MOVED) {
		mouseMove(e.getX(),e.getY());
	} else if (e.getID() == MouseEvent.MOUSE_EXITED) {
		mouseExit(e.getX(),e.getY());
	} else if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
		mouseDrag(e.getX(),e.getY());
	} else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
		mouseDown(e.getX(),e.getY());
	} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
		mouseUp(e.getX(),e.getY());
	} else {
		super.processMouseEvent(e);
	}
}
protected void processMouseMotionEvent(MouseEvent e) {
	if (e.getID() == MouseEvent.MOUSE_MOVED) {
		mouseMove(e.getX(),e.getY());
	} else if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
		mouseDrag(e.getX(),e.getY());
	} else {
		super.processMouseMotionEvent(e);
	}
}
/**
 * Syntax: "<name|title>" is a link showing title and reporting name, "\" makes the next character
 * literal, and "\n" ends a line. E.g. "Go <home|Home> now\n" gives NonLink "Go ", Link "Home"
 * named "home", and NonLink " now" ending the one line.
 */
protected void rebuildLabel() {
    FontMetrics fm = getFontMetrics(getFont());
    numLines = 0;
    maxWidth = 0;
    pieces = new Vector();
    clickablePieces = new Vector();
    lineList = new Vector();

    if (label.length() == 0)
        return;

    // Delimiters come back as tokens, so each markup character is seen on its own.
    StringTokenizer t = new StringTokenizer(label, "\\<>\n|", true);
    boolean addTheToken = false;
    boolean gotEscapeChar = false;
    // linkStatus 0 is plain text, 1 is reading a link name, 2 is reading a link title.
    int linkStatus = 0;
    String linkString = new String();
    String nonLinkString = new String();
    String theToken;
    LinePiece lastlp = null;
    LinePiece lp = null;
    int lineW = 0;
    int linePieces = 0;

    while (t.hasMoreTokens()) {
        theToken = t.nextToken();
        if (!gotEscapeChar) {
            if (theToken.equals("\\")) {
                // Escape character
                gotEscapeChar = true;
            } else if (theToken.equals("<")) {
                // starting a new Link
                if (linkStatus == 0) {
                    // if we have previously formed a non-link, store
                    // it out
                    if (nonLinkString.length() > 0) {
                        // A piece made here is only recorded by the block at the end of the loop,
                        // so at most one piece is made per token.
                        lp = new NonLink(nonLinkString, false,
                                         fm.stringWidth(nonLinkString), this);
                        nonLinkString = new String();
                    }
                    linkStatus = 1;
                } else {
                    // OK, this is a less-than in a link...
                    // Not that we really want to allow this, we'll handle it
                    addTheToken = true;
                }
            } else if (theToken.equals(">")) {
                // leaving a Link
                if (linkStatus == 2) {
                    linkStatus = 0;
                    if (nonLinkString.length() > 0) {
                        lp = new Link(nonLinkString, false,
                                      fm.stringWidth(nonLinkString), this, linkString);
                        nonLinkString = new String();
                    }
                    linkString = new String();
                } else {
                    // OK, this is a greater-than outside a link title...
                    // Not that we really want to allow this, we'll handle it
                    addTheToken = true;
                }
            } else if (theToken.equals("\n")) {
                // a new line
                if (nonLinkString.length() > 0) {
                    // A newline inside a link name is reported and dropped, and no line is
                    // counted.
                    if (linkStatus == 1)
                        Debug.report("can't put a LF into a link name!");
                    else {
                        if (linkStatus == 0)
                            lp = new NonLink(nonLinkString, true,
                                             fm.stringWidth(nonLinkString), this);
                        else if (linkStatus == 2)
                            lp = new Link(nonLinkString, true,
                                          fm.stringWidth(nonLinkString), this, linkString);
                        else
                            Debug.report("LinkLabel. bad status in parsing");
                        numLines++;
                        nonLinkString = new String();
                    }
                } else {
                    // provide a way to put multiple newlines in a label --
                    // mark the prev LinePiece as ending a line
                    if (lastlp != null) {
                        // A newline with no pending text adds an empty line of zero width and zero
                        // pieces; newlines before the first piece are dropped.
                        numLines++;
                        lastlp.newline = true;
                        lineList.addElement(new LineInfo(lineW, linePieces));
                        if (lineW > maxWidth)
                            maxWidth = lineW;
                        lineW = 0;
                        linePieces = 0;
                    }
                }
            } else if (theToken.equals("|")) {
                // go from the link name to the title
                if (linkStatus == 1)
                    linkStatus = 2;
                else
                    // oops
                    addTheToken = true;
            } else {
                // plain token
                addTheToken = true;
            }
        } else {
            // just this one will be saved
            gotEscapeChar = false;
            // The character after "\" is taken as text even if it is "<", ">", "|", "\n" or "\".
            addTheToken = true;
        }

        // append the token to the link name or the text
        if (addTheToken) {
            addTheToken = false;
            // Text read while in state 1 goes to the link name; otherwise it is displayed.
            if (linkStatus == 1) {
                // link name
                linkString = linkString + theToken;
            } else {
                // link title or plain text
                nonLinkString = nonLinkString + theToken;
            }
        }

        if (lp != null) {
            // we have a new LinePiece...
            // update the current line statistics
            lineW += lp.width;
            linePieces += 1;

            // if this new LinePiece causes a newline, we
            // consider the current line frozen....
            // and update the line statistics
            if (lp.hasNewline()) {
                // The line is closed here, and its width counts toward maxWidth.
                lineList.addElement(new LineInfo(lineW, linePieces));
                if (lineW > maxWidth)
                    maxWidth = lineW;
                lineW = 0;
                linePieces = 0;
            }

            // add the piece to the vector
            pieces.addElement(lp);

            // if the previous piece is a link with the same name, make them partners
            if (lp instanceof Link) {
                // Only consecutive link pieces with equal names become partners, e.g. a title
                // broken by a newline into two pieces.
                if (lastlp != null) {
                    if (lastlp instanceof Link) {
                        if (((Link)lastlp).linkName.equals( ((Link)lp).linkName)) {
                            ((Link)lastlp).addPartner( (Link)lp);
                            ((Link)lp).addPartner( (Link)lastlp);
                        }
                    }
                }
                // Only links are hit-tested by findLinkClicked.
                clickablePieces.addElement(lp);
            }
            lastlp = lp;
            lp = null;
        }
    }
    redraw = true;
}
public synchronized void removeActionListener(ActionListener currentActionListener) {
	actionListener = AWTEventMulticaster.remove(actionListener, currentActionListener);
}
public void setActionCommand(String anActionCommand) {
	actionCommand = anActionCommand;
}

/**
 * Line widths do not depend on alignment, so redrawing is enough and no reparse is needed.
 */
public void setAlignment(int anAlignment) {
	alignment = anAlignment;
	redraw = true;
	repaint();
}
public synchronized void setEnabled(boolean b) {
	super.setEnabled(b);
	redraw = true;
	repaint();
}
/**
 * Piece widths depend on the font, so the label is measured and parsed again.
 */
public void setFont(Font f) {
	super.setFont(f);
	measure();
	repaint();
}
public void setForeground(Color c) {
	super.setForeground(c);
	// Only the plain text color follows the foreground; the nulls keep both link colors.
	setLinkColors(c, null, null);
	redraw = true;
	repaint();
}
public void setLabel(String theLabel) {
	// An empty label is rejected and the previous label stays.
	if (theLabel.length() == 0) {
		Debug.report("LinkLabel: bad label passed to setLabel.");
		return;
	} else {
		//add a newline at the end if none present
		if (theLabel.endsWith("\n"))
			this.label = new String(theLabel);
		else
			this.label = new String(theLabel + "\n");
		measure();
        repaint();
	}
}
/**
 * A null argument leaves that color unchanged.
 */
public void setLinkColors(Color nonLinkPassed, Color linkSelectedPassed, Color linkUnselectedPassed) {
    if (nonLinkPassed != null)
        nonLinkColor = nonLinkPassed;
    if (linkSelectedPassed != null)
        linkSelectedColor = linkSelectedPassed;
    if (linkUnselectedPassed != null)
        linkUnselectedColor = linkUnselectedPassed;
}
public void setMarginHeight(int mh) {
	marginHeight = mh;

	redraw = true;
	repaint();
}
public void setMarginWidth(int mw) {
	marginWidth = mw;

	redraw = true;
	repaint();
}
//override from Component so we skip the default repainting
public void update(Graphics g) {
    // Calling paint directly skips the background clear; the buffer image covers the whole area
    // anyway, which avoids flicker.
    paint(g);
}
}
