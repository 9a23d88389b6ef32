package dorladex.dorladex.reload;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;

public class WaitForBootThread extends Thread {
	public static final byte SEQUENCE = 0x30;
	public static final byte STRING = 0x4;
	public static final byte GETREQ = (byte) 0xA0;
	public static final byte INTEGER = 0x2;
	public static final byte OBJECTID = 0x6;
	/**
	 * The receive buffer size. Longer replies are truncated, which does not matter because only
	 * arrival is checked.
	 */
	public static final int PACKET_SIZE = 530;
	/**
	 * A fixed local port. If it is already bound, the attempt fails with a SocketException and is
	 * retried.
	 */
	public static final int READ_PORT = 34719;
	/**
	 * The standard SNMP agent port.
	 */
	public static final int SEND_PORT = 161;
	
	/**
	 * A fixed, shared request. Any change to its contents must be matched in the length bytes of
	 * every enclosing sequence.
	 */
	static final byte[] sbuf = {
		SEQUENCE, /* ASN message sequence							*/
			0x29, /* total length in bytes								*/
		INTEGER,  /* variable type										*/
			0x01, /* integer length									*/
			0x00, /* integer value									*/
		STRING,	  /* community handle								*/
			0x06, /* string length									*/
			'p',  /* community string                     */
			'u',  /*                                     */
			'b',  /*                                     */
			'l',  /*                                     */
			'i',  /*                                     */
			'c',  /*                                     */
		GETREQ,   /* GetRequest PDU tag value						*/
			0x1C, /* GetRequest PDU length								*/
		INTEGER,  /* variable type,										*/
			0x04, /* integer length									*/
			0x01, /* integer value										*/
			0x02, /* ...												*/
			0x03, /*													*/
			0x04, /*													*/
		INTEGER,  /* variable type,										*/
			0x01, /* integer length									*/
			0x00, /* error code										*/
		INTEGER,  /* variable type,										*/
			0x01, /* integer length									*/
			0x00, /* error index										*/
		SEQUENCE, /* ASN variable list								*/
			0x0E, /* total length in bytes							*/
		SEQUENCE, /* ASN variable										*/
			0x0C, /* total length in bytes							*/
		OBJECTID, /* oid type											*/
			0x08, /* oid length										*/
			0x2B, /* oid value 1.3.6.1.2.1.1.1.0 (sysDescr.0)			*/
			0x06, /*                                                   */
			0x01, /*                                                   */
			0x02, /*                                                   */
			0x01, /*                                                   */
			0x01, /*                                                   */
			0x01, /*                                                   */
			0x00, /*                                                   */
			0x05, /* NULL value type									*/
			0x00  /* NULL value length									*/
	};
	
	private WaitForBootThreadClient client;
	private Script script;

	
	public WaitForBootThread(WaitForBootThreadClient client, Script script) {
		this.client = client;
		this.script = script;
	}
	
	/**
	 * The community is removed only when setupForWaitForBoot added it, that is, when hadPub is
	 * false.
	 */
	public static void cleanupAfterWaitForBoot(Script script, boolean hadPub)
		throws InDemoModeException {
		if (!hadPub)
			script.deletePublicCommunity(script.defaultTarget);
	}
	
	public void run() {
		// There is no upper bound on attempts, and interrupts are ignored. Each attempt takes up
		// to 2 s of receive timeout plus a 0.5 s pause.
		while (!trySNMPGet())
			try {sleep(500);}
			catch (InterruptedException e) {}
		// This callback runs on this thread, not on the AWT event thread.
		client.serverIsUp();
	}
	
/**
 * Adds the public community to the target if it doesn't have one yet.
 * Returns whether the target already had it.
 */
	 
	public static boolean setupForWaitForBoot(Script script)
		throws InDemoModeException {
		boolean hasPub = false;
		try {
			// An IOException counts as "no community", so the community is then added.
			hasPub = script.checkForPublicCommunity(script.defaultTarget);
		} catch (IOException e) {};
		if (!hasPub)
			script.addPublicCommunity(script.defaultTarget);
		return hasPub;
	}

/**
 * Attempts to send an SNMP get to receive a packet from the server we
 * are waiting for. This is used to determine if the server has
 * restarted after the reset.
 */

	private boolean trySNMPGet() {
		boolean result = false;
		try {
			// Each attempt binds a new socket, which is closed in finally even if sending fails.
			DatagramSocket ds = new DatagramSocket(READ_PORT);
			try {
					// Send an SNMP get of sysDescr to the SNMP port.
				DatagramPacket dp = new DatagramPacket(sbuf, sbuf.length,
					InetAddress.getByName((script.newIP == null) ?
					script.getServerName(script.defaultTarget) : script.newIP),
					SEND_PORT);
				// Receive waits at most 2 s. A timeout throws an InterruptedIOException subclass,
				// and result stays false.
				ds.setSoTimeout(2000);
				ds.send(dp);
	
					// Check to see if we get anything in
					// return. If we do, then the server has
					// restarted.
				try {
					DatagramPacket recPacket = new DatagramPacket(
						new byte[PACKET_SIZE], PACKET_SIZE);
					ds.receive(recPacket);
					String addr = recPacket.getAddress().toString();
					// Any datagram received on the port counts as a reply. The sender address is
					// only logged.
					result = true;
					Debug.report("Received packet from " + addr);
				} catch (InterruptedIOException e) {}
			} finally {
				ds.close();
			}
		} catch (SocketException e) {
			Debug.printStackTrace(e);
		} catch (IOException e) {
			Debug.printStackTrace(e);
		}
	
		return result;
	}
}
