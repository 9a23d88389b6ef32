/*
 * Shows a two-column page of advanced serial port settings, inactivity logout with its timer and
 * serial delay, for this server and for the server held in the interview database item
 * "BTBOtherServer". layoutPage fetches that other server and creates every widget, setDefaults
 * loads them from each server's stored values, validateInputs range-checks them, and
 * generateConfiguration writes them back and adds summary lines. The widget fields exist only
 * after layoutPage has run, so it must come before the other methods. The inactivity timer is kept
 * as one signed number: positive means minutes, zero or negative means seconds.
 */
package dorladex.mss;

import java.awt.GridBagConstraints;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.ConditionalPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.DecWithUnitsEntryField;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

public final class BTBIntPortCharAdvPage extends GBGridPage {

  /**
   * For both choices, index 0 is "Minutes" and index 1 is "Seconds"; that index decides the sign
   * of the stored timer and which range validateInputs applies.
   */
  JMChoice minutesCH, otherMinutesCH;
  /**
   * The state of each panel is the inactivity logout flag for its port, and the panel holds that
   * port's timer label, field and unit choice.
   */
  ConditionalPanel inactivityCP, otherInactivityCP;
  DecWithUnitsEntryField inactivityTimerEF, otherInactivityTimerEF;
  DecWithUnitsEntryField serialDelayEF, otherSerialDelayEF;
  /**
   * Set by layoutPage; arriveFromPrevious compares it with the current database item to decide
   * whether to rebuild.
   */
  MSSServer otherServer;
  public void arriveFromPrevious() {
    Server temp;

    try {
      temp=(Server)getInterviewDatabaseItem("BTBOtherServer");
    } catch (NoSuchMethodException e) {
      Debug.printStackTrace(e);
      return;
    }

    // The test compares references, so a different object for the same server still rebuilds; a
    // rebuild replaces every widget, and layoutPage stores the new object so the next arrival
    // matches.
    if (temp != otherServer) {
      removeAll();
      layoutPage();
      validate();
    }

    return;

  }

  /** Generates a configuration module. */
  public void generateConfiguration() {
    String pageName=getClass().getName();
    String val;

    server.addSummaryHeader(0,"Advanced Port Settings",pageName);

    server.addSummaryHeader(1,server.getServerName(),pageName);

    // The same "Enabled"/"Disabled" text is the stored value and the summary text, and the test
    // below depends on the exact "Enabled" literal.
    val=(inactivityCP.getState()) ? "Enabled" : "Disabled";
    server.addSummaryValue(2,"Inactivity Logout", val, pageName);
    ((MSSServer)server).set("port."+getThisPort()+".inactivity logout",val);

    if (val.equals("Enabled")) {
      val=inactivityTimerEF.getText();
      // The timer goes to a server-wide key, not a per-port one; for example 30 with Seconds is
      // stored as "-30", while 15 with Minutes is stored as "15". When logout is disabled the
      // timer key is not written at all.
      if (minutesCH.getSelectedIndex() == 1) {
	((MSSServer)server).set("server.inactivity timer","-"+val);
	server.addSummaryValue(2,"Inactivity Timer", val+" seconds",
			       pageName);
      } else {
	((MSSServer)server).set("server.inactivity timer",String.valueOf(val));
	server.addSummaryValue(2,"Inactivity Timer", val+" minutes",
			       pageName);
      }
    }

    // Serial delay is written whether or not inactivity logout is enabled.
    val=serialDelayEF.getText();
    server.addSummaryValue(2,"Serial Delay",val + " milliseconds", pageName);
    ((MSSServer)server).set("server.serial delay",val);

    // The other server's header is added through this page's server, while its values are added
    // through otherServer.
    server.addSummaryHeader(1,otherServer.getServerName(),pageName);

    val=(otherInactivityCP.getState()) ? "Enabled" : "Disabled";
    otherServer.addSummaryValue(2,"Inactivity Logout", val, pageName);
    otherServer.set("port."+getOtherPort()+".inactivity logout",val);

    if (val.equals("Enabled")) {
      val=otherInactivityTimerEF.getText();
      if (otherMinutesCH.getSelectedIndex() == 1) {
	otherServer.set("server.inactivity timer","-"+val);
	otherServer.addSummaryValue(2,"Inactivity Timer", val+" seconds",
				    pageName);
      } else {
	otherServer.set("server.inactivity timer",String.valueOf(val));
	otherServer.addSummaryValue(2,"Inactivity Timer", val+" minutes",
				    pageName);
      }
    }

    val=otherSerialDelayEF.getText();
    otherServer.addSummaryValue(2,"Serial Delay",val + " millseconds",
				pageName);
    otherServer.set("server.serial delay",val);

  }

  /**
   Returns the display name of the page.
  */
  public String getDisplayName() { return "Advanced Port Characteristics"; }

  /**
   * Both port numbers are read from this page's server database, not from the other server;
   * without an entry the port is "1".
   */
  private String getOtherPort() {
    String port;

    port=server.getItemFromDatabase("BTBOtherPort");
    if (port != null) return(port);

    return("1");  // Default port of 1.

  }

  private String getThisPort() {

    String port;

    port=server.getItemFromDatabase("BTBThisPort");
    if (port != null) return(port);

    return("1");  // Default port of 1.

  }

  /** Handle items specific on this page */
  public void layoutPage() {
    // On a failed lookup of the other server this returns before any widget is made, so later
    // calls would find the widget fields unset.
    LinkLabel prompt, myLabel, otherLabel;
    LinkLabel inactivityTimerLabel, otherInactivityTimerLabel;
    Panel serialPanel, otherSerialPanel;

    try {
      otherServer=(MSSServer)getInterviewDatabaseItem("BTBOtherServer");
    } catch (NoSuchMethodException e) {
      Debug.printStackTrace(e);
      return;
    }

    // Create the choices

    minutesCH=new JMChoice();
    // Item order fixes the index meaning used by setDefaults, validateInputs and
    // generateConfiguration.
    minutesCH.add("Minutes");
    minutesCH.add("Seconds");

    otherMinutesCH=new JMChoice();
    otherMinutesCH.add("Minutes");
    otherMinutesCH.add("Seconds");

    // Create the labels/prompts.

    prompt=new LinkLabel("Advanced Port Settings", 5, 5, Label.CENTER);

    inactivityCP=new ConditionalPanel("<InactivityLogout|Port Inactivity Logout>");
    otherInactivityCP=
      new ConditionalPanel("<InactivityLogout|Port Inactivity Logout>");

    myLabel=new LinkLabel(server.getServerName(), 5, 5, Label.LEFT);
    otherLabel=new LinkLabel(otherServer.getServerName(), 5, 5, Label.LEFT);

    inactivityTimerLabel=new LinkLabel("<InactivityTimer|Inactivity Timer>:", 0, 0, Label.LEFT);
    // Both timer fields take their type rules from this page's server, even the one for the other
    // server.
    inactivityTimerEF=
      new DecWithUnitsEntryField(server.getTypeSpec("server.inactivity timer"),
				 3,"");

    otherInactivityTimerLabel=
      new LinkLabel("<InactivityTimer|Inactivity Timer>:", 0, 0, Label.LEFT);
    otherInactivityTimerEF=
      new DecWithUnitsEntryField(server.getTypeSpec("server.inactivity timer"),
				 3,"");

    inactivityCP.add(inactivityTimerLabel);
    inactivityCP.add(inactivityTimerEF);
    inactivityCP.add(minutesCH);

    otherInactivityCP.add(otherInactivityTimerLabel);
    otherInactivityCP.add(otherInactivityTimerEF);
    otherInactivityCP.add(otherMinutesCH);

    serialPanel=new Panel();
    serialDelayEF=
      new DecWithUnitsEntryField(server.getTypeSpec("server.serial delay"),
				 4, "milliseconds");
    serialPanel.add(new LinkLabel("<SerialDelay|Serial Delay>:", 0, 5,
				  Label.LEFT));
    serialPanel.add(serialDelayEF);

    otherSerialPanel=new Panel();
    otherSerialDelayEF=
      new DecWithUnitsEntryField(server.getTypeSpec("server.serial delay"),
				 4, "milliseconds");
    otherSerialPanel.add(new LinkLabel("<SerialDelay|Serial Delay>:", 0, 5,
				       Label.LEFT));
    otherSerialPanel.add(otherSerialDelayEF);

    // The prompt spans all four columns of row 0; this server uses columns 0–1 and the other
    // server columns 2–3, with rows 1 to 3 holding the name, the inactivity panel and the serial
    // delay.
    setToGrid(0,0,4,1,prompt);
    setToGrid(0,1,2,1,myLabel, GridBagConstraints.WEST,
	      GridBagConstraints.NONE);
    setToGrid(0,2,2,1,inactivityCP, GridBagConstraints.WEST,
	      GridBagConstraints.NONE);
    setToGrid(0,3,2,1,serialPanel, GridBagConstraints.WEST,
	      GridBagConstraints.NONE);

    setToGrid(2,1,2,1,otherLabel, GridBagConstraints.WEST,
	      GridBagConstraints.NONE);
    setToGrid(2,2,2,1,otherInactivityCP, GridBagConstraints.WEST,
	      GridBagConstraints.NONE);
    setToGrid(2,3,2,1,otherSerialPanel, GridBagConstraints.WEST,
	      GridBagConstraints.NONE);

    return;

  }

  /** Generate a page loading from the defaults. */
  public void setDefaults() {
    int inact;

    // The stored logout value is matched against "Enabled" ignoring case, so it must be present
    // for both ports.
    inactivityCP.setState(((String)server.get("port."+getThisPort()+
					      ".inactivity logout")).
			  equalsIgnoreCase("Enabled"));
    otherInactivityCP.setState(((String)otherServer.get("port."+getOtherPort()+
							".inactivity logout")).
			       equalsIgnoreCase("Enabled"));

    // parseInt throws on non-integer text. Examples: "-30" selects Seconds and shows 30, "15"
    // selects Minutes and shows 15, and "0" selects Seconds and shows 0.
    inact=Integer.parseInt((String)server.get("server.inactivity timer"));

    if (inact > 0) {
      minutesCH.select(0);
    } else {
      minutesCH.select(1);
      inact=-inact;
    }

    inactivityTimerEF.setText(String.valueOf(inact));

    inact=Integer.parseInt((String)otherServer.get("server.inactivity timer"));

    if (inact > 0) {
      otherMinutesCH.select(0);
    } else {
      otherMinutesCH.select(1);
      inact=-inact;
    }

    otherInactivityTimerEF.setText(String.valueOf(inact));

    serialDelayEF.setText((String)server.get("server.serial delay"));
    otherSerialDelayEF.setText((String)otherServer.get("server.serial delay"));

  }

  /**
   * Validates the inputs on the page.
   * Checks all inputs on the page. If all of them are valid,
   * the function returns true. If an invalid field is encountered,
   * the function notifies the user via a dialog box, focuses the
   * erroneous field, and returns false.
   * @return true if all inputs are valid, false otherwise.
   */
  public boolean validateInputs() {
    // Check the serial delay

    if (!server.getTypeSpec("server.serial delay").
	check(serialDelayEF)) {
      // Checks run in a fixed order (this serial delay, other serial delay, then each timer) and
      // stop at the first failure, focusing that field.
      TypeSpec.DisplayErrorDialog(window,"serial delay");
      serialDelayEF.requestFocus();
      return false;
    }

    if (!server.getTypeSpec("server.serial delay").
	check(otherSerialDelayEF)) {
      TypeSpec.DisplayErrorDialog(window,"serial delay");
      otherSerialDelayEF.requestFocus();
      return false;
    }

    // The timer is checked only when logout is enabled, and its bounds depend on the unit: 1 to
    // 120 for minutes, 5 to 60 for seconds, each with its own dialog key.
    if (inactivityCP.getState()) {

      if (minutesCH.getSelectedIndex() == 0) {
	if (!TypeSpec.decimal(1,120).check(inactivityTimerEF)) {
	  TypeSpec.DisplayErrorDialog(window,"inactivity timer");
	  inactivityTimerEF.requestFocus();
	  return false;
	}
      } else {
	if (!TypeSpec.decimal(5, 60).check(inactivityTimerEF)) {
	  TypeSpec.DisplayErrorDialog(window, "inactivity timer seconds");
	  inactivityTimerEF.requestFocus();
	  return false;
	}
      }

    }

    if (otherInactivityCP.getState()) {

      if (otherMinutesCH.getSelectedIndex() == 0) {
	if (!TypeSpec.decimal(1,120).check(otherInactivityTimerEF)) {
	  TypeSpec.DisplayErrorDialog(window,"inactivity timer");
	  otherInactivityTimerEF.requestFocus();
	  return false;
	}
      } else {
	if (!TypeSpec.decimal(5, 60).check(otherInactivityTimerEF)) {
	  TypeSpec.DisplayErrorDialog(window, "inactivity timer seconds");
	  otherInactivityTimerEF.requestFocus();
	  return false;
	}
      }

    }
    
    return true;

  }

}
