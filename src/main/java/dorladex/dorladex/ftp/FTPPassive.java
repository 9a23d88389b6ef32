package dorladex.dorladex.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;

/* This class represents the FTP "data connection."
 * It is intended to support one transfer (STOR or RETR),
 * after which it should be shut down before opening again
 * to support another transfer.
 */

/* TODO: To save memory if this thing is to be re-used,
 * compress buffers down to size required by current transfer
 */

public class FTPPassive  implements Runnable{

	/* Status */
	public boolean success;
	public boolean running;
	/**
	 * Written by the control thread and polled by this one, hence volatile.
	 */
	public volatile boolean open;
	public int totalRead;

	private byte[] buffer;
	private InputStream is;
	private OutputStream os;
	private Socket dsock;
	private String host;
	private String dest;
	private int port;

	public FTPPassive(String _host, int _port) {
		host = _host;
		port = _port;
		success = false;
		running = false;
		open = false;
	}

	public void getToFile(String filename) throws IOException {
		totalRead = 0;
		success = false;
		File file;
		FileOutputStream out = null;
	
		try {
			file = new File(filename);
			out = new FileOutputStream(file);
			running = true;

			int len = 0;

			// Read until the end of the stream is reached;
			// read timeouts are ignored and reading continues
			while(len >= 0) {
				try {
					if((len = is.read(buffer, 0, buffer.length)) > 0) {
						out.write(buffer, 0, len);
						totalRead += len;
					}
				} catch(InterruptedIOException iioe) {
				}
				
				try {Thread.sleep(50);}catch(InterruptedException ioe){;}
			}

		} catch(IOException ioe) {
			throw ioe;
		} finally {
			if(out != null) out.close();
			running = false;
		}
	
		// Reached only if the loop ended without an exception. The file is closed either way.
		success = true;
	}

	public String getToString() throws IOException {
		totalRead = 0;
		success = false;
		String result = "";

		try {
			running = true;
			int len = 0;

			// Read until the end of the stream is reached;
			// read timeouts are ignored and reading continues
			while(len >=0 ) {
				try {
					if((len = is.read(buffer, 0, buffer.length)) > 0) {
						// Bytes are decoded with the platform default charset.
						result += new String(buffer, 0, len);
						totalRead += len;
					}
				} catch(InterruptedIOException iioe) {
				}
				try{Thread.sleep(50);}catch(InterruptedException ioe){;}
			}
		} catch(IOException ioe) {
			throw ioe;
		} finally {
			running = false;
		}
		success = true;
		return result;
	}

	public void putToServer(String filename) throws IOException {

		totalRead = 0;
		success = false;
		FileInputStream fileIn = null;

		try {
			File localFile = new File(filename);
			fileIn = new FileInputStream(localFile);

			running = true;
			int len = 0;

			// Runs until the local file returns -1. The socket is closed only later, by run.
			while(len >= 0) {
				len = fileIn.read(buffer);
				
				/* TODO need to differentiate between proper read 
				   interrupt and abrupt socket close -- if abrupt, 
				   then len will throw an exception and we need to
				   throw an IOException with text describing failure */

				try {
					if(len > 0) {
						os.write(buffer, 0, len);
						totalRead += len;
					}
				} catch(InterruptedIOException iioe) {}
				try{Thread.sleep(50);}catch(InterruptedException ioe){;}
			}
		} catch(IOException ioe) {
			throw ioe;
		} finally {
			running = false;
			if(fileIn != null) fileIn.close();
		}
		success = true;
	}

	public void run() {
		try {
			dsock = new Socket(host, port);
			// The short timeout lets the read loops poll instead of blocking.
			dsock.setSoTimeout(100);
			is = dsock.getInputStream();
			os = dsock.getOutputStream();
			// The transfer methods use buffer and the streams, which exist only after a successful
			// connect.
			buffer = new byte[4096];
			open = true;
		} catch(Exception e) {
			// On a failed connect open stays false, and the control side reports the data
			// connection as not open.
			dsock = null;
			open = false;
			return;
		}

		/* Wait until the connection is marked closed and no
		 * transfer is running */

		while(open || running) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException ie) {}
		}

		try {
			dsock.close();
		} catch(IOException ioe){}

		dsock = null;
		return;
	}
}
