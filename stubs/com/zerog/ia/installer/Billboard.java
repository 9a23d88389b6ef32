// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer;

/**
 * An image shown while installing.
 */
public class Billboard extends InstallPiece
{
	public void setImagePath(String s) { put("ImagePath", s); }
	public void setImageName(String s) { put("ImageName", s); }
}
