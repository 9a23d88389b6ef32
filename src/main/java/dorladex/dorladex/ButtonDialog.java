package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** A class for getting preset responses from the user
  */
public class ButtonDialog extends Dialog implements ActionListener,
                                                    HyperlinkListener {

  protected LinkLabel theLabel;
  protected IconButton button0, button1, button2;
  private   Panel iconPanel;
  private String responseString = null;
  private int numButtons;

  /**
   * These are compared by equality in buildDialog, not tested as bits. A flag value must be
   * exactly one of these three.
   */
  private static int YESNO       = 1;
  private static int YESNOCANCEL = 4;
  private static int OK          = 8;

  /** Initialise this dialog.
    * Not for external consumption. Buttons which are not required should be given
    * null images and text
    */
  public ButtonDialog (Frame parentw, String title,
                       String i_text,
                       String b0_imageTag, String b0_text,
                       String b1_imageTag, String b1_text,
                       String b2_imageTag, String b2_text) {

    // The dialog is modal, so setVisible(true) at the end of this constructor blocks until a
    // button hides it. Callers read responseString only after the constructor returns.
    super   (parentw, title, true);
    setBackground (OEMInfo.BackgroundColor);

    numButtons = 0;

    theLabel = new LinkLabel   (i_text, 32, 32, Label.LEFT);
    theLabel.setBackground (OEMInfo.BackgroundColor);
    theLabel.addActionListener (this);

    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    setLayout (gb);

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth  = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.ipadx = 4;
    gbc.anchor = GridBagConstraints.CENTER;

    gb.setConstraints (theLabel, gbc);
    add (theLabel);

    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy++;

    iconPanel = new Panel();
    iconPanel.setLayout (new FlowLayout (FlowLayout.CENTER,
                                         Script.getButtonHorizSpacing(),
                                         Script.getButtonVertSpacing())
    );
    iconPanel.setBackground (OEMInfo.BackgroundColor);

    try {
      if (b0_imageTag != null) {
        numButtons++;
        button0 = new IconButton (32L, b0_imageTag, b0_text);
        button0.addActionListener (this);
        iconPanel.add (button0);
        // The default response is the text of the first button supplied. It stands until a button
        // is clicked.
        responseString = new String (b0_text);
      } else {
        button0 = null;
      }

      if (b1_imageTag != null) {
        numButtons++;
        button1 = new IconButton (32L, b1_imageTag, b1_text);
        button1.addActionListener (this);
        iconPanel.add (button1);
        // Only take this text as the default when no earlier button was supplied.
        if (responseString == null)
          responseString = new String (b1_text);
      } else {
        button1 = null;
      }

      if (b2_imageTag != null) {
        numButtons++;
        button2 = new IconButton (32L, b2_imageTag, b2_text);
        button2.addActionListener (this);
        iconPanel.add (button2);
        if (responseString == null)
          responseString = new String (b2_text);
      } else {
        button2 = null;
      }
    } catch ( Exception e ) {
      /* Can get a NoSuchImageException. Do not show a modal dialog that may lack its buttons */
      throw new IllegalStateException ("ButtonDialog: Couldn't load image: " + e, e);
    }
    // gbc.gridy is now 1, so the button panel goes on the row below the label.
    gb.setConstraints (iconPanel, gbc);
    add (iconPanel);
    setBackground (OEMInfo.BackgroundColor);

    // Pack first so getSize below returns the dialog's real size for centering.
    pack();

    /* Find center of parent */
    if (parentw != null) {
      Point p = parentw.getLocation();
      Dimension pdims = parentw.getSize(), mdims = getSize();

      // Worked example: parent at (100,100) sized 400x300 and a 200x100 dialog gives a location of
      // (200,200). A dialog larger than its parent gets negative offsets and starts above and left
      // of the parent's origin.
      pdims.width -= mdims.width;
      pdims.height -= mdims.height;
      p.x += (pdims.width / 2);
      p.y += (pdims.height / 2);

      setLocation(p);
    }

    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

    // This blocks here until buttonClicked hides the dialog.
    setVisible(true);
  }

  /** Report a message to the user. Does not display when running unattended.
    * Centers itself within the parent frame (parwin)
    */
  public static void Report (Frame parwin, String title, String text) {
    // Unattended runs show nothing and return at once.
    if (Script.unattended)
      return;

    buildDialog (parwin, title, text, OK);
  }

  /** Create a dialog asking user for a response of either "Yes" or "No" - both options
    * accessible as buttons.
    * If cancel is true, also display a "Cancel" button.
    * Returns a String representing the response (one of "Yes" "No" "Cancel")
    */
  public static String YesNoDialog (Frame parwin, String title, String text, boolean cancel) {
    if (cancel) {
      // Unattended runs answer without showing a dialog: "Cancel" when a cancel choice is offered.
      if (Script.unattended)
        return "Cancel";
      return buildDialog (parwin, title, text, YESNOCANCEL);
    } else {
      // Otherwise unattended runs answer "No".
      if (Script.unattended)
        return "No";
      return buildDialog (parwin, title, text, YESNO);
    }

  }

  /** Handle actions from buttons which are in the pane
    */
  public void actionPerformed (ActionEvent evt) {
    Object target = evt.getSource();

    if (target instanceof IconButton) {
      buttonClicked (target, evt.getActionCommand());
    } else if (target instanceof LinkLabel) {
      linkClicked (target, evt.getActionCommand());
    }
  }

  private static String buildDialog (Frame parwin, String title, String text, int buttonFlags) {
    ButtonDialog ynd = null;

    try {
      if (buttonFlags == YESNOCANCEL)
        ynd = new ButtonDialog (parwin, title, text, "Yes", "Yes", "No", "No", "Cancel", "Cancel");
      else if (buttonFlags == YESNO)
        ynd = new ButtonDialog (parwin, title, text, "Yes", "Yes", "No", "No", null, null);
      else if (buttonFlags == OK)
        ynd = new ButtonDialog (parwin, title, text, "OK",  "Ok", null, null, null, null);
    } catch (Exception e) {
      if (e instanceof NoSuchImageException) {
        Debug.report ("ButtonDialog: Couldn't load image: " + e);
      } else {
        Debug.printStackTrace (e);
      }
    }

    // Without a dialog or a response, answer as an unattended run would.
    if (ynd == null || ynd.responseString == null) {
      if (ynd != null)
        ynd.dispose();
      if (buttonFlags == YESNOCANCEL)
        return "Cancel";
      return (buttonFlags == YESNO) ? "No" : "Ok";
    }

    // The constructor has already returned, so the dialog is hidden and responseString holds the
    // clicked button's prompt or the default.
    String response = new String (ynd.responseString);

    // Dispose only after the response has been copied out.
    ynd.dispose();
    ynd = null;

    return response;
  }

  /** Handle any of the buttons that are part of this dialog
    */
  public void buttonClicked (Object target, String name) {
    if (target instanceof IconButton) {
      // The response becomes the prompt of whichever button fired.
      responseString = ((IconButton)target).getPrompt();
    } else {
      responseString = null;
    }

    // Hiding releases the modal wait in the constructor, which lets buildDialog continue.
    setVisible(false);
  }

  /** Hyperlink events are not handled by this dialog.
    */
  public void hyperlinkUpdate (HyperlinkEvent e) {

  }

  /** Handle clicks on hyperlinks in this dialog.
    * We don't do anything as we only want to return responses via the buttons.
    */
  public void linkClicked (Object target, String tag) {

  }

  /** Pass the given event up to the superclass to be processed.
    * Note that we do not quit when these events occur, only when one of the
    * buttons is clicked.
    */
  protected void processEvent (AWTEvent evt) {
    super.processEvent (evt);

  }

  /** Change the text here in this object dynamically
    */
  public void setText (String newtext) {
    theLabel.setLabel (newtext);
    theLabel.repaint();
  }
}
