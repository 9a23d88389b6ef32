package dorladex.dorladex;

/**
 * An operation needed a live login (or demo defaults) that is not there.
 */
public class InsufficientAuthError extends Error
{
    public InsufficientAuthError(String msg)
    {
        super(msg);
    }
}
