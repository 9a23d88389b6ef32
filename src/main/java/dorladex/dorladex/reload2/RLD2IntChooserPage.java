/*
 * Lists every target server in a two-column table (IP address and status), starts a firmware load
 * thread when the reload button is clicked, and updates the table from numeric reports that the
 * load thread sends to report(). layoutPage must run first: it builds the model and, through
 * presetDefaults, fills the rows, sizes finalStatus and fills nameVector, so that row i,
 * finalStatus[i] and nameVector index i all refer to target i. report() records each server's
 * outcome in finalStatus and counts outcomes in succ_count and fail_count. canLeaveToNext asks the
 * user to reload if the button has not been used yet.
 */
package dorladex.dorladex.reload2;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusIface;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class RLD2IntChooserPage extends Page implements StatusIface {
  private boolean reloadStarted = false;

  public RLD2IntChooserPage() {
  }

  public boolean canLeaveToNext() {
    if(!reloadStarted) {
      String res = ButtonDialog.YesNoDialog(window, "Perform Reload?",
          "You have not yet reloaded the device firmware.\nWould you like to reload the firmware before\nfinishing the interview?", false);

      // Only an answer of "No", in any letter case, lets the user leave without reloading. Any
      // other answer clicks the reload button and keeps the user on this page.
      if (res.equalsIgnoreCase("No")) {
        return true;
      } else {
        goBtn.doClick();
        return false;
      }
    }

    return super.canLeaveToNext();
  }

  public void generateConfiguration() {
  }

  public String getDisplayName() {
    return "Reload2";
  }
  
  public void goBtn_actionPerformed(ActionEvent ae) {
    reloadStarted = true;
    // finalStatus and the button's listener are both set up in layoutPage, so the array exists by
    // the time the button can be clicked. A second click clears the earlier results and counts
    // before the next run.
    for (int i = 0; i < finalStatus.length; i++) {
      finalStatus[i] = 0;
    }
    succ_count = 0;
    fail_count = 0;

    Properties props = script.getProperties();
    String mode = props.getProperty("tftp_server.location", "application");
    String remoteIP = props.getProperty("tftp_server.address", "0.0.0.0");

    String destinationDirectoryPath = props.getProperty("tftp_server.filepath", ".");
    String currentFirmwareLocationURLSt = null;

    try {
      currentFirmwareLocationURLSt = (String) getInterviewDatabaseItem("RLD2IntFileURL");
    } catch (NoSuchMethodException nsm_e) {
      Debug.printStackTrace(nsm_e);

      return;
    }

    //create a new firmware load thread
    FirmwareLoadThread th = new FirmwareLoadThread(this, script, mode, currentFirmwareLocationURLSt, destinationDirectoryPath, remoteIP, null, this);

    th.start();
  }

  public void layoutPage() {
    try {
      firmwareFileURL = (String) getInterviewDatabaseItem("RLD2IntFileURL");
    } catch (NoSuchMethodException e) {
      Debug.printStackTrace(e);
    }

    GridBagLayout gb = new GridBagLayout();

    setLayout(gb);

    GridBagConstraints c = new GridBagConstraints();
    JPanel buttonPanel = new JPanel();

    LinkLabel prompt = new LinkLabel("Click on the 'Reload' button to begin downloading the following\nfirmware file to the selected " + "server(s):" + firmwareFileURL, 5, 5, 0);

    // The model must exist before presetDefaults runs, because presetDefaults adds its rows to it.
    loadModel = new LoadModel(headers);
    presetDefaults();
    loadTable = new JTable(loadModel);
    loadTable.setMinimumSize(new Dimension(300, 200));
    tableScroller = new JScrollPane(loadTable);
    tableScroller.setMinimumSize(new Dimension(300, 200));
    loadTable.setPreferredScrollableViewportSize(new Dimension(300, 200));
    loadTable.setRowSelectionAllowed(false);

    goBtn.setText("Begin Reload");
    goBtn.setPreferredSize(new Dimension(160, 23));
    goBtn.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        goBtn_actionPerformed(e);
      }
    });
    buttonPanel.add(goBtn);

    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.anchor = GridBagConstraints.NORTH;
    gb.setConstraints(prompt, c);
    add(prompt);

    c.gridheight = GridBagConstraints.RELATIVE;
    c.weighty = 1.0;
    c.anchor = GridBagConstraints.CENTER;
    c.ipady = 5;
    gb.setConstraints(tableScroller, c);
    add(tableScroller);

    c.gridheight = GridBagConstraints.REMAINDER;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.SOUTH;
    gb.setConstraints(buttonPanel, c);
    add(buttonPanel);
  }

  private void presetDefaults() {
    GordianMultiTarget t;

    // With several targets the script's container target is used. Otherwise the default target is
    // wrapped in a GordianMultiTarget, so the loop below works the same way in both cases.
    if (script.containerTarget != null) {
      t = (GordianMultiTarget) script.containerTarget;
    } else {
      t = new GordianMultiTarget(script.defaultTarget);
    }

    nameVector = new Vector();
    finalStatus = new int[t.size()];

    // populate the model
    for (int i = 0; i < t.size(); i++) {
      Vector v = new Vector();
      // Column 0 holds the IP address that getRowByIP matches against. Column 1 starts as "----"
      // until setStatus writes the first status.
      v.addElement(
	script.getServerIPAddress(t.getTarget(i)));
      v.addElement("----");
      loadModel.addRow(v);
      nameVector.addElement(script.getServerName(t.getTarget(i)));
    }
  }

  /**
   * The method is synchronized so that reports from load threads are handled one at a time, and so
   * that notify() in case 10001 holds this object's monitor.
   */
  public synchronized void report(int reportType, String reportMessage) {
    switch(reportType) {
      case 10001:
        // display a file error alert
        ButtonDialog.Report(script.getScriptWindow(), "File Error", "The file " + firmwareFileURL.toString() + " could not be opened for reading.\nPlease" +
            " check the file permissions and try again.");
        // notify the other sending thread to quit...
        this.notify();
        break;
      case 10003:
        //find the row of the IP given in the message and mark it as rebooting
        int row = loadModel.getRowByIP(reportMessage);
        if(row >= 0) {
          loadModel.setStatus(row, "Rebooting...");
        }
        break;
      case 10002:
      case 10004:
      case 10005:
        break;
      case 10006:
        //download progress: "<percent>,<ip>"
        if(firstReport) {
          firstReport = false;
        }
        StringTokenizer toks = new StringTokenizer(reportMessage, ",");

        if(toks.countTokens() == 2) {
          int t = Integer.parseInt(toks.nextToken());
          String name = toks.nextToken();

          //get a handle to the client in question, label it with the reload status.
          row = loadModel.getRowByIP(name);

          if(row >= 0) {
            loadModel.setStatus(row, "Download "+t+"% complete.");
          }
        }
        break;
      case 10007:
        //download result: "<error code>,<ip>"
        if(firstReport) {
          firstReport = false;
        }
        toks = new StringTokenizer(reportMessage, ",");

        if(toks.countTokens() == 2) {
          int errorCode = Integer.parseInt(toks.nextToken());
          String name = toks.nextToken();

          //get a handle to the client in question, label it with the reload status.
          row = loadModel.getRowByIP(name);

          if(row >= 0) {
            // The raw error code is stored even for 0 and -1. Codes -2 to -5 set a status and add
            // to fail_count. Code 0 only sets a status; a success is counted later, under 10010.
            // Code -1 and any other code change neither the table nor the counts.
            finalStatus[row] = errorCode;
            switch(errorCode) {
              case 0://success
                loadModel.setStatus(row, "Reload completed. Reconnecting...");
                break;
              case -1:
                break;
              case -2://socket write error
                loadModel.setStatus(row, "Network error. Reload failed.");
                fail_count++;
                break;

              case -3://timed out while uploading
                loadModel.setStatus(row, "Connection timed out. Check server.");
                //increment the number of failures
                fail_count++;
                break;
              case -4://tftp packet error while processing request
                loadModel.setStatus(row, "General TFTP error. Check server.");
                //increment the number of failures
                fail_count++;
                break;
              case -5://tftp timeout error
                loadModel.setStatus(row, "Fatal TFTP error. Reload aborted.");
                //increment the number of failures
                fail_count++;
                break;
            }
          }
        }
        break;    // switch
      case 10010:
        //report a successful connection and update the status of the server
        row = loadModel.getRowByIP(reportMessage);

        if(row >= 0) {
          loadModel.setStatus(row, "Server is up.");
          // Here the report type 10010 itself is stored, so finalStatus ends up holding either a
          // download error code or the reconnect result, 10010 or 10011.
          finalStatus[row] = reportType;
          succ_count++;
        }
        break;
      case 10011:

        // This report carries the server's name, not its IP, so the row is found through
        // nameVector. nameVector was filled in the same order as the table rows, so its index is
        // also the row number.
        int rowNum = -1;

        //get the row
        for(int i=0; i<nameVector.size(); i++){
          if(((String)nameVector.elementAt(i)).equals(reportMessage)) {
            //found a match
            rowNum = i;
            break;
          }
        }

        if(rowNum >= 0) {
          //mark the server as being down in the status column
          loadModel.setStatus(rowNum, "** Server failed to reconnect **");

          finalStatus[rowNum] = reportType;
          //increment the number of failures
          fail_count++;
        }
        break;
      default:
        // Report types that no case handles are only logged, with the type and the message in
        // brackets.
        Debug.report("[" + reportType + "] [" + reportMessage + "]");
        break;
    }
  }

  public void setDefaults() {
  }

  public void setupWindow() {
    // This is the last page, so the right button reads "Finish". If its image cannot be loaded,
    // the error is logged and the label stays.
    window.rightButton.setLabel("Finish");
    try {
      window.rightButton.setImage(Script.getImage("Finish"));
    } catch (Exception e) {
      Debug.printStackTrace(e);
    }
  }

  public boolean validateInputs() {
    return true;
  }

  /**
   * The two headers set the model's column count, which is why status is column 1.
   */
  static String[] headers = {"Server", "Status"};
  String firmwareFileURL = null;

  boolean firmwareSave = false;
  JButton goBtn = new JButton();
  JButton editBtn = new JButton();
  JButton delBtn = new JButton();
  JScrollPane tableScroller;
  int[] finalStatus;
  int succ_count;
  int fail_count;
  LoadModel loadModel;
  JTable loadTable;
  JScrollPane statusSP;
  JTextArea statusTF;
  boolean firstReport = true;
  //Vector for the names exists because we can't necessarily index using the IP address.
  Vector nameVector;
}
