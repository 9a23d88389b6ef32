// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.steps;

/**
 * Lets the user choose the install folder.
 */
public class InstallDir extends InstallPanelStep
{
}
