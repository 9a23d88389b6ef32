package unnamed;

import java.awt.Image;

import dorladex.dorladex.Bitmap;

/**
 * Canvas that draws one image at its own size. PictureManager also uses this class as the anchor
 * for the image resources ("/dorladex/<dir>/images/<name>.gif" from the class-path root).
 */
public class ImageCanvas extends Bitmap {
	public ImageCanvas(Image image) {
		super(image);
	}
}
