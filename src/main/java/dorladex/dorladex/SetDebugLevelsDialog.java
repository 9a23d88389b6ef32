/*
 * Builds a modal grid with one level chooser per debug category, each set from Debug when opened;
 * OK writes every chooser's level back, and any other exit writes nothing.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Modal dialog with one level chooser (Off, 0..9) per registered debug category. OK applies the
 * chosen levels through Debug.setDebugLevel; Cancel or the close box leaves them unchanged.
 */
class SetDebugLevelsDialog extends Dialog implements ActionListener {
	private Vector categories;
	private Choice choices[];
	private Button okBTN, cancelBTN;

	public SetDebugLevelsDialog(Frame frame) {
		super(frame, "Debug Levels", true);
		// A copy keeps the names aligned with the choosers even if Debug's list changes while the
		// dialog is open.
		categories = (Vector)Debug.getCategoryList().clone();
		choices = new Choice[categories.size()];

		// Zero rows means two columns, label then chooser, with as many rows as there are
		// categories.
		Panel center = new Panel(new GridLayout(0, 2, 10, 2));
		for (int i = 0; i < choices.length; i++) {
			String category = (String)categories.elementAt(i);
			choices[i] = new Choice();
			choices[i].add("Off");
			for (int level = Debug.MIN_DEBUG_LEVEL; level <= Debug.MAX_DEBUG_LEVEL; level++)
				choices[i].add(Integer.toString(level));
			// index 0 is Off (-1), index n+1 is level n
			choices[i].select(Debug.getDebugLevel(category) + 1);
			center.add(new Label(category));
			center.add(choices[i]);
		}
		Panel south = new Panel(new FlowLayout(FlowLayout.RIGHT));
		south.add(cancelBTN = new Button("Cancel"));
		south.add(okBTN = new Button("OK"));
		cancelBTN.addActionListener(this);
		okBTN.addActionListener(this);

		setLayout(new BorderLayout(10, 10));
		add("Center", center);
		add("South", south);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		pack();
		// Centred over the owning frame; the caller shows it, since the constructor never calls
		// setVisible.
		setLocationRelativeTo(frame);
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == okBTN) {
			// Reverses the selection made at construction: index 0 gives -1 (Off), index 4 gives
			// level 3.
			for (int i = 0; i < choices.length; i++)
				Debug.setDebugLevel((String)categories.elementAt(i),
					choices[i].getSelectedIndex() - 1);
		}
		// Both buttons end here, so the dialog closes either way.
		dispose();
	}
}
