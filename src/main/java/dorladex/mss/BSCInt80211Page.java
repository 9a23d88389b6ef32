/*
 * Builds and runs the 802.11 wireless step of the setup wizard. layoutPage creates every control,
 * so it must run before setDefaults, validateInputs or generateConfiguration, which would
 * otherwise touch null fields. setDefaults loads the controls from the server's "80211.*" keys and
 * generateConfiguration writes the same keys back, along with summary rows. The text strings in
 * both directions must match: "Enabled", "adhoc", "card", "Any" and a double-quoted ESS ID.
 * nextPage always continues to BSCIntPortPage.
 */
package dorladex.mss;

import java.awt.Choice;
import java.awt.Event;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;

public final class BSCInt80211Page extends GBRelativePage
				   implements KeyListener {
    /**
     * Each group makes its two checkboxes mutually exclusive; essidNoneCB belongs to no group and
     * toggles on its own.
     */
    private JMCheckboxGroup wirelessCBG, macCBG, networkCBG;
    private JMCheckbox wirelessYesCB, wirelessNoCB, cardCB, mssCB,
		adhocCB, infraCB, essidNoneCB;
    private TextField essidTF;
    private JMChoice channelCH, regionCH;
    /**
     * The order matters: layoutPage adds these names to regionCH in this order, so index i here is
     * index i in the choice, and setDefaults selects by that index.
     */
    private String[] regionList = { "FCC", "IC", "ETSI",
			            "Spain", "France", "MKK" };

    /** Generate the command line
      */
    public void generateConfiguration( ) {
	// pageName is the fully qualified class name and is passed with every summary entry this page
	// adds.
	String tmpString, pageName = getClass().getName();

	server.addSummaryHeader(0,"802.11 Settings",
				pageName);
	// These strings are the ones setDefaults compares, ignoring case, to restore the radio state.
	tmpString = wirelessYesCB.getState() ? "Enabled" : "Disabled";
	server.set("80211.80211", tmpString);
	server.addSummaryValue(1, "802.11 Enabled/Disabled",
			       tmpString, pageName);
	tmpString = ((Choice)channelCH).getSelectedItem();
	server.set("80211.channel", tmpString);
	server.addSummaryValue(1, "Channel", tmpString,
			       pageName);
	tmpString = essidTF.getText();
	// An empty field is stored as None; any other text is wrapped in double quotes, so my net
	// becomes "my net", which setDefaults strips back off.
	if( tmpString.equals("") )
	    tmpString = "None";
	else
	    tmpString = new StringBuffer("\"").append(tmpString).
			append("\"").toString();
	server.set("80211.ESS ID", tmpString);
	server.addSummaryValue(1, "ESS ID", tmpString,
			       pageName);
	tmpString = ((Choice)regionCH).getSelectedItem();
	server.set("80211.region", tmpString);
	server.addSummaryValue(1,"Region",tmpString,
			       pageName);
	// Only adhocCB is read because the group makes infraCB its complement.
	tmpString = adhocCB.getState() ? "adhoc" : "infrastructure";
	server.set("80211.network mode", tmpString);
	server.addSummaryValue(1,"Network Mode",
			       tmpString, pageName);
	// The same pattern as the network mode: card when cardCB is selected, otherwise mss.
	tmpString = cardCB.getState() ? "card" : "mss";
	server.set("80211.mac address", tmpString);
	server.addSummaryValue(1,"MAC Address",
			       tmpString, pageName);
    }

    /** Return the name of the page to the Summary.
      */
    public String getDisplayName() {
	return "802.11 Setup";
    }

    /** Handle wireless state changes. Currently does nothing.
      */
    private void handle80211StateChange() {
    }

    /** Handle user actions.
      */
    public void handleUserAction( Event evt ) {
	// Only action events matter, such as checkbox clicks; other AWT 1.0 events are ignored.
	if( evt.id != Event.ACTION_EVENT )
	    return;
	if( evt.target == wirelessYesCB ||
	    evt.target == wirelessNoCB )
	    handle80211StateChange();
	// Checking None clears the ESS ID text; unchecking it does not bring the old text back.
	if( evt.target == essidNoneCB ) {
	    if( essidNoneCB.getState() )
		essidTF.setText("");
	}
    }

    /** KeyListener.keyPressed
      */
    public void keyPressed(KeyEvent e) {
    }

    /** KeyListener.keyReleased
      */
    public void keyReleased(KeyEvent e) {
    }

    /** KeyListener.keyTyped
      */
    public void keyTyped(KeyEvent ke) {
	// Typing any character in the ESS ID field unchecks None, so the box and a non-empty field do
	// not disagree; the listener is registered in layoutPage.
	essidNoneCB.setState(false);
    }

    /** Lay out the visual components.
      */
    public void layoutPage( ) {
	server.getProductName();

	/* 802.11 checkboxes = ON and OFF */
	wirelessCBG = new JMCheckboxGroup();
	// Enabled starts selected, and setDefaults may override it.
	wirelessYesCB = new JMCheckbox("Enabled", wirelessCBG,true);
	wirelessNoCB = new JMCheckbox("Disabled", wirelessCBG,false);
	addLeftPrompt(new StringBuffer("<J80211|802.11 (wireless) ").
		      append("networking>:").toString());
	addCenterComponent(wirelessYesCB);
	addRightComponent(wirelessNoCB);

	/* Network mode = ADHOC and INFRA */
	networkCBG = new JMCheckboxGroup();
	adhocCB = new JMCheckbox("Ad Hoc", networkCBG, true);
	infraCB = new JMCheckbox("Infrastructure", networkCBG, false);
	addLeftPrompt("<J80211NetworkMode|Network Mode>:");
	addCenterComponent(adhocCB);
	addRightComponent(infraCB);

	/* MAC address = Card and MSS */
	macCBG = new JMCheckboxGroup();
	cardCB = new JMCheckbox("Card", macCBG, false);
	mssCB = new JMCheckbox("MSS", macCBG, true);
	addLeftPrompt("<J80211MacAddress|MAC Address>:");
	addCenterComponent(cardCB);
	addRightComponent(mssCB);

	/* ESSID text field and None check box */
	essidTF = new TextField(32);
	// A null group lets this box toggle independently of the radio groups.
	essidNoneCB = new JMCheckbox("None",null,false);
	addLeftPrompt("<J80211ESSID|Extended Service Set ID>:");
	addCenterComponent(essidTF);
	addRightComponent(essidNoneCB);
	essidTF.addKeyListener(this);

	/* Channel combo box */
	addLeftPrompt("<J80211Channel|Communication Channel>:");
	channelCH = new JMChoice();
	// "Any" sits at index 0 and channels 1 to 11 at indexes 1 to 11, so a channel's index equals
	// its number; setDefaults relies on this.
	channelCH.add("Any");
	for(int i=1; i<12; i++)
	    channelCH.add(String.valueOf(i));
	addRightComponent(channelCH);

	/* Region combo box */
	addLeftPrompt("<J80211Region|Region>:");
	regionCH = new JMChoice();
	for(int i=0; i<regionList.length; i++)
	    regionCH.add(regionList[i]);
	addRightComponent(regionCH);
    }

    /** Get the next page here.
      */
    public Page nextPage( ) {
	return super.getPage("BSCIntPortPage");
    }

    /** Set the default state of the components from
      * the server settings.
      */
    public void setDefaults( ) {
	// If server.get returns null here, the equalsIgnoreCase below throws a NullPointerException.
	String value = (String)(server.get("80211.80211"));

	/* First, set the enable/disable state */
	if( value.equalsIgnoreCase("Enabled") )
	    wirelessCBG.setSelectedCheckbox(wirelessYesCB);
	else
	    wirelessCBG.setSelectedCheckbox(wirelessNoCB);

	/* Then, set the adhoc/infrastructure state */
	value = (String)(server.get("80211.network mode"));
	if( value.equalsIgnoreCase("adhoc") )
	    networkCBG.setSelectedCheckbox(adhocCB);
	else
	    networkCBG.setSelectedCheckbox(infraCB);

	/* Then, set the card/mss state */
	value = (String)(server.get("80211.mac address"));
	if( value.equalsIgnoreCase("card") )
	    macCBG.setSelectedCheckbox(cardCB);
	else
	    macCBG.setSelectedCheckbox(mssCB);

	/* Then, set the essid */
	String tmpString 
	    = (String)(server.get("80211.ESS ID"));
	// The value is taken between the first and last double quote, so "\"lab\"" gives lab. With no
	// quotes or a single one, as in None, the else branch empties the field and checks None.
	int firstQuote = tmpString.indexOf('"');
	int lastQuote = tmpString.lastIndexOf('"');
	if( firstQuote > -1 && lastQuote > -1 
	    && firstQuote != lastQuote ) {
	    tmpString = tmpString.substring(firstQuote+1,lastQuote);
	    essidTF.setText(tmpString);
	} else {
	    essidTF.setText("");
	    essidNoneCB.setState(true);
	}
 
	/* Then, set the channel */
	String channel 
	    = (String)(server.get("80211.channel"));
	// "Any" selects index 0 and the loop then finds no match; a value that matches nothing leaves
	// the current selection.
	if( channel.equals("Any") )
	    channelCH.select(0);
	for(int i=1; i<12; i++)
	    if( channel.equals(String.valueOf(i)) ) {
		channelCH.select(i);
		break;
	    }

	/* Then, set the region */
	channel = (String)(server.get("80211.region"));
	// The region match is exact and case-sensitive; an unknown region leaves regionCH unchanged.
	for(int i=0; i<regionList.length; i++)
	    if( channel.equals(regionList[i]) ) {
		regionCH.select(i);
		break;
	    }

	/* Finally, handle changed state */
	handle80211StateChange();
    }

    /** Validate the inputs. Return false if invalid.
      */
    public boolean validateInputs( ) {
	// When the server's type spec rejects the text, the user sees an error dialog, the field gets
	// focus with its text selected, and false is returned.
	if( !server.getTypeSpec("80211.ESS ID").check(essidTF) ) {
	    TypeSpec.DisplayErrorDialog(window,
					"ESS ID");
	    essidTF.requestFocus();
	    essidTF.selectAll();
	    return false;
	}
	return true;
    }
}
