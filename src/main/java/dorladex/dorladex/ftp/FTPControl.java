package dorladex.dorladex.ftp;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;

/*
	This class represents the FTP 'control connection.' It uses the
	FTPPassive class to represent a 'data connection.'
*/

public class FTPControl implements Runnable {

	/* Exception stuff */
	public  String errorString;
	public  Exception lastException;
	
	/* Keys indicating general status */
	public static final int FTP_SUCCESS = 1;
	public static final int FTP_FAILURE = 2;
	public static final int FTP_IN_PROGESS = 3;
	public static final int FTP_WAITING  = 4;

	/* Strings for each state */	
	public static final String IN_PROGRESS_MSG = "Transferring data... please wait.";
	public static final String WAITING_MSG = "Waiting on socket...";

	/* Control flow */
	private volatile boolean complete;
	private boolean isPassiveOpen;
	private boolean timeoutSet;
	private int socketTimeout;
	/* If no activity occurs in this number of msec, the control connection
	 * will be closed (to prevent the to-go guys from remaining open) */
	private long idleTime;

	/* The threaded interface to be used by thread-safe referencers */
	private LinkedList commandQueue;

	/* Fundamental objects */
	private FTPPassive ftpp;

	/* Connection info */
	private String targetHost;		// host name or IP address
	private String targetFile;		// filename
	private String targetDirectory;	// path
	private String targetUsername;
	private String targetPassword;
	private BufferedReader bis;
	private PrintStream pos;
	private Socket controlSock;

	/* Command handling stuff */
	private Hashtable responseHash;
	private int nextKey;

	/* Commands to be handled in run all synched through FTPC object */
	private static final int FTP_OPEN_PASSIVE = 1;
	private static final int FTP_CLOSE_PASSIVE = 2;
	private static final int FTP_LOGOUT = 3;
	private static final int FTP_RETRIEVE = 4;
	private static final int FTP_LIST = 5;
	private static final int FTP_PUT = 6;

	/* Default control connection idle time */
	// 20 seconds
	private static final long DEFAULT_IDLE_TIME = 20000;

	/* Default socket timeout in  msec */
	private static final int DEFAULT_SOCKET_TIMEOUT = 7500;

	/* FTP command port */
	private static final int FTP_CONTROL_PORT = 21;

	/* Default login stuff */
	private static final String DEFAULT_USERNAME = "anonymous";
	private static final String DEFAULT_PASSWORD = "guest@mail.example";

	public FTPControl(URL target) {
		
		/* Get the host of the server to connect to */
		targetHost = target.getHost();
		
		/* Split the remote file path into its constituent
		 * filename and directories */
		String file = target.getFile();
		String token="";
		targetDirectory="";
		
		// Delimiters come back as tokens, so every token but the last, slashes included, forms the
		// directory. For "/pub/dir/a.txt" this gives "/pub/dir/" and "a.txt"; an empty path leaves
		// both empty.
		StringTokenizer strTkn = new StringTokenizer(file, "/", true);
		
		while(strTkn.hasMoreTokens()) {
			token = strTkn.nextToken();
			if(strTkn.hasMoreTokens()) {
				targetDirectory += token;
			}
		}
		
		//token at this point contains the target filename
		targetFile = token;
		
		/* Set default username and password */
		targetUsername = DEFAULT_USERNAME;
		targetPassword = DEFAULT_PASSWORD;

		complete = false;
		isPassiveOpen = false;
		timeoutSet = false;
		idleTime = DEFAULT_IDLE_TIME;
		commandQueue = new LinkedList();
		responseHash = new Hashtable();
		nextKey = 0;

		errorString = "";
		lastException = null;
	}

	public FTPControl(URL target, String username, String password) {
		/* Just like other constructor except
		 * includes custom username and password */
		
		targetHost = target.getHost();
		
		String file = target.getFile();
		String token="";
		targetDirectory="";
		
		// Splits the path exactly as the other constructor does.
		StringTokenizer strTkn = new StringTokenizer(file, "/", true);
		
		while(strTkn.hasMoreTokens()) {
			token = strTkn.nextToken();
			if(strTkn.hasMoreTokens()) {
				targetDirectory += token;
			}
		}
		
		targetFile = token;
		
		targetUsername = username;
		targetPassword = password;

		complete = false;
		isPassiveOpen = false;
		timeoutSet = false;
		idleTime = DEFAULT_IDLE_TIME;
		commandQueue = new LinkedList();
		responseHash = new Hashtable();
		nextKey = 0;
		
		errorString = "";
		lastException = null;
	}

	//these are all used to queue commands
	private void addCommand(int cmd, Integer key) {
		// Callers queue from their own threads while run removes entries, so every access locks
		// the list.
		synchronized(commandQueue) {
			commandQueue.addLast(new KeyWrapper(key, new Integer(cmd)));
		}
	}

	private void addCommand(int cmd, String s1, String s2, Integer key) {
		IntStringString iss = new IntStringString(cmd, s1, s2);
		synchronized(commandQueue) {
			commandQueue.addLast(new KeyWrapper(key, iss));
		}
	}


	private void addCommand(String cmd, Integer key) {
		synchronized(commandQueue) {
			commandQueue.addLast(new KeyWrapper(key, cmd));
		}
	}


	public Integer ascii() {
		// The key's entry is set to WAITING_MSG before queuing, so getResponse never answers "No
		// such command recorded." for an issued key.
		Integer key = new Integer(nextKey++);
		responseHash.put(key, WAITING_MSG);
		
		addCommand("TYPE A", key);
		return key;
	}

	public Integer binary() {
		Integer key = new Integer(nextKey++);
		responseHash.put(key, WAITING_MSG);
		addCommand("TYPE I", key);
		return key;
	}

	public Integer cd(String newdir) {
		Integer key = new Integer(nextKey++);
		responseHash.put(key, WAITING_MSG);
		
		addCommand(new StringBuffer().append("CWD ").append(newdir).toString(), key);
		return key;
	}

	private void closePassive() {
		// This only clears the flag. The FTPPassive thread closes its socket once open and running
		// are both false.
		if(ftpp != null) ftpp.open = false;
	}

	/**
	 * Setting complete ends the run loop. Queued commands are dropped and their keys keep their
	 * last message.
	 */
	public synchronized void doneImmediate() {
	   /* This method is called when the major business of this 
		* object is finished--namely, a file has been 
		* transferred or an exception has been thrown.
		* If commands are waiting to be processed, they will be
		* silently dumped.
	   */ 
		complete = true;
		if(pos != null) {
			pos.print("QUIT\r\n");
			pos.flush();
			pos.close();
		}
		if(bis != null)	{
			try{bis.close();}catch(IOException ioe){};
		}
		if(controlSock != null) {
			try {controlSock.close();}catch(IOException ioe){};
		}
		synchronized(commandQueue) {
			commandQueue.clear();
		}
	}

	public long getControlTimeout() {
		return idleTime;
	}
  
	public Integer getFile(String remotefile, String localfile) {
		Integer key = new Integer(nextKey++);
		responseHash.put(key, WAITING_MSG);

		// All three steps share one key. The open and close steps never write to the table, so the
		// key's final value comes from RETR.
		addCommand(FTP_OPEN_PASSIVE, key);
		addCommand(FTP_RETRIEVE, remotefile, localfile, key);
		addCommand(FTP_CLOSE_PASSIVE, key);

		return key;
	}

	/* If a command has been executed that generates a response, such as LIST,
	 * it is stored in a hashtable that is accessible via this method. 
	 * Applications wishing to determine if a command has finished should
	 * take the following steps:
	 * Determine if the output has been placed in the hashtable, 
	 * checking the return value of getResponse against the previous return 
	 * value or checking for the existence of the constants 
	 * IN_PROGRESS_MSG and WAITING_MSG. If no change has occurred, more time 
	 * is probably needed--wait a short period of time and try again. 
	 */
	public String getResponse(Integer key) {
		Object val = responseHash.get(key);
		
		if(val != null) {
			if(val instanceof String) return (String)val;
			return "Non-string returned from command!";
		}
		return "No such command recorded.";
	}

	private String getServerResponse() {
		String line = "";

		// Give the server time to respond
		try {
			// Fixed pause before each read. Every command costs at least 250 ms.
			Thread.sleep(250);
		} catch(InterruptedException ie) {
		}

		try {
			/* Keep reading until we hit the end of the response,
			 * marked by the first four characters being 3 digits
			 * followed by a space */
			while((line = bis.readLine()) != null) {
				// A multi-line reply uses "230-..." lines and ends with a line like "230 ok". Only
				// that last line is returned; the end of the stream is a failed read. Shorter lines
				// are text.
				if(line.length() > 3 && line.charAt(3) == ' ') break;
			}
			if(line != null) return line;
			throw new IOException("Control connection closed by server.");
		} catch(IOException ioe) {
			errorString = ioe.toString();
			lastException = ioe;
			// Ends the run loop after a failed read.
			complete = true;
		}
		return "";
	}

	public int getSocketTimeout() {
		try {
			return controlSock.getSoTimeout();
		}
		catch (SocketException se) {
			errorString = se.toString();
			lastException = se;
			return -1;
		}
	}

	public Integer logout() {
		Integer key = new Integer(nextKey++);
		responseHash.put(key, WAITING_MSG);

		addCommand(FTP_LOGOUT, key);
		return key;
	}

	public Integer ls() {
		Integer key = new Integer(nextKey++);
		responseHash.put(key, WAITING_MSG);

		addCommand(FTP_OPEN_PASSIVE, key);
		addCommand(FTP_LIST, key);
		addCommand(FTP_CLOSE_PASSIVE, key);
		return key;
	}

	/**
	 * The data socket connects on its own thread. Until it sets open, receive and sendPassive
	 * report "Data connection is not open."
	 */
	private void openPassive(String host, int port) {
		ftpp = new FTPPassive(host, port);	
		// start the FTPPassive thread
		new Thread(ftpp).start();
		Thread.yield();
	}

	public Integer putFile(String localfile, String remotefile) {
		Integer key = new Integer(nextKey++);
		responseHash.put(key, WAITING_MSG);

		addCommand(FTP_OPEN_PASSIVE, key);
		addCommand(FTP_PUT, localfile, remotefile, key);
		addCommand(FTP_CLOSE_PASSIVE, key);

		return key;
	}

	private String receive() {
		String result = "";

		// On an exception the result stays "", so the listing is empty.
		if((ftpp != null) && (ftpp.open)) {
			try {
				result = ftpp.getToString();
			} catch(IOException ioe) {
				errorString = ioe.toString();
				lastException = ioe;
			} finally {
				// A transfer that did not finish gets the prefix, whether or not an exception was
				// caught.
				if(!ftpp.success) errorString = "File transfer failed: " + errorString;
			}
		} else {
			errorString = "Data connection is not open.";
		}

		return result;
	}

	private void receive(String filename) {
		errorString = "";

		if((ftpp != null) && (ftpp.open)) {
			try {
				ftpp.getToFile(filename);
			} catch(IOException ioe) {
				errorString = ioe.toString();
				lastException = ioe;
			} finally {
				if(!ftpp.success) errorString = "File transfer failed: " + errorString;
			}
		} else errorString = "Data connection is not open.";
	}


	public void run() {
		try {
			controlSock = new Socket(targetHost, FTP_CONTROL_PORT);
			String response = null;
			int len = 0;
			
			// A custom timeout flagged by setSocketTimeout keeps the default from being applied.
			if(!timeoutSet) {
				controlSock.setSoTimeout(DEFAULT_SOCKET_TIMEOUT);
			} else {
				controlSock.setSoTimeout(socketTimeout);
			}
			controlSock.setSoLinger(true,1000);
			controlSock.setTcpNoDelay(false);

			bis = new BufferedReader( new InputStreamReader( controlSock.getInputStream() ) );
			pos = new PrintStream( new DataOutputStream( controlSock.getOutputStream() ) );

			// Make room for server response
			try {
				// Gives the server time to send its greeting. The greeting is read and discarded.
				Thread.sleep(500);
			} catch(InterruptedException ie) {}
			response = getServerResponse();

			// Now we login.
			pos.print(new StringBuffer().append("USER ").append(targetUsername).append("\r\n").toString());
			pos.flush();

			//authenticate password
			response = getServerResponse();
			pos.print(new StringBuffer().append("PASS ").append(targetPassword).append("\r\n").toString());
			pos.flush();
			response = getServerResponse();

			// Throwing here goes to the catch below, which ends in doneImmediate.
			if(!FTPUtil.isGood(response))
				throw new IOException(new StringBuffer().append("Could not log in to server: ").append(response).toString());

			KeyWrapper wrap;
			Object command;
			Integer key;
			long now, lastActivity = System.currentTimeMillis();

			while(!complete) {
				if(commandQueue.size() > 0) {
					
					synchronized(commandQueue) {
						wrap = (KeyWrapper)commandQueue.removeFirst();
					}

					command = wrap.data;
					key = (Integer)wrap.key;

					if(command instanceof String) {

						response = sendCommand((String)command);
						// Replaces WAITING_MSG with the server's final reply line.
						responseHash.put(key, response);

					} else if(command instanceof Integer) {

						switch(((Integer)command).intValue()) {
							case FTP_OPEN_PASSIVE:
								// PASV is sent only while no data connection is open. The data
								// connection uses targetHost and only the port from the reply.
								if(!isPassiveOpen) {
									response = sendCommand("PASV");

									// An empty reply means the read failed, so the flag stays
									// false.
									if(!response.equals("")) {
										openPassive(targetHost, FTPUtil.getPortFromPasvResponse(response));
										isPassiveOpen = true;
									}
								}
								break;
							case FTP_CLOSE_PASSIVE:
								if(isPassiveOpen) {
									closePassive();
									isPassiveOpen = false;
								}
								break;
							case FTP_LOGOUT:
								response = sendCommand("QUIT");
								responseHash.put(key, response);
								complete = true;
								break;

							case FTP_LIST:
								// Let the user know we are in progress
								responseHash.put(key, IN_PROGRESS_MSG);

								// Now send the command to list stuff
								response = sendCommand("LIST");
								if(FTPUtil.isGood(response)) {
									// On success the key holds the listing text; otherwise it
									// holds the LIST reply line.
									response = receive();
								} else {
									errorString = "File not transferred: " + response;
								}

								responseHash.put(key, response);
								break;
							default:
								errorString = new StringBuffer().append("did not recognize command: ").append(((Integer)command).intValue()).toString();
								responseHash.put(key, errorString);
								break;
						}
					} else if(command instanceof IntStringString) {

						switch(((IntStringString)command).i) {
							case FTP_RETRIEVE:
								// Let the user know we are in progress
								responseHash.put(key, IN_PROGRESS_MSG);

								// For RETR, s1 is the remote name and s2 the local file.
								response = sendCommand(new StringBuffer().append("RETR ").append(((IntStringString)command).s1).toString());
								if(FTPUtil.isGood(response)) {
									receive(((IntStringString)command).s2);
								} else {
									errorString = "File not transferred: " + response;
								}

								// The key holds the RETR reply even if the transfer failed.
								// Transfer errors are only in errorString.
								responseHash.put(key, response);
								break;

							case FTP_PUT:
								// Let the user know we are in progress
								responseHash.put(key, IN_PROGRESS_MSG);

								// For STOR, s2 is the remote name and s1 the local file, matching
								// putFile's argument order.
								response = sendCommand(new StringBuffer().append("STOR ").append(((IntStringString)command).s2).toString());
								if(FTPUtil.isGood(response)) {
									sendPassive(((IntStringString)command).s1);
								} else {
									errorString = "File not transferred: " + response;
								}
									
								responseHash.put(key, response);
								break;

							default:
								errorString = new StringBuffer().append("did not recognize command: ").append(((IntStringString)command).i).toString();
								responseHash.put(key, errorString);
								break;
						}

					} else {
						errorString = "did not recognize command type.";
						responseHash.put(key, errorString);
					}

					// Only processed commands count as activity. Idle sleeps do not reset the
					// clock.
					lastActivity = System.currentTimeMillis();
				} else {
					try {
						Thread.sleep(500);
					} catch(InterruptedException ie) {}
				}

				// Check to see if we have exceeded our
				// 'idle for more than N milliseconds' policy;
				// if so, then call it quits.
				if(idleTime > 0) {
					now = System.currentTimeMillis();
					if((now - lastActivity) > idleTime) {
						complete = true;
						errorString = new StringBuffer().append("Connection idle for ").append(((now - lastActivity)/1000)).append(" sec").toString();
					}
				}
			
			}
		} catch(Exception e) {
			lastException = e;
			errorString = e.toString();
		}
 
		doneImmediate();
	}

	/* Takes an FTP command and sends it to the remote service. 
	 * Returns the response.
	 */
	private String sendCommand(String command) {
		String temp = null;
		String response = "";
		int len=0;

		// FTP commands end with CRLF.
		pos.print(new StringBuffer().append(command).append("\r\n").toString());
		pos.flush();
		response = getServerResponse();
		return response;
	}

	private void sendPassive(String filename) {
		if((ftpp != null) && (ftpp.open)) {
			try {
				ftpp.putToServer(filename);
			} catch(IOException ioe) {
				errorString = ioe.toString();
				lastException = ioe;
			} finally {
				if(!ftpp.success) errorString = "File transfer failed: " + errorString;
			}
		} else errorString = "Data connection is not open.";
	}

	/* Set the timeout value of the control connection ONLY (not the data) */
	public void setControlTimeout(long timeout) {
		// The loop reads idleTime on every pass, so a change takes effect while running.
		idleTime = timeout;
	}

	/* Set the timeout value of the control socket.
	 *
	 * If not set, the default is set (DEFAULT_SOCKET_TIMEOUT).
	 * 
	 * Returns the new timeout value or -1 if the timeout
	 * could not be set.
	 */
	public int setSocketTimeout(int timeout) {
		// The flag is set before the call, so run will not apply the default afterwards.
		socketTimeout = timeout;
		timeoutSet = true;
		if(controlSock == null) return timeout;
		try {
			controlSock.setSoTimeout(timeout);
			return timeout;
		} catch(java.net.SocketException se) {
			errorString = se.toString();
			lastException = se;
			return -1;
		}
	}

}
