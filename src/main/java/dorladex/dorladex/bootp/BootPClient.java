package dorladex.dorladex.bootp;

/**
 * The window that BootPServer reports to while it assigns an IP address.
 */
public interface BootPClient {

	/**
	 * Receives the status codes defined in BootPServer.
	 */
	public void bootPStatus(int statusCode);

	/**
	 * Polled while the server waits; true once the user has cancelled.
	 */
	public boolean cancelled();

	/**
	 * Called with the requested address and the one the unit already has, before status 5, and
	 * with the assigned address twice, before status 2.
	 */
	public void setNewIP(String newIP, String oldIP);
}
