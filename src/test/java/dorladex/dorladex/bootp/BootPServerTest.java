/*
 * Calls BootPServer.handleRequest with this test as its BootPClient, so the status codes it
 * reports collect in codes and waitForCodes blocks on this object until enough have arrived.
 * System properties point the server's listen address, and the address its reply or check goes to,
 * at loopback addresses. Each test sets the broadcast property before its request, and
 * clearProperties removes both properties after it. The tests cover a reply to a raw BOOTP
 * request, an SNMP answer from a unit already at an address, and a server port already bound.
 */
package dorladex.dorladex.bootp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import dorladex.dorladex.EnetAddressEntryField;
import dorladex.dorladex.IPAddressEntryField;

/**
 * The BOOTP server of "Assign IP Address", called as BootPWindow calls it, with its replies and
 * its address check pointed at loopback addresses.
 */
public class BootPServerTest implements BootPClient {

	/**
	 * The same hardware address is typed into the entry field in request and written into the
	 * matching BOOTP request.
	 */
	private static final int[] MAC = { 0x00, 0x80, 0xa3, 0x5e, 0x1f, 0x07 };

	private Vector codes = new Vector();
	private String newIP, oldIP;

	/**
	 * Synchronized with notifyAll so a waiting waitForCodes wakes at once; the Vector keeps
	 * arrival order, which the tests compare through toString.
	 */
	public synchronized void bootPStatus(int statusCode) {
		codes.addElement(Integer.valueOf(statusCode));
		notifyAll();
	}

	public boolean cancelled() {
		return false;
	}

	public void setNewIP(String newIP, String oldIP) {
		this.newIP = newIP;
		this.oldIP = oldIP;
	}

	/**
	 * Gives up after 20 s without failing; the caller's assertions on codes then show what did
	 * arrive.
	 */
	private synchronized void waitForCodes(int n) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (codes.size() < n && System.currentTimeMillis() < end)
			wait(100);
	}

	/**
	 * A null subnet leaves the subnet field null; the tests expect 0 for an accepted request and a
	 * negative value for a refused one.
	 */
	private int request(String ip, String loadhost, String subnet) {
		EnetAddressEntryField hw = new EnetAddressEntryField();
		hw.setText("00-80-a3-5e-1f-07");
		IPAddressEntryField ipEF = new IPAddressEntryField();
		ipEF.setText(ip);
		IPAddressEntryField lhEF = new IPAddressEntryField();
		lhEF.setText(loadhost);
		IPAddressEntryField subEF = null;
		if (subnet != null) {
			subEF = new IPAddressEntryField();
			subEF.setText(subnet);
		}
		return BootPServer.handleRequest(this, hw, ipEF, lhEF, subEF);
	}

	/**
	 * Lays out a 300-byte BOOTP request: op 1 (request), hardware type 1, address length 6, the
	 * xid's low byte at offset 7 and the client hardware address from offset 28.
	 */
	private static byte[] bootRequest(int xid, int[] mac) {
		byte[] p = new byte[300];
		p[0] = 1;
		p[1] = 1;
		p[2] = 6;
		p[7] = (byte) xid;
		for (int i = 0; i < 6; i++)
			p[28 + i] = (byte) mac[i];
		return p;
	}

	@Before
	public void listenOnLoopback() {
		System.setProperty(BootPServer.LISTEN_PROPERTY, "127.0.0.1");
	}

	@After
	public void clearProperties() {
		System.clearProperty(BootPServer.BROADCAST_PROPERTY);
		System.clearProperty(BootPServer.LISTEN_PROPERTY);
	}

	@Test(timeout = 40000)
	public void onlyOneAssignmentAndOnlyTheUnitsRequestIsAnswered() throws Exception {
		System.setProperty(BootPServer.BROADCAST_PROPERTY, "127.0.0.68");
		// The unit's socket is bound at the broadcast address on the client port, so the server's
		// reply reaches it.
		DatagramSocket unit = new DatagramSocket(new InetSocketAddress("127.0.0.68", BootPServer.CLIENT_PORT));
		try {
			unit.setSoTimeout(5000);
			assertEquals(0, request("127.0.0.69", "127.0.0.70", "255.255.255.0"));
			// The first assignment is still pending, so a second one returns a negative value.
			assertTrue("a second assignment is refused", request("127.0.0.71", "0.0.0.0", null) < 0);

			waitForCodes(1);
			assertEquals("waiting for the unit", Integer.valueOf(BootPServer.WAITING), codes.elementAt(0));

			// Another unit's request goes unanswered; the unit's own gets the reply.
			InetSocketAddress server = new InetSocketAddress("127.0.0.1", BootPServer.SERVER_PORT);
			int[] other = { 0x00, 0x80, 0xa3, 0x01, 0x02, 0x03 };
			// The other unit's request goes first; a reply with xid 12 rather than 11 shows that
			// it was skipped.
			unit.send(new DatagramPacket(bootRequest(11, other), 300, server));
			unit.send(new DatagramPacket(bootRequest(12, MAC), 300, server));

			DatagramPacket in = new DatagramPacket(new byte[600], 600);
			unit.receive(in);
			assertEquals("xid of the unit's request", 12, in.getData()[7]);
			// one reply, then the server ends and frees its port
			waitForCodes(3);
			assertEquals("[6, 1, 2]", codes.toString());
		} finally {
			unit.close();
		}
	}

	@Test(timeout = 40000)
	public void unitThatAnswersAtAnotherAddressIsReported() throws Exception {
		// The unit already has 127.0.0.72: it answers the SNMP check with its hardware address.
		System.setProperty(BootPServer.BROADCAST_PROPERTY, "127.0.0.72");
		final DatagramSocket unit = new DatagramSocket(new InetSocketAddress("127.0.0.72", 161));
		Thread agent = new Thread() {
			public void run() {
				try {
					byte[] q = new byte[600];
					DatagramPacket in = new DatagramPacket(q, q.length);
					unit.receive(in);
					byte[] a = { 0x30, 0x20, 0x06, 0x0a, 0x2b, 6, 1, 2, 1, 2, 2, 1, 6, 1, 0x04, 0x06,
							0x00, (byte) 0x80, (byte) 0xa3, 0x5e, 0x1f, 0x07, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
					unit.send(new DatagramPacket(a, a.length, in.getSocketAddress()));
				} catch (Exception e) {
				}
			}
		};
		agent.start();
		try {
			// The request is still accepted; the existing address is reported as one status code
			// and through setNewIP.
			assertEquals(0, request("127.0.0.69", "0.0.0.0", null));
			waitForCodes(1);
			assertEquals("[5]", codes.toString());
			assertEquals("127.0.0.69", newIP);
			assertEquals("127.0.0.72", oldIP);
		} finally {
			unit.close();
			// Closing the socket ends a receive that is still blocked, and the join waits at most
			// 2 s.
			agent.join(2000);
		}
	}

	@Test(timeout = 40000)
	public void portTakenByAnotherServerIsReported() throws Exception {
		System.setProperty(BootPServer.BROADCAST_PROPERTY, "127.0.0.68");
		// Holding the server port on the listen address makes the server's own bind fail, which it
		// reports as its only status.
		DatagramSocket other = new DatagramSocket(new InetSocketAddress("127.0.0.1", BootPServer.SERVER_PORT));
		try {
			assertEquals(0, request("127.0.0.69", "0.0.0.0", null));
			waitForCodes(1);
			assertEquals("[10]", codes.toString());
		} finally {
			other.close();
		}
	}
}
