package dorladex.dorladex;

/**
 * Base of the events an Authentication sends to its Script.
 */
public class AuthEvent
{
    public AuthEvent()
    {
    }
}
