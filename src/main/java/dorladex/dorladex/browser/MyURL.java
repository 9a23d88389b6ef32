/*
 * Wraps either a java.net.URL or, for ftp, mailto, local and ftp-relative addresses, the raw
 * address string, and answers protocol, host, file and reference queries for both forms. The
 * useStr flag picks the form: when it is true, str holds the address; otherwise u holds the parsed
 * URL. It also tracks an input stream for the address, which for ftp is requested lazily from the
 * browser and released through streamDone.
 */
package dorladex.dorladex.browser;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.MalformedURLException;
import java.net.URL;

import dorladex.dorladex.Debug;

final class MyURL {

  
  FTPHandler ftp;
  BrowserInterface browser;
  InputStream in;
  URL u;
  String str;
  /**
   * True when str, not u, holds the address; every accessor branches on it.
   */
  boolean useStr;

  public MyURL(URL u) {
    ftp = null;
    browser = null;
    this.u = u;
    this.str = null;
    this.useStr = false;
    this.in = null;
  }


  public MyURL(MyURL url, String add, String ref) {
    ftp = null;
    browser = null;
    if (add.toLowerCase().startsWith("ftp://")) {
    //We catch ftp protocol directly and keep it as a string
      u = null;
      useStr = true;
      str = add;
    }
    else if (add.toLowerCase().startsWith("mailto:")) {
    //We catch mailto directly
      u = null;
      useStr = true;
      str = add;
    }
    else if (add.toLowerCase().startsWith("local:")) {
    //We catch local directly
      u = null;
      useStr = true;
      str = add;
    }
    else if (add.indexOf(':') == -1 && url != null && url.getProtocol().equals("ftp")) {
    //A path without a protocol under an ftp URL is taken
    //  relative to the old URL's host
      u = null;
      useStr = true;
      str = url.getProtocol() + "://" + url.getHost() + "/" + add;
    }
    else {
      try {
        if (url == null) {
          if (ref != null) {
            u = new URL(add + "#" + ref);
          }
          else {
            u = new URL(add);
          }
        }
        else if (ref != null) {
          u = new URL(url.getURL(), add + "#" + ref);
        }
        else {
          u = new URL(url.getURL(), add);
        }
      }
      catch (MalformedURLException e) {
        Debug.printStackTrace(e);
        u = null;
      }
      useStr = false;
      str = null;
    }
  }


  public String getContentType() {
    String proto = getProtocol();
    // ftp content is treated as plain text and everything else as HTML.
    if (proto.equals("ftp")) {
      return "text/plain";
    }
    return "text/html";
  }

  public String getFile() {

    if (useStr) {
      int i = str.indexOf("//");
      String proto;
      if (i != -1) {
        i += 2;
        i = str.indexOf("/", i);

        if (i == -1) {
          return "/";
        }
        else {
          return str.substring(i);
        }
      }
      else {
        proto = getProtocol();
        if (proto.equals("mailto")
            || proto.equals("local")) {
          i = str.indexOf(':');
          return str.substring(i+1);
        }
        // Other string-form protocols are only reported here and then fall through to u.
        Debug.report("Unsupported protocol: " + proto);
      }
    }

    // non-str object or failed str access
    return u.getFile();
  }

  public String getHost() {

    if (useStr) {
      int i = str.indexOf("//");
      if (i == -1) {
        return "";
      }
      else {
        i += 2;
      }
      int j = str.indexOf("/", i);
      if (j == -1) {
        return str.substring(i);
      }
      else {
        return str.substring(i, j);
      }
    }

    // non-str object
    return u.getHost();
  }


  public InputStream getInputStream() {
    // For ftp with no stream yet, this asks the browser's FTP handling for one; the stream
    // returned may still be null.
    if ((in == null) && getProtocol().equals("ftp")) browser.handleFTPProto(
        this, null);
    return in;
  }

  public String getProtocol() {

    if (useStr) {
      // The scheme is the text before the first colon, lower-cased.
      return str.substring(0, str.indexOf(':')).toLowerCase();
    }

    // non-str object
    return u.getProtocol();
  }

  public String getRef() {

    if (useStr) {
      return "";
    }

    // non-str object
    return u.getRef();
  }

  public URL getURL() {

    // String-form addresses have no URL, so callers must handle null.
    if (useStr) {
      return null;
    }

    // non-str object
    return u;
  }

  /**
   * Releases a stream the caller has finished with. A held StringBufferInputStream is reset so it
   * can be read again, while any other held stream is closed and dropped along with the FTP
   * handler's server connection. With no held stream, the passed stream is closed instead, and a
   * null argument does nothing.
   */
  public void streamDone(InputStream s) {

    if (s == null) {
      return;
    }

    if (in != null) {
      if (in instanceof StringBufferInputStream) {
        ((StringBufferInputStream) in).reset();
      }
      else {
        try {
          in.close();
        } catch (IOException e) {
          Debug.printStackTrace(e);
        }
        in = null;
        if (ftp != null) {
          ftp.closeServer();
        }
      }
    }
    else {
      try {
        s.close();
      } catch (IOException e) {
        Debug.printStackTrace(e);
      }
    }

  }

  public String toString() {

    if (useStr) {
      return str;
    }

    // non-str object
    if (u == null) {
      return "";
    }
    else {
      return u.toString();
    }

  }
}
