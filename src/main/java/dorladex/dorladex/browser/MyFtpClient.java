/*
 * Extends the FTP client with a query for a remote file's size, sent as the SIZE command.
 */
package dorladex.dorladex.browser;

import java.io.IOException;

import dorladex.dorladex.Debug;

import legacynet.TransferProtocolClient;
import legacynet.ftp.FtpClient;

class MyFtpClient extends FtpClient {
  public MyFtpClient() {
    super();
  }

  public MyFtpClient(String host) throws IOException {
    super(host);
  }

  public MyFtpClient(String host, int port) throws IOException {
    super(host, port);
  }

  public long size(String filename) {
    long res = 0;
    String str;

    // Returns -1 for a null name, when issueCommand returns 3, or on an I/O error.
    if (filename == null) {
      return(-1);
    }

    try {
      if (issueCommand("SIZE " + filename) == 3) {
        return(-1);
      }
      // The size is the text after the first space of the first reply line, minus its last
      // character; for example, "213 4096" followed by one trailing character gives 4096.
      str = (String) ((TransferProtocolClient) this).serverResponse.elementAt(0);
      res = Long.parseLong(str.substring(str.indexOf(' ') + 1, str.length()-1));
    } catch (IOException e) {
      Debug.printStackTrace(e);
      return(-1);
    }
    return(res);
  }
}
