package dorladex.dorladex;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

/**
 * Lays out components in rows using one shared GridBagConstraints. Calls that end a row set
 * gridwidth to REMAINDER; the others set it to 1. Any field a call does not set keeps the value
 * from the call before.
 */
public abstract class GBRelativePage  extends Page {
    public static final int LEFT = GridBagConstraints.WEST;
    public static final int CENTER = GridBagConstraints.CENTER;
    public static final int RIGHT = GridBagConstraints.EAST;
    public GridBagLayout gridbag;
    /**
     * Changing c after setConstraints does not affect components already added, because
     * GridBagLayout keeps its own copy of the constraints.
     */
    public GridBagConstraints c;

    /**
      * The panel that components are added to. By default this page itself;
      * subclasses can replace it with a panel of their own via setBasePanel().
      */
    private Panel basePanel;

    /**
      * Constructor that instantiates the GBRelativePage and the base
      * panel and sets our layout to the newly instantiated GridBagLayout.
      */
    public GBRelativePage() {
        gridbag = new GridBagLayout();
        c = new GridBagConstraints();

        // Set our layout to be the new GridBagLayout, gridbag.
        setLayout(gridbag);

        // Constraints are always registered with this page's gridbag, so a panel given to
        // setBasePanel must use gridbag as its layout for them to take effect.
        basePanel = this;
    }

    /**
      * Adds a component to the current row with an alignment of LEFT.
      */
    public void addCenterComponent(Component comp) {

        c.anchor = LEFT;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        gridbag.setConstraints(comp, c);
        basePanel.add(comp);
    }

    /**
      * Creates a non-bold LinkLabel and adds it to the current row.
      */
    public LinkLabel addCenterPrompt(String label) {

        LinkLabel prompt = new LinkLabel(label, 5, 0, 2);

        addCenterPrompt(prompt);

        return prompt;
    }

    /**
      * Adds the LinkLabel to the current row, anchored on the left.
      */
    public void addCenterPrompt(LinkLabel prompt) {

        c.anchor = LEFT;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        basePanel.add(prompt);
    }

    /**
      * Creates a non-bold, left aligned LinkLabel and adds it to the
      * current row.
      */
    public LinkLabel addLeftPrompt(String label) {

        LinkLabel prompt = new LinkLabel(label, 5, 0, 0);

        addLeftPrompt(prompt);

        return prompt;
    }

    /**
      * Adds the LinkLabel to the current row, filling horizontally.
      */
    public void addLeftPrompt(LinkLabel prompt) {

        // anchor is not set here, so the prompt keeps whatever anchor the previous add call left
        // in c.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        gridbag.setConstraints(prompt, c);
        basePanel.add(prompt);
    }

    /**
      * Adds a component with the given anchor alignment.
      * Will also set the component to be the last item on the line.
     */
    public void addLineComponent(Component comp, int align) {
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = align;
        gridbag.setConstraints(comp, c);
        basePanel.add(comp);
    }

    /**
      * Creates a non-bold, left aligned LinkLabel with the given vertical
      * border and adds it as the last item on the line.
      */
    public LinkLabel addLinePrompt(String label, int vborder) {

        LinkLabel prompt = new LinkLabel(label, 5,
                                        vborder, 0);

        addLinePrompt(prompt);

        return prompt;
    }

    /**
      * Adds the LinkLabel as the last item on the line, filling
      * horizontally.
      */
    public void addLinePrompt(LinkLabel prompt) {

        // As in addLeftPrompt, anchor carries over from the previous call.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(prompt, c);
        basePanel.add(prompt);
    }

    /**
      * Adds a component as the last item on the line with an alignment
      * of LEFT.
      */
    public void addRightComponent(Component comp) {

        c.anchor = LEFT;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(comp, c);
        basePanel.add(comp);
    }

    /**
      * Sets the panel that components are added to.
      */
    public void setBasePanel(Panel p) {
        // Only components added after this call go to p; earlier ones stay where they were added.
        basePanel = p;
    }
}
