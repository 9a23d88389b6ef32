/*
 * Keeps one shared instance that opens URLs in an external browser through BrowserLauncher and
 * reports success as a boolean.
 */
package dorladex.dorladex.browser;

import java.io.IOException;

public class JNIHelpBrowser {
  
  private static JNIHelpBrowser instance = null;
  private boolean libraryLoaded = false;
  private boolean valid = false;
  private boolean validated = false;
  
  private JNIHelpBrowser() {
  }
  
  
  /**
   * Creates the instance on the first call and returns that same one afterwards.
   */
  public static JNIHelpBrowser getInstance() {
    if (instance == null) {
      instance = new JNIHelpBrowser();
    }
    return instance;
  }


  /**
   * Returns false without trying when the Java vendor name contains APPLE in any case and the URL
   * starts with file:. It also returns false when BrowserLauncher throws an IOException, and
   * returns true otherwise.
   */
  public boolean showDocument(String url) {
    try {
      String test = System.getProperty("java.vendor");
      if (test != null) {
        test = test.toUpperCase();
        if (test.indexOf("APPLE") >= 0) {
          if (url.startsWith("file:")) {
            return false;
          }
        }
      }
      
      BrowserLauncher.openURL(url);
      return true;
    }
    catch (IOException exc) {
      return false;
    }
  }

}//end JNIHelpBrowser
