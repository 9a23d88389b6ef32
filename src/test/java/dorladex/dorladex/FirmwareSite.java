package dorladex.dorladex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.mockftpserver.core.socket.ServerSocketFactory;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * The maker's firmware FTP site (OEMInfo.getBaseFirmwareURL) as tests have it: an FTP server on a
 * loopback address, port 21, and a JVM whose name lookups come from a hosts file
 * (jdk.net.hosts.file, read at JVM start) that points the site's host name at that address.
 */
public class FirmwareSite {

	/** The address the site's host name is pointed at. */
	public static final String ADDRESS = "127.0.0.61";

	/** Serves the files (paths[i] holding data[i]) to the anonymous user on ADDRESS:21. */
	public static FakeFtpServer serve(String[] paths, byte[][] data) throws Exception {
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		for (int i = 0; i < paths.length; i++) {
			FileEntry f = new FileEntry(paths[i]);
			f.setContents(data[i]);
			fs.add(f);
		}
		FakeFtpServer server = new FakeFtpServer() {
			{
				serverSocketFactory = new ServerSocketFactory() {
					public ServerSocket createServerSocket(int port) throws IOException {
						return new ServerSocket(port, 50, InetAddress.getByName(ADDRESS));
					}
				};
			}
		};
		server.setServerControlPort(21);
		server.setFileSystem(fs);
		server.addUserAccount(new UserAccount("anonymous", "guest@mail.example", "/"));
		server.start();
		for (int i = 0; i < 200 && !server.isStarted(); i++)
			Thread.sleep(25);
		return server;
	}

	/**
	 * Runs main(arg) of the class in a JVM of its own in which the site's host name resolves to
	 * ADDRESS (and this machine's name and localhost to 127.0.0.1), with extraPath appended to
	 * the class path, and fails with its output unless it exits with 0.
	 */
	public static void fork(Class main, String arg, String extraPath) throws Exception {
		File dir = Files.createTempDirectory("site").toFile();
		File hosts = new File(dir, "hosts");
		FileWriter w = new FileWriter(hosts);
		w.write(ADDRESS + " " + new URL(OEMInfo.getBaseFirmwareURL()).getHost() + "\n");
		w.write("127.0.0.1 localhost " + InetAddress.getLocalHost().getHostName() + "\n");
		w.close();
		String cp = System.getProperty("java.class.path");
		if (extraPath != null)
			cp += File.pathSeparator + extraPath;
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
			"-Djdk.net.hosts.file=" + hosts, "-Duser.home=" + System.getProperty("user.home"),
			"-cp", cp, main.getName(), arg);
		pb.redirectErrorStream(true);
		final Process p = pb.start();
		final StringBuffer out = new StringBuffer();
		Thread reader = new Thread() {
			public void run() {
				try {
					InputStream in = p.getInputStream();
					byte[] b = new byte[4096];
					int n;
					while ((n = in.read(b)) > 0) {
						out.append(new String(b, 0, n));
						System.out.write(b, 0, n);
					}
				} catch (IOException e) { }
			}
		};
		reader.start();
		if (!p.waitFor(150, TimeUnit.SECONDS))
			p.destroyForcibly();
		p.waitFor();
		reader.join(5000);
		assertEquals(main.getName() + " " + arg + ":\n" + out, 0, p.exitValue());
	}

	/** For main methods: runs the scenario and exits with 0, or 1 after printing what failed. */
	public static void exit(Throwable failure) {
		if (failure != null)
			failure.printStackTrace();
		System.exit(failure == null ? 0 : 1);
	}
}
