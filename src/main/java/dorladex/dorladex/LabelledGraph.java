package dorladex.dorladex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps data as named groups of labelled items. groups holds the drawing order and groupsLU finds
 * a group by name, so both must always hold the same Group objects.
 */
public abstract class LabelledGraph extends SquareGraph {
	private static final String DEFAULT_GROUP_NAME = "__default";

	protected Vector groups = new Vector(); // Vector->Group
	protected Hashtable groupsLU = new Hashtable(); // name->Group

	/** Creates a new LabelledGraph instance. */
	public LabelledGraph(
		long graphOptions,
		Updater updater,
		int min_w,
		int min_h,
		int dflt_w,
		int dflt_h,
		String param,
		boolean calculatingPlot,
		long sleeptime) {
		super(
			graphOptions,
			updater,
			min_w,
			min_h,
			dflt_w,
			dflt_h,
			param,
			calculatingPlot,
			sleeptime);
	}

	/**
	set all the data values to be empty.
	*/
	public void clearAllDataValues() {
		// Both collections are cleared together so the name lookup never returns a group that is
		// no longer drawn.
		groups.removeAllElements();
		groupsLU.clear();
		changeParameter();
	}

	/** calls DrawHorzString to write out the various items along the x-axis. */
	public void drawXAxis(
		Graphics g,
		Graphics areaG,
		int maxLabelHeight,
		int maxItemLabelHeight,
		int titleWidth,
		int titleHeight,
		int barwidth,
		int spacing) {
		int x, y;

		Rectangle dims = g.getClipBounds();
		Rectangle areaRect = null;

		if (areaG != null)
			areaRect = areaG.getClipBounds();

		/* draw the line */
		g.setColor(axisColor);
		g.drawLine(dims.x, dims.y, dims.x + dims.width, dims.y);

		/* 3D effect */
		if ((options & 0x20L) != 0L) {
			// areaRect comes from areaG, so this option needs a non-null areaG.
			Polygon po = new Polygon();
			po.addPoint(areaRect.x, areaRect.y + areaRect.height);
			po.addPoint(
				areaRect.x + threeDIndentSize,
				(areaRect.y + areaRect.height) - threeDIndentSize);
			po.addPoint(
				areaRect.x + areaRect.width,
				(areaRect.y + areaRect.height) - threeDIndentSize);
			po.addPoint(
				(areaRect.x + areaRect.width) - threeDIndentSize,
				areaRect.y + areaRect.height);
			areaG.setColor(Color.gray);
			areaG.fillPolygon(po);
			areaG.setColor(axisColor);
			areaG.drawPolygon(po);
		}

		g.setColor(axisLabelColor);
		if (axisLabelFont != null)
			g.setFont(axisLabelFont);

		FontMetrics fm = g.getFontMetrics();
		fm.getHeight();
		// Copy these parameters
		x = dims.x;
		y = dims.y + 2; // 2 pixels below the line

		Enumeration groupEnum = groups.elements();
		while (groupEnum.hasMoreElements()) {
			Group group = (Group) groupEnum.nextElement();

			// the start x position
			int groupX = x;

			Enumeration valueEnum = group.values.elements();

			while (valueEnum.hasMoreElements()) {
				DataItem di = (DataItem) valueEnum.nextElement();
				DrawHorzString(g, di.x, x, y, 1, barwidth);
				// Each item gets barwidth pixels plus one gap, the same layout
				// getBarWidthAndSpacing computes.
				x += barwidth + spacing;
			}
			// if it is the default (unnamed) group don't name it
			if (!group.name.equals(DEFAULT_GROUP_NAME))
				DrawHorzString(
					g,
					group.name,
					groupX,
					y + 2 + maxItemLabelHeight,
					1,
					x - groupX);
		}
			
		/* draw the axis title */
		g.setColor(axisTitleColor);
		if (axisTitleFont != null)
			g.setFont(axisTitleFont);
		// maxLabelHeight is the width of getXAxisLabelMaxHeight, which already covers both label
		// rows.
		y = dims.y + 2 + maxLabelHeight + 2;
		DrawHorzString(g, xAxisTitle, dims.x, y, 1, dims.width);

	}

	/**
	 * Returns bar width as width and gap as height. Example: width 100, 10 items, maxBarWidth 8,
	 * spacing 4 gives bar 10, capped to 8; the gaps need 36 but only 20 are free, so each bar
	 * loses ceil(16/10) = 2 pixels, giving 6 wide with spacing 4 (60 + 36 = 96).
	 */
	protected Dimension getBarWidthAndSpacing(
		int width,
		int maxBarWidth,
		int desiredSpacing) {

		int barwidth;
		int spacing = desiredSpacing;
		int numx = 0;

		// Count the values in each group
		Enumeration groupEnum = groups.elements();
		while (groupEnum.hasMoreElements()) {
			Group group = (Group) groupEnum.nextElement();
			numx += group.values.size();
		}

		// With no items the double division gives infinity, which casts to Integer.MAX_VALUE and
		// is then capped by maxBarWidth.
		if (numx < width) {
			barwidth = (int) ((double) width / (double) numx);
		} else {
			barwidth = 1;
			Debug.report("FLOW", 0, "Too many bars for space available!");
		}

		if (barwidth > maxBarWidth)
			barwidth = maxBarWidth;

		int widthUsed = barwidth * numx;
		int widthFree = width - widthUsed;

		int spacingNeeds;
		// one gap fewer than there are bars
		while ((spacingNeeds = (spacing * (numx - 1))) > widthFree) {
			/* 
					we reduce the barwidth, unless that would take half a bar
					or more; in that case we reduce the spacing instead.
				*/
			int pixelsNeeded;
			// Round up
			pixelsNeeded =
				(int) Math.ceil(((double) (spacingNeeds - widthFree) / numx));

			// A cut of half a bar or more is avoided; the gap shrinks one pixel and the loop tests
			// again.
			if (!(((double) pixelsNeeded / (double) barwidth) < 0.5))
				spacing--;
			else {
				// The rounded-up share per bar covers the whole shortfall, so no further pass is
				// needed.
				barwidth -= pixelsNeeded;
				break;
			}
		}

		return new Dimension(barwidth, spacing);

	}

	/** Returns a dimension where the width is the total height of the label strings
	and the height is the maximum height of the item labels */
	public Dimension getXAxisLabelMaxHeight(Graphics g) {
		int maxGroupHeight = 0;
		int maxItemHeight = 0;

		FontMetrics fm;

		if (axisLabelFont == null)
			fm = g.getFontMetrics();
		else
			fm = g.getFontMetrics(axisLabelFont);

		Enumeration groupEnum = groups.elements();
		while (groupEnum.hasMoreElements()) {
			Group group = (Group) groupEnum.nextElement();
			Dimension dims = GetHorzStringSize(fm, group.name);

			if (dims.height > maxGroupHeight)
				maxGroupHeight = dims.height;

			Enumeration valueEnum = group.values.elements();

			while (valueEnum.hasMoreElements()) {
				DataItem di = (DataItem) valueEnum.nextElement();
				dims = GetHorzStringSize(fm, di.x);
				if (dims.height > maxItemHeight)
					maxItemHeight = dims.height;
			}
		}

		// Width covers both label rows plus a 2 pixel gap; height is the item row alone, which
		// drawXAxis uses to place group names.
		Dimension d =
			new Dimension(maxItemHeight + maxGroupHeight + 2, maxItemHeight);
		return d;
	}

	/** Get the height that the title  above the x-axis will take to display (if desired)
	*/
	public Dimension getXAxisTitleSize(Graphics g) {
		Dimension dims;
		if (axisTitleFont == null)
			dims = GetHorzStringSize(g.getFontMetrics(), xAxisTitle);
		else
			dims =
				GetHorzStringSize(g.getFontMetrics(axisTitleFont), xAxisTitle);

		// Adds the 2 pixels drawXAxis leaves above the title.
		dims.height += 2;
		return dims;
	}

	/** internal method used to add data values to the data list */
	public void setDataValue(String groupName, String x, double y) {
		setDataValue(groupName, x, y, null);
		changeParameter();
	}

	/** internal method used to add data values to the data list */
	public void setDataValue(String groupName, String x, double y, Color c) {
		DataItem di;
		Group group;

		// Unnamed values share one hidden group, whose name drawXAxis never draws.
		if (groupName == null)
			groupName = DEFAULT_GROUP_NAME;

		if ((group = (Group) groupsLU.get(groupName)) == null) {
			group = new Group();
			group.name = groupName;
			group.values = new Vector();
			group.valuesLU = new Hashtable();
			groups.addElement(group);
			groupsLU.put(groupName, group);
		}

		// A repeated x in the same group replaces y and colour in place and keeps its position;
		// the same x in another group is a separate item.
		if ((di = (DataItem) group.valuesLU.get(x)) != null) {
			// just replace information
			di.y = y;
			di.color = c;
		} else {
			di = new DataItem();
			di.x = x;
			di.y = y;
			di.color = c;
			group.values.addElement(di);
			group.valuesLU.put(x, di);
		}
		// The y range only widens here; replaced values and clearAllDataValues do not shrink it.
		ymin = Math.min(y, ymin);
		ymax = Math.max(y, ymax);

		changeParameter();
	}
}
