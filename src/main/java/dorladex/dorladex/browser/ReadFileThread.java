/*
 * Thread that sends an HtmlPanel to the URL held by a MyURL.
 */
package dorladex.dorladex.browser;

final class ReadFileThread extends Thread {

  boolean DEBUG = false;

  private String postRef;
  private MyURL url;
  private HtmlPanel panel;
  private BrowserInterface browser;

  public ReadFileThread(BrowserInterface bi, HtmlPanel p, MyURL u, int pos,
      String pref) {
    debug("in ReadFileThread().  url = " + u.toString());
    browser = bi;
    panel = p;
    url = u;
    postRef = pref;
  }


  void debug(String string) {
    if (DEBUG) System.err.println(string);
  }


  public void run() {
    // String-form addresses have no URL and are skipped; goToURL does not add the page to history.
    if (url.getURL() != null)
      panel.goToURL(url.getURL());
  }

}//end ReadFileThread
