// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer.util;

/**
 * Counts a loading script's progress against the number of increments it announced.
 */
public class ProgressMonitor
{
	private static int numIncrements;
	private static int increments;
	private static String identifier;

	public static void setScriptNumIncrements(int n)
	{
		numIncrements = n;
		increments = 0;
	}
	public static void setScriptIdentifier(String id) { identifier = id; }
	public static void updateScriptIncrement() { increments++; }

	/**
	 * Returns the script identifier and its progress, as "id done/announced".
	 */
	public static String getScriptStatus() { return identifier + " " + increments + "/" + numIncrements; }
}
