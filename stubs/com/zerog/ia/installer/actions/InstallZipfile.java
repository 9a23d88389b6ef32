// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.actions;

/**
 * A zip or jar archive, installed as one file unless it is to be expanded.
 */
public class InstallZipfile extends InstallAction
{
	public void setSingleItem(boolean b) { put("SingleItem", Boolean.valueOf(b)); }
}
