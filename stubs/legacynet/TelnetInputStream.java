// Stands in for the JDK 1.x internal class sun.net.TelnetInputStream, which today's JDK no longer
// has: the stream of an FTP data connection; closing it closes that connection.
package legacynet;

import java.io.FilterInputStream;
import java.io.InputStream;

public class TelnetInputStream extends FilterInputStream {
  public TelnetInputStream(InputStream in) {
    super(in);
  }
}
