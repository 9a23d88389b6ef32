/*
 * A clickable, underlined text run that remembers where it was last drawn and can be joined with
 * partner links, so that a hit on any of them counts for all and all change colour together.
 */
package dorladex.dorladex;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

class Link extends LinePiece {
	Vector partners = null;
	String linkName;
	Rectangle clickArea;

	public Link(
		String str,
		boolean newline,
		int width,
		LinkLabel ll,
		String linkName) {
		super(str, newline, width, ll);
		this.linkName = linkName;
		this.color = ll.linkUnselectedColor;
		clickArea = null;
	}
	/**
	 * The first call only creates the list. Later calls skip links already present, then pass the
	 * new link to every existing partner, iterating over a copy taken before the add so the new
	 * link is never asked to partner with itself.
	 */
	public void addPartner(Link link) {
		if (partners != null) {
			if (partners.contains(link))
				return;
			else {
				Enumeration enumeration = ((Vector) partners.clone()).elements();
				partners.addElement(link);
				while (enumeration.hasMoreElements()) {
					((Link) enumeration.nextElement()).addPartner(link);
				}
			}
		} else {
			partners = new Vector();
			partners.addElement(link);
		}
	}

	/**
	 * True when the point lies in this link's last drawn area or in any partner's.
	 */
	public boolean contains(int x, int y) {
		if (clickArea != null) {
			if (clickArea.contains(x, y))
				return true;
		}
		if (partners != null) {
			Enumeration enumeration = partners.elements();
			while (enumeration.hasMoreElements()) {
				// a partner not drawn yet has no click area
				Rectangle partnerArea =
					((Link) enumeration.nextElement()).clickArea;
				if (partnerArea != null && partnerArea.contains(x, y))
					return true;
			}
		}
		return false;
	}

	public int drawText(Graphics g, int x, int y) {
		FontMetrics fm = g.getFontMetrics();
		int ascent = fm.getAscent();
		int descent = fm.getDescent();
		g.drawString(str, x, y);
		g.drawLine(x, y + 1, x + width, y + 1);
		// The hit box runs from ascent above the baseline to descent below it and uses the stored
		// width, not a measured one; at y=20 with ascent 12 and descent 3 it covers y 8 to 23.
		clickArea = new Rectangle(x, y - ascent, width, ascent + descent);
		return width;
	}

	/**
	 * Returns true only when the colour actually changed, so a caller can repaint on true. A press
	 * inside selects this link and its partners; any other event deselects them. Colours are
	 * compared by reference.
	 */
	public boolean mouseAction(int x, int y, boolean mouseIsDown) {
		if (mouseIsDown && contains(x, y)) {
			if (this.color != ll.linkSelectedColor) {
				this.color = ll.linkSelectedColor;
				if (partners != null) {
					Enumeration enumeration = partners.elements();
					while (enumeration.hasMoreElements()) {
						((Link) enumeration.nextElement()).color =
							ll.linkSelectedColor;
					}
					return true;
				} else {
					return true;
				}
			}
			return false;
		} else {
			if (this.color != ll.linkUnselectedColor) {
				this.color = ll.linkUnselectedColor;
				if (partners != null) {
					Enumeration enumeration = partners.elements();
					while (enumeration.hasMoreElements()) {
						((Link) enumeration.nextElement()).color =
							ll.linkUnselectedColor;
					}
					return true;
				} else {
					return true;
				}
			} else {
				return false;
			}
		}
		
	}


}
