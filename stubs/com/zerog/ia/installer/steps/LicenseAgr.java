// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.steps;

/**
 * Shows a licence file the user must accept.
 */
public class LicenseAgr extends InstallPanelStep
{
	public void setPath(String s) { put("Path", s); }
	public void setFileName(String s) { put("FileName", s); }
	public void setAgreeWithLicenseByDefault(boolean b) { put("AgreeWithLicenseByDefault", Boolean.valueOf(b)); }
}
