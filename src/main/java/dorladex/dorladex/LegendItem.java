package dorladex.dorladex;

import java.awt.Color;

/**
 * One legend entry of a Graph: label and colour, drawn as a square or a line.
 */
class LegendItem
{
    String label;
    Color color;
    boolean square;
}
