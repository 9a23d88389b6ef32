/*
 * Collects the basic serial line parameters (speed, parity, stop bits, character size and flow
 * control) for this server and for the server in the interview item "BTBOtherServer", laid out as
 * a three-column table. layoutPage fetches the other server, records whether each server has a 485
 * serial port, then builds the choices and the table; setDefaults selects stored values, and
 * generateConfiguration stores each selection through doSet before calling
 * generateAdvancedConfiguration. The advanced button opens the "BTBIntPortAdv" page,
 * arriveFromPrevious rebuilds when the other server object changes, and the next page is
 * "dorladex.FinalIntPage".
 */
package dorladex.mss;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import dorladex.dorladex.Debug;
import dorladex.dorladex.FramedPanel;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

public final class BTBIntPortPage extends GBRelativePage {

  Server otherServer=null;
  /**
   * Set in layoutPage before the choices are built; they pick which flow list each choice shows
   * and which value array its index maps through, so the two must agree.
   */
  boolean ihas485=false, rhas485=false;

  /**
   * These entries serve as both display text and stored values.
   */
  String[] parityList={"none","even", "odd", "mark", "space"};
  // Flow control database values and their display names, index for index.
  String[] flowList_MSS1={"none","slowcts","cts","xon"};
  /**
   * The two lists differ in length and order, so one index means different values: index 1 is
   * "xon" here but "slowcts" in flowList_MSS1.
   */
  String[] flowList_485={"none", "xon"};
  String[] flowList_MSS1_C={"None","SlowCTS","CTS/RTS","XON/XOFF"};
  String[] flowList_485_C={"None","XON/XOFF"};

  JMChoice ispeedCH, iparityCH, istopCH, icharsCH, iflowCH;
  JMChoice rspeedCH, rparityCH, rstopCH, rcharsCH, rflowCH;
  IconButton advancedBTN;

  String initName, recName;

  public void arriveFromPrevious() {
    Server temp;

    try {
      temp=(Server)getInterviewDatabaseItem("BTBOtherServer");
    } catch (NoSuchMethodException e) {
      Debug.printStackTrace(e);
      return;
    }

    if (temp != otherServer) {
      removeAll();
      layoutPage();
      validate();
    }

    return;

  }

  /**
   * Needs otherServer and both 485 flags already set; speed lists come from each server
   * separately.
   */
  private void buildChoices() {

    ispeedCH=new JMChoice(((MSSServer)server).serialSpeedList());
    rspeedCH=new JMChoice(((MSSServer)otherServer).serialSpeedList());

    iparityCH=new JMChoice(parityList);
    rparityCH=new JMChoice(parityList);

    istopCH=new JMChoice();
    istopCH.addItem("1");
    istopCH.addItem("2");
    rstopCH=new JMChoice();
    rstopCH.addItem("1");
    rstopCH.addItem("2");

    icharsCH=new JMChoice();
    icharsCH.addItem("7");
    icharsCH.addItem("8");
    rcharsCH=new JMChoice();
    rcharsCH.addItem("7");
    rcharsCH.addItem("8");

    if (ihas485) {
      iflowCH=new JMChoice(flowList_485_C);
    } else {
      iflowCH=new JMChoice(flowList_MSS1_C);
    }

    if (rhas485) {
      rflowCH=new JMChoice(flowList_485_C);
    } else {
      rflowCH=new JMChoice(flowList_MSS1_C);
    }

  }
  
  /**
   * Ignores target and name; any failure to open the advanced page is logged and the user stays on
   * this page.
   */
  public void buttonClicked(Object target, String name) {

    try {
      setAdvancedPage("BTBIntPortAdv");
    } catch (Exception e) {
      Debug.report("BTBIntPortAdv.buttonClicked: "+
		    "Unable to start advanced page: "+e);
      Debug.printStackTrace(e);
    }

  }

  /**
   * The server parameter shadows the field, so the summary line and the value go to whichever
   * server is passed in.
   */
  private void doSet(MSSServer server, String label, String spec, String val) {
    String pageName=getClass().getName();

    server.addSummaryValue(2,label,val,pageName);
    server.set(spec,val);
 
    return;

  }

  /** Generates a configuration module. */
  public void generateConfiguration() {
    String pageName=getClass().getName();

    server.addSummaryHeader(0,"Port Settings",pageName);

    server.addSummaryHeader(1,server.getServerName(),pageName);

    doSet((MSSServer)server,"Speed","port."+getThisPort()+".speed",
	  ispeedCH.getSelectedItem());
    doSet((MSSServer)server,"Parity","port."+getThisPort()+".parity",
	  iparityCH.getSelectedItem());
    doSet((MSSServer)server,"Stop Bits","port."+getThisPort()+".stop bits",
	  istopCH.getSelectedItem());
    doSet((MSSServer)server,"Character Size","port."+getThisPort()+
	  ".character size", icharsCH.getSelectedItem());
    // The selected display index maps to a stored value; for example "CTS/RTS" at index 2 on a
    // non-485 port stores "cts".
    doSet((MSSServer)server,"Flow Control","port."+getThisPort()+
	  ".flow control", 
	  ihas485 ? flowList_485[iflowCH.getSelectedIndex()]:
	            flowList_MSS1[iflowCH.getSelectedIndex()]);

    server.addSummaryHeader(1,otherServer.getServerName(),pageName);

    doSet((MSSServer)otherServer,"Speed","port."+getOtherPort()+".speed",
	  rspeedCH.getSelectedItem());
    doSet((MSSServer)otherServer,"Parity","port."+getOtherPort()+".parity",
	  rparityCH.getSelectedItem());
    doSet((MSSServer)otherServer,"Stop Bits","port."+getOtherPort()+
	  ".stop bits", rstopCH.getSelectedItem());
    doSet((MSSServer)otherServer,"Character Size","port."+getOtherPort()+
	  ".character size", rcharsCH.getSelectedItem());
    doSet((MSSServer)otherServer,"Flow Control","port."+getOtherPort()+
	  ".flow control", 
	  rhas485 ? flowList_485[rflowCH.getSelectedIndex()]:
	            flowList_MSS1[rflowCH.getSelectedIndex()]);

    // Runs after both ports' basic values have been stored.
    generateAdvancedConfiguration();

  }

  public String getDisplayName() { return "Serial Ports Setup"; }

  /**
   * Both port numbers come from this page's server database; without an entry the port is "1".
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

  public void layoutPage() {
    Panel table;
    LinkLabel baudLabel, parLabel, stopLabel, charLabel, flowLabel;
    String myName, otherName;
    FramedPanel initPanel, recPanel;
    LinkLabel myLabel, otherLabel;

    try {
      otherServer=(Server)getInterviewDatabaseItem("BTBOtherServer");
    } catch (NoSuchMethodException e) {
      Debug.printStackTrace(e);
      return;
    }

    myName=server.getServerName();
    otherName=((MSSServer)otherServer).getServerName();

    // These flags must be set before buildChoices, which reads them.
    ihas485=((MSSServer)server).has485SerialPort();
    rhas485=((MSSServer)otherServer).has485SerialPort();

    // Create the line prompt.
    addLinePrompt("Set the serial port parameters for "+myName+" and "+
		  otherName+".", 5);

    // Create the grid
    table=new Panel();
    // Six rows of three cells with a 10-pixel horizontal gap: a header row plus five parameter
    // rows, filled row by row, so the order of the adds below places each widget as label, this
    // server, other server.
    table.setLayout(new GridLayout(6,3,10,0));

    // Create the choices
    buildChoices();

    // Create the initiator and recipient labels.
    myLabel=new LinkLabel(myName, 0, 0, 0);
    otherLabel=new LinkLabel(otherName, 0, 0, 0);

    // Create the labels and prompts.

    baudLabel=new LinkLabel("<BaudRate|Speed>:", 0, 0, 0);
    parLabel=new LinkLabel("<Parity|Parity>:", 0, 0, 0);
    stopLabel=new LinkLabel("<StopBits|Stop Bits>:", 0, 0, 0);
    charLabel=new LinkLabel("<CharSize|Character Size>:", 0, 0, 0);
    flowLabel=new LinkLabel("<FlowControl|Flow Control>:", 0, 0, 0);

    initPanel=new FramedPanel(FramedPanel.BOTTOM);
    initPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    initPanel.add(myLabel);

    recPanel=new FramedPanel(FramedPanel.BOTTOM);
    recPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    recPanel.add(otherLabel);

    // Add label fields to the grid
    table.add(new Label(""));
    table.add(initPanel);
    table.add(recPanel);

    // Speed
    table.add(baudLabel);
    table.add(ispeedCH);
    table.add(rspeedCH);

    // Parity
    table.add(parLabel);
    table.add(iparityCH);
    table.add(rparityCH);

    // Stop Bits
    table.add(stopLabel);
    table.add(istopCH);
    table.add(rstopCH);

    // Character Size
    table.add(charLabel);
    table.add(icharsCH);
    table.add(rcharsCH);

    // FlowControl
    table.add(flowLabel);
    table.add(iflowCH);
    table.add(rflowCH);

    addLineComponent(table, 10);

    // A failure here is only reported, and the layout carries on.
    try {
      advancedBTN=getDefaultAdvancedButton("Advanced Options...");
    } catch (Exception e) {
      Debug.report("BSC Port page: Failed to add advanced button.");
    }

    addLineComponent(advancedBTN, 10);

    return;

  }

  public Page nextPage() {
    return(super.getPage("dorladex.FinalIntPage"));
  }

  // Selects the display entry whose database value matches val.
  private void selectFlow(JMChoice choice, String[] values, String val) {
    for (int i=0; i<values.length; i++) {
      if (values[i].equals(val)) {
	choice.select(i);
	return;
      }
    }
  }

  public void setDefaults() {

    // Selection is by item text, so the stored speed must equal one of that server's listed speeds
    // exactly.
    ispeedCH.select((String)((MSSServer)server).
		    get("port."+getThisPort()+".speed"));
    rspeedCH.select((String)((MSSServer)otherServer).
		    get("port."+getOtherPort()+".speed"));

    // Parity is lower case, so it lines up with the data base names.
    iparityCH.select(((String)((MSSServer)server).
		      get("port."+getThisPort()+".parity")).toLowerCase());
    rparityCH.select(((String)((MSSServer)otherServer).
		      get("port."+getOtherPort()+".parity")).toLowerCase());
    istopCH.select((String)((MSSServer)server).
		   get("port."+getThisPort()+".stop bits"));
    rstopCH.select((String)((MSSServer)otherServer).
		   get("port."+getOtherPort()+".stop bits"));
    icharsCH.select((String)((MSSServer)server).
		    get("port."+getThisPort()+".character size"));
    rcharsCH.select((String)((MSSServer)otherServer).
		    get("port."+getOtherPort()+".character size"));
    // The stored value is lowercased before lookup, so "XON" matches "xon"; the array chosen by
    // the flag lines up with the list the choice was built from.
    selectFlow(iflowCH, ihas485 ? flowList_485 : flowList_MSS1,
	       ((String)((MSSServer)server).
		get("port."+getThisPort()+".flow control")).toLowerCase());
    selectFlow(rflowCH, rhas485 ? flowList_485 : flowList_MSS1,
	       ((String)((MSSServer)otherServer).
		get("port."+getOtherPort()+".flow control")).toLowerCase());

    return;

  }

  /**
   * Every input here is picked from a fixed list, and this returns true without checking.
   */
  public boolean validateInputs() {

    return(true);

  } 

}
