// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.steps;

/**
 * The opening panel.
 */
public class Intro extends InstallPanelStep
{
	public void setDisplayText(String s) { put("DisplayText", s); }
}
