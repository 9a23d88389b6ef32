package dorladex.dorladex.browser;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.util.StringTokenizer;

/**
 * Hands a URL to the system's web browser: through the JDK's Desktop where it can browse, else
 * through the commands of the BROWSER environment variable (a ':' list, "%s" standing for the
 * URL), else through xdg-open.
 */
public class BrowserLauncher {

  public static void openURL(String url) throws IOException {
    IOException failure = null;
    String cmd;

    if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
      try {
        Desktop.getDesktop().browse(new URI(url));
        return;
      } catch (Exception e) {
        failure = new IOException(e.toString());
      }
    }

    cmd = System.getenv("BROWSER");
    StringTokenizer st = new StringTokenizer((cmd == null || cmd.length() == 0) ? "xdg-open" : cmd, ":");
    while (st.hasMoreTokens()) {
      cmd = st.nextToken();
      try {
        // The browser is left running; exec fails only when the command can't be started.
        if (cmd.indexOf("%s") >= 0)
          Runtime.getRuntime().exec(new String[] {"/bin/sh", "-c", cmd.replace("%s", "\"$0\""), url});
        else
          Runtime.getRuntime().exec(new String[] {cmd, url});
        return;
      } catch (IOException e) {
        failure = e;
      }
    }
    throw (failure != null) ? failure : new IOException("No browser command for " + url);
  }
}
