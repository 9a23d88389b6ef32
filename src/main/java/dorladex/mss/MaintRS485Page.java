/*
 * Edits the RS485 settings through four two-option radio groups: enable, wire mode, TX drive and
 * termination. layoutPage creates the groups, so it must run before setDefaults, which selects
 * options from the server's "RS485.*" values. generateConfiguration turns the current selections
 * back into the server's strings. handleUserAction and validateInputs both enforce the one rule
 * that TX drive "Always" cannot be combined with 2-wire mode.
 */
package dorladex.mss;

import java.awt.Event;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;

public final class MaintRS485Page extends GBRelativePage
{
    /**
     * Mirrors the enable group's selection; it is updated in setDefaults and whenever either
     * enable option is clicked.
     */
    private boolean RS485;
    private JMCheckboxGroup RS485CBG;
    private JMCheckboxGroup modeCBG;
    private JMCheckboxGroup driveCBG;
    private JMCheckboxGroup termCBG;
    private JMCheckbox RS485YesCB,  RS485NoCB;
    private JMCheckbox mode4CB,  mode2CB;
    private JMCheckbox driveYesCB,  driveNoCB;
    private JMCheckbox termYesCB,  termNoCB;

    public void generateConfiguration()
    {
	// Each group is saved from the state of one checkbox, e.g. selecting 2 wire writes "2wire" and
	// otherwise "4wire" is written.
	server.set("RS485.RS485", RS485YesCB.getState() ? "Enabled" : "Disabled");
	server.set("RS485.tx drive", driveYesCB.getState() ? "always" : "auto");
	server.set("RS485.mode", mode2CB.getState() ? "2wire" : "4wire");
	server.set("RS485.termination", termYesCB.getState() ? "Enabled" : "Disabled");
    }

    public String getDisplayName()
    {
	return "RS485 Setup";
    }

    private void handleRS485StateChange()
    {
    }

    public void handleUserAction(Event evt)
    {
	if(evt.id != Event.ACTION_EVENT) return;
       // keep RS485 users from setting RS485 drive always on 2 wire mode
	if(evt.target == RS485YesCB || evt.target == RS485NoCB) {
	    RS485 = RS485YesCB.getState();
	    handleRS485StateChange();
	}
	// Choosing 2 wire switches TX drive to Automatic without any message.
	if(evt.target == mode2CB) {
	    driveYesCB.setState(false);
	    driveNoCB.setState(true);
	}
	// Choosing Always while 2 wire is selected shows a report and reverts the choice to Automatic.
	if(evt.target == driveYesCB && mode2CB.getState()) {
	    ButtonDialog.Report(script.getScriptWindow(),
				"TX Drive Always",
				"You can only set TX Drive to Always\nin 4 wire mode");
	    driveYesCB.setState(false);
	    driveNoCB.setState(true);
      }
    }

    public void layoutPage()
    {
        server.getProductName();

        RS485CBG = new JMCheckboxGroup();
        // These initial selections (Enabled, 4 wire, Always, Enabled) only last until setDefaults
        // replaces them with the server values.
        RS485YesCB = new JMCheckbox("Enabled", RS485CBG, true);
        RS485NoCB = new JMCheckbox("Disabled", RS485CBG, false);

        modeCBG = new JMCheckboxGroup();
        mode4CB = new JMCheckbox("4 wire", modeCBG, true);
        mode2CB = new JMCheckbox("2 wire", modeCBG, false);

        driveCBG = new JMCheckboxGroup();
        driveYesCB = new JMCheckbox("Always", driveCBG, true);
        driveNoCB = new JMCheckbox("Automatic", driveCBG, false);

        termCBG = new JMCheckboxGroup();
        termYesCB = new JMCheckbox("Enabled", termCBG, true);
        termNoCB = new JMCheckbox("Disabled", termCBG, false);

        setLayout(gridbag);

        c.ipady = 2;

        // Each row is a prompt followed by its two options placed in the centre and right columns.
        addLeftPrompt("<J485|RS485>");
        addCenterComponent(RS485YesCB);
        addRightComponent(RS485NoCB);
        addLeftPrompt("<J485WireMode|Mode>");
        addCenterComponent(mode4CB);
        addRightComponent(mode2CB);
        addLeftPrompt("<J485TXDrive|TX Drive>");
        addCenterComponent(driveYesCB);
        addRightComponent(driveNoCB);
        addLeftPrompt("<J485Termination|Termination>");
        addCenterComponent(termYesCB);
        addRightComponent(termNoCB);
    }

    public void setDefaults()
    {
        String str = (String) server.get("RS485.RS485");
        // Only a case-insensitive "Enabled" counts as on; any other value selects Disabled. The
        // other three groups follow the same pattern with their own keys.
        RS485 = str.equalsIgnoreCase("Enabled");
        if(RS485) RS485CBG.setSelectedCheckbox(RS485YesCB);
        else RS485CBG.setSelectedCheckbox(RS485NoCB);
        str = (String) server.get("RS485.tx drive");   // always or auto
        if(str.equalsIgnoreCase("always")) driveCBG.setSelectedCheckbox(driveYesCB);
        else driveCBG.setSelectedCheckbox(driveNoCB);
        str = (String) server.get("RS485.mode");   // 4wire or 2wire
        if(str.equalsIgnoreCase("2wire")) modeCBG.setSelectedCheckbox(mode2CB);
        else modeCBG.setSelectedCheckbox(mode4CB);
        str = (String) server.get("RS485.termination");
        if(str.equalsIgnoreCase("Enabled")) termCBG.setSelectedCheckbox(termYesCB);
        else termCBG.setSelectedCheckbox(termNoCB);
        handleRS485StateChange();
    }

    public boolean validateInputs()
    {
	// Server values that combine "always" with "2wire" are loaded by setDefaults without
	// correction, so this check is the last guard. It rejects silently, without a dialog.
	if(driveYesCB.getState() && mode2CB.getState())
	    return(false);
	return(true);
	}
}
