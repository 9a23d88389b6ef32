/*
 * Shows a message box built from up to three text areas, stacked in a centred grid. An area gets a
 * label only when its string is non-empty, and the third is drawn in red inside a framed panel.
 * The constructor packs and shows the dialog itself, so creating one displays it, and its single
 * OK button closes it.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

// helper class for error dialogs
class ErrorDialog extends JMDialog {
  private LinkLabel label1;
  private LinkLabel label2;
  private LinkLabel label3;
  private IconButton okButton;

  public ErrorDialog(Frame frame, String title,
    String area1, String area2, String area3) {
    super(frame, title, true, null, null, false, false, 0, 0);
    Debug.report("FLOW", 4, "ErrorDialog: " + title);
    // A null or empty area creates no label and so leaves no blank row in the grid.
    if (area1 != null && area1.length() > 0)
      label1 = new LinkLabel(area1, 10, 5, 0);
    else
      label1 = null;
    if (area2 != null && area2.length() > 0)
      label2 = new LinkLabel(area2, 10, 5, 0);
    else
      label2 = null;
    if (area3 != null && area3.length() > 0) {
      label3 = new LinkLabel(area3, 10, 5, 0);
      label3.setLinkColors(Color.red, null, null);
    } else
      label3 = null;
    setLayout(new BorderLayout());
    // now build our layout
    Panel center = new Panel();
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    center.setLayout(gb);
    // REMAINDER puts each label or panel on its own row.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.CENTER;
    if (label1 != null) {
      gb.setConstraints(label1, gbc);
      center.add(label1);
    }
    if (label2 != null) {
      gb.setConstraints(label2, gbc);
      center.add(label2);
    }
    if (label3 != null) {
      FramedPanel p3 = new FramedPanel(FramedPanel.ALL);
      gbc.insets.top = 5;
      gbc.insets.left = 5;
      gbc.insets.right = 5;
      gbc.insets.bottom = 5;
      p3.add(label3);
      gb.setConstraints(p3, gbc);
      center.add(p3);
    }
    add("Center", center);
    // create the ok button
    Panel buttonPanel = new Panel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,
      Script.getButtonHorizSpacing(), Script.getButtonVertSpacing()));
    okButton = createOkButton();
    // The one button is registered for both the OK and the cancel role.
    setCancelButton(okButton);
    setOKButton(okButton);
    buttonPanel.add(okButton);
    add("South", buttonPanel);
    // pack() afterwards resizes the dialog to the layout's preferred size, replacing these
    // dimensions.
    setSize (525, 225);
    pack();
    show();
  }
  public void buttonClicked(Object target, String name) {
    close();
  }
  /**
   * Links in the labels have no action here.
   */
  public void linkClicked(Object target, String tag) {}
}
