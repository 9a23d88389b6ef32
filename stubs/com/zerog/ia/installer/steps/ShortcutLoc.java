// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.steps;

/**
 * Lets the user choose where shortcuts go; the title differs by platform.
 */
public class ShortcutLoc extends InstallPanelStep
{
	public void setOs2Title(String s) { put("Os2Title", s); }
	public void setSolarisTitle(String s) { put("SolarisTitle", s); }
	public void setWin32Title(String s) { put("Win32Title", s); }
	public void setMacOSTitle(String s) { put("MacOSTitle", s); }
}
