package dorladex.dorladex.browser;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.StatusDialog;

import legacynet.TelnetInputStream;
import legacynet.ftp.FtpClient;
import legacynet.ftp.FtpProtocolException;

/**
* Class to handle the creation and management of an FTP connection
* and feed back the result to the browser.
*/

public class FTPHandler extends Thread {
  private static final int BUFFER_SIZE = 512;

  /**
   * setup returns one of these. BrowserInterface.handleFTPProto tests the literals 0 and 2, so
   * these values must not change.
   */
  public static final int FILE   = 0;
  public static final int DIR    = 1;
  public static final int CANCEL = 2;

  private TelnetInputStream tin;
  private String rfilename;

  private String lfilename, lpath, rpath;
  private MyFtpClient ftp;
  private Frame frame;
  private String url;


  public void closeServer() {
    try {
      ((FtpClient) ftp).closeServer();
    } catch (IOException e) {
      Debug.printStackTrace(e);
    }
  }


  public InputStream getDirStream() {
    return tin;
  }


  private void handleStreamASCII(TelnetInputStream in, PrintStream ps) throws IOException {
    DataInputStream din = new DataInputStream(in);
    String line;

    while (true) {
      if ((line = din.readLine()) != null)
        ps.println(line);
      if (line == null)
        break;
    }
  }


  private boolean handleStreamBINARY(StatusDialog status,
				     TelnetInputStream in, 
                                     OutputStream out,
				     long size) throws IOException {
    int i=0;
    int res;	
    byte[] buffer = new byte[BUFFER_SIZE];

    while (true) {
      // A zero-byte read just loops again; only -1 ends the loop.
      if ((res = in.read(buffer)) > 0) {
	i = i + res;
        out.write(buffer, 0, res);
	
	if (status != null) {
	  // Progress is bytes read over the size the server reported: 256 of 1024 bytes gives 25.
	  status.setTherm((int)((float)i/size * 100.0));
	  // On cancel this returns without flushing; the caller then deletes the partial file.
	  if (status.cancelled())
  	    return false;
        }
      }

      if (res == -1)
	break;
    }

    out.flush();
    return true;
  }


  public void run() {
    FileOutputStream     file_out;
    File                 lfile;
    StatusDialog         status;

    try {
      // When setup was given a filename, lpath is "" and the file lands relative to the working
      // directory.
      lfile = new File(lpath + lfilename);
      // Change to the correct directory
      ((FtpClient) ftp).cd(rpath);

      // rpath and rfilename come from setup, so run is only meaningful after setup returned FILE.
      long size = ftp.size(rfilename);
      tin = ((FtpClient) ftp).get(rfilename);

      try {
        try {
          file_out = new FileOutputStream(lfile);
        } catch (FileNotFoundException e) {
          ButtonDialog.Report(frame,
                  "Save failed",
                  "The local file could not be created:\n" + lfile.getPath());
          return;
        }
	try {
  	  status = new StatusDialog(3, 
		                    "Downloading " + rfilename, 
		                    "Downloading " +rfilename+"...Please Wait...");

	  status.setVisible(true);
	  status.toFront();
          status.setTherm(0);

	  try {
	    if (!handleStreamBINARY(status, tin, file_out, size)) {
	      // Close and delete the file - cancelled by user
	      file_out.close();
	      // Nulled so the finally below does not close the stream a second time.
	      file_out = null;

	      if (!lfile.delete())
		Debug.report("Unable to delete partial file.");
	    }
	  } catch (IOException e) {
	    // Close and delete the partial file - transfer failed
	    try { file_out.close(); } catch (IOException ignored) { }
	    file_out = null;

	    if (!lfile.delete())
	      Debug.report("Unable to delete partial file.");
	    throw e;
	  } finally {
	    status.setVisible(false);
	    status.dispose();
	  }
	} finally {
	  if (file_out != null) file_out.close();
	}
      } finally {
        ((FtpClient) ftp).closeServer();
	((FilterInputStream) tin).close();
      }
    } catch (FtpProtocolException e) {
      Debug.printStackTrace(e);
    } catch (FileNotFoundException e) {
      ButtonDialog.Report(frame,
                  "Bad URL",
  		  "The URL you requested did not correspond to a file\n"
                  + "on the remote FTP server.");
    } catch (IOException e) {
      Debug.printStackTrace(e);
      ButtonDialog.Report(frame,
                  "Download failed",
                  "The file " + rfilename + " could not be downloaded.");
    }
  }


  /**
  * Open a FTP connection to the host specified by the URL: ftp://xxx/yyy/zzz/
  * If a file is not given, expect a directory to be listed.
  */
  public int setup(Frame frame, String url, String filename) {
    String host;
    int i, j;

    this.frame = frame;
    this.url = url;

    // Check if valid url
    if (!url.startsWith("ftp://")) {
      Debug.report("Bad FTP url!");
      return CANCEL;
    }

    // Setup URL for FTP
    i = 6;
    j = url.indexOf('/', i);
    if (j == -1) {
      // No slash found to indicate base directory
      host  = url.substring(i);  // Attempt to expect a directory
      rpath = "/";
    } else {
      host  = url.substring(i, j);
      rpath = url.substring(j);
    }

    // Open connection and download/list directory
    try {
      ftp = new MyFtpClient(host);

      // A "user:passwd@" part in the URL is not used; the login is
      // always anonymous.
      ((FtpClient) ftp).login("anonymous", "user@host.example");
      ((FtpClient) ftp).binary();

      try {
	((FtpClient) ftp).cd(rpath);
	// A path that cd accepts is treated as a directory and its listing is returned as DIR.
	tin = ((FtpClient) ftp).list();
        return DIR;
      } catch (FileNotFoundException e) {
	// A failing cd means the path names a file: "/pub/x.zip" splits into rfilename "x.zip" and
	// rpath "/pub/".
	i = rpath.lastIndexOf('/');
	if (i == -1) {
	  Debug.report("Can't handle ftp url: " + url);
	  return 2;
	} else {
	  // We must have a filename at the end of the url..Let's grab it.
	  rfilename = rpath.substring(i + 1);
	  rpath = rpath.substring(0, i + 1);
	  
	  // A .txt file with no local name is fetched in ASCII and returned as DIR, so it is shown in
	  // the browser rather than saved.
	  if (rfilename.endsWith(".txt")) {
	    ((FtpClient) ftp).ascii();

	    if (filename == null) {
	      ((FtpClient) ftp).cd(rpath);
	      tin = ((FtpClient) ftp).get(rfilename);
	      return DIR;
	    }
	  }

	  // We're not dealing with a .txt file, or we are being told the filename
	  // to write to....so proceed as normal.
	  if (filename == null) {
	    FileDialog dilg = new FileDialog(frame, "Save " + rfilename + " update as...", 
					     FileDialog.SAVE);
	    dilg.setVisible(true);
	    lfilename = dilg.getFile();
	    // A cancelled dialog gives null, reported as CANCEL so the browser loads nothing.
	    if (lfilename == null)
	      return CANCEL;
	    lpath = dilg.getDirectory();
	  } else {
	    lfilename = filename;
	    lpath = "";
	  }

	  return FILE;
        }
      }
    } catch (IOException e) {
      Debug.printStackTrace(e);
      return CANCEL;
    }
  }
}
