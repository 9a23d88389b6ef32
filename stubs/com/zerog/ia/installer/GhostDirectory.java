// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer;

/**
 * A folder chosen at install time (a magic folder, by number), holding what is installed into it.
 */
public class GhostDirectory extends InstallPiece
{
	public void setDestinationFolder(int folder) { put("DestinationFolder", Integer.valueOf(folder)); }
	public void setUnixPermissions(String s) { put("UnixPermissions", s); }
	public void setOverrideUnixPermissions(boolean b) { put("OverrideUnixPermissions", Boolean.valueOf(b)); }
	public void setShouldUninstall(boolean b) { put("ShouldUninstall", Boolean.valueOf(b)); }
	public void addVisualChild(InstallPiece child) { addVisual(child); }
}
