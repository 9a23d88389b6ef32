package dorladex.dorladex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The config tree: a node is found at its place among its parent's children, and is equal to itself only. */
public class ConfigTest {

	@Test
	public void aChildIsFoundAtItsPlace() {
		Config config = new Config();
		CNode root = new CNode("families");
		CNode mss = new CNode("family", "mss");
		CNode ets = new CNode("family", "ets");
		config.addChild(root, mss);
		config.addChild(root, ets);
		assertEquals(1, config.IndexOfChild(root, ets));
		assertTrue(ets.equals(ets));
		assertFalse(mss.equals(ets));
	}
}
