// Stands in for the JDK 1.x internal class sun.net.TransferProtocolClient, which today's JDK no
// longer has: a command connection whose replies are read line by line into serverResponse.
package legacynet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public class TransferProtocolClient {
  /**
   * The lines of the last reply, each ending with "\n".
   */
  public Vector serverResponse = new Vector(1);

  protected Socket serverSocket;
  protected InputStream serverInput;
  protected OutputStream serverOutput;

  /**
   * Reads one reply into serverResponse and returns its code. A multi-line reply ("230-...") ends
   * at the line that starts with its code and a space.
   */
  protected int readServerResponse() throws IOException {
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
        throw new IOException("Server closed the connection");
      line = buf.append('\n').toString();
      serverResponse.addElement(line);
      if (code == -1) {
        try {
          code = Integer.parseInt(line.substring(0, 3));
        } catch (RuntimeException e) {
          throw new IOException("Bad reply: " + line);
        }
      }
      if (line.startsWith(String.valueOf(code)) && line.charAt(3) != '-')
        return code;
    }
  }

  protected String getResponseString() {
    StringBuffer buf = new StringBuffer();

    for (int i = 0; i < serverResponse.size(); i++)
      buf.append(serverResponse.elementAt(i));
    return buf.toString();
  }
}
