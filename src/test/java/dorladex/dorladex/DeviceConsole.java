package dorladex.dorladex;

import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.Socket;

/**
 * A session of the test's own on a stand-in device's command line (TCP 7000), to set it up or
 * read it back apart from the program.
 */
public class DeviceConsole {

	/** Opens a session: the login password at "#", then the user name; returns it at "Local> ". */
	public static Socket login(String address, String password, String user) throws Exception {
		Socket s = new Socket(address, 7000);
		try {
			s.setSoTimeout(5000);
			talk(s, null, "#");
			talk(s, password, "username> ");
			talk(s, user, "Local> ");
			return s;
		} catch (Exception e) {
			s.close();
			throw e;
		}
	}

	/** Output of a command run in a session of its own (access, check), up to and with the next "Local> ". */
	public static String says(String address, String cmd) throws Exception {
		Socket s = login(address, "access", "check");
		try {
			return talk(s, cmd, "Local> ");
		} finally {
			s.close();
		}
	}

	/**
	 * Sends a line (unless null) and reads up to end ("Local> ", "Password> "...); a bare "> " ends
	 * only past a line break, so not at the echo.
	 */
	public static String talk(Socket s, String line, String end) throws Exception {
		if (line != null)
			s.getOutputStream().write((line + "\r").getBytes());
		InputStream in = s.getInputStream();
		StringBuffer b = new StringBuffer();
		while (!b.toString().endsWith(end) || (end.equals("> ") && b.indexOf("\r\n") < 0)) {
			int c = in.read();
			if (c < 0)
				fail("device closed the session: " + b);
			b.append((char)c);
		}
		return b.toString();
	}
}
