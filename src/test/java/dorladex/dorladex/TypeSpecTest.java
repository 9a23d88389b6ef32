/*
 * Checks TypeSpec's entry checks: a failed check returns false and leaves a reason in
 * getErrorMessage, which the assertions match by a phrase it contains.
 */
package dorladex.dorladex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The entry checks every settings page relies on before a value is sent to a unit.
 */
public class TypeSpecTest {

	@Test
	public void ipAddressNeedsFourBytesEachFrom0To255() {
		TypeSpec ts = TypeSpec.ipaddress();
		assertTrue(ts.check("192.168.0.1"));
		assertTrue(ts.check("0.0.0.0"));

		assertFalse(ts.check("192.168.0.256"));
		assertTrue(ts.getErrorMessage(), ts.getErrorMessage().indexOf("out of range") >= 0);
		assertFalse(ts.check("192.168.0"));
		assertTrue(ts.getErrorMessage(), ts.getErrorMessage().indexOf("wrong number of bytes") >= 0);
		// The empty part between the two periods counts against the byte count, not as an invalid
		// byte.
		assertFalse(ts.check("192..168.0.1"));
		assertTrue(ts.getErrorMessage(), ts.getErrorMessage().indexOf("wrong number of bytes") >= 0);
		assertFalse(ts.check("192.168.x.1"));
		assertTrue(ts.getErrorMessage(), ts.getErrorMessage().indexOf("not a valid byte") >= 0);
	}

	@Test
	public void hostNameStartsWithLetterAndEndsWithLetterOrDigit() {
		TypeSpec ts = TypeSpec.fullhost(1, 40, true);
		assertTrue(ts.check("loghost-2.example_net.org"));
		assertTrue(ts.check("none"));

		assertFalse(ts.check("2loghost"));
		assertTrue(ts.getErrorMessage(), ts.getErrorMessage().indexOf("first character must be a letter") >= 0);
		assertFalse(ts.check("loghost-"));
		assertFalse(ts.check("log host"));
		assertTrue(ts.getErrorMessage(), ts.getErrorMessage().indexOf("invalid character") >= 0);
		// This name is 41 characters, one over the maximum of 40 passed to fullhost above.
		assertFalse(ts.check("a123456789012345678901234567890123456789z"));

		// a label between two periods may hold 63 characters
		String label = "a12345678901234567890123456789012345678901234567890123456789012";
		// The maximum is raised to 100 so that only the per-label limit decides: the label is 63
		// characters, and the added "z" makes it 64.
		ts = TypeSpec.fullhost(1, 100, true);
		assertTrue(ts.check("log." + label + ".org"));
		assertFalse(ts.check("log." + label + "z.org"));
	}

	@Test
	public void softwareVersionMustBeGiven() {
		TypeSpec ts = new TypeSpec(2048L);
		assertTrue(ts.check("B2.1/101"));
		assertFalse(ts.check(""));
	}
}
