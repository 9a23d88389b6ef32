/*
 * Shows a dialog that collects a path and a format for saving a configuration: a .cfg or .cmd
 * file, or a directory when the dir flag is set. The constructor lays out a prompt, a format
 * choice, a path field, a browse button and a logo/help/cancel/OK row, then fills the path field
 * from defName. buttonClicked handles each button, and its OK branch checks the path and asks
 * before overwriting. itemStateChanged keeps the path's extension in step with the chosen format.
 * Callers read getResult and saveAsCommandFile once setVisible(true) has returned, which save does
 * for the common case.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JFileChooser;

public class ConfigSaveDialog extends JMDialog implements ActionListener, ItemListener
{
    private Frame frame;
    private TextField pathTF;
    private Button browseBTN;
    private JMChoice typeCH;
    private IconButton okBTN, cancelBTN, helpBTN;
    private Bitmap logoBMP;
    private static String helpPrompt = "Help";
    private static String okPrompt = "OK";
    private static String cancelPrompt = "Cancel";

    /**
     * Chosen path. It stays null unless OK passes every check, and it is reset to null by Cancel
     * or by a declined or invalid OK.
     */
    private String res = null;
    /**
     * True only when OK was accepted with the second format entry (index 1, .cmd) selected.
     */
    private boolean asCommandFile = false;
    /**
     * Directory mode: no extension is added, and the OK checks demand an existing directory
     * instead of a file.
     */
    private boolean getDirectory = false;

    public
    ConfigSaveDialog(Frame frame, Script script, LauncherInterface app,
                     String defName)
        {
            this(frame, script, app, defName, null, false);
        }

    public
    ConfigSaveDialog(Frame frame, Script script, LauncherInterface app,
                     String defName, String inPrompt, boolean dir)
        {
            super(frame, "Save Configuration", true, script, app,
                  false, false, 480, 280);

            this.setBackground(Script.getBackgroundColor());
        this.frame = frame;
            getDirectory = dir;

        LinkLabel prompt;
            // A null inPrompt selects the built-in instructions; any other string replaces them.
            if (inPrompt == null)
                prompt = new LinkLabel(
                                  "Select a format in which to save the configuration.\n" +
                                      "Then, either enter a path or click on browse to choose\n" +
                                      "the path to which the configuration will be saved.", 0, 5, 5);
            else
                prompt = new LinkLabel(inPrompt, 0, 5, 5);

        this.setLayout(new BorderLayout());
        Panel center = new Panel();
            center.setBackground(Script.getBackgroundColor());
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.ipady = 2;        // diminish the packing of controls
        center.setLayout(gridbag);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;
        // REMAINDER ends the row, so the prompt spans the whole panel width.
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(prompt, c);
        center.add(prompt);

            LinkLabel typePrompt = new LinkLabel(
                             "Select file type for saved configuration:",
                             0, 5, 5);
            typeCH = new JMChoice();
            typeCH.add("Configuration (.cfg)");
            typeCH.add("Command File (.cmd)");
            typeCH.addItemListener(this);

            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.WEST;
            // The label takes one cell and the choice takes the rest of the same row, so both sit
            // on one line.
            c.gridwidth = 1;
            gridbag.setConstraints(typePrompt, c);
            center.add(typePrompt);
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.NONE;
            c.anchor = GridBagConstraints.WEST;
            c.insets.left = 2;
            gridbag.setConstraints(typeCH, c);
            center.add(typeCH);

        pathTF = new TextField(50);
        pathTF.addActionListener(this);

            // The constraints object and its insets are reused, so each change here carries over
            // to every later component until it is set again.
            c.insets.left = 0;
            c.insets.top = 10;
            gridbag.setConstraints(pathTF, c);
            center.add(pathTF);

            browseBTN = new Button("Browse...");
            c.insets.top = 2;
            c.anchor = GridBagConstraints.EAST;
            gridbag.setConstraints(browseBTN, c);
            center.add(browseBTN);
            
        this.add("Center", center);

            Component left[], right[];

        // If the logo image is missing, the constructor returns from the catch below, before the
        // button row is added and before the path field is filled in.
        try {
            logoBMP = new Bitmap(Script.pictureManager.getImage("CompanyLogo"));

            helpBTN = new IconButton(32L, "Help", helpPrompt);
            okBTN = new IconButton(32L, "OK", okPrompt);
            cancelBTN = new IconButton(32L,
                                       "Cancel", cancelPrompt);
            this.setOKButton(okBTN);
            this.setCancelButton(cancelBTN);
        } catch(NoSuchImageException e) {
            Debug.report("IMAGE", 0,
                         "ConfigSaveDialog failed to get an image " + e);
            return;
        }

            left = new Component[2];
            left[0] = logoBMP;
            left[1] = helpBTN;
            right = new Component[2];
            right[0] = cancelBTN;
            right[1] = okBTN;
        ButtonPanel southBP = new ButtonPanel(true, left, right);
        southBP.setBackground(Script.getBackgroundColor());
        this.add("South", southBP);

        // The format is chosen from the default name's extension. For example, defName "settings"
        // selects .cfg and becomes "settings.cfg", while in directory mode it stays "settings".
        if (defName.endsWith(".cmd"))
        {
                typeCH.select(1);
        }
        else
        {
            typeCH.select(0);
                if (!defName.endsWith(".cfg") && !getDirectory)
                    defName = defName + ".cfg";
        }
        // The field shows the absolute form, so a relative default name is resolved against the
        // current working directory.
        File file = new File(defName);
        pathTF.setText(file.getAbsolutePath());
    }

        public void
        actionPerformed(ActionEvent evt)
        {
            // Pressing Enter in the path field acts as a click on OK; other action events go to
            // the base dialog.
            if (evt.getSource() == pathTF)
                buttonClicked(okBTN, okPrompt);
            else
                super.actionPerformed(evt);
        }

    public void
    buttonClicked(Object target, String name)
    {
        // Help opens a help window keyed by this class's name and returns without closing the
        // dialog.
        if (target == helpBTN)
        {
            HelpDatabase temp = new HelpDatabase();
            temp.init(null, app, "");
                temp.setVisible(this.getClass().getName());
            temp = null;
            return;
        }
        else if (target == browseBTN)
        {
        // Browse starts the chooser at the current path text and, on approval, copies the chosen
        // path back into the field; the dialog stays open either way.
        JFileChooser fc = new JFileChooser(pathTF.getText());
                fc.setDialogTitle("Save configuration to ...");
                fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                int opt = fc.showSaveDialog(this);
                if (opt == JFileChooser.APPROVE_OPTION)
                {
                    String filename = fc.getSelectedFile().getPath();
                    if (filename != null && filename.length() > 0)
                        pathTF.setText(filename);
                }
                return;
        }
        else if (target == okBTN)
        {
            res = pathTF.getText();
                    asCommandFile = (typeCH.getSelectedIndex() == 1);
                    // An extension is added only when the path has no dot anywhere. So "myconf"
                    // becomes "myconf.cmd" or "myconf.cfg", while "a.b/myconf" is left as typed.
                    if (res.indexOf('.') == -1 && !getDirectory)
                        res += ((asCommandFile) ? ".cmd" : ".cfg");
                    File file = new File(res);
                    /* If the file exists and we are in getDirectory mode, make sure
                       the operation doesn't overwrite existing config files. */
                    try {
                        if (file.exists() && !getDirectory)
                        {
                           String yesno = null;
                           yesno = ButtonDialog.YesNoDialog(
                                             script.getScriptWindow(),
                                                        "Replace file?",
                                                        "The file, \n  " + res + ",\n" +
                                                        "already exists. Do you want to overwrite\n" +
                                                            "the old file with a new one?", false);
                               // Only an explicit "No" cancels the save; a null answer or any
                               // other reply goes ahead.
                               if (yesno != null && yesno.equalsIgnoreCase("No"))
                               {
                                   res = null;
                                   return;
                               }
                        }
                        if (file.exists() && getDirectory)
                        {
                    boolean config_files_exist = true;
                    ConfigFilenameFilter filter = new ConfigFilenameFilter();
                    // listFiles returns null when the path is not a readable directory, so both
                    // null and an empty array count as no matching config files.
                    File[] files = file.listFiles(filter);
                    if (files == null || files.length == 0)
                        config_files_exist = false;
                    if (config_files_exist)
                    {
                        String yesno = null;
                        yesno = ButtonDialog.YesNoDialog(
                                                 script.getScriptWindow(),
                                                            "Replace file?",
                                                            "Some config files already exist in, \n  " +
                                                            res + ".\n" +
                                        "This operation may overwrite files.\n" +
                                        "Do you wish to proceed?", false);
                    if (yesno != null && yesno.equalsIgnoreCase("No"))
                        {
                           res = null;
                           return;
                        }
                    }
                        }
                        // isDirectory is false for a path that does not exist, so directory mode
                        // also rejects a missing directory. Both error branches clear res and
                        // return before close, leaving the dialog open.
                        if (getDirectory && !file.isDirectory())
                        {
                            ButtonDialog.Report(script.getScriptWindow(),
                                       "Directory Error",
                               "You have chosen a path that is not a\n" +
                                       "directory. Please select another path.");
                            res = null;
                            return;
                        }
                        else if (!getDirectory && file.isDirectory())
                        {
                            ButtonDialog.Report(script.getScriptWindow(),
                                       "File Error",
                               "You have chosen a path that is not a valid file.\n" +
                                       "Please select another file.");
                            res = null;
                            return;
                        }
                    } catch (SecurityException e) { }
        }
        else if (target == cancelBTN)
        {
                // Cancel clears both results before falling through to close.
                asCommandFile = false;
                res = null;
        }
        // Reached after a successful OK, after Cancel, for any other target, and when a
        // SecurityException from a file check was ignored; every earlier return leaves the dialog
        // open.
        close();
    }

    public String
    getResult()
    {
        return res;
    }
    
        public void
        itemStateChanged(ItemEvent evt)
        {
            // Swaps the last three characters of the path when they match the other format's
            // extension. Index 0 turns "a.cmd" into "a.cfg" and index 1 turns "a.cfg" into
            // "a.cmd"; in directory mode "a.cfg" becomes "a." with no extension.
            int t = typeCH.getSelectedIndex();
            String str = pathTF.getText();
            if (t == 0)
            {
                if (str.endsWith(".cmd"))
                {
                str = str.substring(0, str.length()-3);
                str += "cfg";
                    pathTF.setText(str);
                }
            }
            else
            {
                if (str.endsWith(".cfg"))
                {
                str = str.substring(0, str.length()-3);
                    if (!getDirectory)
                str += "cmd";
                    pathTF.setText(str);
            }
        }
        }

    public static String
    save(Frame frame, Script script, LauncherInterface app, String defName)
    {
        // getResult is read as soon as setVisible returns, so this relies on setVisible blocking
        // until the dialog closes. The dialog is then dropped, so callers that need the chosen
        // format must build it themselves and call saveAsCommandFile.
        ConfigSaveDialog dlg = new ConfigSaveDialog(frame, script, app, defName);
        dlg.setVisible(true);
        return dlg.getResult();
    }

    public boolean
    saveAsCommandFile()
    {
        return asCommandFile;
    }
}
