/*
 * Edits the server's name: layoutPage builds the text field, setDefaults fills it from
 * "server.name", validateInputs checks it against that key's type spec, and generateConfiguration
 * writes the text back.
 */
package dorladex.mss;

import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.TypeSpec;

/**
 * Page for the server's name (server.name).
 */
final public class MaintChangeNamePage extends GBRelativePage
{
    private TextField nameTF;

    public void generateConfiguration()
    {
	server.set("server.name", nameTF.getText());
    }

    public String getDisplayName() { return "Server Name"; }

    public void layoutPage()
    {
	// The field is only created here, so layoutPage must run before the other methods touch
	// nameTF.
	nameTF = new TextField(16);
	LinkLabel prompt = new LinkLabel("Enter the name by which this " + server.getProductName() +
	    "\nis known on the network.", 5, 5, 0);
	addLinePrompt(prompt);
	addLeftPrompt("<MaintChangeNamePageDesc|Server name>:");
	addRightComponent(nameTF);
    }

    public void setDefaults()
    {
	nameTF.setText((String)server.get("server.name"));
    }

    public boolean validateInputs()
    {
	// A refused name brings up an error dialog, then focuses and selects the text so the user can
	// retype it, and returns false.
	if(!server.getTypeSpec("server.name").check(nameTF))
	{
	    TypeSpec.DisplayErrorDialog(window, "server name");
	    nameTF.requestFocus();
	    nameTF.selectAll();
	    return(false);
	}
	return(true);
    }
}
