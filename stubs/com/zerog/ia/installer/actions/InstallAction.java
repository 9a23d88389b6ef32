// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;

/**
 * Base of the actions: something placed under a destination name, with Unix permissions, copied
 * from a source path and name on the build machine where it has one.
 */
public class InstallAction extends InstallPiece
{
	public void setUnixPermissions(String s) { put("UnixPermissions", s); }
	public void setOverrideUnixPermissions(boolean b) { put("OverrideUnixPermissions", Boolean.valueOf(b)); }
	public void setShouldUninstall(boolean b) { put("ShouldUninstall", Boolean.valueOf(b)); }
	public void setDestinationName(String s) { put("DestinationName", s); }
	public void setSourceName(String s) { put("SourceName", s); }
	public void setSourcePath(String s) { put("SourcePath", s); }
}
