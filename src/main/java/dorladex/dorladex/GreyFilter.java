package dorladex.dorladex;

import javax.swing.GrayFilter;

/**
 * Gives the washed-out grey face of a disabled IconButton.
 */
class GreyFilter extends GrayFilter {
	public GreyFilter() {
		super(true, 50);
	}
}
