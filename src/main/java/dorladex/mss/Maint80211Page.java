/*
 * Settings page for a server's wireless options. layoutPage builds the controls, setDefaults fills
 * them from the server's "80211.*" values, validateInputs checks the ESS ID and
 * generateConfiguration writes the controls back. layoutPage must run first because the other
 * methods use the fields it creates. The ESS ID text field and its "None" checkbox are kept in
 * step: typing unticks None, and ticking None empties the field.
 */
package dorladex.mss;

import java.awt.Event;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.TypeSpec;

public final class Maint80211Page extends GBRelativePage implements KeyListener
{
    /**
     * Items are added to regionCH in this order, so setDefaults can select a region by its index
     * here.
     */
    private String[] regionList = { "FCC", "IC", "ETSI", "Spain", "France", "MKK" };

    private JMCheckboxGroup wirelessCBG;
    private JMCheckboxGroup macCBG;
    private JMCheckboxGroup networkCBG;
    private JMCheckbox wirelessYesCB;
    private JMCheckbox wirelessNoCB;
    private JMCheckbox cardCB;
    private JMCheckbox mssCB;
    private JMCheckbox adhocCB;
    private JMCheckbox infraCB;
    private JMCheckbox essidNoneCB;
    private TextField essidTF;
    private JMChoice channelCH;
    private JMChoice regionCH;

    /**
     * Writes each control into its "80211.*" key on the server.
     */
    public void generateConfiguration()
    {
	server.set("80211.80211",
		   wirelessYesCB.getState() ? "Enabled" : "Disabled");

	server.set("80211.channel", channelCH.getSelectedItem());
	String idText = essidTF.getText();

	// An empty field is stored as "None"; otherwise the ID is wrapped in double quotes, e.g. lab
	// becomes "lab". setDefaults strips these quotes when reading the value back.
	if (idText.equals(""))
	    server.set("80211.ESS ID", "None");
	else
	    server.set("80211.ESS ID", new StringBuffer("\"").append(idText)
		       .append("\"").toString());
	server.set("80211.region", regionCH.getSelectedItem());

	server.set("80211.network mode", adhocCB.getState() ?
		       "adhoc" : "infrastructure");

	server.set("80211.mac address", cardCB.getState() ?
		   "card" : "mss");
    }

    public String getDisplayName()
    {
	return "802.11 Setup";
    }

    private void handle80211StateChange()
    {
    }

    /**
     * Reacts only to action events. Ticking None clears the ESS ID; unticking it leaves the field
     * as it is.
     */
    public void handleUserAction(Event evt)
    {
	if (evt.id != Event.ACTION_EVENT)
	    return;
	if (evt.target == wirelessYesCB || evt.target == wirelessNoCB)
	    handle80211StateChange();
	if (evt.target == essidNoneCB)
	    if (essidNoneCB.getState())
		essidTF.setText("");
    }


    public void keyPressed(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }

    /**
     * Any keystroke in the ESS ID field unticks None, so a typed ID is never shown alongside None.
     */
    public void keyTyped(KeyEvent e)
    {
	essidNoneCB.setState(false);
    }

    public void layoutPage()
    {
	c.ipady = 2;

	setLayout(gridbag);

	wirelessCBG = new JMCheckboxGroup();
	wirelessYesCB = new JMCheckbox("Enabled", wirelessCBG, true);
	wirelessNoCB = new JMCheckbox("Disabled", wirelessCBG, false);
	addLeftPrompt("<J80211|802.11 (wireless) networking>:");
	addCenterComponent(wirelessYesCB);
	addRightComponent(wirelessNoCB);

	networkCBG = new JMCheckboxGroup();
	adhocCB = new JMCheckbox("Ad Hoc", networkCBG, true);
	infraCB = new JMCheckbox("Infrastructure", networkCBG, false);
	addLeftPrompt("<J80211NetworkMode|Network Mode>:");
	addCenterComponent(adhocCB);
	addRightComponent(infraCB);

	macCBG = new JMCheckboxGroup();
	cardCB = new JMCheckbox("Card", macCBG, false);
	mssCB = new JMCheckbox("MSS", macCBG, true);
	addLeftPrompt("<J80211MacAddress|MAC Address>:");
	addCenterComponent(cardCB);
	addRightComponent(mssCB);

	// Sized for 32 columns.
	essidTF = new TextField(32);
	// Created without a group, so it toggles independently of the radio groups above.
	essidNoneCB = new JMCheckbox("None", null, false);
	addLeftPrompt("<J80211ESSID|Extended Service Set ID>:");
	addCenterComponent(essidTF);
	addRightComponent(essidNoneCB);
	essidTF.addKeyListener(this);

	addLeftPrompt("<J80211Channel|Communication Channel>:");
	channelCH = new JMChoice();
	channelCH.add("Any");
	// Items are "Any" followed by "1" to "11", so channel i sits at index i; setDefaults relies on
	// this.
	for (int i = 1; i < 12; i++)
	    channelCH.add("" + i);
	addRightComponent(channelCH);

	addLeftPrompt("<J80211Region|Region>:");
	regionCH = new JMChoice();
	for (int i = 0; i < regionList.length; i++)
	    regionCH.add(regionList[i]);
	addRightComponent(regionCH);
    }


    public void setDefaults()
    {
	String value = (String)server.get("80211.80211");

	if (value.equalsIgnoreCase("Enabled"))
	    wirelessCBG.setSelectedCheckbox(wirelessYesCB);
	else
	    wirelessCBG.setSelectedCheckbox(wirelessNoCB);

	value = (String)server.get("80211.network mode");
	if (value.equalsIgnoreCase("adhoc"))
	    networkCBG.setSelectedCheckbox(adhocCB);
	else
	    networkCBG.setSelectedCheckbox(infraCB);

	value = (String)server.get("80211.mac address");
	if (value.equalsIgnoreCase("card"))
	    macCBG.setSelectedCheckbox(cardCB);
	else
	    macCBG.setSelectedCheckbox(mssCB);

	// Takes the text between the first and last double quote, e.g. "lab net" gives lab net. A
	// value without two quotes, such as None, empties the field and ticks None.
	String tmpString = (String)server.get("80211.ESS ID");
	int startQuote = tmpString.indexOf('\"');
	int endQuote = tmpString.lastIndexOf('\"');

	if ((startQuote > -1) &&
	    (endQuote > -1) &&
	    (startQuote != endQuote)) {
	    tmpString = tmpString.substring(startQuote + 1, endQuote);
	    essidTF.setText(tmpString);
	    essidNoneCB.setState(false);
	} else {
	    essidTF.setText("");
	    essidNoneCB.setState(true);
	}

	// A channel or region that matches no item leaves the current selection unchanged.
	String ch = (String)server.get("80211.channel");
	if (ch.equals("Any"))
	    channelCH.select(0);
	for (int i = 1; i < 12; i++)
	    if (ch.equals("" + i)) {
		channelCH.select(i);
		break;
	    }
	ch = (String)server.get("80211.region");
	for (int i = 0; i < regionList.length; i++)
	    if (ch.equals(regionList[i])) {
		regionCH.select(i);
		break;
	    }
    }

    /**
     * Checks the field against the type spec for the ESS ID key. On failure it shows an error,
     * focuses and selects the text for retyping, and returns false.
     */
    public boolean validateInputs()
    {
	if (!server.getTypeSpec("80211.ESS ID").check(essidTF)) {
	    TypeSpec.DisplayErrorDialog(window, "ESS ID");
	    essidTF.requestFocus();
	    essidTF.selectAll();
	    return false;
	}
	return true;
    }
}
