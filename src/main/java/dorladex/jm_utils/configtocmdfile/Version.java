package dorladex.jm_utils.configtocmdfile;

/**
 * Tracks the version information for the ConfigToCmdFile utility, jm_utils package.
 * <p>
 * This utility allows you to easily convert a configuration file to a command file.
 *
 * @see ConfigToCmdFile
 */
public class Version {
	/**
	 * The -v option prints value and build; date is not read in this package.
	 */
	public static String value = "V2.0/1";
	public static String date ="4/27/2000";
	public static long build = 59;
}
