// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.steps;

/**
 * Shows a note before installing.
 */
public class ImportantNote extends InstallPanelStep
{
}
