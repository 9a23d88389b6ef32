package dorladex.dorladex;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

/**
 * A button region of an ImageMap: shows its pressed image while pressed with the mouse inside,
 * and sends an ActionEvent with cmd when released inside.
 */
class ButtonEntry extends ClickableEntry
{
    private ImageMap map;
    private String cmd;
    private Image pressed;
    private Image normal;
    private boolean down = false;

    ButtonEntry(ImageMap map, Rectangle region, String cmd, Image pressed, Image normal)
    {
        this.map = map;
        this.region = region;
        this.cmd = cmd;
        this.pressed = pressed;
        this.normal = normal;
    }

    void mouseDown(int x, int y)
    {
        down = true;
        draw(pressed);
    }

    void mouseDrag(int x, int y)
    {
        boolean in = region.contains(x, y);
        if (in != down) {
            down = in;
            draw(in ? pressed : normal);
        }
    }

    void mouseUp(int x, int y)
    {
        down = false;
        // ImageMap.update repaints only the colour regions, so restore the normal face here.
        draw(normal);
        if (region.contains(x, y))
            map.processEvent(new ActionEvent(map, ActionEvent.ACTION_PERFORMED, cmd));
    }

    void paint(Graphics g)
    {
        if (down)
            g.drawImage(pressed, region.x, region.y, map);
    }

    private void draw(Image im)
    {
        Graphics g = map.getGraphics();
        if (g != null) {
            g.drawImage(im, region.x, region.y, map);
            g.dispose();
        }
    }
}
