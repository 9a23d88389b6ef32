package dorladex.dorladex;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * A static picture (a logo or family icon), sized to its image.
 */
public class Bitmap extends Canvas {
	private Image image;

	public Bitmap(Image image) {
		this.image = image;
		// PictureManager hands out loaded images; wait anyway so the size is known
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
		}
	}

	public Dimension getPreferredSize() {
		int w = image.getWidth(this);
		int h = image.getHeight(this);
		return new Dimension(w < 0 ? 0 : w, h < 0 ? 0 : h);
	}

	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public void paint(Graphics g) {
		g.drawImage(image, 0, 0, this);
	}
}
