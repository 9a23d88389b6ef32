/*
 * Shows one checkbox per serial port 1 feature and writes each as "Enabled" or "Disabled" to its
 * server key, with a summary row. layoutPage picks the features, dropping DSR logout and modem
 * control when the server has a 485 serial port. It fills the parallel boxItems, boxKeys,
 * boxTitles and boxes arrays. setDefaults and generateConfiguration walk those arrays by index, so
 * both need layoutPage to have run first.
 */
package dorladex.mss;

import java.awt.GridBagConstraints;

import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.mss.server.MSSServer;

/** 
 * Advanced Port Characteristics Page
 */
public final class BSCIntPortCharAdvPage extends GBGridPage {
  /**
   * Parallel arrays: entry i of each describes the same feature, and all take the length chosen in
   * layoutPage.
   */
  JMCheckbox[] boxes;
  String[] boxItems;
  String[] boxKeys;
  String[] boxTitles;
  /**
   * Full feature lists, index-aligned across the three static arrays; indices 1 and 2 are the
   * entries removed for a 485 port.
   */
  static String[] MetaboxItems = { "<AutoStart|Autostart>",
    "<DSRLogout|DSR Logout>", "<ModemControl|Modem Control>",
    "<PasswordProtect|Password Protect>",
    "<PasswordInc|Password Incoming>"
  };
  static String[] MetaboxKeys = { "port.1.autostart",
    "port.1.DSR logout", "port.1.modem control",
    "port.1.password protect", "port.1.incoming password"
  };
  static String[] MetaboxTitles = { "Auto Start",
    "DSR Logout", "Modem Control", 
    "Password Protect", "Incoming Password"
  };

  public void generateConfiguration() {
    String pageName = getClass().getName();

    // summary header
    server.addSummaryHeader(0, "Port Characteristics", pageName);

    // generate the summary
    for (int i = 0; i < boxKeys.length; i++) {
      setValue(boxTitles[i], boxKeys[i], boxes[i]);
    } 
  }
  
  public String getDisplayName() {
    return "Port Characteristics";
  }  

  public void layoutPage() {
    LinkLabel prompt = new LinkLabel("Serial Port " + 
      "Characteristics", 5, 5, 1);
    setToGrid(0, 0, 2, 1, prompt);
    
    int x = 0;
    int y = 1; 

    // see if we have a 485 port
    if (((MSSServer)server).has485SerialPort()) {
      // yes -- getting rid of dsr/modem control
      // and resize arrays
     boxItems = new String[MetaboxItems.length - 2];
     boxItems[0] = MetaboxItems[0];
     boxItems[1] = MetaboxItems[3];
     boxItems[2] = MetaboxItems[4];

     boxKeys = new String[MetaboxKeys.length - 2];
     boxKeys[0] = MetaboxKeys[0];
     boxKeys[1] = MetaboxKeys[3];
     boxKeys[2] = MetaboxKeys[4];

     boxTitles = new String[MetaboxTitles.length - 2];
     boxTitles[0] = MetaboxTitles[0];
     boxTitles[1] = MetaboxTitles[3];
     boxTitles[2] = MetaboxTitles[4];

    } else {
      // nope -- just use them all
      boxItems = MetaboxItems;
      boxKeys = MetaboxKeys;
      boxTitles = MetaboxTitles;
    }

    // create the boxes and add them
    boxes = new JMCheckbox[boxItems.length];
    for (int i = 0; i < boxItems.length; i++) {
      boxes[i] = new JMCheckbox(boxItems[i]);
      setToGrid(x, y, 1, 1, boxes[i], GridBagConstraints.WEST, 0);
      if ((x % 4) == 0) {
        y++;
        x = 0;
      } else {
        x++;
      }
    }
  }

  public void setDefaults() {
    // set the states of the checkboxes
    for (int i = 0; i < boxKeys.length; i++) {
      // The match is case-sensitive, so any stored value other than exactly "Enabled" leaves the
      // box unchecked.
      boxes[i].setState(((String)server.get(boxKeys[i])).equals("Enabled"));
    } 
  }

  /**
   * Writes one box's state under its key and adds a matching summary row under the page's header.
   */
  private void setValue(String title, String key, JMCheckbox cb) {
    String pageName = getClass().getName();
    String val = cb.getState() ? "Enabled" : "Disabled";
    server.set(key, val);
    server.addSummaryValue(1, title, val, pageName);
  }

  public boolean validateInputs() {
    return true;
  }
}
