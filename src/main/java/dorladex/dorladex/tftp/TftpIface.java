package dorladex.dorladex.tftp;

//----------------
// TftpIface
//----------------

public interface TftpIface
{
	// Termination error codes
	public static final int SOCKET_ERROR     =  - 2;
	/**
	 * Ways a session can end, passed to errorMessage and serviceComplete. Status 0 means success.
	 */
	public static final int CONNECTION_TMO   =  - 3;
	public static final int TFTP_ERROR       =  - 4;
	public static final int TFTP_ABORT       =  - 5;

	public void errorMessage(     int errorRetval                   );
	/**
	 * pcnt is a percentage, 0 to 100.
	 */
	public void updateStatus(     String ip, int pcnt               ); // packet in process
	public boolean cancel(                                          );
	public void serviceComplete(  int err, String ip, int errorCode ); // tftp session complete


} // End of TftpIface
