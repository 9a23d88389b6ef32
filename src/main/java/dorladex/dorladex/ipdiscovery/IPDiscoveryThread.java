package dorladex.dorladex.ipdiscovery;

import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.PlatformDatabase;

/**
* A thread to send the IP Discovery Request.
*  <h2>Send</h2> 
*  If an ID string is configured, the object
*  hex 2B . 06 . 01 . 02 . 01 . 01 . 01 . 00 is requested,
*  otherwise the HW address object
*  2B, 06, 01, 02, 01, 02, 02, 01, 06 is requested.
*
*  <h2>Receive</h2> 
*  Responses containing the ID string and a known platform name, or
*  whose HW address starts with the first three bytes of the default
*  HW address, are reported to the DiscoveryInterface.
*/

public class IPDiscoveryThread extends Thread
{
  /** Id OctectString for HWADDR Request */
  static byte[] objectIDHW ={ 0x2b, 06, 01, 02, 01, 02, 02, 01, 06 };	//2B = 1.3
  /** Id Object String * */
  static byte[] objectID = { 0x2b, 06, 01, 02, 01, 01, 01, 00 };
  DatagramSocket	sendSock = null;
  DatagramPacket	sendPacket = null;
  private static int 					num = 0;
  private IPDiscoveryThread 			current = null;
  private DiscoveryInterface 			iface;
  private String						peerName;
  /** the hashtable of responses */
  protected static Hashtable			recHash = null;
  /** Error code for IO exception occurring during discovery thread */
  public static final int	NETWORK_ERROR = 1;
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

 /** identifies our DorlaDex server from other DorlaDex servers */
  public static String 					ID_STRING = OEMInfo.getIPDiscoveryIDString();
  public static final int   PACKET_SIZE = 530;
  /** Port for receiving UDP events */
  public static final int	READ_PORT = 34719;
  /** Port for sending UDP events */
  public static final int	SEND_PORT = 161;
  
  // SNMP discovery packet for the ID string
  public static final byte[]	sbuf = new byte[]{
    // SEQUENCE, size
    (byte)0x30 , 41,		
    (byte)0x02, 01, 00,		// INTEGER 
    (byte)0x04, 06,			// STRING,6 (public)
    (byte)'p',(byte)'u',(byte)'b',(byte)'l',(byte)'i',(byte)'c',
    (byte)0xA0 ,28, 		// var binding (get)

    (byte)0x02, 04, 01, 02, 03, 04, // unique id

    (byte)0x02, 01, 00,		// INTEGER
    (byte)0x02, 01, 00,		// INTEGER

    (byte)0x30 ,14, 		// variable list
    (byte)0x30 ,12, 		// 1 variable
    (byte)0x06, 8, 43,6,01,02,01,01,01,00, // OID
    (byte)0x05, 00, // null
  };

  public static final byte[]	sbufHW = new byte[]{
  	// SEQUENCE, size
  	(byte)0x30, 42,
  	(byte)0x02, 01, 00,		// INTEGER
  	(byte)0x04, 06,			// STRING,6 (public)
  	(byte)'p',(byte)'u',(byte)'b',(byte)'l',(byte)'i',(byte)'c',
  	(byte)0xA1,29, 			// var binding (get next)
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
  public IPDiscoveryThread(DiscoveryInterface iface, String peerName, int portrel)
  {
  	current = this;
  	this.peerName = peerName;
  	this.iface = iface;
  
  	try {
	  
	  sendSock = new DatagramSocket(READ_PORT + portrel);
      // ID_STRING is read once at class load. null selects the HW-address GetNext packet;
      // otherwise the GET for the ID object is sent. Receiving uses the same test, so sending and
      // parsing stay in one mode.
      if(ID_STRING == null){ //discover via HW ADDR
			sendPacket = new DatagramPacket(sbufHW, sbufHW.length, 
							InetAddress.getByName(peerName), SEND_PORT);
      }
      else { //discover via ID string
			sendPacket = new DatagramPacket(sbuf, sbuf.length, 
							InetAddress.getByName(peerName), SEND_PORT);			
      }
    }
    catch (Exception e) {
    	Debug.printStackTrace(e);
    }
  }
  
  /** Performs an individual request */
  private void doRequest()
  {
  	DatagramPacket	recPacket;
  	String			value, addr;
  
    try { 
	    	synchronized(this){
		    	if (sendSock != null) {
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
		    			
				// receive holds the monitor, so terminate waits until a datagram arrives or the 1
				// s timeout fires. That timeout is an InterruptedIOException and ends the round
				// silently.
				sendSock.receive(recPacket);
			}
			if(ID_STRING == null) {
				value = extractObjValueHW(recPacket.getData());
				if (value != null) {
					// The server is reported by its address ("a.b.c.d"); InetAddress.toString
					// would give "/a.b.c.d" with an empty host part.
					addr = recPacket.getAddress().getHostAddress();
					synchronized(this) {	// thread still up?
						if (current == null)
							break;

						// recHash is shared across threads, so an address is reported only once
						// per initialize; later replies just put it again.
						synchronized(recHash) {
							if (recHash.get(addr) == null) {
								if (iface != null)
									iface.reportServer(addr, value);
								else	// interface has gone away
									break;
							}
							recHash.put(addr, "");
						}
					}
				}
			} else{ //Not getting HW Addr in this cycle		
								
				value = extractObjValue(recPacket.getData());
								
				 // The value is lowercased before the search, so ID_STRING can only match if it
				 // contains no uppercase letters.
				 if (value != null && value.toLowerCase().indexOf(ID_STRING) >= 0) {
					if(PlatformDatabase.getIDFromName(value) != null) { // known platform
				  		addr = recPacket.getAddress().getHostAddress();
				  		synchronized(this) {	// thread still up?
			    			if (current == null)
			    				break;

							synchronized(recHash) {
								if (recHash.get(addr) == null) {
									if (iface != null)
										iface.reportServer(addr, value);
									else	// interface has gone away
										break;
								}
								recHash.put(addr, "");
							}
			  			}
			  		}
			  	} 
		 	 }
	    } // for(;;)
	} 
  catch (InterruptedIOException e) { }
  catch (Exception e) {
  	Debug.printStackTrace(e);
  }
  } // end doRequest()

  /** Get extract object value.
   * returns value of discovery string */
  public static String extractObjValue(byte[] data)
  {
    int	i; 
    String	rstr;

    // Scans for the 8-byte OID. If it is absent, i ends at data.length-8 and null is returned.
    for (i=0; i<data.length-8; i++)
    {
      if (data[i]==objectID[0] && 
          data[i+1]==objectID[1] &&
          data[i+2]==objectID[2] &&
          data[i+3]==objectID[3] &&
          data[i+4]==objectID[4] &&
          data[i+5]==objectID[5] &&
          data[i+6]==objectID[6] &&
          data[i+7]==objectID[7] ) 
            break;
    }

    // i points to the first byte of the object

    if (i < data.length-8)
    {
        int	len, numBytes;
        
        // Layout assumed after the OID: i+8 is the value tag, i+9 the length, and the value starts
        // at i+10.
        if (i + 10 > data.length)
        	return null;
        len = data[i + 9];
        numBytes = 0;
        // In long form the low 7 bits count the big-endian length bytes that follow. For example,
        // 0x82 0x01 0x2C gives numBytes 2 and len 0x012C = 300. More than 4 bytes is rejected
        // because len is an int.
        if ((len & 0x80) != 0) {
        	numBytes = (len & 0x7f);
        	if (numBytes > 4 || i + 10 + numBytes > data.length)
        		return null;
        	
        	int increment = 8 * (numBytes-1);
			len = 0;
			for(int j=0; j<numBytes; j++) {	
				// The mask drops the sign extension of each byte shifted in.
				len |=  ((int)data[i + 10 + j]<<increment) & (0xff << increment);
				increment -= 8;
			}
	
			// Four length bytes with the top bit set make len negative. A negative length and one
			// running past the buffer both return null.
			if (len < 0 || len > data.length - (i + 10 + numBytes))
				return null;
        	// This constructor gives each char a high byte of 0, so bytes 0x80..0xFF become
        	// U+0080..U+00FF with no charset decoding.
        	rstr = new String(data, 0, i+10+numBytes, len);
	
        	return rstr;
        }
        else
              len = (int)data[i+9]&0xff;
              
        if (len > data.length - (i + 10))
        	return null;
        rstr = new String(data, 0, i+10, len);
        return rstr;
    }

    return null;
  }
  
  /** Get extract object value for HW Addr.          * */
  public static String extractObjValueHW(byte[] data)
  {
    int	i; 
    
    for (i=0; i<data.length-10; i++)
    {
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

        len = data[i + 11];
        numBytes = 0;
        if ((len & 0x80) != 0)
        	numBytes = (len & 0x7f);

        // The three bytes at i+12+numBytes..i+14+numBytes are read below; this check keeps the
        // last one inside data.
        if (i + 14 + numBytes >= data.length)
        	return null;
			
	 	// Assumes the default HW address text has two hex digits per byte plus one separator, e.g.
	 	// "0A:1B:2C:..." yields 0x0A, 0x1B, 0x2C. A match returns the company name, not the
	 	// address bytes.
	 	if(((data[i + 11 + numBytes + 1] & 0xff) == Integer.parseInt(OEMInfo.getDefaultHWAddr().substring(0, 2), 16)) &&
		((data[i + 12 + numBytes + 1] & 0xff) == Integer.parseInt(OEMInfo.getDefaultHWAddr().substring(3, 5), 16)) &&
		((data[i + 13 + numBytes + 1] & 0xff) == Integer.parseInt(OEMInfo.getDefaultHWAddr().substring(6, 8), 16))) //check only the first three bytes of the HW address
            return OEMInfo.getCompanyName();

    }

    return null;
  }
    
  /** Initialize the discovery thread */
  public static void initialize()
  {
    recHash = new Hashtable(23);
    num = 0;
  }

  /**
   * Create an IPDiscoveryThread (DiscoveryInterface iface, String addressIP) creates a thread
   * to look for clients and return the clients IP to the DiscoveryInterface;
   * 
   * 
   */
  public static IPDiscoveryThread registerRequest(DiscoveryInterface iface, 
  	  String address)
  {
    // num++ gives each thread a distinct local port: READ_PORT first, then READ_PORT+1.
    IPDiscoveryThread	th = new IPDiscoveryThread(iface, address, num++);
    th.start();
   
    return th;
  }
   
  public void run()
  {
    synchronized(this){
    	if (current != null && sendSock == null) {
    		if (iface != null)
    			iface.searchComplete(NETWORK_ERROR, "Discovery socket could not be opened");
    		return;
    	}
    }
    for(int i=0; i<4; i++) {
    	synchronized(this){
	    	if (current == null)
    			return;
    	}

		Debug.report("FLOW", 5, "Discovery Request "+i);
    	doRequest();

		synchronized(this){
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
	
   	synchronized(this){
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
			// current and iface are cleared first so doRequest stops reporting at its next check.
			// The socket is closed afterwards, and join then waits up to 1 s for run to end.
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
