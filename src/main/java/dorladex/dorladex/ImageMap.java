package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/** 
 * This class is a class for the implementation of image maps. 
 * An <code>ImageMap</code> is represented visually as a rectangle of
 * arbitrary width and height.  The image map may be completely static,
 * with no active regions, it may have button regions that "light up"
 * when pressed, or it may have regions which can be filled with a
 * color. Finally, the image map may be updated periodically from a
 * thread of its own.
 * The pressed images of button regions are produced from the original
 * image with a <code>ClickedFilter</code>.
 *
 */
public class ImageMap extends Canvas implements Updatable, Runnable {

  /** The value we initially assume to identify the number
   * of regions in our image.
   */
  private static final int INITIAL_NUM_REGIONS = 5;

  /** The main Thread which runs the ImageMap.
   */
  private Thread me = null;

  /** The Vector of clickable entries describing this ImageMap.
   */
  private Vector theClickableEntries;

  /** The ClickableEntry which has been clicked.
   */
  private ClickableEntry thePressedEntry;

  /** A hashtable of the color <b>fillable</b> areas of this ImageMap
   */
  private Hashtable theColorEntries;

  /** The image which comprises this ImageMap.
   */
  private Image theImage;

  /**  The size of the area where the ImageMap will paint.
   */
  private Dimension theDimension;

  /** The shaded version of our image, from which pressed images are cropped.
   */
  private FilteredImageSource theShadedSource;

  /** Our background color
   */
  protected Color theBackgroundColor;

  /**
   * Do we want to suspend?
   */
  private boolean wantSuspend;

  /**
   * The amount of time to wait between calls to <code>update</code>.
   */
  private long sleeptime;

  /**
   * The <code>Updater</code> that spawned us, if any.
   */
  private Updater owner;

  /**
   * Is this <code>ImageMap</code> running in a separate thread?
   */
  private boolean threaded;

  /**
   * The minimum amount of time between successive <code>update</code>
   * calls. If <code>run</code> would call <code>update</code> before
   * <code>minDelay</code> has elapsed since the last time it was
   * called, <code>run</code> will wait.
   */
  private long minDelay = 300;

  /**
   * The action command of this ImageMap, or null for the default.
   */
  String actionCommand;

  /**
   * The listeners notified of ActionEvents.
   */
  transient ActionListener actionListener;

  /**
   * Set when the next <code>update(Graphics)</code> must do a full paint.
   */
  private volatile boolean needFullPaint = false;
  
//------------------------------------------------------------------------
  /**
   * Constructs an ImageMap with the specified image and no
   * callbacks. The ImageMap will not be threaded.
   *
   * This constructor is effectively equivalent to 
   * <code>ImageMap(image, false, 0L, null)</code>.
   *
   * @param image the image for which we wish to construct an ImageMap.
   * @see #ImageMap (Image, boolean, long, Updater)
   */
  public ImageMap(Image image) throws NullPointerException {
    this(image, false, 0L, null);
  }

  /**
   * Constructs an ImageMap with the specified image and the specified
   * period in milliseconds between successive calls to
   * <code>update</code>. If <code>threaded</code> is true,
   * <code>update</code> will be called every <code>sleeptime</code>
   * milliseconds, and <code>update</code> calls the Updater's
   * <code>updateMe</code> method. If <code>threaded</code>
   * is false, no periodic calls to <code>update</code> will be made.
   *
   * @param image the image for which we wish to construct an ImageMap.
   * @param threaded <code>true</code> if this ImageMap is to operate
   *                 in a <code>Thread</code> of its own.
   * @param sleeptime the sleep period in milliseconds between
   *                  successive calls to the <code>update</code> method if
   *                  <code>threaded</code> is <code>true</code>.
   * @param owner the object notified on each <code>update</code>.
   */
  public ImageMap(Image image,
		  boolean threaded,
		  long sleeptime, 
		  Updater owner) throws NullPointerException {

    if(image == null)
      throw new NullPointerException("Null image passed to ImageMap");

    theImage = image;

    // clickable regions, each handled by a ClickableEntry
    theClickableEntries = new Vector(INITIAL_NUM_REGIONS);
    thePressedEntry     = null;

    theColorEntries     = new Hashtable(INITIAL_NUM_REGIONS);

    // getWidth and getHeight return -1 while the image size is still unknown, so the image should
    // be fully loaded before construction.
    theDimension =  new Dimension(image.getWidth(this), 
                                  image.getHeight(this));
  
    // Built once and shared by every pressed image that createPressedImage crops.
    theShadedSource = new FilteredImageSource(theImage.getSource(), 
                                              new ClickedFilter());


    // Without this, processMouseEvent and processMouseMotionEvent would get no events unless a
    // mouse listener were registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

    // Fall back to white until addNotify can take the background from the parent.
    Container parent = getParent();
    if(parent != null)
      theBackgroundColor = getParent().getBackground();
    else
      theBackgroundColor = Color.white;
    
    // run reads threaded, sleeptime and owner, so they must be set before the thread starts below.
    this.threaded = threaded;
    this.sleeptime = sleeptime;
    this.owner = owner;
    wantSuspend = false;

    if (threaded) {
      // Started from the constructor, so run may begin before the caller has added any regions.
      me = new Thread(this);
      me.setPriority(Thread.NORM_PRIORITY - 1);
      me.start();
    }
  }
//------------------------------------------------------------------------
  /**
   * Registers a listener for <code>ActionEvent</code> objects generated
   * by this ImageMap.
   *
   * @param l the <code>ActionListener</code> that is to be notified.
   */
  public synchronized void addActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.add(actionListener, l);
  }

//------------------------------------------------------------------------
  /** Takes the background color from the parent once one exists.
   */
  public void addNotify() {
    super.addNotify();
    Container parent = getParent();
    if(parent != null && parent.getBackground() != null)
      theBackgroundColor = parent.getBackground();
  }

//------------------------------------------------------------------------
  /** Sets up a region of the ImageMap to be clickable with an
   * action associated with it. The region is described by its bounding
   * box: upper left corner location, width and height. These should be 
   * specified in pixels, with the top left origin being 0, 0.
   * @param x       the x coordinate of the upper left corner of the 
   *                clickable region.
   * @param y       the y coordinate of the upper left corner of the 
   *                clickable region.
   * @param width   the width of the clickable region in pixels.
   * @param height  the height of the clickable region in pixels
   * @param cmd     a unique identifier for this region
   */
  public synchronized void addClickRegion(int x, 
                                          int y, 
                                          int width,
                                          int height, String cmd) {

    // Both crops block in MediaTracker until loaded, so this call waits for image decoding before
    // the entry is added.
    ButtonEntry entry  = new ButtonEntry(this,
					 new Rectangle(x, y, width, height),
					 cmd,
					 createPressedImage(x, y, width, height),
					 createCroppedImage(x, y, width, height));

    theClickableEntries.addElement(entry);
  }

//------------------------------------------------------------------------
  /** Defines a polygonial region of the ImageMap as a color region.
   * A color region is a region that can be colored a color chosen
   * by the client.
   * @param region  the Polygon which defines the bounds of the color region.
   * @param id      a unique identifier for this region
   */
  public synchronized void addColorRegion(Polygon region, Object id) {

    // A null color means the region is not painted. A duplicate id replaces the earlier region.
    theColorEntries.put(id, new ColorEntry(region, null));
  }
//------------------------------------------------------------------------
  /** Defines a rectangular region of the ImageMap as a pop-up region.
   * A pop-up region is a rectangular region that can bring up a pop-up menu
   * when pressed.
   * @param x       the x coordinate of the upper left corner of the 
   *                clickable region.
   * @param y       the y coordinate of the upper left corner of the 
   *                clickable region.
   * @param width   the width of the clickable region in pixels.
   * @param height  the height of the clickable region in pixels
   * @param menuItems the items of the pop-up menu.
   */
  public synchronized void addPopUpRegion(int x, 
                                          int y, 
                                          int width,
                                          int height,
                                          String menuItems[]) {

    PopUpEntry entry  = new PopUpEntry(this,
                                       new Rectangle(x, y, width, height),
                                       menuItems);

    theClickableEntries.addElement(entry);
  }
//------------------------------------------------------------------------
  /**
   * Color a particular color entry, referencing it by key.
   *
   * @param id the id with which the color entry was previously registered.
   * @param color the color that the color entry is to take
   */
  public synchronized void colorRegion(Object id, 
    Color color) throws NoSuchElementException {
    
    ColorEntry entry = (ColorEntry)theColorEntries.get(id);
    if(entry == null)
      throw new NoSuchElementException(
        "Invalid id in ImageMap.colorRegion");
    // No repaint here; the new color appears at the next paint or update.
    entry.color = color;
  }
//------------------------------------------------------------------------
  /** Crops the given bounding box out of our image.
   * @param x the x coordinate of the upper left corner of the bounding box.
   * @param y the y coordinate of the upper left corner of the bounding box.
   * @param width   the width of the bounding box.
   * @param height  the height of the bounding box.
   */
  protected Image createCroppedImage(int x,
                                     int y,
                                     int width,
                                     int height) {

    CropImageFilter cropper     = new CropImageFilter(x, y, width, height);
    FilteredImageSource imagesource = new FilteredImageSource(theImage.getSource(),
							      cropper);
    Image normImage = createImage(imagesource);

    // Wait until the image has been loaded
    try {
      // waitForID blocks the caller. Any failure, including an interrupt, is only reported, and
      // the image may be incomplete.
      MediaTracker validationTracker = new MediaTracker(this);
      validationTracker.addImage(normImage, 0);
      validationTracker.waitForID(0);
    }
    catch (Exception theException) {
      Debug.report("InImageMap.createCroppedImage: " + theException);
    }
    return normImage;
  }
//------------------------------------------------------------------------
  /** Crops the given bounding box out of the shaded image.
   * @param x the x coordinate of the upper left corner of the bounding box.
   * @param y the y coordinate of the upper left corner of the bounding box.
   * @param width   the width of the bounding box.
   * @param height  the height of the bounding box.
   */
  private Image createPressedImage(int x,
                                   int y,
                                   int width,
                                   int height) {

    CropImageFilter cropper     = new CropImageFilter(x, y, width, height);
    FilteredImageSource imagesource = new FilteredImageSource(theShadedSource,
							      cropper);
    Image shadedImage = createImage(imagesource);

    // Wait until the image has been loaded
    try {
      MediaTracker validationTracker = new MediaTracker(this);
      validationTracker.addImage(shadedImage, 0);
      validationTracker.waitForID(0);
    }
    catch (Exception theException) {
      Debug.report("InImageMap.createPressedImage: " + theException);
    }
    return shadedImage;
  }	
//------------------------------------------------------------------------
  /** 
   * Returns the name which will be sent as an action command whenever
   * this ImageMap presents an action event.
   */
  public String getActionCommand() {
    // An unset command reports "ImageMap".
    return actionCommand == null ? "ImageMap" : actionCommand;
  }

//------------------------------------------------------------------------
  /** Returns the x, y, width, and height of the region in pixels.
   */
  protected Rectangle getArea() {
    return new Rectangle(0,0,theDimension.width, theDimension.height);
  }
//------------------------------------------------------------------------
  /** Allows host image display program to layout the canvas
   */
  public Dimension getMinimumSize(){
    // The stored Dimension itself is returned, so a caller that changes it changes this canvas's
    // size.
    return theDimension;
  }
//------------------------------------------------------------------------
  /** Allows host image display program to layout the canvas
   */
  public Dimension getPreferredSize(){
    return theDimension;
  }
//------------------------------------------------------------------------
  /** Passes a mouse press on to every clickable region containing it.
   */
  public boolean mouseDown(int xclick, 
    int yclick) {

    // If something in our list of regions has been clicked 
    // then remember it and tell it about the press

    for(int i=0; i<theClickableEntries.size(); ++i) {
      ClickableEntry entry = (ClickableEntry)theClickableEntries.
	elementAt(i);

      // Every entry containing the point gets the press. Where regions overlap, the last one added
      // becomes the pressed entry.
      if (entry.region.contains(xclick, yclick)) {
        thePressedEntry = entry;
        entry.mouseDown(xclick, yclick);

      }
    }
    // Returning true keeps presses from reaching super.processMouseEvent, so registered
    // MouseListeners never see them.
    return true;
  }
//------------------------------------------------------------------------
  public boolean mouseDrag(int xdrag, int ydrag) {
    if (thePressedEntry == null)
      return true;

    thePressedEntry.mouseDrag(xdrag, ydrag);

    return true;
  }
//------------------------------------------------------------------------
  /**
   * Tell the currently pressed item that the mouse has been released 
   * at (xclick, yclick). Also forget that we had a pressed item
   * because we're getting the release for it.
   */
  public boolean mouseUp(int xclick, int yclick) {
    if (thePressedEntry == null)
      return true;

    ClickableEntry entry    = thePressedEntry;
    // Cleared before calling mouseUp, so a paint during that call no longer draws the entry.
    thePressedEntry = null;
    entry.mouseUp(xclick, yclick);
    return true;
  }
//------------------------------------------------------------------------
  /** Paints the ImageMap based on the current image and the color regions. 
   */
  public void paint(Graphics g) {

    Debug.report("FLOW", 9,"paint");

    // The background color shows through transparent pixels. Color regions and then the pressed
    // entry are drawn on top, in that order.
    g.drawImage(theImage,
                0,
                0,
		theBackgroundColor,
                this);
    paintColorRegions(g);
    if (thePressedEntry != null)
      thePressedEntry.paint(g);
  }
//------------------------------------------------------------------------
  /** Fills the color regions with the appropriate colors using the 
   * <code>g</code> Graphics argument provided.
   */
  private void paintColorRegions(Graphics g) {

    // Hashtable order is unspecified, so where regions overlap, which color ends up on top is not
    // fixed.
    Enumeration e = theColorEntries.elements();
    while(e.hasMoreElements()) {

      ColorEntry entry    = (ColorEntry)e.nextElement();

      Color color = entry.color;
      if (color != null){
        g.setColor(color);
        g.fillPolygon(entry.region);
      }
    }
  }
//------------------------------------------------------------------------
  /**
   * Temporarily stop the ImageMap from updating, until
   * <code>resume</code> is called. 
   */
  public synchronized void pause() {
    // Takes effect only when run next checks the flag, after its current sleep.
    wantSuspend = true;
  }
//------------------------------------------------------------------------
  /** 
   * Handles ActionEvents passed to the ImageMap and forwards it to
   * any objects listening for action events.
   */
protected void processActionEvent(ActionEvent e) {
    if(actionListener != null)
      actionListener.actionPerformed(e);
  }
//------------------------------------------------------------------------
  protected void processEvent(AWTEvent evt) {
    // Events other than ActionEvent go to super, which routes mouse events to the methods below.
    if(evt instanceof ActionEvent)
      processActionEvent((ActionEvent)evt);
    else
      super.processEvent(evt);
  }
//------------------------------------------------------------------------
  protected void processMouseEvent(MouseEvent evt) {
    // Clicks, entered and exited events fall through to super unchanged.
    if(evt.getID() == MouseEvent.MOUSE_PRESSED) {
      if(mouseDown(evt.getX(), evt.getY()))
	return;
    }
    else if(evt.getID() == MouseEvent.MOUSE_RELEASED) {
      if(mouseUp(evt.getX(), evt.getY()))
	return;
    }
    super.processMouseEvent(evt);
  }
//------------------------------------------------------------------------
  protected void processMouseMotionEvent(MouseEvent evt) {
    // Only drags are handled; plain moves go to super.
    if(evt.getID() == MouseEvent.MOUSE_DRAGGED)
      if(mouseDrag(evt.getX(), evt.getY()))
	return;
    super.processMouseMotionEvent(evt);
  }
//------------------------------------------------------------------------
  /**
   * Remove the specified ActionListener from the ImageMap's list of
   * objects to be notified of ActionEvents.
   *
   * @param l the listener to remove.
   */
  public synchronized void removeActionListener(ActionListener l) {
    actionListener = AWTEventMulticaster.remove(actionListener, l);
  }
//------------------------------------------------------------------------
  /**
   * Resume an ImageMap that has previously been paused.
   */
  public synchronized void resume() {
    wantSuspend = false;
    // Wakes run if it is waiting in the paused loop; the method must hold the monitor to call
    // notify.
    notify();
  }
//------------------------------------------------------------------------
  /**
   * Calls <code>update</code> every <code>sleeptime</code> milliseconds,
   * until this ImageMap is stopped. 
   */
  public void run() {
    // t1 is the time of the last update, used for the minDelay check.
    long t1 = System.currentTimeMillis();

    // stop clears me, but the loop tests it only here, so one more sleep and update can follow a
    // stop.
    while (threaded && me == Thread.currentThread()) {
      try {
	// An interrupt just cuts the sleep short.
	Thread.sleep(sleeptime);
      } catch (Exception _e) {}

      // If we are paused, wait until we're not.
      synchronized (this) {
	// Loops instead of waiting once, so a wakeup while still paused waits again.
	while (wantSuspend) {
	  try {
	    wait();
	  } catch (InterruptedException _e) {};
	}
      }

      // Check to make sure that at least minDelay
      // msecs have elapsed before updating again.
      long t2 = System.currentTimeMillis();
      // Sleeps for the remainder. With sleeptime 100 and minDelay 300: elapsed 100, sleep 200,
      // then update.
      while (t2 - t1 < minDelay) {
	try {
	  Thread.sleep(minDelay - (t2 - t1));
	} catch (Exception _e) {}
	t2 = System.currentTimeMillis();
      }

      update();
  
      // Update the time we last updated
      t1 = System.currentTimeMillis();
    }
  }
//------------------------------------------------------------------------
  /**
   * Sets the String that identifies this ImageMap.
   */
  public void setActionCommand(String cmd) {
    actionCommand = cmd;
  }
//------------------------------------------------------------------------
  /**
   * Starts the update thread.
   */
  public void start() {
    if (me == null) {
      me = new Thread(this);
      me.setPriority(Thread.NORM_PRIORITY - 1);
      me.start();
    }
  }
//------------------------------------------------------------------------
  /** Stops the update thread, calling <code>resume</code> so that
   * a paused thread wakes up and exits.
   * @see #resume 
   */
  public void stop() {
    // resume wakes a paused run so it can see the null thread and leave its loop.
    me = null;
    resume();
  }
//------------------------------------------------------------------------
  /**
   * Uncolor a particular color entry, referencing it by key.
   *
   * @param id the id with which the color entry was previously registered.
   * @throws NoSuchElementException if <code>id</code> does not exist in
   *                        the ImageMap's list of registered color regions.
   */
  public synchronized void uncolorRegion(Object id) 
    throws NoSuchElementException {
    
    ColorEntry entry = (ColorEntry)theColorEntries.get(id);
    if(entry == null)
      throw new NoSuchElementException(
        "Invalid id in ImageMap.uncolorRegion");
    entry.color = null;

    // Compute the rectangle bounding entry.region and repaint.
    Rectangle box = entry.region.getBounds();
    needFullPaint = true;
    // Repaints only the region's bounding box, within 200 ms.
    repaint(200L, box.x, box.y, box.width, box.height);
  }

//------------------------------------------------------------------------
  /**
   * Call the Updater that spawned this <code>ImageMap</code> and
   * then repaint.
   */
  public void update() {
    // owner must be non-null; the single-image constructor passes null.
    owner.updateMe(this);

    // call repaint to give up control to system
    repaint();
 }
//------------------------------------------------------------------------
  /** Repaints only the color regions, without clearing the background.
   * @param g the graphics class to paint on.
   */
  public void update(Graphics g) {
    // Overriding skips the clear-and-paint done by Component, so repaint redraws only the color
    // regions, unless an uncolored region requires a full paint.
    if (needFullPaint) {
      needFullPaint = false;
      paint(g);
      return;
    }
    paintColorRegions(g);
  } 
}
