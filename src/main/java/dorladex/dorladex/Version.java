package dorladex.dorladex;

/**
 * The framework version. The fields are static and not final, so any class can reassign them.
 */
public class Version
{

public static String value="V2.0/1";
public static String  date="4/27/2000";
public static long build=  56; //##BuildNumber

}
