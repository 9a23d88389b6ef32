// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer;

/**
 * A choice offered to the user; it installs the bundles added to it.
 */
public class InstallSet extends InstallPiece
{
	public void setImagePath(String s) { put("ImagePath", s); }
	public void setImageName(String s) { put("ImageName", s); }
	public void setDescription(String s) { put("Description", s); }
	public void setShortName(String s) { put("ShortName", s); }
	public void setInstallSetName(String s) { put("InstallSetName", s); }
	public void addInstallChild(InstallBundle bundle) { addInstall(bundle); }
}
