/*
 * Builds a dialog with an optional top label, then one prompt label and one text field per prompt,
 * stacked in a single GridBagLayout column, with a logo and Cancel/OK buttons along the bottom.
 * getPasswords constructs it, prefills the fields through setPrompt and shows it, then returns a
 * copy of responseVector. OK checks each field against its TypeSpec and collects the texts into
 * responseVector; any other button just closes.
 */
package dorladex.dorladex;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.event.HyperlinkEvent;

public class EntryDialog extends JMDialog implements ActionListener {
 private Bitmap logo;
  private LinkLabel theLabel;
  private LinkLabel[] prompt;
  private TextField[] entryTF;
  private TypeSpec[] typeSpecs;
  private String[] errorNames;
  private IconButton okBTN;
  private IconButton cancelBTN;
  /**
   * Filled only by an OK click in buttonClicked, one text per field in field order; getPasswords
   * reads it once setVisible returns.
   */
  public Vector responseVector;
  private boolean noFocus = true;
  /**
   * Reflects only the first field: it is set from typeSpecs[0] and never from later fields.
   */
  private boolean isPassword;

  private static String okPrompt = "Ok";
  private static String cancelPrompt = "Cancel";
  private static char echoCharacter = '*';

  public EntryDialog(Script script, Frame parwin, String title,
                     String initialText, String[] prompts,
                     TypeSpec[] typeSpecs, String[] errorNames) {
    super(parwin, title, true, script, null, false, false, 384, 256);
    responseVector = new Vector();
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gb);
    // A null or empty initialText adds no label, so the first prompt takes row 0.
    if (initialText != null && initialText.length() > 0) {
      theLabel = new LinkLabel(initialText, 5, 5, 0);
    } else {
      theLabel = null;
    }
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.ipady = 2;
    gbc.insets.top = 10;
    gbc.insets.left = 10;
    gbc.insets.right = 10;
    gbc.insets.bottom = 0;
    if (theLabel != null) {
      gb.setConstraints(theLabel, gbc);
      add(theLabel);
      // After the label, the next rows go to the column chosen by RELATIVE, one row down.
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy++;
    }
    prompt = new LinkLabel[prompts.length];
    entryTF = new TextField[prompts.length];
    this.typeSpecs = typeSpecs;
    this.errorNames = errorNames;
    // Each prompt takes two rows, label then field: a top inset of 10 before each label and 5
    // before each field, plus a bottom inset of 10 under the last field only.
    for (int i = 0; i < prompts.length; ++i) {
      prompt[i] = new LinkLabel(prompts[i], 0, 0, 0);
      entryTF[i] = new TextField(32);
      entryTF[i].addActionListener(this);
      // 0x400 marks a password field
      if (typeSpecs != null && typeSpecs[i] != null &&
          (typeSpecs[i].getType() & 0x400L) != 0L) {
        if (i == 0) {
          isPassword = true;
        }
        entryTF[i].setEchoChar(echoCharacter);
      } else if (i == 0) {
        isPassword = false;
      }
      gb.setConstraints(prompt[i], gbc);
      add(prompt[i]);
      gbc.gridy++;
      gbc.insets.top = 5;
      if (i == prompts.length-1) {
        gbc.insets.bottom = 10;
      }
      gb.setConstraints(entryTF[i], gbc);
      add(entryTF[i]);
	  gbc.gridy++;
      gbc.insets.top = 10;
    }
    // create ok and cancel buttons
    try {
      okBTN = createOkButton();
      cancelBTN = createCancelButton();
      logo = new Bitmap(Script.pictureManager.getImage("CompanyLogo"));
    } catch (Exception e) {
      Debug.printStackTrace(e);
    }
    // The logo sits on the left and Cancel then OK on the right, in that order.
    Component[] left = { logo };
    Component[] right = { cancelBTN, okBTN };
    ButtonPanel south = new ButtonPanel(true, left, right);
    // REMAINDER in both directions with BOTH fill lets the button panel take all the space left
    // below the fields.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(4, 4, 4, 4);
    gbc.fill = GridBagConstraints.BOTH;
	gbc.gridy++;
    gb.setConstraints(south, gbc);
    add(south);
  }

  public void addNotify() {
    super.addNotify();
    // pack() runs once the native peer exists, so the dialog is sized to its laid-out contents
    // rather than the size given to the superclass.
    pack();
  }

  /**
   * Any target other than okBTN closes the dialog without touching responseVector.
   */
  public void buttonClicked(Object target, String name) {
    if(target == okBTN) {
      // Fields are checked in order. On the first failure the dialog stays open, and entries
      // accepted before it remain in responseVector until OK is pressed again.
      responseVector.removeAllElements();
      for (int i=0; i < entryTF.length; ++i) {
        // A field with no TypeSpec, or when typeSpecs is null, is accepted as typed.
        if (typeSpecs != null && typeSpecs[i] != null) {
          if (!typeSpecs[i].check(entryTF[i])) {
            // Without error names the field is named by the dialog's title.
            TypeSpec.DisplayErrorDialog(parent, errorNames != null ? errorNames[i] : getTitle());
            entryTF[i].requestFocus();
            entryTF[i].selectAll();
            return;
          }
        }
        responseVector.addElement(entryTF[i].getText());
      }
    }
    close();
  }

  /**
   * A null entry in initialValues leaves that field empty. An array longer than prompts makes
   * setPrompt throw IllegalArgumentException before the dialog is shown.
   */
  public static Vector getPasswords(Script script,
                                     Frame parwin,
                                     String title,
                                     String text,
                                     String[] prompts,
                                     String[] initialValues,
                                     TypeSpec[] typeSpecs,
                                     String[] errorNames) {
    EntryDialog dlg = null;
    dlg = new EntryDialog(script, parwin, title, text, prompts,
                          typeSpecs, errorNames);
    if (initialValues != null) {
      for (int i = 0; i < initialValues.length; ++i) {
        if (initialValues[i] != null) {
          dlg.setPrompt(initialValues[i], i);
        }
      }
    }  
    dlg.setVisible(true);
    // The Vector is cloned so the caller gets its own list, separate from the dialog's field.
    Vector resp = (Vector)dlg.responseVector.clone();
    dlg = null;
    return resp;
  }

  public void hyperlinkUpdate(HyperlinkEvent e) {
    script.showHelp(e.getDescription());
  }

  public void linkClicked(Object target, String tag) {
    script.showHelp(tag);
    
  }

  // main() is included for testing purposes
  public static void main(String[] args) {
    Debug.init(null, false);
    Script.pictureManager = new PictureManager(
        "file:/n/buildhost/javacon/src/classes/examplevendor/dorladex/");
    
    String[] prompts = args;
    String[] initialValues = new String[args.length];
    for (int i = 0; i < args.length; ++i) {
      initialValues[i] = "initial " + (i+1);
    }
    TypeSpec[] typeSpecs = null;
    String[] errorNames = null;
    getPasswords(null, new Frame("foo"), "Test",
                  "Please enter the community names below\n" +
                  "in the provided text-entry fields:", prompts,
                  initialValues, typeSpecs, errorNames);
System.exit(0);
  }

  // methods to set fields
  public void setDialogLabel(String newtext) {
    // Does nothing when the dialog was built without initial text.
    if (theLabel != null)
      theLabel.setLabel(newtext);
  }
  /**
   * Sets the text inside entry field num, not its prompt label. An index outside 0 to
   * entryTF.length - 1 throws IllegalArgumentException.
   */
  public void setPrompt(String newtext, int num) {
    if (num >= 0 && num < entryTF.length)
      entryTF[num].setText(newtext);
    else throw new IllegalArgumentException("bad text-entry field number: " +
                                             num);
  }
}
