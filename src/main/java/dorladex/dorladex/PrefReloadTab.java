/*
 * Builds an options tab that picks where firmware files are served from when downloading to
 * servers. The choices are a remote loadhost at an IP address, or the local machine with either
 * the application itself or a native TFTP server and a local directory. Two radio buttons switch a
 * CardLayout between the remote and local settings through actionPerformed. setDefaults fills the
 * controls from the tftp_server.* properties; validateInputs checks and normalizes the local
 * directory into pathName, and okPressed writes the selection and pathName back. Container events
 * are watched so every link label added, even inside nested panels, gets this tab as its hyperlink
 * listener.
 */
package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
PrefReloadTab This panel allows user to configure how to reload the
firmware in the server. Several options are available:
 Send firmware from remote host like TFTP/BOOTP server
 Send firmware from the local host (DorlaDex)
*/
public class PrefReloadTab extends PrefTabBasePanel implements ActionListener, HyperlinkListener {
    /**
     * When false, debug() prints nothing, though callers still build their message strings.
     */
    private final boolean DEBUG = false;

    /**
     * Loaded from tftp_server.address and read back by okPressed only when the remote button is
     * selected.
     */
    JIPAddressEntryField remoteIP;
    /**
     * Its text reaches the properties only after validateInputs copies it into pathName.
     */
    JTextField localTF;

    /**
     * Directory that okPressed stores: set from tftp_server.filepath by setDefaults and replaced
     * from localTF on each validateInputs call, with a trailing separator added when non-empty.
     */
    private String pathName;
    /**
     * Each of these strings is at once a radio button label, its action command and a CardLayout
     * card name, so actionPerformed can pass the command straight to show().
     */
    private final String REMOTEPANEL="Use remote machine loadhost";
    private final String LOCALPANEL="Use local machine as loadhost";
    private JPanel lrPanel;
    private JRadioButton remoteCB;
    private JRadioButton localCB;
    private JRadioButton ezCB;
    private JRadioButton nsCB;

    /**
     * lrCBG makes remote and local mutually exclusive; nlsCBG does the same for the two local
     * server choices.
     */
    private ButtonGroup lrCBG;
    private ButtonGroup nlsCBG;

    /**
     * When null, setDefaults and okPressed skip every property read and write, leaving the
     * controls unselected.
     */
    private Preferences prefs = null;

    private static final String PANEL_NAME="Reload Firmware";

    public PrefReloadTab (Preferences prefs) {
        super();
        name=PANEL_NAME;

        this.prefs = prefs;

        // With this mask set, processContainerEvent runs for every add() below, which is how link
        // labels already sitting inside lrPanel get wired when it is added.
        enableEvents(AWTEvent.CONTAINER_EVENT_MASK);

        pathName=null;

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout (gb);


        String appName = OEMInfo.getApplicationName();

        JTextArea top = new JTextArea("When using "+appName+" to download "+
                "firmware to your servers "+
                "you may use a remote machine, the local machine, or "+appName+" itself "+
                "as the firmware file loadhost.");
        top.setLineWrap(true);
        top.setWrapStyleWord(true);
        top.setOpaque(false);

        remoteCB = new JRadioButton(REMOTEPANEL);
        localCB = new JRadioButton(LOCALPANEL);

        localCB.setActionCommand(LOCALPANEL);
        remoteCB.setActionCommand(REMOTEPANEL);

        localCB.addActionListener(this);
        remoteCB.addActionListener(this);

        lrCBG = new ButtonGroup();
        lrCBG.add(remoteCB);
        lrCBG.add(localCB);

        // Remote configuration panel
        JPanel remoteConfigPanel = new JPanel();
        // Two rows: the title, then the IP entry line.
        remoteConfigPanel.setLayout(new GridLayout(2,1));

        JLabel remoteTitle = new JLabel("Remote Loadhost Configuration", JLabel.CENTER);
        remoteConfigPanel.add(remoteTitle);

        JPanel ipPanel = new JPanel();
        ipPanel.setLayout(new FlowLayout());
        // added ipaddress
        ipPanel.add(new JLinkLabel("<IPAddress|IP Address>:", JLabel.CENTER));
        remoteIP = new JIPAddressEntryField();

        ipPanel.add(remoteIP);
        remoteConfigPanel.add(ipPanel);

        remoteConfigPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        // Local configuration panel
        JPanel localConfigPanel = new JPanel();
        // Three rows in add order: the title, the server choice line, then the directory line.
        localConfigPanel.setLayout(new GridLayout(3,1));

        JLabel localTitle = new JLabel("Local Loadhost Configuration", JLabel.CENTER);
        localConfigPanel.add(localTitle);

        // Third line: file directory
        JPanel dirPanel = new JPanel();

        // Second line: tftp location
        JPanel servePanel = new JPanel();
        servePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        dirPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        ezCB = new JRadioButton("EZWebCon as tftp server");
        nsCB = new JRadioButton("Native tftp server");

        nlsCBG = new ButtonGroup();
        nlsCBG.add(ezCB);
        nlsCBG.add(nsCB);

        servePanel.add(ezCB);
        servePanel.add(nsCB);
        localConfigPanel.add(servePanel);

        dirPanel.add(new JLinkLabel("<LocalFileDir|Local File Directory>:", JLabel.CENTER));
        localTF = new JTextField(16);
        dirPanel.add(localTF);

        localConfigPanel.add(dirPanel);

        localConfigPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        // The panel that contains the two options
        lrPanel = new JPanel();
        // Until show() is called, CardLayout displays the first card added, here the local panel.
        lrPanel.setLayout (new CardLayout());

        lrPanel.add(localConfigPanel, LOCALPANEL);
        lrPanel.add(remoteConfigPanel, REMOTEPANEL);

        lrPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        // Every row shares column 0 and width 4 and only gridy advances, stacking the intro text,
        // both radio buttons and the card panel top to bottom.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gb.setConstraints(top, gbc);
        add(top);

        gbc.gridy ++;
        gb.setConstraints(remoteCB, gbc);
        add(remoteCB);

        gbc.gridy ++;
        gb.setConstraints(localCB, gbc);
        add(localCB);

        // local or remote panels
        gbc.gridy++;
        gb.setConstraints(lrPanel, gbc);
        add(lrPanel);

        // Runs last because it selects buttons and shows a card, so every control and lrPanel must
        // already exist.
        setDefaults();
    }

    // ActionListener interface
    // used to change panel when check boxes change
    public void actionPerformed(ActionEvent evt) {
        debug("actionPerformed. event:"+evt.getActionCommand());
        // Any other command is ignored, so show() only ever gets one of the two card names.
        if (evt.getActionCommand().equals(LOCALPANEL)
            || evt.getActionCommand().equals(REMOTEPANEL)){
            CardLayout cl = (CardLayout)(lrPanel.getLayout());
            cl.show(lrPanel,evt.getActionCommand());
        }
    }
    //___________________________________________________________________
    // Registers this tab as hyperlink listener on every link label added,
    // including those inside nested containers.

    void componentAdded (Component child) {

        // Link labels are matched before the Container check, so a label's own children are never
        // walked.
        if (child instanceof JLinkLabel) {
            ((JLinkLabel) child).addHyperlinkListener (this);
        }
        else if (child instanceof Container) {
            Container    container = (Container)child;
            // The listener catches children added to this container later; the loop below covers
            // those already present. For example, lrPanel reaches the directory label through
            // localConfigPanel and dirPanel.
            container.addContainerListener (new ContainerAdapter ()
                { public void
                    componentAdded (ContainerEvent evt)
                {
                    PrefReloadTab.this.componentAdded (evt.getChild());
                }
            });

            Component[]  compList = container.getComponents();

            for (int i = 0; i < compList.length; ++i)
                componentAdded (compList[i]);

            return;
        }
    }
    //___________________________________________________________________


    private void debug(String string){
        if (DEBUG){
            System.out.println("PrefReloadTab."+string);
        }
    }

    // javax.swing.event.HyperlinkListener
    public void
    hyperlinkUpdate (HyperlinkEvent e) {

        // Only activation is noted, and only in debug output; no other action is taken.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
            debug("hyperlinkUpdate("+e.getDescription()+")");
        }

    }  // method hyperlinkUpdate


    /**
     * Always returns true, reporting a change every time. Remote mode clears filepath and local
     * mode clears address, so only the active choice's values remain stored.
     */
    public boolean okPressed(){
        if (prefs != null){
            Properties hash = prefs.getPropertiesHash();

            if (remoteCB.isSelected()){
                // remote machine loadhost
                // primary loadhost
                hash.put("tftp_server.location","remote");
                hash.put("tftp_server.address",remoteIP.getText());
                hash.put("tftp_server.filepath","");
            }else {
                // local machine loadhost
                // primary loadhost address
                hash.put("tftp_server.address","");
                // when local, path to firmware files
                hash.put("tftp_server.filepath",pathName);
                // application as primary load host
                if (ezCB.isSelected()){
                    // Any state other than ezCB being selected is stored as native.
                    hash.put("tftp_server.location","application");
                }else {
                    hash.put("tftp_server.location","native");
                }
            }
        }
        return true;
    }

    // Doubles every backslash so the path displays correctly in a dialog.
    private static String printablePath(String badPath)
    {
      // For a\b the loop finds a backslash at index 1 and inserts another there, giving a\\b. The
      // extra ++i plus the loop step then move past both to b, so each original backslash is
      // doubled once; len is refreshed because the buffer grew.
      StringBuffer    buf = new StringBuffer (badPath);

      for (int i = 0, len = buf.length(); i < len; ++i)
      {
        if (buf.charAt (i) == '\\')
        {
          buf.insert (i, '\\');
          ++i;
          len = buf.length();
        }
      }

      return buf.toString();
    }


    protected void
    processContainerEvent (ContainerEvent    evt) {

        // Only additions are routed; the super call still delivers every event to registered
        // container listeners.
        if (evt.getID() == ContainerEvent.COMPONENT_ADDED)
            componentAdded (evt.getChild());

        super .processContainerEvent (evt);
    }  // method processContainerEvent


    /**
     * Any location other than remote, including a missing one (default application), selects
     * local. setSelected fires no ActionEvent, so the card is shown here directly rather than
     * through actionPerformed.
     */
    private void setDefaults(){
        if (prefs != null){
            Properties hash = prefs.getPropertiesHash();

            // check RemoteCB
            String temp = hash.getProperty("tftp_server.location","application");

            if (!temp.equals("remote")){
                // local loadhost
                localCB.setSelected(true);
                CardLayout cl = (CardLayout)(lrPanel.getLayout());
                cl.show(lrPanel,LOCALPANEL);

                // check EZCB and NSCB
                if (temp.equals("native")){
                    // Only native selects the native button; every other local value selects the
                    // application button.
                    nsCB.setSelected(true);
                }else {
                    // EZwebcon as loadhost default
                    ezCB.setSelected(true);
                }
            }else {
                // remote loadhost
                remoteCB.setSelected(true);
                CardLayout cl = (CardLayout)(lrPanel.getLayout());
                cl.show(lrPanel,REMOTEPANEL);
            }

            // The address loads in both modes, so switching to remote shows the stored address or
            // the default text.
            temp = hash.getProperty("tftp_server.address","000.000.000.000");

            remoteIP.setText(temp);

            temp = hash.getProperty("tftp_server.filepath","");
            localTF.setText(temp);
            // pathName starts as the stored path, so okPressed has a value even if validateInputs
            // never runs.
            pathName=temp;
        }

    }

    /**
     * Remote mode returns true with no checks, not even on the IP field. Local mode rejects an
     * empty path, a missing path and a non-directory, each with its own dialog and a false result.
     */
    public boolean validateInputs()
    {
      // With separator '/', 'fw' becomes 'fw/' and '' stays ''. pathName is rewritten even in
      // remote mode, but okPressed ignores it then.
      pathName  = localTF.getText();

      if (!pathName.endsWith (File.separator) && !pathName.equals (""))
        pathName += File.separator;

      // Parent window for the error dialogs below.
      JFrame frame = prefs.getWindow();

      if (!remoteCB.isSelected())
      {
        // If pathname is empty, then ask for a directory
        if (pathName.equals("")){
          ButtonDialog.Report(frame, "Enter a directory", "Please enter the name of the directory\nwhere firmware files are to be saved.");
          return(false);
        } else {
          //if it exists, and it's a directory, then we are okay.
          //else open a message box
          File testFile = new File(pathName);

          // A relative path resolves against the working directory; the dialog shows that absolute
          // form with its backslashes doubled.
          if (!testFile.exists())
          {
            ButtonDialog.Report(frame, "Directory Does Not Exist", "The directory " + printablePath (testFile.getAbsolutePath()) + "\n" +
                                                              "does not exist. Please enter a new location.");
            return(false);
          }
          if (!testFile.isDirectory())
          {
            ButtonDialog.Report(frame, "Not a Directory", "The pathname " + printablePath (testFile.getAbsolutePath()) + "\n" +
                                                      "does not refer to a directory. Please enter a\n" +
                                                      "new directory name.");
            return(false);
          }
        }
      }

      return true;
    }

}
