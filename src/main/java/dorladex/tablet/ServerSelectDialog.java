package dorladex.tablet;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import dorladex.dorladex.Bitmap;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GroupedLayout;
import dorladex.dorladex.HelpDatabase;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMFrame;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.LogoIconButton;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.Support;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.ipdiscovery.NetworkBrowseDialog;

/**
 * ServerSelectDialog is brought up to query the user for the name or IP
 * address of the server that he or she wants to manage.
 */
public class ServerSelectDialog extends JMFrame implements Runnable, ActionListener {


    private static final int WINDOW_WIDTH = 520;
    private static final int WINDOW_HEIGHT = 320;

    private ScriptInfo info;
    private LauncherInterface app;
    private ServerSelectDone creator;

    private boolean done = false;
    private boolean cancel = false;

    private static String helpPrompt = "Help";
    private static String okPrompt = "OK";
    private static String cancelPrompt = "Cancel";
    private static String browsePrompt = "Browse...";

    private Bitmap familyBitmap;

    private Button browseBTN;

    private IconButton logoButton;
    private IconButton okButton;
    private IconButton cancelButton;
    private IconButton helpButton;
    private TextField nameTF;
    private TextField baseHelpLocTF;

//////////////////////////////////////////////////////
//////////////////////PUBLIC//////////////////////////
//////////////////////////////////////////////////////

    /**
     * The creator should specify a reference to the application, so that it can
     * pop up a view of the help file.
     */
    public ServerSelectDialog(ServerSelectDone creator,
			      LauncherInterface app,
			      ScriptInfo info) {
	super(null, app, info.getFamilyName() + " Management",
	      WINDOW_WIDTH, WINDOW_HEIGHT);
        this.creator = creator;
	this.app = app;
	this.info = info;
	setResizable(false);

	// create components
	try {
	    familyBitmap = new Bitmap(Script.pictureManager.getImage(info.getDirectoryName(), info.getIconName()));
	    logoButton = new LogoIconButton(app, getClass().getName());
	    helpButton = new IconButton(32L, "Help",
					helpPrompt);
	    okButton = new IconButton(32L, "OK", okPrompt);
	    cancelButton = new IconButton(32L, "Cancel",
					  cancelPrompt);
	} catch (NoSuchImageException nes) {
	    Debug.report("SHELL", 0,
			 "ServerSelectDialog failed to get an image " + nes);
	    return;
	}

	Panel p = new Panel();
	p.setLayout(new FlowLayout(FlowLayout.CENTER));
	p.add(familyBitmap);
	add("North", p);

	Panel c = new Panel();
	Insets ins = new Insets(0, 0, 0, 0);
	c.setLayout(new GroupedLayout(1,
				      1,
				      ins, 0));
	c.add(new Label("Enter the name or IP address of the " +
			info.getFamilyName() + " you want to manage:"));
	nameTF = new TextField(40);
	if (info.supportsIPDiscovery()) {
	    browseBTN = new Button(browsePrompt);
	} else {
	    browseBTN = null;
	}
	setDefaultForName();
        nameTF.addActionListener(this);
	Panel pnf = new Panel();
	pnf.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
	pnf.add(nameTF);
	if (browseBTN != null) {
	    pnf.add(browseBTN);
	}
	c.add(pnf);
	String suffix = info.getOnlineHelpURLSuffix();
	if (suffix != null) {
	    c.add(new Label("Enter the base URL for the on-line " +
			    info.getFamilyName() + " Reference manual."));
	    baseHelpLocTF = new TextField(50);
	    c.add(baseHelpLocTF);
	    setDefaultForBaseHelpURL(suffix);
	} else {
	    baseHelpLocTF = null;
	}
	add("Center", c);

	Component[] left = {logoButton, helpButton};
	Component[] right = {cancelButton, okButton};
	ButtonPanel bp = new ButtonPanel(false, left, right);
	add("South", bp);

	setVisible(true);
	toFront();
	nameTF.requestFocus();
	nameTF.selectAll();
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == nameTF) {
            buttonClicked(okButton, okPrompt);
	} else {
            super.actionPerformed(evt);
        }
    }

    public void buttonClicked(Object target, String btnName) {
        if (target == okButton) {
            /* check to see if given name is valid. */
            if ((nameTF.getText().equals("!!")) ||
                (Script.getDNSHostOrIPAddrType().check(nameTF.getText()))) {
		boolean needSave = false;
		if (baseHelpLocTF != null) {
		    needSave = saveLastHelpURL();
		}
		needSave |= saveLastServerName();
		if (needSave) {
		    this.app.getPreferences().saveToFile();
		}
                setVisible(false);
                Thread th = new Thread(this);
                th.start();
	    } else {
                // don't quit!
                TypeSpec.DisplayErrorDialog(this, "Server Name/IP address");
                nameTF.requestFocus();
                nameTF.selectAll();
            }
	} else if (target == cancelButton) {
            setVisible(false);
            creator.serverSelected(this, true, "", "");
        } else if (target == helpButton) {
            HelpDatabase.setVisible(app, "configlet", "ServerSelectDialog.html");
	} else if (browseBTN != null && target == browseBTN) {
	    NetworkBrowseDialog browseDlog =
		new NetworkBrowseDialog(info, this, app);
	    if (browseDlog.wasOKPressed()) {
		nameTF.setText(browseDlog.getSelectedHost());
	    } else if (browseDlog.getErrorCode() == 1) {
		ButtonDialog.Report(this, "Error",
				    "A network error occured while attempting to scan for\n" +
				    "servers: " + browseDlog.getErrorMessage() + ".");

	    }
        }
    }

    /**
     * Checks to see if there's a local copy of the manual installed.
     * Returns null if not, or the URL string if it does.  If it does not have
     * a type designation (e.g., PART:), then it assumes it is a file.
     */
    private String checkForLocalManual() {
	String basePath = determineBaseInstallDirectory();
	String family = info.getFamilyName().replace('/','_');
	File file = new File(basePath + family + "_manual");
	Debug.report("checkForLocalManual: " + file.getAbsolutePath());
	try {
	    if (!file.exists()) return null;
	} catch (SecurityException ohreally) {
	    return null;
	}
	try {
	    BufferedReader din =
		new BufferedReader(new InputStreamReader(new FileInputStream(file)));
	    String line = din.readLine();
	    din.close();
	    // if there's no type, then we assume it's a file
	    if (line.indexOf(":") == -1) {
		String res = "file:/";
		res += basePath.replace(File.separatorChar, '/');
		if (line.startsWith("/")) {
		    res += line.substring(1);
		} else {
		    res += line;
		}
		return res;
	    }
	    return line;
	} catch (IOException ohsorry) {
	    return null;
	}
    }

    public boolean close() {
        buttonClicked(cancelButton, cancelPrompt);
	return true;
    }

    /**
     * Determine where configlets are installed on this system.
     */
    public String determineBaseInstallDirectory() {
	// figure out where we are installed (configlets/scripts)
	String res = getClass().getResource("ServerSelectDialog.class").toString();
	final String beginning = "systemresource:/";
	if (!res.startsWith(beginning)) {
	    Debug.report("FLOW", 0,
			 "Unable to determine base install.");
	    return null;
	}
	int i = beginning.length(); // index where we found beginning
	String path;
	if (res.indexOf("ZIP") == i) {
	    // e.g., systemresource:/ZIP 4/+/dorladex/tablet/ServerSelectDialog.class
	    i += 3;
	    int j = res.indexOf("/+", i); // find path by looking for /+
	    path = interpretPath(res.substring(i, j));
	    if (path.indexOf(".jar") != -1) {
		// find last directory sep
		path = path.substring(0, path.lastIndexOf("/")+1);
	    }
	} else {
	    // e.g., systemresource:/PATH 4/+/dorladex/tablet/ServerSelectDialog.class
	    i += 4; // skip over PATH
	    int j = res.indexOf("/+", i); // find path by looking for /+
	    path = interpretPath(res.substring(i, j));
	}
	if (!path.endsWith("/")) {
	    path += '/';
	}
	if (path.startsWith("./")) {
	    path = path.substring(2); // cut off leading ./
	}
	Debug.report("PATH = " + path);
	return path;
    }

    protected void escapeKeyTyped() {
	buttonClicked(cancelButton, cancelPrompt);
    }

    public String getPathFromClassPath(int num) {
	String classpath = System.getProperty("java.class.path");
	java.util.StringTokenizer tokenizer =
	    new java.util.StringTokenizer(classpath, File.pathSeparator);
	String res; 
	do {
	    res = tokenizer.nextToken();
	} while (--num >= 0);
	return res;
    }

    protected void handleActionKey(int keyCode) {
	if ((keyCode == KeyEvent.VK_F6) &&
	    OEMInfo.getTechSupportAddress() != null) {
	    Support.doReport(null, app, getClass().getName());
	} else {
	    super.handleActionKey(keyCode);
	}
    }

////////////////////////////////////////////////////////////////////////////
///////////////////////////////////PRIVATE//////////////////////////////////
////////////////////////////////////////////////////////////////////////////

    // interpret first as number, else as is
    private String interpretPath(String str) {
	String path;
	try {
	    int index = Integer.parseInt(str);
	    path = getPathFromClassPath(index);
	} catch (NumberFormatException nfe) {
	    path = str;
	}
	return path.replace(File.separatorChar, '/');
    }

    ////////////////////////////////////////////////////////////////////////////
    // Runnable interface
    ////////////////////////////////////////////////////////////////////////////

    /**
     * We need to do this work so the window goes away immediately.
     */
    public void run() {
	creator.serverSelected(this, false, nameTF.getText(),
			       (baseHelpLocTF != null) ?
			       baseHelpLocTF.getText() : "");
    }

    /**
     * Saves the last given base help URL if it has changed from what
     * we have on file.
     * Returns whether or not it was changed.
     */
    private boolean saveLastHelpURL() {
	return this.app.getPreferences().setLastHelpURL(info.getFamilyName(),
							baseHelpLocTF.getText());
    }

    /**
     * Saves the last given server name if it has changed from what
     * we have on file.
     * Returns whether or not we changed it.
     */
    private boolean saveLastServerName() {
	return this.app.getPreferences().setLastServerName(info.getFamilyName(),
							   nameTF.getText());
    }

    /**
     * Sets the default text for the online base help URL.
     * There are several possibilities:<br>
     * - we've saved a URL before (so we'll use that)<br>
     * - we have a local manual installed<br>
     * - we use the default default one provided by OEMInfo<br>
     * If none of the above work, we punt.
     */
    private void setDefaultForBaseHelpURL(String suffix) {
	String def = null;
	Preferences prefs = this.app.getPreferences();
	if (prefs != null) {
	    // get last help URL, if any
	    def = prefs.getLastHelpURL(info.getFamilyName());
	    if (def == null) {
		// see if there's a local manual installed
		def = checkForLocalManual();
		if (def == null) {
		    // use default default from OEMInfo
		    def = OEMInfo.getDefaultDefaultBaseHelpURL();
		    if (def != null) {
			// make sure it ends with a '/'
			if (!def.endsWith("/")) {
			    def += '/';
			}
			def += info.getOnlineHelpURLSuffix();
		    }
		}
	    } else {
		int i = def.indexOf("<$$helpsuffix$$>");
		if (i != -1) {
		    def = def.substring(0, i) + suffix;
		}
	    }
	    // it might not to, so we put it on anyway
	    if (def != null && !def.endsWith("/")) {
		def += '/';
	    }
	    baseHelpLocTF.setText(def);
	}
    }

    /**
     * Set the default name to what we last saw, or nothing (none).
     */
    private void setDefaultForName() {
	Preferences prefs = this.app.getPreferences();
	if ((prefs != null) && (nameTF != null)) {
	    // get last friendly name, if any
	    String key, def;
	    key = info.getFamilyName();
	    def = prefs.getLastServerName(key);
	    if (def != null) {
		nameTF.setText(def);
	    }
	}
    }

}
