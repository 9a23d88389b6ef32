package dorladex.dorladex;

/**
 * Describes one Script for display: its directory, family, icon, balloon text, help suffix and
 * sort weight.
 */
public abstract class ScriptInfo {
	/**
	 * Returns the name of the subdirectory where this Script is located
	 */
	public abstract String getDirectoryName();

	/**
	 * Returns the family that this Script belongs to
	 */
	public abstract String getFamilyName();

	/**
	 * Returns the string that shows up in a pop-up balloon over the Script's icon.
	 */
	public abstract String getIconBalloonString();

	/**
	 * Returns the label of the icon for this Script.
	 */
	public abstract String getIconLabel();

	/**
	 * Returns the name of the image file to be used as this device's icon.
	 */
	public abstract String getIconName();

	public abstract String getOnlineHelpURLSuffix();

	/**
	 * Weight used to sort the ScriptInfos; defaults to 50.
	 */
	public int getOrderWeight() {
		return 50;
	}

	public abstract boolean supportsIPDiscovery();
}
