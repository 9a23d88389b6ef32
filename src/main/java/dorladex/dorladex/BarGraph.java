package dorladex.dorladex;

//
// This class is a class to display BAR graphs.
//

public class BarGraph extends LabelledGraph {
	private java.awt.Font markValueFont = null;
	/**
	 * Integer.MAX_VALUE means bar width is not capped.
	 */
	private int maxBarWidth = Integer.MAX_VALUE;
	private int desiredSpacing = 4;

    public BarGraph(long flags, Updater owner, int minW, int minH,
			int prefW, int prefH, String title,
			boolean ownThread, long updateInterval)
    {
	super(flags, owner, minW, minH, prefW, prefH, title, ownThread, updateInterval);
    }

    public void drawGraph(java.awt.Graphics g) {
	java.awt.Dimension xAxisTitleDims;
	java.awt.Dimension xAxisLabelMaxHeight;
	java.awt.Dimension yAxisTitleDims;
	int yAxisLabelMaxWidth;
	int xAxisAreaHeight;
	int yAxisAreaWidth;
	int charHeight;
	int extraSpace = 0;
	g = drawLegend(g, 0);
	java.awt.Rectangle dims = g.getClipBounds();

	java.awt.Rectangle rect;  // Dimensions of area where graph is to be drawn.
	xAxisTitleDims = getXAxisTitleSize(g);
	xAxisLabelMaxHeight = getXAxisLabelMaxHeight(g);
	yAxisTitleDims = getYAxisTitleSize(g);
	AxisScalingValues asv = scaleYAxis(g);
	yAxisLabelMaxWidth = getYAxisLabelMaxWidth(g, asv);
	xAxisAreaHeight = xAxisTitleDims.height + 4 + xAxisLabelMaxHeight.width;
	yAxisAreaWidth = getYAxisAreaWidth(yAxisTitleDims.width, yAxisLabelMaxWidth);
	java.awt.FontMetrics fm;
	if (axisLabelFont != null)
	    fm = g.getFontMetrics(axisLabelFont);
	else
	    fm = g.getFontMetrics();
	charHeight = fm.getHeight();
	// Option bit 2 prints each value above its bar. extraSpace reserves one line of that font at
	// the top so the tallest label fits.
	if ((options & 2L) != 0L) {
	    if (markValueFont != null)
		fm = g.getFontMetrics(markValueFont);
	    else
		fm = g.getFontMetrics();
	    extraSpace = fm.getHeight();
	}
	// Graphics for the area where the bars are drawn.
	java.awt.Graphics pointg = g.create(dims.x + yAxisAreaWidth + 1, dims.y + charHeight/2 + 1, dims.width - yAxisAreaWidth, dims.height - xAxisAreaHeight - charHeight);
	rect = pointg.getClipBounds();
	// Geometry of the bars to be drawn for each value.
	java.awt.Dimension temp = getBarWidthAndSpacing(rect.width, maxBarWidth, desiredSpacing);
	int barwidth = temp.width;
	int spacing = temp.height;
	temp = null;
	java.awt.Graphics tempg;  // Temporary graphics...

	tempg = g.create(dims.x + yAxisAreaWidth, dims.y + dims.height - xAxisAreaHeight - charHeight/2, dims.width - yAxisAreaWidth, xAxisAreaHeight + charHeight/2);
	drawXAxis(tempg, pointg, xAxisLabelMaxHeight.width, xAxisLabelMaxHeight.height, xAxisTitleDims.width, xAxisTitleDims.height, barwidth, spacing);
	tempg.dispose();

	tempg = g.create(dims.x, dims.y, yAxisAreaWidth, dims.height - xAxisAreaHeight);
	drawYAxis(tempg, pointg, yAxisLabelMaxWidth, yAxisTitleDims.width, yAxisTitleDims.height, extraSpace, asv);
	tempg.dispose();

	if (markValueFont != null)
	    pointg.setFont(markValueFont);
	fm = pointg.getFontMetrics();
	charHeight = fm.getHeight();

	// This changes the field ymax itself. With every value at 5, ymin 5 and ymax 6 give ydiff 1
	// instead of 0.
	if (ymin == ymax)
	    ymax++;  // To err on the "not dividing by zero" side...
	int x = rect.x;
	int ybottom = rect.y + rect.height;  // Bottom line of bar graph on the screen.
	int ytop = rect.y;
	int y;
	double ydiff = ymax - ymin;
	for (java.util.Enumeration e = groups.elements(); e.hasMoreElements();) {
	    Group group = (Group)e.nextElement();
	    for (java.util.Enumeration f = group.values.elements(); f.hasMoreElements();) {
		DataItem di = (DataItem)f.nextElement();
		if (di.color == null) {
		    java.awt.Color c = (java.awt.Color)groupColors.get(group.name);
		    if (c == null)
			pointg.setColor(defaultColor);
		    else
			pointg.setColor(c);
		}
		else
		    pointg.setColor(di.color);
		// Determine how to scale the value to the area where it has to go.
		y = (int)(((di.y - ymin)/ydiff)*(rect.height - extraSpace));
		// Option 0x20 draws 3D bars. The front face is threeDIndentSize narrower and darker, with
		// brighter side and top faces drawn as polygons.
		if ((options & 0x20L) != 0L) {
		    java.awt.Color saveColor = pointg.getColor();
		    pointg.setColor(saveColor.darker());
		    pointg.fillRect(x, ybottom - y + 1, barwidth - threeDIndentSize, y + 1);
		    pointg.setColor(saveColor.brighter());
		    java.awt.Polygon p = new java.awt.Polygon();
		    p.addPoint(x + (barwidth - threeDIndentSize), ybottom - y + 1);
		    p.addPoint(x + barwidth, ybottom - y + 1 - threeDIndentSize);
		    p.addPoint(x + barwidth, ybottom - threeDIndentSize);
		    p.addPoint(x + (barwidth - threeDIndentSize), ybottom);
		    pointg.fillPolygon(p);
		    p = new java.awt.Polygon();
		    p.addPoint(x + (barwidth - threeDIndentSize), ybottom - y + 1);
		    p.addPoint(x + barwidth, ybottom - y + 1 - threeDIndentSize);
		    p.addPoint(x + threeDIndentSize, ybottom - y + 1 - threeDIndentSize);
		    p.addPoint(x, ybottom - y + 1);
		    pointg.fillPolygon(p);
		    pointg.setColor(saveColor);
		}
		else
		    pointg.fillRect(x, ybottom - y + 1, barwidth, y + 1);

		if ((options & 2L) != 0L) {
		    double toPrint;
		    // Reduce precision of values between -1 and 1 to 2 decimal places.
		    if (di.y < 1.0 && di.y > -1.0)
			toPrint = Math.rint(di.y*100.0)/100.0;
		    else
			toPrint = di.y;
		    String str = Double.toString(toPrint);
		    pointg.setColor(java.awt.Color.black);
		    // The text sits three pixels above the bar top, offset by the font's ascent and
		    // leading.
		    Graph.DrawHorzString(pointg, str, x, ybottom - y - 1 - 2 - fm.getAscent() - fm.getLeading(), 1, barwidth);

		}

		// Bars from all groups run left to right in order, with the same spacing between groups as
		// within a group.
		x += barwidth + spacing;
	    }
	}
	// Lines are drawn after the bars so they appear on top.
	drawLines(pointg);
	pointg.dispose();
	// This disposes the Graphics returned by drawLegend().
	g.dispose();
    }

    /**
     * Specify the desired separation in pixels between the bars on
     * the display.<br>
     * This number is used to calculate how much space to actually put
     * between the bars on the display. It may not be exactly this number,
     * because the panel width may not divide evenly by the number of
     * data points supplied.
     *
     * @param newspacing The desired spacing in pixels between the bars on the display.
     */
    public void setDesiredBarSpacing(int newspacing) {
	desiredSpacing = newspacing;
	changeParameter();
    }

    /**
     * Set the maximum width in pixels that the bars in the graph will be drawn. <br>
     * This number is used to calculate how much space to actually put between the
     * bars on the display, and how wide the bars themselves will be.
     *
     * @param newmax The maximum width in pixels that the bars in the graph will be drawn.
     */
    public void setMaxBarWidth(int newmax) {
	maxBarWidth = newmax;
	changeParameter();
    }
}
