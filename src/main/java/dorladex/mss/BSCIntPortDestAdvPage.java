/*
 * Edits the service destination of serial port 1: a type of None, Preferred or Dedicated, a
 * destination host, and one of TCP, Telnet or Rlogin with a port number. The port is stored under
 * one env key as its digits followed by "T" for TCP, "R" for Rlogin or nothing for Telnet.
 * setDefaults decodes that form with fetchNumber, and generateConfiguration builds it.
 * handleUserAction keeps the enabled state of the widgets in step with the type choice and the
 * checked protocol, and validateInputs checks the host and the active port fields. Every widget is
 * created in layoutPage, so it must run before the other methods.
 */
package dorladex.mss;

import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.TextField;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;

/** 
 * Advanced port - Service Destination page
 */

public final class BSCIntPortDestAdvPage extends GBGridPage {
  /**
   * Filled by layoutPage; the three protocol checkboxes share one group.
   */
  LinkLabel tcpPrompt;
  LinkLabel telnetPrompt;
  LinkLabel rloginPrompt;
  LinkLabel destPrompt;
  JMCheckbox tcpCB;
  JMCheckbox telnetCB;
  JMCheckbox rloginCB;
  JMChoice typeCH;
  TextField destTF;
  TextField tcpTF;
  TextField telnetTF;
  TextField rloginTF;
  
  /**
   * Port texts put in the Telnet and Rlogin fields by setDefaults before any stored env replaces
   * them.
   */
  static final String TELNET_DEFAULT_PORT = "23";
  static final String RLOGIN_DEFAULT_PORT = "513";
 
  /**
   * Returns the leading run of ASCII digits and drops everything from the first other character,
   * e.g. "2001T" gives "2001", while "T" or an empty string gives "".
   */
  private String fetchNumber(String num) {
    char[] data = num.toCharArray();
    int count = 0;
    for (count = 0; count < data.length; count++) {
      if ((data[count] < '0') || (data[count] > '9')) {
        break;
      }
    } 
    return num.substring(0, count);
  }

  public void generateConfiguration() {
    String pageName = getClass().getName();
    String val;
    
    // Summary
    server.addSummaryHeader(0, "Port Service Destination", pageName);

    // type
    if (typeCH.getSelectedItem().equals("None")) {
      // For None the protocol is set to Server.NO_VALUE, and this branch writes neither host nor
      // env.
      server.set("port.1.service.type", "None");
      server.set("port.1.service.protocol", Server.NO_VALUE);
      server.addSummaryValue(1, "Type", "None", pageName);
    } else {
      val = typeCH.getSelectedItem();
      server.set("port.1.service.type", val);
      // Any other type saves protocol TCP, even when setDefaults loaded the destination from an
      // SPX or LAT setting.
      server.set("port.1.service.protocol", "TCP");
      server.addSummaryValue(1, "Type", val, pageName);

      // destination
      val = destTF.getText();
      server.set("port.1.service.tcp.hostname", val);
      server.addSummaryValue(1, "Host", val, pageName);

      // port number spec
      if (tcpCB.getState()) {
        // Each checked protocol writes the same env key with the suffix setDefaults decodes; e.g.
        // TCP on port 2001 stores "2001T" and Telnet on 23 stores "23". With no box checked no env
        // is written.
        server.set("port.1.service.tcp.env", tcpTF.getText() + "T");
        server.addSummaryValue(1, "Protocol", 
          "TCP: Port " + tcpTF.getText(), pageName);
      }
      if (telnetCB.getState()) {
        server.set("port.1.service.tcp.env", telnetTF.getText());
        server.addSummaryValue(1, "Protocol", 
          "Telnet: Port " + telnetTF.getText(), pageName);
      }
      if (rloginCB.getState()) {
        server.set("port.1.service.tcp.env", rloginTF.getText() + "R");
        server.addSummaryValue(1, "Protocol", 
          "Rlogin: Port " + rloginTF.getText(), pageName);
      }
    }
  }
  
  public String getDisplayName() {
    return  "Port Destination";
  }  

  /**
   * The two checks below are independent, so each event is tested against the type choice and then
   * against the checkboxes.
   */
  public void handleUserAction(Event evt) {
    if (evt.target == typeCH) {
      // The destination and protocol controls are enabled only for Preferred or Dedicated.
      boolean state = !typeCH.getSelectedItem().equals("None");
      destTF.setEnabled(state);
      destPrompt.setEnabled(state);
      tcpCB.setEnabled(state);
      tcpPrompt.setEnabled(state);
      telnetCB.setEnabled(state);
      telnetPrompt.setEnabled(state);
      rloginCB.setEnabled(state);
      rloginPrompt.setEnabled(state);

      // at least one checkbox needs to be on
      if (!tcpCB.getState() && !telnetCB.getState() 
          && !rloginCB.getState()) telnetCB.setState(true);

      // Just before this, Telnet is checked whenever no protocol is, so a protocol is chosen each
      // time the type changes. Each port field is then enabled only while its own checkbox is
      // checked.
      tcpTF.setEnabled(tcpCB.getState());
      telnetTF.setEnabled(telnetCB.getState());
      rloginTF.setEnabled(rloginCB.getState());
    } 

    // After a protocol click the field of each checked box is enabled, focused and selected; the
    // checks run TCP, Telnet, Rlogin, so focus ends on the last checked one.
    if ((evt.target  == tcpCB) || (evt.target == telnetCB) || 
        (evt.target == rloginCB)) {
      tcpTF.setEnabled(tcpCB.getState());
      if (tcpCB.getState()) {
        tcpTF.requestFocus();
        tcpTF.selectAll();
      }
      telnetTF.setEnabled(telnetCB.getState());
      if (telnetCB.getState()) {
        telnetTF.requestFocus();
        telnetTF.selectAll();
      }
      rloginTF.setEnabled(rloginCB.getState());
      if (rloginCB.getState()) {
        rloginTF.requestFocus();
        rloginTF.selectAll();
      }
    }
  }

  public void layoutPage() {

    // The product name is spliced into the explanatory text three times.
    String product = server.getProductName();
    LinkLabel prompt = new LinkLabel("The serial port can " + 
      "be set in a preferred or " +
      "dedicated mode. In either " +
      "preferred or dedicated\n" +
      "mode, the " + product + " " + 
      "will attempt to auto-connect " +
      "to the specified port of the " + 
      "specified\nTCP/IP host after " +
      "the user sends a carriage " +
      "return (unless auto start " +
      "is enabled). In dedicated\n" +
      "mode (unlike preferred mode), " +
      "users can not exit to local " +
      "mode or enter " + product +
      "\ncommands. Instead, when the " +
      "TCP/IP connection is broken, " +
      "the user is logged out of the\n" + product + " " +
      "completely.", 
      5, 5, 0);

    // create the widgets
    // prompts
    LinkLabel typeLabel = new LinkLabel("<ServiceType|Service Type>:",
      0, 5, 0);

    String[] labels = { "None", "Preferred", "Dedicated" };
    typeCH = new JMChoice(labels);

    destPrompt = new LinkLabel("<Destination|Destination>:",
      0, 5, 0);
    destTF = new TextField(20);

    // port spec stuff
    // checkboxes
    JMCheckboxGroup typeGroup = new JMCheckboxGroup();
    tcpCB = new JMCheckbox("<PortTCP|TCP>", typeGroup);
    telnetCB = new JMCheckbox("<PortTelnet|Telnet>", typeGroup);
    rloginCB = new JMCheckbox("<PortRlogin|Rlogin>", typeGroup);

    tcpTF = new TextField(8); 
    telnetTF = new TextField(8);
    rloginTF = new TextField(8);

    // add private prompt
    setToGrid(0, 0, 9, 5, prompt);

    // ServiceType
    int y = 6;
    setToGrid(0, y, 2, 1, typeLabel, GridBagConstraints.WEST, 0);
    setToGrid(2, y++, 2, 1, typeCH, GridBagConstraints.WEST, 0);

    // Destination 
    setToGrid(0, y, 2, 1, destPrompt, GridBagConstraints.WEST, 0);
    setToGrid(2, y++, 2, 1, destTF, GridBagConstraints.WEST, 0);

    // Type/Port prompt
    setToGrid(0, y, 1, 1, tcpCB, GridBagConstraints.WEST, 0);
    // The protocol row holds three checkbox, "Port:" label and field triples at columns 0-2, 3-5
    // and 6-8.
    tcpPrompt = new LinkLabel("Port:", 2, 0, 
      0);
    setToGrid(1, y, 1, 1, tcpPrompt, GridBagConstraints.WEST, 0);
    setToGrid(2, y, 1, 1, tcpTF, GridBagConstraints.WEST, 0);

    setToGrid(3, y, 1, 1, telnetCB, GridBagConstraints.WEST, 0);
    telnetPrompt = new LinkLabel("Port:", 2, 0, 
      0);
    setToGrid(4, y, 1, 1, telnetPrompt, GridBagConstraints.WEST, 0);
    setToGrid(5, y, 1, 1, telnetTF, GridBagConstraints.WEST, 0);

    setToGrid(6, y, 1, 1, rloginCB, GridBagConstraints.WEST, 0);
    rloginPrompt = new LinkLabel("Port:", 2, 0, 
      0);

    setToGrid(7, y, 1, 1, rloginPrompt, GridBagConstraints.WEST, 0);
    setToGrid(8, y, 1, 1, rloginTF, GridBagConstraints.WEST, 0);
  }

  public void setDefaults() {
    // initialize the TextFields
    tcpTF.setText("");
    // The TCP field starts empty because it has no default port.
    telnetTF.setText(TELNET_DEFAULT_PORT);
    rloginTF.setText(RLOGIN_DEFAULT_PORT);
 
    // get the service type
    String type = (String)server.get("port.1.service.type");
    // Controls are disabled when the stored type equals Server.NO_VALUE or "None". Any other value
    // is passed to typeCH.select as it is.
    if (type.equals(Server.NO_VALUE) || type.equals("None")) {
      typeCH.select("None");
    
      // disable stuff
      // destination
      destTF.setEnabled(false);
      destPrompt.setEnabled(false);
     
      // tcp stuff
      tcpTF.setEnabled(false);
      telnetTF.setEnabled(false);
      rloginTF.setEnabled(false);

      // type stuff
      tcpCB.setEnabled(false);
      tcpPrompt.setEnabled(false);
      telnetCB.setEnabled(false);
      telnetPrompt.setEnabled(false);
      rloginCB.setEnabled(false);
      rloginPrompt.setEnabled(false);
    } else {
      String proto;
      String env = null;

      typeCH.select(type);

      // get the protocol
      proto = (String)server.get("port.1.service.protocol");
      // Only TCP and LAT supply an env; SPX loads its SAP name and leaves env null, so no protocol
      // box is set, and any other protocol leaves the destination text unchanged.
      if (proto.equals("TCP")) {
        destTF.setText((String)server.get("port.1.service.tcp.hostname"));
        env = (String)server.get("port.1.service.tcp.env");
      } else if (proto.equals("SPX")) {
        destTF.setText((String)server.get("port.1.service.spx.sapname"));
      } else if (proto.equals("LAT")) {
        destTF.setText((String)server.get("port.1.service.lat.service name"));
        env = (String)server.get("port.1.service.lat.env");
      }

      if (env != null) {
        // let's see what type it is
        // TCP?
        if (env.indexOf('T') != -1) {
          // 'T' anywhere in the string is tested before 'R', and anything with neither counts as
          // Telnet; e.g. "513R" checks Rlogin and puts "513" in its field.
          tcpCB.setState(true);
          tcpTF.setText(fetchNumber(env));

          // we need to disable the other boxes
          rloginTF.setEnabled(false);
          telnetTF.setEnabled(false);
        } else if (env.indexOf('R') != -1) {
         rloginCB.setState(true);
         rloginTF.setText(fetchNumber(env));

         // we need to disable the other boxes
         telnetTF.setEnabled(false);
         tcpTF.setEnabled(false);
        } else {
          // must be telnet
          telnetCB.setState(true);
          telnetTF.setText(fetchNumber(env));

          // we need to disable the other boxes
          rloginTF.setEnabled(false);
          tcpTF.setEnabled(false);
        }
      }
    }
  }

  public boolean validateInputs() {
    // One spec is reused for whichever port fields are active.
    TypeSpec port = new TypeSpec(4L, 1L, 65535L);
    // With type None nothing is checked and the page is accepted.
    if (!typeCH.getSelectedItem().equals("None")) {
      // The host is checked against the server's type spec for this key. On failure, as in each
      // check below, an error dialog names the field, focus and selection move to it, and false is
      // returned, so later checks are skipped.
      if (!server.getTypeSpec("port.service.tcp." +
          "hostname").check(destTF)) { 
        TypeSpec.DisplayErrorDialog(window, 
          "service destination");
        destTF.requestFocus();
        destTF.selectAll();
        return false;
      }

      if (tcpCB.getState()) {
        if (!port.check(tcpTF)) {
          TypeSpec.DisplayErrorDialog(window, "tcp port number");
          tcpTF.requestFocus();
          tcpTF.selectAll();
          return false;
        }
      }

      if (telnetCB.getState()) {
        if (!port.check(telnetTF)) {
          TypeSpec.DisplayErrorDialog(window, "telnet port number");
          telnetTF.requestFocus();
          telnetTF.selectAll();
          return false;
        }
      }

      if (rloginCB.getState()) {
        if (!port.check(rloginTF)) {
          TypeSpec.DisplayErrorDialog(window, "rlogin port number");
          rloginTF.requestFocus();
          rloginTF.selectAll();
          return false;
        }
      }
    } 
    return true;
  }
}
