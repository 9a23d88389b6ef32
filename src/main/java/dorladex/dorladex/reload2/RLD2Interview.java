/*
 * Runs the firmware reload wizard and supplies its title and icon. The exitWhenDone flag, set in
 * the constructor, decides whether the script panel is cleared when the wizard finishes normally.
 */
package dorladex.dorladex.reload2;

import java.util.Properties;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Interview;
import dorladex.dorladex.Page;

/*
  The firmware reload interview. It starts with the remote file page when the
  tftp server is remote, otherwise with the firmware file URL page.
*/

public final class RLD2Interview extends Interview {

  public RLD2Interview(boolean exit) {
    exitWhenDone = exit;
  }
  
  public Page firstPage() {
    Properties p = script.getProperties();

    try {
      String loc = p.getProperty("tftp_server.location", "application");

      // The comparison is exact and case-sensitive. Any location other than "remote", including
      // the default "application", leads to the URL page.
      if (loc.equals("remote")) {
        return super.getFirstPage("dorladex.reload2.RLD2IntNLSRmReloadPage");
      } else {
        return super.getFirstPage("dorladex.reload2.RLD2IntFileURLPage");
      }
    } catch (Exception e) {
      // Any failure while getting the first page is logged, and null is returned in place of a
      // page.
      Debug.printStackTrace(e);

      return null;
    }
  }
  
  public String getDisplayName() {
    return title;
  }
  
  public String specifyIconName() {
    return iconName;
  }

  public String specifyIconSubdir() {
    return "dorladex";
  }

  public void undisplayed(boolean cancelled) {
    // The panel is cleared only when the wizard was not cancelled and the constructor was given
    // true.
    if (cancelled == false && exitWhenDone == true) {
      window.anotherSetScriptPanel(null);
    }
  }

  private boolean exitWhenDone = false;
  
  public static final String iconName = "ReloadBM";
  public static final String title = "Reload Firmware Wizard";
  
}
