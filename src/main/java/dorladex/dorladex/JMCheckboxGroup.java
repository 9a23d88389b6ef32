package dorladex.dorladex;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.util.Hashtable;

/** JMCheckboxGroup.java
 * CheckboxGroup that also deals with JMCheckbox and ConditionalPanel
 */

public class JMCheckboxGroup extends CheckboxGroup {

	private Hashtable objH = null;

	public JMCheckboxGroup() {
	}

	/**
	 * Accepts a Checkbox, JMCheckbox, ConditionalPanel or null. Any other type is reported and the
	 * selection is left unchanged.
	 */
	private void _setCurrent(Object obj) {
		Checkbox cur = super.getSelectedCheckbox();
		Checkbox newOne;
		// normalize incoming objects to their CB
		if (obj == null) {
			newOne = null;
		}
		else if (obj instanceof Checkbox) {
			newOne = (Checkbox) obj;
		}
		else if (obj instanceof JMCheckbox) {
			newOne = ((JMCheckbox) obj).getCB();
		}
		else if (obj instanceof ConditionalPanel) {
			newOne = ((ConditionalPanel) obj).getCB();
		}
		else {
			Debug.report(new StringBuffer("Unknown obj for setCurrent ==> ").append(obj).toString());
			return;
		}

		// if no_change, do just that.
		if (cur == newOne) {
			return;
		}
		// if an old one exists and CP registered, notify its owner
		ConditionalPanel owner;
		// Only the panel registered for the outgoing checkbox is told, with false, before the
		// selection moves.
		if (cur != null && objH != null && (owner = (ConditionalPanel) objH.get(cur)) != null) {
			notifyOwner(owner);
		}
		// forward request to system
		super.setSelectedCheckbox(newOne);
	}

	public Checkbox getSelectedCheckbox() {
		return super.getSelectedCheckbox();
	}

	private void notifyOwner(ConditionalPanel owner) {
		owner.CBGStateChange(false);
	}

	public void registerCP(ConditionalPanel cp, Checkbox cb) {
		if (objH == null) {
			objH = new Hashtable();
		}
		// One panel per checkbox. Registering again replaces the earlier panel.
		objH.put(cb, cp);
	}

	public void setSelectedCheckbox(Checkbox cb) {
		_setCurrent(cb);
	}

	public void setSelectedCheckbox(Object obj) {
		_setCurrent(obj);
	}

	public void unRegisterCP(Checkbox cb) {
		// nothing registered yet
		if (objH == null) {
			return;
		}
		objH.remove(cb);
	}

}
