package dorladex.dorladex;

import java.util.Vector;

/**
 * Reader of the firmware catalogue used by the reload wizard for the "camera" family. No family
 * of this program has a catalogue, so it lists no versions and gives no URLs.
 */
public class ConfigParser {

	public ConfigParser() {
	}

	/**
	 * Returns true when the catalogue file was updated, so that a new parser reads it.
	 */
	public boolean updateConfigFile() {
		return false;
	}

	/**
	 * All versions ("V..." and "B..." Strings) for the family and product, newest first.
	 */
	public Vector getCodeVersions(String family, String product) {
		return new Vector();
	}

	/**
	 * Release versions only ("V...").
	 */
	public Vector getReleaseCodeVersions(String family, String product) {
		return new Vector();
	}

	public String getCodeURL(String family, String product, String version) {
		return null;
	}
}
