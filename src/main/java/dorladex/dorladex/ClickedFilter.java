package dorladex.dorladex;

import java.awt.image.RGBImageFilter;

/**
 * Gives the pressed face of an IconButton: every colour darkened by a quarter, alpha kept.
 */
class ClickedFilter extends RGBImageFilter {
	public ClickedFilter() {
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb) {
		int r = ((rgb >> 16) & 0xff) * 3 / 4;
		int g = ((rgb >> 8) & 0xff) * 3 / 4;
		int b = (rgb & 0xff) * 3 / 4;
		return (rgb & 0xff000000) | (r << 16) | (g << 8) | b;
	}
}
