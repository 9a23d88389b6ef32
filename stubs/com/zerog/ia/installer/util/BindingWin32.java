// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;

/**
 * A pair of Windows icons (small and large).
 */
public class BindingWin32 extends InstallPiece
{
	public void setInstaller(Installer installer) { put("Installer", installer); }
	public void setSmallIconName(String s) { put("SmallIconName", s); }
	public void setLargeIconName(String s) { put("LargeIconName", s); }
	public void setSmallIconPath(String s) { put("SmallIconPath", s); }
	public void setLargeIconPath(String s) { put("LargeIconPath", s); }
}
