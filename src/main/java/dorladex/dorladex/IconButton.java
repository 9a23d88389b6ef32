/*
 * Implements an AWT image button drawn on a Canvas, whose layout and behaviour are chosen by the
 * bit flags held in type: an icon with a prompt beside it, below it, inside a bevelled frame, or
 * alone, or a composite EXTENDED image with a title and description. Every constructor goes
 * through init, which loads the icon from Script.pictureManager and gets its clicked and greyed
 * variants. addNotify then finds the enclosing windows and fonts and calls measure, which sets the
 * sizes and clickArea that paint and the mouse handlers use. A press sets mouseIsDown, and a
 * release inside clickArea fires an ActionEvent carrying name through processEvent to the listener
 * chain. POPUPWIN buttons show a PopupMenu instead, and hovering may start a delayed balloon
 * window.
 */
package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.util.Vector;

public class IconButton extends Canvas 
    implements ActionListener, MouseListener,MouseMotionListener {

    /**
     * Flags are combined as bits in type; typeCheck is true when any bit of its argument is set,
     * so two flags ORed together mean "either".
     */
    public static final long MENU            = 1;
    public static final long BUTTON          = 2;
    public static final long EXTENDED        = 4;
    public static final long FOCUSFRAMED     = 8;
    public static final long POPUPWIN        = 16;
    public static final long BUTTON_NOLABEL  = 32;

    ////////////////////////////////////////////////////////////////////////

    private static int BUFFER = 5;

    /**
     * Padding around the icon and the text inside the composite image built by rebuildImage.
     */
    public static int BOUNDING_PIXELS = 6;

    /**
     * Width of the bevel that drawFrame and rebuildImage paint along each edge.
     */
    private static int BORDER_PIXELS = 3;
    private static Color BUTTON_BACKGROUND_COLOR = Color.lightGray;
    private static Color BUTTON_TITLE_COLOR = Color.red;
    private static Color BUTTON_PROMPT_COLOR = Color.black;

    private String imageDir;
    private String imageSource;
    /**
     * icon is the picture as loaded; image is what paint draws, which is the icon itself or, for
     * EXTENDED, the composite; clickedImage is drawn while pressed and greyedImage while disabled.
     */
    private Image image, icon, clickedImage, greyedImage;
    private int imageWidth, imageHeight;
    /**
     * Bitmask of the flag constants above, fixed in init.
     */
    private long type;
    private String prompt;
    private String name;
    /**
     * Size of the prompt in promptFont, set by measure; it stays zero for EXTENDED and
     * BUTTON_NOLABEL.
     */
    private int promptWidth, promptHeight;
    /**
     * Area in this component's coordinates where a mouse release fires the action; set by measure,
     * or by rebuildImage for the whole composite.
     */
    private Rectangle clickArea = new Rectangle();
    private boolean mouseIsDown;
    /**
     * The wider of image and prompt, set for BUTTON and FOCUSFRAMED and used to center both
     * horizontally.
     */
    private int mywidth;
    /**
     * Enabled flag: false draws greyedImage and makes presses and hovering do nothing.
     */
    private boolean state = true;

    /**
     * Both fonts stay null until addNotify or a setter runs; until then the size methods report
     * 0x0 and measure and rebuildImage return at once.
     */
    private Font headerFont = null;
    private Font promptFont = null;

    /**
     * Last size that paint saw for an EXTENDED button; a change makes paint rebuild the composite.
     */
    private Dimension lastDim = new Dimension(0,0);

    private PaintThread paintThread = null;
    private BalloonThread balloonThread = null;
    private BalloonWindow balloonWindow = null;
    private String balloonString = null;
    private boolean mouseEntry = false;
    /**
     * Nearest enclosing Frame, found by currentLocation during addNotify; mouseEntered compares
     * against its cursor.
     */
    protected Frame frame;
    /**
     * Outermost Dialog below the Frame if there is one, else the Frame itself; checked against
     * TracksIfFrontMost in the hover handlers.
     */
    private Window parWin;

    private PopupMenu popupWin = null;

    /**
     * True only while the popup menu is being shown, which keeps balloons and the focus-frame
     * reset from running.
     */
    boolean poppedUp = false;

    /**
     * Popup item labels in the order they were added; it exists only for POPUPWIN buttons.
     */
    Vector commandVector = null;

    private static final Color EDGE_COLOR = Color.black;
    private static final Color SHADOW_COLOR = Color.black;
    
    private static final int EDGE_SIZE = 1;
    private static final int SHADOW_SIZE = 1;
    private static final int IMAGE_BUFFER = 2;

    private int curItemIndex = -1;
    
    /**
     * Spaces per level used by makeSpacePrefix.
     */
    private int indentPerLevel = 3;
    private int leftMargin = 2;
    private int rightMargin = 2;
    private int topMargin = 2;
    private int bottomMargin = 2;
    private int itemLeftMargin = 2;
    private int itemRightMargin = 2;
    private int itemTopMargin = 2;
    private int itemBottomMargin = 2;

    /**
     * Timestamp of the last accepted press; a press event with the same timestamp is ignored, so a
     * doubled press does nothing.
     */
    private long lastWhen = 0;

    ////////////////////////////////////////////////////////////////////////
       
    public IconButton(long type, String imageName, String prompt) 
        throws NoSuchImageException {

        // When no name is given, init uses the prompt as the name, and that name is the command of
        // fired events.
        init(type, null, imageName, prompt, null);
    }
       
    public IconButton(long type, String dirName, 
                      String imageName, String prompt) 
        throws NoSuchImageException {

        init(type, dirName, imageName, prompt, null);
    }

    public IconButton(String name, long type,
                      String imageName, String prompt) 
        throws NoSuchImageException {

        init(type, null, imageName, prompt, name);
    }
       
    public IconButton(String name, long type, String dirName, 
                      String imageName, String prompt) 
        throws NoSuchImageException {

        init(type, dirName, imageName, prompt, name);
    }

    /**
     * Receives the popup MenuItem events and fires them again with this button as the source. With
     * labels "a" and "b" and the command "b", the loop stops at index 1 and fires "b". If nothing
     * matches, label ends as the last element, so the "< Bad Command" text is kept only when the
     * vector is empty.
     */
    public void actionPerformed(ActionEvent evt) {
        String command = evt.getActionCommand();
        String label = new StringBuffer("< Bad Command: ")
            .append(command).append(">").toString();

        // commandVector is non-null here because only items added through addPopupItem register
        // this listener, and those exist only for POPUPWIN.
        for (int i = 0; i < commandVector.size(); i++) {
            label = (String) commandVector.elementAt(i);
            if (label.equals(command))
                break;
        }

        ActionEvent resEvt = new ActionEvent(this,
                                             ActionEvent.ACTION_PERFORMED,
                                             label);
        // processEvent sends the event straight to the listeners, so they run on this thread
        // before actionPerformed returns.
        processEvent(resEvt);
    }

    public synchronized void addActionListener(ActionListener l) {
        // The multicaster chain grows with each add, and the same listener added twice is called
        // twice.
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    public void addNotify() {
	// The peer must exist first, because getFontMetrics and image creation in measure depend on
	// it.
	super.addNotify();

        // Only the side effect of setting parWin and frame is used here.
        currentLocation();

        // Both fonts start as the component font; setHeaderFont and setPromptFont change them
        // later.
        promptFont = getFont();
        headerFont = promptFont;

        measure();
   }

    public void addPopupItem(int level, String label) {
        addPopupItem(level, label, null);
    }

    /**
     * Needs POPUPWIN, since popupWin and commandVector are null otherwise; the label serves as
     * both menu text and action command, which lets actionPerformed match it.
     */
    public void addPopupItem(int level, String label, Image img) {

        commandVector.addElement(label);

        MenuItem mi = new MenuItem(label);

        mi.setActionCommand(label);
        mi.addActionListener(this);
        popupWin.add(mi);
    }

    /**
     * Derives the two variants from the current image through ClickedFilter and GreyFilter; it
     * must run after image changes so the variants match.
     */
    private void calcImages() {
        ImageFilter clickedFilter = new ClickedFilter();
        ImageProducer clickedProducer =
            new FilteredImageSource(image.getSource(), clickedFilter);

        clickedImage = createImage(clickedProducer);

        ImageFilter greyFilter = new GreyFilter();
        ImageProducer greyedProducer =
            new FilteredImageSource(image.getSource(), greyFilter);
    
        greyedImage = createImage(greyedProducer);
    }

    /**
     * Creates the single PopupMenu and attaches it to this component; later calls keep the
     * existing one.
     */
    private void createNewPopup() {

        if (popupWin == null) {
            popupWin = new PopupMenu();
            add(popupWin);
        }
    }

    /**
     * Walks up the parents and sums their locations until it reaches a Frame, which is not added.
     * A canvas at (10,5) in a panel at (20,30) inside a frame gives (30,35). Each Dialog met
     * overwrites parWin, so the outermost one below the Frame wins.
     */
    private Point currentLocation() {

        int curx = 0;
        int cury = 0; 
        Component next = this;

        parWin = null;

        while (next != null) {

            if (next instanceof Dialog) {
                parWin = (Window) next;
            }

            if (next instanceof Frame) {
                if (parWin == null)
                    parWin = (Window) next;
                frame = (Frame) next;
                break;
            }

            cury += next.getLocation().y;
            curx += next.getLocation().x;

            next = next.getParent();
        }

        return (new Point(curx, cury));
    }

    /**
     * Same effect as setEnabled(false), but the redraw is queued with repaint instead of painted
     * at once.
     */
    public void depricated_disable() {
        state = false;
        mouseIsDown = false;
        super.setEnabled(false);
        repaint();
    }
           
    public void depricated_enable() {
        state = true;
        super.setEnabled(true);
        repaint();
    }

    private void drawFrame() {
        drawFrame(Color.white, Color.gray);
    }

    /**
     * Paints directly through getGraphics, on top of what paint drew. For a 40x30 component with a
     * 3-pixel border, the highlight covers the left and top strips with vertices
     * (0,0),(0,30),(3,27),(3,3),(37,3),(40,0), and the shade covers the bottom and right strips.
     */
    private void drawFrame(Color highlight, Color shade) {
       
        Graphics drawg = getGraphics();

        int imgWidth = getSize().width;
        int imgHeight = getSize().height;

        Polygon hilit = new Polygon();

        hilit.addPoint(0, 0);
        hilit.addPoint(0, imgHeight);
        hilit.addPoint(BORDER_PIXELS, imgHeight - BORDER_PIXELS);
        hilit.addPoint(BORDER_PIXELS, BORDER_PIXELS);
        hilit.addPoint(imgWidth - BORDER_PIXELS, BORDER_PIXELS);
        hilit.addPoint(imgWidth, 0);

        Polygon shadePoly = new Polygon();

        shadePoly.addPoint(0, imgHeight);
        shadePoly.addPoint(BORDER_PIXELS, imgHeight - BORDER_PIXELS);
        shadePoly.addPoint(imgWidth - BORDER_PIXELS, imgHeight - BORDER_PIXELS);
        shadePoly.addPoint(imgWidth - BORDER_PIXELS, BORDER_PIXELS);
        shadePoly.addPoint(imgWidth, 0);
        shadePoly.addPoint(imgWidth, imgHeight);

        drawg.setColor(highlight);
        drawg.fillPolygon(hilit);

        drawg.setColor(shade);
        drawg.fillPolygon(shadePoly);
        drawg.dispose();
    }

    public String getActionCommand() {
        // Events fired by mouseReleased carry name, not this value.
        return (actionCommand == null ? name : actionCommand);
    }

    /**
     * Picks the size by the first flag that matches, in the order MENU, BUTTON, EXTENDED or
     * BUTTON_NOLABEL, FOCUSFRAMED, so BUTTON together with FOCUSFRAMED gets the size without a
     * border. For BUTTON with a 32x32 image and a 50x12 prompt: 50 by 32+5+12=49. Returns null
     * when no flag matches.
     */
    public Dimension getMinimumSize() {

        if ((promptFont == null) || (headerFont == null))
            return (new Dimension(0,0));

        // An EXTENDED image is null until rebuildImage builds it, and building it needs the fonts
        // that were checked above.
        if (image == null) {
            rebuildImage(name, prompt);
        }

        if (typeCheck(MENU)) {
            return (new Dimension(image.getWidth(this) + BUFFER + promptWidth,
                                  image.getHeight(this)));
        }

        if (typeCheck(BUTTON)) {
            return (new Dimension(mywidth, image.getHeight(this) +
                                  BUFFER + promptHeight));
        }

        if (typeCheck(EXTENDED | BUTTON_NOLABEL)) {
            return (new Dimension(image.getWidth(this),
                                  image.getHeight(this)));
        }

        if (typeCheck(FOCUSFRAMED)) {
            return (new Dimension(mywidth + BORDER_PIXELS * 2,
                                  image.getHeight(this) + BORDER_PIXELS * 2 +
                                  BUFFER + promptHeight));
        }

        return (null);
    }

    public String getName() {
        return (name);
    }

    /**
     * Uses the same rules and order as getMinimumSize, so both sizes are always equal.
     */
    public Dimension getPreferredSize() {

        if ((promptFont == null) || (headerFont == null))
            return (new Dimension(0,0));

        if (image == null) {
            rebuildImage(name, prompt);
        }

        if (typeCheck(MENU)) {
            return (new Dimension(image.getWidth(this) + BUFFER + promptWidth,
                                  image.getHeight(this)));
        }

        if (typeCheck(BUTTON)) {
            return (new Dimension(mywidth, image.getHeight(this) +
                                  BUFFER + promptHeight));
        }

        if (typeCheck(EXTENDED | BUTTON_NOLABEL)) {
            return (new Dimension(image.getWidth(this),
                                  image.getHeight(this)));
        }

        if (typeCheck(FOCUSFRAMED)) {
            return (new Dimension(mywidth + BORDER_PIXELS * 2,
                                  image.getHeight(this) + BORDER_PIXELS * 2 +
                                  BUFFER + promptHeight));
        }

        return (null);
    }

    public String getPrompt() {
        return prompt;
    }

    private void init(long type, String imageDir,
                      String imageSource, String prompt, String name) 
        throws NoSuchImageException {

        this.imageDir = imageDir;
        this.imageSource = imageSource;

        // Uses the directory form of the lookup only when a directory was given.
        icon = 
            (imageDir != null ? Script.pictureManager.getImage(imageDir, imageSource) :
             Script.pictureManager.getImage(imageSource));

        if (icon == null) {
            throw new IllegalArgumentException(new StringBuffer("unable to get image ")
                                               .append(imageSource).append(".").toString());
        }


        this.type = type;
        this.prompt = prompt;

        if (name == null)
            this.name = prompt;
        else
            this.name = name;

        if (typeCheck(POPUPWIN)) {
            commandVector = new Vector();
            createNewPopup();
        }

        // EXTENDED leaves image null, and rebuildImage composes it once the fonts and size are
        // known; every other type draws the icon directly.
        if (typeCheck(EXTENDED)) {
            setBackground(BUTTON_BACKGROUND_COLOR);
            image = null;
        }
        else {
            image = icon;
        }

        // EXTENDED skips this step because rebuildImage calls calcImages on the composite; others
        // ask the picture manager for variants under the source name plus "Clicked" or "Greyed".
        if (!typeCheck(EXTENDED)) {

            ImageFilter clickedFilter = new ClickedFilter();
            ImageFilter greyFilter = new GreyFilter();

            if (imageDir != null) {

                clickedImage = 
                    Script.pictureManager.getFilterImage(imageDir, imageSource, 
                                                         clickedFilter,
                                                         imageSource + "Clicked");

                greyedImage = 
                    Script.pictureManager.getFilterImage(imageDir, imageSource, 
                                                         greyFilter,
                                                         imageSource + "Greyed");
            }
            else {

                clickedImage = 
                    Script.pictureManager.getFilterImage(imageSource, 
                                                         clickedFilter,
                                                         imageSource + "Clicked");

                greyedImage = 
                    Script.pictureManager.getFilterImage(imageSource, 
                                                         greyFilter,
                                                         imageSource + "Greyed");
            }
        }

        // The button listens to its own mouse events; processMouseEvent decides which of them
        // reach these handlers.
        addMouseListener(this);
        addMouseMotionListener(this);

        // The cursors are kept so the hover handlers can compare them with == against the current
        // cursor.
        defCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    /**
     * Synchronized with popUpWindow so a balloon cannot be shown while it is being cancelled. The
     * thread reference is dropped even when the thread has finished, which lets mouseEntered start
     * a new one.
     */
    private synchronized void killBalloonPopup() {
        if (balloonThread != null) {
            if (balloonThread.isAlive()) {
                balloonThread.checkStarted();
                balloonThread.cancelBalloon();
            }
            balloonThread = null;
        }

        if (balloonWindow != null) {
            balloonWindow.setVisible(false);
            balloonWindow.dispose();
            balloonWindow = null;
        }
    }

    /**
     * Returns level times indentPerLevel spaces, so level 2 gives 6; zero or a negative level
     * gives an empty string.
     */
    private String makeSpacePrefix(int level) {

        String res = new String("");

        for (int i = 0; i < level * indentPerLevel; i++) {
            res = new StringBuffer(res).append(' ').toString();
        }

        return (res);
    }

    /**
     * Returns without change until the fonts and metrics exist. getWidth and getHeight return -1
     * while an image's size is unknown, and this component, as observer, is told when it becomes
     * known.
     */
    protected void measure() {

        if ((promptFont == null) || (headerFont == null))
            return;

        FontMetrics fm = getFontMetrics(promptFont);

        if (fm == null)
            return;

        // Rebuilding first makes imageWidth and imageHeight describe the composite rather than the
        // icon.
        if (typeCheck(EXTENDED)) {
            rebuildImage(name, prompt);
        }

        imageWidth = image.getWidth(this);
        imageHeight = image.getHeight(this);

        // These types draw no prompt, so no prompt size is measured for them.
        if (!typeCheck(EXTENDED | BUTTON_NOLABEL)) {

            Dimension t = Graph.GetHorzStringSize(fm, prompt);
            promptWidth = t.width;
            promptHeight = t.height;

            // mywidth is the maximum of the two widths: a 32-pixel image with a 50-pixel prompt
            // gives 50.
            if (typeCheck(BUTTON | FOCUSFRAMED)) {    
                mywidth = imageWidth;
                if (mywidth < promptWidth)
                    mywidth = promptWidth;
            }
        }    

        clickArea.x = 0;
        clickArea.y = 0;

        // For MENU with a 32x32 image and a 50x12 prompt, the click area is 32+5+50=87 by 32; the
        // BUTTON area is image height plus prompt height, without BUFFER.
        if (typeCheck(MENU)) {
            clickArea.width = imageWidth + BUFFER + promptWidth;
            clickArea.height = imageHeight;
        }

        else if (typeCheck(BUTTON | FOCUSFRAMED)) {
            clickArea.width = mywidth;
            clickArea.height = imageHeight + promptHeight;
        }

        else if (typeCheck(EXTENDED | BUTTON_NOLABEL)) {
            clickArea.width = imageWidth;
            clickArea.height = imageHeight;
        }
    }

    public void mouseClicked(MouseEvent evt) {
    }
    
    public void mouseDragged(MouseEvent evt) { 
    }

    public void mouseEntered(MouseEvent evt) {

        // Disabled buttons show no hand cursor and no balloon.
        if (!state)
            return;

        // While no balloon is showing, hovering over a window that tracks front-most status but is
        // not in front is ignored.
        if (balloonWindow == null) {
            if ((parWin instanceof TracksIfFrontMost) &&
                (! ((TracksIfFrontMost) parWin).isFrontMost()))
                return;
        }
        
        // The hand cursor is set only if the frame has the default cursor, so a different cursor
        // set on the frame stays.
        if (frame.getCursor() == defCursor)
            setCursor(handCursor);

        // A balloon thread starts only when balloon text is set, no popup is open and no thread is
        // pending; killBalloonPopup first removes any leftover window.
        if ((balloonString != null) && (! poppedUp) && (balloonThread == null)) {
            killBalloonPopup();
            balloonThread = new BalloonThread(this, frame);
            balloonThread.start();
        }
    }

    public void mouseExited(MouseEvent evt) {

        // Is the balloon up or allowed to come up?  
        if ((balloonString != null) && (! poppedUp)) {
            killBalloonPopup();
        }

        if (balloonWindow == null) {
            if ((parWin instanceof TracksIfFrontMost) &&
                (! ((TracksIfFrontMost) parWin).isFrontMost()))
                return;
        }

        // Redraws a FOCUSFRAMED button when the mouse leaves, unless its popup is open.
        if (typeCheck(FOCUSFRAMED) && (! poppedUp)) {
            mouseEntry = false;
            repaint();
        }

        // Only the hand cursor set by mouseEntered is reset, which leaves the wait cursor and
        // other cursors alone.
        if (getCursor() == handCursor)
            setCursor(defCursor);
    }
       
    public void mouseMoved(MouseEvent evt) { 
    }

    public void mousePressed(MouseEvent evt) {

        // Presses from other sources, repeated timestamps or a disabled button are ignored.
        if ((evt.getSource() == this) &&
            (evt.getWhen() != lastWhen) && state) {

            lastWhen = evt.getWhen();

            killBalloonPopup();

            // POPUPWIN buttons and second clicks never set mouseIsDown, so the release after a
            // double click fires no action.
            if  ((! typeCheck(POPUPWIN)) && (evt.getClickCount() <= 1))
                mouseIsDown = true;

            // The paint thread gets its own Graphics; mouseReleased cancels it if it is still
            // running.
            paintThread = new PaintThread(this, getGraphics());
            paintThread.start();
        }
    }

    public void mouseReleased(MouseEvent evt) {

        // Acts only after a press on this button set mouseIsDown; POPUPWIN buttons never set it.
        if (((evt.getComponent() != this) ||
            (popupWin == null)) &&
            (mouseIsDown)) {

            boolean didPaint = true;
            
            // Asks a running paint thread whether it painted and cancels it; a thread that has
            // already finished leaves didPaint true.
            if ((paintThread != null) && 
                (paintThread.isAlive())) {
                didPaint = paintThread.getDidPaint();    
                paintThread.cancelPaint();
                paintThread = null;
            }

            mouseIsDown = false;
            
            // Repaints at once with mouseIsDown now false, so the normal image replaces the
            // pressed one.
            if (didPaint) {
                Graphics pg = getGraphics();
                paint(pg);
                if (pg != null)
                    pg.dispose();
            }

            // The release point must be inside clickArea, so dragging off the button before
            // release fires nothing. Because listeners run on this thread, the wait cursor shows
            // for as long as they work.
            if ((! typeCheck(POPUPWIN)) && 
                (clickArea.contains(evt.getX(), evt.getY()))) {

                setCursor(Cursor.getPredefinedCursor
                          (Cursor.WAIT_CURSOR));

                ActionEvent resEvt = new ActionEvent(this,
                                                     ActionEvent.ACTION_PERFORMED,
                                                     name);
                processEvent(resEvt);

                setCursor(Cursor.getPredefinedCursor
                          (Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /**
     * Synchronized because the mouse handlers, setEnabled and the paint thread can all call it.
     */
    public synchronized void paint(Graphics g) {

        if (g == null) 
            return;

        // An EXTENDED button rebuilds its composite whenever the component size differs from the
        // last size seen.
        if (typeCheck(EXTENDED) && 
            ((getSize().width != lastDim.width) ||
             (getSize().height != lastDim.height))) {

            lastDim.width = getSize().width;
            lastDim.height = getSize().height;
            rebuildImage(name, prompt);
        }

        // image stays null for EXTENDED until the fonts are available.
        if (image == null) 
            return;

        Color temp = g.getColor();

        int x, y;

        if (typeCheck(MENU)) {
            x = 0;
            y = 0;
        }
           
        else if (typeCheck(EXTENDED)) {
            // Rebuilds again if the size still differs from the composite's size.
            if ((getSize().width != imageWidth) || 
                (getSize().height != imageHeight))
                rebuildImage(name, prompt);
            x = 0;
            y = 0;
        }

        else if (typeCheck(BUTTON_NOLABEL)) {
            x = 0;
            y = 0;
        }

        else {
            // Centers the image in mywidth: a 32-pixel image in a 50-pixel width gives x = 9.
            x = (mywidth - imageWidth) / 2;
            y = 0;
        }

        // FOCUSFRAMED moves the image inside the bevel that drawFrame paints.
        if (typeCheck(FOCUSFRAMED)) {
            x += BORDER_PIXELS;
            y += BORDER_PIXELS;
        }

        if (!state) {
            g.drawImage(greyedImage, x, y, this);
            g.setColor(Color.gray);
        }
        else {
            if (mouseIsDown) {
                g.drawImage(clickedImage, x, y, this);
            }
            else {
                g.drawImage(image, x, y, this);
            }
            g.setColor(Color.black);
        }

        if (typeCheck(FOCUSFRAMED))
            drawFrame();

        // For MENU with a 32-pixel image and a 12-pixel prompt, the text starts at x = 37 with its
        // baseline at (32-12)/2+12 = 22; BUTTON and FOCUSFRAMED center the prompt under the image
        // with its baseline at imageHeight plus promptHeight.
        if (typeCheck(MENU)) 
            g.drawString(prompt, imageWidth + BUFFER,
                         (imageHeight - promptHeight)/2 + promptHeight);
        else if ((typeCheck(BUTTON) || typeCheck(FOCUSFRAMED)) &&
                 (prompt != null)) 
            g.drawString(prompt, (mywidth - promptWidth)/2,
                         imageHeight + promptHeight);
        // The caller's Graphics colour is restored.
        g.setColor(temp);
    }

    public synchronized void popUpWindow() {

        // Any balloon window already shown is disposed before its replacement is created.
        if (balloonWindow != null) {
            balloonWindow.dispose();
            balloonWindow = null;
        }

        balloonWindow = new BalloonWindow(this, frame);
        balloonWindow.setLayout(new BorderLayout(1, 1));

        // The window holds a LinkLabel showing balloonString and is packed around it.
        LinkLabel linkLabel = new LinkLabel(balloonString, 5, 5, 0);
        balloonWindow.add("Center", linkLabel);

        balloonWindow.pack();
        balloonWindow.setVisible(true);
        balloonWindow.toFront();
        balloonWindow.repaint();
    }

    ////////////////////////////////////////////////////////////////////////

    public synchronized void removeActionListener(ActionListener l) {
        // Removing a listener that was never added leaves the chain as it is.
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    /**
     * When actionCommand is null, getActionCommand falls back to name.
     */
    String actionCommand;
    /**
     * Multicaster chain of the registered listeners, null while there are none.
     */
    transient ActionListener actionListener;
    private Cursor defCursor;
    private Cursor handCursor;

    public void setActionCommand(String command) {
        actionCommand = command;
    }

    public void setBalloonString(String bstring) {
        // Once non-null text is set, mouseEntered starts balloon threads.
        balloonString = new String(bstring);
    }

    public void setEnabled(boolean cond) {
        // Clearing mouseIsDown on disable means a release after a disable fires nothing.
        state = cond;
        if (!cond)
            mouseIsDown = false;
        super.setEnabled(cond);
        // Paints at once; getGraphics gives null when there is no peer, and then the painting is
        // skipped.
        Graphics g = getGraphics();
        if (g != null) {
            paint(g);
            g.dispose();
        }
    }

    public void setForeground(Color c) {
        super.setForeground(c);
        repaint();
    }

    public void setHeaderFont(Font f) {
        // The header font is used only for the EXTENDED title; measure rebuilds that image with
        // it.
        headerFont = f;
        measure();
        repaint();
    }

    public void setImage(Image i) {
        image = i;
        // For other types the variants are derived from the new image. For EXTENDED, measure
        // rebuilds the composite from icon, which replaces the image just set.
        if (!typeCheck(EXTENDED)) {
            calcImages();
        }
        measure();
        repaint();
    }
       
    public void setLabel(String label) {
        prompt = label;
        measure();
        repaint();
    }

    public void setPromptFont(Font f) {
        promptFont = f;
        // The component font is changed too, which keeps getFont in line with the prompt font.
        super.setFont(f);
        measure();
        repaint();
    }

    private Dimension textBoundingBox(String title, String desc,
                                      FontMetrics titlefm, FontMetrics descfm) {

        // Width is the larger of the two, height is their sum: a 80x14 title over a 60x12
        // description gives 80x26.
        Dimension titleDims = Graph.GetHorzStringSize(titlefm, title);
        Dimension descDims = Graph.GetHorzStringSize(descfm, desc);
        
        return (new Dimension
                ((titleDims.width < descDims.width ? descDims.width : titleDims.width),
                 titleDims.height + descDims.height));
    }
       
    private final boolean typeCheck(long checkVal) {
        // Tests for any common bit: typeCheck(BUTTON | FOCUSFRAMED) is true when either flag is
        // set.
        return ((type & checkVal) != 0);
    }

    private void rebuildImage(String title, String desc) {
        
        if ((promptFont == null) || (headerFont == null))
            return;

        // With a 32x32 icon, 80x26 text and a title ascent of 11, the natural size is
        // 3*2+6*2+1+32+6+80 = 137 wide and 6+12+max(43,26) = 61 high.
        int iconHeight = icon.getHeight(this);
        int iconWidth = icon.getWidth(this);

        FontMetrics titlefm = getFontMetrics(headerFont);
        FontMetrics descfm = getFontMetrics(promptFont);

        Dimension textBounds = textBoundingBox(title, desc, titlefm, descfm);
        Dimension titleDims = Graph.GetHorzStringSize(titlefm, title);

        int imgWidth = 2 * BORDER_PIXELS +
                      2 * BOUNDING_PIXELS +
                      1 +                    // Left frame separator
                      iconWidth +
                      BOUNDING_PIXELS +
                      textBounds.width;

        int imgHeight = 2 * BORDER_PIXELS +
                       2 * BOUNDING_PIXELS +
                       Math.max((iconHeight + 
                                 titlefm.getAscent()), 
                                textBounds.height);
            
        Dimension actualDims;
            
        // Once the component has a positive size, that size overrides the natural size, so the
        // composite fills the component.
        if (((actualDims = getSize()) != null) &&
            (actualDims.width > 0) && (actualDims.height > 0)) {
            
            if (actualDims.width != imgWidth)
                imgWidth = actualDims.width;
            if (actualDims.height != imgHeight)
                imgHeight = actualDims.height;
        }
            
        Image newimage = createImage(imgWidth, imgHeight);
        Graphics drawg = newimage.getGraphics();
     
        Polygon hilit = new Polygon();

        hilit.addPoint(0, 0);
        hilit.addPoint(0, imgHeight);
        hilit.addPoint(BORDER_PIXELS, imgHeight - BORDER_PIXELS);
        hilit.addPoint(BORDER_PIXELS, BORDER_PIXELS);
        hilit.addPoint(imgWidth - BORDER_PIXELS, BORDER_PIXELS);
        hilit.addPoint(imgWidth, 0);

        Polygon shade = new Polygon();

        shade.addPoint(0, imgHeight);
        shade.addPoint(BORDER_PIXELS, imgHeight - BORDER_PIXELS);
        shade.addPoint(imgWidth - BORDER_PIXELS, imgHeight - BORDER_PIXELS);
        shade.addPoint(imgWidth - BORDER_PIXELS, BORDER_PIXELS);
        shade.addPoint(imgWidth, 0);
        shade.addPoint(imgWidth, imgHeight);

        drawg.setColor(Color.white);
        drawg.fillPolygon(hilit);
        drawg.setColor(Color.gray);
        drawg.fillPolygon(shade);

        // Draws the one-pixel separator in gray just inside the left bevel.
        drawg.drawLine(BORDER_PIXELS + 1, BORDER_PIXELS,
                       BORDER_PIXELS + 1, imgHeight - BORDER_PIXELS - 1);

        // Centers the icon vertically in the inner area: (61-12-6-32)/2 = 5.
        int vSpacer = (imgHeight - 2 * BOUNDING_PIXELS -
                       2 * BORDER_PIXELS - iconHeight) / 2;

        drawg.drawImage(icon, BOUNDING_PIXELS + BORDER_PIXELS + 1,
                        BOUNDING_PIXELS + BORDER_PIXELS + vSpacer,
                        this);
            
        // The component font is switched to each font in turn and ends as promptFont.
        super.setFont(headerFont);
        drawg.setFont(headerFont);
        drawg.setColor(BUTTON_TITLE_COLOR);
        // The text starts right of the icon: x = 2*6+3+1+32 = 48, with the title at y = 9 and the
        // description one title height lower.
        Graph.DrawHorzString(drawg, title,
                             2 * BOUNDING_PIXELS + BORDER_PIXELS + 1 + iconWidth,
                             BORDER_PIXELS + BOUNDING_PIXELS,
                             0);
            
        super.setFont(promptFont);
        drawg.setFont(promptFont);
        drawg.setColor(BUTTON_PROMPT_COLOR);
        Graph.DrawHorzString(drawg, desc,
                             2 * BOUNDING_PIXELS + BORDER_PIXELS + 1 + iconWidth,
                             BORDER_PIXELS + BOUNDING_PIXELS + titleDims.height,
                             0);
        drawg.dispose();
            
        // The new image and its filtered variants are installed together, and the whole image
        // becomes clickable.
        image = newimage;
        calcImages();
            
        clickArea.x = 0;
        clickArea.y = 0;
        clickArea.width = imgWidth;
        clickArea.height = imgHeight;
    
        imageWidth = imgWidth;
        imageHeight = imgHeight;
    }

    ////////////////////////////////////////////////////////////////////////

    protected void processActionEvent(ActionEvent e) {
        // With no listeners registered, the event is dropped.
        if (actionListener != null) {
            actionListener.actionPerformed(e);
        }
    }

    protected void processEvent(AWTEvent evt) {
        // ActionEvents never reach Component.processEvent; they go only to this button's own
        // listener chain.
        if (evt instanceof ActionEvent) {
            processActionEvent((ActionEvent)evt);
            return;
        }
        super.processEvent(evt);
    }

    public void processMouseEvent(MouseEvent evt) {

        int mods = evt.getModifiers();

        // For POPUPWIN, a popup trigger or a left-button press opens the menu instead of reaching
        // mousePressed; every other event is passed on to the listeners.
        if (typeCheck(POPUPWIN) && 
            (evt.isPopupTrigger() ||
             (((mods & InputEvent.BUTTON1_MASK) != 0) &&
              (evt.getID() == MouseEvent.MOUSE_PRESSED)))) {

            // Only the right and bottom edges are checked before showing the menu.
            if ((evt.getX() < getSize().width) && 
                (evt.getY() < getSize().height)) {

                killBalloonPopup();
                // poppedUp is true only while show runs and suppresses balloons during that call;
                // the menu opens at the button's top-left corner.
                poppedUp = true;

                popupWin.show(this, 0, 0);

                poppedUp = false;
            }
        }
    
        else 
            super.processMouseEvent(evt);
    }
}
