/*
 * Shows on/off checkboxes for the serial characteristics of the selected port and stores each one
 * as "Enabled" or "Disabled" in that port's JMSHashtable, which is shared through the script
 * database items "PM_hash" and "PM_portNum". Each characteristic list pairs a display label with
 * its hash key, so checkbox i matches list entries 2i and 2i+1. layoutPage picks the list from the
 * server's hardware and builds the boxes, setDefaults loads the port's table and sets the boxes,
 * and generateConfiguration writes their states back. In the full list, handleUserAction makes DSR
 * Logout and Modem Control exclude each other.
 */
package dorladex.mss;

import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;

import dorladex.dorladex.Debug;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.mss.server.MSSServer;

/**
	This class implements the default Maint PRT Advanced Serial Character
        tab.
	
	@see ScriptPanel
	@see MaintPRTAdvBaseTab
*/

public final class MaintPRTAdvSerialCharTab extends MaintPRTAdvBaseTab {


   /**
    * Label/key pairs; "DSR Logout" is pair 2 and "Modem Control" is pair 6, which match
    * DSR_CHECKBOX and MODEM.
    */
   private static final String[] charList_normal = {"Autobaud","autobaud",
                                                    "Auto Start","autostart",
                                                    "DSR Logout","DSR logout",
                                                    "DTR Wait","DTR wait",
                                                    "Inactivity Logout","inactivity logout",
                                                    "Incoming Password Required","incoming password",
                                                    "Modem Control","modem control",
                                                    "Passflow","passflow",
                                                    "Signal Check","signal check",
                                                    "Telnet Pad","telnet pad",
                                                    "Verification","verification",
                                                    "Password Protect","password protect"};

   private String[] charList;

   /**
    * Omits Autobaud, DSR Logout, DTR Wait, Modem Control and Signal Check, so the DSR/Modem
    * indexes do not apply to it.
    */
   private static final String[] charList_485 = {"Auto Start","autostart",
                                                 "Inactivity Logout","inactivity logout",
                                                 "Incoming Password Required","incoming password",
                                                 "Passflow","passflow",
                                                 "Telnet Pad","telnet pad",
                                                 "Verification","verification",
                                                 "Password Protect","password protect"};


   private JMCheckbox[] checkBoxList;

   private JMSHashtable portData = null;
   private String portNum = "";  //last selected port (current)

   /**
    * Box indexes set in layoutPage, meaningful only while charList is charList_normal.
    */
   private int DSR_CHECKBOX;
   private int MODEM;

public void generateConfiguration() {

      String checkPortNum = (String) script.getDatabaseItem("PM_portNum");
      JMSHashtable portInfo = (JMSHashtable)  script.getDatabaseItem("PM_hash");
      portData = (JMSHashtable) portInfo.get(checkPortNum);

      String value;

      // i steps over label/key pairs by two while icount is the index of the matching box.
      for (int i=0,icount=0;i<charList.length;i+=2,icount++) {

         if (checkBoxList[icount].getState()) {
            value = portData.putToHash(charList[i+1],"Enabled");
         }
         else {
            value = portData.putToHash(charList[i+1],"Disabled");
         }

         // A null result from putToHash is reported with the box index and key, and the loop goes
         // on with the next box.
         if (value == null) {
            Debug.report("BAD PUT "+icount+"/"+charList[i+1]);
         }
   
      }

      
}


	public String getDisplayName(){
		return("Port Edit");
	} 


	/*
		DSR Logout and Modem Control exclude each other:
		checking one clears the other.
	*/

	public void handleUserAction(Event evt) {

           // Reference comparison, because only the full list places DSR Logout and Modem Control
           // at boxes 2 and 6.
           if (charList == charList_normal) {

              // Checking one box clears the other, but unchecking one leaves the other as it is.
              if ((evt.target instanceof JMCheckbox) && (evt.id == Event.ACTION_EVENT)) {
                 if (evt.target == checkBoxList[DSR_CHECKBOX]) {
                    if (checkBoxList[DSR_CHECKBOX].getState()) {
                       checkBoxList[MODEM].setState(false);
                    }
                 } 
                 else if (evt.target == checkBoxList[MODEM]) {
                    if (checkBoxList[MODEM].getState()) {
                       checkBoxList[DSR_CHECKBOX].setState(false);
                    }
                 }

              }

           }
        }

	/*
		Perform the actual screen layout.  Don't forget
		to call super.layoutPage() !!!
	*/ 

public void layoutPage() {

   	super.layoutPage();

        DSR_CHECKBOX = 2;
        MODEM = 6;

        // The full list is used with 802.11 or without a 485 port, so only a 485 port without
        // wireless gets the reduced list.
        if (((MSSServer)server).has80211() || (!((MSSServer)server).has485SerialPort())) {
           charList = charList_normal;
        }
        else {  // 485 serial port, no wireless
           charList = charList_485;
        }

        LinkLabel primaryPrompt = new LinkLabel((((MSSServer)server).has485SerialPort() ? "Primary " : "")+
                                                "Serial Port Characteristics",2,2,1);

        primaryPrompt.setFont(new Font("Helvetica",Font.BOLD,14));

	setToGrid(0, 0, 4, 1, primaryPrompt);

        // One box per pair: 12 for the full list, 7 for the 485 list.
        checkBoxList = new JMCheckbox[charList.length/2];

        for (int i=0,icount=0;i<charList.length;i+=2,icount++) {
           checkBoxList[icount] = new JMCheckbox("<PortChar"+charList[i]+"|"+charList[i]+">");
        }

        int i;
        int colCount = 0;
        // Boxes fill four columns per row starting at row 4; 12 boxes take rows 4 to 6, and 7
        // boxes take rows 4 and 5.
        int rowCount = 4;

        for (i=0;i<charList.length/2;i++) {
           setToGrid(colCount, rowCount, 1, 1, checkBoxList[i],GridBagConstraints.WEST,GridBagConstraints.NONE);
           if (++colCount > 3) {
              colCount = 0;
              ++rowCount;
           }
        }

}

	/**
 	 * No page follows this tab.
	 */

public Page nextPage(){
	return(null);
}

public void setDefaults() {
            
      String checkPortNum = (String) script.getDatabaseItem("PM_portNum");

      if (!checkPortNum.equals(portNum)) { // port changed: load its data


         JMSHashtable portInfo = (JMSHashtable)  script.getDatabaseItem("PM_hash");
         // As in the service tab, a port's table is fetched from the server as "port."+number on
         // first use and cached in "PM_hash".
         if ((portData = (JMSHashtable) portInfo.get(checkPortNum)) == null) {
            portData = (JMSHashtable)server.get("port."+checkPortNum);
            portInfo.put(checkPortNum,portData);
         }
         portNum = checkPortNum;
      
      }

      for (int i=0,icount=0;i<charList.length;i+=2,icount++) {
         String value = (String)portData.findInHash(charList[i+1]);
         // Only "Enabled", in any letter case, checks the box; any other stored value leaves it
         // unchecked.
         checkBoxList[icount].setState(value.equalsIgnoreCase("Enabled"));
      }

}

public boolean validateInputs() {

   // Checkboxes cannot hold invalid input, so validation always succeeds.
   return(true);

}


}
