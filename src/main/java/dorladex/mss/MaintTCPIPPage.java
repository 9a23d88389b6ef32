package dorladex.mss;

import java.awt.Event;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.FormattedEntryField;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.mss.server.MSSServer;

//
// MaintTCPIPPage
//

/*
   The MaintTCPIPPage class is used to set up the IP addresses of
   the server.
*/
public final class MaintTCPIPPage extends GBRelativePage {

  private JMCheckbox domainNameNoneCB;
  private JMCheckbox nameServerNoneCB;
  private JMCheckbox secondNameServerNoneCB;
  private JMCheckbox gatewayNoneCB;
  private JMCheckbox secondGatewayNoneCB;
  private TextField domainNameTF;
  private IPAddressEntryField ipAddressEF;
  private IPAddressEntryField subnetEF;
  private IPAddressEntryField gatewayEF;
  private IPAddressEntryField nameServerEF;
  private IPAddressEntryField secondNameServerEF;
  private IPAddressEntryField secondGatewayEF;

/*
   generateConfiguration writes the IP information from the dialog box into
   the server configuration.
*/
  public void generateConfiguration() {
    server.set("ip.address", ipAddressEF.getText());
    server.set("ip.subnet", subnetEF.getText());
    if (domainNameNoneCB.getState())
      server.set("ip.domain", "NONE");
    else
      server.set("ip.domain", domainNameTF.getText());
    if (nameServerNoneCB.getState())
      server.set("ip.nameserver", "0.0.0.0");
    else
      server.set("ip.nameserver", nameServerEF.getText());
    if (secondNameServerNoneCB.getState())
      server.set("ip.secondary nameserver", "0.0.0.0");
    else
      server.set("ip.secondary nameserver", secondNameServerEF.getText());
    if (gatewayNoneCB.getState())
      server.set("ip.gateway", "0.0.0.0");
    else
      server.set("ip.gateway", gatewayEF.getText());
    if (secondGatewayNoneCB.getState())
      server.set("ip.secondary gateway", "0.0.0.0");
    else
      server.set("ip.secondary gateway", secondGatewayEF.getText());
  }

  public String getDisplayName() {
    return "";
  }

/*
   handleUserAction detects 'none' checkbox use. If it is
   checked, the corresponding field is disabled.
*/
  public void handleUserAction(Event evt) {
    // Only action events from checkboxes are handled. evt.arg is read as the checkbox's new
    // Boolean state, and the matching field is enabled exactly when that state is false; other
    // targets have no effect.
    if (evt.id == Event.ACTION_EVENT && evt.target instanceof JMCheckbox) {
      if (evt.target == domainNameNoneCB) {
	boolean bool = ((Boolean) evt.arg).booleanValue();
	domainNameTF.setEnabled(!bool);
      } else if (evt.target == nameServerNoneCB) {
	boolean bool = ((Boolean) evt.arg).booleanValue();
        ((FormattedEntryField)nameServerEF).setEnabled(!bool);
      } else if (evt.target == secondNameServerNoneCB) {
	boolean bool = ((Boolean) evt.arg).booleanValue();
        ((FormattedEntryField)secondNameServerEF).setEnabled(!bool);
      } else if (evt.target == gatewayNoneCB) {
	boolean bool = ((Boolean) evt.arg).booleanValue();
        ((FormattedEntryField)gatewayEF).setEnabled(!bool);
      } else if (evt.target == secondGatewayNoneCB) {
	boolean bool = ((Boolean) evt.arg).booleanValue();
        ((FormattedEntryField)secondGatewayEF).setEnabled(!bool);
      }
    }
  }

/*
   layoutPage creates the modular dialog box display for this panel.
*/
  public void layoutPage() {
    ipAddressEF = new IPAddressEntryField();
    subnetEF = new IPAddressEntryField();
    domainNameTF = new TextField(12);
    nameServerEF = new IPAddressEntryField();
    secondNameServerEF = new IPAddressEntryField();
    gatewayEF = new IPAddressEntryField();
    secondGatewayEF = new IPAddressEntryField();

    domainNameNoneCB = new JMCheckbox("none");
    nameServerNoneCB = new JMCheckbox("none");
    secondNameServerNoneCB = new JMCheckbox("none");
    gatewayNoneCB = new JMCheckbox("learned");
    secondGatewayNoneCB = new JMCheckbox("learned");

    // Spacing is set on the inherited constraints c before the first component is added.
    c.ipady = 2;
    c.insets.bottom = 2;
    addLinePrompt("Enter the <IPAddress|IP address> for this " +
		  server.getProductName() +
		  " and the <Netmask|subnet mask> for its network:",
		  0);

    // Address and subnet share one row, each as a labeled panel in the center and right positions.
    // Each remaining row pairs a left prompt, a center field and a right checkbox.
    Panel fPanel = new Panel();
    fPanel.add(new LinkLabel("<IPAddress|IP address>:",
			     5, 0, 0));
    fPanel.add(ipAddressEF);
    Panel gPanel = new Panel();
    gPanel.add(new LinkLabel("<Netmask|IP subnet mask>:",
			     5, 0, 0));
    gPanel.add(subnetEF);
    addCenterComponent(fPanel);
    addRightComponent(gPanel);
    addLeftPrompt("<IPDomain|Domain name> for this server:");
    addCenterComponent(domainNameTF);
    addRightComponent(domainNameNoneCB);
    addLeftPrompt("Primary <IPNameserver|nameserver>:");
    addCenterComponent(nameServerEF);
    addRightComponent(nameServerNoneCB);
    addLeftPrompt("Secondary <IPNameserver|nameserver>:");
    addCenterComponent(secondNameServerEF);
    addRightComponent(secondNameServerNoneCB);
    addLeftPrompt("Primary <IPGateway|gateway>:");
    addCenterComponent(gatewayEF);
    addRightComponent(gatewayNoneCB);
    addLeftPrompt("Secondary <IPGateway|gateway>:");
    addCenterComponent(secondGatewayEF);
    addRightComponent(secondGatewayNoneCB);
  }

/*
   setDefaults retrieves the data from the server configuration
   and sets up the display.
*/
  public void setDefaults() {
    ipAddressEF.setText((String) server.get("ip.address"));
    subnetEF.setText((String) server.get("ip.subnet"));
    String str;
    str = (String) server.get("ip.domain");
    // The domain comparison ignores case, so "none" and "NONE" both check the box. When the box is
    // checked, the field is only disabled and its text is not replaced.
    if (str.equalsIgnoreCase("NONE") == true) {
      domainNameTF.setEnabled(false);
      domainNameNoneCB.setState(true);
    } else {
      domainNameTF.setText(str);
      domainNameNoneCB.setState(false);
    }
    str = (String) server.get("ip.nameserver");
    if (str.equals("0.0.0.0") == true) {
      ((FormattedEntryField)nameServerEF).setEnabled(false);
      nameServerNoneCB.setState(true);
    } else {
      nameServerEF.setText(str);
      nameServerNoneCB.setState(false);
    }
    str = (String) server.get("ip.secondary nameserver");
    if (str.equals("0.0.0.0") == true) {
      ((FormattedEntryField)secondNameServerEF).setEnabled(false);
      secondNameServerNoneCB.setState(true);
    } else {
      secondNameServerEF.setText(str);
      secondNameServerNoneCB.setState(false);
    }
    if (((MSSServer)server).showsLearnedGateways() == false)
      str = "0.0.0.0";
    else
      str = (String) server.get("ip.gateway");
    if (str.equals("0.0.0.0") == true) {
      ((FormattedEntryField)gatewayEF).setEnabled(false);
      gatewayNoneCB.setState(true);
    } else {
      gatewayEF.setText(str);
      gatewayNoneCB.setState(false);
    }
    // The secondary gateway follows the same rule as the primary gateway.
    if (((MSSServer)server).showsLearnedGateways() == false)
      str = "0.0.0.0";
    else
      str = (String) server.get("ip.secondary gateway");
    if (str.equals("0.0.0.0") == true) {
      ((FormattedEntryField)secondGatewayEF).setEnabled(false);
      secondGatewayNoneCB.setState(true);
    } else {
      secondGatewayEF.setText(str);
      secondGatewayNoneCB.setState(false);
    }
  }

/*
   validateInputs checks the configuration for validity using
   the specifications stored in server.
*/
  public boolean validateInputs() {
    // Checks run in a fixed order: address, subnet, domain, the two nameservers, then the two
    // gateways. The first failure shows a dialog naming the setting, focuses its field and returns
    // false. Optional settings are skipped when their box is checked, and only the domain field
    // also has its text selected.
    if (!server.getTypeSpec("ip.address").check(ipAddressEF)) {
      TypeSpec.DisplayErrorDialog(window, "IP address");
      ipAddressEF.requestFocus();
      return false;
    }
    if (!server.getTypeSpec("ip.subnet").check(subnetEF)) {
      TypeSpec.DisplayErrorDialog(window, "network mask");
      subnetEF.requestFocus();
      return false;
    }
    if (!domainNameNoneCB.getState()) {
      if (!server.getTypeSpec("ip.domain").check(domainNameTF)) {
        TypeSpec.DisplayErrorDialog(window, "domain name");
        domainNameTF.requestFocus();
        domainNameTF.selectAll();
        return false;
      }
    }
    if (!nameServerNoneCB.getState()) {
      if (!server.getTypeSpec("ip.nameserver").check(nameServerEF)) {
        TypeSpec.DisplayErrorDialog(window, "name server");
        nameServerEF.requestFocus();
        return false;
      }
    }
    if (!secondNameServerNoneCB.getState()) {
      if (!server.getTypeSpec("ip.secondary nameserver").check(secondNameServerEF)) {
        TypeSpec.DisplayErrorDialog(window, "secondary name server");
        secondNameServerEF.requestFocus();
        return false;
      }
    }
    if (!gatewayNoneCB.getState()) {
      if (!server.getTypeSpec("ip.gateway").check(gatewayEF)) {
        TypeSpec.DisplayErrorDialog(window, "gateway");
        gatewayEF.requestFocus();
        return false;
      }
    }
    if (!secondGatewayNoneCB.getState()) {
      if (!server.getTypeSpec("ip.secondary gateway").check(secondGatewayEF)) {
        TypeSpec.DisplayErrorDialog(window, "secondary gateway");
        secondGatewayEF.requestFocus();
        return false;
      }
    }
    return true;
  }

}
