package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Container;

/**
 * A BorderLayout for a ColoredListPanel that tells the panel after each layout, so the canvas
 * can recompute its visible lines, columns and scrollbars for the new size.
 */
class ColorLayout extends BorderLayout {
	private ColoredListPanel panel;

	public ColorLayout(ColoredListPanel panel, int hgap, int vgap) {
		super(hgap, vgap);
		this.panel = panel;
	}

	public void layoutContainer(Container target) {
		super.layoutContainer(target);
		panel.handleResize();
	}
}
