// Example host for the stand-in of the unavailable installer engine (com.zerog.ia): it does the
// engine's part of loading the installer script and prints the plan; it installs nothing.
package com.zerog.ia;

import com.zerog.ia.installer.Billboard;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.rules.PlatformChk;
import com.zerog.ia.installer.steps.InstallPanelStep;
import com.zerog.ia.installer.steps.LicenseAgr;
import com.zerog.ia.installer.util.ProgressMonitor;
import com.zerog.ia.installer.util.PropertyData;
import java.io.PrintStream;
import java.util.Vector;
import unnamed.InstallScript;

/**
 * Calls InstallScript.loadScript() and prints the install plan the script built.
 */
public class PrintPlan
{
	public static void main(String[] args)
	{
		Installer installer = InstallScript.loadScript();
		if (installer == null)
			System.exit(1);		// loadScript has printed why
		print(installer, System.out);
	}

	public static void print(Installer in, PrintStream out)
	{
		out.println("Product " + in.get("ProductName") + ", installer \"" + in.get("InstallerName") + "\", script "
			+ ProgressMonitor.getScriptStatus() + ", " + Installer.getScriptBuildInfo());
		out.println("Install folder: " + in.get("InstallationDestinationPath") + " (relative to folder "
			+ in.get("InstallationDestinationRelativeTo") + ")");
		out.println("Class path:");
		Vector classpath = (Vector)in.get("Classpath");
		for (int i = 0; i < classpath.size(); i++)
			out.println("  " + path((InstallPiece)classpath.elementAt(i)));
		out.println("Install sets:");
		for (int i = 0; i < in.getInstallChildren().size(); i++)
		{
			InstallSet set = (InstallSet)in.getInstallChildren().elementAt(i);
			String bundles = "";
			for (int j = 0; j < set.getInstallChildren().size(); j++)
				bundles += " " + ((InstallPiece)set.getInstallChildren().elementAt(j)).get("BundleName");
			out.println("  " + set.get("InstallSetName") + " (" + set.get("ShortName") + "):" + bundles);
		}
		out.println("Bundles:");
		Vector children = in.getVisualChildren();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof InstallBundle)
			{
				InstallBundle bundle = (InstallBundle)children.elementAt(i);
				out.println("  " + bundle.get("BundleName") + ": " + bundle.getInstallChildren().size() + " entries");
			}
		out.println("Files and directories (destination <- source):");
		Vector launchers = new Vector();
		Vector shortcuts = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof GhostDirectory)
				tree((InstallPiece)children.elementAt(i), out, launchers, shortcuts);
		out.println("Launchers:");
		for (int i = 0; i < launchers.size(); i++)
		{
			MakeExecutable me = (MakeExecutable)launchers.elementAt(i);
			out.println("  " + path(me) + (me == in.get("WizardME") ? "  (main launcher)" : ""));
			out.println("    main class: " + property(me, "lax.main.class"));
			out.println("    class path: " + property(me, "lax.class.path"));
			out.println("    arguments:  " + property(me, "lax.command.line.args").replace("\n", "\\n"));
		}
		out.println("Shortcuts:");
		for (int i = 0; i < shortcuts.size(); i++)
		{
			CreateShortcut sc = (CreateShortcut)shortcuts.elementAt(i);
			out.println("  " + path(sc) + " -> " + path((InstallPiece)sc.get("TargetAction")));
			for (int j = 0; j < sc.getRules().size(); j++)
			{
				PlatformChk rule = (PlatformChk)sc.getRules().elementAt(j);
				out.println("    rule: install on " + rule.get("InstallOnPlatformList") + ", not on "
					+ rule.get("DoNotInstallOnPlatformList") + (Boolean.TRUE.equals(rule.get("Enabled")) ? "" : " (disabled)"));
			}
		}
		out.println("Panels:");
		for (int i = 0; i < children.size(); i++)
		{
			InstallPiece p = (InstallPiece)children.elementAt(i);
			if (p instanceof InstallPanelStep)
				out.println("  " + p.getClass().getName().substring(p.getClass().getName().lastIndexOf('.') + 1)
					+ " \"" + p.get("Title") + "\"" + (Boolean.TRUE.equals(p.get("Enabled")) ? "" : " (disabled)")
					+ (p instanceof LicenseAgr ? ", " + p.get("Path") + p.get("FileName") : ""));
			else if (p instanceof Billboard)
				out.println("  Billboard " + p.get("ImagePath") + p.get("ImageName"));
		}
	}

	/**
	 * Prints one installed item and what it holds, and collects the launchers and shortcuts.
	 */
	private static void tree(InstallPiece p, PrintStream out, Vector launchers, Vector shortcuts)
	{
		String line = "  " + path(p);
		if (p.get("SourceName") != null)
			line += "  <- " + p.get("SourcePath") + p.get("SourceName");
		if (p.get("RestoreContents") != null)
			line += "  (whole tree)";
		if (p instanceof MakeExecutable)
		{
			line += "  (launcher)";
			launchers.addElement(p);
		}
		else if (p instanceof CreateShortcut)
		{
			line += "  (shortcut)";
			shortcuts.addElement(p);
		}
		else if (p instanceof InstallUninstaller)
			line += "  (uninstaller)";
		out.println(line);
		for (int i = 0; i < p.getVisualChildren().size(); i++)
			tree((InstallPiece)p.getVisualChildren().elementAt(i), out, launchers, shortcuts);
	}

	/**
	 * Returns an item's destination: its magic folder's name, or its parent's path and its name.
	 */
	private static String path(InstallPiece p)
	{
		if (p instanceof GhostDirectory)
		{
			Object folder = p.get("DestinationFolder");
			return folder.equals(Integer.valueOf(155)) ? "$USER_INSTALL_DIR$"
				: folder.equals(Integer.valueOf(158)) ? "$USER_SHORTCUTS$" : "$FOLDER_" + folder + "$";
		}
		String name = (String)p.get("DestinationName");
		return p.getVisualParent() == null ? name : path(p.getVisualParent()) + "/" + name;
	}

	private static String property(MakeExecutable me, String name)
	{
		Vector properties = (Vector)me.get("PropertyList");
		for (int i = 0; i < properties.size(); i++)
		{
			PropertyData pd = (PropertyData)properties.elementAt(i);
			if (name.equals(pd.get("PropertyName")))
				return (String)pd.get("PropertyValue");
		}
		return null;
	}
}
