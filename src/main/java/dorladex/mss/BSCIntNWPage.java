/*
 * Lets the user turn NetWare internal routing on or off and pick Ethernet encapsulation types. It
 * writes each choice as "Enabled" or "Disabled" to the server and to the summary. layoutPage
 * builds the widgets, setDefaults loads stored values into them, and handleRoutingStateChange
 * reshapes the encapsulation boxes. With routing on they are independent boxes that are all
 * checked; with routing off they join one group so a single type is chosen. handleUserAction
 * reruns that reshaping whenever a routing choice fires, and nextPage goes to the LAT page when
 * the server reports LAT, otherwise to the port page.
 */
package dorladex.mss;

import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Panel;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.mss.server.MSSServer;

/** 
 * NetWare Routing and Encapsulation Page
 */
public final class BSCIntNWPage extends GBRelativePage {
  /**
   * Radio pair in intRoutGrp; only the Yes box's state is read, both for internalRouting and in
   * generateConfiguration.
   */
  private JMCheckbox internalRouteYesCB;
  private JMCheckbox internalRouteNoCB;
  /**
   * Group the four encapsulation boxes belong to only while internal routing is off; with routing
   * on they are detached so several can be checked at once.
   */
  private JMCheckboxGroup encapCBG;
  private JMCheckboxGroup intRoutGrp;
  private JMCheckbox etheriiCB;
  private JMCheckbox ether8022CB;
  private JMCheckbox ether8023CB;
  private JMCheckbox ethersnapCB;
  /**
   * Copied from the Yes box by setDefaults and by each routing action event, and picks the branch
   * handleRoutingStateChange takes.
   */
  private boolean internalRouting;
  private LinkLabel encapTypePrompt;

  public void generateConfiguration() {
    String pageName = getClass().getName();
    String val;

    // summary header
    server.addSummaryHeader(0, "NetWare Routing Settings", pageName);

    // internal routing
    val = internalRouteYesCB.getState() ? "Enabled" : "Disabled";
    server.set("netware.internal routing", val);
    server.addSummaryValue(1, "Internal Routing", val, pageName);

    // 802.2 enc.
    val = ether8022CB.getState() ? "Enabled" : "Disabled";
    server.set("netware.802_2", val);
    server.addSummaryValue(1, "802.2 Encapsulation", val, pageName);
 
    // Ethernet_II enc.
    val = etheriiCB.getState() ? "Enabled" : "Disabled";
    server.set("netware.ethernet II", val);
    server.addSummaryValue(1, "Ethernet II Encapsulation", val,
      pageName);
  
    // 802.3 enc.
    val = ether8023CB.getState() ? "Enabled" : "Disabled";
    server.set("netware.native", val); 
    server.addSummaryValue(1, "802.3/Native Encapsulation", val,
      pageName);

    // SNAP enc
    val = ethersnapCB.getState() ? "Enabled" : "Disabled";
    server.set("netware.snap", val);
    server.addSummaryValue(1, "SNAP Encapsulation", val,
      pageName);
  }
  
  public String getDisplayName() {
    return "NetWare Setup";
  }  

  /**
   * Touches every encapsulation widget and the prompt label, so it can only run after layoutPage
   * has created them.
   */
  private void handleRoutingStateChange() {
    // With routing on, the boxes leave the group first so all four can stay checked together, and
    // every type is then shown as accepted whatever was checked before.
    if (internalRouting) {
      //  remove the  group temporarily
      etheriiCB.setCheckboxGroup(null);
      ether8022CB.setCheckboxGroup(null);
      ether8023CB.setCheckboxGroup(null);
      ethersnapCB.setCheckboxGroup(null);
      
      // make the checks look good
      etheriiCB.setState(true);
      ether8022CB.setState(true);
      ether8023CB.setState(true);
      ethersnapCB.setState(true);

      // update the prompt
      encapTypePrompt.setLabel("Accept and send " +
        "<NetwareEncap|Ethernet encapsulation> types:");
    } else {
      // find the master box
      JMCheckbox current = etheriiCB;
      // Picks the box to keep: the first checked one in the order Ethernet II, 802.2, 802.3, SNAP,
      // else Ethernet II; e.g. with 802.2 and SNAP checked, 802.2 is kept and SNAP is dropped. All
      // four are then cleared before joining the group, so only this box ends up checked once the
      // group selects it.
      if (!etheriiCB.getState()) {
        if (ether8022CB.getState()) {
          current = ether8022CB;
        } else if (ether8023CB.getState()) {
          current = ether8023CB;
        } else if (ethersnapCB.getState()) {
          current = ethersnapCB;
        } 
      } 
      // restore boxes to group
      ether8022CB.setState(false);
      ether8023CB.setState(false);
      ethersnapCB.setState(false);
      etheriiCB.setState(false);

      etheriiCB.setCheckboxGroup(encapCBG);
      ether8022CB.setCheckboxGroup(encapCBG);
      ether8023CB.setCheckboxGroup(encapCBG);
      ethersnapCB.setCheckboxGroup(encapCBG);

      // restore master
      encapCBG.setSelectedCheckbox(current);

      // update prompt
      encapTypePrompt.setLabel("Choose an " +
        "<NetwareEncap|Ethernet encapsulation> type:");
    }
  }

  public void handleUserAction(Event evt) {
    if ((evt.target == internalRouteYesCB) ||
        (evt.target == internalRouteNoCB)) {
      // Only action events count, so other events from the routing boxes leave the encapsulation
      // boxes as they are.
      if (evt.id == Event.ACTION_EVENT) {
        internalRouting = internalRouteYesCB.getState();
        handleRoutingStateChange();
       }
    }
  }

  public void layoutPage() {
    server.getProductName();
    
    // create the widgets
    
    // internal routing YES/NO
    intRoutGrp = new JMCheckboxGroup();
    internalRouteYesCB = new JMCheckbox("Enabled", intRoutGrp, true);
    internalRouteNoCB = new JMCheckbox("Disabled", intRoutGrp, false);

    // encapsulation 
    encapCBG =  new JMCheckboxGroup();
    etheriiCB = new JMCheckbox("<EthernetII|Ethernet II>");
    ethersnapCB = new JMCheckbox("<802.2Snap|802.2 (SNAP)>");
    ether8022CB = new JMCheckbox("<802.2Tag|802.2>");
    ether8023CB = new JMCheckbox("<802.3Native|802.3 (Native)>");

    // c is the base page's shared constraints object, so each insets change below applies to every
    // component added after it until the next change.
    GridBagConstraints c = super.c;
    // line prompt
    c.ipady = 2;
    c.insets.bottom = 10;
    addLinePrompt("Configure <NetWareInternalRouting|internal routing> " +
      "and the NetWare <NetWareEncaps|encapsulation types>:",
      0);
    
    // routing stuff
    addLeftPrompt("Routing of NetWare packets " + 
      "between frame\ntypes (<InternalRouting|internal routing>):");
    addCenterComponent(internalRouteYesCB);
    addRightComponent(internalRouteNoCB);

    // encap type prompt
    c.insets.bottom = 5;
    // The returned label is kept so handleRoutingStateChange can swap its wording; this first text
    // matches the routing-enabled wording.
    encapTypePrompt = addLinePrompt("Accept and send " + 
      "<NetwareEncap|Ethernet encapsulation> types:", 3);

    // encap checkboxes
    Panel encapPanel = new Panel(); 
    encapPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
    encapPanel.add(etheriiCB);
    encapPanel.add(ether8022CB);
    encapPanel.add(ether8023CB);
    encapPanel.add(ethersnapCB);

    c.insets.bottom = 10;
    addLineComponent(encapPanel, GridBagConstraints.WEST);
  } 


  /**
   * The cast requires the server to be an MSSServer.
   */
  public Page nextPage() {
    // does the server have LAT?
    if (((MSSServer)server).hasLAT()) {
      // if yes -- goto LAT page
      return super.getPage("BSCIntLATPage");
    } else {
      // if no -- goto the port page
      return super.getPage("BSCIntPortPage");
    }
  }

  public void setDefaults() {
    String setting; 
 
    // internal routing
    setting = (String)server.get("netware.internal routing");
    // Each key must hold a non-null String for the cast and comparison; the match ignores case, so
    // "ENABLED" also counts.
    internalRouting = setting.equalsIgnoreCase("Enabled");
    if (internalRouting) {
      intRoutGrp.setSelectedCheckbox(internalRouteYesCB);
    } else {
      intRoutGrp.setSelectedCheckbox(internalRouteNoCB);
    }
    
    // set the encapsulation types
    setting = (String)server.get("netware.ethernet II");
    // Stored encapsulation states are loaded before the routing handler runs, because with routing
    // off it picks the single box to keep from these states; with routing on it checks all four
    // anyway.
    etheriiCB.setState(setting.equalsIgnoreCase("Enabled"));
    setting = (String)server.get("netware.native");
    ether8023CB.setState(setting.equalsIgnoreCase("Enabled"));
    setting = (String)server.get("netware.snap");
    ethersnapCB.setState(setting.equalsIgnoreCase("Enabled"));
    setting = (String)server.get("netware.802_2");
    ether8022CB.setState(setting.equalsIgnoreCase("Enabled"));

    // update the encap checkboxes
    handleRoutingStateChange();
  }

  /**
   * Every input is a checkbox or radio button, so any combination is accepted.
   */
  public boolean validateInputs() {
    return true;
  }
}
