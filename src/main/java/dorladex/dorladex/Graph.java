package dorladex.dorladex;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

@SuppressWarnings("serial")
public abstract class Graph extends Canvas implements Updatable, Runnable {
	// Counts updates to throttle garbage collection.
	int count=0;

	/**
	 * Option bits, combined with | into options.
	 */
	public static final long SHOW_LEGEND = 0x00000001;
	public static final long MARK_VALUES = 0x00000002;
	public static final long THREE_D = 0x00000004;
	public static final long SUB_GRAPH_START = 0x00000008;

	// Sides on which the legend can be placed.
	public static final int LEFT = 0;
	public static final int TOP = 1;
	public static final int BOTTOM = 2;
	public static final int RIGHT = 3;
	
	// Legend and title text-alignment flags.
	protected static final int ALIGN_LEFT = 0;
	protected static final int ALIGN_CENTER = 1;
	protected static final int ALIGN_RIGHT = 2;

	private Dimension lastdims;
	private static final int MARGIN = 5;
	protected static final int BUFFER = 2;                   // Inter-component buffer.

	protected long options;                // Option flags (SHOW_LEGEND, ...).
	protected Font  legendFont;            // Font of the legend.
	private long minDelay = 300;           // To make sure updates lie at certain time intervals.
	private static final int TITLE_VERT_BUFFER = 2*BUFFER;
	                                       // Space above and below the title.
	private String title;                  // Graph's title.
	private boolean wantSuspend;           // True if the thread should pause.
	private long sleeptime;                // Time to wait in between updates.
	private Dimension prefSize;		       // The preferred size.
	private Dimension minSize;		       // The minimum size.

	private Thread myThread = null;        // The thread that keeps the graph alive.
	private Updater owner;                 // Reference to the class that gives
	                                       // this graph control.

	private boolean threaded;              // True if this graph was created with it's own thread.
	private Color titleColor;              // Title color.
	private Font titleFont;                // Title font.

	private boolean canCreate;             // True if the graph may be created.
	private boolean needToCreate;          // True if the graph's image should be updated.
	private Image theGraph = null;         // Offscreen image of the graph.

	private Vector legendItems;            // Items shown in a Graph's Legend.

	public Graph(long options, Updater owner, int minWidth, int minHeight, int prefWidth, int prefHeight, String title, boolean threaded, long sleeptime) {
		// Set default values given as parameters.
		this.options = options;
		this.owner = owner;
		minSize = new Dimension(minWidth, minHeight);
		prefSize = new Dimension(prefWidth, prefHeight);
		this.title = title;
		this.threaded = threaded;
		this.sleeptime = sleeptime;
		// Threading flags.
		wantSuspend = false;
		canCreate = false;
		needToCreate = true;

		// Make the legendItems vector.
		legendItems = new Vector<LegendItem>();

		// Full size.
		lastdims = new Dimension(0,0);
		// A threaded graph updates itself from its own thread.
		if(threaded) {
			myThread = new Thread(this);
			myThread.setPriority(Thread.NORM_PRIORITY - 1);
			// Started last, after every field run() reads has been set.
			myThread.start();
		}
	}

	/**
	 * DrawHorzString draws without a width limit, so lines are never shrunk or cut; with
	 * ALIGN_CENTER, x is the center of each line.
	 */
	public static void DrawHorzString(Graphics g, String str, int x, int y, int align) {
		DrawHorzString(g, str, x, y, align, 0);
	}
	/**
	 * Draws str line by line from (x, y), with y the top of the first line. StringTokenizer merges
	 * adjacent delimiters, so "a\r\n\r\nb" draws two lines with no blank one between. A maxwidth
	 * of 0 means no limit; with ALIGN_RIGHT and maxwidth 0, x becomes the right edge.
	 */
	public static void DrawHorzString(Graphics g, String str, int x, int y, int align, int maxwidth) {                                                   
		int linex;                                      // Use copies so x and y stay unmodified.
		Font normalFont = g.getFont();                  // Save the original font. Adjust to fit.
		FontMetrics fm; int charHeight;
		int fsize, numChars;
		// These are inited for a new line in the string.
		int curx, cury; linex = x; cury = y;

		if(str == null || str.length() <= 0) return;

		// Separate the string into it's tokens. (\n separated lines)
		StringTokenizer tokenizer = new StringTokenizer(str, "\r\n");
		// Draw each line below the previous one.
		while (tokenizer.hasMoreTokens()) {
			// Each line starts from the caller's font, so shrinking one line does not carry over
			// to the next.
			if(normalFont != null)
				g.setFont(normalFont);
			fm = g.getFontMetrics();
			charHeight = fm.getHeight();
			String line = tokenizer.nextToken();
			int lineWidth = fm.stringWidth(line);
			if(maxwidth != 0 && lineWidth > maxwidth) {
				// Line does not fit. Shrink the font, and below size 7
				// cut characters off the end until it fits.
				Font font = g.getFont();
				fsize = font.getSize();
				numChars = line.length();
				// Above size 7 the font shrinks one point per pass and the line is measured again;
				// from size 7 down, characters are cut from the end instead.
				while(lineWidth > maxwidth) {
					if(fsize <= 7) {
						line = line.substring(0,numChars-1);
						--numChars;
					} else {
						--fsize;
						g.setFont(new Font(font.getName(), font.getStyle(), fsize));
						fm = g.getFontMetrics();
						charHeight = fm.getHeight();
					}
					lineWidth = fm.stringWidth(line);
				}
			}
			
			if(align == ALIGN_CENTER) {
				// A maxwidth of 0 means that no maxwidth is desired.
				if(maxwidth != 0)
					curx = linex + (maxwidth-lineWidth)/2;
				else curx = linex - lineWidth/2;
			} else if (align == ALIGN_RIGHT)
				curx = linex + maxwidth - lineWidth;
			else curx = linex;
 
			// cury is the top of the line; drawString needs the baseline.
			g.drawString(line, curx, cury + fm.getAscent() + fm.getLeading());
			cury += charHeight;
		}
		if(normalFont != null)
			g.setFont(normalFont);
	}
	public void DrawRotatedString(Graphics g, String str, int x, int y, int align, int width, int height) {
		// Make an image of the string in it's normal position, and then use
		// it's pixels to create the rotated string.

		// The memory image to display.
		Image image = createImage(height, width);  

		// Get the memory image's graphics object, and display the string on it.
		Graphics imageG = image.getGraphics();
		DrawHorzString(imageG, str, 0, 0, align, height);

		// Grab all pixels from the image.
		int[] pixels = new int[width * height];
		// The scansize is height, so pixel (px, py) of the horizontal image is at pixels[px +
		// py*height].
		PixelGrabber grabber = new PixelGrabber(image, 0, 0, height, width, pixels, 0, height);
		try {
			try {
				grabber.grabPixels();
			} catch (Exception e) {
				Debug.report("FLOW", 0,  "DrawRotatedString: PixelGrabber failure: " + e);
				return;
			}
			if ((grabber.status() & ImageObserver.ABORT) != 0) {
				Debug.report("FLOW", 0, "DrawRotatedString: PixelGrabber aborted");
				return;
			}

			// Rotate the pixels by a quarter turn.
			int[] rotPixels = new int[width*height];
			int j=0;
			// Rotated row height-1-i, column k takes horizontal pixel (i, k). Horizontal x=0 ends
			// up on the bottom row, so the text reads bottom to top. With width=2 and height=3,
			// the first rotated row is horizontal column 2, rows 0 and 1.
			for(int i=height-1;i>=0;--i)
				for(int k=0;k<width;++k)
					rotPixels[j++] = pixels[i+k*height];

			Image rotImage = createImage(new MemoryImageSource(width, height, rotPixels, 0, width));
			g.drawImage(rotImage, x, y, this);
		} catch(Exception e) {
			Debug.report("FLOW", 0,  "DrawRotatedString: unexpected exception: " + e);
			return;
		} finally {
			imageG.dispose();
		}
	}

	/**
	 * Each character is drawn on its own row, with its baseline one charHeight below the previous
	 * one. For ALIGN_CENTER with maxheight 100, charHeight 12 and 5 characters, the column starts
	 * at y+20.
	 */
	public static void DrawVertString(Graphics g, String str, int x, int y, int align, int maxheight) {                                                   
		FontMetrics fm = g.getFontMetrics();

		int charHeight = fm.getHeight();

		// Separate the string into it's tokens. (\n separated lines)
		StringTokenizer tokenizer = new StringTokenizer(str, "\r\n");
		// Each line becomes a column, left to right.
		int curx = x;
		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken();
			int numChars = line.length();

			int cury;
			if(align == ALIGN_CENTER)
				cury = y + (maxheight - (charHeight*numChars))/2;
			else if (align == ALIGN_RIGHT)
				cury = y + maxheight - charHeight*numChars;
			else cury = y;
				
			// Draw the characters top to bottom and track the widest one,
			// so the next column starts after it.
			int maxwidth=0;
			for(int i=0;i<numChars;++i) {
				cury += charHeight;
				char ch = line.charAt(i);
				g.drawString(String.valueOf(ch), curx, cury);
				int cw = fm.charWidth(ch);
				if(cw > maxwidth) maxwidth = cw;
			}
			curx += maxwidth;
		}
	}
	
	public static Dimension GetHorzStringSize(FontMetrics fm, String str) {   
		if(fm == null || str == null || str.length() == 0)
			return new Dimension(0,0);

		int fontHeight = fm.getHeight();

		// The height is one font height per line.
		int height;
		StringTokenizer tokenizer = new StringTokenizer(str, "\r\n");
		// countTokens does not advance the tokenizer, so the loop below still sees every line.
		int count = tokenizer.countTokens();
		height = count*fontHeight;

		// The width is the width of the widest line.
		int width=0;
		while(tokenizer.hasMoreTokens()) {
			String s = tokenizer.nextToken();
			int w = fm.stringWidth(s);
			if(w > width) width = w;
		}
		return new Dimension(width, height);
	}

	/* Size of the string rotated a quarter turn.
	 */
	public Dimension GetRotatedStringSize(FontMetrics fm, String str) {
		Dimension dim = GetHorzStringSize(fm, str);
		return new Dimension(dim.height, dim.width);
	}
	
	/**
	 * Mirrors DrawVertString's layout. The width is the sum of each column's widest character, and
	 * the height is the longest column.
	 */
	public static Dimension GetVertStringSize(FontMetrics fm, String str) {
		int charHeight = fm.getHeight();

		// Separate the string into it's tokens. (\n separated lines)
		StringTokenizer tokenizer = new StringTokenizer(str, "\r\n");
		// Each line is a column as wide as its widest character.
		int curx = 0, cury, maxheight=0;
		while (tokenizer.hasMoreTokens()) {
			cury = 0;
			String line = tokenizer.nextToken();
			int numChars = line.length();
			int maxwidth=0;
			for(int i=0;i<numChars;++i) {
				cury += charHeight;
				char ch = line.charAt(i);
				int cw = fm.charWidth(ch);
				if(cw > maxwidth) maxwidth = cw;
			}
			if(cury > maxheight) maxheight = cury;
			curx += maxwidth;
		}
		return new Dimension(curx, maxheight);
	}
	
	public synchronized void addNotify()
	{
		super.addNotify();
		// The peer exists now, so images can be created.
		canCreate = true;
	}

	/**
	 * Marks the image stale. An unthreaded graph repaints now; a threaded one waits for its next
	 * update().
	 */
	protected synchronized void changeParameter()
	{
		needToCreate = true;
		// Draw the new stuff.
		if(!threaded) repaint();
	}

	protected synchronized void createGraph() {
		int h=0;

		Dimension dims = getSize();

		if(!canCreate) return;           // initialization is not complete
		// Without a peer (see addNotify) or with a zero size there is nothing to draw into.
		if(dims.width == 0 || dims.height == 0)
			return;
		// Does the graph need to be created?
		if(!needToCreate && dims.width == lastdims.width && dims.height == lastdims.height)
			return;  // Already created, no changes, no need to create or adjust.

		// lastdims is set before createImage. If createImage returns null, needToCreate stays
		// true, so the next call tries again.
		lastdims = dims;
		// Frees the old image's resources before a new one replaces it.
		if (theGraph != null) theGraph.flush();
		theGraph = createImage(dims.width, dims.height);	// Recreated for the current size.
		if(theGraph == null)
			return;
		Graphics g = theGraph.getGraphics();
			
		if(title != null) {
			g.setColor(titleColor);
			if(titleFont != null) g.setFont(titleFont);
			// The drawing area starts below the title plus TITLE_VERT_BUFFER above and below it.
			h = 2*TITLE_VERT_BUFFER + GetHorzStringSize(g.getFontMetrics(), title).height;
			DrawHorzString(g, title, 0, TITLE_VERT_BUFFER, ALIGN_CENTER, dims.width);
		}
		// drawGraph gets coordinates relative to the area under the title, less MARGIN on the
		// right.
		Graphics g2 = g.create(0, h, dims.width-MARGIN, dims.height-h);
		drawGraph(g2);
		g2.dispose();
		g.dispose();
		needToCreate = false;
	}
	/* A utility function: draw a dotted line from (x1, y1) to (x2, y2)
	 * that consists of black dashes of length on_len separated by gaps of length off_len.
	 */
	public static void drawDottedLine(Graphics g, int x1, int y1, int x2, int y2, double on_len, double off_len) {
		int xlen = Math.abs(x2-x1);
		int xdir;
		// xdir and ydir are -1, 0 or 1.
		if(xlen == 0) xdir = 0;
		else xdir = (x2-x1)/xlen;
		int ylen = Math.abs(y2-y1);
		int ydir;
		if(ylen == 0) ydir = 0;
		else ydir = (y2-y1)/ylen;
		double len = Math.sqrt(Math.pow(xlen, 2) + Math.pow(ylen, 2));
		if(len == 0) return;     // No line to draw!

		// calpha*len equals xlen and salpha*len equals ylen, so each segment advances along the
		// line.
		double alpha = Math.asin((double)ylen/len);
		double salpha= Math.sin(alpha);
		double calpha= Math.cos(alpha);
		
		// Draw on a graphics object covering only the line's bounding box.
		int xmin = Math.min(x1, x2);
		int ymin = Math.min(y1, y2);
		int xmax = Math.max(x1, x2);
		int ymax = Math.max(y1, y2);
		// The +1 keeps both endpoints inside the clipped area; drawing below subtracts xmin and
		// ymin.
		Graphics lineg = g.create(xmin, ymin, (xmax-xmin)+1, (ymax-ymin)+1);

		double[] lens	= {on_len,	off_len};
		Color colors[]	= {Color.black,	null};                                         
		double dx[]     = {-1, -1};
		double dy[]     = {-1, -1};
		// With len 6, on 4 and off 4, the gap becomes 2 and the dash 4.
		if(len < on_len + off_len) {
			// Line is shorter than one dash and gap:
			// split its length 2:1 between dash and gap.
			lens[1] = len/3;
			lens[0] = len-lens[1];
		}
		// Translate the lengths into dx and dy.
		dx[0] = calpha*lens[0]*xdir;
		dy[0] = salpha*lens[0]*ydir;
		dx[1] = calpha*lens[1]*xdir;
		dy[1] = salpha*lens[1]*ydir;
		
		int i=0;
		double xa=(double)x1, ya=(double)y1, xb, yb;
		double lengthDone=0;                       // How much of the line is drawn.
		do {
			xb = xa+dx[i]; if((xb - x2)*xdir > 0) xb = x2;
			yb = ya+dy[i]; if((yb - y2)*ydir > 0) yb = y2;

			// Gap segments have a null color and only move the pen.
			if(colors[i] != null) {
				lineg.setColor(colors[i]);
				lineg.drawLine((int)Math.round(xa)-xmin, (int)Math.round(ya)-ymin, (int)Math.round(xb)-xmin, (int)Math.round(yb)-ymin);
			}
			xa = xb; ya = yb;
			// lengthDone counts whole segment lengths, so the loop ends once the sum reaches len.
			lengthDone += lens[i];
			i = (i+1)%2;
		} while(lengthDone < len);
		lineg.dispose();
	}
	
	public abstract void drawGraph(Graphics g);
	/**
	 * The returned Graphics is a new object that the caller must dispose. clipRect needs g to have
	 * a clip, as Graphics.create with bounds gives, since getClipBounds returns null otherwise.
	 */
	protected Graphics drawLegend(Graphics g, int flags) {
		// Draws a legend using a legendItems vector and returns a graphics
		// object for the remaining area.
		if((options & SHOW_LEGEND) == 0)
			return g.create();
		Graphics newg = null;

		if(legendFont != null) g.setFont(legendFont);
		FontMetrics fm = g.getFontMetrics();
		Rectangle clipRect = g.getClipBounds();
		int charHeight = fm.getHeight();
		int count = legendItems.size();
		int itemSize = charHeight;

		// First get the width and height of the legend
		int maxLabelWidth=0;
		for(Enumeration enumeration = legendItems.elements(); enumeration.hasMoreElements(); ) {
			LegendItem li = (LegendItem)enumeration.nextElement();
			int width = fm.stringWidth(li.label);
			if(width > maxLabelWidth) maxLabelWidth = width;
		}
		int legendWidth = BUFFER + itemSize + BUFFER + maxLabelWidth + BUFFER;
		// With charHeight 12 and 3 items: (12+2)*3+2 = 44.
		int legendHeight = (charHeight+BUFFER)*count + BUFFER;

		// Place the legend on the requested side.
		int x, y; x = y = MARGIN;	// Init value.
		// The first switch sets x, and LEFT/RIGHT's remaining area. The second sets y, and
		// TOP/BOTTOM's remaining area.
		switch(flags) {
		case LEFT:
			x = MARGIN;
			int i = 2*MARGIN+legendWidth;
			newg = g.create(i, 0, clipRect.width-i, clipRect.height);
			break;
		case TOP:
		case BOTTOM:
			x = MARGIN + (clipRect.width- 2*MARGIN-legendWidth)/2;
			break;
		case RIGHT:
			newg = g.create(0, 0, clipRect.width-2*MARGIN-legendWidth, clipRect.height);
			x = clipRect.width-MARGIN-legendWidth;
			break;
		}		

		// y.
		switch(flags) {
		case LEFT:
		case RIGHT:
			y = MARGIN + (clipRect.height- 2*MARGIN-legendHeight)/2;
			break;
		case TOP: {
			int i = 2*MARGIN+legendHeight;
			newg = g.create(0, i, clipRect.width, clipRect.height-i);
			y = MARGIN;
			break;
		}
		case BOTTOM:
			newg = g.create(0, 0, clipRect.width, clipRect.height-2*MARGIN-legendHeight);
			y = clipRect.height-MARGIN-legendHeight;
			break;
		}		

		// Any flags value other than the four sides leaves newg null.
		if(newg == null) return g.create();	// Unknown side, no legend.

		// Make place for legend.
		g.draw3DRect(x, y, legendWidth, legendHeight, true);
		// Inset the items by the buffer.
		x += BUFFER; y += BUFFER;
		
		for(Enumeration enumeration = legendItems.elements(); enumeration.hasMoreElements(); ) {
			LegendItem li = (LegendItem)enumeration.nextElement();
			g.setColor(li.color);
			if(li.square == true)
				g.fillRect(    x,     y, itemSize, itemSize);
			else g.drawLine(   x, y+itemSize/2, x+itemSize, y+itemSize/2);
			g.setColor(Color.black);
			g.drawRect(    x,     y, itemSize, itemSize);
			DrawHorzString(g, li.label, x + itemSize + BUFFER, y, ALIGN_LEFT);
			y += charHeight + BUFFER;
		}
		return newg;
	}
	public Dimension getMinimumSize() {
		return minSize;
	}
	public Dimension getPreferredSize() {
		return prefSize;
	}
	/**
	 * A threaded graph is redrawn only through its own thread's update() and repaint().
	 */
	public synchronized void paint(Graphics g)
	{
		if(threaded)
			return;
		update(g);
	}
	public synchronized void pause()
	{
		wantSuspend = true;
	}
	public synchronized void resume() {
		wantSuspend = false;
		notify();
	}
	public void run() {
		long t2, t1 = System.currentTimeMillis();
		Thread theThread = myThread;

		// stop() clears myThread and wakes a paused thread, so the loop ends.
		while(threaded && myThread == theThread) {
			// Give it a rest.
			try {Thread.sleep(sleeptime);} catch(Exception e) {}

			// Wait while the graph is paused.
			synchronized (this) {
				while(wantSuspend) {
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
			}

			// Makes the sampling rate constant. (approximately)
			while((t2 = System.currentTimeMillis()) - t1 < minDelay) {
				try { Thread.sleep(minDelay-(t2-t1)); } catch(Exception e) {}
			}
			update();
			t1 = System.currentTimeMillis();
		}
	}
	public synchronized void setLegendFont(Font f) {
		if((options & SHOW_LEGEND) == 0)
			throw new NoSuchMethodError("No legend requested.");
		legendFont = f;
		changeParameter();
	}
	/**
	 * Items are matched by label; an existing one keeps its place and only its color and square
	 * change. This does not mark the image stale, so the change shows at the next recreation.
	 */
	public void setLegendItem(String label, Color color, boolean square) {
		// Update the legend item with this label, or add a new one.
		LegendItem li = null;

		if((options & SHOW_LEGEND) == 0)
			throw new NoSuchMethodError("No legend requested.");
		// Search the list for a label with the same name.
		boolean found = false;
		for(Enumeration enumeration = legendItems.elements(); enumeration.hasMoreElements(); )
		{
			li = (LegendItem)enumeration.nextElement();
			if(li.label.equals(label)) { found = true; break; }
		}
		if(!found) {
			li = new LegendItem();
			li.label = label;
			legendItems.addElement(li);
		}
		li.color = color;
		li.square = square;
	}
	public synchronized void setTitle(String title) {
		this.title = title;
		changeParameter();
	}
	public synchronized void setTitleColor(Color color) {
		titleColor = color;
		changeParameter();
	}
	public synchronized void setTitleFont(Font f) {
		titleFont = f;
		changeParameter();
	}
	public void start()
	{
		synchronized (this) {
			if(!threaded || myThread != null) return;
			myThread = new Thread(this);
			myThread.setPriority(Thread.NORM_PRIORITY - 1);
			myThread.start();
		}
	}
	public void stop()
	{
		// Clearing myThread under the lock means update() sees it before calling owner; resume()
		// wakes a paused thread so it can exit.
		synchronized (this) { myThread = null; }
		resume();
	}
	public void update() {
		if(count++%5 == 0)
			System.gc();             // Make sure we have space to create the graph image.
		if(count >= 32000)
			count = 0;               // Keep the counter small.
		// First make sure the thread wasn't stopped.
		synchronized (this) {
			// owner.updateMe runs under the lock, so stop() cannot clear myThread while new data
			// is requested.
			if(myThread == null) return;
			// Request new data.
			owner.updateMe(this);
		}
		createGraph();
		repaint();
	}
	/**
	 * Overriding update skips Component's background clear; the offscreen image covers the whole
	 * area.
	 */
	public synchronized void update(Graphics g) {
		// NOTE: This is slow, so do this only when needed, not at every
		// NOTE: paint update.
		if(!threaded)
			createGraph();

		if(theGraph == null) {
			Debug.report("FLOW", 7, "Graph.update: null graph.");
			return;
		}
		g.drawImage(theGraph, 0, 0, null);
	}
}
