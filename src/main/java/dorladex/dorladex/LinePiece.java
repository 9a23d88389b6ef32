/*
 * One drawable text run of a line, holding its colour, pixel width and a flag for a following line
 * break; subclasses draw it.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.awt.Graphics;

abstract class LinePiece {
	String str;
	Color color;
	boolean newline;
	int width;
	LinkLabel ll;

	public LinePiece(String str, boolean newline, int width, LinkLabel ll) {
		this.str = str;
		this.newline = newline;
		this.width = width;
		this.ll = ll;
	}

	public abstract int drawText(Graphics g, int x, int y);

	public boolean hasNewline() {
		return newline;
	}
}
