package dorladex.dorladex;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * A LinkLabel of a fixed number of rows whose text (which may hold <key|title> links) is
 * word-wrapped to the label's current width. Clicked links fire ActionEvents like LinkLabel's.
 */
public class WrapLinkLabel extends LinkLabel {
	// width in average characters asked for before the label has been laid out
	static final int COLUMNS = 60;
	static final int MARGIN = 4;
	private int rows;
	private String text = " ";
	private int wrappedWidth = -1;

	public WrapLinkLabel(int rows, Font f) {
		// LinkLabel rejects an empty label, so start with a blank one
		super(" ", MARGIN, MARGIN, LEFT);
		this.rows = rows;
		if (f != null)
			setFont(f);
	}

	public void setText(String s) {
		text = (s == null || s.length() == 0) ? " " : s;
		wrappedWidth = -1;
		rewrap();
	}

	private int charWidth(FontMetrics fm) {
		int w = fm.stringWidth("abcdefghijklmnopqrstuvwxyz") / 26;
		return w > 0 ? w : 1;
	}

	private void rewrap() {
		if (getFont() == null) {
			setLabel(text);
			return;
		}
		FontMetrics fm = getFontMetrics(getFont());
		int width = getSize().width;
		int cols = COLUMNS;
		if (width > 0)
			cols = Math.max(1, (width - 2 * MARGIN) / charWidth(fm));
		wrappedWidth = width;
		setLabel(Script.wrapText(text, cols));
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		if (width != wrappedWidth)
			rewrap();
	}

	public Dimension getPreferredSize() {
		if (getFont() == null)
			return super.getPreferredSize();
		FontMetrics fm = getFontMetrics(getFont());
		return new Dimension(COLUMNS * charWidth(fm) + 2 * MARGIN,
			rows * fm.getHeight() + 2 * MARGIN);
	}
}
