// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.steps;

/**
 * Lets the user choose the Java VM the installed program runs with.
 */
public class ChooseJavaVM extends InstallPanelStep
{
	public void setUserHasVMChoice(boolean b) { put("UserHasVMChoice", Boolean.valueOf(b)); }
	public void setCanUseJRE(boolean b) { put("CanUseJRE", Boolean.valueOf(b)); }
	public void setCanUseMicrosoft(boolean b) { put("CanUseMicrosoft", Boolean.valueOf(b)); }
	public void setCanUseJDK(boolean b) { put("CanUseJDK", Boolean.valueOf(b)); }
}
