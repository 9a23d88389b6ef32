// Stands in for the JDK 1.x internal class sun.net.ftp.FtpProtocolException, which today's JDK no
// longer has: an FTP server refused a command.
package legacynet.ftp;

import java.io.IOException;

public class FtpProtocolException extends IOException {
  public FtpProtocolException(String s) {
    super(s);
  }
}
