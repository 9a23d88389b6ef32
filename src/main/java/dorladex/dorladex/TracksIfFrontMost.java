package dorladex.dorladex;

/**
 * A window that knows whether it is the front-most one.
 */
public interface TracksIfFrontMost
{
    public boolean isFrontMost();
    public void setFrontMost();
}
