package dorladex.dorladex.reload;

/**
 * Told by a WaitForBootThread when the unit answers again.
 */
public interface WaitForBootThreadClient
{
    public void serverIsUp();
}
