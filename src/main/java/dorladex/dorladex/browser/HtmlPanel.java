/*
 * Shows HTML pages in a read-only editor pane inside a scroll pane and follows their links. Link
 * clicks and direct goToURL calls both go through linkActivated, which reports progress to the
 * browser, may record history, shows a wait cursor and queues a PageLoader on the Swing event
 * thread. Each PageLoader runs twice: once to load the page or report an error, then again to
 * restore the cursor and tell the browser that loading has finished. The panel and its loaders
 * share the browser reference for status, history and URL field updates.
 */
package dorladex.dorladex.browser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

public class HtmlPanel extends JPanel implements HyperlinkListener {

  /**
   * When true, debug() prints its messages to standard output.
   */
  boolean DEBUG = false;
  /**
   * Stays null if the URL constructor gets a null URL or fails to load it; linkActivated checks
   * for this.
   */
  JEditorPane htmlPane;
  BrowserInterface browser;


  //Create the Html viewing pane.
  public HtmlPanel(BrowserInterface bi) {
  debug("HtmlPanel initialized");
    browser = bi;

    setLayout(new BorderLayout());
    getAccessibleContext().setAccessibleName("HTML panel");
    getAccessibleContext().setAccessibleDescription(
        "A panel for viewing HTML documents, and following their links");
    htmlPane = new JEditorPane();
    htmlPane.setEditable(false);
    // The panel listens to its own pane, so activated links reach hyperlinkUpdate.
    htmlPane.addHyperlinkListener(this); //handle mouse clicks
    
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.setVerticalScrollBarPolicy(
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    JViewport vp = scrollPane.getViewport();
    vp.add(htmlPane);
    vp.setBackingStoreEnabled(true);
    add(scrollPane, BorderLayout.CENTER);

    myHTMLEditorKit editorKit = new myHTMLEditorKit();
    editorKit.install(htmlPane);
  }//end constructor


  //Create the Html viewing pane.
  public HtmlPanel(BrowserInterface bi, URL u) {
    debug("HtmlPanel initialized with url: " + u);
    browser = bi;

    setLayout(new BorderLayout());
    getAccessibleContext().setAccessibleName("HTML panel");
    getAccessibleContext().setAccessibleDescription(
        "Panel for viewing HTML documents, and following their links");
    // If u is null, or loading it throws, nothing is added to the panel and htmlPane stays null,
    // so later link requests are ignored.
    try {
      if (u != null) {
        // This constructor loads the page at once while building the panel, unlike linkActivated,
        // which defers the load.
        htmlPane = new JEditorPane(u);
        htmlPane.setEditable(false);
        htmlPane.addHyperlinkListener(this); //handle mouse clicks
        
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        JViewport vp = scrollPane.getViewport();
        vp.add(htmlPane);
        vp.setBackingStoreEnabled(true);
        add(scrollPane, BorderLayout.CENTER);
    
        myHTMLEditorKit editorKit = new myHTMLEditorKit();
        editorKit.install(htmlPane);
      }
    }
    catch (MalformedURLException exc) {
      Debug.printStackTrace(exc);
    }
    catch (IOException exc) {
      Debug.printStackTrace(exc);
    }

  }//end constructor


  public void debug(String string) {
    if (DEBUG) System.out.println(string);
  }
  
  
  /**
   * Walks up the parent chain and returns the first enclosing Frame, or null if there is none; it
   * is used as the owner of error dialogs.
   */
  public Frame getFrame() {
    Component c = this;
    Frame theFrame = null;
    Component parent = this;
    while (parent != null) {
      if (parent instanceof Frame) {
        theFrame = (Frame)parent;
        break;
      }
      else {
        parent = parent.getParent();
      }
    }
    return theFrame;
  }
  
  
  public void goToURL(URL url) {
    // Navigation from code: the page is loaded but not added to history.
    linkActivated(url, false);
  }
  
  
  //Notification of a change relative to a hyperlink.
  public void hyperlinkUpdate(HyperlinkEvent e) {
    debug("Hyperlink event: " + e.getEventType());
    // Only activation with a non-null URL starts navigation; other event types are just logged.
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
      linkActivated(e.getURL(), true);
    }
  }

  /**
   * The load itself is queued with invokeLater, so this method returns before the page is fetched.
   */
  protected void linkActivated(URL u, boolean addToHist) {
    debug("linkActivated: url = " + u);
    if (htmlPane == null) {
      debug("null htmlPane in linkActivated: url = " + u);
      return;
    }
    
    browser.cref.setInfo("Looking for " + u.toString() + "...");
    
    // Only hyperlink clicks pass true, and addHist is called with a second argument of 0.
    if (addToHist) {
      browser.addHist(new MyURL(u), 0);
    }

    htmlPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    SwingUtilities.invokeLater( new PageLoader(u));
  }//end linkActivated()


  //Loads a page on the event thread; once done it reschedules itself,
  //  and the second run restores the cursor and notifies the browser.
  class PageLoader implements Runnable {
    /**
     * The cursor restored on the second run; it is the default cursor unless the two-argument
     * constructor is used.
     */
    Cursor cursor;
    /**
     * The page to load; it is set to null after the first run, so the next run only finishes up.
     */
    URL url;

    PageLoader(URL u) {
      this(u, Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    PageLoader(URL u, Cursor c) {
      if (u==null) {
        debug("Pageloader(): url = null ");
      }
      else {
        debug("Pageloader(): url = " + u);
      }
      url = u;
      cursor = c;
    }


    public void run() {
      // Second pass: restore the cursor and notify the browser, passing the now-null URL.
      if (url == null) {
        //restore the original cursor
        debug("PageLoader.run(): null url");
        htmlPane.setCursor(cursor);
        //tell the browser not to wait for a page
        browser.cref.doneLoadingURL(url);
        return;
      }
      String urlstring = url.toString();
      debug("PageLoader.run(): url = " + urlstring);
      // The current document is kept so every failure path can put it back.
      Document doc = htmlPane.getDocument();
			int index;
			String type;
      try {
      	if (urlstring.startsWith("http") ||
      	    urlstring.endsWith("html") ||
      	    urlstring.endsWith("htm") ||
      	    urlstring.endsWith("cgi")) {
          htmlPane.setPage(url);
        }
        else {
					if (urlstring.startsWith("ftp")) {
						type = "ftp";
					}
					else {
						index = urlstring.lastIndexOf('.');
						if (index == -1) {
							type = "'unknown'";
						}
						else {
							type = urlstring.substring(index);
						}
					}
          getToolkit().beep();
          ButtonDialog.Report(getFrame(), "Error", "only type text/html is " +
              "currently supported" );
          htmlPane.setDocument(doc);
        }
      }
      catch(ConnectException exc) {
        getToolkit().beep();
        ButtonDialog.Report(getFrame(), "Error", "Connection Refused to " +
            urlstring);
        htmlPane.setDocument(doc);
      }
      catch (UnknownHostException exc) {
        getToolkit().beep();
        ButtonDialog.Report(getFrame(), "Error", "Unknown host: " + urlstring);
        htmlPane.setDocument(doc);
      }
      catch (IOException exc) {
        // Other I/O and runtime failures only print a trace and beep, with no dialog.
        Debug.printStackTrace(exc);
        htmlPane.setDocument(doc);
        getToolkit().beep();
      }
      catch (Exception exc) {
        Debug.printStackTrace(exc);
        htmlPane.setDocument(doc);
        getToolkit().beep();
      }
      finally {
        //update the url textfield
        browser.cref.setUrlTF(url.toString());
        //clear our url so the next run finishes up
        url = null;
        //run again to restore the cursor and tell the browser we are done
        SwingUtilities.invokeLater(this);
      }
    }//end run();

  }//end PageLoader

}
