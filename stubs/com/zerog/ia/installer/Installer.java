// Stand-in for the unavailable installer engine (com.zerog.ia): only what unnamed.InstallScript uses.
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.util.BindingWin32;
import java.util.Vector;

/**
 * The project model a script builds and hands back to the engine.
 */
public class Installer extends InstallPiece
{
	private static String scriptBuildInfo;
	private PropertyLoader propertyLoader = new PropertyLoader();

	public static void setScriptBuildInfo(String info) { scriptBuildInfo = info; }
	public static String getScriptBuildInfo() { return scriptBuildInfo; }

	public void setAuthorization(byte[] key) { put("Authorization", key); }
	public PropertyLoader getExternalPropertyLoader() { return propertyLoader; }
	public void addVisualChild(InstallPiece child) { addVisual(child); }
	public void addInstallChild(InstallSet set) { addInstall(set); }
	public void setWizardME(MakeExecutable launcher) { put("WizardME", launcher); }
	public void setClasspath(Vector entries) { put("Classpath", entries); }
	public void setLocalesToBuild(Vector locales) { put("LocalesToBuild", locales); }
	public void setInstallerIcon(BindingWin32 icon) { put("InstallerIcon", icon); }

	public void setWantWindows(boolean b) { put("WantWindows", Boolean.valueOf(b)); }
	public void setWantCdRom(boolean b) { put("WantCdRom", Boolean.valueOf(b)); }
	public void setWantSolaris(boolean b) { put("WantSolaris", Boolean.valueOf(b)); }
	public void setWantWeb(boolean b) { put("WantWeb", Boolean.valueOf(b)); }
	public void setWantPureJava(boolean b) { put("WantPureJava", Boolean.valueOf(b)); }
	public void setWantUnInstaller(boolean b) { put("WantUnInstaller", Boolean.valueOf(b)); }
	public void setWantOS2NoVM(boolean b) { put("WantOS2NoVM", Boolean.valueOf(b)); }
	public void setWantMacOSNoVM(boolean b) { put("WantMacOSNoVM", Boolean.valueOf(b)); }
	public void setWantMacOS(boolean b) { put("WantMacOS", Boolean.valueOf(b)); }
	public void setWantWindowsNoVM(boolean b) { put("WantWindowsNoVM", Boolean.valueOf(b)); }
	public void setWantUnixNoVM(boolean b) { put("WantUnixNoVM", Boolean.valueOf(b)); }
	public void setDisplayProductName(boolean b) { put("DisplayProductName", Boolean.valueOf(b)); }
	public void setMungeNamesSolaris(boolean b) { put("MungeNamesSolaris", Boolean.valueOf(b)); }
	public void setAllowCustomizeInstallSets(boolean b) { put("AllowCustomizeInstallSets", Boolean.valueOf(b)); }
	public void setInstallationDestinationAbsolute(boolean b) { put("InstallationDestinationAbsolute", Boolean.valueOf(b)); }
	public void setInstallationDestinationAbsoluteSolaris(boolean b) { put("InstallationDestinationAbsoluteSolaris", Boolean.valueOf(b)); }
	public void setShortcutDestinationAbsoluteOS2(boolean b) { put("ShortcutDestinationAbsoluteOS2", Boolean.valueOf(b)); }
	public void setShortcutDestinationAbsoluteWin32(boolean b) { put("ShortcutDestinationAbsoluteWin32", Boolean.valueOf(b)); }
	public void setShortcutDestinationAbsoluteMacOS(boolean b) { put("ShortcutDestinationAbsoluteMacOS", Boolean.valueOf(b)); }
	public void setShortcutDestinationAbsoluteSolaris(boolean b) { put("ShortcutDestinationAbsoluteSolaris", Boolean.valueOf(b)); }

	public void setShortcutDestinationRelativeToSolaris(int i) { put("ShortcutDestinationRelativeToSolaris", Integer.valueOf(i)); }
	public void setShortcutDestinationRelativeToMacOS(int i) { put("ShortcutDestinationRelativeToMacOS", Integer.valueOf(i)); }
	public void setShortcutDestinationRelativeToOS2(int i) { put("ShortcutDestinationRelativeToOS2", Integer.valueOf(i)); }
	public void setShortcutDestinationRelativeToWin32(int i) { put("ShortcutDestinationRelativeToWin32", Integer.valueOf(i)); }
	public void setDefaultInstallSetIndex(int i) { put("DefaultInstallSetIndex", Integer.valueOf(i)); }
	public void setInstallationDestinationRelativeTo(int i) { put("InstallationDestinationRelativeTo", Integer.valueOf(i)); }

	public void setInstallationDestinationPath(String s) { put("InstallationDestinationPath", s); }
	public void setInstallerName(String s) { put("InstallerName", s); }
	public void setProductName(String s) { put("ProductName", s); }
	public void setRulesFailedMessage(String s) { put("RulesFailedMessage", s); }
	public void setShortcutDestinationPathWin32(String s) { put("ShortcutDestinationPathWin32", s); }
	public void setShortcutDestinationPathMacOS(String s) { put("ShortcutDestinationPathMacOS", s); }
	public void setShortcutDestinationPathOS2(String s) { put("ShortcutDestinationPathOS2", s); }
	public void setShortcutDestinationPathSolaris(String s) { put("ShortcutDestinationPathSolaris", s); }
	public void setUserSplashPath(String s) { put("UserSplashPath", s); }
	public void setUserSplashName(String s) { put("UserSplashName", s); }
	public void setInstallerWindowName(String s) { put("InstallerWindowName", s); }
	public void setUnixUmask(String s) { put("UnixUmask", s); }

	/**
	 * Where the engine reads properties kept outside the script.
	 */
	public static class PropertyLoader
	{
		private long id;

		public void setID(long id) { this.id = id; }
	}
}
