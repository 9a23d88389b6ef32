package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.PrintPlan;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import org.junit.Test;

/**
 * Loads the installer script under the stand-in engine and reads the plan the example host prints.
 */
public class InstallScriptTest
{
	@Test
	public void planNamesLauncherMainClassesAndInstalledJars() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintPlan.print(InstallScript.loadScript(), new PrintStream(bytes, true, "UTF-8"));
		String plan = bytes.toString("UTF-8");
		String[] lines = plan.split("\n");

		// The class path: nine installed jars, patch.jar first, then the class root they sit in.
		Vector classpath = new Vector();
		for (int i = indexOf(lines, "Class path:") + 1; lines[i].startsWith("  "); i++)
			classpath.addElement(lines[i].trim());
		assertEquals(10, classpath.size());
		String root = (String)classpath.lastElement();
		assertEquals(root + "/patch.jar", classpath.firstElement());
		String[] jars = {"dorladex.jar", "ets.jar", "cfg2cmd.jar", "mss.jar", "tablet.jar", "lrs.jar", "eps.jar"};
		for (int i = 0; i < jars.length; i++)
		{
			assertTrue(jars[i], classpath.contains(root + "/" + jars[i]));
			assertTrue(jars[i], plan.contains("  " + root + "/" + jars[i] + "  <- "));
		}

		// The launchers: the main one runs a bare class installed at the class root, the other
		// runs the command-file converter.
		int main = indexOf(lines, "  (main launcher)");
		assertTrue(lines[main + 1].startsWith("    main class: "));
		String mainClass = lines[main + 1].substring("    main class: ".length());
		assertTrue(mainClass, mainClass.indexOf('.') < 0 && plan.contains("  " + root + "/" + mainClass + ".class  <- "));
		assertTrue(plan.contains("    main class: dorladex.jm_utils.configtocmdfile.ConfigToCmdFile\n"));
	}

	private static int indexOf(String[] lines, String text)
	{
		for (int i = 0; i < lines.length; i++)
			if (lines[i].indexOf(text) >= 0)
				return i;
		throw new AssertionError("no line with " + text);
	}
}
