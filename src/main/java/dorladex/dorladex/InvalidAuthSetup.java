package dorladex.dorladex;

/**
 * An authentication object was initialised with unusable setup data.
 */
public class InvalidAuthSetup extends RuntimeException
{
    public InvalidAuthSetup(String msg)
    {
        super(msg);
    }
}
