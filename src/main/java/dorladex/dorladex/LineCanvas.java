/*
 * A thin AWT canvas that draws a separator, horizontal or vertical, either as a solid bar one or
 * two pixels thick or as a three-pixel gray-and-white chiseled groove. The appearance value is a
 * bit mask tested against the flag constants below.
 */
package dorladex.dorladex;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class LineCanvas extends Canvas {
	private int orientation;
	public static int HORIZONTAL = 0;
	public static int VERTICAL = 1;
	private int appearance;
	/**
	 * Zero sets no bit, so a two-pixel line is what results when neither CHISEL nor LINE_WIDTH1 is
	 * set.
	 */
	public static int LINE_WIDTH2 = 0;
	public static int CHISEL = 1;
	public static int RIGHT_BOTTOM = 2;
	public static int LINE_WIDTH1 = 4;
	LineCanvas(int o, int a) {
		super();
		orientation = o;
		appearance = a;
	}

	public Dimension getMinimumSize() {

		// CHISEL is tested before LINE_WIDTH1, so a mask holding both reports 3x3.
		if ((appearance & CHISEL) != 0)
			return new Dimension(3,3);
		
		if ((appearance & LINE_WIDTH1) != 0)
			return new Dimension(1,1);

			return new Dimension(2,2);
	}

	public Dimension getPreferredSize() {
		if ((appearance & CHISEL) != 0)
			return new Dimension(3,3);		
		if ((appearance & LINE_WIDTH1) != 0)
			return new Dimension(1,1);
		return new Dimension(2,2);
	}

	public void paint(Graphics g) {
		Dimension d = size();

		if ((appearance & CHISEL) == 0) {
			int w=2,h=2;
			if ((appearance & LINE_WIDTH1) != 0){
				w=1;
				h=1;
			}
			if (orientation == HORIZONTAL) {

				// The bar spans the whole width but keeps the 1 or 2 pixel thickness chosen above,
				// drawn in the current colour.
				w = d.width;

			} else {
				h = d.height;
			}
			g.fillRect(0, 0, w, h);
		} else {
			g.setColor(Color.gray);

			if (orientation == HORIZONTAL) {
				g.drawLine(0, 0, 0, 2);
				g.drawLine(d.width - 1, 0, d.width - 1, 2);
				// RIGHT_BOTTOM only matters for horizontal chisels: it swaps which long gray edge
				// is shortened at the ends and where the white end pixels go.
				if ((appearance & RIGHT_BOTTOM) != 0) {
					g.drawLine(2, 0, d.width - 3, 0);
					g.drawLine(1, 2, d.width - 2, 2);
					g.setColor(Color.white);
					g.drawLine(1, 0, 1, 0);
					g.drawLine(d.width - 2, 0, d.width - 2, 0);
				} else {
					g.drawLine(1, 0, d.width - 2, 0);
					g.drawLine(2, 2, d.width - 3, 2);
					g.setColor(Color.white);
					g.drawLine(1, 2, 1, 2);
					g.drawLine(d.width - 2, 2, d.width - 2, 2);
				}
				g.drawLine(1, 1, d.width - 2, 1);

			} else {
				// Vertical chisel: gray outer columns 0 and 2 around a white column 1.
				g.drawLine(0, 0, 0, d.height - 1);
				g.drawLine(2, 0, 2, d.height - 1);
				g.setColor(Color.white);
				g.drawLine(1, 0, 1, d.height - 1);

			}

		}
	}
}
