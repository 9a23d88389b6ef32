package dorladex.dorladex.reload2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.Target;

// Looks to see if the switch has booted its management software by
// sending it an SNMP get request for sysDescr with the "public"
// community string, retrying until it answers or the retries run out.
//
public class WaitForBootThread2 extends Thread {
	/**
	 * Any datagram that arrives counts as an answer and its contents are never parsed, so a reply
	 * longer than this buffer being cut short does not matter.
	 */
	public static final int PACKET_SIZE = 530;

	private WaitForBootThreadClient2 client;
	private Script script;
	private Target target = null;
	private int retries;
	private int timeout;

	// SNMP Tags
	public static final byte SEQUENCE = (byte)0x30;
	/**
	 * BER tags used to build sbuf. Each tag there is followed by a one-byte length, so every field
	 * must stay under 128 bytes. Changing a field means fixing the enclosing lengths too: 41 is
	 * the 43-byte array minus its 2-byte outer header, and 28 covers everything after the GETREQ
	 * header.
	 */
	public static final byte STRING = (byte)0x04;
	public static final byte GETREQ = (byte)0xa0;
	public static final byte INTEGER = (byte)0x02;
	public static final byte OBJECTID = (byte)0x06;

	// SNMP UDP port for sending
	public static final int SEND_PORT = 161;

	// SNMP get request packet buffer.
	static final byte [] sbuf = {SEQUENCE,41,
				     INTEGER,1,0,
				     STRING,6,			// using "public"
				     'p','u','b','l','i','c',
				     GETREQ,28,
				     INTEGER,4,1,2,3,4,		// any unique number
				     INTEGER,1,0,
				     INTEGER,1,0,
				     SEQUENCE,14,
				     SEQUENCE,12,
				     OBJECTID,8,
				     0x2b,6,1,2,1,1,1,0,	// sysDescr OID.
				     0x5,0};			// NULL value

	public WaitForBootThread2(WaitForBootThreadClient2 c, Script s) {
		this(c, s, s.defaultTarget);
	}

	public WaitForBootThread2(WaitForBootThreadClient2 c, Script s, Target t) {
		client = c;
		script = s;
		target = t;
		// At most 60 attempts, each waiting up to 2000 ms for a reply and then sleeping 500 ms, so
		// about 150 s before STATUS_TIMEOUT.
		retries = 60;
		timeout = 500;
	}

	// Called after we're done waiting for the device to boot.  The public
	// community that may have been added is left in place.
	public static void cleanupAfterWaitForBoot(Script script, Target target,
			boolean[] hadPub) throws InDemoModeException {

		// Check for multi-switch
		if (target == script.defaultTarget) {
			// The single-switch form only ever gets the first flag.
			cleanupAfterWaitForBoot(script, hadPub[0]);
		} else {
			GordianMultiTarget gmt = (GordianMultiTarget)target;
			for (int i = 0; i < hadPub.length; i++) {
				if (hadPub[i] == false) {
				}
			}
		}
	}

	public static void cleanupAfterWaitForBoot(Script script, boolean hadPub)
			throws InDemoModeException {
	}

	public void run() {
		// An interrupt during sleep skips the decrement, so it costs an extra attempt rather than
		// ending the wait.
		while (!trySNMPGet()) {
			try {
				sleep(timeout);
				if (--retries < 1) {
					// On timeout the client gets the server name. On success it gets the IP
					// address.
					client.serverStatus(script.getServerName(target),
							WaitForBootThreadClient2.STATUS_TIMEOUT);
					return;
				}
			} catch (InterruptedException e) {}
		}
		// Authentication runs before STATUS_NORMAL is reported.
		script.authenticate(target,2);
		client.serverStatus(script.getServerIPAddress(target),
				WaitForBootThreadClient2.STATUS_NORMAL);
	}

	// This function just makes sure that a public community entry is available
	// when we poll the switch to look for it to complete booting.  It also
	// returns true or false depending on whether there already was a public
	// community entry or not.
	public static boolean setupForWaitForBoot(Script script)
		throws InDemoModeException {
		boolean hadPub = false;
		try {
			// A failed check is treated as no public community, so one gets added.
			hadPub = script.checkForPublicCommunity(script.defaultTarget);
		} catch (IOException ex) {
			// exception is ignored here, same as if hadPub == false
		}
		if (hadPub == false) {
			script.addPublicCommunity(script.defaultTarget);
		}
		return hadPub;
	}

	/**
	 * Returns one flag per switch, where index i matches gmt.getTarget(i). Returns null for a
	 * target that is neither the default nor a GordianMultiTarget.
	 */
	public static boolean[] setupForWaitForBoot(Script script, Target target)
		throws InDemoModeException {
		boolean hadPub;
		boolean[] rv;

		// Check for multiswitch
		if(target==script.defaultTarget) {
			rv = new boolean[1];
			hadPub = setupForWaitForBoot(script);
			rv[0] = hadPub;
		} else if(target instanceof GordianMultiTarget) {
			GordianMultiTarget gmt = (GordianMultiTarget)target;
			rv = new boolean[gmt.size()];

			for(int i=0; i<gmt.size(); i++) {
				try {
					hadPub = script.checkForPublicCommunity(gmt.getTarget(i));
				} catch(IOException ex) {
					hadPub = false;
				}
				if(hadPub==false) {
					rv[i]=false;
					script.addPublicCommunity(gmt.getTarget(i));
				} else
					rv[i]=true;
			}
		} else {
			rv=null;
		}
		return(rv);
    }

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("WaitForBootThread2:  client=" + client + " /script=" +
					script + " /targ=" + target);

		return(sb.toString());
	}

	private boolean trySNMPGet() {
		boolean result = false;
		try {
			// A fresh socket is used for each attempt. The 2000 ms timeout makes receive throw an
			// InterruptedIOException instead of blocking.
			DatagramSocket ds = new DatagramSocket();
			try {
			DatagramPacket dp = new DatagramPacket(sbuf,sbuf.length,
					InetAddress.getByName(script.getServerName(target)),
					SEND_PORT);
			ds.setSoTimeout(2000);
			ds.send(dp);
			try {
				DatagramPacket recPacket =
					new DatagramPacket(new byte[PACKET_SIZE],PACKET_SIZE);
				ds.receive(recPacket);
				String addr = recPacket.getAddress().toString();
				// A reply from any sender with any content counts as booted.
				result = true;
				Debug.report("Received packet from "+addr);
			} catch (InterruptedIOException e) {
				// Got a timeout.
			}
			} finally {
				ds.close();
			}
		} catch (SocketException e) { Debug.printStackTrace(e);
		} catch (IOException e) { Debug.printStackTrace(e);
		}
		return result;
	}
}
