/*
 * Gets the firmware file's URL, either typed in or picked with a local file dialog or the FTP
 * browse dialog, then checks that it parses as a java.net.URL. nextPage stores the text under
 * "RLD2IntFileURL", where the chooser page reads it, and moves on to that page.
 */
package dorladex.dorladex.reload2;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;

public final class RLD2IntFileURLPage extends Page {

  public void buttonClicked(Object target, String name) {
    if (target == browseLocalBTN) {
      FileDialog dilg = new FileDialog(window, "Select a firmware file:", FileDialog.LOAD);
      Properties props = script.getProperties();
      String fileDir = props.getProperty("tftp_server.filepath");

      // The dialog opens in the configured TFTP file directory if one is set. Otherwise the
      // dialog's default directory is used.
      if (fileDir != null) {
        dilg.setDirectory(fileDir);
      }

      dilg.setVisible(true);

      String filename = dilg.getFile();

      // getFile returns null when the dialog is cancelled, and the field is then left unchanged.
      if (filename != null) {
        String dir = dilg.getDirectory();
        File file = new File(dir + filename);
        // For example, picking C:\fw\img.bin on Windows gives "file:C:\fw\img.bin", and the
        // replacement below turns it into "file:C:/fw/img.bin".
        String url = "file:" + file.getAbsolutePath();

        if (File.separatorChar != '/') {
          url = url.replace(File.separatorChar, '/');
        }

        urlTF.setText(url);
      }
    } else if (target == browseFTPBTN) {
      BrowseFTPSiteDialog dlog = new BrowseFTPSiteDialog(script);
      // A null result, such as a cancelled dialog, leaves the field as it was.
      String res = dlog.getResultURL();

      if (res != null) {
        urlTF.setText(res);
      }
    }
  }

  public void generateConfiguration() {
  }

  public String getDisplayName() {
    return "Firmware File URL";
  }

  public void layoutPage() {
    setLayout(new BorderLayout());
    LinkLabel label = new LinkLabel("Enter the URL of the new firmware file to load. Click on the 'Browse local...' button\n" + "to choose a local file, or click on the 'Browse " + Script.getCompanyName() + "...' button to\n" + "choose a file on the " + Script.getCompanyName() + " FTP site:", 1, 10, 0);

    add(BorderLayout.NORTH, label);

    urlTF = new TextField(60);
    urlTF.addActionListener(this);

    browseLocalBTN = new Button("Browse local...");
    browseFTPBTN = new Button("Browse " + Script.getCompanyName() + "...");

    Panel p = new Panel();

    p.setLayout(new BorderLayout());
    p.add(BorderLayout.NORTH, urlTF);

    Panel bp = new Panel();

    bp.add(browseLocalBTN);
    bp.add(browseFTPBTN);
    p.add(BorderLayout.SOUTH, bp);
    add(BorderLayout.CENTER, p);

    LinkLabel closer = new LinkLabel("Click the Next button below to continue.", 10, 20, 0);
    Panel closerPanel = new Panel();

    closerPanel.setLayout(new GridLayout(2, 1));
    closerPanel.add(closer);
    add(BorderLayout.SOUTH, closerPanel);
  }

  public Page nextPage() {
    try {
      // If storing fails, the error is only logged and the page still moves on to the chooser.
      setInterviewDatabaseItem("RLD2IntFileURL", urlTF.getText());
    } catch (NoSuchMethodException e) {
      Debug.printStackTrace(e);
    }

    return super.getPage("dorladex.reload2.RLD2IntChooserPage");
  }

  public void setDefaults() {
  }

  public boolean validateInputs() {
    try {
      // This only checks that the text parses as a URL with a protocol that java.net.URL knows.
      // For example, "file:/tmp/img.bin" passes, while "img.bin" has no scheme and fails.
      new URL(urlTF.getText());

      return true;
    } catch (MalformedURLException e) {
      ButtonDialog.Report(script.getScriptWindow(), "Bad Firmware File URL", "The URL you entered is invalid. Please check it and\n" + "try again.");

      return false;
    }
  }

  private Button browseLocalBTN;
  private Button browseFTPBTN;
  private TextField urlTF;
}
