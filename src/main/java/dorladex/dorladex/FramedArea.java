package dorladex.dorladex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel with an etched group frame drawn inside its edge. The insets keep children inside the
 * frame; a child placed with negative insets at the top (as ConditionalPanel does with its
 * checkbox) sits on the top frame line like a title.
 */
public class FramedArea extends Panel {
	// distance of the frame line from the top edge, and of the children from the frame
	static final int FRAME_TOP = 6;
	static final int FRAME_MARGIN = 2;
	static final int GAP = 6;

	public FramedArea() {
		super();
	}

	public Insets getInsets() {
		return new Insets(FRAME_TOP + GAP, FRAME_MARGIN + GAP,
			FRAME_MARGIN + GAP, FRAME_MARGIN + GAP);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		int w = d.width - 2 * FRAME_MARGIN - 2;
		int h = d.height - FRAME_TOP - FRAME_MARGIN - 2;
		if (w > 0 && h > 0) {
			// etched look: a gray rectangle with a white one offset by a pixel
			g.setColor(Color.white);
			g.drawRect(FRAME_MARGIN + 1, FRAME_TOP + 1, w, h);
			g.setColor(Color.gray);
			g.drawRect(FRAME_MARGIN, FRAME_TOP, w, h);
		}
		super.paint(g);
	}
}
