/*
 * Used when the TFTP server is remote. The page shows the server's configured address in its
 * prompt and takes a path, a file name, or both, on that server. The text is checked against a
 * TypeSpec of allowed characters, then stored under the same "RLD2IntFileURL" key the URL page
 * uses, along with "RLD2IntSaveFile" set to "false".
 */
package dorladex.dorladex.reload2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextField;

import dorladex.dorladex.Debug;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

/*
  Prompts for the location of the firmware file on the remote tftp server
  and stores it in the interview database for the reload page.
*/

public final class RLD2IntNLSRmReloadPage extends Page {

  /* A utility method to extract specified file name from an URL. */
  public static String extractFileName(String url) {
    // For example, "fw/img.bin" returns "img.bin", and a trailing slash returns "". Text with no
    // forward slash, including a path that uses only backslashes, returns null.
    int i = url.lastIndexOf("/");

    if (i == -1) {
      return null;
    } else {
      return url.substring(i + 1);
    }
  }

  public void generateConfiguration() {
  }

  public String getDisplayName() {
    return "Loadhost and Software File";
  }

  public void layoutPage() {
    GridBagConstraints c = new GridBagConstraints();

    c.ipady = 2;    // internal padding

    GridBagLayout gridbag = new GridBagLayout();

    setLayout(gridbag);

    String appName = Script.getApplicationName();
    String ipaddr = script.getProperties().getProperty("tftp_server.address", "0.0.0.0");

    LinkLabel label = new LinkLabel(Script.wrapText(appName + " will initialize your server(s) to reload their " + "firmware from the tftp server running at ip address " + ipaddr + ". Enter the location of the firmware file on that" + " machine (you can enter a path plus the file's name " + "or just the file's name if it is in the server's default " + "location):", 80), 1, 10, 0);

    // The same constraints object is reused for every component, so changes to fill, anchor and
    // insets carry forward. That is why insets.left is set back to 0 before the closer. Because
    // gridwidth is REMAINDER, the label, field and closer stack in a single column.
    c.gridwidth = GridBagConstraints.REMAINDER;    // last in row
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.left = 0;
    gridbag.setConstraints(label, c);
    add(label);

    softwareTF = new TextField(50);
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.insets.left = 20;

    gridbag.setConstraints(softwareTF, c);
    add(softwareTF);

    LinkLabel closer = new LinkLabel("Click the Next button to continue.", 10, 20, 0);

    c.insets.left = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    gridbag.setConstraints(closer, c);
    add(closer);
  }

  public Page nextPage() {
    try {
      // The value stored here is a plain server path, not a URL, yet it goes under the same key
      // that the chooser page reads.
      setInterviewDatabaseItem("RLD2IntFileURL", softwareTF.getText());
      setInterviewDatabaseItem("RLD2IntSaveFile", "false");
    } catch (NoSuchMethodException e) {
      Debug.printStackTrace(e);
    }

    return super.getPage("dorladex.reload2.RLD2IntChooserPage");
  }

  public void setDefaults() {
  }

  public boolean validateInputs() {
    char[] otherFileNameChars = {'.', '_', '-', '/', '\\', ':'};
    // Besides letters and digits, the spec allows dot, underscore, hyphen, both slashes and colon,
    // so that paths can be entered.
    TypeSpec spec = TypeSpec.alphanumeric(1, 19, otherFileNameChars);

    if (!spec.check(softwareTF)) {
      TypeSpec.DisplayErrorDialog(window, "path and software file");
      // After the error dialog, the field gets focus and its text is selected, so the user can
      // retype it at once.
      softwareTF.requestFocus();
      softwareTF.selectAll();

      return false;
    }

    return true;
  }

  private TextField softwareTF;
  private IPAddressEntryField loadhostEF;
}
