// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ProgressMonitor;

/**
 * A directory; it holds the actions added to it.
 */
public class InstallDirectory extends InstallAction
{
	public void addVisualChild(InstallAction child) { addVisual(child); }

	/**
	 * Marks the directory to be copied whole from its source; like the engine, this advances the
	 * script's progress by one increment.
	 */
	public void restoreContents()
	{
		put("RestoreContents", Boolean.TRUE);
		ProgressMonitor.updateScriptIncrement();
	}
}
