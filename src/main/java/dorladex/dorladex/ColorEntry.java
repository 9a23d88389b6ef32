package dorladex.dorladex;

import java.awt.Color;
import java.awt.Polygon;

/**
 * A region of an ImageMap filled with a colour (null = not filled).
 */
class ColorEntry
{
    Polygon region;
    Color color;

    ColorEntry(Polygon region, Color color)
    {
        this.region = region;
        this.color = color;
    }
}
