/*
 * Rectangular graphs built on this class keep a Y range, axis colours and fonts, horizontal marker
 * lines and Y-axis scaling settings, and draw the Y axis to the left of the plot. A draw pass
 * calls scaleYAxis for the label count, step and rounding magnitude, then getYAxisLabelMaxWidth,
 * which may widen ymin and ymax to take in the rounded labels, and then drawYAxis, which may cut
 * asv.numLabels in place. Each synchronized setter calls changeParameter after storing its value.
 * Bits in the inherited options turn on gridlines and the 3D side wall.
 */
package dorladex.dorladex;

public abstract class SquareGraph extends Graph
{
    /**
     * Bits tested against options: HORIZ_GRIDLINES adds a dotted line at each label except ymin,
     * and THREE_D_MODE adds the slanted side wall and indent.
     */
    public static final long HORIZ_GRIDLINES            = 8;
    public static final long LED_STYLE                  = 16;
    public static final long THREE_D_MODE               = 32;
    public static final long SUB_SQUAREGRAPH_START      = 64;

    /**
     * With USE_STEP in yScalingFlags, scaleYAxis takes the label count from yStep; without it, the
     * count comes from yNumLabels.
     */
    public static final int ROUND_LABELS = 1;   /* YAxisScaling()     */
    public static final int USE_STEP     = 2;   /* YAxisScaling()     */

    protected int threeDIndentSize = 0;
    private int yScalingFlags;
    private double yStep;
    private int yNumLabels;

    protected String xAxisTitle;
    protected String yAxisTitle;
    protected double ymin, ymax;
    protected java.awt.Color axisColor;
    protected java.awt.Color axisLabelColor;
    protected java.awt.Font  axisLabelFont;
    protected java.awt.Color axisTitleColor;
    protected java.awt.Font  axisTitleFont;

    protected java.util.Hashtable groupColors;
    protected java.awt.Color defaultColor;
    protected int axisTickLen = 2;

    protected java.util.Vector lineList;

    /**
     * Sentinel values meaning no range has been set yet; while both still hold them, drawYAxis
     * skips labels and tickmarks.
     */
    static final double YMIN_DEFAULT = Double.MAX_VALUE;
    static final double YMAX_DEFAULT = -Double.MAX_VALUE;

    public SquareGraph(long flags, Updater caller,
                       int minW, int minH, int initW, int initH,
                       String windowTitle, boolean wantThread, long msSleep)
    {
        super(flags, caller, minW, minH, initW, initH, windowTitle,
                             wantThread, msSleep);

        resetYMinMax();
        yScalingFlags = ROUND_LABELS;
        yStep = 0.0;
        yNumLabels = 5;
        xAxisTitle = null;
        yAxisTitle = null;

        axisColor = java.awt.Color.black;
        axisLabelColor = java.awt.Color.black;
        axisLabelFont = null;
        axisTitleColor = java.awt.Color.black;
        axisTitleFont = null;

        groupColors = new java.util.Hashtable();
        defaultColor = java.awt.Color.blue;

        lineList = new java.util.Vector();

        // THREE_D_MODE starts the indent at 10 pixels; set3DIndent can change it later.
        if( (options & THREE_D_MODE) != 0L )
            threeDIndentSize = 10;
    }

    public synchronized void addLine(String label, double yVal,
                                     java.awt.Color color)
    {
        // Each mark is drawn by drawLines as a full-width horizontal line at its Y value.
        LineMark lm = new LineMark();
        lm.label = label;
        lm.value = yVal;
        lm.color = color;

        lineList.addElement(lm);
        changeParameter();
    }

    public synchronized void clearAllLines()
    {
        lineList.removeAllElements();
        changeParameter();
    }

    // draws the horizontal marker lines added with addLine()
    protected void drawLines( java.awt.Graphics areaG )
    {
        // Each value is placed by its share of the Y range and then flipped, because screen y
        // grows downward; e.g. ymin 0, ymax 100, height 200 and value 25 give 50, drawn at
        // areaRect.y + 150. ymin and ymax must already be set and must differ.
        double ydiff = ymax - ymin;
        int y;

        // The plot rectangle is the clip of areaG, so the caller must clip areaG to the plot area
        // first.
        java.awt.Rectangle areaRect = areaG.getClipBounds();
        java.util.Enumeration enums = lineList.elements();

        while( enums.hasMoreElements() )
        {
            LineMark lm = (LineMark)enums.nextElement();
            y = (int)((lm.value - ymin)/ydiff*areaRect.height);
            y = areaRect.y + areaRect.height - y;

            areaG.setColor(lm.color);
            areaG.drawLine(areaRect.x, y, 
                           areaRect.x + areaRect.width, y);
        }
    }

    protected void drawYAxis( java.awt.Graphics g, java.awt.Graphics areaG,
                              int yAxisLabelWidth, int yAxisTitleWidth,
                              int yAxisTitleHeight, int penLineHeight,
                              AxisScalingValues asv)
    {
        int x, y;

        java.awt.Rectangle areaRect = null;
        java.awt.Rectangle dims = g.getClipBounds();

        if (areaG != null)
            areaRect = areaG.getClipBounds();

        // set font for labels
        if (axisLabelFont != null)
            g.setFont(axisLabelFont);

        java.awt.FontMetrics fm = g.getFontMetrics();
        int charHeight = fm.getHeight();

        g.setColor(axisColor);
        // axis line runs between the centers of the top and bottom labels
        g.drawLine(dims.x + dims.width - 1, dims.y + charHeight/2 + penLineHeight,
                   dims.x + dims.width - 1, dims.y + dims.height - charHeight/2);

        // The side wall is a parallelogram at the left of the plot area, so areaG must be non-null
        // whenever THREE_D_MODE is set.
        if (   (options & THREE_D_MODE) != 0 )
        {
            java.awt.Polygon po = new java.awt.Polygon();
            po.addPoint(areaRect.x                    , areaRect.y + areaRect.height);
            po.addPoint(areaRect.x + threeDIndentSize , areaRect.y + areaRect.height - threeDIndentSize);
            po.addPoint(areaRect.x + threeDIndentSize , areaRect.y );
            po.addPoint(areaRect.x                    , areaRect.y + threeDIndentSize);

            areaG.setColor(java.awt.Color.gray);
            areaG.fillPolygon( po );
            areaG.setColor(axisColor);
            areaG.drawPolygon( po );
       }

        // draw tickmarks and labels
        /* labels are right-justified against the starting x coordinate */
        x = dims.x + dims.width - 4 - axisTickLen - yAxisLabelWidth;

        // labels are only drawn once ymin/ymax have been set
        if (ymin != YMIN_DEFAULT || ymax != YMAX_DEFAULT)
        {
            // Forcing a nonzero range keeps the divisions below from dividing by zero.
            if (ymin == ymax)
                ymax += 1.0;

            double ydiff = ymax - ymin;
            double label = ymin;

            int scrStep;

            // Pixel gap between labels: the usable height, less one character height and
            // penLineHeight, split into numLabels - 1 gaps; e.g. height 120, char 12, pen 0 and 5
            // labels give 108/4 = 27.
            scrStep = (int)(((double)dims.height - charHeight - penLineHeight) /
                      (asv.numLabels - 1.0));

            // drop labels until they no longer overlap
            while ( scrStep < charHeight && asv.numLabels > 0 )
            {
                // Each pass drops one label and respreads the step over the range; e.g. height 40,
                // char 12, 5 labels: 7 < 12, then 4 labels give 9, then 3 labels give 14, and the
                // step becomes ydiff/2. This changes the caller's asv.
                asv.numLabels--;
                scrStep = (int)(((double)dims.height - charHeight - penLineHeight) /
                          (asv.numLabels - 1.0));
                asv.step = ydiff / (asv.numLabels - 1);
            }

            for (int i = 0; i < asv.numLabels; i++)
            {
                // Rounds the label to the nearest multiple of asv.mag; with mag 0.1, 3.14159
                // becomes about 3.1.
                double toPrint = Math.rint(label/asv.mag)*asv.mag;

                // calculate scaled y location as percentage of range
                y = (int)((toPrint - ymin)/ydiff*(dims.height - charHeight - penLineHeight));
                y = dims.y + dims.height - charHeight/2 - y;

                String str = Double.toString(toPrint);

                g.setColor(axisLabelColor);
                // center the label on the y location
                Graph.DrawHorzString(g, str, x, y - charHeight/2 - 1,
                               1, yAxisLabelWidth);
                
                g.setColor(axisColor);
                g.drawLine(x + yAxisLabelWidth + 2,
                           y,
                           x + yAxisLabelWidth + 2 + axisTickLen,
                           y);
                           
                // These two lines turn y back into a pixel height above the axis bottom and then
                // measure that height up from the plot area's bottom, so gridlines line up with
                // the plot and not with the axis panel.
                y = dims.y + dims.height - charHeight/2 - y;
                y = areaRect.y + areaRect.height - y; 

                // No gridline is drawn at ymin, the bottom edge; gridlines are shifted by the
                // indent so they sit on the back wall in 3D mode.
                if (   (options & HORIZ_GRIDLINES) != 0
                    && toPrint != ymin )
                {
                    drawDottedLine( areaG,
                                areaRect.x + threeDIndentSize, y - threeDIndentSize,
                                areaRect.x + areaRect.width - threeDIndentSize, y - threeDIndentSize,
                                4.0f, 3.0f);
                }
                // Diagonal tick joining the back wall to the front edge at this label's height.
                if ((options & THREE_D_MODE) != 0 )
                    areaG.drawLine( areaRect.x + threeDIndentSize, y - threeDIndentSize,
                                areaRect.x, y );

                // Labels step up from ymin by the unrounded step and are rounded again on each
                // pass.
                label += asv.step;
            }
        }

        // draw title
        g.setColor(axisTitleColor);
        if (axisTitleFont != null)
            g.setFont(axisTitleFont);

        x = dims.x + 2; // always 2 pixels from left of container (w/ label)
        // Centres the rotated title vertically in the axis area.
        y = dims.y + (dims.height - yAxisTitleHeight)/2;

        DrawRotatedString(g, yAxisTitle, x, y, 1,
                              yAxisTitleWidth, yAxisTitleHeight);

        return;
    }

    /**
     * Width of the area to the left of the graph: axis title, axis labels
     * and tickmarks.
     */
    protected int getYAxisAreaWidth(int yAxisTitleWidth, int yAxisLabelMaxWidth)
    {
        // Adds 6 pixels of padding for the gaps between the title, the labels and the tickmarks.
        return yAxisTitleWidth + 6 + yAxisLabelMaxWidth + axisTickLen;
    }

    protected int getYAxisLabelMaxWidth(java.awt.Graphics g, 
                                          AxisScalingValues asv)
    {
        java.awt.FontMetrics fm;

        if (axisLabelFont != null)
            fm = g.getFontMetrics(axisLabelFont);
        else
            fm = g.getFontMetrics();

        // Without scaling values no labels are drawn, so they need no width.
        if (asv == null)
            return 0;

        // Changes ymin/ymax as a side effect, as drawYAxis and scaleYAxis also do.
        if (ymin == ymax)
            ymax += 1.0;

        int width = 0;
        int w;
        int i;

        double label = ymin;
        double toPrint = ymax;

        // these numbers must mimic the numbers generated in drawYAxis()
        for (i = 0; i < asv.numLabels; i++)
        {
            toPrint = Math.rint(label/asv.mag)*asv.mag;

            // widen ymin/ymax to include the rounded labels
            if (toPrint < ymin)
                ymin = toPrint;

            if (toPrint > ymax)
                ymax = toPrint;

            w = fm.stringWidth(Double.toString(toPrint));

            if (w > width)
                width = w;

            label += asv.step;
        }

        // add 2 pixels so long labels aren't truncated
        return width + 2;
    }

    protected java.awt.Dimension getYAxisTitleSize(java.awt.Graphics g)
    {
        java.awt.Dimension dims;

        if (axisTitleFont == null)
            dims = GetRotatedStringSize(g.getFontMetrics(), yAxisTitle);
        else
            dims = GetRotatedStringSize(g.getFontMetrics(axisTitleFont), yAxisTitle);

        // add space between title and axis 
        dims.width += 2;

        return dims;
    }

    public synchronized double getYMax()
    {
	return ymax;
    }
    public synchronized double getYMin()
    {
	return ymin;
    }

    protected double log10(double arg)
    {
        // Base-10 log computed from natural logs; zero or negative arguments give -Infinity or
        // NaN.
        return java.lang.Math.log(arg)/java.lang.Math.log(10.0);
    }

    public synchronized void resetYMinMax()
    {
        // Back to the sentinels, so labels stay hidden until a range is set again.
        ymin = YMIN_DEFAULT;
        ymax = YMAX_DEFAULT;
        changeParameter();
    }

    protected AxisScalingValues scaleYAxis(java.awt.Graphics g)
    {
        AxisScalingValues asv = new AxisScalingValues();
        asv.numLabels = 0;

        if (ymin == ymax)
            ymax += 1.0;

        double magfactor;
        double yrange = ymax - ymin;

        if (  (yScalingFlags & USE_STEP)!= 0 )
        {
            // E.g. range 10 with yStep 3 gives (int)3.33 + 1 = 4 labels at 0, 3, 6 and 9; yStep 0
            // gives two labels at the two ends.
            if (yStep == 0.0)
            {
                // no step given: two labels spanning the whole range
                asv.numLabels = 2;
                asv.step = yrange;
            }
            else
            {
                // round down to avoid losing the last point
                asv.numLabels = (int)(yrange / yStep) + 1;
                asv.step = yStep;
            }
        }
        else
        {
            asv.numLabels = yNumLabels;
            // E.g. 5 labels over a range of 100 give a step of 25.
            asv.step = yrange / (yNumLabels - 1);
        }

        // E.g. 5 labels give magfactor ceil(0.70) + 1 = 2; a range of 100 gives rint(2 - 2) = 0,
        // so mag is 1 and labels round to whole numbers.
        magfactor = Math.ceil(log10(asv.numLabels)) + 1.0;
        // label rounding magnitude is based on the whole range
        asv.mag = java.lang.Math.pow( 10.0, Math.rint(log10(yrange)-magfactor));

        return asv;
    }

    public void set3DIndent(int ind)
    {
        threeDIndentSize = ind;
    }

    public synchronized void setAxisColor(java.awt.Color color)
    {
        this.axisColor = color;
        changeParameter();
    }
    public synchronized void setAxisLabelColor(java.awt.Color color)
    {
        this.axisLabelColor = color;
        changeParameter();
    }
    public synchronized void setAxisLabelFont(java.awt.Font font)
    {
        this.axisLabelFont = font;
        changeParameter();
    }
    public synchronized void setAxisTitleColor(java.awt.Color color)
    {
        this.axisTitleColor = color;
        changeParameter();
    }
    public synchronized void setAxisTitleFont(java.awt.Font font)
    {
        this.axisTitleFont = font;
        changeParameter();
    }
    public synchronized void setDefaultColor(java.awt.Color color)
    {
        this.defaultColor = color;
        changeParameter();
    }
    public synchronized void setGroupDefaultColor(String label, java.awt.Color color)
    {
        groupColors.put(label, color);
        changeParameter();
    }
    public synchronized void setXAxisTitle(String title)
    {
        xAxisTitle = title;
        changeParameter();
    }
    /**
     * The step is used only when flags include USE_STEP; otherwise the label count is used.
     */
    public synchronized void setYAxisScaling(int flags, double step, int labels)
    {
        yScalingFlags = flags;
        yStep = step;
        yNumLabels = labels;

        changeParameter();
    }
    public synchronized void setYAxisTitle(String title)
    {
        yAxisTitle = title;
        changeParameter();
    }

    /**
     * Values are stored as given with no ordering check; equal values are widened by 1 when the
     * axis is scaled or drawn.
     */
    public synchronized void setYMinMax(double minVal, double maxVal)
    {
        ymin = minVal;
        ymax = maxVal;

        changeParameter();
    }
}
