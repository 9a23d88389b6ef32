/*
 * Builds a frame that lets the user write a technical support report or a plain mail, then sends
 * it over SMTP or saves it to a text file. The static entry points create the frame with a mode
 * constant, may append starting text, and show it. initialize reads the SMTP host from
 * preferences, builds the From/To/Subject panel, fills the body with Java, OS and script version
 * details ending in a delimiter, and chooses which buttons appear. buttonClicked disables all
 * buttons, checks and sends or saves, closes the frame after a send, save or cancel that
 * completes, and re-enables the buttons in every case.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

/**
 * Generate a mail message to send or write text logs to disk.
 *
 */
public class Support extends JMFrame {

    /* window dimensions */
    private static final int WINDOW_WIDTH = 512;
    private static final int WINDOW_HEIGHT = 400;

    /**
     * Stays null when neither the script nor the launcher supplies preferences; then a host typed
     * in at send time is not stored anywhere.
     */
    private Preferences prefs;
    /**
     * Cached outgoing mail host; it is read again from prefs before each send, so this value is
     * only a fallback.
     */
    private String smtpOutHost;

    private GridBagLayout gb;

    private GridBagConstraints gbc;

    private Label toLabel;

    private Label fromLabel;

    private TextField toTextField;

    private TextField fromTextField;

    private Label subjectLabel;

    private TextField subjectTextField;

    private Bitmap logo;

    private IconButton saveBTN = null;

    private IconButton sendBTN = null;

    private IconButton cancelBTN = null;

    private TextArea textArea;

    private Panel titlePanel;

    private Panel textPanel;

    private ButtonPanel south;

    private InetAddress localHost;

    /**
     * Mode chosen by the caller, one of the four constants below; it decides the address panel,
     * the prefilled body and the buttons.
     */
    private int type = 0;

    /**
     * REPORT_MAIL shows the address fields and Send; REPORT_SAVE shows only Save, with no address
     * panel; MAILTO shows the address fields with loc as recipient, an empty body and Send; REPORT
     * shows Cancel, Save and Send.
     */
    private static final int REPORT_MAIL = 0;
    private static final int REPORT_SAVE = 1;
    private static final int MAILTO = 2;
    private static final int REPORT = 3;

    /**
     * Empty when OEMInfo has no support address, but each static entry point returns before
     * building a frame in that case.
     */
    private static final String SUPPORT_ADDRESS =
        OEMInfo.getTechSupportAddress() == null ? "" :
            OEMInfo.getTechSupportAddress() ;

    /**
     * Marks the end of the generated block; a send is refused while the body still ends with
     * exactly this text, meaning nothing was typed after it.
     */
    private static final String END_REQUIREDBLOCK_DELIMETER =
        "---------ADD COMMENTS BELOW-----------\n" ;

    private static final String SAVE_BUTTON_NAME = "Save Report";
    private static final String SEND_BUTTON_NAME = "Send Mail";
    private static final String CANCEL_BUTTON_NAME = "Cancel";

    public Support(String title,
                   Script script,
                   LauncherInterface app ,
                   String loc,
                   int winType) {

        super(script,app,title,WINDOW_WIDTH,WINDOW_HEIGHT);

        initialize(script,loc,winType);
    }

    /**
     * In MAILTO mode loc is the recipient address; in the other modes it is printed as the
     * Location line of the report.
     */
    private void initialize(Script script,String loc,int winType) {

        type = winType;
        setLayout(new BorderLayout(8, 8));
        prefs = null;
        // The script's preferences win over those of app, the launcher reference inherited from
        // the superclass.
        if (script != null) {
            prefs = script.getPreferences();
        }
        else if (app != null) {
            prefs = app.getPreferences();
        }

        // With no preferences the host starts empty, so the first send will prompt for it.
        if (prefs == null) {
            Debug.report("FLOW",0,"No outgoing SMTP mail server set.");
            smtpOutHost = "";
        }
        else {
            smtpOutHost = prefs.getSMTPOutServerName();
        }

        String appName = Script.getApplicationName();
        /*
         * Panel for text fields.
         */
        if (type == REPORT_MAIL ||
            type == MAILTO  ||
            type == REPORT) {
            titlePanel = new Panel();
            gb = new GridBagLayout();
            gbc = new GridBagConstraints();
            titlePanel.setLayout(gb);

            // From field and label
            gbc.gridx = 0;
            // Labels sit in column 0, right-aligned at natural size; gbc is reused, so each later
            // component changes only the constraints that differ.
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.anchor = GridBagConstraints.EAST;
            gbc.fill = GridBagConstraints.NONE;

            fromLabel = new Label("From:");
            gb.setConstraints(fromLabel, gbc);
            titlePanel.add(fromLabel);

            // To field and label
            gbc.gridy = 1;
            toLabel = new Label("To:");
            gb.setConstraints(toLabel, gbc);
            titlePanel.add(toLabel);

            // Subject field and label
            gbc.gridx = 0;
            gbc.gridy = 2;
            subjectLabel = new Label("Subject:");
            gb.setConstraints(subjectLabel, gbc);
            titlePanel.add(subjectLabel);

            // From field and label
            gbc.gridx = 2;
            // Fields start at column 2, span four cells and stretch horizontally; column 1 stays
            // empty as a gap.
            gbc.gridy = 0;
            gbc.gridwidth = 4;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.fill = GridBagConstraints.HORIZONTAL;

            // Look up local hostname
            try {
                // A lookup failure is only logged; the form is still built.
                localHost = InetAddress.getLocalHost();
            } catch (Exception e) {
                Debug.report(
                    "Failed to get local host's address. Unable to use send support mail feature!");
            }
            String from;
            try {
                // Defaults the sender to the OS login name; an exception or null leaves it empty,
                // which send rejects.
                from = System.getProperty("user.name");
            } catch (Exception ex) {
                from = "";
            }
            if (from == null) from = "";
            fromTextField = new TextField(from, 20);
            gb.setConstraints(fromTextField, gbc);
            titlePanel.add(fromTextField);

            // To field and label
            gbc.gridy = 1;
            // MAILTO addresses the given recipient; every other mode addresses the support
            // address.
            if (type == MAILTO) {
                toTextField = new TextField(loc, 20);
            } else {
                toTextField = new TextField(SUPPORT_ADDRESS, 20);
            }
            gb.setConstraints(toTextField, gbc);
            titlePanel.add(toTextField);

            // Subject field and label
            gbc.gridx = 2;
            gbc.gridy = 2;
            // MAILTO leaves the subject blank; the other modes use "Request for <appName>
            // Support".
            if (type == MAILTO) {
                subjectTextField = new TextField(30);
            }
            else {
                // generate the request for support subject string
                subjectTextField = new TextField(
                   "Request for " + appName + " Support" , 30);
            }
            gb.setConstraints(subjectTextField, gbc);
            titlePanel.add(subjectTextField);
        }

        /*
         * Panel for text editing.
         */

        textPanel = new Panel();
        textPanel.setLayout(new GridLayout(0, 1));
        textArea = new TextArea(20, 30);

        // don't append script info if simple mailto
        if (type != MAILTO) {
            // Build string for sending to Technical Support

            // build the first part of the message--Java vendors/versions,
            // OS versions, etc.
            StringBuffer supportHeader = new StringBuffer();
            supportHeader.append("Java Vendor      : " +
                System.getProperty("java.vendor") + "\n");
            supportHeader.append("Java Version     : " +
                System.getProperty("java.version") + "\n");
            supportHeader.append("JM-OS            : " +
                System.getProperty("os.name") + " " +
                System.getProperty("os.version") + " (" +
                System.getProperty("os.arch") + ")\n");
            supportHeader.append("SBK version      : " +
                Script.getDorlaDexVersion() + Patch.getVersion() +
                " (" + Script.getDorlaDexBuildNumber() + ")\n");
            // now do the other stuff--product name, revisions etc.
            StringBuffer sd = new StringBuffer();
            if (script != null) {
                sd.append(
                    "Product Name: " + script.getProductName(script.defaultTarget) + "\n");
                sd.append(
                    script.getFamily() + " Software Revision: " + script.getServerSoftwareVersion(script.defaultTarget) + "\n");
                sd.append(
                    appName + " Script Revision  : " + script.getFamily() + " " +
                        script.getScriptVersion() + Patch.getVersion() + " (" +
                                 script.getScriptBuildNumber() + ")\n");
            }
            sd.append("Location     : " + loc + "\n");
            if (app != null) {
                sd.append(app.getShellName()+
                          " Version: " +
                          app.getVersion() +
                          Patch.getVersion() +
                          " (" + app.getBuildNumber() + ")\n");
            }

            // The delimiter must come last so the send check can tell an untouched report.
            sd.append(END_REQUIREDBLOCK_DELIMETER);

            // include both the header and rest of the message in the text area
            // for sending.
            textArea.setText(supportHeader.toString() + sd.toString());
        }
        textPanel.add(textArea);

        // Create button panel
        try {
            // Buttons and the logo share one try block, so an exception leaves every later field
            // null; for example logo stays null if the image lookup fails.
            if (type == REPORT_SAVE ||
                type == REPORT) {
                saveBTN = new IconButton(32L,
                                         "Save",
                                         SAVE_BUTTON_NAME);
            }
            if (type == REPORT_MAIL ||
                type == MAILTO ||
                type == REPORT) {
                sendBTN = new IconButton(32L,
                                         "Send",
                                         SEND_BUTTON_NAME);
            }
            cancelBTN = new IconButton(32L,
                                       "Cancel",
                                       CANCEL_BUTTON_NAME);
            logo = new Bitmap(Script.pictureManager.getImage("CompanyLogo"));
        } catch (Exception ex) {
            Debug.printStackTrace(ex);
        }
        Component[] left = { logo };
        Component[] right;
        // REPORT shows Cancel, Save, Send; the other modes show Cancel plus Save for REPORT_SAVE
        // or Send otherwise.
        if (type == REPORT) {
            Component[] right_all = { cancelBTN, saveBTN, sendBTN };
            right = right_all;
        }
        else {
            Component[] right_one = { cancelBTN, type == REPORT_SAVE ? saveBTN : sendBTN };
            right = right_one;
        }
        south = new ButtonPanel(true,left,right);

        /*
         * Layout.
         */
        if (type == REPORT_MAIL ||
            type == MAILTO ||
            type == REPORT) {
            // titlePanel exists only in these three modes, matching the check that built it.
            add("North", titlePanel);
        }
        add("Center", textPanel);
        add("South", south);
    }

    /**
     * Puts str on a new line after the existing text, or uses it as the whole text when the area
     * is empty. "abc" plus "x" and "abc\n" plus "x" both give "abc\nx". Text appended by the entry
     * points lands after the delimiter, so it counts as a description for the send check.
     */
    public void append(String str) {

        String cur = textArea.getText();
        if (cur == null || cur.length() == 0) {

            textArea.setText(str);
        }
        else {

            if (!cur.endsWith("\n")) {
                cur += "\n";
            }
            cur += str;

            textArea.setText(cur);
        }
    }

    /*
     * Handles the send, save and cancel buttons.
     */
    public void buttonClicked(Object target, String actionCommand) {

        // All buttons are disabled while a send or save runs and its dialogs are open; the finally
        // block re-enables them after every early return and after close.
        try {

            if (sendBTN != null) {
                sendBTN.setEnabled(false);
            }
            if (saveBTN != null) {
                saveBTN.setEnabled(false);
            }
            if (cancelBTN != null) {
                cancelBTN.setEnabled(false);
            }
            // Send checks, in order, text after the delimiter, a To address and a From address;
            // each failure shows a dialog and returns with the frame still open.
            if (target == sendBTN) {

                String msg = textArea.getText();
                // Only the exact ending is compared; any character typed after the delimiter
                // passes.
                if (msg.endsWith(END_REQUIREDBLOCK_DELIMETER)) {

                    ButtonDialog.Report(this,
                                "Empty Message",
                                "Please include a brief description of the\n" +
                                "error in the body of the message.");
                    return;
                }
                if (toTextField.getText().length() == 0) {
                    ButtonDialog.Report(this,
                                        "Invalid To Address",
                                        "Please select a valid email address\n" +
                                        "to send this message to.");
                    return;
                }
                if (fromTextField.getText().length() == 0) {
                    ButtonDialog.Report(this,
                                        "Invalid From Address",
                                        "Please select a valid address to indicate\n" +
                                        "whom this message is from. Without\n" +
                                        "a valid from address, you can not\n" +
                                        "receive a response.");
                    return;
                }

                // get the outgoing mailhost from the preferences.
                // if there is no host entry, ask the user first.
                if (prefs != null) {
                    // Reading the host again picks up changes made in preferences since the frame
                    // opened; if it is still empty the user is asked and the answer is stored back
                    // when prefs exist.
                    smtpOutHost = prefs.getSMTPOutServerName();
                }
                if (smtpOutHost == null || smtpOutHost.length() == 0) {
                    smtpOutHost = Preferences.askForSMTPHostName(this);
                    if (prefs != null) {
                        prefs.setSMTPOutServerName(smtpOutHost);
                    }
                }
                try {
                    String defaultSMTPServer = smtpOutHost;
                    if (defaultSMTPServer.equalsIgnoreCase("<none>")) {
                        defaultSMTPServer = "";
                    }
                    SMTP.sendMail(textArea.getText(),
                                  subjectTextField.getText(),
                                  fromTextField.getText(),
                                  toTextField.getText(),
                                  defaultSMTPServer);
                } catch (Exception ex) {
                    // Any failure in sending is logged and reported, and the frame stays open so
                    // the message can be corrected and sent again.
                    Debug.printStackTrace(ex);
                    ButtonDialog.Report(this,"Mail Delivery Error",
                                "There was a problem delivering the mail as addressed.\n" +
                                "Please check that you entered the correct address and\n" +
                                "that your outgoing SMTP mail server is set correctly (see\n" +
                                "the Options window).");
                    return;
                }
            }
            else if (target == saveBTN) {

                // The file dialog is modal; a null or empty file name means the user cancelled,
                // and the frame stays open.
                FileDialog f =
                    new FileDialog(this, "Save support mail", FileDialog.SAVE);
                f.setVisible(true);
                if (f.getFile() == null || f.getFile().length() == 0) {
                    return;
                }

                Debug.report("Save support text to file: " + f.getFile());
                try {
                    File writeFile = new File(f.getDirectory(), f.getFile());
                    if (writeFile.exists()) {
                        // Anything but the answer "No" overwrites the existing file.
                        String res = ButtonDialog.YesNoDialog(this,"File already exists",
                            "The file " + f.getFile() + "\n" +
                            "already exists. Do you want to overwrite it?", false);
                        if (res.equals("No")) {
                            return;
                        }
                    }
                    FileOutputStream writeFOS = new FileOutputStream(writeFile);
                    DataOutputStream writeDOS = new DataOutputStream(writeFOS);
                    // The text is written as UTF-8 bytes. close runs even if a
                    // write fails.
                    try {
                        // The file holds a "# <application> mail support message" line followed by
                        // the body.
                        writeDOS.write(("# " + Script.getApplicationName() + " mail support message\n").getBytes("UTF-8"));
                        writeDOS.write(textArea.getText().getBytes("UTF-8"));
                    } finally {
                        writeDOS.close();
                    }
                } catch (Exception ex) {
                    // Failures in opening or writing the file show a dialog and leave the frame
                    // open.
                    Debug.report("Error writing out to file " + f.getFile());
                    ButtonDialog.Report(this,"File Write Error",
                                "There was a problem in writing to the file " +
                                f.getFile() + "\n" +
                                "Please check the filename and " +
                                "try\nagain.");
                    return;
                }

            }
            // Reached after a send or save that completes, or after Cancel, which has no other
            // action.
            close();
        }
        finally {
            if (sendBTN != null) {
                sendBTN.setEnabled(true);
            }
            if (saveBTN != null) {
                saveBTN.setEnabled(true);
            }
            if (cancelBTN != null) {
                cancelBTN.setEnabled(true);
            }
        }
    }

    /**
     * Pop-down dialog
     */
    public boolean close() {

        // Always returns true after hiding and disposing the frame.
        setVisible(false);
        dispose();
        return true;
    }
    public static void doReport(Script s,LauncherInterface app, String loc) {
        doReport(s,app,loc,null);
    }
    public static void doReport(Script s, LauncherInterface app,String loc,String initText) {
        // No window opens when OEMInfo has no support address; initText, if given, follows the
        // prefilled block.
        if (OEMInfo.getTechSupportAddress() == null) return;
        Support f =
            new Support("Generate Technical Support Report",s,app,loc, REPORT );
        if (initText != null) {
           f.append(initText);
        }
        f.setVisible(true);
        f.toFront();
    }
    protected void escapeKeyTyped() {
        // Escape closes the frame without sending or saving.
        close();
    }
    protected void handleActionKey(int keyCode) {
        // Key code 117 is consumed without action; every other code goes to the superclass.
        switch (keyCode) {

          case 117:
            break;
          default:
            super.handleActionKey(keyCode);
        }
    }
    public static void mailToHandler(String to) {
        // With no script or launcher the body starts empty, and the mail host has to be entered
        // when sending.
        if (OEMInfo.getTechSupportAddress() == null) return;
        Support f =
            new Support("Send Mail",null,null,to, MAILTO);
        f.setVisible(true);
        f.toFront();
    }
    public static void saveReport(Script s,LauncherInterface app,String loc) {
      saveReport(s,app,loc,null);
    }
    public static void saveReport(Script s,LauncherInterface app,String loc,String initText) {
      // Same flow as doReport, in Save-only mode.
      if (OEMInfo.getTechSupportAddress() == null) return;
      Support f = new Support("Save Technical Support Report",s,app,loc, REPORT_SAVE);
      if (initText != null) {
        f.append(initText);
      }
      f.setVisible(true);
      f.toFront();
    }
    public static void sendMail(Script s,LauncherInterface app,String loc) {
      sendMail(s,app,loc,null);
    }
    public static void sendMail(Script s,LauncherInterface app,String loc,String initText) {
      // Same flow as doReport, in Send-only mode.
      if (OEMInfo.getTechSupportAddress() == null) return;
      Support f = new Support("Send Mail to Technical Support",s,app,loc, REPORT_MAIL);
      if (initText != null) {
        f.append(initText);
      }
      f.setVisible(true);
      f.toFront();
    }
}
