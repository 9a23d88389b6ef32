package dorladex.dorladex.browser;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.ftp.FTPUtil;

/**
 * A small synchronous FTP client over a socket, with the method names of the JDK 1.x FTP client
 * this package was written against. Data connections are passive (PASV); as in FTPControl the data
 * socket goes to the control host and only the port of the 227 reply is used.
 */
class MyFtpClient {
  public static final int FTP_PORT = 21;

  /**
   * The lines of the last reply, each ending with "\n".
   */
  protected Vector serverResponse = new Vector(1);

  private Socket serverSocket;
  private InputStream serverInput;
  private OutputStream serverOutput;
  private String command;
  /**
   * Set after a 1xx reply: the transfer's closing reply is read before the next command.
   */
  private boolean replyPending = false;

  public MyFtpClient(String host) throws IOException {
    this(host, FTP_PORT);
  }

  public MyFtpClient(String host, int port) throws IOException {
    serverSocket = new Socket(host, port);
    serverInput = new BufferedInputStream(serverSocket.getInputStream());
    serverOutput = serverSocket.getOutputStream();
    if (readReply() == 3) {
      closeServer();
      throw new IOException("Welcome message: " + getResponseString());
    }
  }

  public void login(String user, String password) throws IOException {
    issueCommandCheck("USER " + user);
    // 331: the server wants the password.
    if (((String) serverResponse.lastElement()).startsWith("331"))
      issueCommandCheck("PASS " + password);
  }

  public void binary() throws IOException {
    issueCommandCheck("TYPE I");
  }

  public void ascii() throws IOException {
    issueCommandCheck("TYPE A");
  }

  /**
   * Throws FileNotFoundException when the server refuses the directory (550), e.g. for a file.
   */
  public void cd(String remoteDirectory) throws IOException {
    issueCommandCheck("CWD " + remoteDirectory);
  }

  public InputStream list() throws IOException {
    return new BufferedInputStream(openDataConnection("LIST").getInputStream());
  }

  public InputStream get(String filename) throws IOException {
    return new BufferedInputStream(openDataConnection("RETR " + filename).getInputStream());
  }

  /**
   * Sends QUIT without waiting for the reply, so an unfinished transfer can't hold it up.
   */
  public void closeServer() throws IOException {
    if (serverSocket == null)
      return;
    try {
      serverOutput.write("QUIT\r\n".getBytes("ISO-8859-1"));
      serverOutput.flush();
    } finally {
      serverSocket.close();
      serverSocket = null;
    }
  }

  /**
   * Returns 1 when the server accepts the command (1xx, 2xx or 3xx reply) and 3 otherwise; a 550
   * reply throws FileNotFoundException.
   */
  protected int issueCommand(String cmd) throws IOException {
    if (replyPending) {
      replyPending = false;
      readReply();
    }
    command = cmd;
    serverOutput.write((cmd + "\r\n").getBytes("ISO-8859-1"));
    serverOutput.flush();
    return readReply();
  }

  private void issueCommandCheck(String cmd) throws IOException {
    if (issueCommand(cmd) == 3)
      throw new IOException(cmd + ": " + getResponseString());
  }

  private Socket openDataConnection(String cmd) throws IOException {
    if (issueCommand("PASV") == 3)
      throw new IOException("PASV: " + getResponseString());
    Socket data = new Socket(serverSocket.getInetAddress(),
                             FTPUtil.getPortFromPasvResponse((String) serverResponse.lastElement()));
    try {
      if (issueCommand(cmd) != 3)
        return data;
    } catch (IOException e) {
      data.close();
      throw e;
    }
    data.close();
    throw new FileNotFoundException(cmd + ": " + getResponseString());
  }

  private int readReply() throws IOException {
    int code = readServerResponse();

    if (code == 550)
      throw new FileNotFoundException(command + ": " + getResponseString());
    switch (code / 100) {
    case 1:
      replyPending = true;
      return 1;
    case 2:
    case 3:
      return 1;
    }
    return 3;
  }

  /**
   * Reads one reply into serverResponse. A multi-line reply ("230-...") ends at the line that
   * starts with its code and a space.
   */
  private int readServerResponse() throws IOException {
    StringBuffer buf = new StringBuffer();
    String line;
    int c, code = -1;

    serverResponse.setSize(0);
    while (true) {
      buf.setLength(0);
      while ((c = serverInput.read()) != -1 && c != '\n') {
        if (c != '\r')
          buf.append((char) c);
      }
      if (c == -1 && buf.length() == 0)
        throw new IOException("FTP server closed the connection");
      line = buf.append('\n').toString();
      serverResponse.addElement(line);
      if (code == -1) {
        try {
          code = Integer.parseInt(line.substring(0, 3));
        } catch (RuntimeException e) {
          throw new IOException("Bad FTP reply: " + line);
        }
      }
      if (line.startsWith(String.valueOf(code)) && line.charAt(3) != '-')
        return code;
    }
  }

  private String getResponseString() {
    StringBuffer buf = new StringBuffer();

    for (int i = 0; i < serverResponse.size(); i++)
      buf.append(serverResponse.elementAt(i));
    return buf.toString();
  }

  /**
   * Returns -1 for a null name, for an IOException, or when issueCommand returns 3.
   */
  public long size(String filename) {
    long res = 0;
    String str;

    if (filename == null) {
      return(-1);
    }

    try {
      if (issueCommand("SIZE " + filename) == 3) {
        return(-1);
      }
      str = (String) serverResponse.elementAt(0);
      // Takes the text after the first space and drops the last character. For example, "213 1024"
      // followed by one trailing character gives 1024.
      res = Long.parseLong(str.substring(str.indexOf(' ') + 1, str.length()-1));
    } catch (IOException e) {
      Debug.printStackTrace(e);
      return(-1);
    }
    return(res);
  }
}
