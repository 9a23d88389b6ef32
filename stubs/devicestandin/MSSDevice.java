/*
 * Stand-in for a real MSS device server, for running and testing the program on loopback. It is no
 * part of the program: a plain device simulator that serves one loopback address with the command
 * line on TCP 7000 (the session Connection/GordianTelnet log in to), a terminal session on TCP 23,
 * and SNMPv1 (sysDescr.0, sysUpTime.0, sysName.0, ifPhysAddress.1) on UDP 161. It is a TFTP client
 * on "init reload" and, on request, a BOOTP client. Settings live in memory (MSSCommands).
 *
 *   java -cp <classes> devicestandin.MSSDevice <address> <platform id> [<hw address> [<login pw> [<priv pw>]]]
 *        [-fw <version>] [-vendor <word>] [-boottime <seconds>] [-bootp <server>[:<port>]] [-bootpport <port>]
 *
 *   e.g. ... devicestandin.MSSDevice 127.0.0.2 5b 00-80-a3-12-34-56 access system
 *
 * Lines typed on stdin: "bootp <server>[:<port>]" sends a BOOTREQUEST, "quit" stops the stand-in, and
 * any other line runs as a privileged command (the serial console), its output printed.
 * Only loopback addresses are served or sent to.
 */
package devicestandin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;

public class MSSDevice {

	static final String[] IDS   = { "5b", "5d", "5f", "5g", "5h" };
	static final String[] NAMES = { "MSS1", "MSS485", "MSS100", "MSSLITE", "MSS-VIA" };

	final String id, typeName, fw, vendor;
	final byte[] hw = new byte[6];
	final MSSCommands cmds;
	int bootSeconds = 5;
	int bootpReplyPort = 68;

	InetAddress addr;                   // the address served now
	long bootTime = System.currentTimeMillis();
	long zeroTime = bootTime;
	long rxBytes, txBytes, rxMsgs, txMsgs;
	final Vector sessions = new Vector();
	Session privHolder;
	private ServerSocket cliSock, telnetSock;
	private DatagramSocket snmpSock;
	private boolean down, stopped;

	public MSSDevice(String address, String id, String hwAddr, String login, String priv,
					 String fw, String vendor) throws IOException {
		addr = loopback(address);
		int i = 0;
		while (i < IDS.length && !IDS[i].equals(id)) i++;
		if (i == IDS.length) throw new IllegalArgumentException("platform id must be one of 5b 5d 5f 5g 5h");
		this.id = id;
		typeName = NAMES[i];
		String[] parts = hwAddr.split("[-:]");
		if (parts.length != 6) throw new IllegalArgumentException("hardware address like 00-80-a3-12-34-56");
		for (i = 0; i < 6; i++) hw[i] = (byte)Integer.parseInt(parts[i], 16);
		this.fw = fw.endsWith(")") ? fw : fw + "(000201)";
		this.vendor = vendor;
		cmds = new MSSCommands(this, addr.getHostAddress(), login, priv);
	}

	static InetAddress loopback(String a) throws IOException {
		InetAddress ia = InetAddress.getByName(a);
		if (!ia.isLoopbackAddress()) throw new IOException(a + " is not a loopback address");
		return ia;
	}

	String hwString() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < 6; i++) {
			if (i > 0) b.append('-');
			b.append(String.format("%02x", hw[i] & 255));
		}
		return b.toString();
	}

	String sysDescr() {
		return vendor + " " + typeName + " Version " + fw;
	}

	static void log(String s) {
		System.out.println("[device] " + s);
		System.out.flush();
	}

	// ---------------------------------------------------------------- services

	public synchronized void start() throws IOException {
		try {
			cliSock = new ServerSocket();
			cliSock.setReuseAddress(true);
			cliSock.bind(new InetSocketAddress(addr, 7000));
			telnetSock = new ServerSocket();
			telnetSock.setReuseAddress(true);
			telnetSock.bind(new InetSocketAddress(addr, 23));
			snmpSock = new DatagramSocket(new InetSocketAddress(addr, 161));
		} catch (IOException e) {
			closeAll();
			throw e;
		}
		down = false;
		bootTime = zeroTime = System.currentTimeMillis();
		rxBytes = txBytes = rxMsgs = txMsgs = 0;
		accept(cliSock, false);
		accept(telnetSock, true);
		final DatagramSocket ds = snmpSock;
		daemon(new Thread("snmp") { public void run() { snmpLoop(ds); } });
		log(typeName + " (" + id + ", " + hwString() + ") up on " + addr.getHostAddress() + ": TCP 7000, TCP 23, UDP 161");
	}

	static void daemon(Thread t) {
		t.setDaemon(true);
		t.start();
	}

	private void accept(final ServerSocket ss, final boolean terminal) {
		daemon(new Thread("accept " + ss.getLocalPort()) {
			public void run() {
				try {
					while (true) {
						Socket s = ss.accept();
						Session se = new Session(s, terminal);
						sessions.addElement(se);
						daemon(se);
					}
				} catch (IOException e) { }   // closed: the device is going down
			}
		});
	}

	/** Stops the stand-in for good. */
	public synchronized void shutdown() {
		stopped = true;
		closeAll();
	}

	/** Closes the listeners and every session. */
	private synchronized void closeAll() {
		down = true;
		try { cliSock.close(); } catch (Exception e) { }
		try { telnetSock.close(); } catch (Exception e) { }
		try { snmpSock.close(); } catch (Exception e) { }
		Vector v = (Vector)sessions.clone();
		for (int i = 0; i < v.size(); i++) ((Session)v.elementAt(i)).close();
	}

	/** "init": end the sessions, stay silent for a while, come back (at the configured address). */
	void reboot(final boolean factory, final boolean reload) {
		synchronized (this) {
			if (down) return;
			closeAll();
		}
		daemon(new Thread("reboot") {
			public void run() {
				log("rebooting" + (factory ? " (factory defaults)" : "") + (reload ? " (reload)" : ""));
				if (reload) tftpFetch(cmds.get("loadhost"), cmds.get("software"));
				try { Thread.sleep(bootSeconds * 1000L); } catch (InterruptedException e) { }
				if (factory) cmds.factory();
				try {
					InetAddress next = loopback(cmds.get("ip"));
					addr = next;
				} catch (IOException e) {
					log("configured address " + cmds.get("ip") + " is not loopback; staying on " + addr.getHostAddress());
				}
				for (int tries = 0; !stopped; tries++) {
					try { MSSDevice.this.start(); return; }
					catch (IOException e) {
						if (tries == 30) { log("cannot come back up: " + e); return; }
						try { Thread.sleep(1000); } catch (InterruptedException ie) { }
					}
				}
			}
		});
	}

	/** Serve another address now (after a BOOTREPLY). */
	void rebind(InetAddress a) {
		closeAll();
		addr = a;
		try { start(); } catch (IOException e) { log("cannot serve " + a.getHostAddress() + ": " + e); }
	}

	// ---------------------------------------------------------------- SNMP

	static final int[] SYSDESCR = { 1,3,6,1,2,1,1,1,0 };
	static final int[] UPTIME   = { 1,3,6,1,2,1,1,3,0 };
	static final int[] SYSNAME  = { 1,3,6,1,2,1,1,5,0 };
	static final int[] PHYSADDR = { 1,3,6,1,2,1,2,2,1,6,1 };
	static final int[][] MIB = { SYSDESCR, UPTIME, SYSNAME, PHYSADDR };   // in OID order

	private void snmpLoop(DatagramSocket ds) {
		byte[] buf = new byte[1500];
		while (true) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try { ds.receive(p); } catch (IOException e) { return; }
			try {
				byte[] reply = snmpReply(buf, p.getLength());
				countIn(p.getLength());
				if (reply != null && p.getAddress().isLoopbackAddress()) {
					ds.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
					countOut(reply.length);
				}
			} catch (Exception e) { }   // malformed request: no reply
		}
	}

	private byte[] mibValue(int[] oid) {
		if (oid == SYSDESCR) return tlv(4, sysDescr().getBytes());
		if (oid == UPTIME) return tlv(0x43, intBytes((System.currentTimeMillis() - bootTime) / 10));
		if (oid == SYSNAME) return tlv(4, cmds.get("name").getBytes());
		return tlv(4, hw);
	}

	/** Answers GET and GETNEXT of SNMPv1/v2c with "public"; anything else gets no reply. */
	byte[] snmpReply(byte[] b, int n) {
		int[] p = { 0 };
		if (tag(b, p) != 0x30) return null;
		len(b, p);
		if (tag(b, p) != 2) return null;
		byte[] version = take(b, p);
		if (tag(b, p) != 4) return null;
		byte[] community = take(b, p);
		if (!new String(community).equals("public")) return null;
		int pdu = tag(b, p);
		if (pdu != 0xA0 && pdu != 0xA1) return null;
		len(b, p);
		tag(b, p);
		byte[] reqId = take(b, p);
		tag(b, p); take(b, p);
		tag(b, p); take(b, p);
		tag(b, p);
		int end = len(b, p) + p[0];
		int err = 0, errIndex = 0, k = 0;
		java.io.ByteArrayOutputStream binds = new java.io.ByteArrayOutputStream();
		while (p[0] < end && p[0] < n) {
			k++;
			tag(b, p); len(b, p);
			tag(b, p);
			int[] oid = decodeOid(take(b, p));
			tag(b, p); take(b, p);
			int[] found = null;
			for (int i = 0; i < MIB.length && found == null; i++) {
				int c = compare(MIB[i], oid);
				if (pdu == 0xA0 ? c == 0 : c > 0) found = MIB[i];
			}
			if (found == null) {
				// A version 2c request also gets this v1 noSuchName error status. SNMPv2c agents
				// instead leave the error status at zero and mark the binding itself with
				// noSuchObject (for GET) or endOfMibView (for GETNEXT past the end).
				if (err == 0) { err = 2; errIndex = k; }   // noSuchName
				binds.writeBytes(tlv(0x30, cat(tlv(6, encodeOid(oid)), new byte[] { 5, 0 })));
			} else {
				binds.writeBytes(tlv(0x30, cat(tlv(6, encodeOid(found)), mibValue(found))));
			}
		}
		byte[] pduBody = cat(cat(tlv(2, reqId), tlv(2, new byte[] { (byte)err })),
							 cat(tlv(2, new byte[] { (byte)errIndex }), tlv(0x30, binds.toByteArray())));
		return tlv(0x30, cat(cat(tlv(2, version), tlv(4, community)), tlv(0xA2, pduBody)));
	}

	static int tag(byte[] b, int[] p) { return b[p[0]++] & 255; }

	static int len(byte[] b, int[] p) {
		int l = b[p[0]++] & 255;
		if (l >= 0x80) {
			int n = l & 0x7f;
			l = 0;
			while (n-- > 0) l = (l << 8) | (b[p[0]++] & 255);
		}
		return l;
	}

	static byte[] take(byte[] b, int[] p) {
		int l = len(b, p);
		byte[] r = new byte[l];
		System.arraycopy(b, p[0], r, 0, l);
		p[0] += l;
		return r;
	}

	static byte[] tlv(int tag, byte[] v) {
		byte[] l;
		if (v.length < 128) l = new byte[] { (byte)v.length };
		else if (v.length < 256) l = new byte[] { (byte)0x81, (byte)v.length };
		else l = new byte[] { (byte)0x82, (byte)(v.length >> 8), (byte)v.length };
		return cat(cat(new byte[] { (byte)tag }, l), v);
	}

	static byte[] cat(byte[] a, byte[] b) {
		byte[] r = new byte[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	static byte[] intBytes(long v) {
		byte[] r = new byte[5];
		for (int i = 4; i >= 0; i--) { r[i] = (byte)v; v >>= 8; }
		int s = 0;
		while (s < 4 && r[s] == 0 && r[s + 1] >= 0) s++;
		byte[] t = new byte[5 - s];
		System.arraycopy(r, s, t, 0, t.length);
		return t;
	}

	static int[] decodeOid(byte[] b) {
		Vector v = new Vector();
		v.addElement(Integer.valueOf((b[0] & 255) / 40));
		v.addElement(Integer.valueOf((b[0] & 255) % 40));
		int x = 0;
		for (int i = 1; i < b.length; i++) {
			x = (x << 7) | (b[i] & 0x7f);
			if ((b[i] & 0x80) == 0) { v.addElement(Integer.valueOf(x)); x = 0; }
		}
		int[] r = new int[v.size()];
		for (int i = 0; i < r.length; i++) r[i] = ((Integer)v.elementAt(i)).intValue();
		return r;
	}

	static byte[] encodeOid(int[] o) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(o[0] * 40 + o[1]);
		for (int i = 2; i < o.length; i++) {
			int x = o[i];
			for (int s = 28; s > 0; s -= 7)
				if (x >= (1 << s)) out.write(0x80 | ((x >> s) & 0x7f));
			out.write(x & 0x7f);
		}
		return out.toByteArray();
	}

	static int compare(int[] a, int[] b) {
		for (int i = 0; i < a.length && i < b.length; i++)
			if (a[i] != b[i]) return a[i] < b[i] ? -1 : 1;
		return a.length - b.length;
	}

	// ---------------------------------------------------------------- counters

	synchronized void countIn(int n)  { rxBytes += n; rxMsgs++; }
	synchronized void countOut(int n) { txBytes += n; txMsgs++; }

	long secondsSinceZeroed() { return (System.currentTimeMillis() - zeroTime) / 1000; }

	/** Server counters: real traffic plus a steady background load, so they advance with time. */
	synchronized long[] serverCounters() {
		long s = secondsSinceZeroed();
		return new long[] { s, rxBytes + 60 * s, txBytes + 40 * s, rxMsgs + s, txMsgs + s, s / 600, 0 };
	}

	synchronized void zero() {
		zeroTime = System.currentTimeMillis();
		rxBytes = txBytes = rxMsgs = txMsgs = 0;
	}

	// ---------------------------------------------------------------- TFTP client

	/** Fetches the software file from the loadhost (RRQ, octet, ACK per block); returns its size or -1. */
	long tftpFetch(String host, String file) {
		DatagramSocket ds = null;
		try {
			InetAddress lh = loopback(host);
			ds = new DatagramSocket(new InetSocketAddress(addr, 0));
			ds.setSoTimeout(5000);
			byte[] name = file.getBytes();
			byte[] rrq = cat(cat(new byte[] { 0, 1 }, name), new byte[] { 0, 'o', 'c', 't', 'e', 't', 0 });
			DatagramPacket last = new DatagramPacket(rrq, rrq.length, lh, 69);
			ds.send(last);
			byte[] buf = new byte[600];
			int expected = 1, timeouts = 0;
			long total = 0;
			while (true) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try { ds.receive(p); }
				catch (SocketTimeoutException e) {
					if (++timeouts > 3) throw new IOException("timed out");
					ds.send(last);
					continue;
				}
				int op = ((buf[0] & 255) << 8) | (buf[1] & 255);
				int blk = ((buf[2] & 255) << 8) | (buf[3] & 255);
				if (op == 5) throw new IOException("TFTP error " + blk + ": " + new String(buf, 4, Math.max(0, p.getLength() - 5)));
				if (op != 3) continue;
				if (blk == (expected & 0xFFFF)) {
					total += p.getLength() - 4;
					expected++;
					timeouts = 0;
				} else if (blk != ((expected - 1) & 0xFFFF)) continue;
				byte[] ack = { 0, 4, buf[2], buf[3] };
				last = new DatagramPacket(ack, 4, p.getSocketAddress());
				ds.send(last);
				if (blk == ((expected - 1) & 0xFFFF) && p.getLength() - 4 < 512) break;
			}
			log("TFTP: loaded " + file + " from " + host + ": " + total + " bytes");
			return total;
		} catch (IOException e) {
			log("TFTP: could not load " + file + " from " + host + ": " + e.getMessage());
			return -1;
		} finally {
			if (ds != null) ds.close();
		}
	}

	// ---------------------------------------------------------------- BOOTP client

	/** Sends a BOOTREQUEST to server:port (default 67), retrying, and serves the address the reply gives. */
	void bootp(String server) {
		DatagramSocket ds = null;
		try {
			int port = 67;
			int c = server.indexOf(':');
			if (c > 0) { port = Integer.parseInt(server.substring(c + 1)); server = server.substring(0, c); }
			InetAddress sa = loopback(server);
			ds = new DatagramSocket(new InetSocketAddress(addr, bootpReplyPort));
			ds.setSoTimeout(2000);
			byte[] req = new byte[300];
			req[0] = 1; req[1] = 1; req[2] = 6;
			int xid = (int)System.nanoTime();
			for (int i = 0; i < 4; i++) req[4 + i] = (byte)(xid >> (24 - 8 * i));
			System.arraycopy(hw, 0, req, 28, 6);
			req[236] = 99; req[237] = (byte)130; req[238] = 83; req[239] = 99; req[240] = (byte)255;
			byte[] buf = new byte[1500];
			for (int tries = 0; tries < 30; tries++) {
				ds.send(new DatagramPacket(req, req.length, sa, port));
				log("BOOTP: request sent to " + sa.getHostAddress() + ":" + port + " for " + hwString());
				long until = System.currentTimeMillis() + 2000;
				while (System.currentTimeMillis() < until) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try { ds.receive(p); } catch (SocketTimeoutException e) { break; }
					if (p.getLength() < 240 || buf[0] != 2) continue;
					boolean same = true;
					for (int i = 0; i < 4; i++) same &= buf[4 + i] == req[4 + i];
					for (int i = 0; i < 6; i++) same &= buf[28 + i] == hw[i];
					if (!same) continue;
					ds.close();
					ds = null;
					bootReply(buf, p.getLength());
					return;
				}
			}
			log("BOOTP: no reply");
		} catch (IOException e) {
			log("BOOTP: " + e.getMessage());
		} finally {
			if (ds != null) ds.close();
		}
	}

	private void bootReply(byte[] b, int n) throws IOException {
		InetAddress yi = InetAddress.getByAddress(new byte[] { b[16], b[17], b[18], b[19] });
		InetAddress si = InetAddress.getByAddress(new byte[] { b[20], b[21], b[22], b[23] });
		String file = new String(b, 108, 128).trim();
		if (file.indexOf('\0') >= 0) file = file.substring(0, file.indexOf('\0'));
		String subnet = null, router = null;
		for (int i = 240; i < n && (b[i] & 255) != 255; ) {
			int opt = b[i] & 255;
			if (opt == 0) { i++; continue; }
			int l = b[i + 1] & 255;
			if (l == 4 && (opt == 1 || opt == 3)) {
				String a = InetAddress.getByAddress(new byte[] { b[i + 2], b[i + 3], b[i + 4], b[i + 5] }).getHostAddress();
				if (opt == 1) subnet = a; else router = a;
			}
			i += 2 + l;
		}
		log("BOOTP: reply assigns " + yi.getHostAddress() + (subnet != null ? " mask " + subnet : "")
			+ ", loadhost " + si.getHostAddress() + (file.length() > 0 ? ", file " + file : ""));
		cmds.bootpAssigned(yi.getHostAddress(), subnet, router, si.getHostAddress(), file);
		if (!yi.isLoopbackAddress()) {
			log("BOOTP: " + yi.getHostAddress() + " is not loopback; staying on " + addr.getHostAddress());
			return;
		}
		rebind(yi);
	}

	// ---------------------------------------------------------------- sessions

	/** One command-line session (TCP 7000) or terminal session (TCP 23). */
	class Session extends Thread {
		static final int PW = 0, USER = 1, CMD = 2, PRIVPW = 3;
		final Socket sock;
		final boolean terminal;
		InputStream in;
		OutputStream out;
		int state = PW, level = 0, tries = 0, port = 0;
		String user = "";

		Session(Socket s, boolean terminal) {
			sock = s;
			this.terminal = terminal;
		}

		void send(String s) {
			byte[] b = s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			try {
				synchronized (this) {
					out.write(b);
					out.flush();
				}
			} catch (IOException e) { }     // a peer gone: lines it sent before leaving are still run
			countOut(b.length);      // outside the session lock: the counters lock the device
		}

		void close() {
			try { sock.close(); } catch (IOException e) { }
		}

		public void run() {
			try {
				in = new java.io.BufferedInputStream(sock.getInputStream());   // a line sent just before the peer resets is still read
				out = sock.getOutputStream();
				if (terminal && cmds.refusesTelnet()) {
					send("\r\n%Error: Incoming Telnet logins are disabled\r\n");
					return;
				}
				if (terminal && cmds.get("incpw").equals("nopassword")) {
					state = USER;
					send("\r\nEnter username> ");
				} else
					send("\r\n#");
				StringBuffer line = new StringBuffer();
				boolean lastCR = false;
				int c;
				while ((c = in.read()) != -1) {
					countIn(1);
					if (c == 255) {                 // telnet IAC: skip the negotiation
						int cmd = in.read();
						if (cmd >= 251 && cmd <= 254) in.read();
						else if (cmd == 250) while ((c = in.read()) != -1 && c != 240) ;
						continue;
					}
					if ((c == '\n' || c == 0) && lastCR) { lastCR = false; continue; }
					lastCR = (c == '\r');
					boolean secret = (state == PW || state == PRIVPW);
					if (c == '\r' || c == '\n') {
						String l = line.toString();
						line.setLength(0);
						if (!handle(l)) break;
					} else if (c == 8 || c == 127) {
						if (line.length() > 0) {
							line.setLength(line.length() - 1);
							if (!secret) send("\b \b");
						}
					} else if (c >= 32 && c < 127) {
						line.append((char)c);
						if (!secret) send(String.valueOf((char)c));
					}
				}
			} catch (IOException e) {
			} finally {
				close();
				synchronized (MSSDevice.this) {
					sessions.removeElement(this);
					if (privHolder == this) privHolder = null;
				}
			}
		}

		boolean passwordOk(String typed, String key) {
			return typed.equalsIgnoreCase(cmds.get(key));
		}

		boolean limitReached() {
			String lim = cmds.get("pwlimit");
			return !lim.equals("none") && ++tries >= Integer.parseInt(lim);
		}

		/** Answers a line (after the echo of its end); returns false when the session ends. */
		boolean handle(String l) {
			switch (state) {
			case PW:
				if (passwordOk(l, "loginpass")) {
					state = USER;
					tries = 0;
					send("\r\nEnter username> ");
				} else if (limitReached()) {
					send("\r\nConnection closed by foreign host.\r\n");
					return false;
				} else
					send("\r\n#");
				return true;
			case USER:
				l = l.trim();
				if (l.length() == 0) {
					send("\r\nEnter username> ");
					return true;
				}
				user = l.length() > 16 ? l.substring(0, 16) : l;
				synchronized (MSSDevice.this) {
					int p = 2;
					while (portTaken(p)) p++;
					port = p;
				}
				state = CMD;
				level = 1;
				send("\r\nLocal> ");
				return true;
			case PRIVPW:
				if (passwordOk(l, "privpass")) {
					synchronized (MSSDevice.this) {
						if (privHolder != null && privHolder != this) privHolder.level = 1;
						privHolder = this;
					}
					level = 2;
					tries = 0;
					state = CMD;
					send("\r\nLocal> ");
				} else if (limitReached()) {
					tries = 0;
					state = CMD;
					send("\r\n%Error: Password attempts exceeded server limit.\r\nLocal> ");
				} else
					send("\r\nPassword> ");
				return true;
			}
			String out = command(l);
			if (out == null) return false;
			if (state == PRIVPW) {
				send("\r\n" + out);
				return true;
			}
			send(out.length() > 0 ? "\r\n" + out + "\r\nLocal> " : "\r\nLocal> ");
			return true;
		}

		/** Session-level commands here, the rest to the interpreter; null ends the session. */
		String command(String l) {
			String[] t = MSSCommands.words(l);
			if (t.length >= 2 && MSSCommands.kw(t[0], "set") && MSSCommands.kw(t[1], "privileged")) {
				synchronized (MSSDevice.this) {
					boolean over = t.length >= 3 && MSSCommands.kw(t[2], "override");
					if (privHolder != null && privHolder != this && !over)
						return "%Error: Another port is the privileged user";
					if (over && privHolder != null && privHolder != this) privHolder.level = 1;
				}
				tries = 0;
				state = PRIVPW;
				return "Password> ";
			}
			if (t.length >= 2 && MSSCommands.kw(t[0], "set") && MSSCommands.kw(t[1], "noprivileged")) {
				synchronized (MSSDevice.this) { if (privHolder == this) privHolder = null; }
				level = 1;
				return "";
			}
			if (t.length == 1 && MSSCommands.kw(t[0], "logout")) return null;
			synchronized (MSSDevice.this) {
				return cmds.execute(l, level == 2, this);
			}
		}
	}

	boolean portTaken(int p) {
		for (int i = 0; i < sessions.size(); i++)
			if (((Session)sessions.elementAt(i)).port == p) return true;
		return false;
	}

	/** Sends a broadcast to terminal sessions and the console. */
	void broadcast(String text, Session from) {
		String msg = "Broadcast from port " + (from != null ? from.port : 1) + ": " + text;
		log(msg);
		for (int i = 0; i < sessions.size(); i++) {
			Session s = (Session)sessions.elementAt(i);
			if (s.terminal && s != from && s.state == Session.CMD) s.send("\r\n\007" + msg + "\r\n");
		}
	}

	/** Ends the session on a port (logout port N); false if none. */
	boolean logoutPort(int p) {
		for (int i = 0; i < sessions.size(); i++) {
			Session s = (Session)sessions.elementAt(i);
			if (s.port == p) { s.close(); return true; }
		}
		return false;
	}

	// ---------------------------------------------------------------- launch

	/** Parses the command line, starts the device and returns it. */
	public static MSSDevice launch(String[] args) throws IOException {
		Vector pos = new Vector();
		String fw = "V3.6/3(000201)", vendor = null, bootpServer = null;
		int boot = 5, replyPort = 68;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a.equals("-fw")) fw = args[++i];
			else if (a.equals("-vendor")) vendor = args[++i];
			else if (a.equals("-boottime")) boot = Integer.parseInt(args[++i]);
			else if (a.equals("-bootp")) bootpServer = args[++i];
			else if (a.equals("-bootpport")) replyPort = Integer.parseInt(args[++i]);
			else if (a.startsWith("-")) throw new IllegalArgumentException("unknown option " + a);
			else pos.addElement(a);
		}
		if (pos.size() < 2) throw new IllegalArgumentException("usage: MSSDevice <address> <platform id> [<hw address> [<login pw> [<priv pw>]]] [options]");
		String address = (String)pos.elementAt(0);
		String hw = pos.size() > 2 ? (String)pos.elementAt(2) : "00-80-a3-00-00-" + String.format("%02x", loopback(address).getAddress()[3] & 255);
		String login = pos.size() > 3 ? (String)pos.elementAt(3) : "access";
		String priv = pos.size() > 4 ? (String)pos.elementAt(4) : "system";
		if (vendor == null) vendor = programVendor();
		MSSDevice d = new MSSDevice(address, (String)pos.elementAt(1), hw, login, priv, fw, vendor);
		d.bootSeconds = boot;
		d.bootpReplyPort = replyPort;
		d.start();
		if (bootpServer != null) {
			final MSSDevice dev = d;
			final String server = bootpServer;
			daemon(new Thread("bootp") { public void run() { dev.bootp(server); } });
		}
		return d;
	}

	/** The vendor word the program looks for in sysDescr (its OEMInfo discovery string), if on the class path. */
	static String programVendor() {
		try {
			Class c = Class.forName("dorladex.dorladex.OEMInfo");
			return ((String)c.getMethod("getIPDiscoveryIDString").invoke(null)).toUpperCase();
		} catch (Throwable t) {
			return "VENDOR";
		}
	}

	public static void main(String[] args) throws IOException {
		MSSDevice d;
		try {
			d = launch(args);
		} catch (Exception e) {
			System.err.println("MSSDevice: " + e.getMessage());
			System.exit(1);
			return;
		}
		BufferedReader con = new BufferedReader(new InputStreamReader(System.in));
		String l;
		while ((l = con.readLine()) != null) {
			l = l.trim();
			if (l.equals("quit")) break;
			if (l.startsWith("bootp ")) {
				final MSSDevice dev = d;
				final String server = l.substring(6).trim();
				daemon(new Thread("bootp") { public void run() { dev.bootp(server); } });
			} else if (l.length() > 0) {
				synchronized (d) {
					String out = d.cmds.execute(l, true, null);
					if (out.length() > 0) System.out.println(out.replace("\r\n", "\n"));
				}
			}
		}
		if (l == null) {            // no console: serve until killed
			try { Thread.sleep(Long.MAX_VALUE); } catch (InterruptedException e) { }
		}
		d.shutdown();
		System.exit(0);
	}
}
