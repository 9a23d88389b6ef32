package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Canvas that draws one image at its own size. PictureManager also uses this class as the anchor
 * for the image resources ("/dorladex/<dir>/images/<name>.gif" from the class-path root).
 */
public class ImageCanvas extends Canvas {
	private Image image;

	// Waits for the image, so the preferred size is known before layout.
	public ImageCanvas(Image image) {
		this.image = image;
		MediaTracker tracker = new MediaTracker(this);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
		}
	}

	// A failed image gives a zero size.
	public Dimension getPreferredSize() {
		return new Dimension(Math.max(0, image.getWidth(this)), Math.max(0, image.getHeight(this)));
	}

	public void paint(Graphics g) {
		g.drawImage(image, 0, 0, this);
	}
}
