/*
 * Declares what a host launcher must supply: build number and version, shell name, code base,
 * preferences and their panels, the script list, authentication data and server, and opening a URL
 * as a document, optionally in a named target.
 */
package dorladex.dorladex;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public interface LauncherInterface{

	public long getBuildNumber();
	public String getVersion();
	public String getShellName();
	public URL getCodeBase();
	public Preferences getPreferences();
	public PrefTabBasePanel[] getPreferencePanels();
	public ScriptInfo[] getScriptInfoList();
	public Vector getAuthInfo();
	public String getAuthServer();
	public void newAuthInfo(String username,Vector serverList);
	public void showDocument(URL url) throws MalformedURLException;
	public void showDocument(URL url,String target) throws MalformedURLException;
	public String getDefaultHelpURLPrompt();
	public boolean hasLogoIconButton();
}
