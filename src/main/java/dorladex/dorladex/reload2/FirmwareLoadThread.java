/*
 * Reloads firmware onto one or more targets: the file is served either from this machine, after
 * being copied from a file or FTP URL to a local destination, or from a given remote host. run()
 * chooses the path by reload mode and URL protocol and then calls initReload(), which starts one
 * SingleLoadThread per target, at most maxThrottleSetSize at a time, queues the rest and waits on
 * this object. Each SingleLoadThread points its target at the load host, reboots it, waits for a
 * WaitForBootThread2 and restores the old settings. serverStatus() counts finished targets, starts
 * queued threads and wakes initReload() once every target has reported. The per-target arrays are
 * indexed by position in gmt and shared by all these threads.
 */
package dorladex.dorladex.reload2;

import java.awt.Cursor;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.StatusIface;
import dorladex.dorladex.Target;
import dorladex.dorladex.ftp.FTPControl;
import dorladex.dorladex.tftp.Tftp;
import dorladex.dorladex.tftp.TftpIface;

public class FirmwareLoadThread extends Reload2Thread implements
		TftpIface, WaitForBootThreadClient2 {
	
	 /**
	  * Milliseconds each SingleLoadThread sleeps after its boot-wait thread ends; the constructor
	  * sets it to the default, and it is public so it can be changed before run().
	  */
	 public long snmpToConsoleDelay;

	private File firmwareFile;
	private int tftpMode;
	private String loadhostAddr;
	private String firmwareDestDirPath;
	private String firmwareDestFilePath;
	private String firmwareFileName;
	private URL firmwareSourceFileURL;
	/**
	 * Filled per target by SingleLoadThread in application mode and closed by serviceComplete when
	 * that target's transfer ends.
	 */
	private BufferedInputStream[] streams;
	/**
	 * Server IP each target's stream was registered under; serviceComplete searches it to find the
	 * stream to close, and the entry stays null when registration failed.
	 */
	private String targetIPs[];
	/**
	 * Started SingleLoadThreads that have not yet reported through serverStatus.
	 */
	private int currentThreads;
	/**
	 * Number of serverStatus calls; reaching gmt.size() wakes initReload.
	 */
	private int bootedCounter;
	/**
	 * Count of threads started at once; used only to size the queue below.
	 */
	private int nextTarget;
	/**
	 * SingleLoadThreads waiting for a free slot, started in order by serverStatus; stays null when
	 * all targets fit in the first set.
	 */
	private Vector threadVector;
	/**
	 * Load host and software read from each target before reboot so they can be restored
	 * afterwards.
	 */
	private String[] oldLoadhosts;
	private String[] oldSoftware;
	// reload protocols
	private static int FLT_APPLICATION = 1;
	private static int FLT_NATIVE = 2;
	private static int FLT_REMOTE = 3;
	/**
	 * Default for snmpToConsoleDelay, in milliseconds.
	 */
	private static long SNMP_TO_CONSOLE_DELAY_DEFAULT = 5000;

	/**
	 * When true, FTP copies show a progress dialog that can be cancelled.
	 */
	private static boolean statusView = true;
	private StatusDialog statusDlog;

	/**
	 * A null, empty or "application" mode selects the built-in TFTP server; any other unrecognised
	 * mode leaves tftpMode at 0, which is handled like a local mode because it is not FLT_REMOTE.
	 */
	public FirmwareLoadThread(Page p, Script script, String mode,
			String sourceURL, String destFileDir, String remoteIP, Page nextp,
			StatusIface status) {
		super(p, script, nextp, status);
		Debug.report("FirmwareLoadThread: " + mode + sourceURL + destFileDir
				+ remoteIP);

		String checkProperty = mode;
		if (checkProperty == null || checkProperty.equals("")
				|| checkProperty.equals("application"))
			tftpMode = FLT_APPLICATION;
		else if (checkProperty.equals("remote"))
			tftpMode = FLT_REMOTE;
		else if (checkProperty.equals("native"))
			tftpMode = FLT_NATIVE;

		// for native or application mode the file is served from this
		// machine, so get a local address.

		if (tftpMode != FLT_REMOTE) {
			try {
				this.loadhostAddr = InetAddress.getLocalHost().getHostAddress();
			} catch (UnknownHostException e1) {
				// Unattended is cleared so the dialog is really shown, then restored; returning
				// here leaves firmwareFileName null, so run() stops at once.
				boolean unatt = Script.unattended;
				Script.unattended = false;
				ButtonDialog
						.Report(
								script.getScriptWindow(),
								"Unknown local host",
								"This machine's IP address could not be\ndetermined. Please check your network\nconnection.");
				Script.unattended = unatt;
				return;
			}

			// getDestPath runs first because it sets firmwareFileName to null when the destination
			// is a directory, and getSourceURL then takes the name from the URL; e.g. "/tmp/fw" (a
			// directory) and "file:/src/img.sys" give "/tmp/fw/img.sys".
			getDestPath(destFileDir);
			getSourceURL(sourceURL);
			this.firmwareDestFilePath = firmwareDestDirPath
					+ this.firmwareFileName;
			this.firmwareFile = new File(firmwareDestFilePath);
		} else {
			// remote server: the given address serves the named file, no
			// local copy is made.

			this.loadhostAddr = remoteIP;
			if (loadhostAddr == null || loadhostAddr.equals("")) {
				boolean unatt = Script.unattended;
				Script.unattended = false;
				ButtonDialog
						.Report(
								script.getScriptWindow(),
								"Loadhost empty",
								"You must set a valid remote ip address from\nthe 'Reload File' Preferences in order to\ndownload firmware from a remote server.");
				Script.unattended = unatt;
				return;
			}
			this.firmwareDestDirPath = null;
			// In remote mode the source string is passed as-is as the file name targets request
			// from the remote host.
			this.firmwareFileName = sourceURL;
			this.firmwareSourceFileURL = null;
			this.firmwareDestFilePath = null;
			this.firmwareFile = null;
		}

		Debug.report("destDirPath: " + firmwareDestDirPath);
		Debug.report("firmwareFileName: " + this.firmwareFileName);
		snmpToConsoleDelay = SNMP_TO_CONSOLE_DELAY_DEFAULT;
		this.threadVector = null;
	}

	/**
	 * Reports the target, then points it at loadhostAddr and the new software, reboots it into
	 * reload and authenticates with 0; in demo mode the exception is swallowed and nothing more is
	 * done.
	 */
	private void bootTarget(Target t, String newSoft) {
		if (siface != null) {
			siface.report(10003, script.getServerIPAddress(t));
		}
		try {
			Debug.report("bT: " + loadhostAddr + " " + newSoft);
			script.setLoadHost(t, loadhostAddr, false);
			script.setSoftware(t, newSoft, false);
			script.rebootReload(t);
			script.authenticate(t, 0);

		} catch (InDemoModeException e) {
		}

	}

	/**
	 * Always refuses cancellation through this method.
	 */
	@Override
	public boolean cancel() {
		return false;
	}

	/**
	 * The three window buttons stay disabled during the reload; the error paths and the end of
	 * initReload re-enable them.
	 */
	private void disableWindow() {
			script.getScriptWindow().leftButton.setEnabled(false);
			script.getScriptWindow().rightButton.setEnabled(false);
			script.getScriptWindow().exitButton.setEnabled(false);
	}
	
	private void enableWindow(){
		script.getScriptWindow().leftButton.setEnabled(true);
		script.getScriptWindow().rightButton.setEnabled(true);
		script.getScriptWindow().exitButton.setEnabled(true);
	}

	public void errorMessage(int errCode) {
		
	}

	/**
	 * Splits destFileDir into a directory ending in a separator and an optional file name. E.g. on
	 * Unix "fw\img.sys" becomes "fw/img.sys", which is not a directory, so sepIdx is 2, the
	 * directory is "fw/" and the name "img.sys"; an empty field becomes "." and so "./" with a
	 * null name.
	 */
	private void getDestPath(String destFileDir) {
		int sepIdx;
		File tempFile;

		if (destFileDir == null || destFileDir.equals(""))
			destFileDir = ".";

		Debug.report(new File(destFileDir).getAbsolutePath().toString());
		// convert all file separator chars to the local one
		if (File.separatorChar == '/')
			destFileDir = destFileDir.replace('\\', File.separatorChar);
		else
			destFileDir = destFileDir.replace('/', File.separatorChar);

		// Taken before a trailing separator is appended, so it only matters for non-directory
		// paths.
		sepIdx = destFileDir.lastIndexOf(File.separatorChar);

		// if the entire field is a valid directory
		tempFile = new File(destFileDir);
		if (tempFile.isDirectory()) {
			if (!destFileDir.endsWith(File.separator))
				destFileDir += File.separator;
			firmwareDestDirPath = destFileDir;
			firmwareFileName = null;
		} else if (sepIdx >= 0) {
			firmwareDestDirPath = destFileDir.substring(0, sepIdx + 1);
			firmwareFileName = destFileDir.substring(sepIdx + 1);
		} else {
			// assume current directory
			firmwareDestDirPath = "." + File.separator;
			firmwareFileName = destFileDir;
		}

	}

	private void getSourceURL(String tempFirmSource) {
			try {
				this.firmwareSourceFileURL = new URL(tempFirmSource);
			} catch (MalformedURLException e) {
				boolean unatt = Script.unattended;
				Script.unattended = false;
				ButtonDialog
						.Report(script.getScriptWindow(), "Bad Source URL",
								"The source file path " + tempFirmSource
										+ "\ncould not be resolved into a URL.");
				Script.unattended = unatt;
				this.firmwareSourceFileURL = null;
				return;
			}

			if (firmwareFileName == null) {
				firmwareFileName = firmwareSourceFileURL.getFile().substring(
						firmwareSourceFileURL.getFile().lastIndexOf("/") + 1);
			}
	}

	/**
	 * Synchronized because it waits on this object; serverStatus, also synchronized, does the
	 * notify. With no multi-target set, the script's default target becomes the only one.
	 */
	private synchronized void initReload() {
		if (gmt == null) {
			p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Debug.report("single target");
			gmt = new GordianMultiTarget(script.defaultTarget);
		}

		if (tftpMode == FLT_APPLICATION) {
			
			// Registering a test file to test port is OK.
			targetIPs = new String[gmt.size()];
			streams = new BufferedInputStream[gmt.size()];

			String localIPAddr;
			InputStream dummyIS = null;
			try {
				dummyIS = new FileInputStream(firmwareFile);
				localIPAddr = Tftp.registerFile("0.0.0.0", dummyIS, this);
				Tftp.unRegisterFile("0.0.0.0");
				if (localIPAddr == null) {
					boolean unatt = Script.unattended;
					Script.unattended = false;

					ButtonDialog
							.Report(
									script.getScriptWindow(),
									"TFTP Error",
									"The TFTP server could not be started.\nThe port may be in use by another process.\nTry using a native TFTP server, set in\nthe Options dialog, Reload Firmware tab.");

					Script.unattended = unatt;
					enableWindow();
					p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}
			} catch (FileNotFoundException e) {
				boolean unatt = Script.unattended;
				Script.unattended = false;
				ButtonDialog.Report(script.getScriptWindow(), "File Not Found",
						"The file " + firmwareFile.getAbsolutePath()
								+ "\ncould not be found.");
				Script.unattended = unatt;
				// Cleared after a missing file, so later use of this object sees no firmware file.
				this.firmwareFile = null;
				enableWindow();
				p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			} finally {
				Debug.report("dummy closing");
				try {
					if (dummyIS != null)
						dummyIS.close();
				} catch (IOException e) {
				}
			}
		}

		oldLoadhosts = new String[gmt.size()];
		oldSoftware = new String[gmt.size()];

		// E.g. maxThrottleSetSize 4 and 10 targets: 4 threads start now and a queue of capacity 6
		// holds the rest.
		this.nextTarget = Math.min(maxThrottleSetSize, gmt.size());
		if (nextTarget < gmt.size())
			threadVector = new Vector(gmt.size() - nextTarget);
		currentThreads = 0;
		for (int i = 0; i < gmt.size(); i++) {
			SingleLoadThread slt = new SingleLoadThread(this, i, script);
			if (currentThreads < maxThrottleSetSize) {
				currentThreads++;
				slt.start();
			} else {
				threadVector.addElement(slt);
			}
		}
		// The started threads cannot enter serverStatus until wait() below releases the monitor,
		// so resetting the counter here loses none of their reports.
		this.bootedCounter = 0;
		// wait on this
		try {
			// Returns when serverStatus notifies after the last target, or on interruption; either
			// way the window is restored and the next page shown.
			this.wait();
		} catch (InterruptedException e) {
		}
		enableWindow();
		p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		p.finishRightButtonCallback(nextp);

	}

	/**
	 * True when the file does not exist or the user answers yes.
	 */
	private boolean overwriteTest(File overwriteFile) {
		String response;
		if (overwriteFile.exists()) {
			response = ButtonDialog.YesNoDialog(script.getScriptWindow(),
					"File Exists", "The file "
							+ printablePath(overwriteFile.toString())
							+ " already exists.\n" + "Overwrite?",
					false
					);
			if (response.equalsIgnoreCase("yes"))
				return true;
			else
				return false;
		} else {
			return true;
		}
	}

	/**
	 * Doubles each backslash so the dialog shows it literally, e.g. "C:\fw" becomes "C:\\fw"; i
	 * skips the inserted character and len is refreshed because the buffer grew.
	 */
	private static String printablePath(String badPath) {
		StringBuffer buf = new StringBuffer(badPath);
		int len = buf.length();
		for (int i = 0; i < len; i++) {
			if (buf.charAt(i) == '\\') {
				buf.insert(i, '\\');
				i++;
				len = buf.length();
			}
		}
		return buf.toString();
	}

	/**
	 * '+' is escaped first so URL decoding keeps it instead of turning it into a space, e.g.
	 * "my%20fw+1.sys" gives "my fw+1.sys"; invalid escapes return the path unchanged.
	 */
	private static String decodePath(String path) {
		try {
			return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return path;
		} catch (IllegalArgumentException e) {
			return path;
		}
	}

	@Override
	public void run() {
		// The constructor has already reported a missing loadhost or a bad URL.
		if (firmwareFileName == null || (tftpMode != FLT_REMOTE && firmwareSourceFileURL == null))
			return;
		disableWindow();

		// Remote mode has nothing to copy; targets fetch the file from the remote host.
		if (tftpMode == FLT_REMOTE) {
			initReload();
			return;
		}

		if (this.firmwareSourceFileURL.getProtocol().startsWith("file")) {

			File copyFrom = new File(this.firmwareSourceFileURL.getFile());
			// The raw URL path is tried first, then its decoded form for names with escapes such
			// as %20.
			if (!copyFrom.exists())
				copyFrom = new File(decodePath(this.firmwareSourceFileURL.getFile()));

			if (!copyFrom.exists()) {
				boolean unatt = Script.unattended;
				Script.unattended = false;
				ButtonDialog.Report(script.getScriptWindow(), "File Not Found",
						"The file " + this.firmwareSourceFileURL.getFile()
								+ "\ncould not be found.");
				Script.unattended = unatt;
				enableWindow();
				return;
			}

			// if the source and destination are not the same, byte ship...
			if (!firmwareFile.getAbsolutePath().equals(
					copyFrom.getAbsolutePath())) {

				FileInputStream fis = null;
				FileOutputStream fos = null;

				try {

					// If the user declines, the existing destination file is kept and the reload
					// still goes ahead.
					if (overwriteTest(firmwareFile)) {
						fis = new FileInputStream(copyFrom);

						fos = new FileOutputStream(firmwareFile);
						byte buffer[] = new byte[4096];
						int len = 0;
						// read returns -1 at end of stream, ending the copy.
						while ((len = fis.read(buffer)) >= 0)
							fos.write(buffer, 0, len);
					}

				} catch (IOException e1) {
					boolean unatt = Script.unattended;
					Script.unattended = false;
					ButtonDialog
							.Report(
									script.getScriptWindow(),
									"Error Opening URL",
									"An error occured while trying to connect to the\nspecified URL:\n"
											+ e1.toString());
					Script.unattended = unatt;
					enableWindow();
					return;
				} finally {
					try {
						if (fis != null)
							fis.close();
					} catch (Exception e2) {
					}
					try {
						if (fos != null)
							fos.close();
					} catch (Exception e2) {
					}
				}
			}
			initReload();
		} else if (this.firmwareSourceFileURL.getProtocol().startsWith("ftp")) {

			// Declining the overwrite skips the download and reloads with the file already there.
			if (this.overwriteTest(this.firmwareFile)) {
				boolean cancelled = false;
				p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				if (statusView) {
					statusDlog = new StatusDialog(27, "Copying firmware file",
							"Saving firmware file to destination\nPlease Wait...");
					statusDlog.setTherm(0);
					statusDlog.setVisible(true);
					statusDlog.toFront();
				}

				
				try {
					FTPControl ftpc = new FTPControl(firmwareSourceFileURL);

					// Directory part of the URL path, e.g. "/pub/fw/img.sys" gives "/pub/fw".
					String targetDirectory = firmwareSourceFileURL.getFile()
							.substring(0,
									firmwareSourceFileURL.getFile()
											.lastIndexOf("/"));

					ftpc.cd(targetDirectory);
					ftpc.binary();
					Integer fileKey=ftpc.getFile(
							firmwareSourceFileURL.getFile().substring(
									firmwareSourceFileURL.getFile().lastIndexOf(
											'/') + 1), firmwareDestFilePath);
					ftpc.logout();
					
					// The thread running ftpc starts only after cd, binary, getFile and logout
					// have been called; the loop below then polls the response for fileKey every
					// 250 ms.
					Thread th = new Thread(ftpc);
					th.start();
					
					String fileStatus = ftpc.getResponse(fileKey);
					while(th.isAlive()){
						try {
							Thread.sleep(250);
						} catch (InterruptedException e1) {
						}
						
						// Without a dialog the loop only waits for the transfer thread to end.
						if(!statusView)
							continue;
						
						if(!fileStatus.equals(ftpc.getResponse(fileKey))){
							fileStatus = ftpc.getResponse(fileKey);
								// FTP replies starting with 1 or 2 are preliminary or success
								// codes and are shown as progress; any other reply text is shown
								// as is.
								if(fileStatus.charAt(0)=='1' || fileStatus.charAt(0) == '2'){
									statusDlog.setText("Saving firmware file to local file.\nTransfer in progress.");
								}else{
									statusDlog.setText("Saving firmware file to local file.\n"+fileStatus);
								}
						}
						
						// On cancel the transfer is stopped, the partial file deleted and run()
						// returns below without reloading.
						cancelled = statusDlog.cancelled();
						if (!cancelled) {
								statusDlog.progress();
						}
					else {
						statusDlog.setText("Cancelling firmware download...");
						statusDlog.setButtonEnabled(false);
						ftpc.doneImmediate();
						try {
							firmwareFile = new File(firmwareDestFilePath);
							if (firmwareFile.exists())
								firmwareFile.delete();
						} catch (Exception e2) {
							Debug.printStackTrace(e2);
						}
						enableWindow();
						p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						break;
					}
						
					}// end while loop
					
					Debug.report("exiting read/write loop, error: "+ftpc.errorString);
					if (cancelled)
						return;

					if (statusView) {
						statusDlog.setText("Firmware download complete.");
						statusDlog.setTherm(100);
						statusDlog.done(true);
						statusDlog = null;
					}

					// A non-empty error from the transfer goes to the catch, which deletes the
					// local file and reports the failure.
					if(!ftpc.errorString.equals("")) throw new Exception(ftpc.errorString);
						
				 initReload();
						
				} catch (Exception e1) {
					Debug.printStackTrace(e1);
					try {
						firmwareFile = new File(firmwareDestFilePath);
						if (firmwareFile.exists())
							firmwareFile.delete();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					boolean unatt = Script.unattended;
					Script.unattended = false;
					ButtonDialog.Report(script.getScriptWindow(),
							"Error Opening URL",
							"An error occured while trying to connect to the"
							+ "\nspecified URL.");
					Script.unattended = unatt; 
					enableWindow();
					p.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					return;
				}finally{
					Debug.report("status dialog done.");
					// Closes the dialog only if the success path has not already closed it and set
					// it to null.
					if (statusView && statusDlog != null) {
						statusDlog.done(false);
						statusDlog = null;
					}
				}
				// end ftp
				
				
			} else {
				initReload();
			}
		} else {
			boolean unatt = Script.unattended;
			Script.unattended = false;
			ButtonDialog.Report(script.getScriptWindow(),
					"Unsupported Protocol",
					"EZWebCon does not support the protocol:\n"
							+ this.firmwareSourceFileURL.getProtocol());
			Script.unattended = unatt;
			enableWindow();
			return;
		}
	}

	/**
	 * Called once per finished target; each call frees a slot and starts the next queued thread.
	 * Statuses 0, -1 and -99 each send their own report; e.g. with 10 targets the tenth call wakes
	 * initReload.
	 */
	public synchronized void serverStatus(String ipname, int status) {
		Debug.report("SS ipname =[" + ipname + "] st=" + status);

		this.bootedCounter++;
		currentThreads--;
		// If there is another thread in vector, start it up
		if (threadVector != null && threadVector.size() > 0) {
			Thread th = (Thread) threadVector.elementAt(0);
			threadVector.removeElementAt(0);
			currentThreads++;
			th.start();
		}

		if (siface != null) {
			if (status == 0)
				siface.report(10010,
						ipname);
			else if (status == -1)
				siface
						.report(10011,
								ipname);
			else if (status == -99)
				siface.report(
						10005, ipname);
		}
		if (bootedCounter >= gmt.size())
			this.notifyAll();

	}

	/**
	 * The target is matched by IP address, ignoring case, and its stream is closed. The target is
	 * counted as finished later, by its WaitForBootThread2, whatever the transfer's outcome.
	 */
	public void serviceComplete(int id, String ip, int errCode) {
		// Targets whose registration failed have a null entry, which never matches because
		// equalsIgnoreCase(null) is false.
		for (int i = 0; i < gmt.size(); i++) {
			String check;
			check = targetIPs[i];
			if (ip.equalsIgnoreCase(check)) {
				if (siface != null) {
					siface.report(10007,
							errCode + "," + ip);
				} // send message

				// kill streams
				try {
					streams[i].close();
				} catch (IOException e) {
				}
				// Only a zero error code sends the extra report after the stream is closed.
				if (errCode == 0) {
					if (siface != null) {
						siface.report(10009,
								ip);
					} // send message
				}
				break;
			}
		}
	}

	/**
	 * Forwards TFTP progress as "progress,ip".
	 */
	public void updateStatus(String ip, int progress) {
		if (siface != null) {
			siface.report(10006, progress
					+ "," + ip);
		}
	}

	/**
	 * Runs one target's reload from start to finish and restores its settings afterwards.
	 */
	private static class SingleLoadThread extends Thread {
		private final FirmwareLoadThread owner;
		private int idx;
		private Script script;

		public SingleLoadThread(FirmwareLoadThread owner, int idx,
				Script script) {
			this.owner = owner;
			this.idx = idx;
			this.script = script;
		}

		/**
		 * Joins the boot-wait thread and then sleeps snmpToConsoleDelay; an interrupt while that
		 * thread still runs restarts the wait, while one during the sleep only shortens the delay.
		 */
		private void keepWaiting(WaitForBootThread2 w) {
			try {
				w.join();
				Thread.sleep(owner.snmpToConsoleDelay);
			} catch (InterruptedException e) {
				if (w.isAlive())
					keepWaiting(w);
			}
			return;
		}

		public void run() {
			if (owner.tftpMode == FirmwareLoadThread.FLT_APPLICATION) {
				try {
					owner.streams[idx] = new BufferedInputStream(
							new FileInputStream(owner.firmwareFile));
				} catch (FileNotFoundException e1) {
					Debug.printStackTrace(e1);
					return;
				}

				String remIP = owner.gmt.getTarget(idx).getServerIPAddress();
				// With no registration nothing could serve the file, so the target is reported
				// with -99 and never rebooted.
				if (Tftp.registerFile(remIP, owner.streams[idx], owner) == null) {
					// Nothing would serve the file: the target is not rebooted.
					try {
						owner.streams[idx].close();
					} catch (IOException e) {
					}
					owner.serverStatus(remIP, -99);
					return;
				}
				// Recorded only after a successful registration, so serviceComplete matches just
				// the registered targets.
				owner.targetIPs[idx] = remIP;
			}

			// add pub to get oldversion
			boolean hasPub = false;
			try {
				// A missing public community is added first so the current load host and software
				// can be read.
				hasPub = script.checkForPublicCommunity(owner.gmt.getTarget(idx));
				if (!hasPub) {
					script.addPublicCommunity(owner.gmt
							.getTarget(idx));
				} 

				// Read before bootTarget overwrites them, so they can be restored after the boot.
				owner.oldLoadhosts[idx] = script
						.getCurrentLoadHost(owner.gmt.getTarget(idx));
				owner.oldSoftware[idx] = script
						.getCurrentSoftware(owner.gmt.getTarget(idx));

				owner.bootTarget(owner.gmt.getTarget(idx),
						owner.firmwareFileName);

				try {
					// Throttle pause between triggering the reboot and starting to wait for boot.
					Thread.sleep(owner.maxThrottleSleepTime);
				} catch (InterruptedException e2) {
				}

				// create a waitforboot thread
				WaitForBootThread2 wfbth = new WaitForBootThread2(owner,
						script, owner.gmt.getTarget(idx));
				wfbth.start();
				// may be interrupted...must retry if it does.
				keepWaiting(wfbth);
				// at a normal boot here

				script.authenticate(owner.gmt.getTarget(idx),
						2);
				// set loadhost and software to their original values
				script.setLoadHost(owner.gmt.getTarget(idx),
						owner.oldLoadhosts[idx], false);
				script.setSoftware(owner.gmt.getTarget(idx),
						owner.oldSoftware[idx], false);

			} catch (IOException e2) {
				// An I/O failure still reports the target, with -99, so initReload's count can
				// reach the total; the finally block authenticates with 0 on every exit.
				owner.serverStatus(owner.gmt.getTarget(idx)
								.getServerIPAddress(), -99);
			} catch (InDemoModeException e2) {
			} finally {
				script
						.authenticate(owner.gmt.getTarget(idx),
								0);
			}

		}// end run
	}// end class SLT
}
