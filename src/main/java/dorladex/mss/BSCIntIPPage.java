package dorladex.mss;

import java.awt.Event;
import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.mss.server.MSSServer;

public final class BSCIntIPPage extends GBRelativePage {
    private IPAddressEntryField gatewayEF, ipAddrEF, netMaskEF,
				nameServerEF;
    private TextField domainTF;
    /**
     * When one of these boxes is checked, its field is disabled and generateConfiguration stores
     * the sentinel value instead of the field text.
     */
    private JMCheckbox gatewayNoneCB, nameServerNoneCB, domainNoneCB;

    /** Generate the command line
      */
    public void generateConfiguration( ) {
	String tmpString, pageName = getClass().getName();
	// refID is the summary row id returned by addSummaryValue; it is passed with a field to
	// addFocusAction.
	int refID;

	server.addSummaryHeader(0,"TCP/IP Setup",pageName);
	tmpString = ipAddrEF.getText();
	server.set("ip.address", tmpString);
	refID = server.addSummaryValue(1,"IP Address",
			tmpString,pageName);
	server.addFocusAction(refID,ipAddrEF);
	tmpString = netMaskEF.getText();
	server.set("ip.subnet", tmpString);
	refID = server.addSummaryValue(1, 
				"Subnetwork Mask", tmpString,pageName);
	server.addFocusAction(refID,netMaskEF);

	// gateway
	tmpString = gatewayEF.getText();
	if( gatewayNoneCB.getState() || tmpString.equals("0.0.0.0") ) {
	    server.set("ip.gateway", "0.0.0.0");
	    refID = server.addSummaryValue(1,"IP Gateway",
					   "None", pageName);
	} else {
	    server.set("ip.gateway", tmpString);
	    refID = server.addSummaryValue(1,"IP Gateway",
					   tmpString, pageName);
	}
	server.addFocusAction(refID,gatewayEF);

	// nameserver
	tmpString = nameServerEF.getText();
	if( nameServerNoneCB.getState() || tmpString.equals("0.0.0.0") ) {
	    server.set("ip.nameserver", "0.0.0.0");
	    refID = server.addSummaryValue(1,"Name Server",
					   "None",pageName);
	} else {
	    server.set("ip.nameserver", tmpString);
	    refID = server.addSummaryValue(1,"Name Server",
					   tmpString, pageName);
	}

	// domain
	tmpString = domainTF.getText();
	// An empty domain counts as none, which setDefaults matches ignoring case.
	if( domainNoneCB.getState() || tmpString.length() == 0 ) {
	    server.set("ip.domain","none");
	    refID = server.addSummaryValue(1,"Domain Name",
					   "None", pageName);
	} else {
	    server.set("ip.domain",tmpString);
	    refID = server.addSummaryValue(1,"Domain Name",
					   tmpString, pageName);
	}
    }

    /** Return the name of the page to the Summary.
      */
    public String getDisplayName() {
	return "TCP/IP Setup";
    }

    /** Handle user actions.
      * If any of the None/Learned boxes are checked, then disable
      * the corresponding field.
      */
    public void handleUserAction( Event evt ) {
	boolean newState;

	if( evt.id != Event.ACTION_EVENT )
	    return;
	if( evt.target == gatewayNoneCB ) {
	    // For a checkbox action event, evt.arg holds the new state as a Boolean, so checking the
	    // box disables its field and unchecking enables it.
	    newState = ((Boolean)evt.arg).booleanValue();
	    gatewayEF.setEnabled(!newState);
	} else if( evt.target == nameServerNoneCB ) {
	    newState = ((Boolean)evt.arg).booleanValue();
	    nameServerEF.setEnabled(!newState);
	} else if( evt.target == domainNoneCB) {
	    newState = ((Boolean)evt.arg).booleanValue();
	    domainTF.setEnabled(!newState);
	}
    }

    /** Lay out the visual components.
      */
    public void layoutPage( ) {
	LinkLabel mainPrompt;
	String promptStr, prodName = server.getProductName();

	promptStr = new StringBuffer("Your ").
		append(prodName).
		append(" is already configured for ").
		append("TCP/IP access. You may change the IP address,\n").
		append("subnetwork mask, gateway, name server, and/or ").
		append("domain name below. After\nmaking any changes, ").
		append("click on the Next button to continue.").toString();
	mainPrompt = new LinkLabel(promptStr, 10, 20, 0);

	gatewayEF = new IPAddressEntryField();
	// Unlike the other two boxes, the gateway box is labelled Learned, but it is handled the same
	// way.
	gatewayNoneCB = new JMCheckbox("Learned");
	ipAddrEF = new IPAddressEntryField();
 	netMaskEF = new IPAddressEntryField();
	nameServerEF = new IPAddressEntryField();
	nameServerNoneCB = new JMCheckbox("None");
	domainTF = new TextField(35);
	domainNoneCB = new JMCheckbox("None");

	addLinePrompt(mainPrompt);
	addLeftPrompt("Change the <IPAddress|IP address>:");
	addRightComponent(ipAddrEF);
	addLeftPrompt("Change the <SubnetMask|Subnetwork mask>:");
	addRightComponent(netMaskEF);
	addLeftPrompt("Change the <IPGateway|IP gateway>:");
	addCenterComponent(gatewayEF);
	addRightComponent(gatewayNoneCB);
	addLeftPrompt("Change the <IPNameserver|name server>:");
	addCenterComponent(nameServerEF);
	addRightComponent(nameServerNoneCB);
	addLeftPrompt("Change the <IPDomain|domain name>:");
	addCenterComponent(domainTF);
	addRightComponent(domainNoneCB);
    }

    /** Return the next page.
      */
    public Page nextPage( ) {
	// NetWare is tested first, so a server reporting both NetWare and LAT goes to BSCIntNWPage.
	if( ((MSSServer)server).hasNETWARE() )
	    return super.getPage("BSCIntNWPage");
	if( ((MSSServer)server).hasLAT() )
	    return super.getPage("BSCIntLATPage");
	return super.getPage("BSCIntPortPage");
    }

    /** Set the default state of the components from
      * the server settings.
      */
    public void setDefaults( ) {
	String value;

	ipAddrEF.setText((String)(server.get("ip.address")));
	netMaskEF.setText((String)(server.get("ip.subnet")));
	if( !((MSSServer)server).showsLearnedGateways() )
	    value = "0.0.0.0";
	else
	    value = (String)(server.get("ip.gateway"));
	// For a sentinel value setText is skipped, so the disabled field keeps whatever text it
	// already had.
	if( value.equals("0.0.0.0")) {
	    gatewayEF.setEnabled(false);
	    gatewayNoneCB.setState(true);
	} else
	    gatewayEF.setText(value);
	value = (String)(server.get("ip.nameserver"));
	if( value.equals("0.0.0.0") ) {
	    nameServerEF.setEnabled(false);
	    nameServerNoneCB.setState(true);
	} else
	    nameServerEF.setText(value);
	value = (String)(server.get("ip.domain"));
	if( value.equalsIgnoreCase("none") ) {
	    domainTF.setEnabled(false);
	    domainNoneCB.setState(true);
	} else
	    domainTF.setText(value);
    }

    /** Validate the inputs. Return false if invalid.
      */
    public boolean validateInputs( ) {
	// The checks run in field order and return at the first failure, so only one error dialog
	// appears and focus goes to that field.
	if( !server.getTypeSpec("ip.address").check(ipAddrEF) ) {
	    TypeSpec.DisplayErrorDialog(window,"IP address");
	    ipAddrEF.requestFocus();
	    return false;
	}
	if( !server.getTypeSpec("ip.subnet").check(netMaskEF) ) {
	    TypeSpec.DisplayErrorDialog(window,
			"IP subnetwork mask");
	    netMaskEF.requestFocus();
	    return false;
	}
	// A field whose box is checked is not validated, because generateConfiguration ignores its
	// text.
	if( !gatewayNoneCB.getState() 
	    && !server.getTypeSpec("ip.gateway")
		    .check(gatewayEF) ) {
	    TypeSpec.DisplayErrorDialog(window,
			"IP gateway's address");
	    gatewayEF.requestFocus();
	    return false;
	}
	if( !nameServerNoneCB.getState()
	    && !server.getTypeSpec("ip.nameserver")
			.check(nameServerEF) ) {
	    TypeSpec.DisplayErrorDialog(window,
					"IP name server's address");
	    nameServerEF.requestFocus();
	    return false;
	}
	if( !domainNoneCB.getState()
	    && !server.getTypeSpec("ip.domain")
		      .check(domainTF) ) {
	    // Only the domain field also selects its text; the IP entry fields only get focus.
	    TypeSpec.DisplayErrorDialog(window,
					"domain name");
	    domainTF.requestFocus();
	    domainTF.selectAll();
	    return false;
	}
	return true;
    }
}
