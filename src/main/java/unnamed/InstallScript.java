/*
 * Builds the full description of an installer as a tree of configured objects from the
 * com.zerog.ia.installer library and returns its root, or null on failure. loadScript first
 * creates every action, folder, step, set and bundle, then configures them one at a time through
 * two shared Object variables that are cast back on each call. Two separate trees are then wired.
 * addVisualChild places items under folders and under the installer, while addInstallChild decides
 * which bundle and install set each item belongs to. ProgressMonitor gets a total and an
 * identifier before any object exists, then one increment around each folder restore at the end.
 */
package unnamed;

import com.zerog.ia.installer.Billboard;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.CreateShortcut;
import com.zerog.ia.installer.actions.InstallDirectory;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.actions.InstallZipfile;
import com.zerog.ia.installer.actions.MakeExecutable;
import com.zerog.ia.installer.rules.PlatformChk;
import com.zerog.ia.installer.steps.ChooseInstallSet;
import com.zerog.ia.installer.steps.ChooseJavaVM;
import com.zerog.ia.installer.steps.ImportantNote;
import com.zerog.ia.installer.steps.InstallComplete;
import com.zerog.ia.installer.steps.InstallDir;
import com.zerog.ia.installer.steps.InstallProgress;
import com.zerog.ia.installer.steps.Intro;
import com.zerog.ia.installer.steps.LicenseAgr;
import com.zerog.ia.installer.steps.ShortcutLoc;
import com.zerog.ia.installer.util.BindingWin32;
import com.zerog.ia.installer.util.ProgressMonitor;
import com.zerog.ia.installer.util.PropertyData;

import java.util.Vector;

/**
 * Holds no instance state. The public static fields below supply the progress total, the script
 * identifier and the build string, and all the work is done in the static loadScript.
 */
public class InstallScript
{
	/**
	 * Does nothing. loadScript is static, so no instance is needed to build the installer.
	 */
	public InstallScript(){}

	/**
	 * Returns a fully wired Installer, or null when any Throwable escapes the body. That includes
	 * an Error or a ClassCastException from a mismatched cast. Each call creates a new object
	 * graph, so two calls give two unrelated installers, although the static ProgressMonitor and
	 * build-info settings are set again each time.
	 */
	public static Installer loadScript() 
	{
		// A single try block covers every step. If something fails part-way, the half-built
		// installer becomes unreachable and is never returned.
		try
		{
			// numIncrements is declared after this method, but class initialization sets it to 11
			// before any static method runs. The monitor therefore receives 11 as its total here.
			ProgressMonitor.setScriptNumIncrements(numIncrements);
			// Identifies this script to the monitor before any increment is reported. scriptID is
			// passed exactly as stored in the field below.
			ProgressMonitor.setScriptIdentifier(scriptID);
			// The root object. All installer-wide settings land on it, every icon binding is
			// linked back to it, and it is the value returned when the build succeeds.
			Installer installerObj = new Installer();
			// Reused for every object configured below and cast back to that object's type on each
			// call. If a cast names a different type from the last assignment, a
			// ClassCastException sends control to the catch block and the method returns null.
			Object visualObject = null;
			// Despite its name, this reusable slot holds BindingWin32 icon bindings, PropertyData
			// entries and PlatformChk rules in turn. Each is cast the same way as visualObject.
			Object authenticationObject = null;
			// Reused for every list handed over below: the classpath, the locale list, both
			// launcher property lists and each platform list. A fresh Vector is made before each
			// list, so refilling the variable never adds to a list already passed to a setter.
			Vector vector = null;
			// Everything is created before anything is configured, because many setters take a
			// reference to another object that is set up later. Examples are setWizardME with
			// makeexecutable0, the classpath with the zip actions, and each shortcut with its
			// target. installset0 is later named as the typical set and installset1 as the minimal
			// set.
			InstallSet installset0 = new InstallSet();
			InstallSet installset1 = new InstallSet();
			// installbundle0 is later placed in both install sets. installbundle1 goes only into
			// installset0.
			InstallBundle installbundle0 = new InstallBundle();
			InstallBundle installbundle1 = new InstallBundle();
			// ghostdirectory0 and ghostdirectory1 are top-level destinations picked by a numeric
			// folder code rather than a path. In the visual tree, ghostdirectory0 receives the
			// copied files and launchers, and ghostdirectory1 receives all six shortcuts.
			GhostDirectory ghostdirectory0 = new GhostDirectory();
			// The order of creation here does not decide nesting. Which folder sits inside which
			// is set only by the addVisualChild calls near the end.
			InstallDirectory installdirectory0 = new InstallDirectory();
			InstallFile installfile0 = new InstallFile();
			InstallDirectory installdirectory1 = new InstallDirectory();
			InstallDirectory installdirectory2 = new InstallDirectory();
			InstallDirectory installdirectory3 = new InstallDirectory();
			InstallDirectory installdirectory4 = new InstallDirectory();
			InstallDirectory installdirectory5 = new InstallDirectory();
			InstallDirectory installdirectory6 = new InstallDirectory();
			// installfile1 is the only plain file placed below the tool folders. It sits inside
			// installdirectory6, next to installdirectory7.
			InstallFile installfile1 = new InstallFile();
			InstallDirectory installdirectory7 = new InstallDirectory();
			InstallDirectory installdirectory8 = new InstallDirectory();
			InstallDirectory installdirectory9 = new InstallDirectory();
			InstallFile installfile2 = new InstallFile();
			InstallFile installfile3 = new InstallFile();
			InstallFile installfile4 = new InstallFile();
			// All nine zip actions become children of installdirectory1, and all nine are also
			// entries in the classpath vector given to the installer.
			InstallZipfile installzipfile0 = new InstallZipfile();
			InstallZipfile installzipfile1 = new InstallZipfile();
			InstallZipfile installzipfile2 = new InstallZipfile();
			InstallZipfile installzipfile3 = new InstallZipfile();
			InstallZipfile installzipfile4 = new InstallZipfile();
			InstallZipfile installzipfile5 = new InstallZipfile();
			InstallZipfile installzipfile6 = new InstallZipfile();
			InstallZipfile installzipfile7 = new InstallZipfile();
			InstallZipfile installzipfile8 = new InstallZipfile();
			// installdirectory11 gets a destination name but no source. Its only child in the
			// visual tree is installuninstaller0.
			InstallDirectory installdirectory11 = new InstallDirectory();
			InstallUninstaller installuninstaller0 = new InstallUninstaller();
			// makeexecutable0 and makeexecutable1 each carry a twelve-entry property list. The
			// lists match entry for entry except the main class and the command-line arguments.
			MakeExecutable makeexecutable0 = new MakeExecutable();
			MakeExecutable makeexecutable1 = new MakeExecutable();
			// installfile5 to installfile10 are six text documents placed directly in
			// ghostdirectory0. The last three, installfile8 to installfile10, are the targets of
			// createshortcut2 to createshortcut4.
			InstallFile installfile5 = new InstallFile();
			InstallFile installfile6 = new InstallFile();
			InstallFile installfile7 = new InstallFile();
			InstallFile installfile8 = new InstallFile();
			InstallFile installfile9 = new InstallFile();
			InstallFile installfile10 = new InstallFile();
			GhostDirectory ghostdirectory1 = new GhostDirectory();
			// Six shortcuts, all children of ghostdirectory1. Two point at the launchers, three at
			// documents and one at the uninstaller, and four of them carry a PlatformChk rule.
			CreateShortcut createshortcut0 = new CreateShortcut();
			CreateShortcut createshortcut1 = new CreateShortcut();
			CreateShortcut createshortcut2 = new CreateShortcut();
			CreateShortcut createshortcut3 = new CreateShortcut();
			CreateShortcut createshortcut4 = new CreateShortcut();
			CreateShortcut createshortcut5 = new CreateShortcut();
			// The wizard steps. Each gets its own setEnabled call below: five are turned on and
			// four are turned off, and all nine are still attached to the installer.
			Intro intro0 = new Intro();
			LicenseAgr licenseagr0 = new LicenseAgr();
			ImportantNote importantnote0 = new ImportantNote();
			InstallDir installdir0 = new InstallDir();
			ShortcutLoc shortcutloc0 = new ShortcutLoc();
			ChooseJavaVM choosejavavm0 = new ChooseJavaVM();
			ChooseInstallSet chooseinstallset0 = new ChooseInstallSet();
			InstallProgress installprogress0 = new InstallProgress();
			InstallComplete installcomplete0 = new InstallComplete();
			// billboard0 is attached to the installer in the visual tree and to both bundles in
			// the install tree.
			Billboard billboard0 = new Billboard();
			// Installer-wide options follow. setWizardME receives makeexecutable0 here, before
			// that object's permissions, property list and icon are set further down.
			visualObject = installerObj;
			((Installer)(visualObject)).setWizardME(makeexecutable0);
			((Installer)(visualObject)).setWantWindows(true);
			((Installer)(visualObject)).setWantCdRom(false);
			// The classpath order differs from the numbering of the zips: installzipfile8 comes
			// first and installzipfile5 ninth, with installdirectory1 last. Java looks up a class
			// in classpath entries from first to last, so if two archives held the same class, the
			// earlier one would win, and reordering this list changes which copy is found.
			vector = new Vector();
				vector.addElement(installzipfile8);
				vector.addElement(installzipfile6);
				vector.addElement(installzipfile4);
				vector.addElement(installzipfile2);
				vector.addElement(installzipfile3);
				vector.addElement(installzipfile0);
				vector.addElement(installzipfile1);
				vector.addElement(installzipfile7);
				vector.addElement(installzipfile5);
				// The only folder entry on the classpath is installdirectory1. It holds the loose
				// class files installfile2 and installfile3 as well as the jars, so classes not
				// packed in any jar can still be found.
				vector.addElement(installdirectory1);
			((Installer)(visualObject)).setClasspath(vector);
			((Installer)(visualObject)).setInstallationDestinationPath("Lantronix/EZWebCon");
			((Installer)(visualObject)).setWantSolaris(true);
			((Installer)(visualObject)).setInstallerName("install");
			((Installer)(visualObject)).setProductName("EZWebCon 2.0/1");
			((Installer)(visualObject)).setShortcutDestinationRelativeToSolaris(994);
			((Installer)(visualObject)).setInstallationDestinationAbsoluteSolaris(false);
			((Installer)(visualObject)).setWantWeb(true);
			((Installer)(visualObject)).setShortcutDestinationRelativeToMacOS(16);
			((Installer)(visualObject)).setInstallationDestinationAbsolute(false);
			((Installer)(visualObject)).setShortcutDestinationRelativeToOS2(16);
			((Installer)(visualObject)).setRulesFailedMessage("The installer has determined that it cannot run on your configuration. It will now quit.");
			((Installer)(visualObject)).setShortcutDestinationPathWin32("EZWebCon");
			((Installer)(visualObject)).setWantPureJava(true);
			((Installer)(visualObject)).setShortcutDestinationAbsoluteOS2(false);
			((Installer)(visualObject)).setShortcutDestinationRelativeToWin32(2);
			((Installer)(visualObject)).setUserSplashPath("/prj/javacon2/installFiles/classes/lantronix/");
			((Installer)(visualObject)).setWantUnInstaller(false);
			((Installer)(visualObject)).setShortcutDestinationAbsoluteWin32(false);
			((Installer)(visualObject)).setDisplayProductName(false);
			((Installer)(visualObject)).setShortcutDestinationAbsoluteMacOS(false);
			((Installer)(visualObject)).setWantOS2NoVM(false);
			((Installer)(visualObject)).setMungeNamesSolaris(true);
			// Only one locale is built. Adding a language means another addElement on this fresh
			// Vector.
			vector = new Vector();
				vector.addElement("en");
			((Installer)(visualObject)).setLocalesToBuild(vector);
			((Installer)(visualObject)).setWantMacOSNoVM(false);
			((Installer)(visualObject)).setWantMacOS(false);
			((Installer)(visualObject)).setShortcutDestinationPathMacOS("EZWebCon");
			((Installer)(visualObject)).setUserSplashName("SplashImage.gif");
			((Installer)(visualObject)).setShortcutDestinationPathOS2("");
			((Installer)(visualObject)).setAllowCustomizeInstallSets(false);
			// The installer's own icon. Both sizes come from the library's bundled image folder,
			// and setInstaller links the binding back to installerObj before setInstallerIcon
			// takes it.
			authenticationObject = new BindingWin32();
				((BindingWin32)(authenticationObject)).setInstaller(installerObj);
				((BindingWin32)(authenticationObject)).setSmallIconName("installIconSmall.gif");
				((BindingWin32)(authenticationObject)).setLargeIconName("installIcon.gif");
				((BindingWin32)(authenticationObject)).setSmallIconPath("com/zerog/ia/installer/images/");
				((BindingWin32)(authenticationObject)).setLargeIconPath("com/zerog/ia/installer/images/");
			((Installer)(visualObject)).setInstallerIcon((BindingWin32)authenticationObject);
			((Installer)(visualObject)).setShortcutDestinationAbsoluteSolaris(false);
			((Installer)(visualObject)).setWantWindowsNoVM(false);
			((Installer)(visualObject)).setShortcutDestinationPathSolaris("");
			((Installer)(visualObject)).setDefaultInstallSetIndex(0);
			((Installer)(visualObject)).setWantUnixNoVM(true);
			((Installer)(visualObject)).setInstallationDestinationRelativeTo(159);
			((Installer)(visualObject)).setInstallerWindowName("tablet");
			((Installer)(visualObject)).setUnixUmask("002");
			((Installer)(visualObject)).setExternalID("Installer.2");
			// installset0 is the typical set. Near the end it receives installbundle0 and
			// installbundle1 as install children.
			visualObject = installset0;
			((InstallSet)(visualObject)).setImagePath("com/zerog/ia/installer/images/");
			((InstallSet)(visualObject)).setDescription("This will install all files for this application.");
			((InstallSet)(visualObject)).setShortName("Typical");
			((InstallSet)(visualObject)).setImageName("typicalIcon.gif");
			((InstallSet)(visualObject)).setInstallSetName("Typical Install");
			((InstallSet)(visualObject)).setExternalID("InstallSet.3");
			// installset1 is the minimal set and receives only installbundle0. installbundle1
			// lists the same 41 items in the same order as installbundle0, so neither set gains an
			// item the other lacks.
			visualObject = installset1;
			((InstallSet)(visualObject)).setImagePath("com/zerog/ia/installer/images/");
			((InstallSet)(visualObject)).setDescription("This will only install the required files for this application.");
			((InstallSet)(visualObject)).setShortName("Minimal");
			((InstallSet)(visualObject)).setImageName("minimalIcon.gif");
			((InstallSet)(visualObject)).setInstallSetName("Minimal Install");
			((InstallSet)(visualObject)).setExternalID("InstallSet.4");
			// installbundle0 belongs to both sets. An item added to it is installed whichever of
			// the two sets is in use.
			visualObject = installbundle0;
			((InstallBundle)(visualObject)).setBundleName("Application");
			((InstallBundle)(visualObject)).setDescription("This installs the application");
			((InstallBundle)(visualObject)).setShortName("Appl.");
			((InstallBundle)(visualObject)).setDescriptionIsText(true);
			((InstallBundle)(visualObject)).setDescriptionIsImage(false);
			((InstallBundle)(visualObject)).setExternalID("InstallBundle.5");
			// installbundle1 belongs only to installset0. To keep its contents matching
			// installbundle0, a new item has to be added to both bundles' lists near the end.
			visualObject = installbundle1;
			((InstallBundle)(visualObject)).setBundleName("Help");
			((InstallBundle)(visualObject)).setDescription("This installs the help files");
			((InstallBundle)(visualObject)).setShortName("Help");
			((InstallBundle)(visualObject)).setDescriptionIsText(true);
			((InstallBundle)(visualObject)).setDescriptionIsImage(false);
			((InstallBundle)(visualObject)).setExternalID("InstallBundle.6");
			// The root for copied files is chosen by the numeric code 155, passed through
			// unchanged. The permission string is octal: 775 grants read, write and search to
			// owner and group, and read and search to others.
			visualObject = ghostdirectory0;
			((GhostDirectory)(visualObject)).setDestinationFolder(155);
			((GhostDirectory)(visualObject)).setUnixPermissions("775");
			((GhostDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((GhostDirectory)(visualObject)).setShouldUninstall(true);
			// installdirectory0 is the outermost copied folder. Its children, installfile0 and
			// installdirectory1, are added near the end, and its destination name appears inside
			// makeexecutable0's argument string.
			visualObject = installdirectory0;
			((InstallDirectory)(visualObject)).setUnixPermissions("775");
			((InstallDirectory)(visualObject)).setSourceName("classes");
			((InstallDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((InstallDirectory)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/");
			((InstallDirectory)(visualObject)).setShouldUninstall(true);
			((InstallDirectory)(visualObject)).setDestinationName("classes");
			// 664 in octal gives read and write to owner and group and read only to others, with
			// no execute bit. Every plain file and zip in this script uses it.
			visualObject = installfile0;
			((InstallFile)(visualObject)).setUnixPermissions("664");
			((InstallFile)(visualObject)).setSourceName("ezconfig.xml");
			((InstallFile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallFile)(visualObject)).setSourcePath("/prj/javacon/installFiles/classes/");
			((InstallFile)(visualObject)).setShouldUninstall(true);
			((InstallFile)(visualObject)).setDestinationName("ezconfig.xml");
			// installdirectory1 sits inside installdirectory0 and is also the last classpath
			// entry. Its destination name is spelled out inside makeexecutable0's argument string,
			// so renaming it means editing that string too.
			visualObject = installdirectory1;
			((InstallDirectory)(visualObject)).setUnixPermissions("775");
			((InstallDirectory)(visualObject)).setSourceName("lantronix");
			((InstallDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((InstallDirectory)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/");
			((InstallDirectory)(visualObject)).setShouldUninstall(true);
			((InstallDirectory)(visualObject)).setDestinationName("lantronix");
			// installdirectory2 sits inside installdirectory1. It becomes the parent of the six
			// tool folders installdirectory3, 4, 5, 6, 8 and 9.
			visualObject = installdirectory2;
			((InstallDirectory)(visualObject)).setUnixPermissions("775");
			((InstallDirectory)(visualObject)).setSourceName("dorladex");
			((InstallDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((InstallDirectory)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallDirectory)(visualObject)).setShouldUninstall(true);
			((InstallDirectory)(visualObject)).setDestinationName("dorladex");
			// This directory has the same source and destination name as its parent
			// installdirectory2, so it produces a dorladex folder nested inside another dorladex
			// folder. That matches its source, whose path ends in dorladex/ and whose name is
			// dorladex.
			visualObject = installdirectory3;
			((InstallDirectory)(visualObject)).setUnixPermissions("775");
			((InstallDirectory)(visualObject)).setSourceName("dorladex");
			((InstallDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((InstallDirectory)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/javaman/");
			((InstallDirectory)(visualObject)).setShouldUninstall(true);
			((InstallDirectory)(visualObject)).setDestinationName("dorladex");
			// installdirectory4, 5, 6, 8 and 9 all copy from one shared source folder. They differ
			// only in the name used for both source and destination.
			visualObject = installdirectory4;
			((InstallDirectory)(visualObject)).setUnixPermissions("775");
			((InstallDirectory)(visualObject)).setSourceName("ets");
			((InstallDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((InstallDirectory)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/javaman/");
			((InstallDirectory)(visualObject)).setShouldUninstall(true);
			((InstallDirectory)(visualObject)).setDestinationName("ets");
			// installdirectory5 is one of the five folders later passed to restoreContents, each
			// preceded by a progress increment.
			visualObject = installdirectory5;
			((InstallDirectory)(visualObject)).setUnixPermissions("775");
			((InstallDirectory)(visualObject)).setSourceName("lrs");
			((InstallDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((InstallDirectory)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/javaman/");
			((InstallDirectory)(visualObject)).setShouldUninstall(true);
			((InstallDirectory)(visualObject)).setDestinationName("lrs");
			// Of the tool folders, installdirectory6 is the only one given children in this
			// script: installfile1 and installdirectory7.
			visualObject = installdirectory6;
			((InstallDirectory)(visualObject)).setUnixPermissions("775");
			((InstallDirectory)(visualObject)).setSourceName("mss");
			((InstallDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((InstallDirectory)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/javaman/");
			((InstallDirectory)(visualObject)).setShouldUninstall(true);
			((InstallDirectory)(visualObject)).setDestinationName("mss");
			// Source paths mirror each item's place in the tree. This one ends in dorladex/mss/,
			// and the file sits in installdirectory6 (mss) inside installdirectory2 (dorladex).
			// Moving an item in the tree without changing its source path breaks that match.
			visualObject = installfile1;
			((InstallFile)(visualObject)).setUnixPermissions("664");
			((InstallFile)(visualObject)).setSourceName("MSSScriptInfo.class");
			((InstallFile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallFile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/javaman/mss/");
			((InstallFile)(visualObject)).setShouldUninstall(true);
			((InstallFile)(visualObject)).setDestinationName("MSSScriptInfo.class");
			// installdirectory7 is nested one level deeper than the other tool folders, inside
			// installdirectory6. It is also the only restored folder not directly under
			// installdirectory2.
			visualObject = installdirectory7;
			((InstallDirectory)(visualObject)).setUnixPermissions("775");
			((InstallDirectory)(visualObject)).setSourceName("images");
			((InstallDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((InstallDirectory)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/javaman/mss/");
			((InstallDirectory)(visualObject)).setShouldUninstall(true);
			((InstallDirectory)(visualObject)).setDestinationName("images");
			// installdirectory8 is the only child of installdirectory2 that neither receives
			// children here nor is passed to restoreContents.
			visualObject = installdirectory8;
			((InstallDirectory)(visualObject)).setUnixPermissions("775");
			((InstallDirectory)(visualObject)).setSourceName("tablet");
			((InstallDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((InstallDirectory)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/javaman/");
			((InstallDirectory)(visualObject)).setShouldUninstall(true);
			((InstallDirectory)(visualObject)).setDestinationName("tablet");
			// installdirectory9 is the last child attached to installdirectory2. Along with
			// installdirectory3, 4, 5 and 7, it is passed to restoreContents at the end.
			visualObject = installdirectory9;
			((InstallDirectory)(visualObject)).setUnixPermissions("775");
			((InstallDirectory)(visualObject)).setSourceName("eps");
			((InstallDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((InstallDirectory)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/javaman/");
			((InstallDirectory)(visualObject)).setShouldUninstall(true);
			((InstallDirectory)(visualObject)).setDestinationName("eps");
			// installfile2 to installfile4 are loose files copied into installdirectory1 next to
			// the jars. They are not inside any archive.
			visualObject = installfile2;
			((InstallFile)(visualObject)).setUnixPermissions("664");
			((InstallFile)(visualObject)).setSourceName("EZWebCon.class");
			((InstallFile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallFile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallFile)(visualObject)).setShouldUninstall(true);
			((InstallFile)(visualObject)).setDestinationName("EZWebCon.class");
			// Source and destination names are equal for every copied item in this script. A
			// different destination name would rename the file on the target.
			visualObject = installfile3;
			((InstallFile)(visualObject)).setUnixPermissions("664");
			((InstallFile)(visualObject)).setSourceName("ImageCanvas.class");
			((InstallFile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallFile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallFile)(visualObject)).setShouldUninstall(true);
			((InstallFile)(visualObject)).setDestinationName("ImageCanvas.class");
			// The same file name is passed to setUserSplashName in the installer settings above.
			visualObject = installfile4;
			((InstallFile)(visualObject)).setUnixPermissions("664");
			((InstallFile)(visualObject)).setSourceName("SplashImage.gif");
			((InstallFile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallFile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallFile)(visualObject)).setShouldUninstall(true);
			((InstallFile)(visualObject)).setDestinationName("SplashImage.gif");
			// The classpath vector above holds this action object itself rather than its file
			// name. installzipfile0 is sixth in that list.
			visualObject = installzipfile0;
			((InstallZipfile)(visualObject)).setUnixPermissions("664");
			((InstallZipfile)(visualObject)).setSourceName("ezwebcon.jar");
			((InstallZipfile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallZipfile)(visualObject)).setSingleItem(false);
			((InstallZipfile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallZipfile)(visualObject)).setShouldUninstall(true);
			((InstallZipfile)(visualObject)).setDestinationName("ezwebcon.jar");
			// installzipfile1 comes seventh in the classpath order, right after installzipfile0.
			visualObject = installzipfile1;
			((InstallZipfile)(visualObject)).setUnixPermissions("664");
			((InstallZipfile)(visualObject)).setSourceName("dorladex.jar");
			((InstallZipfile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallZipfile)(visualObject)).setSingleItem(false);
			((InstallZipfile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallZipfile)(visualObject)).setShouldUninstall(true);
			((InstallZipfile)(visualObject)).setDestinationName("dorladex.jar");
			// installzipfile2 is fourth on the classpath, between installzipfile4 and
			// installzipfile3.
			visualObject = installzipfile2;
			((InstallZipfile)(visualObject)).setUnixPermissions("664");
			((InstallZipfile)(visualObject)).setSourceName("tablet.jar");
			((InstallZipfile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallZipfile)(visualObject)).setSingleItem(false);
			((InstallZipfile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallZipfile)(visualObject)).setShouldUninstall(true);
			((InstallZipfile)(visualObject)).setDestinationName("tablet.jar");
			// installzipfile3 is fifth on the classpath, so its classes are searched after those
			// of installzipfile2 and before those of installzipfile0.
			visualObject = installzipfile3;
			((InstallZipfile)(visualObject)).setUnixPermissions("664");
			((InstallZipfile)(visualObject)).setSourceName("lrs.jar");
			((InstallZipfile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallZipfile)(visualObject)).setSingleItem(false);
			((InstallZipfile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallZipfile)(visualObject)).setShouldUninstall(true);
			((InstallZipfile)(visualObject)).setDestinationName("lrs.jar");
			// installzipfile4 is third on the classpath.
			visualObject = installzipfile4;
			((InstallZipfile)(visualObject)).setUnixPermissions("664");
			((InstallZipfile)(visualObject)).setSourceName("eps.jar");
			((InstallZipfile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallZipfile)(visualObject)).setSingleItem(false);
			((InstallZipfile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallZipfile)(visualObject)).setShouldUninstall(true);
			((InstallZipfile)(visualObject)).setDestinationName("eps.jar");
			// installzipfile5 is ninth, the last jar on the classpath, and only installdirectory1
			// follows it.
			visualObject = installzipfile5;
			((InstallZipfile)(visualObject)).setUnixPermissions("664");
			((InstallZipfile)(visualObject)).setSourceName("ets.jar");
			((InstallZipfile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallZipfile)(visualObject)).setSingleItem(false);
			((InstallZipfile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallZipfile)(visualObject)).setShouldUninstall(true);
			((InstallZipfile)(visualObject)).setDestinationName("ets.jar");
			// installzipfile6 is second on the classpath, just behind installzipfile8.
			visualObject = installzipfile6;
			((InstallZipfile)(visualObject)).setUnixPermissions("664");
			((InstallZipfile)(visualObject)).setSourceName("mss.jar");
			((InstallZipfile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallZipfile)(visualObject)).setSingleItem(false);
			((InstallZipfile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallZipfile)(visualObject)).setShouldUninstall(true);
			((InstallZipfile)(visualObject)).setDestinationName("mss.jar");
			// installzipfile7 is eighth on the classpath. The second launcher's main class is
			// named with a dotted package path, and the code does not show which jar supplies it.
			visualObject = installzipfile7;
			((InstallZipfile)(visualObject)).setUnixPermissions("664");
			((InstallZipfile)(visualObject)).setSourceName("cfg2cmd.jar");
			((InstallZipfile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallZipfile)(visualObject)).setSingleItem(false);
			((InstallZipfile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallZipfile)(visualObject)).setShouldUninstall(true);
			((InstallZipfile)(visualObject)).setDestinationName("cfg2cmd.jar");
			// installzipfile8 is first on the classpath, so its classes are found before any of
			// the same name in the other eight jars. It is also the last zip added to
			// installdirectory1.
			visualObject = installzipfile8;
			((InstallZipfile)(visualObject)).setUnixPermissions("664");
			((InstallZipfile)(visualObject)).setSourceName("patch.jar");
			((InstallZipfile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallZipfile)(visualObject)).setSingleItem(false);
			((InstallZipfile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/classes/lantronix/");
			((InstallZipfile)(visualObject)).setShouldUninstall(true);
			((InstallZipfile)(visualObject)).setDestinationName("patch.jar");
			// No source name or path is set, only a destination name. installuninstaller0 is this
			// folder's single child in the visual tree.
			visualObject = installdirectory11;
			((InstallDirectory)(visualObject)).setUnixPermissions("775");
			((InstallDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((InstallDirectory)(visualObject)).setShouldUninstall(true);
			((InstallDirectory)(visualObject)).setDestinationName("UninstallerData");
			// The uninstaller sits inside installdirectory11 and is the target of createshortcut5.
			// 777 in octal grants read, write and execute to everyone.
			visualObject = installuninstaller0;
			((InstallUninstaller)(visualObject)).setIsDefault(true);
			((InstallUninstaller)(visualObject)).setUninstallOtherFiles(false);
			((InstallUninstaller)(visualObject)).setUnixPermissions("777");
			((InstallUninstaller)(visualObject)).setOverrideUnixPermissions(false);
			((InstallUninstaller)(visualObject)).setShouldUninstall(true);
			((InstallUninstaller)(visualObject)).setDestinationName("Uninstall_EZWebCon");
			// makeexecutable0 is the launcher passed to setWizardME and targeted by
			// createshortcut0. Its property list, icon and external ID are set in the lines that
			// follow.
			visualObject = makeexecutable0;
			((MakeExecutable)(visualObject)).setUnixPermissions("777");
			((MakeExecutable)(visualObject)).setOverrideUnixPermissions(false);
			// Each PropertyData holds a name, a value and a comment, and the finished list is
			// handed to setPropertyList after the twelfth entry. makeexecutable1 gets twelve
			// entries with the same names in the same order.
			vector = new Vector();
				// Values are strings even when numeric, as with 2750 here. The same value is
				// repeated in makeexecutable1's list.
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("2750");
					((PropertyData)(authenticationObject)).setPropertyName("lax.nl.win32.microsoftvm.min.version");
					((PropertyData)(authenticationObject)).setPropertyComment("The minimum version of Microsoft's VM this launcher will run with");
				((Vector)(vector)).addElement(authenticationObject);
				// The $USER_INSTALL_DIR$ token is kept exactly as written in the value. The same
				// token also appears in both launchers' argument strings.
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("$USER_INSTALL_DIR$");
					((PropertyData)(authenticationObject)).setPropertyName("lax.root.install.dir");
					((PropertyData)(authenticationObject)).setPropertyComment("path to the installdir magic folder");
				((Vector)(vector)).addElement(authenticationObject);
				// The whole message is stored as a single value. makeexecutable1's list repeats
				// the identical text.
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("The application either could not find a Java VM, or the Java VM on this system is too old. The application requires Java 1.1.5, Microsoft Java version 2750, or Mac OS Runtime for Java 2.0. These can be downloaded from http://java.sun.com/products/jdk/1.1/jre/ or http://www.microsoft.com/java or http://www.apple.com/java");
					((PropertyData)(authenticationObject)).setPropertyName("lax.nl.message.vm.not.loaded");
					((PropertyData)(authenticationObject)).setPropertyComment("text to show the user in a dialog if NO VM can be found.");
				((Vector)(vector)).addElement(authenticationObject);
				// This value holds a token rather than a list of jars. The jars and folder
				// themselves are named only in the vector given to setClasspath above.
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("$IA_CLASSPATH$");
					((PropertyData)(authenticationObject)).setPropertyName("lax.class.path");
					((PropertyData)(authenticationObject)).setPropertyComment("the Java classpath necessary to run this application\nCan be separated by colons or semicolons");
				((Vector)(vector)).addElement(authenticationObject);
				// This value is identical in both launchers' lists.
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("2.5");
					((PropertyData)(authenticationObject)).setPropertyName("lax.version");
					((PropertyData)(authenticationObject)).setPropertyComment("version of LaunchAnywhere that created this properties file");
				((Vector)(vector)).addElement(authenticationObject);
				// Four VM kinds are given in one space-separated string. According to the property
				// comment text, commas are accepted as separators too.
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("JDK JRE MSJ MRJ");
					((PropertyData)(authenticationObject)).setPropertyName("lax.nl.valid.vm.list");
					((PropertyData)(authenticationObject)).setPropertyComment("a string containing one or more of JDK JRE MSJ MRJ delimited by spaces or commas.\nif the native launcher cannot find the current vm,\nit will search for ones in this list");
				((Vector)(vector)).addElement(authenticationObject);
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("");
					((PropertyData)(authenticationObject)).setPropertyName("lax.stderr.redirect");
					((PropertyData)(authenticationObject)).setPropertyComment("leave blank for no output, \"console\" to send to a console window,\nand any path to a file to save to a file");
				((Vector)(vector)).addElement(authenticationObject);
				// A single dot, which is a relative path. According to the property comment text,
				// relative paths are taken relative to the launcher.
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue(".");
					((PropertyData)(authenticationObject)).setPropertyName("lax.user.dir");
					((PropertyData)(authenticationObject)).setPropertyComment("left blank, this property will cause the native launcher to not\nalter the platform default behavior for setting the user dir.\nTo override this you may set this property to a relative or absolute path.\nRelative paths are relative to the launcher.");
				((Vector)(vector)).addElement(authenticationObject);
				// This main class and the argument string that follows are the only two entries
				// that differ from makeexecutable1's list.
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("EZWebCon");
					((PropertyData)(authenticationObject)).setPropertyName("lax.main.class");
					((PropertyData)(authenticationObject)).setPropertyComment("the class that contains the main method for the application");
				((Vector)(vector)).addElement(authenticationObject);
				// The first argument joins $USER_INSTALL_DIR$ with the destination names of
				// installdirectory0 and installdirectory1, and the user's own arguments follow.
				// Unlike makeexecutable1's argument string, this one ends with a newline
				// character.
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("$USER_INSTALL_DIR$/classes/lantronix $CMD_LINE_ARGUMENTS$\n");
					((PropertyData)(authenticationObject)).setPropertyName("lax.command.line.args");
					((PropertyData)(authenticationObject)).setPropertyComment("what will be passed to the main method -- be sure to quote arguments with spaces in them");
				((Vector)(vector)).addElement(authenticationObject);
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("");
					((PropertyData)(authenticationObject)).setPropertyName("lax.stdout.redirect");
					((PropertyData)(authenticationObject)).setPropertyComment("leave blank for no output, \"console\" to send to a console window,\nand any any path to a file to save to a file");
				((Vector)(vector)).addElement(authenticationObject);
				// Both launchers give the same method name for their main class.
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("main");
					((PropertyData)(authenticationObject)).setPropertyName("lax.main.method");
					((PropertyData)(authenticationObject)).setPropertyComment("the method in the main class that will be invoked");
				((Vector)(vector)).addElement(authenticationObject);
			((MakeExecutable)(visualObject)).setPropertyList(vector);
			((MakeExecutable)(visualObject)).setShouldUninstall(true);
			((MakeExecutable)(visualObject)).setDestinationName("EZWebCon");
			// A separate BindingWin32 holds this launcher's icon. One file serves both small and
			// large sizes, and makeexecutable1 gets its own binding with the same values.
			authenticationObject = new BindingWin32();
				((BindingWin32)(authenticationObject)).setInstaller(installerObj);
				((BindingWin32)(authenticationObject)).setSmallIconName("ezwcicon.gif");
				((BindingWin32)(authenticationObject)).setLargeIconName("ezwcicon.gif");
				((BindingWin32)(authenticationObject)).setSmallIconPath("/n/athena1/prjs/javacon2/installFiles/");
				((BindingWin32)(authenticationObject)).setLargeIconPath("/n/athena1/prjs/javacon2/installFiles/");
			((MakeExecutable)(visualObject)).setExecutableIcon((BindingWin32)authenticationObject);
			((MakeExecutable)(visualObject)).setExternalID("MakeExecutable.16");
			// makeexecutable1 is the second launcher and the target of createshortcut1. Its
			// permissions, property names and icon match those of makeexecutable0.
			visualObject = makeexecutable1;
			((MakeExecutable)(visualObject)).setUnixPermissions("777");
			((MakeExecutable)(visualObject)).setOverrideUnixPermissions(false);
			// A new Vector and twelve new PropertyData objects, so no entry is shared with
			// makeexecutable0's list.
			vector = new Vector();
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("2750");
					((PropertyData)(authenticationObject)).setPropertyName("lax.nl.win32.microsoftvm.min.version");
					((PropertyData)(authenticationObject)).setPropertyComment("The minimum version of Microsoft's VM this launcher will run with");
				((Vector)(vector)).addElement(authenticationObject);
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("$USER_INSTALL_DIR$");
					((PropertyData)(authenticationObject)).setPropertyName("lax.root.install.dir");
					((PropertyData)(authenticationObject)).setPropertyComment("path to the installdir magic folder");
				((Vector)(vector)).addElement(authenticationObject);
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("The application either could not find a Java VM, or the Java VM on this system is too old. The application requires Java 1.1.5, Microsoft Java version 2750, or Mac OS Runtime for Java 2.0. These can be downloaded from http://java.sun.com/products/jdk/1.1/jre/ or http://www.microsoft.com/java or http://www.apple.com/java");
					((PropertyData)(authenticationObject)).setPropertyName("lax.nl.message.vm.not.loaded");
					((PropertyData)(authenticationObject)).setPropertyComment("text to show the user in a dialog if NO VM can be found.");
				((Vector)(vector)).addElement(authenticationObject);
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("$IA_CLASSPATH$");
					((PropertyData)(authenticationObject)).setPropertyName("lax.class.path");
					((PropertyData)(authenticationObject)).setPropertyComment("the Java classpath necessary to run this application\nCan be separated by colons or semicolons");
				((Vector)(vector)).addElement(authenticationObject);
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("2.5");
					((PropertyData)(authenticationObject)).setPropertyName("lax.version");
					((PropertyData)(authenticationObject)).setPropertyComment("version of LaunchAnywhere that created this properties file");
				((Vector)(vector)).addElement(authenticationObject);
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("JDK JRE MSJ MRJ");
					((PropertyData)(authenticationObject)).setPropertyName("lax.nl.valid.vm.list");
					((PropertyData)(authenticationObject)).setPropertyComment("a string containing one or more of JDK JRE MSJ MRJ delimited by spaces or commas.\nif the native launcher cannot find the current vm,\nit will search for ones in this list");
				((Vector)(vector)).addElement(authenticationObject);
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("");
					((PropertyData)(authenticationObject)).setPropertyName("lax.stderr.redirect");
					((PropertyData)(authenticationObject)).setPropertyComment("leave blank for no output, \"console\" to send to a console window,\nand any path to a file to save to a file");
				((Vector)(vector)).addElement(authenticationObject);
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue(".");
					((PropertyData)(authenticationObject)).setPropertyName("lax.user.dir");
					((PropertyData)(authenticationObject)).setPropertyComment("left blank, this property will cause the native launcher to not\nalter the platform default behavior for setting the user dir.\nTo override this you may set this property to a relative or absolute path.\nRelative paths are relative to the launcher.");
				((Vector)(vector)).addElement(authenticationObject);
				// The main class is given with a full dotted package path, whereas
				// makeexecutable0's main class has no package.
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("dorladex.jm_utils.configtocmdfile.ConfigToCmdFile");
					((PropertyData)(authenticationObject)).setPropertyName("lax.main.class");
					((PropertyData)(authenticationObject)).setPropertyComment("the class that contains the main method for the application");
				((Vector)(vector)).addElement(authenticationObject);
				// $USER_INSTALL_DIR$ follows the -ps flag and the user's own arguments follow -pe.
				// Both tokens are kept as written.
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("-ps $USER_INSTALL_DIR$ -pe $CMD_LINE_ARGUMENTS$");
					((PropertyData)(authenticationObject)).setPropertyName("lax.command.line.args");
					((PropertyData)(authenticationObject)).setPropertyComment("what will be passed to the main method -- be sure to quote arguments with spaces in them");
				((Vector)(vector)).addElement(authenticationObject);
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("");
					((PropertyData)(authenticationObject)).setPropertyName("lax.stdout.redirect");
					((PropertyData)(authenticationObject)).setPropertyComment("leave blank for no output, \"console\" to send to a console window,\nand any any path to a file to save to a file");
				((Vector)(vector)).addElement(authenticationObject);
				authenticationObject = new PropertyData();
					((PropertyData)(authenticationObject)).setPropertyValue("main");
					((PropertyData)(authenticationObject)).setPropertyName("lax.main.method");
					((PropertyData)(authenticationObject)).setPropertyComment("the method in the main class that will be invoked");
				((Vector)(vector)).addElement(authenticationObject);
			((MakeExecutable)(visualObject)).setPropertyList(vector);
			((MakeExecutable)(visualObject)).setShouldUninstall(true);
			((MakeExecutable)(visualObject)).setDestinationName("Config to Command");
			// Same icon file and folder as makeexecutable0's binding, but held in a separate
			// object that also links back to installerObj.
			authenticationObject = new BindingWin32();
				((BindingWin32)(authenticationObject)).setInstaller(installerObj);
				((BindingWin32)(authenticationObject)).setSmallIconName("ezwcicon.gif");
				((BindingWin32)(authenticationObject)).setLargeIconName("ezwcicon.gif");
				((BindingWin32)(authenticationObject)).setSmallIconPath("/n/athena1/prjs/javacon2/installFiles/");
				((BindingWin32)(authenticationObject)).setLargeIconPath("/n/athena1/prjs/javacon2/installFiles/");
			((MakeExecutable)(visualObject)).setExecutableIcon((BindingWin32)authenticationObject);
			((MakeExecutable)(visualObject)).setExternalID("MakeExecutable.19");
			// installfile5 to installfile10 all copy from one documents folder straight into
			// ghostdirectory0, not into installdirectory0.
			visualObject = installfile5;
			((InstallFile)(visualObject)).setUnixPermissions("664");
			((InstallFile)(visualObject)).setSourceName("readme.txt");
			((InstallFile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallFile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/userdocs/lantronix/");
			((InstallFile)(visualObject)).setShouldUninstall(true);
			((InstallFile)(visualObject)).setDestinationName("readme.txt");
			// installfile6 has no shortcut pointing at it. Only the upper-case copies are shortcut
			// targets.
			visualObject = installfile6;
			((InstallFile)(visualObject)).setUnixPermissions("664");
			((InstallFile)(visualObject)).setSourceName("release_notes.txt");
			((InstallFile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallFile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/userdocs/lantronix/");
			((InstallFile)(visualObject)).setShouldUninstall(true);
			((InstallFile)(visualObject)).setDestinationName("release_notes.txt");
			// installfile7 is the lower-case counterpart of installfile10 and, like installfile5
			// and installfile6, gets no shortcut.
			visualObject = installfile7;
			((InstallFile)(visualObject)).setUnixPermissions("664");
			((InstallFile)(visualObject)).setSourceName("tutorial.txt");
			((InstallFile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallFile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/userdocs/lantronix/");
			((InstallFile)(visualObject)).setShouldUninstall(true);
			((InstallFile)(visualObject)).setDestinationName("tutorial.txt");
			// installfile8 to installfile10 repeat the names of installfile5 to installfile7 in
			// upper case. installfile8 is the target of createshortcut2.
			visualObject = installfile8;
			((InstallFile)(visualObject)).setUnixPermissions("664");
			((InstallFile)(visualObject)).setSourceName("README.TXT");
			((InstallFile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallFile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/userdocs/lantronix/");
			((InstallFile)(visualObject)).setShouldUninstall(true);
			((InstallFile)(visualObject)).setDestinationName("README.TXT");
			// installfile9 is the target of createshortcut3.
			visualObject = installfile9;
			((InstallFile)(visualObject)).setUnixPermissions("664");
			((InstallFile)(visualObject)).setSourceName("RELEASE_NOTES.TXT");
			((InstallFile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallFile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/userdocs/lantronix/");
			((InstallFile)(visualObject)).setShouldUninstall(true);
			((InstallFile)(visualObject)).setDestinationName("RELEASE_NOTES.TXT");
			// installfile10 is the target of createshortcut4.
			visualObject = installfile10;
			((InstallFile)(visualObject)).setUnixPermissions("664");
			((InstallFile)(visualObject)).setSourceName("TUTORIAL.TXT");
			((InstallFile)(visualObject)).setOverrideUnixPermissions(false);
			((InstallFile)(visualObject)).setSourcePath("/n/athena1/prjs/javacon2/installFiles/userdocs/lantronix/");
			((InstallFile)(visualObject)).setShouldUninstall(true);
			((InstallFile)(visualObject)).setDestinationName("TUTORIAL.TXT");
			// The shortcut folder, chosen by the numeric code 158 and passed through unchanged. It
			// receives all six shortcuts in the visual tree.
			visualObject = ghostdirectory1;
			((GhostDirectory)(visualObject)).setDestinationFolder(158);
			((GhostDirectory)(visualObject)).setUnixPermissions("775");
			((GhostDirectory)(visualObject)).setOverrideUnixPermissions(false);
			((GhostDirectory)(visualObject)).setShouldUninstall(true);
			// createshortcut0 points at makeexecutable0 and has no PlatformChk, so no rule here
			// limits where it is made. Its args value is a single space, while the other five
			// shortcuts use an empty string.
			visualObject = createshortcut0;
			((CreateShortcut)(visualObject)).setTargetAction(makeexecutable0);
			((CreateShortcut)(visualObject)).setUnixPermissions("777");
			((CreateShortcut)(visualObject)).setWorkingDir("");
			((CreateShortcut)(visualObject)).setOverrideUnixPermissions(false);
			((CreateShortcut)(visualObject)).setShouldUninstall(true);
			((CreateShortcut)(visualObject)).setDestinationName("EZWebCon");
			((CreateShortcut)(visualObject)).setArgs(" ");
			((CreateShortcut)(visualObject)).setExternalID("CreateShortcut.17");
			// createshortcut1 points at makeexecutable1 and, unlike createshortcut0, carries the
			// platform rule built next.
			visualObject = createshortcut1;
			((CreateShortcut)(visualObject)).setTargetAction(makeexecutable1);
			((CreateShortcut)(visualObject)).setUnixPermissions("777");
			((CreateShortcut)(visualObject)).setWorkingDir("");
			((CreateShortcut)(visualObject)).setOverrideUnixPermissions(false);
			((CreateShortcut)(visualObject)).setShouldUninstall(true);
			((CreateShortcut)(visualObject)).setDestinationName("Config to Command");
			((CreateShortcut)(visualObject)).setArgs("");
			((CreateShortcut)(visualObject)).setExternalID("CreateShortcut.20");
				// A fresh PlatformChk per shortcut, enabled, with an allowed list and an excluded
				// list. Here eleven names are allowed and only Mac OS is excluded.
				authenticationObject = new PlatformChk();
					((PlatformChk)(authenticationObject)).setEnabled(true);
					((PlatformChk)(authenticationObject)).setResult("");
					((PlatformChk)(authenticationObject)).setDescription("");
						// The allowed list includes the Windows, OS/2 and Unix-style names plus
						// Unlisted Platforms.
						vector = new Vector();
							vector.addElement("Windows 95");
							vector.addElement("Windows NT");
							vector.addElement("OS/2");
							vector.addElement("Solaris");
							vector.addElement("SunOS");
							vector.addElement("HP-UX");
							vector.addElement("Linux");
							vector.addElement("AIX");
							vector.addElement("IRIX");
							vector.addElement("DG-UX");
							vector.addElement("Unlisted Platforms");
						((PlatformChk)(authenticationObject)).setInstallOnPlatformList(vector);
						// Mac OS alone is excluded. setWantMacOS(false) in the installer settings
						// also leaves Mac OS out at the installer level.
						vector = new Vector();
							vector.addElement("Mac OS");
						((PlatformChk)(authenticationObject)).setDoNotInstallOnPlatformList(vector);
				((CreateShortcut)(visualObject)).addRule((PlatformChk)authenticationObject);
			// createshortcut2 to createshortcut4 target the upper-case documents. Each gets its
			// own rule allowing only three platforms.
			visualObject = createshortcut2;
			((CreateShortcut)(visualObject)).setTargetAction(installfile8);
			((CreateShortcut)(visualObject)).setUnixPermissions("777");
			((CreateShortcut)(visualObject)).setWorkingDir("");
			((CreateShortcut)(visualObject)).setOverrideUnixPermissions(false);
			((CreateShortcut)(visualObject)).setShouldUninstall(true);
			((CreateShortcut)(visualObject)).setDestinationName("README.TXT");
			((CreateShortcut)(visualObject)).setArgs("");
			((CreateShortcut)(visualObject)).setExternalID("CreateShortcut.21");
				authenticationObject = new PlatformChk();
					((PlatformChk)(authenticationObject)).setEnabled(true);
					((PlatformChk)(authenticationObject)).setResult("");
					((PlatformChk)(authenticationObject)).setDescription("");
						// Only Windows 95, Windows NT and OS/2 are allowed for this shortcut.
						vector = new Vector();
							vector.addElement("Windows 95");
							vector.addElement("Windows NT");
							vector.addElement("OS/2");
						((PlatformChk)(authenticationObject)).setInstallOnPlatformList(vector);
						// The other nine names are excluded, so the same twelve names as in
						// createshortcut1's rule appear across the two lists.
						vector = new Vector();
							vector.addElement("Solaris");
							vector.addElement("SunOS");
							vector.addElement("HP-UX");
							vector.addElement("Linux");
							vector.addElement("AIX");
							vector.addElement("IRIX");
							vector.addElement("DG-UX");
							vector.addElement("Unlisted Platforms");
							vector.addElement("Mac OS");
						((PlatformChk)(authenticationObject)).setDoNotInstallOnPlatformList(vector);
				((CreateShortcut)(visualObject)).addRule((PlatformChk)authenticationObject);
			// createshortcut3 gets a rule whose lists match createshortcut2's entry for entry.
			visualObject = createshortcut3;
			((CreateShortcut)(visualObject)).setTargetAction(installfile9);
			((CreateShortcut)(visualObject)).setUnixPermissions("777");
			((CreateShortcut)(visualObject)).setWorkingDir("");
			((CreateShortcut)(visualObject)).setOverrideUnixPermissions(false);
			((CreateShortcut)(visualObject)).setShouldUninstall(true);
			((CreateShortcut)(visualObject)).setDestinationName("RELEASE_NOTES.TXT");
			((CreateShortcut)(visualObject)).setArgs("");
			((CreateShortcut)(visualObject)).setExternalID("CreateShortcut.22");
				authenticationObject = new PlatformChk();
					((PlatformChk)(authenticationObject)).setEnabled(true);
					((PlatformChk)(authenticationObject)).setResult("");
					((PlatformChk)(authenticationObject)).setDescription("");
						// Same three allowed platforms as createshortcut2.
						vector = new Vector();
							vector.addElement("Windows 95");
							vector.addElement("Windows NT");
							vector.addElement("OS/2");
						((PlatformChk)(authenticationObject)).setInstallOnPlatformList(vector);
						// Same nine excluded names as createshortcut2, in the same order.
						vector = new Vector();
							vector.addElement("Solaris");
							vector.addElement("SunOS");
							vector.addElement("HP-UX");
							vector.addElement("Linux");
							vector.addElement("AIX");
							vector.addElement("IRIX");
							vector.addElement("DG-UX");
							vector.addElement("Unlisted Platforms");
							vector.addElement("Mac OS");
						((PlatformChk)(authenticationObject)).setDoNotInstallOnPlatformList(vector);
				((CreateShortcut)(visualObject)).addRule((PlatformChk)authenticationObject);
			// createshortcut4 targets installfile10 and gets the three-platform rule once more.
			visualObject = createshortcut4;
			((CreateShortcut)(visualObject)).setTargetAction(installfile10);
			((CreateShortcut)(visualObject)).setUnixPermissions("777");
			((CreateShortcut)(visualObject)).setWorkingDir("");
			((CreateShortcut)(visualObject)).setOverrideUnixPermissions(false);
			((CreateShortcut)(visualObject)).setShouldUninstall(true);
			((CreateShortcut)(visualObject)).setDestinationName("TUTORIAL.TXT");
			((CreateShortcut)(visualObject)).setArgs("");
			((CreateShortcut)(visualObject)).setExternalID("CreateShortcut.23");
				authenticationObject = new PlatformChk();
					((PlatformChk)(authenticationObject)).setEnabled(true);
					((PlatformChk)(authenticationObject)).setResult("");
					((PlatformChk)(authenticationObject)).setDescription("");
						// Same three allowed platforms as the two shortcuts before it.
						vector = new Vector();
							vector.addElement("Windows 95");
							vector.addElement("Windows NT");
							vector.addElement("OS/2");
						((PlatformChk)(authenticationObject)).setInstallOnPlatformList(vector);
						// The same nine excluded names as createshortcut2 and createshortcut3, but
						// Mac OS is listed first instead of last. Only the order within the list
						// differs.
						vector = new Vector();
							vector.addElement("Mac OS");
							vector.addElement("Solaris");
							vector.addElement("SunOS");
							vector.addElement("HP-UX");
							vector.addElement("Linux");
							vector.addElement("AIX");
							vector.addElement("IRIX");
							vector.addElement("DG-UX");
							vector.addElement("Unlisted Platforms");
						((PlatformChk)(authenticationObject)).setDoNotInstallOnPlatformList(vector);
				((CreateShortcut)(visualObject)).addRule((PlatformChk)authenticationObject);
			// createshortcut5 targets the uninstaller and, like createshortcut0, has no platform
			// rule.
			visualObject = createshortcut5;
			((CreateShortcut)(visualObject)).setTargetAction(installuninstaller0);
			((CreateShortcut)(visualObject)).setUnixPermissions("777");
			((CreateShortcut)(visualObject)).setWorkingDir("");
			((CreateShortcut)(visualObject)).setOverrideUnixPermissions(false);
			((CreateShortcut)(visualObject)).setShouldUninstall(true);
			((CreateShortcut)(visualObject)).setDestinationName("Uninstall EZWebCon");
			((CreateShortcut)(visualObject)).setArgs("");
			((CreateShortcut)(visualObject)).setExternalID("CreateShortcut.18");
			// The introduction step is enabled. Its text uses \n for paragraph breaks and escaped
			// quotes around button names.
			visualObject = intro0;
			((Intro)(visualObject)).setEnabled(true);
			((Intro)(visualObject)).setTitle("Introduction");
			((Intro)(visualObject)).setDisplayText("InstallAnywhere will guide you through the installation of your application.\n\nUse the \"Next\" button to proceed to the next screen. If you want to change something in a previous screen, click the \"Previous\" button. You may quit the installer at any time by clicking the \"Exit Install\" button.");
			((Intro)(visualObject)).setExternalID("Intro.7");
			// Turned off with setEnabled(false). The license file name, path and default agreement
			// are still filled in.
			visualObject = licenseagr0;
			((LicenseAgr)(visualObject)).setPath("com/zerog/ia/installer/images/");
			((LicenseAgr)(visualObject)).setAgreeWithLicenseByDefault(true);
			((LicenseAgr)(visualObject)).setEnabled(false);
			((LicenseAgr)(visualObject)).setTitle("License Agreement");
			((LicenseAgr)(visualObject)).setFileName("jreLicense.txt");
			((LicenseAgr)(visualObject)).setExternalID("LicenseAgr.8");
			// Turned off, and only a title and ID are set. No note text is given.
			visualObject = importantnote0;
			((ImportantNote)(visualObject)).setEnabled(false);
			((ImportantNote)(visualObject)).setTitle("Important Information");
			((ImportantNote)(visualObject)).setExternalID("ImportantNote.9");
			// Enabled, with only a title and external ID set on the step itself.
			visualObject = installdir0;
			((InstallDir)(visualObject)).setEnabled(true);
			((InstallDir)(visualObject)).setTitle("Choose Install Folder");
			((InstallDir)(visualObject)).setExternalID("InstallDir.10");
			// One title per platform family plus a generic one. The generic title and the Solaris
			// title hold the same text.
			visualObject = shortcutloc0;
			((ShortcutLoc)(visualObject)).setOs2Title("Choose Shadow Location");
			((ShortcutLoc)(visualObject)).setEnabled(true);
			((ShortcutLoc)(visualObject)).setSolarisTitle("Choose Link Location");
			((ShortcutLoc)(visualObject)).setTitle("Choose Link Location");
			((ShortcutLoc)(visualObject)).setWin32Title("Choose Shortcut Location");
			((ShortcutLoc)(visualObject)).setMacOSTitle("Choose Alias Location");
			((ShortcutLoc)(visualObject)).setExternalID("ShortcutLoc.11");
			// Turned off. JRE and JDK are still marked usable and one kind is refused, while
			// setUserHasVMChoice(true) is recorded.
			visualObject = choosejavavm0;
			((ChooseJavaVM)(visualObject)).setEnabled(false);
			((ChooseJavaVM)(visualObject)).setUserHasVMChoice(true);
			((ChooseJavaVM)(visualObject)).setTitle("Choose Java Virtual Machine");
			((ChooseJavaVM)(visualObject)).setCanUseJRE(true);
			((ChooseJavaVM)(visualObject)).setCanUseMicrosoft(false);
			((ChooseJavaVM)(visualObject)).setCanUseJDK(true);
			((ChooseJavaVM)(visualObject)).setExternalID("ChooseJavaVM.12");
			// Turned off. With setAllowCustomizeInstallSets(false) on the installer, set selection
			// is left to setDefaultInstallSetIndex(0), and installset0 is the first install set
			// added.
			visualObject = chooseinstallset0;
			((ChooseInstallSet)(visualObject)).setEnabled(false);
			((ChooseInstallSet)(visualObject)).setTitle("Choose Install Set");
			((ChooseInstallSet)(visualObject)).setExternalID("ChooseInstallSet.13");
			// Enabled, with no external ID set. The numbers 2 and 0 are passed unchanged as the
			// minimum time per billboard and the billboard strategy.
			visualObject = installprogress0;
			((InstallProgress)(visualObject)).setEnabled(true);
			((InstallProgress)(visualObject)).setTitle("EZWebCon B2.0/104");
			((InstallProgress)(visualObject)).setMinTimePerBillboard(2);
			((InstallProgress)(visualObject)).setBillboardStrategy(0);
			// The closing text uses \n to break lines at fixed points, and escaped quotes mark the
			// button name.
			visualObject = installcomplete0;
			((InstallComplete)(visualObject)).setEnabled(true);
			((InstallComplete)(visualObject)).setTitle("Install Complete");
			((InstallComplete)(visualObject)).setDisplayText("Congratulations! The installation is\ncomplete. Press \"Done\" to quit\nthe installer.");
			((InstallComplete)(visualObject)).setExternalID("InstallComplete.14");
			// The billboard image comes from the library's bundled image folder, like the
			// installer icon and the install-set icons.
			visualObject = billboard0;
			((Billboard)(visualObject)).setImagePath("com/zerog/ia/installer/images/");
			((Billboard)(visualObject)).setImageName("BillboardGen.jpg");
			((Billboard)(visualObject)).setExternalID("Billboard.15");
			((Installer)installerObj).addVisualChild(installset0);
			((Installer)installerObj).addVisualChild(installset1);
			((Installer)installerObj).addVisualChild(installbundle0);
			((Installer)installerObj).addVisualChild(installbundle1);
			((Installer)installerObj).addVisualChild(ghostdirectory0);
			((Installer)installerObj).addVisualChild(ghostdirectory1);
			((Installer)installerObj).addVisualChild(intro0);
			((Installer)installerObj).addVisualChild(licenseagr0);
			((Installer)installerObj).addVisualChild(importantnote0);
			((Installer)installerObj).addVisualChild(installdir0);
			((Installer)installerObj).addVisualChild(shortcutloc0);
			((Installer)installerObj).addVisualChild(choosejavavm0);
			((Installer)installerObj).addVisualChild(chooseinstallset0);
			((Installer)installerObj).addVisualChild(installprogress0);
			((Installer)installerObj).addVisualChild(installcomplete0);
			((Installer)installerObj).addVisualChild(billboard0);
			((GhostDirectory)ghostdirectory0).addVisualChild(installdirectory0);
			((GhostDirectory)ghostdirectory0).addVisualChild(installdirectory11);
			((GhostDirectory)ghostdirectory0).addVisualChild(makeexecutable0);
			((GhostDirectory)ghostdirectory0).addVisualChild(makeexecutable1);
			((GhostDirectory)ghostdirectory0).addVisualChild(installfile5);
			((GhostDirectory)ghostdirectory0).addVisualChild(installfile6);
			((GhostDirectory)ghostdirectory0).addVisualChild(installfile7);
			((GhostDirectory)ghostdirectory0).addVisualChild(installfile8);
			((GhostDirectory)ghostdirectory0).addVisualChild(installfile9);
			((GhostDirectory)ghostdirectory0).addVisualChild(installfile10);
			((InstallDirectory)installdirectory0).addVisualChild(installfile0);
			((InstallDirectory)installdirectory0).addVisualChild(installdirectory1);
			((InstallDirectory)installdirectory1).addVisualChild(installdirectory2);
			((InstallDirectory)installdirectory1).addVisualChild(installfile2);
			((InstallDirectory)installdirectory1).addVisualChild(installfile3);
			((InstallDirectory)installdirectory1).addVisualChild(installfile4);
			((InstallDirectory)installdirectory1).addVisualChild(installzipfile0);
			((InstallDirectory)installdirectory1).addVisualChild(installzipfile1);
			((InstallDirectory)installdirectory1).addVisualChild(installzipfile2);
			((InstallDirectory)installdirectory1).addVisualChild(installzipfile3);
			((InstallDirectory)installdirectory1).addVisualChild(installzipfile4);
			((InstallDirectory)installdirectory1).addVisualChild(installzipfile5);
			((InstallDirectory)installdirectory1).addVisualChild(installzipfile6);
			((InstallDirectory)installdirectory1).addVisualChild(installzipfile7);
			((InstallDirectory)installdirectory1).addVisualChild(installzipfile8);
			((InstallDirectory)installdirectory2).addVisualChild(installdirectory3);
			((InstallDirectory)installdirectory2).addVisualChild(installdirectory4);
			((InstallDirectory)installdirectory2).addVisualChild(installdirectory5);
			((InstallDirectory)installdirectory2).addVisualChild(installdirectory6);
			((InstallDirectory)installdirectory2).addVisualChild(installdirectory8);
			((InstallDirectory)installdirectory2).addVisualChild(installdirectory9);
			((InstallDirectory)installdirectory6).addVisualChild(installfile1);
			((InstallDirectory)installdirectory6).addVisualChild(installdirectory7);
			((InstallDirectory)installdirectory11).addVisualChild(installuninstaller0);
			((GhostDirectory)ghostdirectory1).addVisualChild(createshortcut0);
			((GhostDirectory)ghostdirectory1).addVisualChild(createshortcut1);
			((GhostDirectory)ghostdirectory1).addVisualChild(createshortcut2);
			((GhostDirectory)ghostdirectory1).addVisualChild(createshortcut3);
			((GhostDirectory)ghostdirectory1).addVisualChild(createshortcut4);
			((GhostDirectory)ghostdirectory1).addVisualChild(createshortcut5);
			((Installer)installerObj).addInstallChild(installset0);
			((Installer)installerObj).addInstallChild(installset1);
			((InstallSet)installset0).addInstallChild(installbundle0);
			((InstallSet)installset0).addInstallChild(installbundle1);
			((InstallSet)installset1).addInstallChild(installbundle0);
			((InstallBundle)installbundle0).addInstallChild(billboard0);
			((InstallBundle)installbundle0).addInstallChild(installdirectory11);
			((InstallBundle)installbundle0).addInstallChild(installuninstaller0);
			((InstallBundle)installbundle0).addInstallChild(makeexecutable0);
			((InstallBundle)installbundle0).addInstallChild(createshortcut0);
			((InstallBundle)installbundle0).addInstallChild(installdirectory0);
			((InstallBundle)installbundle0).addInstallChild(installdirectory1);
			((InstallBundle)installbundle0).addInstallChild(installdirectory2);
			((InstallBundle)installbundle0).addInstallChild(installfile2);
			((InstallBundle)installbundle0).addInstallChild(installfile3);
			((InstallBundle)installbundle0).addInstallChild(installfile4);
			((InstallBundle)installbundle0).addInstallChild(installzipfile0);
			((InstallBundle)installbundle0).addInstallChild(installzipfile1);
			((InstallBundle)installbundle0).addInstallChild(installzipfile2);
			((InstallBundle)installbundle0).addInstallChild(installzipfile3);
			((InstallBundle)installbundle0).addInstallChild(installzipfile4);
			((InstallBundle)installbundle0).addInstallChild(installzipfile5);
			((InstallBundle)installbundle0).addInstallChild(installzipfile6);
			((InstallBundle)installbundle0).addInstallChild(installzipfile7);
			((InstallBundle)installbundle0).addInstallChild(installdirectory3);
			((InstallBundle)installbundle0).addInstallChild(installdirectory4);
			((InstallBundle)installbundle0).addInstallChild(installdirectory5);
			((InstallBundle)installbundle0).addInstallChild(installdirectory6);
			((InstallBundle)installbundle0).addInstallChild(installdirectory8);
			((InstallBundle)installbundle0).addInstallChild(installdirectory9);
			((InstallBundle)installbundle0).addInstallChild(createshortcut5);
			((InstallBundle)installbundle0).addInstallChild(makeexecutable1);
			((InstallBundle)installbundle0).addInstallChild(createshortcut2);
			((InstallBundle)installbundle0).addInstallChild(createshortcut3);
			((InstallBundle)installbundle0).addInstallChild(createshortcut4);
			((InstallBundle)installbundle0).addInstallChild(createshortcut1);
			((InstallBundle)installbundle0).addInstallChild(installfile1);
			((InstallBundle)installbundle0).addInstallChild(installdirectory7);
			((InstallBundle)installbundle0).addInstallChild(installzipfile8);
			((InstallBundle)installbundle0).addInstallChild(installfile9);
			((InstallBundle)installbundle0).addInstallChild(installfile6);
			((InstallBundle)installbundle0).addInstallChild(installfile5);
			((InstallBundle)installbundle0).addInstallChild(installfile7);
			((InstallBundle)installbundle0).addInstallChild(installfile8);
			((InstallBundle)installbundle0).addInstallChild(installfile10);
			((InstallBundle)installbundle0).addInstallChild(installfile0);
			((InstallBundle)installbundle1).addInstallChild(billboard0);
			((InstallBundle)installbundle1).addInstallChild(installdirectory11);
			((InstallBundle)installbundle1).addInstallChild(installuninstaller0);
			((InstallBundle)installbundle1).addInstallChild(makeexecutable0);
			((InstallBundle)installbundle1).addInstallChild(createshortcut0);
			((InstallBundle)installbundle1).addInstallChild(installdirectory0);
			((InstallBundle)installbundle1).addInstallChild(installdirectory1);
			((InstallBundle)installbundle1).addInstallChild(installdirectory2);
			((InstallBundle)installbundle1).addInstallChild(installfile2);
			((InstallBundle)installbundle1).addInstallChild(installfile3);
			((InstallBundle)installbundle1).addInstallChild(installfile4);
			((InstallBundle)installbundle1).addInstallChild(installzipfile0);
			((InstallBundle)installbundle1).addInstallChild(installzipfile1);
			((InstallBundle)installbundle1).addInstallChild(installzipfile2);
			((InstallBundle)installbundle1).addInstallChild(installzipfile3);
			((InstallBundle)installbundle1).addInstallChild(installzipfile4);
			((InstallBundle)installbundle1).addInstallChild(installzipfile5);
			((InstallBundle)installbundle1).addInstallChild(installzipfile6);
			((InstallBundle)installbundle1).addInstallChild(installzipfile7);
			((InstallBundle)installbundle1).addInstallChild(installdirectory3);
			((InstallBundle)installbundle1).addInstallChild(installdirectory4);
			((InstallBundle)installbundle1).addInstallChild(installdirectory5);
			((InstallBundle)installbundle1).addInstallChild(installdirectory6);
			((InstallBundle)installbundle1).addInstallChild(installdirectory8);
			((InstallBundle)installbundle1).addInstallChild(installdirectory9);
			((InstallBundle)installbundle1).addInstallChild(createshortcut5);
			((InstallBundle)installbundle1).addInstallChild(makeexecutable1);
			((InstallBundle)installbundle1).addInstallChild(createshortcut2);
			((InstallBundle)installbundle1).addInstallChild(createshortcut3);
			((InstallBundle)installbundle1).addInstallChild(createshortcut4);
			((InstallBundle)installbundle1).addInstallChild(createshortcut1);
			((InstallBundle)installbundle1).addInstallChild(installfile1);
			((InstallBundle)installbundle1).addInstallChild(installdirectory7);
			((InstallBundle)installbundle1).addInstallChild(installzipfile8);
			((InstallBundle)installbundle1).addInstallChild(installfile9);
			((InstallBundle)installbundle1).addInstallChild(installfile6);
			((InstallBundle)installbundle1).addInstallChild(installfile5);
			((InstallBundle)installbundle1).addInstallChild(installfile7);
			((InstallBundle)installbundle1).addInstallChild(installfile8);
			((InstallBundle)installbundle1).addInstallChild(installfile10);
			((InstallBundle)installbundle1).addInstallChild(installfile0);
			// Runs only after both trees are fully wired. Each of the five restoreContents calls
			// is preceded by one increment, and one more follows the last, giving six increments
			// here.
			ProgressMonitor.updateScriptIncrement();
			((InstallDirectory)installdirectory3).restoreContents();
			// installdirectory4 is a direct child of installdirectory2 and has no children of its
			// own in this script.
			ProgressMonitor.updateScriptIncrement();
			((InstallDirectory)installdirectory4).restoreContents();
			// installdirectory5 is restored next, under the same conditions as installdirectory4.
			ProgressMonitor.updateScriptIncrement();
			((InstallDirectory)installdirectory5).restoreContents();
			// installdirectory7 is the only restored folder that sits below installdirectory6
			// rather than directly under installdirectory2.
			ProgressMonitor.updateScriptIncrement();
			((InstallDirectory)installdirectory7).restoreContents();
			// installdirectory9 is the last folder restored.
			ProgressMonitor.updateScriptIncrement();
			((InstallDirectory)installdirectory9).restoreContents();
			// Final increment after the last restore, before the authorization and build info are
			// set.
			ProgressMonitor.updateScriptIncrement();
			// installer authorization key
			installerObj.setAuthorization(new byte[] {/* AUTHORIZATION_KEY */});
			// A worked example: scriptVersion "2.5.5 Standard Edition" concatenated with " Build
			// 488" gives "2.5.5 Standard Edition Build 488". The value goes to a static setter on
			// Installer, not to installerObj. If scriptVersion were null, String.valueOf would
			// turn it into the text null instead of throwing.
			Installer.setScriptBuildInfo(String.valueOf(scriptVersion).concat(String.valueOf(" Build 488")));
			((Installer)installerObj).getExternalPropertyLoader().setID(23L);
			// Reached only when every step above succeeded. The caller receives the wired root
			// with both trees attached.
			return(installerObj);
		}
		catch(Throwable throwable0)
		{
			// The heading goes to standard output, while printStackTrace writes the trace to
			// standard error, so the two can appear in different streams.
			System.out.println("Error or exception in the Script: ");
			throwable0.printStackTrace();
		}
		// Null is the only failure signal. Callers must check for it before using the result.
		return(null);
	}

	/**
	 * The progress total handed to ProgressMonitor. The field is public and not final, so code
	 * that changes it before loadScript runs changes the total reported.
	 */
	public static int numIncrements = 11;

	/**
	 * Passed unchanged to ProgressMonitor.setScriptIdentifier at the start of each build.
	 */
	public static String scriptID = "Z21694K456MMQ";
	
	//Version Information
	public static String scriptVersion = "2.5.5 Standard Edition";
	/**
	 * These three numbers match the leading 2.5.5 in scriptVersion. Of the version fields,
	 * loadScript reads only scriptVersion, so changing one of these leaves the build string as it
	 * is.
	 */
	public static int majorVersion = 2;
	public static int minorVersion = 5;
	public static int revisionVersion = 5;
}
