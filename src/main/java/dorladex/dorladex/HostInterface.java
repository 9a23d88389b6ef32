package dorladex.dorladex;

/**
 * What a script offers an external script it hosts.
 */
public interface HostInterface
{
    public void externalScriptClosed(int exitCode);
}
