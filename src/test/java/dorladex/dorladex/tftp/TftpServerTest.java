package dorladex.dorladex.tftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Test;

/**
 * The program's TFTP server as a device's boot loader meets it: the last block of a file is sent
 * again until the device acknowledges it; and the server as a reload starts, ends and starts it.
 */
public class TftpServerTest implements TftpIface {

	private static final String DEVICE = "127.0.0.66";
	private int status = 1;

	public void errorMessage(int e) {}
	public void updateStatus(String ip, int pcnt) {}
	public boolean cancel() { return false; }
	public synchronized void serviceComplete(int err, String ip, int code) {
		status = code;
		notifyAll();
	}

	@After
	public void stop() {
		Tftp.terminateServer();
	}

	/**
	 * As a reload in application mode does: the port check's registration, once withdrawn, ends the
	 * server, and the unit's own registration starts a new one on the same port at once.
	 */
	@Test(timeout = 30000)
	public void serverStartsAgainRightAfterItEnded() throws Exception {
		for (int i = 0; i < 5; i++) {
			assertNotNull(Tftp.registerFile("0.0.0.0", new ByteArrayInputStream(new byte[1]), this));
			Thread.sleep(50);		// the server waits for requests
			Tftp.unRegisterFile("0.0.0.0");
			assertNotNull("round " + i, Tftp.registerFile(DEVICE, new ByteArrayInputStream(new byte[1]), this));
			Tftp.unRegisterFile(DEVICE);
		}
	}

	@Test(timeout = 30000)
	public void lastBlockIsResentUntilAcknowledged() throws Exception {
		assertNotNull(Tftp.registerFile(DEVICE, new ByteArrayInputStream(new byte[600]), this));
		DatagramSocket dev = new DatagramSocket(new InetSocketAddress(DEVICE, 0));
		try {
			dev.setSoTimeout(12000);
			byte[] rrq = Tftp.buildRRQPacket("MSS.SYS", "octet");
			dev.send(new DatagramPacket(rrq, rrq.length, InetAddress.getByName("127.0.0.1"), 69));
			DatagramPacket p = new DatagramPacket(new byte[516], 516);
			dev.receive(p);
			assertEquals(516, p.getLength());
			dev.send(new DatagramPacket(Tftp.buildAckPacket((short)1), 4, p.getSocketAddress()));
			dev.receive(p);
			assertEquals(4 + 88, p.getLength());
			// The ACK of the last block is lost: the block comes again.
			dev.receive(p);
			assertEquals(2, Tftp.fetchWord(p.getData(), 2));
			assertEquals(4 + 88, p.getLength());
			dev.send(new DatagramPacket(Tftp.buildAckPacket((short)2), 4, p.getSocketAddress()));
			synchronized (this) {
				while (status == 1)
					wait();
			}
			assertEquals(0, status);
		} finally {
			dev.close();
		}
	}
}
