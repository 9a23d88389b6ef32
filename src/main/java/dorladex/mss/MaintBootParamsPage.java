package dorladex.mss;

import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.JMChoice;
import dorladex.dorladex.TypeSpec;
import dorladex.mss.server.MSSServer;

/**
 * Page for the values that affect the boot process (server.boot): load hosts, software and
 * startup files, and the boot protocols. The boot gateway, NetWare load host and DHCP rows are
 * shown only where the server has them, as BootCN creates their nodes.
 */
final public class MaintBootParamsPage extends GBRelativePage
{
    private static final String ED[] = { "Enabled", "Disabled" };
    // text fields and choices, each in the same order as its keys and names
    private String[] tfKeys = { "loadhost", "backup loadhost", "gateway", "netware loadhost",
				"software filename", "startup filename", "startup retry count" };
    private String[] tfNames = { "TFTP loadhost", "backup TFTP loadhost", "boot gateway",
				 "NetWare loadhost", "software file", "startup file", "startup retries" };
    private String[] chKeys = { "bootp", "rarp", "dhcp", "silentboot" };
    private TextField[] tf = new TextField[tfKeys.length];
    private JMChoice[] ch = new JMChoice[chKeys.length];

    public void generateConfiguration()
    {
	for(int i = 0; i < tf.length; i++)
	    if(tf[i] != null) server.set("server.boot." + tfKeys[i], tf[i].getText());
	for(int i = 0; i < ch.length; i++)
	    if(ch[i] != null) server.set("server.boot." + chKeys[i], ch[i].getSelectedItem());
    }

    public String getDisplayName() { return "Boot Parameters"; }

    public void layoutPage()
    {
	MSSServer mss = (MSSServer)server;
	String[] prompts = { "TFTP loadhost:", "Backup TFTP loadhost:", "Boot gateway:",
			     "NetWare loadhost:", "Software file:", "Startup file:",
			     "Startup file retries:", "BOOTP:", "RARP:", "DHCP:", "Silent boot:" };

	c.ipady = 2;
	addLinePrompt("Edit the values which affect how this " + server.getProductName() +
		      " <MaintBootParamsPageDesc|boots>\nand where it loads its software from:", 5);
	for(int i = 0; i < tf.length; i++)
	{
	    if((i == 2 && !mss.hasBootGateway()) || (i == 3 && !mss.hasNETWARE())) continue;
	    tf[i] = new TextField(i >= 4 ? 30 : 16);
	    addLeftPrompt(prompts[i]);
	    addRightComponent(tf[i]);
	}
	for(int i = 0; i < ch.length; i++)
	{
	    if(i == 2 && !mss.hasDHCP()) continue;
	    ch[i] = new JMChoice(ED);
	    addLeftPrompt(prompts[tf.length + i]);
	    addRightComponent(ch[i]);
	}
    }

    public void setDefaults()
    {
	for(int i = 0; i < tf.length; i++)
	    if(tf[i] != null) tf[i].setText((String)server.get("server.boot." + tfKeys[i]));
	for(int i = 0; i < ch.length; i++)
	    if(ch[i] != null) ch[i].select((String)server.get("server.boot." + chKeys[i]));
    }

    public boolean validateInputs()
    {
	for(int i = 0; i < tf.length; i++)
	{
	    if(tf[i] != null && !server.getTypeSpec("server.boot." + tfKeys[i]).check(tf[i]))
	    {
		TypeSpec.DisplayErrorDialog(window, tfNames[i]);
		tf[i].requestFocus();
		tf[i].selectAll();
		return(false);
	    }
	}
	return(true);
    }
}
