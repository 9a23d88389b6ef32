// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import java.util.Vector;

/**
 * A rule that lets its action run only on the listed platforms and not on the excluded ones.
 */
public class PlatformChk extends InstallPiece
{
	public void setEnabled(boolean b) { put("Enabled", Boolean.valueOf(b)); }
	public void setResult(String s) { put("Result", s); }
	public void setDescription(String s) { put("Description", s); }
	public void setInstallOnPlatformList(Vector platforms) { put("InstallOnPlatformList", platforms); }
	public void setDoNotInstallOnPlatformList(Vector platforms) { put("DoNotInstallOnPlatformList", platforms); }
}
