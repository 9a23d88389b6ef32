package dorladex.dorladex;

import java.awt.Color;

/**
 * A labelled horizontal line a SquareGraph draws at a y value.
 */
class LineMark
{
    String label;
    double value;
    Color color;
}
