/*
 * Sends one registered stream to one client as a TFTP read transfer over its own UDP port. It
 * reads the stream in 512-byte blocks and sends each as a DATA packet numbered from 1. It waits
 * for the matching ACK before sending the next block, and resends on a timeout or a stray packet.
 * Progress, errors, cancellation and completion go through the host's TftpIface. Each exit path
 * reports to the server thread through workerComplete, so the host entry is removed.
 */
package dorladex.dorladex.tftp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import dorladex.dorladex.Debug;

public class TftpWorkerThread extends Thread
{


//+--------------------+
//| Member Data Fields |
//+--------------------+

    private DatagramSocket 		workerSocket= null;
    private HostInfo 			hostInfo 	= null;
    private InetAddress 	 	hostIp;
    private TftpServerThread 	serverRef;
    private int      		 	localTID;
    private int      			remoteTID;
    /**
     * Both the loop's stop flag and readFromStream's read-failure signal.
     */
    private boolean 		 	termination = false;
    private int      			termCode    = 0;
    private int      			timeouts    = 0;
	
    private static final int SO_TIMEOUT     = 5000;	// 5 seconds in ms
    /**
     * The check runs before the increment, so the third failed wait in a row ends the transfer
     * (about 15 seconds when no packets arrive); stray packets count against the same counter.
     */
    private static final int MAX_TIMEOUTS   = 1;


//+=================+
//| Member  Methods |
//+=================+

    //----------------
    // TftpWorkerThread
    //----------------
     public TftpWorkerThread( TftpServerThread parent, InetAddress IP, HostInfo hinfo, int remotePort, int socketSeed)
    {
		super();

		serverRef    	    = parent;
		localTID     	    = 29000 + socketSeed;
		remoteTID   		= remotePort;
		hostInfo   	        = hinfo;
		hostIp             	= IP;
		termination   	    = false;
    }


    //-----------------
    // readFromStream
    //-----------------
    private int readFromStream( byte[] buffer )
    {
		// Reads one byte at a time, up to 512, and returns the count, which is 0 at end of stream.
		// On an IOException it sets termination and returns the bytes read so far.
		int rv, i, ch;

		rv =  0;
		ch = -1;
 		for( i = 0; i < 512; i++ ) {
			try {
				ch   = hostInfo.istream.read();
			} catch( IOException ioe ) {
				Debug.report( "TFTP", 0, "Tftp Worker failure to read from input stream for ." + hostIp.getHostAddress() );
				termination = true;
				break;
			}
				
			if( ch < 0 ) break;
				buffer[rv++] = (byte) ch; 
		 }

		 return( rv );

	}

	//----------
	// run
	//----------

    public void run()
    {
		byte lbuf[],  recBuf[], tbuf[], rbuf[];
		byte errData[];
	
		DatagramPacket dp, rp;
    	DatagramPacket errDP;

		short 	blockNum;
		boolean ack_recvd;
		int    	opcode;
		int		len;
		int 	totalBytes, fileSize, status;
		int     updatePercent;

		try {
			workerSocket = new DatagramSocket( localTID );
			workerSocket.setSoTimeout( SO_TIMEOUT );

		} catch( Exception e ) {

  	    	// The termination check below then also reports TFTP_ERROR and ends the session.
  	    	hostInfo.iface.errorMessage( TftpIface.SOCKET_ERROR );
         	Debug.printStackTrace( e );

  			termination = true;
     		workerSocket = null;

		}

		lbuf      =  new byte[516];
      	recBuf    =  null;
		tbuf      =  null;
		rbuf      = new byte[516];

		dp = new DatagramPacket( lbuf, 516, hostIp, remoteTID );
		rp = new DatagramPacket( rbuf, 516 );

 		if( termination == true ) {

			hostInfo.iface.errorMessage( TftpIface.TFTP_ERROR );
			hostInfo.iface.serviceComplete( -1, hostIp.getHostAddress(), TftpIface.TFTP_ERROR );
			serverRef.workerComplete( hostIp.getHostAddress(), 0 );
			return;

		}

		blockNum    = 1;
		status	    = 0;	// OK
		totalBytes  = 0;

		try {
			// available() serves as the total size for percentages; 0 turns progress updates off.
			fileSize    = hostInfo.istream.available();

		} catch( IOException ioe ) {
			Debug.printStackTrace( ioe );
			fileSize = 0;

		} catch( Exception e ) {
			Debug.printStackTrace( e );
			fileSize = 0;
		}

		hostInfo.iface.updateStatus( hostIp.getHostAddress(), 0 );

		while( termination == false ) {

			if( hostInfo.iface.cancel() ) {
				Debug.report( "TFTP", 6, "Handling abort request on stream " + hostIp.getHostAddress() );
				errData = Tftp.buildErrorPacket( Tftp.OPCODE_ERR, "User aborted." );
				errDP   = new DatagramPacket( errData, errData.length, hostIp, remoteTID); 
				try {
					workerSocket.send( errDP );
				} catch( IOException i ) {
					Debug.report( "Socket exception sending abort." );
				}

				hostInfo.iface.errorMessage( TftpIface.TFTP_ABORT );
				hostInfo.iface.serviceComplete( -1, hostIp.getHostAddress(), TftpIface.TFTP_ABORT );
				closeStreams();

				serverRef.workerComplete( hostIp.getHostAddress(), 0 );
				return;
			}
	
			len = readFromStream( lbuf );
			if( termination ) {
				status = TftpIface.TFTP_ERROR;
				hostInfo.iface.errorMessage( status );
				break;
			}

			totalBytes += len;

			// Reading past the estimate marks the size unknown, which stops progress updates.
			if( totalBytes > fileSize ) fileSize = 0;

			if( fileSize > 0 )  {
				// For example, 1024 of 2048 bytes gives 50. A value of 100 is held back here and
				// sent once at the end.
				updatePercent = (int) ((((float)totalBytes / fileSize) * 100));
				if( updatePercent != 100 ) {
					hostInfo.iface.updateStatus( hostIp.getHostAddress(), updatePercent );
				}
			} 

			dp.setData( Tftp.buildDataPacket( blockNum, lbuf ) );
			// Limits the datagram to the header and the bytes actually read from the 516-byte
			// buffer.
			dp.setLength( len + 4 );

			try {
				workerSocket.send( dp );

				ack_recvd   = false;
				timeouts    = 0;

				while( ack_recvd == false && termination == false  ) {	// *** BLOCK UNTIL ACK RECEIVED ***

					try {
						workerSocket.receive( rp );

					} catch( InterruptedIOException iioe ) {

						// Counts toward the same limit as stray packets below; even the final
						// timeout resends before the loop ends.
						if( timeouts > MAX_TIMEOUTS ) {
							status = TftpIface.CONNECTION_TMO;
							hostInfo.iface.errorMessage( status );
							termination = true;
						}
						
						timeouts++;
						workerSocket.send( dp );	// Send it again.
						continue;

					} 
						
					recBuf = rp.getData();

					opcode = Tftp.fetchWord(  recBuf, 0 );

					if( opcode == Tftp.OPCODE_ACK ) {

						opcode   = Tftp.fetchWord( recBuf, 2 );

						// An ACK for any other block, such as a repeat of the previous one, does
						// not advance, so the block is resent below.
						if( opcode == blockNum ) {
							blockNum++; 
							ack_recvd = true;
						}

					} else if( opcode == Tftp.OPCODE_ERR ) {

						hostInfo.iface.errorMessage( TftpIface.TFTP_ERROR );
						hostInfo.iface.serviceComplete( -1, hostIp.getHostAddress(), TftpIface.TFTP_ERROR );
						closeStreams();
						serverRef.workerComplete( hostIp.getHostAddress(), 0 );

						return;
					} 		  
	
					if( ack_recvd == false ) {
							
						if( timeouts > MAX_TIMEOUTS ) {
							status = TftpIface.CONNECTION_TMO;
							hostInfo.iface.errorMessage( status );
							termination = true;
						}
						
						timeouts++;
						workerSocket.send( dp );	// Send it again.
					}

				} // End while blocked waiting for ack

				// A short block, or a 0-byte one when the size is an exact multiple of 512, is the
				// last: once it is ACKed the transfer is over.
				if( len < 512 ) termination = true;
	
			} catch( Exception e ) {
	
				Debug.printStackTrace( e );
	
				status = TftpIface.TFTP_ERROR;
				hostInfo.iface.errorMessage( status );
				termination = true;

			} // End if packet receive got exception
	
		} // End while working
	
		//-------------------------------------------------------
		// Transfer done, wrap up.
		//-------------------------------------------------------

		closeStreams();
		workerSocket = null;

		// If this was the last registered host, the server shuts down here, before the final
		// callbacks run.
		serverRef.workerComplete( hostIp.getHostAddress(), 0 );

		hostInfo.iface.updateStatus(  hostIp.getHostAddress(), 100 );
		hostInfo.iface.serviceComplete( -1, hostIp.getHostAddress(), status );

    }


    //--------------
    // closeStreams
    //--------------
    private void closeStreams()
    {
		try {
        	hostInfo.istream.close();
		} catch ( IOException e ) {
			Debug.report( "TFTP", 0, "Tftp Worker error trying to close inputstream for " + hostIp.getHostAddress() );
		}

		// Callers reach this only after the socket was created.
		workerSocket.close();
    }


    //--------------
    // terminate
    //--------------
    public void terminate()
    {
		// Closing the socket makes a blocked receive or send throw, which the run loop's general
		// catch treats as TFTP_ERROR.
		if( workerSocket != null ) {
			workerSocket.close();
			workerSocket = null;
		}
    }


} // End TftpWorkerThread
