/*
 * Static TFTP helpers: builders for request, data, acknowledgement and error packets in big-endian
 * wire layout, a 16-bit field reader, and control of one shared TftpServerThread. registerFile
 * creates and starts the listener on the first registration and reuses it after that.
 * terminateServer closes the listener and waits for it to exit. Registration and termination are
 * synchronized on the class, but unRegisterFile is not.
 */
package dorladex.dorladex.tftp;

import java.io.InputStream;
import java.net.DatagramSocket;

import dorladex.dorladex.Debug;

public class Tftp
{
    /**
     * The one listener thread, or null when none runs; set by registerFile and cleared by
     * terminateServer.
     */
    private static TftpServerThread server = null;


    public final static short OPCODE_RRQ      = 1;
    public final static short OPCODE_WRQ      = 2;
    public final static short OPCODE_DATA     = 3;
    public final static short OPCODE_ACK      = 4;
    public final static short OPCODE_ERR   	= 5;

    public final static short ERR_UNDEFINED     = 1;
    public final static short ERR_FILE_NOT_FOUND      = 2;
    public final static short ERR_ACCESS_VIOLATION     = 3;
    public final static short ERR_DISK_FULL    = 4;
    public final static short ERR_ILLEGAL_TFTP_OP      = 5;
    public final static short ERR_UNKNOWN_TRANS_ID   	= 6;
    public final static short ERR_FILE_EXISTS         = 7;
    public final static short ERR_NO_SUCH_USER     = 8;



//+=================+
//| Member  Methods |
//+=================+

	//------------------
	// buildAckPacket
	//------------------
	public static byte[] buildAckPacket( short block_num ) 
	{
		// Opcode 4 followed by the block number, high byte first; block 258 gives 00 04 01 02.
		byte rv[] = new byte[4];

		rv[0]   =  0;
		rv[1]   =  4;
		rv[2]   =  (byte) ((block_num >> 8) & 0xFF);	
		rv[3]   =  (byte) (block_num & 0xFF);	

		return( rv );
	}

	//------------------
	// buildDataPacket
	//------------------
	public static byte[] buildDataPacket( short block_num, byte[] data ) 
	{
		int i;

		// The whole data array is copied, and the worker trims what is sent by setting the packet
		// length afterwards.
		byte rv[] = new byte[data.length + 4];

		rv[0]   =  0;
		rv[1]   =  3;
		rv[2]   =  (byte) ((block_num >> 8) & 0xFF);	
		rv[3]   =  (byte) (block_num & 0xFF);	

		for( i = 0; i < data.length; i++ ) {
			rv[i + 4] = data[i];
		}

		return( rv );
	}

	//------------------
	// buildErrorPacket
	//------------------
	public static byte[] buildErrorPacket( short errnum, String errmsg ) 
	{
		int i;

		// Four header bytes, the message, and a trailing zero byte that stays zero from array
		// creation; each char keeps only its low byte.
		byte rv[] = new byte[5 + errmsg.length()];

		rv[0]   =  0;
		rv[1]   =  5;
		rv[2]   =  (byte) (errnum >> 8);
		rv[3]   =  (byte) (errnum & 0xFF);

		for( i = 0; i < errmsg.length(); i++ ) {
			rv[4+i] = (byte) errmsg.charAt(i);
		}

		return( rv );
	}

	//------------------
	// buildRRQPacket
	//------------------
	public static byte[] buildRRQPacket( String filename, String mode ) 
	{
		return( buildRWPacket( OPCODE_RRQ, filename, mode ) );
	}


	//------------------
	// buildRWPacket
	//------------------
	public static byte[] buildRWPacket( int readwrite, String filename, String mode ) 
	{
		int i, count;

		// Two opcode bytes, the name, a zero, the mode and a zero; "a.bin" with "octet" gives
		// 2+5+1+5+1 = 14 bytes.
		byte rv[] = new byte[4 + filename.length() + mode.length()];

		rv[0]   =  (byte) (readwrite >> 8);
		rv[1]   =  (byte) (readwrite & 0xFF);

		count = 2;

		for( i = 0; i < filename.length(); i++ ) {
			rv[count++] = (byte) filename.charAt(i);
		}

		rv[count++] = 0;

		for( i = 0; i < mode.length(); i++ ) {
			rv[count++] = (byte) mode.charAt(i);
		}

		rv[count++] = 0;

		return( rv );
	}


	//------------------
	// buildWRQPacket
	//------------------
	public static byte[] buildWRQPacket( String filename, String mode ) 
	{
		return( buildRWPacket( OPCODE_WRQ, filename, mode ) );
	}


	//---------------
	// fetchWord
	//---------------
	public static short fetchWord( byte[] dat, int offset )
	{
		short rv;
		short hb = (short)((short)dat[offset] << 8);
		// The low byte is masked so sign extension cannot fill the high bits: bytes 01 FF give
		// 0x01FF = 511. The result is a signed short, so words above 0x7FFF come out negative.
		short lb = (short)(dat[offset + 1] & 0xff);
    
		rv = (short)(hb | lb);

		return( rv );
	}


	//-------------------
	//  hasNativeServer
	//-------------------
	public static boolean hasNativeServer()
	{
		DatagramSocket p;

		// A server of our own already holds the port, so the probe is skipped.
		if( server != null ) return( false );

		try {
			// Any exception while binding UDP port 69 counts as another listener being present.
			p = new DatagramSocket( 69 );
		} catch( Exception e ) {Debug.report( "TFTP", 5, "Tftp listener already running on host.");
			p = null;
			return( true );
		}

		p.close();
		p = null;

		return( false );
	}


	//-------------------
	//  registerFile
	//-------------------
	public static synchronized String registerFile( String host_IP, InputStream istream, TftpIface iface )
	{
		String rv;

		// A null result, meaning no listener socket or no local address, drops the new thread
		// without starting it.
		if( server == null ) {
			server = new TftpServerThread();
			rv     = server.registerFile( host_IP, istream, iface );
			if( rv != null ) server.start();
			else             server = null;
		} else {
			rv     = server.registerFile( host_IP, istream, iface );
		}

		return( rv );
	}


	//------------------------
	// terminateServer
	//------------------------
	public static synchronized void terminateServer()
	{
		if( server != null ) {
			Debug.report( "TFTP", 5, "Tftp server terminated.");
			server.terminate();
			// The port is free only once the listener has left receive, so the next server can bind it.
			try {
				server.join();
			} catch( InterruptedException e ) { }
			server = null;
		}
	}


	//------------------
	//  unRegisterFile
	//------------------
	public static void unRegisterFile( String host_IP )
	{
		// Removing the last host makes the server shut itself down via workerComplete.
		if( server != null ) {
			server.unRegisterFile( host_IP );
		}
	}



} // End Class
