// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.steps;

import com.zerog.ia.installer.InstallPiece;

/**
 * Base of the panels the installer shows in turn; a disabled panel is skipped.
 */
public class InstallPanelStep extends InstallPiece
{
	public void setEnabled(boolean b) { put("Enabled", Boolean.valueOf(b)); }
	public void setTitle(String s) { put("Title", s); }
}
