/*
 * Static build identifiers, and TabletFrame adds value to its window title.
 */
package dorladex.tablet;

public class Version {
	public static String value = "V2.0/1";
	public static String date = "4/27/2000";
	public static long build = 20;
}
