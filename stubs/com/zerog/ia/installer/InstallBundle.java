// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer;

/**
 * A named group of actions (and billboards) installed together.
 */
public class InstallBundle extends InstallPiece
{
	public void setBundleName(String s) { put("BundleName", s); }
	public void setDescription(String s) { put("Description", s); }
	public void setShortName(String s) { put("ShortName", s); }
	public void setDescriptionIsText(boolean b) { put("DescriptionIsText", Boolean.valueOf(b)); }
	public void setDescriptionIsImage(boolean b) { put("DescriptionIsImage", Boolean.valueOf(b)); }
	public void addInstallChild(InstallPiece piece) { addInstall(piece); }
}
