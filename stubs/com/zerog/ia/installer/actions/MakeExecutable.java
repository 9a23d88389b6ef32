// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.BindingWin32;
import java.util.Vector;

/**
 * A launcher; its properties (PropertyData, lax.main.class and so on) say what it runs.
 */
public class MakeExecutable extends InstallAction
{
	public void setPropertyList(Vector properties) { put("PropertyList", properties); }
	public void setExecutableIcon(BindingWin32 icon) { put("ExecutableIcon", icon); }
}
