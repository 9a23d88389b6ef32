// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.rules.PlatformChk;
import java.util.Vector;

/**
 * A shortcut (link) to another action's installed item, made only where its rules allow.
 */
public class CreateShortcut extends InstallAction
{
	private Vector rules = new Vector();

	public void setTargetAction(InstallAction target) { put("TargetAction", target); }
	public void setWorkingDir(String s) { put("WorkingDir", s); }
	public void setArgs(String s) { put("Args", s); }
	public void addRule(PlatformChk rule) { rules.addElement(rule); }
	public Vector getRules() { return rules; }
}
