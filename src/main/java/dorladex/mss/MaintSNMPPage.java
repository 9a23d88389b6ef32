/*
 * Edits the SNMP read/write community. The text field holds the name, and the None checkbox stands
 * for the value "none" and disables the field while checked. layoutPage shows the editor only when
 * the server supports setting this community; otherwise it shows an upgrade notice naming the
 * minimum firmware version.
 */
package dorladex.mss;

import java.awt.Event;
import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;
import dorladex.mss.server.MSSServer;

final public class MaintSNMPPage extends GBRelativePage 
{
    private JMCheckbox setCommNoneCB;
    private TextField  setCommTF;
    
	public void generateConfiguration() 
	{
		String str;
		// When None is checked, the literal "none" is stored and the text field is ignored.
		if(setCommNoneCB.getState()) str = "none";
		else		      		      str = setCommTF.getText();
		server.set("snmp.set community", str);
	}

	public String getDisplayName() { return "SNMP Read/Write Community"; }

	public void handleUserAction(Event evt)
	{
		if(evt.id != Event.ACTION_EVENT) return;
		if(evt.target instanceof JMCheckbox && evt.target == setCommNoneCB) 
		{
			// The event argument carries the checkbox's new state, and a checked box disables the
			// text field.
			boolean foo = ((Boolean)evt.arg).booleanValue();
			setCommTF.setEnabled(!foo);
		}
	}

	public void layoutPage() 
	{
		// Both controls are created even when they are not added to the page, so setDefaults,
		// validateInputs and generateConfiguration can still use them.
		setCommTF = new TextField(30);
		setCommNoneCB = new JMCheckbox("None");
		if(((MSSServer)server).supportsSNMPSetCommunity()) 
		{
			LinkLabel prompt = new LinkLabel("Edit the SNMP community name that allows read/write access\nor select 'none'. The community 'public' always allows\nread access.",
				5, 5, 0);
			addLinePrompt(prompt);
			addLeftPrompt("<SNMPSetCommunity|SNMP read/write community> name:");
			addCenterComponent(setCommTF);
			addRightComponent(setCommNoneCB);
		}
		else 
		{
			StringBuffer buffer = new StringBuffer("If you want the ability to set a community with read/write\n");
			buffer.append("SNMP access, you will need to upgrade this server to version\n");
			MSSServer server = (MSSServer)this.server;
			buffer.append(MSSServer.minVersionForSNMPSetCommunity());
			buffer.append(" of firmware. For just read access, however, you can\n");
			buffer.append("always use the community 'public'.");
			LinkLabel prompt = new LinkLabel(buffer.toString(), 
				5, 5, 0);
			addLinePrompt(prompt);
		}
	}

	public void setDefaults() 
	{
		String str = (String)server.get("snmp.set community");
		// Any case of "none" is shown as the checkbox being checked; any other value is placed in
		// the field as the community name.
		if(str.equalsIgnoreCase("none")) 
		{
			setCommNoneCB.setState(true);
			setCommTF.setEnabled(false);
		}
		else 
		{
			setCommNoneCB.setState(false);
			setCommTF.setEnabled(true);
			setCommTF.setText(str);
		}
	}

	public boolean validateInputs()
	{
		// The name is checked against the server's type spec only when None is unchecked. On
		// failure the field gets focus with its text selected.
		if(!setCommNoneCB.getState())
		{
			if(!server.getTypeSpec("snmp.set community").check(setCommTF)) 
			{
				TypeSpec.DisplayErrorDialog(window, "SNMP read/write community");
				setCommTF.requestFocus();
				setCommTF.selectAll();
				return(false);
			}
		}
		return(true);
	}
}
