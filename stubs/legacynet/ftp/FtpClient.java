// Stands in for the JDK 1.x internal class sun.net.ftp.FtpClient, which today's JDK no longer has:
// a small synchronous FTP client with just the members dorladex.dorladex.browser calls. Data
// connections are passive (PASV) and go to the control connection's host.
package legacynet.ftp;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.Socket;

import legacynet.TelnetInputStream;
import legacynet.TransferProtocolClient;

public class FtpClient extends TransferProtocolClient {
  public static final int FTP_PORT = 21;

  private String command;
  /**
   * Set after a 1xx reply: the transfer's closing reply is read before the next command.
   */
  private boolean replyPending = false;

  public FtpClient() {
  }

  public FtpClient(String host) throws IOException {
    this(host, FTP_PORT);
  }

  public FtpClient(String host, int port) throws IOException {
    serverSocket = new Socket(host, port);
    serverInput = new BufferedInputStream(serverSocket.getInputStream());
    serverOutput = serverSocket.getOutputStream();
    if (readReply() == 3) {
      closeServer();
      throw new FtpProtocolException("Welcome message: " + getResponseString());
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

  public TelnetInputStream list() throws IOException {
    return openDataConnection("LIST");
  }

  public TelnetInputStream get(String filename) throws IOException {
    return openDataConnection("RETR " + filename);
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
      throw new FtpProtocolException(cmd + ": " + getResponseString());
  }

  /**
   * Sends PASV, connects to the port of its reply "227 ... (h1,h2,h3,h4,p1,p2)", then sends cmd.
   */
  private TelnetInputStream openDataConnection(String cmd) throws IOException {
    issueCommandCheck("PASV");
    String reply = (String) serverResponse.lastElement();
    String[] hp = reply.substring(4).replaceAll("[^0-9,]", "").split(",");
    Socket data = new Socket(serverSocket.getInetAddress(), Integer.parseInt(hp[hp.length - 2]) * 256
                             + Integer.parseInt(hp[hp.length - 1]));
    try {
      if (issueCommand(cmd) != 3)
        return new TelnetInputStream(new BufferedInputStream(data.getInputStream()));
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
}
