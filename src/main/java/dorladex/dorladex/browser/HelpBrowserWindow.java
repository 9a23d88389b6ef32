/*
 * A help window frame that embeds a BrowserInterface under a toolbar of back, forward, reload,
 * close and logo buttons, an address field and an info label, and serves as that browser's owner.
 * Requests from the toolbar, the address field, loadURL or a click in the page go to the browser.
 * Afterwards the address field is reset from the browser's current URL, and the back and forward
 * buttons are enabled from its history. While pages load, the browser reports back through
 * doneLoadingURL, setInfo and setUrlTF.
 */
package dorladex.dorladex.browser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMFrame;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.LogoIconButtonClient;
import dorladex.dorladex.MyLabel;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.Script;

public class HelpBrowserWindow extends JMFrame
  implements ActionListener, BrowserOwner, LogoIconButtonClient, MouseListener {

  private final static int WINDOW_WIDTH=600;
  private final static int WINDOW_HEIGHT=450;

  private LauncherInterface app;
  private BrowserInterface browser;
  private Panel buttonPanel;
  private IconButton closeBTN, reloadBTN, backBTN, forwardBTN;
  private MyLabel infoLabel;
  private LogoIconButton logoBTN;
  private Panel left, right;
  private Panel infoPanel;
  private TextField urlTF;
  private URL documentBase;


  public HelpBrowserWindow(LauncherInterface app, URL docBase, String baseDir) {
    super(null, app, "Help Browser", WINDOW_WIDTH, WINDOW_HEIGHT);
    this.app = app;

    documentBase = docBase;

    //---------- Create the Buttons
    try {
      // A missing image is only logged and construction goes on, so any button after the failing
      // one in this block is not created.
      closeBTN   = new IconButton(32L,
				  "Close", "Close");
      backBTN    = new IconButton(32L,
				  "Previous", "Back");
      forwardBTN = new IconButton(32L,
				  "Next", "Forward");
      reloadBTN  = new IconButton(32L,
				  "Reload", "Reload");
      logoBTN    = new LogoIconButton(null, app, null, this);
    } catch (NoSuchImageException e) {
      Debug.printStackTrace(e);
    }

    //---------- Create Information Label and Setup panel
    infoPanel = new Panel();
    // Shown until the browser first calls setInfo.
    infoLabel = new MyLabel("Loading up images. Startup processing complete. Ready to read.",
			    Label.LEFT);
    infoPanel.add(infoLabel);

    //---------- Create and setup the button panel
    buttonPanel = new Panel();
    buttonPanel.setLayout(new BorderLayout());

    //---------- Left buttons
    left = new Panel();
    FlowLayout flowleft = new FlowLayout(FlowLayout.LEFT,
					 Script.getButtonHorizSpacing(),
					 Script.getButtonVertSpacing());
    left.setLayout(flowleft);
    left.add(backBTN);
    left.add(forwardBTN);
    left.add(reloadBTN);
    left.add(closeBTN);
    // Navigation buttons fill the center, the logo sits flush right in East, and the address row
    // goes South.
    buttonPanel.add("Center", left);

    //---------- Right buttons
    right = new Panel();
    FlowLayout flowright = new FlowLayout(FlowLayout.RIGHT,
					  Script.getButtonHorizSpacing(),
					  Script.getButtonVertSpacing());
    right.setLayout(flowright);
    right.add(logoBTN);
    buttonPanel.add("East", right);

    //---------- Add URL Panel
    Panel urlPanel = new Panel();
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    urlPanel.setLayout(gridbag);

    Label urlLabel = new Label("Address:");
    urlTF = new TextField(40);
    urlTF.addActionListener(this);

    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 1;
    c.insets.left = 5;
    gridbag.setConstraints(urlLabel, c);
    urlPanel.add(urlLabel);

    c.fill = GridBagConstraints.HORIZONTAL;
    // REMAINDER makes the field the last cell of the row, and weightx 1.0 gives it all spare
    // width, so it stretches while the label keeps its natural size.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.insets.left = 0;
    c.insets.right = 10;
    gridbag.setConstraints(urlTF, c);
    urlPanel.add(urlTF);
    buttonPanel.add("South", urlPanel);

    //---------- Create the main browser panel
    browser = new BrowserInterface(this, this, documentBase, baseDir);

    //---------- Add components
    setLayout(new BorderLayout());
    add("North", buttonPanel);
    add("Center", browser.panel1);
    add("South", infoPanel);
    // History is still empty here, so canGoBack and canGoForward are both false and the two
    // buttons start disabled.
    setButtonStatus();
  }


  /**
   * Pressing Enter in the address field parses the text as an absolute java.net.URL, so malformed
   * input gets a dialog instead of reaching the browser; other events go to JMFrame.
   */
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == urlTF) {
      setCursor(Frame.WAIT_CURSOR);
      setInfo("Looking for " + urlTF.getText() + "...");
      try {
	// The page is read on the browser's reader thread, so the cursor is restored once the request
	// is queued, not when the page finishes.
	browser.URL_Process(new URL(urlTF.getText()));
      } catch (MalformedURLException e) {
	ButtonDialog.Report(this, "URL Error", 
    "The URL you have entered is invalid.\nAn example of a valid URL is: \n  http://www.host.example/");	

	setInfo("");
      }
      setCursor(Frame.DEFAULT_CURSOR);
      setButtonStatus();
    } else
      super.actionPerformed(evt);
  }


  /*
  * Handles clicks on the toolbar buttons and the address field.
  */
  public void buttonClicked(Object target, String name) {
    // Every navigation branch resets the address field from the browser's current URL, which is
    // updated as soon as a different URL is queued.
    if (target == closeBTN) {
      close();
    } else if (target == reloadBTN) {
      browser.reload();
      urlTF.setText(browser.getFileName());
    } else if (target == backBTN) {
      browser.goBack();
      urlTF.setText(browser.getFileName());
    } else if (target == forwardBTN) {
      browser.goForward();
      urlTF.setText(browser.getFileName());
    } else if (target == urlTF) {
      setCursor(Frame.WAIT_CURSOR);
      setInfo("Looking for " + urlTF.getText() + "...");
      browser.URL_Process(urlTF.getText(), null);
      urlTF.setText(browser.getFileName());
      setCursor(Frame.DEFAULT_CURSOR);
    }

    // Runs after every click, including close.
    setButtonStatus();
  }


  /*
  * Close the window.
  */
  public boolean close() {
    // Stop the thread which may be processing a page
    if (browser != null)
      browser.URL_Stop();

    setVisible(false);
    dispose();

    return true;
  }


  /**
   * Page-finished callback from the browser; a null url leaves the address field unchanged.
   */
  public void doneLoadingURL(URL url) {
    if (url != null)
      urlTF.setText(url.toString());
    setInfo("Document: Done");
    setButtonStatus();
  }


  /**
   * Not synchronized on the window: setInfo runs on the page reader thread and validate takes the
   * tree lock, which the event thread may hold while it waits for the window.
   */
  public String getInfo() {
    return infoLabel.getText();
  }


  public String getLocationString() {
    return "Help Browser: " + urlTF.getText();
  }


  /**
   * A malformed URL is only logged; either way the address field is reset to the browser's current
   * URL.
   */
  public void loadURL(String fullURL) {
    try {
      setInfo("Looking for " + fullURL + "...");
      browser.URL_Process(new URL(fullURL));
    } catch (MalformedURLException e) {
      Debug.printStackTrace(e);
    }

    urlTF.setText(browser.getFileName());
    setButtonStatus();
  }


  public void mouseClicked(MouseEvent evt) {}


  public void mouseEntered(MouseEvent evt) {}


  public void mouseExited(MouseEvent evt) {}


  public void mousePressed(MouseEvent evt) {}


  /**
   * A click inside the page may follow a link, so the address field and buttons are refreshed when
   * the mouse is released.
   */
  public void mouseReleased(MouseEvent evt) {
    urlTF.setText(browser.getFileName());
    setButtonStatus();
  }


  /**
   * Only back and forward depend on history; reload and close are never disabled here.
   */
  private void setButtonStatus() {
    backBTN.setEnabled(browser.canGoBack());
    forwardBTN.setEnabled(browser.canGoForward());
  }



  public void setInfo(String infoString) {
    infoLabel.setText(infoString);
    // validate lays the label out again so longer text is not clipped.
    infoLabel.validate();
  }


  /**
   * Lets the browser put a URL in the address field.
   */
  public void setUrlTF(String s) {
    urlTF.setText(s);
  }
}
