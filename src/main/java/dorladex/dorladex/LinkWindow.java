/*
 * Shows a window holding two embedded browser panes: one for press-release pages, driven by the
 * address field and the back, forward, reload and close buttons, and one for firmware-update pages
 * built as HTML in memory. Firmware entries pile up in a shared buffer through addFirmwareUpdate
 * and reach the screen only when displayFirmwareUpdates closes the markup and loads it. After a
 * load, setLocation copies the pane's file name into the address field. It does so only for the
 * press-release pane, which is also the only pane whose history drives the back and forward
 * buttons.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URL;

import dorladex.dorladex.browser.BrowserInterface;
import dorladex.dorladex.browser.BrowserOwner;

class LinkWindow extends JMFrame implements BrowserOwner {

    // Strings loaded as html
    private static final String FIRMWARE_HTML_START =
            "<html><head></head><body bgcolor = \"#FFFFFF\"><CENTER><H1>" +
            Script.getCompanyName() + " Firmware Updates</H1>" +
            "</CENTER>";
    private static final String PRESSREL_HTML_START =
            "<html><head></head><body bgcolor = \"#FFFFFF\"><CENTER><H1>" +
            Script.getCompanyName() + " Press Releases</H1>" +
            "</CENTER>";
    /**
     * Closes the body and document opened by either start string; every page built here is a start
     * string, then content, then this.
     */
    private static final String TERM_HTML = "</BODY></HTML>";

    private static final int WINDOW_WIDTH = 600;
    private static final int WINDOW_HEIGHT = 450;
    /**
     * Reference name given to in-memory pages; getLocationURL recognises it in the address field
     * and puts the local protocol back in front of it.
     */
    private static final String PAGE_NAME =
            Script.getCompanyName() + " EZLink Updates";

    /**
     * HTML page for displaying firmware updates
     */
    private BrowserInterface fwUpdatesWB;
    /**
     * Firmware page from its header onward, never closed in place, so entries can keep being
     * appended after a display.
     */
    private StringBuffer html;
    /**
     * Entries added since the last display; null means none since then.
     */
    private StringBuffer newOnes;

    private BrowserInterface pressRelWB;
    private IconButton closeBTN, reloadBTN, backBTN, forwardBTN;
    private MyLabel infoLabel;
    private LogoIconButton logoBTN;
    private TextField locationUrlTF;

    public LinkWindow(Preferences prefs, LauncherInterface listener) {
        super(null, listener, "EZLink", WINDOW_WIDTH, WINDOW_HEIGHT);
        try {
            closeBTN = new IconButton(32L, "Close", "Close");
            backBTN = new IconButton(32L, "Previous", "Back");
            forwardBTN = new IconButton(32L, "Next", "Forward");
            reloadBTN = new IconButton(32L, "Reload", "Reload");
            logoBTN = new LogoIconButton(listener, getClass().getName());
        } catch (NoSuchImageException e) {
            Debug.printStackTrace(e);
        }

        Panel infoPanel = new Panel();
        infoLabel = new MyLabel("Ready", Label.LEFT);
        infoPanel.add(infoLabel);

        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new BorderLayout());
        Panel left = new Panel();
        Panel right = new Panel();
        FlowLayout flowleft = new FlowLayout(FlowLayout.LEFT,
                Script.getButtonHorizSpacing(),
                Script.getButtonVertSpacing());
        FlowLayout flowright = new FlowLayout(FlowLayout.RIGHT,
                Script.getButtonHorizSpacing(),
                Script.getButtonVertSpacing());
        left.setLayout(flowleft);
        right.setLayout(flowright);
        right.add(logoBTN);

        left.add(backBTN);
        left.add(forwardBTN);
        left.add(reloadBTN);
        left.add(closeBTN);

        Panel urlPanel = new Panel();
        GridBagLayout gridbagUP = new GridBagLayout();
        GridBagConstraints cUP = new GridBagConstraints();
        cUP.ipady = 2;
        urlPanel.setLayout(gridbagUP);
        Label urlLabel = new Label("Address:");
        locationUrlTF = new TextField(40);

        cUP.gridwidth = 1;
        cUP.fill = GridBagConstraints.NONE;
        gridbagUP.setConstraints(urlLabel, cUP);
        urlPanel.add(urlLabel);

        cUP.gridwidth = GridBagConstraints.REMAINDER;
        cUP.fill = GridBagConstraints.HORIZONTAL;
        cUP.weightx = 1.0;
        gridbagUP.setConstraints(locationUrlTF, cUP);
        urlPanel.add(locationUrlTF);

        buttonPanel.add(BorderLayout.CENTER, left);
        buttonPanel.add(BorderLayout.EAST, right);
        buttonPanel.add(BorderLayout.SOUTH, urlPanel);

        String baseDir = Script.getBaseDorlaDexURL(listener);
        pressRelWB = new BrowserInterface(this, this, null, baseDir, false);
        fwUpdatesWB = new BrowserInterface(this, this, null, baseDir, false);

        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        setLayout(gridbag);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(buttonPanel, c);
        add(buttonPanel);
        // Both panes get the same vertical weight, so they split spare height evenly while the
        // button and info rows keep their natural height.
        c.weighty = 0.5; c.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(pressRelWB.panel1, c);
        add(pressRelWB.panel1);
        gridbag.setConstraints(fwUpdatesWB.panel1, c);
        add(fwUpdatesWB.panel1);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weighty = 0;
        gridbag.setConstraints(infoPanel, c);
        add(infoPanel);
        
        newOnes = null;
        // Seeding the buffer with the firmware header puts every later addFirmwareUpdate entry
        // inside the page body.
        html = new StringBuffer();
        html.append(FIRMWARE_HTML_START);
        setTitle(Script.getCompanyName() + " EZLink Updates");
        setButtonStatus();
    }

    private void _setCurrentURL(String urlStr) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Prepare to show the new page
        setInfo("Looking for " + urlStr + "...");
        // Loads the address field's text, not urlStr, which only feeds the message; setCurrentURL
        // sets the field to urlStr first, so the two match on that path.
        pressRelWB.URL_Process(getLocationURL(), null);
        setLocation(pressRelWB);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Synchronized with displayFirmwareUpdates because both touch html and newOnes.
     */
    protected synchronized void addFirmwareUpdate(String update) {
        if (newOnes == null) newOnes = new StringBuffer();
        newOnes.append(update);
        html.append(update);
    }

    /**
     * Buttons are matched by identity; reload, back and forward all act on the press-release pane
     * only.
     */
    public void buttonClicked(Object button, String actionStr) {
        if (button == closeBTN) {
            close();
        } else if (button == reloadBTN) {
            pressRelWB.URL_Process(getLocationURL(), null);
            setLocation(pressRelWB);
        } else if (button == backBTN) {
            pressRelWB.goBack();
            setLocation(pressRelWB);
        } else if (button == forwardBTN) {
            pressRelWB.goForward();
            setLocation(pressRelWB);
        } else if (button == locationUrlTF) {
            _setCurrentURL(locationUrlTF.getText());
        }
    }

    protected boolean close() {
        setVisible(false);
        dispose();
        prefs.closeLinkWindow();
        return(true);
    }

    protected synchronized void displayFirmwareUpdates() {
        // Builds a closed copy and leaves html open; after entries "A" and "B" the loaded page is
        // the firmware header, then "A", then "B", then TERM_HTML.
        String htmlStr = html.toString() + TERM_HTML;
        loadURL(fwUpdatesWB, PAGE_NAME, new StringBufferInputStream(htmlStr));
        // reset the newOnes
        newOnes = null;
    }

    public void doneLoadingURL(URL url) {
        setUrlTF(url.toString());
        setInfo("Document: Done");
        setButtonStatus();
    }

    public synchronized String getInfo() {
        return(infoLabel.getText());
    }

    private String getLocationURL() {
        String res = locationUrlTF.getText();

        // When the field shows the in-memory page's name, it becomes "local:" plus that name, so
        // reload asks the pane for the local page; any other text is returned unchanged.
        if (res.equals(PAGE_NAME)) {
            // for local docs, prepend the local protocol
            res = "local:" + res;
        }
        return(res);
    }

    protected void handleActionKey(int keyCode) {
        // Key code 118 is swallowed here; every other code goes to the superclass.
        if (keyCode != 118) 
            super.handleActionKey(keyCode);
    }

    public void loadURL(BrowserInterface bi, String refString,
            InputStream in) {
        setInfo("Loading " + refString + "...");
        bi.URL_ProcessLocal(refString, in);
        setLocation(bi);
        setInfo("Ready");
    }

    private void setButtonStatus() {
        backBTN.setEnabled(pressRelWB.canGoBack());
        forwardBTN.setEnabled(pressRelWB.canGoForward());
    }

    public void setCurrentURL(String urlStr) {
        locationUrlTF.setText(urlStr);
        _setCurrentURL(urlStr);
    }

    protected synchronized void setHTML(boolean isPressRel, String htmlStr) {
        // This local shadows the html field, so loading a page here leaves the accumulated
        // firmware buffer untouched.
        String html = ((isPressRel) ? PRESSREL_HTML_START :
                FIRMWARE_HTML_START) + htmlStr + TERM_HTML;
        loadURL(((isPressRel) ? pressRelWB : fwUpdatesWB), PAGE_NAME,
                new StringBufferInputStream(html));
    }

    public synchronized void setInfo(String msg) {
        infoLabel.setText(msg);
        // Validating lets the label lay itself out again for the new text's width.
        infoLabel.validate();
    }

    private void setLocation(BrowserInterface bi) {
        String locString = bi.getFileName();

        // strip the local protocol prefix
        if (locString.startsWith("local:")) {
            // Drops the six characters of "local:", undoing getLocationURL, so the field shows the
            // page name again.
            locString = locString.substring(6);
        }
        // Loads into the firmware pane change neither the address field nor the buttons.
        if (bi == pressRelWB) {
            locationUrlTF.setText(locString);
            setButtonStatus();
        }
    }

    protected void setStatus(String statusStr) {
        setInfo(statusStr);
    }

    public void setUrlTF(String text) {
        locationUrlTF.setText(text);
    }
}
