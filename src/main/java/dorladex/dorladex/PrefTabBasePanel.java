/*
 * Base for options tabs: subclasses set name as the tab title, validateInputs decides whether the
 * tab may be left, and okPressed stores values and reports whether anything changed.
 */
package dorladex.dorladex;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class PrefTabBasePanel
extends JPanel
implements ActionListener
{

    protected String  name;

    /**
     * Clicks from the three button kinds go to buttonClicked; other sources are ignored.
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object target = evt.getSource();
        if ( target instanceof IconButton ||
             target instanceof JButton    ||
             target instanceof Button     )
            buttonClicked(target, evt.getActionCommand());
    }

    public void buttonClicked(Object target, String name) { }

    public String getName() { return name; }

    public abstract boolean okPressed ();

    public abstract boolean validateInputs ();
}
