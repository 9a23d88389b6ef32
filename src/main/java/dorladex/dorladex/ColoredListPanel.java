/*
 * Builds a scrolling text view: a ColoredListCanvas fills the center, a vertical scrollbar sits
 * east, a horizontal one south, and thin line canvases draw the north and west edges. Both
 * scrollbars are handed to the canvas and also report to this panel, which forwards each change to
 * the canvas through sbChanged. Text, color, style and resize calls are passed straight to the
 * canvas.
 */
package dorladex.dorladex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

public class ColoredListPanel extends Panel implements AdjustmentListener {
private Scrollbar vScroll, hScroll;
protected ColoredListCanvas tcanvas;

public ColoredListPanel(int lines, int chars) {
    setLayout(new ColorLayout(this,0,0));

    // Starts at value 0 with a visible amount of lines and an empty 0 to 0 range.
    vScroll = new Scrollbar(Scrollbar.VERTICAL, 0, lines, 0, 0);
    vScroll.addAdjustmentListener(this);

    hScroll = new Scrollbar(Scrollbar.HORIZONTAL);
    hScroll.addAdjustmentListener(this);

    tcanvas = new ColoredListCanvas(lines, chars, vScroll, hScroll);
    add("Center", tcanvas);
    add("East", vScroll);
    add("South", hScroll);
    add("North", new LineCanvas(LineCanvas.HORIZONTAL, LineCanvas.LINE_WIDTH1));
    add("West", new LineCanvas(LineCanvas.VERTICAL, LineCanvas.LINE_WIDTH1));
}

public void addString(String str) {
    tcanvas.addLine( str );
}

public void adjustmentValueChanged(AdjustmentEvent evt) {
	// Only events from this panel's own two scrollbars are forwarded.
	if ((evt.getSource() == vScroll) || (evt.getSource() == hScroll))
		tcanvas.sbChanged();
}

public void clear() {
	tcanvas.clear();
	// After the canvas contents are cleared, the visible area is wiped here too; getGraphics
	// returns null when the canvas is not displayable, so the wipe is then skipped, and the
	// borrowed Graphics is disposed after use.
	Graphics g = tcanvas.getGraphics();
	if (g != null) {
		g.clearRect(0, 0, tcanvas.size().width, tcanvas.size().height);
		g.dispose();
	}
}

public String getText() {
	return tcanvas.getText();
}
public void handleResize() {
   tcanvas.handleResize(); 
}
public void putChar(char ch) {
    tcanvas.putChar(ch);
}

public void resetStyle() {
    tcanvas.resetStyle();
}

public void setForegroundColor(Color c) {
	tcanvas.setForegroundColor(c);
}

}
