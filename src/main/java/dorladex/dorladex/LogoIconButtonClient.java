package dorladex.dorladex;

/**
 * A window holding a LogoIconButton; names the current location for a support report.
 */
public interface LogoIconButtonClient
{
    public String getLocationString();
}
