/*
 * Builds a preferences tab with an explanatory label and a three-item choice for automatic EZLink
 * checks, preselected from prefs.getLinkState(). okPressed hands the selected index and app to
 * prefs.changeAutoEZLinkState and returns its result; validateInputs accepts every input.
 */
package dorladex.dorladex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;

// Panel for selecting the automatic EZLink check behaviour.

class PrefLinkMainTab extends PrefTabBasePanel
{
	private JFrame frame;
	private Preferences prefs;
	private JMChoice performCH;
	
	private LauncherInterface app;
	

	public PrefLinkMainTab(String name, JFrame frame, Preferences prefs)
	{
		this.name = name;
		this.frame = frame;
		this.prefs = prefs;
		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.ipady = 2;
		c.ipadx = 5;
		setLayout(gridbag);

		performCH = new JMChoice();
		performCH.add("Never");
		performCH.add("At startup");
		performCH.add("Periodically");
		
		LinkLabel prompt = new LinkLabel(
			"EZLink allows you to stay up to date on current Lantronix" +
			" products and\n" +
			"firmware updates. You can always perform an EZ" +
			"Link check using the 'Perform\nEZLink' menu item in the logo " +
			"menu at the bottom-lefthand corner of windows.\n" + 
			"You can also let " + Script.getApplicationName() + " perform EZLink checks for you automatically.", 0, 0, 0);
	
		// The 20-pixel bottom inset separates the long prompt from the row below it; it is reset
		// to 0 for that row.
		c.insets.bottom = 20;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(prompt, c);
		add(prompt);
		
		c.insets.bottom = 0;
		prompt =  new LinkLabel("Perform EZLink automatically: ", 0, 0, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		// A width of 1 keeps this label on the same row as the choice, which then ends the row
		// with REMAINDER.
		c.gridwidth = 1;
		gridbag.setConstraints(prompt, c);
		add(prompt);
		
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		gridbag.setConstraints(performCH, c);
		add(performCH);
		
		// okPressed stores getSelectedIndex(), so the order the items were added above defines the
		// stored values: 0 Never, 1 At startup, 2 Periodically.
		performCH.select(prefs.getLinkState());
		
		}
		

	public boolean okPressed()
	{
		return prefs.changeAutoEZLinkState(performCH.getSelectedIndex(), app);
	}
	
	
	public boolean validateInputs()
	{
		return true;
	}
}
