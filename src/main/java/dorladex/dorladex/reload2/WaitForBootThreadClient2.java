package dorladex.dorladex.reload2;

public interface WaitForBootThreadClient2 {
	/**
	 * Zero means the switch answered. The negative values are failures.
	 */
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_TIMEOUT = -1;
	public static final int STATUS_EXTERNAL_ERR = -99;

	// Receives the server's name or address and a status code
	public void serverStatus(String serverPublicName, int errorCode);
}
