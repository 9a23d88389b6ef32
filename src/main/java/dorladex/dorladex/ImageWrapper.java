package dorladex.dorladex;

import java.awt.Image;

/**
 * A node of PictureManager's most-recently-used list of cached images.
 */
class ImageWrapper {
	String name;
	Image img;
	ImageWrapper prev, next;
}
