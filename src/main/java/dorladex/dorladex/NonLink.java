package dorladex.dorladex;

import java.awt.Graphics;

/**
 * Plain (not clickable) text in a LinkLabel line, drawn in the label's non-link colour.
 */
class NonLink extends LinePiece {

	public NonLink(String str, boolean newline, int width, LinkLabel ll) {
		super(str, newline, width, ll);
		this.color = ll.nonLinkColor;
	}

	public int drawText(Graphics g, int x, int y) {
		// follow a later setForeground, which only changes the label's non-link colour
		if (ll.isEnabled() && ll.nonLinkColor != null) {
			color = ll.nonLinkColor;
			g.setColor(color);
		}
		g.drawString(str, x, y);
		return width;
	}
}
