package dorladex.dorladex;

/**
 * An image could not be found or loaded; the message is the image name.
 */
public class NoSuchImageException extends Exception
{
    public NoSuchImageException()
    {
        super();
    }

    public NoSuchImageException(String imName)
    {
        super(imName);
    }
}
