// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.InstallPiece;

/**
 * One launcher property: name, value and the comment written beside it.
 */
public class PropertyData extends InstallPiece
{
	public void setPropertyName(String s) { put("PropertyName", s); }
	public void setPropertyValue(String s) { put("PropertyValue", s); }
	public void setPropertyComment(String s) { put("PropertyComment", s); }
}
