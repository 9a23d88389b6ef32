package dorladex.dorladex;

/**
 * A mail server did not answer as expected, or could not be reached.
 */
public class SMTPException extends Exception
{
    public SMTPException(String msg)
    {
        super(msg);
    }
}
