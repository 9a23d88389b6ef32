/*
 * Holds a load host and a software file name, both starting null.
 */
package dorladex.dorladex;

public class ServerBootInfo
{
    public String loadHost;
    public String softwareFile;

    public ServerBootInfo()
    {
        loadHost = null;
        softwareFile = null;
    }
}
