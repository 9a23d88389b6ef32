package dorladex.dorladex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible children in one column, each at its preferred height and left aligned
 * (never wider than the space), inside the given margins and the container's insets. hgap and
 * vgap are the horizontal indent and the space between rows; the last argument is accepted
 * but not used.
 */
public class GroupedLayout implements LayoutManager {
	private int hgap;
	private int vgap;
	private Insets margins;

	public GroupedLayout(int hgap, int vgap, Insets margins, int unused) {
		this.hgap = hgap;
		this.vgap = vgap;
		this.margins = (margins == null) ? new Insets(0, 0, 0, 0) : margins;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		Insets in = parent.getInsets();
		int w = 0, h = 0, n = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			w = Math.max(w, d.width);
			h += d.height;
			n++;
		}
		if (n > 1)
			h += (n - 1) * vgap;
		return new Dimension(w + 2 * hgap + in.left + in.right + margins.left + margins.right,
			h + 2 * vgap + in.top + in.bottom + margins.top + margins.bottom);
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int x = in.left + margins.left + hgap;
		int y = in.top + margins.top + vgap;
		int maxW = parent.getSize().width - x - in.right - margins.right - hgap;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible())
				continue;
			Dimension d = c.getPreferredSize();
			c.setBounds(x, y, Math.max(0, Math.min(d.width, maxW)), d.height);
			y += d.height + vgap;
		}
	}
}
