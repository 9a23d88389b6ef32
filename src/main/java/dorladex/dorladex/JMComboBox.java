package dorladex.dorladex;

import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * JMComboBox
 *  There is only 1 textfield component. This is considered a skeleton of a 
 *  combo box.
 *  input is either one of the choices or the TF. If out of the menu, input
 *  maps directly to output.
 */

public class JMComboBox extends Panel implements ActionListener, FocusListener, ItemListener {

	// GLOBALS FOLLOW

	private TextField comboTF; // i/o of combo
	private JMChoice comboCH; // used as menu
	private String enterStr;
	/**
	 * niceStr and actualStr are parallel. Choice index i maps to actualStr[i - 1] and index 0 is
	 * the enterStr prompt, so actual must be at least as long as nice.
	 */
	private String[] niceStr;
	private String[] actualStr;

	/* Constructor
	 * @param enterStr prompt to be used if user hasn't specified a choice. 
	 *                 Should be blank or a "- Please select -"
	 * @param nice     array of "user friendly" values used as input choices on 
	 *                 popup choice selection.
	 * @param actual   array of actual values put into the TextField for each choice
	 * @param tfLen    length of TextField
	 */
	public JMComboBox(String enterStr, String[] nice, String[] actual, int tfLen) {
		this.enterStr = enterStr;
		this.niceStr = nice;
		this.actualStr = actual;
		this.setLayout(new FlowLayout());
		//////////////////////////////////////////
		//
		// configure JMChoice for use
		comboCH = new JMChoice();
		comboCH.addItemListener(this);
		comboCH.add(enterStr);
		for (int i = 0; i < niceStr.length; i++) {
			comboCH.add(niceStr[i]);
		}
		//
		// configure TextField for use
		comboTF = new TextField(tfLen);
		comboTF.addActionListener(this);
		comboTF.addFocusListener(this);
		//
		// add components for display
		add(comboCH);
		add(comboTF);
	}

	// PUBLIC METHODS FOLLOW
	public void actionPerformed(ActionEvent evt) {
		// While the field is locked by a choice, Enter is ignored, so its text is not matched
		// again.
		if (!comboTF.isEnabled()) {
			return;
		}
		if (evt.getSource() == comboTF) {
			setTextForChoice(comboTF.getText());
		}
	}

	public void focusGained(FocusEvent evt) {
	}

	public void focusLost(FocusEvent evt) {
		// Focus loss is ignored too while the field is locked.
		if (!comboTF.isEnabled()) {
			return;
		}
		if (evt.getSource() == comboTF) {
			setTextForChoice(comboTF.getText());
		}
	}

	public int getIndex() {
		return comboCH.getSelectedIndex();
	}

	public String getText() {
		return comboTF.getText();
	}

	public String getTextDescription() {
		return comboCH.getSelectedItem();
	}

	public void itemStateChanged(ItemEvent evt) {
		int i = comboCH.getSelectedIndex();
		// A real entry copies its actual value and locks the field. The prompt unlocks it but
		// keeps the text.
		if (i != 0) {
			comboTF.setText(actualStr[i - 1]);
			comboTF.setEnabled(false);
		}
		else {
			comboTF.setEnabled(true);
		}
	}

	public void select(int index) {
		comboCH.select(index);
		// Index 0 only unlocks the field and leaves its text as is.
		if (index == 0) {
			comboTF.setEnabled(true);
		}
		else {
			comboTF.setText(actualStr[index - 1]);
			comboTF.setEnabled(false);
		}
	}

	public void setText(String str) {
		int i;
		// Everything from " [" on is dropped, so "abc [x]" becomes "abc".
		if ((i = str.indexOf(" [")) != -1) {
			str = str.substring(0, i);
		}
		comboTF.setText(str);
		setTextForChoice(str);
	}

	private void setTextForChoice(String str) {
		// The first case-insensitive match is selected and the field locked. With no match the
		// prompt is selected and the field stays editable.
		for (int i = 0; i < actualStr.length; i++) {
			if (actualStr[i].equalsIgnoreCase(str)) {
				comboCH.select(i + 1);
				comboTF.setEnabled(false);
				return;
			}
		}
		comboCH.select(0);
		comboTF.setEnabled(true);
	}
}
