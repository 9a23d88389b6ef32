package dorladex.dorladex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * The tooltip-like popup of an IconButton's balloon string. pack() places it just below the
 * button, kept on the screen.
 */
public class BalloonWindow extends Window {
	private IconButton btn;

	public BalloonWindow(IconButton btn, Frame frame) {
		super(frame);
		this.btn = btn;
		setBackground(new Color(255, 255, 225));
	}

	public void pack() {
		super.pack();
		try {
			Point p = btn.getLocationOnScreen();
			Dimension b = btn.getSize();
			Dimension d = getSize();
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			int x = p.x + b.width / 2;
			int y = p.y + b.height + 2;
			if (x + d.width > screen.width)
				x = screen.width - d.width;
			// no room below: show it above the button
			if (y + d.height > screen.height)
				y = p.y - d.height - 2;
			setLocation(Math.max(x, 0), Math.max(y, 0));
		} catch (Exception e) {
			// the button is no longer showing; leave the window where it is
		}
	}
}
