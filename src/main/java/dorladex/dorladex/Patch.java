package dorladex.dorladex;

/**
 * The patch level: "" when unpatched, else the patch letter (a-z). An installed patch.jar,
 * first on the class path, replaces this class.
 */
public class Patch
{
    public static String getVersion()
    {
        return "";
    }
}
