// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of every object the script configures: a bag of its settings, keyed by the setter's name
 * without "set", and the pieces shown inside it (visual children) and installed by it (install
 * children).
 */
public class InstallPiece
{
	private Hashtable settings = new Hashtable();
	private Vector visualChildren = new Vector();
	private Vector installChildren = new Vector();
	private InstallPiece visualParent;

	protected void put(String name, Object value) { settings.put(name, value); }
	public Object get(String name) { return settings.get(name); }

	protected void addVisual(InstallPiece child)
	{
		visualChildren.addElement(child);
		child.visualParent = this;
	}
	protected void addInstall(InstallPiece child) { installChildren.addElement(child); }
	public Vector getVisualChildren() { return visualChildren; }
	public Vector getInstallChildren() { return installChildren; }
	public InstallPiece getVisualParent() { return visualParent; }

	public void setExternalID(String id) { put("ExternalID", id); }
}
