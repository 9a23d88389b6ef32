package dorladex.dorladex;

/**
 * Thrown instead of talking to a unit while the program runs in demo mode.
 */
public class InDemoModeException extends Exception
{
    public InDemoModeException()
    {
        super("In demo mode");
    }
}
