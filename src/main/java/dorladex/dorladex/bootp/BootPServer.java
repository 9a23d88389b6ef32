package dorladex.dorladex.bootp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import dorladex.dorladex.Debug;
import dorladex.dorladex.EnetAddressEntryField;
import dorladex.dorladex.IPAddressEntryField;
import dorladex.dorladex.ipdiscovery.DiscoveryInterface;
import dorladex.dorladex.ipdiscovery.HWDiscoveryThread;

/**
 *  BOOTP server (RFC 951) that gives one IP address, loadhost and subnet mask to the unit with
 *  one ethernet address. It first asks the network (SNMP, HWDiscoveryThread) whether the unit
 *  already has an address or another device has the requested one, then waits on UDP port 67 for
 *  the unit's BOOTREQUEST and answers it on port 68. Progress goes to the client as the codes
 *  below; the last one ends the assignment.
 */

public class BootPServer implements Runnable, DiscoveryInterface {

	public static final int REPLYING = 1;
	public static final int ASSIGNED = 2;
	public static final int CANCELLED = 3;
	public static final int ALREADY_ASSIGNED = 4;
	public static final int HAS_OTHER_IP = 5;
	public static final int WAITING = 6;
	public static final int FAILED = 9;
	public static final int PORT_IN_USE = 10;
	public static final int IP_IN_USE = 13;

	/**
	 *  System property naming where the replies and the SNMP check go; by default the
	 *  limited broadcast address, as BOOTP replies to a unit that has no address yet.
	 */
	public static final String BROADCAST_PROPERTY = "bootp.broadcast.address";
	/**
	 *  System property naming the address to take requests on; by default all of this
	 *  machine's addresses, as the units' requests are broadcasts.
	 */
	public static final String LISTEN_PROPERTY = "bootp.listen.address";
	public static final int SERVER_PORT = 67;
	public static final int CLIENT_PORT = 68;

	private static BootPServer current = null;

	private BootPClient client;
	private int[] hwAddr;
	private String ipAddr;
	private String loadhost;
	private String subnet;
	private DatagramSocket sock = null;
	private String foundIP = null;
	private int searchResult = -1;


	private BootPServer(BootPClient client, int[] hwAddr, String ipAddr, String loadhost, String subnet) {
		this.client = client;
		this.hwAddr = hwAddr;
		this.ipAddr = ipAddr;
		this.loadhost = loadhost;
		this.subnet = subnet;
	}


	/**
	 *  Starts assigning the address on a thread of its own. A null subnet field sends no
	 *  subnet mask.
	 *
	 *@return  -1 if an assignment is already running, else 0
	 */
	public static synchronized int handleRequest(BootPClient client, EnetAddressEntryField hw, IPAddressEntryField ip, IPAddressEntryField loadhost, IPAddressEntryField subnet) {
		if (current != null) {
			return -1;
		}
		current = new BootPServer(client, hw.getValues(), ip.getText(), loadhost.getText(), (subnet == null) ? null : subnet.getText());
		new Thread(current).start();
		return 0;
	}


	public void run() {
		int status = FAILED;

		try {
			status = assign();
		} catch (Exception e) {
			Debug.printStackTrace(e);
		} finally {
			if (sock != null) {
				sock.close();
			}
			synchronized (BootPServer.class) {
				current = null;
			}
			client.bootPStatus(status);
		}
	}


	private int assign() throws IOException, InterruptedException {
		InetAddress dest = InetAddress.getByName(System.getProperty(BROADCAST_PROPERTY, "255.255.255.255"));
		String listen = System.getProperty(LISTEN_PROPERTY);
		boolean cancel = false;

		//  Does the unit already have an address, or does another device use the requested one?
		HWDiscoveryThread.initialize();
		HWDiscoveryThread th = HWDiscoveryThread.registerRequest(this, dest.getHostAddress(), hwAddr, ipAddr);
		synchronized (this) {
			while (searchResult < 0 && !(cancel = client.cancelled())) {
				wait(250);
			}
		}
		th.terminate();
		if (cancel) {
			return CANCELLED;
		}
		if (searchResult == HWDiscoveryThread.IP_FOUND_ERROR) {
			return IP_IN_USE;
		}
		if (foundIP != null) {
			if (foundIP.equals(ipAddr)) {
				return ALREADY_ASSIGNED;
			}
			client.setNewIP(ipAddr, foundIP);
			return HAS_OTHER_IP;
		}

		try {
			sock = (listen == null) ? new DatagramSocket(SERVER_PORT) : new DatagramSocket(SERVER_PORT, InetAddress.getByName(listen));
		} catch (SocketException e) {
			Debug.report("BootPServer: cannot bind port " + SERVER_PORT + ": " + e);
			return PORT_IN_USE;
		}
		sock.setBroadcast(true);
		sock.setSoTimeout(250);
		client.bootPStatus(WAITING);

		byte[] buf = new byte[1500];
		DatagramPacket request = new DatagramPacket(buf, buf.length);
		while (true) {
			if (client.cancelled()) {
				return CANCELLED;
			}
			request.setLength(buf.length);
			try {
				sock.receive(request);
			} catch (InterruptedIOException e) {
				continue;
			}
			if (isRequestFromUnit(buf, request.getLength())) {
				break;
			}
		}

		client.bootPStatus(REPLYING);
		byte[] reply = makeReply(buf);
		sock.send(new DatagramPacket(reply, reply.length, dest, CLIENT_PORT));
		client.setNewIP(ipAddr, ipAddr);
		return ASSIGNED;
	}


	/**
	 *  A BOOTREQUEST (op 1) with a 6-byte hardware address equal to the unit's.
	 */
	private boolean isRequestFromUnit(byte[] p, int len) {
		if (len < 236 || p[0] != 1 || p[2] != 6) {
			return false;
		}
		for (int i = 0; i < 6; i++) {
			if ((p[28 + i] & 0xff) != hwAddr[i]) {
				return false;
			}
		}
		return true;
	}


	/**
	 *  The BOOTREPLY: op 2, the request's htype, hlen, hops, xid, secs, flags, giaddr and chaddr;
	 *  yiaddr the new address, siaddr the loadhost; vendor area with the RFC 1048 cookie and the
	 *  subnet mask option.
	 */
	private byte[] makeReply(byte[] req) throws IOException {
		byte[] r = new byte[300];
		int i = 240;

		System.arraycopy(req, 0, r, 0, 12);
		r[0] = 2;
		System.arraycopy(InetAddress.getByName(ipAddr).getAddress(), 0, r, 16, 4);
		System.arraycopy(InetAddress.getByName(loadhost).getAddress(), 0, r, 20, 4);
		System.arraycopy(req, 24, r, 24, 20);
		r[236] = 99;
		r[237] = (byte) 130;
		r[238] = 83;
		r[239] = 99;
		if (subnet != null) {
			r[i++] = 1;
			r[i++] = 4;
			System.arraycopy(InetAddress.getByName(subnet).getAddress(), 0, r, i, 4);
			i += 4;
		}
		r[i] = (byte) 255;
		return r;
	}


	/**
	 *  From HWDiscoveryThread: the unit answers at this address.
	 */
	public synchronized void reportServer(String address, String value) {
		if (foundIP == null || address.equals(ipAddr)) {
			foundIP = address;
		}
	}


	/**
	 *  From HWDiscoveryThread: 0 when the check is over, IP_FOUND_ERROR when another device
	 *  answers at the requested address.
	 */
	public synchronized void searchComplete(int errorCode, String message) {
		if (errorCode == HWDiscoveryThread.NETWORK_ERROR) {
			Debug.report("BootPServer: address check failed: " + message);
			return;
		}
		if (searchResult != HWDiscoveryThread.IP_FOUND_ERROR) {
			searchResult = errorCode;
		}
		notifyAll();
	}
}
