// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.steps;

/**
 * Shows progress, and the billboards, while installing.
 */
public class InstallProgress extends InstallPanelStep
{
	public void setMinTimePerBillboard(int seconds) { put("MinTimePerBillboard", Integer.valueOf(seconds)); }
	public void setBillboardStrategy(int strategy) { put("BillboardStrategy", Integer.valueOf(strategy)); }
}
