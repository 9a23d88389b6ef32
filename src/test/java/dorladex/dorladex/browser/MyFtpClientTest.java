package dorladex.dorladex.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.core.command.StaticReplyCommandHandler;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * The FTP client the browser's FTPHandler drives, against an FTP server on loopback (a free port).
 */
public class MyFtpClientTest {

	private FakeFtpServer server;
	private MyFtpClient ftp;

	@Before
	public void startServer() throws IOException {
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/pub"));
		fs.add(new FileEntry("/pub/fw.sys", "firmware image"));
		server = new FakeFtpServer();
		server.setServerControlPort(0);
		server.setFileSystem(fs);
		server.addUserAccount(new UserAccount("anonymous", "user@host.example", "/"));
		server.setCommandHandler("SIZE", new StaticReplyCommandHandler(213, "14"));
		server.start();
		while (!server.isStarted())
			Thread.yield();

		// As FTPHandler.setup and run do: anonymous login, binary.
		ftp = new MyFtpClient("127.0.0.1", server.getServerControlPort());
		ftp.login("anonymous", "user@host.example");
		ftp.binary();
	}

	@After
	public void stopServer() throws IOException {
		ftp.closeServer();
		server.stop();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[512];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		in.close();
		return out.toString("ISO-8859-1");
	}

	@Test(timeout = 20000)
	public void listsDirectoryThenFetchesFileOnOneConnection() throws IOException {
		ftp.cd("/pub");
		String listing = readAll(ftp.list());
		assertTrue(listing, listing.indexOf("fw.sys") >= 0);

		// The listing's closing reply is still pending here; the next commands must skip it.
		assertEquals(14, ftp.size("fw.sys"));
		assertEquals("firmware image", readAll(ftp.get("fw.sys")));
	}

	@Test(timeout = 20000)
	public void fileOrMissingPathGivesFileNotFound() throws IOException {
		// FTPHandler.setup takes a refused cd as "the URL names a file".
		try {
			ftp.cd("/pub/fw.sys");
			fail("cd to a file");
		} catch (FileNotFoundException e) {
		}
		ftp.cd("/pub");
		try {
			readAll(ftp.get("nothere.sys"));
			fail("get of a missing file");
		} catch (FileNotFoundException e) {
		}
	}
}
