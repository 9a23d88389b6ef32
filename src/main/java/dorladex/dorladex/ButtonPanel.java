package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Panel;

/**
 * The button bar at the bottom of a window: the left group flush left, the right group flush
 * right, optionally under a separator line. Null groups and null entries (e.g. a logo whose image
 * failed) are skipped. The buttons are real children, so JMFrame/JMDialog find them.
 */
public class ButtonPanel extends Panel {

	public ButtonPanel(boolean separator, Component left[], Component right[]) {
		super();
		setLayout(new BorderLayout(Script.getButtonHorizSpacing(), 0));
		if (separator)
			add("North", new LineCanvas(LineCanvas.HORIZONTAL, LineCanvas.CHISEL));
		add("West", makeGroup(FlowLayout.LEFT, left));
		add("East", makeGroup(FlowLayout.RIGHT, right));
	}

	private Panel makeGroup(int align, Component comps[]) {
		Panel p = new Panel(new FlowLayout(align,
			Script.getButtonHorizSpacing(), Script.getButtonVertSpacing()));
		if (comps != null) {
			for (int i = 0; i < comps.length; i++) {
				if (comps[i] != null)
					p.add(comps[i]);
			}
		}
		return p;
	}
}
