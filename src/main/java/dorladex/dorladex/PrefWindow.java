/*
 * Builds the Options frame: a tabbed pane holding an optional link tab, a mail tab and any panels
 * the launcher supplies, above a row of icon buttons. Every tab switch goes through the overridden
 * setSelectedIndex, which asks tabChange to validate the tab being left and refuses the switch on
 * failure. OK validates the showing tab, calls okPressed on every tab, saves only if some tab
 * reported a change, and closes. Cancel and the close box just close, which hides and disposes the
 * frame and tells prefs the window is gone.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class PrefWindow
extends JFrame
implements TabPanelOwner,
           ActionListener,
           HyperlinkListener
{
  Preferences prefs;
  LauncherInterface app;
  private boolean           DEBUG = false;
  /**
   * Supplied by app.getPreferencePanels(); when null, no extra tabs are added and OK skips them.
   */
  private PrefTabBasePanel[] shell_panels = null;

  private static final int    WINDOW_WIDTH             = 600;
  private static final int    WINDOW_HEIGHT            = 420;
  private static final String HELP_BUTTON_NAME         = "Help";
  private static final String OK_BUTTON_NAME           = "OK";
  private static final String CANCEL_BUTTON_NAME       = "Cancel";
  private static final String DEFAULT_HELP_TAB_NAME    = "Default Base Help URL";
  private static final String EZLINK_TAB_NAME          = "EZLink";
  private static final String MAIL_TAB_NAME            = "Mail Setup";

  private JIconButton         logoBTN;
  private JIconButton         helpBTN;
  private JIconButton         okBTN;
  private JIconButton         cancelBTN;
  private PrefMailTab         mailTab;
  private PrefLinkMainTab     linkMainTab;
  private JTabbedPane         tabPanel;



  public PrefWindow(Preferences prefs, LauncherInterface app){
    super("Options");
    setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
    this.prefs=prefs;
    this.app=app;
    debug ("()");

    getContentPane().setLayout(new BorderLayout());
    tabPanel = new JTabbedPane() {
      // A click on another tab asks tabChange first; a failed check keeps this tab showing.
      public void setSelectedIndex(int i) {
        int cur = getSelectedIndex();
        // cur < 0 lets the first selection through because no tab is being left, and reselecting
        // the current tab skips validation.
        if (cur < 0 || cur == i || tabChange(getTitleAt(cur), getTitleAt(i)))
          super.setSelectedIndex(i);
      }
    };

    // Only display this tab if at least one URL is set up.
    if ((OEMInfo.getPressReleaseURL () == null) &&
                  (OEMInfo.getFirmwareUpdateListURL () == null))
       linkMainTab = null;
    else
    {
       // Stays null when neither link URL is configured; OK then skips it.
       linkMainTab = new PrefLinkMainTab (EZLINK_TAB_NAME, this, prefs);
       tabPanel.addTab(linkMainTab.getName(), null, linkMainTab, null);
    }

    mailTab = new PrefMailTab(MAIL_TAB_NAME, this, prefs);
    tabPanel.addTab(mailTab.getName(), null, mailTab, null);

    shell_panels = app.getPreferencePanels ();

    if ( shell_panels != null )
      for (int i = 0; i < shell_panels.length; ++ i)
      {
        debug ("(): adding tab " + i + ":" + shell_panels[i].getName());

        if ( shell_panels[i] != null )
          tabPanel.addTab (shell_panels[i].getName(), null, shell_panels[i], null);
        else
          debug ("(): tab " + i + " is null");
      }


    // If an icon image is missing, the rest of this block is skipped: the button row is not added,
    // but the tabs still appear.
    try {
        logoBTN = new JIconButton (80, "CompanyLogo", "");
        helpBTN = new JIconButton (96, "Help", HELP_BUTTON_NAME);
        cancelBTN = new JIconButton (96, "Cancel", CANCEL_BUTTON_NAME);
        okBTN = new JIconButton (96, "OK", OK_BUTTON_NAME);

        logoBTN.addActionListener(this);
        helpBTN.addActionListener(this);
        cancelBTN.addActionListener(this);
        okBTN.addActionListener(this);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(logoBTN);
        buttonPanel.add(helpBTN);
        buttonPanel.add(cancelBTN);
        buttonPanel.add(okBTN);
        getContentPane().add("South", buttonPanel);
    } catch (NoSuchImageException e) {
      Debug.printStackTrace(e);
    }
    getContentPane().add("Center", tabPanel);
  }
    /**
     * Link labels go to the empty linkClicked hook and icon buttons to buttonClicked; the two
     * checks are independent.
     */
    public void actionPerformed (ActionEvent evt){
        debug("actionPerformed("+evt.getActionCommand()+")");
        Object target = evt.getSource();
        if ( target instanceof LinkLabel )
            linkClicked(target, evt.getActionCommand());
        if ( target instanceof JIconButton )
            buttonClicked(target, evt.getActionCommand());
    }

    public void buttonClicked (Object target, String name)
    {
        debug("buttonClicked("+name+")");
        // The cursor is reset at the end for every button, including when OK's validation fails
        // and the window stays open.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (target == helpBTN){
            HelpDatabase temp = new HelpDatabase ();
            temp.init (null, app,"");
            // find help of node's object name.
            debug("buttonClicked(): help for "+ getClass().getName());
            // Help is looked up by this class's full name.
            temp.setVisible(getClass().getName());
            temp=null;
        }
        else if (target == okBTN) {
            PrefTabBasePanel    curTab =
                (PrefTabBasePanel)tabPanel.getSelectedComponent ();

            // Only the showing tab is checked here; tabs the user left were checked by tabChange
            // at that point.
            if (curTab .validateInputs())
            {
                // |= rather than || makes every tab's okPressed run and store its values even
                // after one reports a change. For example, mail returning false and one shell
                // panel returning true gives ch true and a save.
                boolean         ch = false;

                if (linkMainTab != null)
                    ch |= linkMainTab .okPressed ();
                ch |= mailTab .okPressed ();

                if ( shell_panels != null )
                    for (int i = 0; i < shell_panels.length; ++ i)
                        ch |= shell_panels[i].okPressed();

                if (ch)
                    prefs  .saveToFile ();

                // Reached whether or not anything was saved, but never when validation failed.
                close(); // close the window
            }
        } else if (target == cancelBTN)
            close();

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void linkClicked(Object target, String tag) { }

    /**
     * Finds the tab being left by its title, so with duplicate titles the first match is
     * validated; newTab is not used. A false result blocks the switch.
     */
    public boolean tabChange (String curTab, String newTab) {
        //we're doing validity checks when we're switching from one tab to another
        PrefTabBasePanel oldTab = (PrefTabBasePanel)tabPanel.getComponentAt(tabPanel.indexOfTab(curTab));
        return oldTab.validateInputs();
    }

    public void tabChanged (String newTab) { }

    /**
     * Always returns true; prefs is notified only after the frame is disposed.
     */
    protected boolean
    close()
    {
        setVisible(false);
        dispose();
        prefs .closePrefWindow();
        return true;
    }

    // The close box closes the window as Cancel does, so Edit > Options opens it again.
    protected void processWindowEvent(WindowEvent evt) {
        // super still runs afterwards, so window listeners also receive the closing event.
        if (evt.getID() == WindowEvent.WINDOW_CLOSING)
            close();
        super.processWindowEvent(evt);
    }

    private void debug(String string){
        if (DEBUG){
            System .out .println ("PrefWindow."+string);
        }
    }

    // HyperlinkListener interface
    public void
    hyperlinkUpdate (HyperlinkEvent e) {
    }  // method hyperlinkUpdate



}
