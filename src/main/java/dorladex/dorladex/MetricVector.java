package dorladex.dorladex;

import java.awt.Color;
import java.util.Vector;

/**
 * A named group of (x,y) points (double[2]) in a NumericGraph.
 */
public class MetricVector extends Vector
{
    public String name;
    public boolean canDraw = true;
    public Color col;
    public long flags;

    public MetricVector(String name)
    {
        this.name = name;
    }
}
