package dorladex.dorladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The firmware version order GordianScript uses to refuse units older than the script's minimum.
 */
public class ScriptVersionCompareTest {

	private static int cmp(String a, String b) {
		return Script.lantronixVersionCompare(a, b);
	}

	@Test
	public void ordersByMajorMinorBugThenBetaAndInternal() {
		assertEquals(-1, cmp("V2.1/3", "V2.1/4"));
		assertEquals(+1, cmp("V3.0/1", "V2.9/9"));
		assertEquals(0, cmp("V2.1/3", "V2.1/3"));
		// a beta ranks below the release it leads to, but above the one before
		assertEquals(-1, cmp("B2.1/300", "V2.1/3"));
		assertEquals(+1, cmp("B2.1/300", "V2.1/2"));
		// an internal build ranks below the same release
		assertEquals(-1, cmp("V2.1/3int", "V2.1/3"));
		// as a unit reports it, with a build date; or inside a banner
		assertEquals(+1, cmp("V3.6/3(000201)", "V3.5/1"));
		assertEquals(0, cmp("Device V2.1/3(B9.0/900)", "V2.1/3"));
		// without the bug release, only when asked to ignore it
		assertEquals(0, Script.lantronixVersionCompare("V2.1", "V2.1/7", true));
	}

	@Test
	public void malformedVersionsAreRejected() {
		String bad[] = { "V2.1", "X2.1/3", "V2.1/100", "B2.1/3", "V2.x/3" };
		for (int i = 0; i < bad.length; i++) {
			try {
				cmp(bad[i], "V2.1/3");
				fail("accepted " + bad[i]);
			} catch (IllegalArgumentException e) {
			}
		}
	}
}
