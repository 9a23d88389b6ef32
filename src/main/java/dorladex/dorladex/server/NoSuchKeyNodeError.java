package dorladex.dorladex.server;

/**
 * A factory node was asked for a key child that does not exist; the message is the child name.
 */
public class NoSuchKeyNodeError extends Error
{
    public NoSuchKeyNodeError(String childName)
    {
        super(childName);
    }
}
