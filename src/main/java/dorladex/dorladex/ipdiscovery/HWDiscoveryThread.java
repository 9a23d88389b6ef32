package dorladex.dorladex.ipdiscovery;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Hashtable;

import dorladex.dorladex.Debug;

/**
* A thread to send the IP/HW Address Discovery Request
*
*/

public class HWDiscoveryThread extends Thread
{
  /** Id OctectString for HWADDR Request */
  static byte[] objectIDHW ={ 0x2b, 06, 01, 02, 01, 02, 02, 01, 06 };	//2B = 1.3
  DatagramSocket	sendSock = null;
  DatagramPacket	sendPacket = null;
  private static int 					num = 0;
  private HWDiscoveryThread 			current = null;
  private DiscoveryInterface 			iface;
  private String						peerName;
  private String						IPAddr;
  private static int[]					HWAddr;
  /** the hashtable of responses */
  protected static Hashtable			recHash = null;
  /** how many bytes matched */
  public static int 					matches = 0;
  /** Error code for IO exception occurring during discovery thread */
  public static final int	NETWORK_ERROR = 1;
  /** Error code for IP is in use */
  public static final int	IP_FOUND_ERROR = 2;
  /** SNMP BER: SEQUENCE tag */
  public static final byte	SEQUENCE = (byte)0x30;
  /** SNMP BER: STRING tag */
  public static final byte	STRING = (byte)0x04;
  /** SNMP BER: variable binding tag */
  public static final byte	GETREQ = (byte)0xA0;
  /** SNMP BER: variable binding tag */
  public static final byte	GETNEXT = (byte)0xA1;
  /** SNMP BER: INTEGER tag */
  public static final byte	INTEGER = (byte)0x02;
  /** SNMP BER: ObjectIdentifier tag */
  public static final byte	OBJECTID = (byte)0x06;
  
  public static final int   PACKET_SIZE = 530;
  /** Port for receiving HW addr UDP events */
  public static final int	READ_PORT = 34719;
  /** Port for sending HW addr UDP events */
  public static final int	SEND_PORT = 161;
  	
  // SNMP discovery packet
  public static final byte[]	sbufHW = new byte[]{
  	// SEQUENCE, size
  	(byte)0x30, 42,
  	(byte)0x02, 01, 00,		// INTEGER
  	(byte)0x04, 06,			// STRING,6 (public)
  	(byte)'p',(byte)'u',(byte)'b',(byte)'l',(byte)'i',(byte)'c',
  	(byte)0xA1,29, // var binding (get next)
  	(byte)0x02, 04, 01, 02, 03, 04, // unique id
  
  	(byte)0x02, 01, 00,		// INTEGER
  	(byte)0x02, 01, 00,		// INTEGER

  	(byte)0x30 ,15, 		// variable list
  	(byte)0x30 ,13, 		// 1 variable
  	(byte)0x06, 9, 43,6,01,02,01,02,02,01,6, // OID, objectid
  	(byte)0x05, 00, // null
  };
  
  /**
  * Create a thread to make a discovery request
  * @param peerName the name of the peer
  * @param portrel relative port to increment the socket
  */
  public HWDiscoveryThread(DiscoveryInterface iface, String peerName, int portrel, int[] iface_hw, String peer_IP)
  {
  	current = this;
  	this.peerName = peerName;
  	this.iface = iface;
  	// HWAddr is static, so the address passed to the most recently constructed thread is the one
  	// every instance compares replies against.
  	this.HWAddr = iface_hw;	
  	this.IPAddr = peer_IP;
  
  	try {
	  // Each thread binds its own local port, READ_PORT plus its registration index. If binding
	  // fails, sendSock stays null and doRequest returns without sending.
	  sendSock = new DatagramSocket(READ_PORT + portrel);

		sendPacket = new DatagramPacket(sbufHW, sbufHW.length, 
						InetAddress.getByName(peerName), SEND_PORT);
    }
    catch (Exception e) {
    	Debug.printStackTrace(e);
    }
  }
  
  /** Performs an individual request */
  private void doRequest()
  {
  	DatagramPacket	recPacket;
  	String			addr;
  
    try { 
	    	synchronized(this){
		    	if (sendSock != null) {
		    	    // The 1 s timeout ends each round. receive then throws SocketTimeoutException,
		    	    // an InterruptedIOException, which the loop's first catch swallows silently.
		    	    sendSock.setSoTimeout(1000);
					sendSock.send(sendPacket);
		    	}
	    		else
	    	    	return;
	    	}
    }
    catch(Exception e) {
      Debug.printStackTrace(e);
       synchronized(this) {
	   	    if (iface != null)
  	    	    iface.searchComplete(NETWORK_ERROR, e.getMessage());
  	    	return;
      }
    }
    
  
    try {
	    for(;;) {
	    	synchronized(this) {
		    	if (current == null)
		    		break;
		    }
			recPacket = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
	    
	    	synchronized(this) {
		    	if (sendSock == null)
		    		break;
		    			
				// receive runs while holding this thread's monitor, so terminate waits at its
				// first synchronized block until a datagram arrives or the timeout expires.
				sendSock.receive(recPacket);
			}

			addr = recPacket.getAddress().getHostAddress();

			if (extractObjValueHW(recPacket.getData()) )	// found something
			{
			  	synchronized(this) {	// thread still up?
			    	if (current == null)
			    		break;
	
					// recHash is shared by all threads, so each responding address is reported
					// only once per initialize.
					synchronized(recHash) {
						if (recHash.get(addr) == null) {
							if (iface != null)
								iface.reportServer(addr, "");
							else	// interface has gone away
								break;
						}
						recHash.put(addr, "");
			 		}
		 	 	}
		 	 	// A matching HW address from the candidate IP is an expected reply and is not
		 	 	// treated as a conflict.
		 	 	if(addr.equals(IPAddr)) // our candidate answers from this IP
		 	 		continue;
		 	 }
		 	 
		 	 //if ip is found then it is already being used by another client.
		 	 if(addr.equals(IPAddr)) { 
				// Any other reply from the candidate IP means another device holds it, and the
				// search ends with IP_FOUND_ERROR.
				synchronized(this) {
					Debug.report("FLOW", 5, "IP is already in use");
		  	  	    iface.searchComplete(IP_FOUND_ERROR, "That IP address is already in use");
	  	    	    break;
	  	    	}
		 	 } 
	    } // for(;;)
	} 
    catch (InterruptedIOException e) {}
    catch (Exception e) {
    	Debug.printStackTrace(e);
	}
  } // end doRequest()

  /** Get extract object value for HW Addr. */
  public static boolean extractObjValueHW(byte[] data)
  {
    int	i; 
    matches = 0;

    for (i=0; i<data.length-10; i++)
    {
      // Finds the first occurrence of the 9-byte OID. If there is none, i ends at data.length-10
      // and the method returns false.
      if (data[i]==objectIDHW[0] && 
          data[i+1]==objectIDHW[1] &&
          data[i+2]==objectIDHW[2] &&
          data[i+3]==objectIDHW[3] &&
          data[i+4]==objectIDHW[4] &&
          data[i+5]==objectIDHW[5] &&
          data[i+6]==objectIDHW[6] &&
          data[i+7]==objectIDHW[7] &&
          data[i+8]==objectIDHW[8] ) 
            break;
    }

    // i points to the first byte of the object

    if (i < data.length-10) {
        int	len, numBytes;
        
        // Offsets are fixed from the match: byte i+11 is read as the value length, and the value
        // starts at i+12 plus any long-form length bytes. With a one-byte length and a 6-byte
        // HWAddr, bytes i+12..i+17 are compared.
        len = data[i + 11];
        numBytes = 0;
        // In long form the low 7 bits count the length bytes that follow; they are skipped, not
        // decoded.
        if ((len & 0x80) != 0)
        	numBytes = (len & 0x7f);

        if (i + 12 + numBytes + HWAddr.length > data.length)
        	return false;
	
		for(int j = 0; j < HWAddr.length; j++) {
 	        // Masking with 0xff compares unsigned values, since Java bytes above 0x7F are
 	        // negative.
 	        if (((int)data[i + 11 + 1 + numBytes + j]&0xff) !=
                (HWAddr[j]&0xff))  return false; //doesn't match
		}     

		return true;		
	}

    return false;
  }
  
  /** Initialize the discovery thread */
  public static void initialize()
  {
    // This must run before any thread gets a matching reply, because doRequest locks on recHash.
    // Resetting num restarts port offsets at READ_PORT.
    recHash = new Hashtable(23);
    num = 0;
  }

  /**
   * Create a HWDiscoveryThread (DiscoveryInterface iface, String addressIP) creates a thread
   * to look for clients and return the clients IP to the DiscoveryInterface;
   * 
   * 
   */
  public static HWDiscoveryThread registerRequest(DiscoveryInterface iface, 
  	  String address, int[] iface_hw, String peerIP)
  {
    HWDiscoveryThread	th = new HWDiscoveryThread(iface, address, num++, iface_hw, peerIP);
    th.start();
   
    return th;
  }
   
  public void run()
  {
    // Up to four requests are sent, 250 ms apart, and each round listens until no datagram arrives
    // for 1 s. terminate stops the rounds early, and the final searchComplete is then skipped.
    for(int i=0; i<4; i++) {
    	synchronized(this) {
	    	if (current == null)
    			return;
    	}

		Debug.report("FLOW", 5, "HWADDR Discovery Request "+i);
    	doRequest();

    	synchronized(this) {
	    	if (current == null)
    			return;
    	}

		try {
		    sleep(250);
    	}
		catch(Exception e) {
		     Debug.printStackTrace(e);
		}
		
   	}
   	
   	synchronized(this) {
   		if (iface != null)
   			iface.searchComplete(0, null);
   	}
   }
  
  /**
  * Shutdown the discovery thread.
  */
  public static void shutdown()
  {
    recHash = null;
  }
  
  public void terminate()
  {
	  synchronized(this){
		if (current != null) {  // still going?
			current = null;
	     	iface = null;
    	}
	}
    Debug.report("FLOW", 5, "Stopping discovery thread.");
    
    synchronized(this){
		if (sendSock != null) {
			sendSock.close();
			sendSock = null;
		}
	}
      
    try {
    	join(1000);
    }
    catch (InterruptedException e) {
    }
  }
}
