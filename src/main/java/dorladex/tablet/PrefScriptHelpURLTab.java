package dorladex.tablet;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import dorladex.dorladex.Debug;
import dorladex.dorladex.PrefTabBasePanel;
import dorladex.dorladex.Preferences;
import dorladex.dorladex.ScriptInfo;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

//
// PrefScriptHelpURLTab
//
// DESCRIPTION:
//      Preferences panel for per server family help URLs
//

class PrefScriptHelpURLTab extends PrefTabBasePanel
  implements ActionListener {
    private JLabel labels[];
    private JTextField fields[];
    private JFrame frame;
    private Preferences prefs;
    private final static String PANEL_NAME = "Help URLs";
    
    //
    // Constructor
    //
    // PARAMETERS:
    //      ScriptInfo[] scripts - the known server families
    //      Preferences p       - the Preferences file
    //      Tablet owner        - the tablet that supplies current help URLs
    //
    public PrefScriptHelpURLTab(ScriptInfo[] scripts, Preferences p, Tablet owner) {
	super();
        Debug.report("in PrefScriptHelpURLTab constructor.");

        super.name = PANEL_NAME;
        prefs = p;
        frame = p.getWindow();
        
        GridBagLayout g = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        
        setLayout(g);
        
        c.gridwidth = 4;
        c.gridheight = 2;
        c.gridx = 0;
        c.gridy = 0;
        
	JTextArea top = new JTextArea("You can specify the base location for help " +
                                      "files on a per server family basis.");
	top.setOpaque(false);
	g.setConstraints(top, c);
	add(top);

        // gridy is incremented before each row, so family rows start at 4, below the two-row intro
        // text.
        c.gridy = 3;
        c.gridheight = 1;

        labels = new JLabel[scripts.length];
        fields = new JTextField[scripts.length];

        // labels and fields share the index of scripts. Families with no help URL suffix get null
        // entries, and okPressed skips those.
        for (int i = 0; i < scripts.length; i++) {
            // figure out if this script has a online help.  We assume
            // that not having a URL suffix means this family doesn't
            // have online help yet.

            if (scripts[i].getOnlineHelpURLSuffix() != null) {
                c.gridy++;
                c.gridx = 0;
                // The label takes one column and the field three, matching the intro's width of
                // four.
                c.gridwidth = 1;
                c.anchor = GridBagConstraints.EAST;

                // okPressed strips the trailing ":" to recover the family name used as the
                // preference key. Changing this label text changes that key.
                labels[i] = new JLabel(scripts[i].getFamilyName() + ":", JLabel.RIGHT);
                g.setConstraints(labels[i], c);
                add(labels[i]);
                
                fields[i] = new JTextField(40);
                fields[i].setText(owner.getHelpURL(scripts[i]));
                c.gridx++;
                c.gridwidth = 3;
                c.anchor = GridBagConstraints.CENTER;
                
                g.setConstraints(fields[i], c);
                add(fields[i]);
            } else {
                labels[i] = null;
                fields[i] = null;
            }
        }
    }
    
    //
    // validateInputs
    //
    // DESCRIPTION:
    //      Checks user input so we won't have to abort later
    //
    // RETURNS:
    //      boolean - true if valid from a cursory look, false otherwise
    //
    
    public boolean validateInputs() {
        return true; // nothing to validate
    }
    
    //
    // okPressed()
    //
    // DESCRIPTION:
    //      Do the modifications
    //
    // RETURNS:
    //      boolean - true if ok to return to main dialog, false otherwise
    //
    
    public boolean okPressed() {
        // Every shown field is saved, changed or not.
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] != null) {
                String text = labels[i].getText();
                // For example, "Foo:" becomes "Foo".
                String label = text.substring(0, text.length() - 1);
                
                prefs.setLastHelpURL(label, fields[i].getText());
            }
        }

        return true; // nothing to validate so do it always
    }
}
