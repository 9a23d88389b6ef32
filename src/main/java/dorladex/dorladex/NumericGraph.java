package dorladex.dorladex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Plots (x,y) tuples kept in named MetricVector groups. One x range is shared by all groups.
 */
public abstract class NumericGraph
    extends SquareGraph
{
    /**
     * XVALUE and YVALUE double as tuple offsets for parseTupleToDouble: 0 is x, 1 is y.
     */
    public static final long XVALUE 		= 0L; // x value
    public static final long YVALUE 		= 1L; // y value (default)
    public static final long FILLING 		= 1L<<6; // draw in filled mode or line mode (default filling)
    public static final long VERT_GRIDLINES = 1L<<7; // dashed vertical grid lines
    public static final long HORIZ_LABEL_HIDE = 1L<<8; // hide horizonal axis labels

    /**
     * Subclasses take option bits from here upward so they do not clash with the bits above.
     */
    public static final long SUB_NUMERICGRAPH_START = 1L<<9;

    private int xScalingFlags;      // for autosizing
    private double xStep;           // size of each step in the axis
    private int    xNumLabels;      // number of labels on the axis
    private boolean scrolledGraph;

    // maximums
    protected double xmin,xmax;
    /**
     * Start values are inverted extremes, so the first point sets both ends. drawXAxis treats both
     * still at these values as no data and draws no labels.
     */
    private static final double XMIN_DEFAULT = Double.MAX_VALUE;
    private static final double XMAX_DEFAULT = -Double.MAX_VALUE;

    // Hashtable of MetricVectors
    protected Hashtable groups;

    Color defaultColor = null;

    public NumericGraph(long flags,Updater upd,
                 int minwidth,   int minheight,
                 int prefwidth,  int prefheight,
                 String iTitle,
                 boolean br, long br_time) {
        super(flags, upd, minwidth, minheight, prefwidth, prefheight,
              iTitle, br, br_time);

        defaultColor = Color.blue;

        resetXMinMax();

        // Bit 1 turns on autosizing in scaleXAxis.
        xScalingFlags = 1 << 0 | 1 << 1;
        xNumLabels = 5;
        xStep = 1.0;
        groups = new Hashtable();
        scrolledGraph = false;
    }

    /**
     * Removes all data values from the group.
     * This is often useful when drawing a matrix where everything has changed,
     * but not always - for example when graphing a scrolling window of values.
     * Does NOT recalculate or reset the min/max values.
     */
    public void clearAllDataValues(String groupName) {
        // getGroup creates the group if it is missing, so clearing an unknown name registers an
        // empty group.
        getGroup(groupName).removeAllElements();
    }

    /**
     * Calculates and draws the horizontal axis.
     * Returns the width available for plotting.
     */
    protected int drawXAxis(Graphics g,int x,Graphics a, int ylabelarea,
                            int yaxislabelwidth,
                            int axisheight,int rightmargin,
                            AxisScalingValues asv) {
        Rectangle aBounds = null;
        Rectangle bounds = g.getClipBounds();
        int plotX = x; // always set drawing axis to the actual axis
        int plotY = bounds.y;
        FontMetrics f;

        if(a != null)
            aBounds = a.getClipBounds();

        String xtitle;

        if(axisLabelFont != null)
            g.setFont (axisLabelFont);

        f = g.getFontMetrics();

        // Draw the horizontal axis

        g.setColor(axisColor);

        // The axis is drawn along the top edge of the clip area.
        g.drawLine(plotX, plotY, plotX+bounds.width, plotY);

        // Draw 3-d lines on the horizontal axis
        if ((options & 0x20L) != 0)
            {
                // The 3-D ledge uses the clip of the second Graphics, offset by threeDIndentSize.
                Polygon po = new Polygon();
                po.addPoint(aBounds.x, aBounds.y+aBounds.height);
                po.addPoint(aBounds.x+threeDIndentSize,
                             aBounds.y+aBounds.height-threeDIndentSize);
                po.addPoint(aBounds.x+aBounds.width,
                             aBounds.y+aBounds.height-threeDIndentSize);
                po.addPoint(aBounds.x+aBounds.width-threeDIndentSize,
                             aBounds.y+aBounds.height);

                a.setColor(Color.gray);
                a.fillPolygon(po);

                a.setColor(axisColor);
                a.drawPolygon(po);
            }

        int maxWidth=0;

        // Draw the axis labels and gridlines
        if(((options & HORIZ_LABEL_HIDE) == 0) &&
           ((xmin != Double.MAX_VALUE) || (xmax != -Double.MAX_VALUE)))
            {

            double xdiff;
            // Necessary since both labels are identical if this is the case

            if(xmin == xmax) {
                // This changes the field itself. A single point at x=5 leaves the range as 5..6.
                xmax += 1;
            }

            xdiff = xmax - xmin;

            // Following code is to make sure that the last label
            // drawn won't get clipped off the edge of the boundaries
            // of the graph
            double label = xmin;
            int sumup = 0;
            // Sums the widths of all label strings. While they exceed the space, one label is
            // dropped and the step is spread again over xdiff. Example: xdiff 10, 5 labels too
            // wide, gives 4 labels with a step of about 3.33.
            for(;;) {
              sumup = 0;
              label = xmin;
              for(int l = 0; l < asv.numLabels; l++) {
                double toPrint = Math.rint(label/asv.mag)*asv.mag;
                sumup = sumup + f.stringWidth(Double.toString(toPrint));
                label = label + asv.step;
                if (l == (asv.numLabels - 1)) {
                  maxWidth = f.stringWidth(Double.toString(toPrint));
                }
              }
              if(sumup > (bounds.width - plotX)) {
                asv.numLabels--;
                asv.step = xdiff / (asv.numLabels - 1);
              }
              if(sumup <= (bounds.width - plotX) || asv.numLabels <= 0)
                break;
            }

            label = xmin;
            int ytick1 = plotY + 2;
            int ytick2 = ytick1 + axisTickLen;
            // A label's pixel x maps (toPrint - xmin)/xdiff onto the width minus the last label's
            // width. Example: plotX 40, width 440, maxWidth 20, toPrint 5 of 0..10 gives 40 +
            // 0.5*380 = 230.
            for(int l = 0; l < asv.numLabels; l++) {
                // Round the labels
                double toPrint = Math.rint(label/asv.mag)*asv.mag;

                // Labelx is the pixel location of the label
                int Labelx =
                    plotX +
                    (int)((toPrint - xmin) /
                          xdiff *
                          ((double)(bounds.width - plotX) - maxWidth));
                // offset of the label inside the plot area
                int tickx = Labelx - (plotX + 2);
                String printable = Double.toString(toPrint);
                g.setColor(axisLabelColor);

                Graph.DrawHorzString(
                    g,
                    printable,
                    Labelx,
                    ytick2,
                    1,0
                    );

                g.setColor(axisColor);

                // Draw the ticks
                g.drawLine(Labelx, plotY, Labelx, plotY + axisTickLen);

                // if en3d pokeout lines
                if((options & 0x20L) != 0)
                    {
                        a.drawLine(tickx,
                                   aBounds.y+aBounds.height,
                                   tickx + threeDIndentSize,
                                   aBounds.y+aBounds.height-threeDIndentSize);
                    }

                // No gridline is drawn at xmin, where it would lie on the start of the plot.
                if((options & VERT_GRIDLINES) != 0 && toPrint != xmin)
		    {
                        Graph.drawDottedLine(a,
					     aBounds.x+tickx+threeDIndentSize,
					     aBounds.y-threeDIndentSize,
					     aBounds.x+tickx+threeDIndentSize,
					     aBounds.y+aBounds.height-threeDIndentSize,
					     4,3);
		    }
                label = label + asv.step;
            }
        }

        g.setColor(axisTitleColor);

        if(axisTitleFont != null)
            g.setFont(axisTitleFont);

        // The title sits below the labels: a 2-pixel gap, the label height, 2 more pixels, then
        // the tick length.
        xtitle = xAxisTitle;

        // place the title below the labels
        int titleY = plotY + 2 + f.getHeight() +
            2 + axisTickLen;

        Graph.DrawHorzString(g,
                             xtitle,
                             plotX,
                             titleY,
                             1,
                             bounds.width-plotX
                             );

        // The space reserved for the last label is taken out of the plotting width.
        return (bounds.width-plotX) - maxWidth;
    }

    /**
     * Returns the MetricVector named groupName, creating it if neccessary.
     * Returns null if the requested name is null.
     */
    public MetricVector getGroup(String groupName) {
        MetricVector group;
        if(groupName == null)
            return null;
        // The group is created and registered on first use, so later calls return the same
        // instance.
        if((group = (MetricVector)groups.get(groupName)) == null) {
            group = new MetricVector(groupName);
            groups.put(groupName,group);
        }
        return group;
    }

    /**
     * Returns the space required to draw the x axis labels.
     */
    public Dimension getXAxisLabelMaxHeight(Graphics g) {
        FontMetrics f;
        if(axisLabelFont == null)
            f = g.getFontMetrics();
        else
            f = g.getFontMetrics(axisLabelFont);

        return new Dimension(f.getHeight(), f.getHeight());
    }

    /**
     * Returns the space required to draw the x axis title.
     */
    public Dimension getXAxisTitleSize(Graphics g) {
        Dimension dims;
        if(axisTitleFont == null)
            dims = Graph.GetHorzStringSize(g.getFontMetrics(),xAxisTitle);
        else
            dims = Graph.GetHorzStringSize(g.getFontMetrics(axisTitleFont),
                                           xAxisTitle);
        // Adds 2 pixels of padding below the title.
        dims.height += 2;
        return dims;
    }

    /**
     * Returns the maximum XValue from all the graphgroups.
     * Don't call if you want only a particular group's max value since this
     * will not take the other groups into account.
     */
    public synchronized double getXMax() {
        return(xmax);
    }

    public synchronized double getXMin() {
        return(xmin);
    }

    /**
     * Creates a new double tuple.
     */
    public double[] makeTuple(double val0, double val1) {
        double[] newElement = new double[2];
        newElement[0] = val0;
        newElement[1] = val1;
        return newElement;
    }

    /**
     * Parses an element from the group specified.  If offset=0,
     * it will get the x value and offset=1 will get the y value.
     */
    public double parseTupleToDouble(String groupName,
                                        int elementNum,
                                        long offset)
    {

        double[] fetch;
        double next;

        // check for a empty sequence
        if(getGroup(groupName).size() == 0)
	    return 0;

        // An index outside the group makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
        // Only an empty group returns 0.
        fetch = (double[])getGroup(groupName).elementAt(elementNum);

        // The offset is cast to int and used as an array index: 0 is x, 1 is y.
        next = fetch[(int)offset];
        return next;
    }

    /**
     * Parses an element from the group specified.  If offset=0,
     * it will get the x value and offset=1 will get the y value.
     * Shorthand for an (int) cast on parseTupleToDouble
     */
    public int parseTupleToInt(String groupName,int elementNum,long offset)
    {
        MetricVector gr = getGroup(groupName);
        double rv;

        if(gr.size() == 0)
	    return 0;

        rv = parseTupleToDouble(groupName, elementNum, offset);

        return (int)rv;
    }

    public synchronized void resetXMinMax() {
        xmin = XMIN_DEFAULT;
        xmax = XMAX_DEFAULT;

    }

    /**
     * Calculates the number of labels, the step between them and the
     * rounding magnitude for the horizontal axis.
     */
    protected AxisScalingValues scaleXAxis(Graphics g) {
        double xrange;
        double magfactor;
        AxisScalingValues asv = new AxisScalingValues();

        g.getClipBounds();
        asv.numLabels = 0;

      // To stop dividing by zero errors.
      if(xmin == xmax) {
            // Widens a flat range by 1 so the step and magnitude below do not divide by zero.
            xmax += 1;
        }

        xrange = xmax - xmin;

        if((xScalingFlags & (1 << 1)) != 0) { // Autosizing enabled
            // With autosizing on, a step of 0 gives just the two end labels. Otherwise labels are
            // floor(range/step)+1 at a fixed step: range 10, step 3 gives 4 labels.
            if(xStep == 0.0) {            // Only two labels

                asv.numLabels = 2;
                asv.step = xrange;
            }
            else {                          // step!=0.0
                // Lock step and scale to #items on the axis.
                asv.numLabels = (int)(xrange/xStep) + 1;
                asv.step = xStep;
            }
        }
        // No autosizing on x axis
        else {
            asv.numLabels = xNumLabels;
            // Without autosizing, the fixed label count is spread evenly: range 10 with 5 labels
            // gives a step of 2.5.
            asv.step = xrange / (double)(xNumLabels - 1);
        }

        // Round to significant figures
        magfactor = Math.ceil(log10(asv.numLabels)) + 1;
        // Rounding magnitude. Range 100 with 5 labels gives 10^(2-2) = 1, so whole numbers; range
        // 1 with 5 labels gives 0.01.
        asv.mag = Math.pow(10.0,
                                Math.rint(log10(xrange) - magfactor));
        return asv;
    }

    /**
     * Adds a line segment to the group specified.  The new segment
     * connects the previous point in the vector to the point specified
     * in the call.
     */
    public void setDataValue(String groupName,
                             double xval,
                             double yval,
                             boolean comparison)
    {
        boolean didscroll = false;

        MetricVector group = getGroup(groupName);

        if(scrolledGraph)
        {
            // In scrolling mode the window keeps its width and slides: window 0..60 with x=65
            // becomes 5..65. Points left of the window are dropped before they are stored.
            if(xval > xmax)
            {
                xmin += (xval - xmax);
                xmax = xval;
                didscroll = true;
            }
            // If we've scrolled the graph then we don't want to show
            // values which have scrolled off the edge of the earth.
            if(xval < xmin)
                return;
        }
        else
        {
            xmin = Math.min(xmin,xval);
            xmax = Math.max(xmax,xval);
        }
        // Here the y range only grows. It shrinks only in the rescan after a scroll.
        if(yval > ymax)
            ymax = yval;
        if(yval < ymin)
            ymin = yval;

        // If there's a need for a comparison then the data will be
        // inserted into the proper sorted position inside the vector.
        if(comparison)
        {
            int i;
            // Inserts before the first tuple with a larger x, so equal x values go after existing
            // ones. The scan is linear per point.
            for(i = 0; i < group.size(); i++) {

                // check for x values only
                if(parseTupleToDouble(groupName,i,0) > xval)
                    {
                        // Insert the new value here.
                        group.insertElementAt(
                            makeTuple(xval, yval),i);
                        break;
                    }
            }
            // No larger x was found, so the tuple goes at the end.
            if(i == group.size())
                group.addElement(makeTuple(xval, yval));
        }
        else
        {
            group.addElement(makeTuple(xval, yval));
        }
        // when scrolling, offcenter clipping is necessary
        if(didscroll) {
            // re-compute y values.
            ymin = Double.MAX_VALUE;
            ymax = -Double.MAX_VALUE;

            // scan thru groups
            for(Enumeration groupEnum = groups.elements();
                groupEnum.hasMoreElements(); ) {

                // Groups with a null name, or with canDraw false, keep their old points and add
                // nothing to the y range.
                group = (MetricVector)groupEnum.nextElement();
                if(group.name == null)
                    continue;

                // only scan the active groups
                if(group.canDraw == true) {

                    // Removes points that scrolled left of xmin. The i-- makes the loop revisit
                    // the index that the following element moved into.
                    for(int i = 0; i < group.size(); i++) {

                        // get point
                        double[] point = (double[]) group.elementAt(i);

                        // clipping happens here
                        double x = point[0];
                        if(x < xmin) {
                            // delete that item

                            group.removeElementAt(i);
                            i--;
                        }
                        else {
                            // normal compute y max/min
                            double y = point[1];
                            if(y < ymin) {
                                ymin = y;
                            }
                            if(y > ymax) {
                                ymax = y;
                            }
                        }
                    }
                }
            }
            // Divide by zero error
            if(ymin == ymax) {
                // Widens a flat y range by 1 so later scaling does not divide by zero.
                ymax += 1;
            }
        }
        changeParameter();
    }

    public void setGroupCanDraw(String groupName,boolean draw) {
        MetricVector g = getGroup(groupName);
        g.canDraw = draw;
    }

    public void setGroupColor(String groupName,Color c) {
        MetricVector g = getGroup(groupName);
        g.col = c;
    }

    public void setGroupFlags(String groupName,long f) {
        MetricVector g = getGroup(groupName);
        g.flags = f;
    }

    public synchronized void setScrolling(boolean scroll,double min, double max) {
        // In scroll mode, max minus min sets the window width that setDataValue keeps.
        scrolledGraph = scroll;
        setXMinMax(min, max);
    }

    /* The following methods provide interfaces into the variables used to
     * scale each of the axis.
     */

    public synchronized void setXAxisScaling(int flags, double step,int numlabels) {
        xScalingFlags = flags;
        xStep = step;
        xNumLabels = numlabels;
        changeParameter();
    }

    /**
     * Sets the minimum and maximum values of the horizontal axis.
     */
    public synchronized void setXMinMax(double min, double max) {
        xmin = min;
        xmax = max;
    }
}
