package dorladex.tablet;

import javax.swing.JMenuItem;

//
// JMJMenuItem
//
// DESCRIPTION:
//      JMenuItem derivative that sets description when selected
//

class JMJMenuItem extends JMenuItem {
    private String tag;
    private Tablet owner;
    
    //
    // Constructor
    //
    // PARAMETERS:
    //      String title        - the label
    //      String tag          - the description
    //      Tablet owner        - the tablet that owns this
    //
    public JMJMenuItem(String title, String tag, Tablet owner) {
        super(title);
        this.tag = tag;
        this.owner = owner;
    }
    
    //
    // menuSelectionChanged()
    //
    // DESCRIPTION:
    //      Sets description if we enter submenu
    //
    // PARAMETERS:
    //      boolean isIncluded      - true if State is selected
    //
    public void menuSelectionChanged(boolean isIncluded) {
        // The superclass runs first so the normal highlight handling still happens.
        super.menuSelectionChanged(isIncluded);
        
        // The tag shows in the owner's status line while this item is highlighted. It is cleared
        // to an empty string when the highlight leaves.
        if (isIncluded)
            owner.setStatus(tag);
        else
            owner.setStatus("");
    }
}
