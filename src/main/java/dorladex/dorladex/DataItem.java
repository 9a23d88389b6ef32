package dorladex.dorladex;

import java.awt.Color;

/**
 * One bar of a LabelledGraph: its x label, y value and colour (null = the group's colour).
 */
class DataItem
{
    String x;
    double y;
    Color color;
}
