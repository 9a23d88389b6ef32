package dorladex.dorladex;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * LRU image cache keyed by "subdir/name". A Hashtable maps each key to a wrapper in a doubly
 * linked list that runs from mru to lru.
 */
public final class PictureManager {

    // This implementation reserves a fixed amount of storage for the
    // images, rather than allocating it whenever they are requested.

    // The maximum number of cached images is set at compile time;
    // the least recently used image is bumped when the cache is full.

    private static final int MAX_IMAGES = 51;  // image cache size
    private static final String IMAGE = "IMAGE"; // for use with Debug
    
    // Most Recently Used list
    private ImageWrapper mru, lru, list[];
    private int numImages;
    private Canvas dummyCanvas;  // for use with Media Tracker
    private MediaTracker tracker;
    private Hashtable images;
    private String baseImagePath; // presupposes the existence of an "images" dir

    public PictureManager(String bp) {
	PM_init(bp);
    }
    
    private void PM_init(String bp) {
	int i;
	
	// Drops "dorladex.html" and everything after it, so a page path becomes its directory.
	if ((i = bp.indexOf("dorladex.html")) >= 0)
	    baseImagePath = bp.substring(0, i);
	else
	    baseImagePath = bp;
	Debug.report(IMAGE, 9, "baseImagePath: " + baseImagePath);
	
	images = new Hashtable(MAX_IMAGES);
	numImages = 0;

	list = new ImageWrapper[MAX_IMAGES];
	for (i = 0; i < MAX_IMAGES; i++)
	    list[i] = new ImageWrapper();
	mru = null;
	lru = null;

	dummyCanvas = new Canvas();
	tracker = new MediaTracker(dummyCanvas);
    }

    private synchronized Image _getFilterImage(String subdir, String imgName, 
					       ImageFilter filter,
					       String editedName)
	throws NoSuchImageException {

	Image res = null; // image to be returned
	Image image = null; // source image
	
	// Filtered results are cached under editedName, so each distinct filter needs its own
	// editedName.
	String imName = createSubdirName(subdir, editedName);
	
	ImageProducer producer;

	res = _getImage(imName);
	
	if (res == null) {	
	    image = getImage(subdir, imgName);
	    producer = new FilteredImageSource(image.getSource(), filter);
	    res = dummyCanvas.createImage(producer);
	    _putImage(imName, res);
	}
	
	return res;
    }
    
    private synchronized Image _getImage(String imName) {
	ImageWrapper iw;
	
	iw = (ImageWrapper)images.get(imName);
	if (iw == null) {
	    Debug.report(IMAGE, 9, "Image " + imName + " not found in cache.");
	    return null;
	} else if (iw.prev == null) {
	    // iw is already the head of the queue
	    return iw.img;
	}

	// Fix up the four pointers in the various wrappers
	iw.prev.next = iw.next;
	// The head case returned above, so iw.prev is non-null here; a missing next means iw was the
	// tail.
	if (iw.next != null)
	    iw.next.prev = iw.prev;
	else
	    // Update tail
	    lru = lru.prev;
	
	// Relinks iw as the new head.
	iw.prev = null;
	iw.next = mru;
	mru.prev = iw;
	mru = iw;

	Debug.report(IMAGE, 9, "Image " + imName + " gotten from cache.");
	return iw.img;
    }

    public synchronized void _putImage(String imName, Image image) {
	// When full, the lru wrapper is reused as the new head, so the list never grows past
	// MAX_IMAGES. This needs at least two entries, since lru.prev must exist.
	if (numImages == MAX_IMAGES) {
	    // Clear the least recently used image
	    Debug.report(IMAGE, 8, "Image " + lru.name + " bumped.");

	    // remove lru entry from hashtable
	    images.remove(lru.name);

	    // reuse the lru wrapper as the new mru
	    lru.name = imName;
	    lru.img = image;
	    lru.next = mru;
	    mru.prev = lru;
	    mru = lru;

	    // put lru back one spot
	    lru = lru.prev;
	    
	    // Set tail to null and bump the lru
	    mru.prev = null;
	    lru.next = null;
	} else {
	    // Initialize linked-list pointers
	    if (mru != null) {
		mru.prev = list[numImages]; // set current mru prev to new image
		list[numImages].next = mru; // set new mru next to mru
	    }
	    mru = list[numImages];
	    mru.name = imName;
	    mru.img = image;
	    mru.prev = null;
	    
	    // Increment the number of images in the cache
	    numImages++;

	    // The first entry is both head and tail.
	    if (numImages == 1) { // transition point from empty list
		lru = mru;
		mru.next = null;
	    }
	}

	Debug.report(IMAGE, 9, "Image " + imName + " cached.");
	Debug.report(IMAGE, 8, "Number cached images = " + numImages);
	// A key that is already cached gets a fresh wrapper; the table then points to it while the old
	// wrapper stays in the list until bumped.
	images.put(imName, mru);
    }

    private String createSubdirName(String sd, String name) {
	return (sd == null) ? name : sd + "/" + name;
    }
    
    public synchronized Image getFilterImage(String imgName, 
					     ImageFilter filter,
					     String editedName)			   
	throws NoSuchImageException {
	return getFilterImage("dorladex", imgName, filter, editedName);
    }
    
    public synchronized Image getFilterImage(String subdir, String imgName, 
					     ImageFilter filter,
					     String editedName)
	throws NoSuchImageException {
    
	Image rv = null;
	
	// An OutOfMemoryError triggers one gc and one retry; a second failure propagates.
	try {
	    rv = _getFilterImage(subdir, imgName, filter, editedName);
	} catch (OutOfMemoryError e) {
	    System.gc();
	    rv = _getFilterImage(subdir, imgName, filter, editedName);
	}
	return rv;
    }

    public synchronized Image getImage(String name)
	throws NoSuchImageException {
	return getImage("dorladex", name);
    }
    
    public synchronized Image getImage(String subdir, String name)
	throws NoSuchImageException {
	// Example: subdir "dorladex", name "logo" gives the key "dorladex/logo" and the resource
	// "dorladex/dorladex/images/logo.gif". fullName is used only in messages.
	String imName = createSubdirName(subdir, name); // name as key for hash table
	// full name of image for use when loading
	String fullName = (subdir == null) ? baseImagePath + "images/" + name + ".gif" :
	    baseImagePath + subdir + "/images/" + name + ".gif";
	// name of image below the class-path root, for use when loading
	String halfName = (subdir == null) ? "dorladex/images/" + name + ".gif" :
	    "dorladex/" + subdir + "/images/" + name + ".gif";
	Image im;
	DataInputStream dis;
	byte[] data;

	im = _getImage(imName);
	if (im != null)
	    return im;
	
	Debug.report(IMAGE, 7, fullName);
	
	try {
	    // Any failure to open or read the resource becomes NoSuchImageException, with nothing
	    // cached.
	    dis = new DataInputStream
	    (Class.forName("unnamed.ImageCanvas").getResourceAsStream("/" + halfName));
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    byte[] buf = new byte[4096];
	    int n;
	    while ((n = dis.read(buf)) != -1)
		bos.write(buf, 0, n);
	    data = bos.toByteArray();
	    im = Toolkit.getDefaultToolkit().createImage(data);
	    dis.close();
	} catch (Exception e) {
	    Debug.report(IMAGE, 1,
			 "PictureManager.getImage failed when trying to get " +
			 fullName);
	    Debug.printStackTrace(e);
	    throw new NoSuchImageException(imName);
	}
	// Every image uses tracker ID 0, so waitForAll and isErrorAny also cover images added earlier.
	tracker.addImage(im, 0);

	try {
	    tracker.waitForAll();
	} catch (InterruptedException e) {
	    Debug.report(IMAGE, 2, e.toString());
	}
	
	if (tracker.isErrorAny()) {
	    Debug.report(IMAGE, 0, "getImage(" + fullName + ") " +
			 "failed.");
	    tracker.removeImage(im, 0);
	    throw new NoSuchImageException(imName);
	}
	
	// Only images that loaded without a tracker error are cached.
	_putImage(imName, im);
	return im;
    }

    public synchronized void putImage(String name, Image image) {
	_putImage(name, image);
    }
    
    public synchronized void putImage(String subdir, String name, Image image) {
	String imName = createSubdirName(subdir, name);
	_putImage(imName, image);
    }
}
