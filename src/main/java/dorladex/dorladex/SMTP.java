/*
 * Sends a plain-text message over SMTP. sendMail groups the recipients by destination host through
 * interpretTo, then builds an SMTP object for each host and passes that host's list to send. send
 * connects to port 25 and goes through HELO, MAIL FROM, one RCPT TO per recipient, and DATA. It
 * then writes the Date, From, Subject and To headers and the body, sends QUIT and closes the
 * socket. The in and out fields are replaced on every send, so every send made on one object uses
 * the same two fields.
 */
package dorladex.dorladex;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringBufferInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Minimal SMTP client that opens one connection per send and checks one reply line per command.
 */
public class SMTP {
	private static final String[] monthAbbrev = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	private static final int SMTP_PORT = 25;
	/**
	 * mailHost is resolved once, in the constructor; the host name of ourAddress is what HELO
	 * announces.
	 */
	private InetAddress mailHost, ourAddress;
	private DataInputStream in;
	private PrintStream out;
	private String host;
	private boolean prefixTo;

	public SMTP(String host, boolean prefixTo) throws UnknownHostException {
		this.host = host;
		this.prefixTo = prefixTo;
		// getByName throws UnknownHostException for a host it cannot resolve, so a bad host fails
		// here, before any socket is opened.
		mailHost = InetAddress.getByName(host);
		ourAddress = InetAddress.getLocalHost();
		Debug.report("MAIL", 8, "Mail host: " + mailHost);
		Debug.report("MAIL", 8, "Our Address: " + ourAddress);
	}

	/**
	 * Reads a single reply line and requires it to start with code; loc only labels the error.
	 */
	private void checkResponse(String code, String loc) throws SMTPException, IOException {
		String response = in.readLine();
		if (response == null || !response.startsWith(code))
			throw new SMTPException("No " + code + " response at " + loc + ": "
					+ response);
	}

	private static Hashtable interpretTo(String to, String smtpOutHost)
			throws UnknownHostException {
		Hashtable res = new Hashtable();
		StringTokenizer tokenizer = new StringTokenizer(to, ", \r\n");
		Vector addrL = null;
		boolean haveSMTPOutHost = smtpOutHost.length() > 0;
		if (haveSMTPOutHost) {
			addrL = new Vector();
			// The key is added before the loop, so with an out host the table has one entry even
			// when to holds no addresses.
			res.put(smtpOutHost, addrL);
		}
		while (tokenizer.hasMoreTokens()) {
			String addr = tokenizer.nextToken();
			if (haveSMTPOutHost) {
				addrL.addElement(addr);
			} else {
				StringTokenizer tokenizer_addr = new StringTokenizer(addr, "@");
				if (tokenizer_addr.countTokens() != 2) {
					throw new UnknownHostException("need to specify to address as name@domain");
				} else {
					String name = tokenizer_addr.nextToken();
					String host = tokenizer_addr.nextToken();
					addrL = (Vector)res.get(host);
					if (addrL == null) {
						addrL = new Vector(1);
						res.put(host, addrL);
					}
					addrL.addElement(name + "@" + host);
				}
			}
		}
		return res;
	}

	/**
	 * The string becomes a one-element list and is not split on commas here.
	 */
	public void send(InputStream msg_is, String subject, String from, String to)
			throws IOException, SMTPException {
		Vector v = new Vector(1);
		v.addElement(to);
		send(msg_is, subject, from, v);
	}

	public void send(InputStream msg_is, String subject, String from,
			Vector toL) throws IOException, SMTPException {
		String prefixToWith = "";
		if (prefixTo)
			prefixToWith = "@" + host + ":";
		DataInputStream msg = new DataInputStream(msg_is);
		Socket smtpSocket = new Socket(mailHost, SMTP_PORT);
		if (smtpSocket == null)
			throw new SMTPException("Unable to create socket");
		// The finally closes the socket on any failure after connecting, including an
		// SMTPException from a reply check.
		try {
		InputStream sock_is = smtpSocket.getInputStream();
		OutputStream sock_os = smtpSocket.getOutputStream();
		if (sock_is == null || sock_os == null)
			throw new SMTPException("Failed to open socket streams.");
		in = new DataInputStream(sock_is);
		out = new PrintStream(sock_os);
		checkResponse("220", "1. ready");
		out.print("HELO " + ourAddress.getHostName() + "\r\n");
		checkResponse("250", "2. HELO");
		out.print("MAIL FROM:<" + from + ">\r\n");
		checkResponse("250", "3. MAIL FROM");
		for (Enumeration enumeration = toL.elements(); enumeration
				.hasMoreElements();) {
			String to = (String) enumeration.nextElement();
			Debug.report("MAIL", 9, "send to " + prefixToWith + to);
			out.print("RCPT TO:<" + prefixToWith + to + ">\r\n");
			// Each recipient needs its own 250 reply; the first rejection throws before DATA, so
			// no message is sent to anyone.
			checkResponse("250", "4. RCPT TO");
		}
		out.print("DATA\r\n");
		checkResponse("354", "5. DATA");
		Date d = new Date();
		int hrs = d.getHours();
		int min = d.getMinutes();
		int sec = d.getSeconds();
		// offset east of UTC in minutes, as the Date header expects
		int zon = -d.getTimezoneOffset();
		// For UTC-5, getTimezoneOffset gives 300, so zon is -300 and the header shows -0500.
		int zabs = Math.abs(zon);
		int zhr = zabs / 60;
		int zmn = zabs % 60;
		// getMonth is 0-based, which indexes monthAbbrev directly; getYear counts from 1900.
		out.print("Date: " + d.getDate() + " " + monthAbbrev[d.getMonth()] + " " + (d.getYear() + 1900) + " " + (hrs < 10 ? "0" : "") + hrs + ":" + (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec + " " + (zon >= 0 ? "+" : "-") + (zhr < 10 ? "0" : "") + zhr + (zmn < 10 ? "0" : "") + zmn + "\r\n");
		out.print("From: " + from + "\r\n");
		out.print("Subject: " + subject + "\r\n");
		String toHdr = "";
		// The To header lists the addresses without the prefix, joined by ", ".
		for (int i = 0; i < toL.size(); i++)
			toHdr += (i > 0 ? ", " : "") + toL.elementAt(i);
		out.print("To: " + toHdr + "\r\n");
		out.print("\r\n");
		// a body line starting with "." gets another one, so it can't end the data early
		for (String line; (line = msg.readLine()) != null;) {
			out.print((line.startsWith(".") ? "." : "") + line + "\r\n");
		}
		out.print(".\r\n");
		// The server must answer 250 after the lone dot for the message to count as accepted.
		checkResponse("250", "6. end of data");
		out.print("QUIT\r\n");
		checkResponse("221", "7. QUIT");
		} finally {
			smtpSocket.close();
		}
	}

	public static void sendMail(String msg, String subject, String from,
			String to, String smtpOutHost) throws UnknownHostException,
			IOException, SMTPException {
		if (smtpOutHost == null)
			smtpOutHost = "";
		// Hashtable key order is unspecified, so hosts may be contacted in any order; an exception
		// from one host ends the loop and the hosts after it are not sent to.
		Hashtable toList = interpretTo(to, smtpOutHost);
		for (Enumeration enumeration = toList.keys(); enumeration
				.hasMoreElements();) {
			String host = (String) enumeration.nextElement();
			Vector recips = (Vector) toList.get(host);
			// Opens one connection per host group; prefixTo is set only when an out host was
			// given. An empty to with no out host sends nothing.
			SMTP smtp = new SMTP(host, smtpOutHost.length() > 0);
			smtp.send(new StringBufferInputStream(msg), subject, from, recips);
		}
	}
}
