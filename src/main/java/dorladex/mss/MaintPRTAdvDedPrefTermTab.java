/*
 * Edits the preferred/dedicated service settings of the selected serial port, keeping them in that
 * port's JMSHashtable, which is stored in the script database table "PM_hash" under the port
 * number held in "PM_portNum". layoutPage builds a type choice, a protocol choice and two text
 * fields, and the protocol choice offers only the protocols the server reports having. setDefaults
 * loads the port's table and fills the widgets, and handleUserAction enables or disables the
 * protocol and text fields as the type changes. validateInputs checks the text against server type
 * specs, and generateConfiguration writes the selections back under "port.service" keys, reading
 * the table that setDefaults stored without any fallback.
 */
package dorladex.mss;

import java.awt.Event;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.TextField;

import dorladex.dorladex.JMChoice;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.JMSHashtable;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

/**
	This class implements the Maint PRT Advanced Preferred/Dedicated
        Service tab. It parameterizes the base class and overrides
        the necessary methods
	
	@see MaintPRTAdvBaseTab
	@see ScriptPanel
*/

public final class MaintPRTAdvDedPrefTermTab extends MaintPRTAdvBaseTab {


   /**
    * Selecting "None" disables the protocol and text fields, and "None" is the value written for
    * the type.
    */
   static String[] serviceTypeItems = {"Preferred","Dedicated","None"};
   /**
    * layoutPage picks one of these four protocol lists: SPX is offered only when the server has
    * NetWare, and LAT only when it has LAT.
    */
   static String[] serviceProtoItems = {"TCP","SPX","LAT"};
   static String[] nonLATServiceProtoItems = {"TCP","SPX"};
   static String[] nonNetwareServiceProtoItems = {"TCP","LAT"};
   static String[] nonLATNonNetwareServiceProtoItems = {"TCP"};

   /**
    * Table of the port being edited; both setDefaults and generateConfiguration reassign it from
    * "PM_hash".
    */
   JMSHashtable portData;

   /**
    * Starts empty, so the first setDefaults call always loads a port's table.
    */
   private String portNum = "";  //last selected port (current)
   JMChoice serviceTypeCH;
   JMChoice serviceProtoCH;
   TextField serviceDestTF;
   TextField serviceEnvTF;

/**
 * When the type is None only the type key is written, so protocol, hostname and environment keys
 * keep whatever values they already held.
 */
public void generateConfiguration() {

   String type = serviceTypeCH.getSelectedItem();

      String checkPortNum = (String) script.getDatabaseItem("PM_portNum");
      JMSHashtable portInfo = (JMSHashtable)  script.getDatabaseItem("PM_hash");
      portData = (JMSHashtable) portInfo.get(checkPortNum);

      if (!type.equals("None")) {

         portData.putToHash("port.service.type",type);

         String proto = serviceProtoCH.getSelectedItem();

         // Stored lowercase, so "TCP" becomes "tcp"; setDefaults uppercases it again to select the
         // matching choice item.
         portData.putToHash("port.service.protocol",proto.toLowerCase());
         if (proto.equals("TCP")) {
            portData.putToHash("port.service.tcp.hostname",serviceDestTF.getText());
            // Only TCP and LAT store an environment string; for SPX the environment field's text
            // is not written.
            portData.putToHash("port.service.tcp.env",serviceEnvTF.getText());
         }
         else if (proto.equals("SPX")) {
            portData.putToHash("port.service.spx.sapname",serviceDestTF.getText());
         }
         else if (proto.equals("LAT")) {
            // The key containing a space is the same one read in setDefaults and checked in
            // validateInputs.
            portData.putToHash("port.service.lat.service name",serviceDestTF.getText());
            portData.putToHash("port.service.lat.env",serviceEnvTF.getText());
         }

      }
      else {
         portData.putToHash("port.service.type","None");
      }

}


	public String getDisplayName(){
		return("");
	} 

        /**
         * Only changes to the type choice are handled; every other event is ignored.
         */
        public void handleUserAction(Event evt) {

           if (evt.target == serviceTypeCH) {
              boolean valid = (!serviceTypeCH.getSelectedItem().equals("None"));
              serviceProtoCH.setEnabled(valid);
              serviceDestTF.setEnabled(valid);
              serviceEnvTF.setEnabled(valid);
           }
        }
        
 
 	/*
		Perform the actual screen layout.  Don't forget
		to call super.layoutPage() !!!
	*/ 

public void layoutPage() {


	super.layoutPage();

        // The heading gets a "Primary " prefix when the server reports a 485 serial port.
        LinkLabel primaryPrompt = new LinkLabel((((MSSServer)server).has485SerialPort() ? "Primary " : "")+
                                                "Serial Port Preferred/Dedicated Service",10,10,1);
        primaryPrompt.setFont(new Font("Helvetica",Font.BOLD,14));


   LinkLabel serviceType = new LinkLabel("<ServiceType|Service Type>:",0,5,0);
   LinkLabel serviceProto = new LinkLabel("<ServiceProtocol|Service Protocol>:",0,5,0);
   LinkLabel serviceDest = new LinkLabel("<ServiceTCPHostname|Hostname>:",0,5,0);
   LinkLabel serviceEnv = new LinkLabel("<ServiceEnv|Environment String>:",0,5,0);

   // The widgets are built new on each layout; their contents are set later by setDefaults.
   serviceTypeCH = new JMChoice(serviceTypeItems);
   
   // For example, a server with LAT but no NetWare gets TCP and LAT, and one with neither gets TCP
   // alone.
   if (((MSSServer)server).hasLAT()) {
      if (((MSSServer)server).hasNETWARE()) {
         serviceProtoCH = new JMChoice(serviceProtoItems);
      }
      else {
         serviceProtoCH = new JMChoice(nonNetwareServiceProtoItems);
      }
   }
   else {
      if (((MSSServer)server).hasNETWARE()) {
         serviceProtoCH = new JMChoice(nonLATServiceProtoItems);
      }
      else {
         serviceProtoCH = new JMChoice(nonLATNonNetwareServiceProtoItems);
      }
   }
   
   serviceDestTF = new TextField(24);
   serviceEnvTF = new TextField(24);

       
        // Row 0 holds the heading spanning four columns, and rows 1 to 4 each hold a label in
        // column 0 with its widget in column 1.
        int row = 0;

	setToGrid(0, row,4, 1,primaryPrompt);
	setToGrid(0, ++row,1, 1,serviceType,GridBagConstraints.WEST,GridBagConstraints.NONE);
	setToGrid(1, row,1, 1,serviceTypeCH,GridBagConstraints.WEST,GridBagConstraints.NONE);

	setToGrid(0, ++row, 1, 1, serviceProto,GridBagConstraints.WEST,GridBagConstraints.NONE);
	setToGrid(1, row, 1, 1, serviceProtoCH,GridBagConstraints.WEST,GridBagConstraints.NONE);

	setToGrid(0, ++row, 1, 1, serviceDest,GridBagConstraints.WEST,GridBagConstraints.NONE);
	setToGrid(1, row, 1, 1, serviceDestTF,GridBagConstraints.WEST,GridBagConstraints.NONE);

	setToGrid(0, ++row, 1, 1, serviceEnv,GridBagConstraints.WEST,GridBagConstraints.NONE);
	setToGrid(1, row, 1, 1, serviceEnvTF,GridBagConstraints.WEST,GridBagConstraints.NONE);
	

}

public void setDefaults() {

      String checkPortNum = (String) script.getDatabaseItem("PM_portNum");

      // When the port is unchanged, the table already held in portData is reused instead of being
      // looked up again.
      if (!checkPortNum.equals(portNum)) { // port changed: load its data


         JMSHashtable portInfo = (JMSHashtable)  script.getDatabaseItem("PM_hash");
         // On the first visit to a port its table is fetched from the server, for port "1" under
         // "port.1", and cached in "PM_hash" for later calls to find.
         if ((portData = (JMSHashtable) portInfo.get(checkPortNum)) == null) {
            portData = (JMSHashtable)server.get("port."+checkPortNum);
            portInfo.put(checkPortNum,portData);
         }
         portNum = checkPortNum;
      
      }

      String val = (String)portData.findInHash("port.service.type");

      // A missing type, Server.NO_VALUE or "none" in any letter case all select "None".
      if ((val != null) && (!val.equals(Server.NO_VALUE)) && (!val.equalsIgnoreCase("NONE"))) {
         serviceTypeCH.select(val);
      }
      else {
         serviceTypeCH.select("None");
      }


      val = (String)portData.findInHash("port.service.protocol");

      // Whether the fields are enabled depends on the type selected above, as in handleUserAction.
      boolean valid = (!serviceTypeCH.getSelectedItem().equals("None"));
      // In both branches the fields' enabled state follows the selected type, not whether a
      // protocol was stored.
      if ((val != null) && (!val.equals(Server.NO_VALUE)) && (!val.equalsIgnoreCase("NONE"))) {
         serviceProtoCH.setEnabled(valid);
         serviceDestTF.setEnabled(valid);
         serviceEnvTF.setEnabled(valid);
         // Uppercased to match the choice items, for example "spx" selects "SPX".
         serviceProtoCH.select(val.toUpperCase());

         val = val.toLowerCase();
 
         if (val.equals("tcp")) {
            serviceDestTF.setText((String)portData.findInHash("port.service.tcp.hostname"));
            serviceEnvTF.setText((String)portData.findInHash("port.service.tcp.env"));
         }
         else if (val.equals("spx")) {
            serviceDestTF.setText((String)portData.findInHash("port.service.spx.sapname"));
            // SPX has no environment key, so the field is cleared.
            serviceEnvTF.setText("");
         }
         else if (val.equals("lat")) {
            serviceDestTF.setText((String)portData.findInHash("port.service.lat.service name"));
            serviceEnvTF.setText((String)portData.findInHash("port.service.lat.env"));
         }

      }
      else {
         // With no stored protocol the form falls back to TCP with empty fields.
         serviceProtoCH.setEnabled(valid);
         serviceDestTF.setEnabled(valid);
         serviceEnvTF.setEnabled(valid);
         serviceProtoCH.select("TCP");
         serviceDestTF.setText("");
         serviceEnvTF.setText("");
      }

}

/**
 * On the first failing field it shows an error dialog, focuses and selects that field and returns
 * false; a type of None skips every check.
 */
public boolean validateInputs() {

   String type = serviceTypeCH.getSelectedItem();

   if (!type.equals("None")) {
      String proto = serviceProtoCH.getSelectedItem();
      
      if (proto.equals("TCP")) {
         if (!server.getTypeSpec("port.service.tcp.hostname").check(serviceDestTF)) {
            TypeSpec.DisplayErrorDialog(window,"tcp hostname");
            serviceDestTF.requestFocus();
            serviceDestTF.selectAll();
            return(false);
         }
         
         // The environment string is optional: empty text is never checked against its type spec.
         if ((serviceEnvTF.getText().length() > 0) && (!server.getTypeSpec("port.service.tcp.env").check(serviceEnvTF))) {
            TypeSpec.DisplayErrorDialog(window,"environment string");
            serviceEnvTF.requestFocus();
            serviceEnvTF.selectAll();
            return(false);
         }
         
      }
      else if (proto.equals("SPX")) {
         if (!server.getTypeSpec("port.service.spx.sapname").check(serviceDestTF)) {
            TypeSpec.DisplayErrorDialog(window,"spx SAPname");
            serviceDestTF.requestFocus();
            serviceDestTF.selectAll();
            return(false);
         }
      }
      else if (proto.equals("LAT")) {
         // The LAT service name is checked against the type spec under the same space-containing
         // key that generateConfiguration writes.
         if (!server.getTypeSpec("port.service.lat.service name").check(serviceDestTF)) {
            TypeSpec.DisplayErrorDialog(window,"lat service name");
            serviceDestTF.requestFocus();
            serviceDestTF.selectAll();
            return(false);
         }
         
         if ((serviceEnvTF.getText().length() > 0) && (!server.getTypeSpec("port.service.lat.env").check(serviceEnvTF))) {
            TypeSpec.DisplayErrorDialog(window,"environment string");
            serviceEnvTF.requestFocus();
            serviceEnvTF.selectAll();
            return(false);
         }
         
      }

   }

  // Reached when the type is None or every check for the chosen protocol passed.
  return(true);

}

}
