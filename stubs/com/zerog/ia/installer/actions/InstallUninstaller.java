// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.actions;

/**
 * The uninstaller program.
 */
public class InstallUninstaller extends InstallAction
{
	public void setIsDefault(boolean b) { put("IsDefault", Boolean.valueOf(b)); }
	public void setUninstallOtherFiles(boolean b) { put("UninstallOtherFiles", Boolean.valueOf(b)); }
}
