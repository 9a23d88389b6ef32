/*
 * Listens on UDP port 69 and hands each read request from a registered host to a new worker
 * thread. Hosts are registered by IP address in a hashtable, each with its stream and callbacks,
 * and registration returns this machine's address. The receive loop runs until terminate closes
 * the socket, which makes receive throw. When a transfer ends or a host is unregistered, its entry
 * is removed, and once the table is empty the whole server stops through Tftp.terminateServer.
 */
package dorladex.dorladex.tftp;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Hashtable;

import dorladex.dorladex.Debug;

public class TftpServerThread extends Thread
{


    // +--------------------+
    // | Member Data Fields |
    // +--------------------+

    private boolean terminated = false;

    private DatagramSocket tftpListenerSocket = null;

    private Hashtable       streamsHash;
    private byte buf[];
    //------------------
    // TftpServerThread
    //------------------
    public TftpServerThread() {

	Debug.report( "TFTP", 5, "Tftp server starting up...");
	streamsHash = new Hashtable(11);
	terminated = false;

	try {
		// If binding fails, the socket stays null, so registerFile returns null and Tftp never
		// starts this thread.
		tftpListenerSocket = new DatagramSocket( 69 );

	} catch( Exception e ) {
		Debug.report( "TFTP", 5, "Failed to open tftp listener socket.");
	    tftpListenerSocket = null;
		terminated = true;
	}
    }


    //--------------
    // registerFile
    //--------------

    public String registerFile( String IP, InputStream istream, TftpIface tif )
    {
	String rv;

	Debug.report( "TFTP", 6, "Tftp REGISTER REQUEST for " + IP);

	if( tftpListenerSocket == null ) {
	    return( null );
	}

	try {
	    rv = InetAddress.getLocalHost().getHostAddress();
	} catch( UnknownHostException e ) {
	    Debug.printStackTrace( e );
	    return( null );
	}

	// Registering the same IP again replaces the earlier stream and callbacks.
	streamsHash.put( IP, new HostInfo( istream, tif) );

	return( rv );
    }
    

    //--------
    // run
    //--------

    public void run() {

	int seedNumber = 0;

	// 516 bytes holds a 4-byte header plus 512 data bytes. Only the opcode of a request is read;
	// the filename and mode are ignored.
	buf = new byte[516];

	DatagramPacket dp = new DatagramPacket( buf, 516 );

	try {
	    while( terminated == false ) {

		tftpListenerSocket.receive( dp );

		byte recBuf[] = dp.getData();

		int opcode;

		// A read request's bytes 00 01 combine to opcode 1.
		opcode =  (recBuf[0] << 8);
		opcode |= (recBuf[1]);

		if( opcode == Tftp.OPCODE_RRQ ) {

		    String hIP = dp.getAddress().getHostAddress();

		    Debug.report( "TFTP", 7, "Tftp READ REQUEST (RRQ) from " + hIP);
		    HostInfo hInfo = (HostInfo) streamsHash.get( hIP );

		    // Only serve hosts that have a registered stream
		    if( hInfo != null ) {
			// Each request gets the next seed, so each worker's local port 29000+seed differs from
			// the ones before it.
			TftpWorkerThread tw = new TftpWorkerThread( this, dp.getAddress(), hInfo, dp.getPort(), seedNumber++ );
			tw.start();
		    }

		} // End if it's a valid RRQ
	    }
		
	} catch( SocketException e ) {

		// A close from terminate arrives here with terminated already true, so the thread exits
		// without a stack trace.
		Debug.report( "TFTP", 9, "Terminated = " + terminated );

	    if( terminated == false ) {
			Debug.printStackTrace( e );
	    } // Otherwise silently quit...


	} catch( IOException ioe ) {

	    Debug.report( "TFTP", 0, "Failed datagram creation.");

	} // End if socket exception
    }

    //---------------
    // terminate
    //---------------

    public synchronized void terminate() {
	// Set before the close so the run loop sees it when receive throws.
	terminated = true;

	if( tftpListenerSocket != null ) {
	    tftpListenerSocket.close();
	}
    }
    
    //----------------
    // unRegisterFile
    //----------------

    public void unRegisterFile( String IP ) 
    {

	Debug.report( "TFTP", 6, "Tftp UNREGISTER REQUEST for " + IP);
	workerComplete( IP, 0 );

    }


  
    //----------------
    // workerComplete
    //----------------
    public void workerComplete( String hIP, int errCode )
    {
		Debug.report( "TFTP", 7, "Tftp REQUEST COMPLETE for " + hIP);

		HostInfo hInfo = (HostInfo) streamsHash.remove( hIP );

		//-- If that was the last worker, stop the server and reclaim thread and ports

		if( streamsHash.size() < 1 ) 
		{
			Tftp.terminateServer();
		}

    }


} // End TftpServerThread
