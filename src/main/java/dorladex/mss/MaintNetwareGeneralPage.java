package dorladex.mss;

import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.TypeSpec;

/**
 * NetWare internal routing, internal network number and encapsulation types. As on the
 * wizard's page (BSCIntNWPage), with routing on every encapsulation is used; with it off only one
 * may be chosen.
 */
public final class MaintNetwareGeneralPage extends GBRelativePage {

  private static final String[] encapKeys = { "netware.ethernet II", "netware.802_2",
                                              "netware.native", "netware.snap" };
  private JMCheckboxGroup routingCBG;
  private JMCheckboxGroup encapCBG;
  private JMCheckbox routingYesCB;
  private JMCheckbox routingNoCB;
  private JMCheckbox[] encapCB;
  private TextField networkTF;

  /**
   * The device shows these settings in lower case ("enabled"), so only a setting whose state
   * changed is written; a routing change makes the server resend all encapsulations.
   */
  public void generateConfiguration() {
    setEnabled("netware.internal routing", routingYesCB.getState());
    server.set("netware.internal network", networkTF.getText());
    for (int i = 0; i < encapKeys.length; i++)
      setEnabled(encapKeys[i], encapCB[i].getState());
  }

  private void setEnabled(String key, boolean on) {
    if (((String)server.get(key)).equalsIgnoreCase("Enabled") != on)
      server.set(key, on ? "Enabled" : "Disabled");
  }

  public String getDisplayName() {
    return "NetWare";
  }

  /**
   * With routing on, the boxes leave the group and are all checked; with it off they rejoin it
   * and the first checked one stays chosen (Ethernet II if none).
   */
  private void routingChanged() {
    int i;
    if (routingYesCB.getState()) {
      for (i = 0; i < encapCB.length; i++) {
        encapCB[i].setCheckboxGroup(null);
        encapCB[i].setState(true);
      }
      return;
    }
    for (i = 0; i < encapCB.length - 1 && !encapCB[i].getState(); i++)
      ;
    JMCheckbox current = encapCB[encapCB[i].getState() ? i : 0];
    for (i = 0; i < encapCB.length; i++) {
      encapCB[i].setState(false);
      encapCB[i].setCheckboxGroup(encapCBG);
    }
    encapCBG.setSelectedCheckbox(current);
  }

  public void handleUserAction(Event evt) {
    if (evt.id == Event.ACTION_EVENT &&
        (evt.target == routingYesCB || evt.target == routingNoCB))
      routingChanged();
  }

  public void layoutPage() {
    routingCBG = new JMCheckboxGroup();
    routingYesCB = new JMCheckbox("Enabled", routingCBG, true);
    routingNoCB = new JMCheckbox("Disabled", routingCBG, false);
    encapCBG = new JMCheckboxGroup();
    encapCB = new JMCheckbox[] { new JMCheckbox("<EthernetII|Ethernet II>"),
                                 new JMCheckbox("<802.2Tag|802.2>"),
                                 new JMCheckbox("<802.3Native|802.3 (Native)>"),
                                 new JMCheckbox("<802.2Snap|802.2 (SNAP)>") };
    networkTF = new TextField(8);

    c.ipady = 2;
    c.insets.bottom = 10;
    addLinePrompt("Configure <NetWareInternalRouting|internal routing> " +
      "and the NetWare <NetWareEncaps|encapsulation types>:", 0);
    addLeftPrompt("Routing of NetWare packets between frame\ntypes " +
      "(<InternalRouting|internal routing>):");
    addCenterComponent(routingYesCB);
    addRightComponent(routingNoCB);
    addLeftPrompt("Internal network number (hexadecimal):");
    addRightComponent(networkTF);
    addLinePrompt("<NetwareEncap|Ethernet encapsulation> types:", 3);
    Panel encapPanel = new Panel();
    encapPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
    for (int i = 0; i < encapCB.length; i++)
      encapPanel.add(encapCB[i]);
    addLineComponent(encapPanel, LEFT);
  }

  public void setDefaults() {
    boolean routing = ((String)server.get("netware.internal routing")).equalsIgnoreCase("Enabled");
    routingCBG.setSelectedCheckbox(routing ? routingYesCB : routingNoCB);
    networkTF.setText((String)server.get("netware.internal network"));
    for (int i = 0; i < encapCB.length; i++) {
      encapCB[i].setCheckboxGroup(null);
      encapCB[i].setState(((String)server.get(encapKeys[i])).equalsIgnoreCase("Enabled"));
    }
    routingChanged();
  }

  public boolean validateInputs() {
    if (!server.getTypeSpec("netware.internal network").check(networkTF)) {
      TypeSpec.DisplayErrorDialog(window, "internal network number");
      networkTF.requestFocus();
      networkTF.selectAll();
      return false;
    }
    return true;
  }
}
