package dorladex.dorladex;

import java.awt.Choice;

/**
 * A java.awt.Choice that can be filled from an array of items.
 */
public class JMChoice extends Choice {
	public JMChoice() {
		super();
	}

	public JMChoice(String items[]) {
		super();
		for (int i = 0; i < items.length; i++)
			add(items[i]);
	}
}
