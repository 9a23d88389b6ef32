package dorladex.dorladex.ipdiscovery;

/**
 * Receives the results of a discovery thread.
 */
public interface DiscoveryInterface
{
    /** A unit answered at address; value is what it reported. */
    public void reportServer(String address, String value);

    /** The search ended: 0 done, otherwise an error code of the thread, with a message. */
    public void searchComplete(int errorCode, String message);
}
