package dorladex.dorladex;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A region of an ImageMap that reacts to the mouse.
 */
abstract class ClickableEntry
{
    Rectangle region;

    abstract void mouseDown(int x, int y);
    abstract void mouseDrag(int x, int y);
    abstract void mouseUp(int x, int y);
    abstract void paint(Graphics g);
}
