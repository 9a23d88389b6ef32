// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.actions;

/**
 * A single file.
 */
public class InstallFile extends InstallAction
{
}
