package dorladex.dorladex.browser;

import java.awt.Frame;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import dorladex.dorladex.Support;

/**
* This is the front end interface to the Java Browser.
* Users of the dorladex.dorladex.browser package should only use (call methods)
* of the BrowserInterface and should never try and access the other classes
* at an API level (i.e. make calls to objects of other classes).  It is safe
* to make calls to private methods and the constructor for these other classes
* from with the BrowserInterface.java file, they just should never
* be called directly from other packages.
*/


public final class BrowserInterface {
  boolean DEBUG = false;

  private static int MAX_HASH_SIZE = 13;  

  private String frameName;
  private Vector history;
  private int histCurrent;
  private MyURL curURL;

  /**
  * Base directory handed in by the owner.
  */
  String baseDir;

  /**
  * Pointer to HTML viewing panel.
  */
  public HtmlPanel panel1;

  /**
  * Cross reference back to the owning applet.
  */
  public BrowserOwner cref;

  private Frame frame;
  private ReadFileThread r;

  //
  // This is helpful for when this is the parent of another panel.
  // Default behavior is for this panel to control the title of its frame
  //
  private boolean autoSetTitle;
  
  /**
  * Create a new BrowserInterface to associate with <code>c</code>.  Load in the
  * <code>docBase</code> and display in an internal panel.<p>
  * <code>c</code> is the object ([applet/application/other...],
  * which should implement BrowserOwner.<p>
  */
  public BrowserInterface(BrowserOwner c, Frame f, URL docBase, String baseDir) {
    this(c, f, docBase, baseDir, true);
  }

  public BrowserInterface(BrowserOwner c, Frame f, URL docBase, String baseDir,
			  boolean autoSetTitle) {
    debug("in BrowserInterface: URL = " + docBase);

    this.autoSetTitle = autoSetTitle;
    cref = c;
    this.baseDir = baseDir;

    frame = f;
    // The title is captured once so setCurrentHTMLTitle can rebuild it from this base without
    // stacking earlier page titles on top of each other.
    frameName = f.getTitle();

    if (docBase != null) {
      curURL = new MyURL(docBase);
      panel1 = new HtmlPanel(this, docBase);
    } else
      panel1 = new HtmlPanel(this);

    history = new Vector();
    histCurrent = 0;

    frame.add(panel1);  

    if (autoSetTitle)
      setCurrentHTMLTitle(null);
  }


  /**
  * Handle FTP URL processing.  The part of <code>url</code> after the last
  * slash gives the local name of the retrieved file.<p>
  * <code>url</code> MUST have no references <code>tag (#xxx)</code> in it.<p>
  * <code>url</code> MAY give a FTP directory.<p>
  * If the user cancels a FileDialog, we're still ok. This function
  * will handle it.
  */
  public void FTP_Process(String url) {
    MyURL u = makeURL(url, null);

    int i;
    if ((i = url.lastIndexOf("/")) == -1)
      throw new IllegalArgumentException(url);

    handleFTPProto(u, url.substring(i + 1));
    setInfo("Ready");
  }


  /**
  * What to do with an URL (and possible #ref) when we don't have a URL object.<p>
  * If <code>url</code> is null, the current URL is used.
  */
  public void URL_Process(String url, String target) {
    // With a null url this falls back to curURL, which stays null until a document has been given,
    // so the protocol check below needs a current document.
    MyURL u = curURL;
    debug("in URL_Process(url, target): url = " + url +
		    "target " + target);

    if (url != null)
      u = makeURL(url, target);

    // "ftp" and "mailto" end here when their handler returns true; an FTP directory or text stream
    // returns false and falls through to be shown as a page.
    if ((u.getProtocol()).equals("ftp")) {
      boolean res = handleFTPProto(u, null);
      setInfo("Ready");
      if (res)
	return;
    } else if (u.getProtocol().equals("mailto")) {
      boolean res = handleMailToProto(u);
      setInfo("Ready");
      if (res)
	return;
    }

    // Same file and host, ignoring any #ref, counts as a jump inside the loaded page. The pos of
    // -1 keeps it out of the history and makes do_URL_Process read the page again.
    if (compURLs(curURL, u)) {
      // Do an internal reference, go to what was pointed to by the applet.
      int pos = -1;
      URL_Process(u, pos, true, null);
    } else {               // Obtain a brand new URL
      String urlRef = null;
      if (u.getRef() != null)
	urlRef = new String(u.getRef());
      URL_Process(u, 0, true, urlRef);
    }
  }


  public void URL_Process(URL u) {
    URL_Process(new MyURL(u));
  }


  /**
  * What to do with a URL when we have a URL object.
  */
  public void URL_Process(MyURL url) {
    debug("in URL_Process(MyURL)");
    if ((url.getProtocol()).equals("ftp")) {
      if (handleFTPProto(url, null))
	return;
    } else if (url.getProtocol().equals("mailto")) {
      if (handleMailToProto(url))
	return;
    } else if (url.getProtocol().equals("local")) {
      if (handleLocalProto(url))
	return;
    }

    // Unlike the string form, an in-page jump here passes add_hist false; with pos -1 neither form
    // adds a history entry.
    if (compURLs(curURL, url)) {  // Internal reference within file
      int pos = -1;
      URL_Process(url, pos, false, null);
    } else {
      String urlRef = null;
      if (url.getRef() != null)
	urlRef = new String(url.getRef());
      URL_Process(url, 0, true, urlRef);
    }
  }


  /**
  * Adds the URL to the history if asked, then hands it on for loading.
  */
  private void URL_Process(MyURL url, int pos, boolean add_hist, String ref) {
    debug("in URL_Process(url,pos,add_ist,ref)");
    debug("  url      = " + url.toString());
    debug("  pos      = " + pos);
    debug("  add_hist = " + add_hist);
    debug("  ref      = " + ref);

    if (url == null)
      return;

    // Only non-negative positions are recorded, so in-page jumps (pos -1) never enter the history.
    if (add_hist && pos >= 0) {
      updateHist();
      addHist(url, pos);
    }

    do_URL_Process(panel1, url, pos, false, false, ref);
  }


  /**
  * Called to Reload without adding to the History.
  */
  public void URL_Process(boolean w, boolean h) {
    debug("in URL_Process(w,h,)");
    // Uses curURL at position 0 and leaves the history and histCurrent unchanged.
    do_URL_Process(panel1, curURL, 0, w, h, null);
  }


  /**
  * Process a URL which is a local stream.  Urls of this type should not be seen
  * at all outside this package.
  */
  public void URL_ProcessLocal(String name, InputStream in) {
    // A previous local stream is dropped as the base so the new "local:" name is not built on it.
    if (curURL != null && curURL.getProtocol().equals("local"))
      curURL = null;

    MyURL u = new MyURL(curURL, "local:"+name, null);
    u.in = in;
    // Goes straight to the private form, so handleLocalProto is not consulted and the stream
    // becomes a new history entry.
    URL_Process(u, 0, true, null);
  }


  /**
  * Stops the thread that is reading the current page, if any.
  */
  public void URL_Stop() {
    // Only one reading thread is kept; clearing r lets the next load start a fresh one.
    if (r != null) {
      if (r.isAlive())
	r.stop();
      r = null;
    }
  }


  /**
  * Adds <code>url</code> to the history after <code>histCurrent</code>,
  * and sets <code>histCurrent</code> to point at <code>url</code>.
  */
  public void addHist(MyURL url, int p) {
    debug("adding, " + url + ", to history at position, " + (histCurrent+1));
    // Entries after histCurrent are discarded when a page is visited from the middle. Example:
    // [A,B,C] at 0, adding D gives [A,D] at 1. On an empty history the first entry lands at index
    // 0.
    histCurrent++;

    Hist h = new Hist(url, p);
    if (histCurrent >= history.size()) {
      histCurrent = history.size();
      history.addElement(h);
    } else {                     // Determine which element
      history.setElementAt(h, histCurrent);
      history.setSize(histCurrent+1);
    }
    if (DEBUG)
      printHistory();
  }


  public boolean canGoBack() {
    // Back needs an entry before histCurrent, forward one after it.
    return (history.size() > 1 && histCurrent > 0);
  }


  public boolean canGoForward() {
    return (history.size() > 1 && histCurrent < history.size()-1);
  }


  public boolean compURLs(MyURL u1, MyURL u2) {
    String u1f, u2f;
    String u1h, u2h;

    if (u1 == null || u2 == null)
      return false;

    if (u1.useStr != u2.useStr)
      return false;

    // Only file, without its #ref, and host are compared; protocol and port are not.
    u1f = stripReference(u1.getFile());
    u2f = stripReference(u2.getFile());

    u1h = u1.getHost();
    u2h = u2.getHost();

    if (u1f.equals(u2f) && u1h.equals(u2h))
      return true;
    return false;
  }


  void debug(String string) {
    if (DEBUG)         
      System.err.println(string);
  }


  /**
  * This is what actually does processing of the URL.
  */
  private void do_URL_Process(HtmlPanel p, MyURL url, int pos,
			      boolean w_flag, boolean h_flag, String postRef) {
    debug("in do_URL_Process");

    // Reads when the URL names another document, when w_flag forces it, or for an in-page jump
    // (pos < 0) with no flags. Back or forward to the same document with pos >= 0 reads nothing.
    if (compURLs(curURL, url) == false || w_flag == true ||
	(w_flag == false && h_flag == false && pos < 0)) {
      // curURL is replaced only for a different document, so a forced reload keeps the existing
      // object.
      if (compURLs(curURL, url) == false)
	curURL = url;

      // The previous reader is stopped before the new one starts, so two threads never fill the
      // panel at once.
      URL_Stop();

      r = new ReadFileThread(this, p, curURL, 0, postRef);
      r.start();
    }
  }


  /**
  * Returns the current URL as a string.
  */
  public String getFileName() {
    if (curURL == null)
      return "";
    return (curURL.toString());
  }


  /**
  * Returns the text being displayed in the applets 
  * information area/string.
  */
  public String getInfo() {
    if (cref != null)
      return (cref.getInfo());
    return null;
  }


  /**
  * Returns the full URL name.
  */
  public String getURLName() {
    if (curURL == null)
      return "";
    return (curURL.toString());
  }


  /**
  * Go to the previous URL.
  */
  public void goBack() {
    updateHist();

    if (canGoBack()) {
      // histCurrent moves first and the load passes add_hist false, so going back or forward never
      // trims the history.
      histCurrent--;
      Hist h = (Hist) history.elementAt(histCurrent);
      debug("goBack(): returning to URL: " + h.getURL());
      URL_Process(h.getURL(), h.getPos(), false, null);
      if (DEBUG)
	printHistory();		
    }
  }


  /**
  * Go to the next URL.
  */
  public void goForward() {
    updateHist();

    if (canGoForward()) {
      histCurrent++;
      Hist h = (Hist) history.elementAt(histCurrent);
      debug("goForward(): to URL: " + h.getURL());
      URL_Process(h.getURL(), h.getPos(), false, null);
      if (DEBUG)
	printHistory();		
    }
  }


  boolean handleFTPProto(MyURL url, String filename) {
    FTPHandler ftp = new FTPHandler();
    int res;

    // Return codes follow FTPHandler: FILE (0) starts the download thread and CANCEL (2) ends
    // here. DIR leaves a listing or text stream on url.in and returns false so the caller shows it
    // as a page.
    if ((res = ftp.setup(frame, url.toString(), filename)) == 0) {
      ftp.start();
      return true;
    } else if (res == 2)
      return true;
    
    url.ftp = ftp;
    url.in = ftp.getDirStream();
    url.browser = this;

    return false;
  }


  private boolean handleLocalProto(MyURL url) {
    // Always reports the URL as handled, so "local" URLs are never loaded through the public
    // URL_Process(MyURL).
    return true;
  }


  private boolean handleMailToProto(MyURL url) {
    Support.mailToHandler(url.getFile());
    return true;
  }


  public MyURL makeURL(String url_name) {
    // The name is resolved against curURL, which is null until a document has been given.
    return (new MyURL(curURL, url_name, null));
  }


  public MyURL makeURL(String url_name, String ref_name) {
    return (new MyURL(curURL, url_name, ref_name));
  }


  private void printHistory() {
    System.out.println("History");
    for (int j = 0; j < history.size(); j++) {
      if (j == histCurrent)
	System.out.println(j + "! " + history.elementAt(j));
      else
	System.out.println(j + ": " + history.elementAt(j));
    }
  }


  public void reload() {
    updateHist();

    // Precondition: the history is not empty, otherwise elementAt throws.
    Hist h = (Hist) history.elementAt(histCurrent);
    debug("reload(): reloading URL: " + h.getURL());
    URL_Process(h.getURL(), h.getPos(), false, null);
    if (DEBUG)
      printHistory();		
  }


  /**
  * Sets the HTML title mbar of the window's frame.
  * If called with null, "no title" is shown.
  */
  public void setCurrentHTMLTitle(String str) {
    if (autoSetTitle) {
      if (str == null)
	str = "no title";
      // Example: a frame first titled "Viewer" shows "Viewer - [no title]" for a page without a
      // title.
      frame.setTitle (frameName + " - [" + str + "]");
    }
  }


  /**
  * Sets the application cursor
  */
  public void setCursor(int c) {
    frame.setCursor(c);
  }



  /**
  * Set the <i>I-Net</i> information String.
  */
  public void setInfo(String str) {
    if (cref != null)
      cref.setInfo(str);
  }


  public void setTitle(String str) {
    frame.setTitle(str);
  }


  private String stripReference(String name) {
    // Cuts at the last '#': "a.html#top" becomes "a.html"; a name without '#' is returned
    // unchanged.
    int findRef = name.lastIndexOf('#');

    if (findRef < 0)
      return name;
    else
      return name.substring(0, findRef);
  }


  /**
  * Update the current position in the history for the recently followed link.
  */
  public void updateHist() {
    if (!history.isEmpty()) {
      Hist hist = (Hist) history.elementAt(histCurrent);
    }
  }
}
