/*
 * Wraps a panel of child controls under a checkbox that turns the whole group on or off. Clearing
 * the checkbox snapshots the enabled flag of every control in the inner panel, recursing through
 * nested containers, and disables them; checking it again restores each control from that
 * snapshot. Once construction finishes, the add, remove and layout methods are redirected to the
 * inner panel, so callers fill it as though it were this container. Checkbox clicks are forwarded
 * to registered action listeners with the command "true" or "false", and the panel can be
 * registered with a JMCheckboxGroup.
 */
package dorladex.dorladex;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class ConditionalPanel extends FramedArea implements ActionListener{

    /**
     * Stays false while the constructor adds the checkbox and inner panel to this container
     * itself; once true, every add, remove and layout call goes to center instead.
     */
    private boolean initDoneCP = false;
    private Panel center;
    private JMCheckbox conditionCB;
    /**
     * Snapshot from the last saveState: one entry per child of center, in child order, holding a
     * Boolean for a leaf or a nested Vector for a plain container.
     */
    private Vector savedState;
    String actionCommand;
    transient ActionListener actionListener;

public ConditionalPanel(String prompt) {
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	super.setLayout(gridbag);
    // create condition CB
    conditionCB = new JMCheckbox(prompt);
    conditionCB.addActionListener(this);
    // Starts checked, so the inner controls begin enabled and no snapshot is needed yet.
    conditionCB.setState(true);

    // make central component
    center = new Panel();

    // position condition CB
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    // Negative insets shift the checkbox 4 pixels left and 5 pixels up from its grid cell.
    c.insets.left = -4;
    c.insets.top = -5;
    c.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(conditionCB,c);
    add(conditionCB);


    // position central component
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(center, c);
    add(center);
    initDoneCP = true;
    // The snapshot starts empty, so a restore before any save enables every child.
    savedState = new Vector(); // init vector

    }

    /**
     * Runs the same save or restore as a click but fires no action event and does not change the
     * checkbox state itself.
     */
    void CBGStateChange(boolean newState) {
        handleStateChange(newState);
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == conditionCB) {
            boolean state = conditionCB.getState();
            handleStateChange(state);
            // pass the event along to the connected listeners
            ActionEvent e = new ActionEvent(this,ActionEvent.ACTION_PERFORMED,state?"true":"false");
            // processEvent routes action events to processActionEvent, which hands them to the
            // multicaster.
            processEvent(e);
        }
    }

    public Component add(Component c) {
        if (initDoneCP) {
            return center.add(c);
        }
        return super.add(c);
    }

    public synchronized Component add(Component c,int X) {
        if (initDoneCP) {
            return center.add(c,X);
        }
        return super.add(c,X);
    }

    public synchronized Component add(String s,Component c) {
        if (initDoneCP) {
            return center.add(s,c);
        }
        return super.add(s,c);
    }

    /**
     * Container's add variants end up calling addImpl, so redirecting it here also covers forms
     * such as add(Component, Object).
     */
    protected void addImpl(Component c,Object constraints,int index) {
        if (initDoneCP) {
            center.add(c,constraints,index);
        } else {
            super.addImpl(c,constraints,index);
        }
    }
    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener,l);
    }

    public void addToCheckboxGroup (JMCheckboxGroup cbg) {
        conditionCB.setCheckboxGroup(cbg);
        cbg.registerCP(this,conditionCB.getCB());
    }

    /**
     * With enableFlag false this appends exactly one entry per component to saveVector, in order,
     * and disables it; with true it restores component i from entry i, so the child list must be
     * unchanged between save and restore. A null or empty vector in restore mode enables
     * everything. Example: children [button, panel holding x and y] save as [Boolean,
     * Vector[Boolean, Boolean]].
     */
    private void containerStateChange(Component[] cList,
                                      Vector saveVector,
                                      boolean enableFlag) {
                                          
        // iterate through the components in the container
        // getting the conditional panels, checkboxes, and
        // containers along the way.
        // it is recursive
        
        for (int i = 0; i < cList.length; ++i) {

            // found a nested conditional panel
            if (cList[i] instanceof ConditionalPanel) {
                // A nested conditional panel is treated as a single flag: its own setEnabled saves
                // and restores its children, so they are not recorded again here.
                ConditionalPanel cp = (ConditionalPanel)cList[i];
                if (!enableFlag) {
                    // disable -- save state first
                    saveVector.addElement(new Boolean(cp.isEnabled())); // wrap bools in object
                    cp.setEnabled(false); 
                }
                else if (saveVector == null || saveVector.size() == 0) {
                    cp.setEnabled(true);
                }
                else {
                    // restore to previous state
                    Boolean bool = (Boolean)saveVector.elementAt(i);
                    // A null entry falls back to enabled.
                    cp.setEnabled((bool == null)?true:bool.booleanValue()); // unwrap bools from object
                }
            }

            // found a checkbox
            else if (cList[i] instanceof JMCheckbox) {
                JMCheckbox cb = (JMCheckbox)cList[i];

                if (!enableFlag) {
                    // disable -- save state first
                    boolean b = cb.isEnabled();
                    saveVector.addElement(new Boolean(b));
                    cb.setEnabled(false);
                }
                else if (saveVector == null || saveVector.size() == 0) {
                    cb.setEnabled(true);
                }
                else {
                    // restore to previous state
                    Boolean bool = (Boolean)saveVector.elementAt(i);
                    cb.setEnabled((bool == null)?true:bool.booleanValue());
                }
            }

            // found a "normal container"
            else if (cList[i] instanceof Container) {
                // get its child list
                Component[] cc = ((Container)cList[i]).getComponents();
                // A plain container gets a nested Vector in its slot so the recursion keeps its
                // own index space; in restore mode a null cv makes every descendant enabled.
                Vector cv;
                if (!enableFlag) {
                    cv = new Vector();
                    saveVector.addElement(cv);
                }
                else if (saveVector == null || saveVector.size() == 0) {
                    cv = null;
                }
                else {
                    cv = (Vector)saveVector.elementAt(i);
                }
                // call recursively with its child list
                containerStateChange(cc,cv,enableFlag);
            }
            else {

                // set all other non-CP Children the same way
                if (!enableFlag) {
                    // disable -- save state first
                    saveVector.addElement(new Boolean(cList[i].isEnabled()));
                    cList[i].setEnabled(false);
                }
                else if (saveVector == null || saveVector.size() == 0) {
                    cList[i].setEnabled(true);
                }
                else {
                    // restore to previous state
                    Boolean bool = (Boolean)saveVector.elementAt(i);
                    cList[i].setEnabled((bool == null)?true:bool.booleanValue());
                }
            }
        }
    }

    public String getActionCommand() {
        // Falls back to a fixed default when no command has been set.
        return (actionCommand == null)?"ConditonalPanel":actionCommand;
    }

    Checkbox getCB() {
        return conditionCB.getCB();
    }

    public LayoutManager getLayout() {
	if (initDoneCP) {
   	    return center.getLayout();
	}
	return super.getLayout();
    }

    public boolean getState() {
        return conditionCB.getState();
    }

    /**
     * Both branches act only while the checkbox itself is enabled; while the whole panel is
     * disabled, setEnabled owns the snapshot, so a toggle then must not overwrite or replay it.
     */
    private void handleStateChange (boolean newState) {
        // true restores values
        if (newState == true) {
            if (conditionCB.isEnabled()) {
                restoreState();
            }
        }
        else { // false = we're clearing these values from the form
            if (conditionCB.isEnabled()) {
                saveState();       
            }
        }
    }

    /**
     * Reports the checkbox's enabled flag, which setEnabled keeps in step with the panel;
     * containerStateChange reads this when saving a nested panel.
     */
    public boolean isEnabled() {
        return conditionCB.isEnabled();
    }

    protected void processActionEvent(ActionEvent e) {
        if (actionListener != null) {
            actionListener.actionPerformed(e);
        }
    }

    /**
     * Action events never reach the superclass handler; all other events are handled as usual.
     */
    protected void processEvent (AWTEvent evt) {
        if (evt instanceof ActionEvent) {
            processActionEvent((ActionEvent)evt);
            return;
        } 
        super.processEvent(evt);
    }
    public synchronized void remove(Component comp) {
	if (initDoneCP) {
    	    center.remove(comp);
	}
	else {
    	    super.remove(comp);
	}
    }
    public synchronized void removeActionListener(ActionListener l) {
      actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    public synchronized void removeAll() {
	if (initDoneCP) {
   	    center.removeAll();
	}
	else {
   	    super.removeAll();
	}
    }

    /**
     * Detaches the checkbox first, then removes the registration keyed by the underlying Checkbox.
     */
    public void removeFromCheckboxGroup (JMCheckboxGroup cbg) {
        conditionCB.setCheckboxGroup(null);
        cbg.unRegisterCP(conditionCB.getCB());
    }
    private void restoreState() {
        containerStateChange(center.getComponents(),savedState,true);
    }
    
    /**
     * A fresh vector replaces the old snapshot, because containerStateChange only appends.
     */
    private void saveState() {
        savedState = new Vector();
        containerStateChange(center.getComponents(),savedState, false);
    }

    public void setActionCommand(String command) {
        actionCommand = command;
    }

    /**
     * Disabling saves the children only if the box is checked: an unchecked panel already holds
     * its snapshot from the uncheck, and saving again would record every child as disabled.
     * Enabling turns the checkbox back on first, then restores children only when it is checked.
     */
    public void setEnabled(boolean newState) {
        if (newState == true) {
            conditionCB.setEnabled(true);
            if (conditionCB.getState()) {  
                restoreState();
            }
            super.setEnabled(true);
            
        }
        else {
            if (conditionCB.getState()) {  
                saveState();
            }
            super.setEnabled(false);
            conditionCB.setEnabled(false);
        }
    }

    public void setLayout(LayoutManager mgr) {
	if (initDoneCP) {
   	    center.setLayout(mgr);
	}
	else {
	    super.setLayout(mgr);
	}
    }

    /**
     * The early return keeps a repeated false from taking a second snapshot over the first, which
     * would mark every child disabled.
     */
    public void setState(boolean newState) {
        // dont bother doing work if we have our current state
        if (conditionCB.getState() == newState) return;

        conditionCB.setState(newState);
        handleStateChange(newState);
    }
}
