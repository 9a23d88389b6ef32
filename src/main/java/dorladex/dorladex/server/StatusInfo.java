/*
 * Carries progress and cancel state through a traversal such as preSend and localToServer.
 * progress moves a dialog thermometer through the slice from base to base + share as count
 * approaches numNodes. checkCancel reads the dialog's cancel state and asks for confirmation once
 * setCancelDialog has been called.
 */
package dorladex.dorladex.server;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;

public class StatusInfo {
    private boolean verifyCancel;
    private String cancelTitle;
    private String cancelPrompt;
    private Script script;
    public StatusDialog dlog;
    public int base;
    public int share;
    public int count;
    public int numNodes;

    public StatusInfo(StatusDialog dlog, int numNodes) {
	this.dlog = dlog;
	this.count = 0;
	this.numNodes = numNodes;
	this.base = 0;
	this.share = 100;
	this.verifyCancel = false;
    }

    public boolean checkCancel() {

	boolean res = false;
	if (dlog != null) {
	    res = dlog.cancelled();
	    if (res && verifyCancel) {
	        res = verifyCancelDialog();
	    }
	}
	return(res);
    }

    public void progress() {

        if (dlog != null) {
	    count++;
	    if (count == numNodes) {
		Debug.report("SERVER", 7, "+*+*+*+*+ reached total count!");
	    } else if (count > numNodes) {
		Debug.report("SERVER", 5, "!$!$!$!$!$!$ EXCEEDED PROGRESS COUNT!!");
	    }
	    // Maps count onto the slice: with base 50, share 50 and 5 of 10 nodes done, the value is
	    // 50 + 25 = 75.
	    dlog.setTherm(base + (int)((float)count/(float)numNodes * share));
	}
    }

    public void setCancelDialog(Script script, String title, String prompt) {

	verifyCancel = true;
	this.script = script;
	cancelTitle = title;
	cancelPrompt = prompt;
    }

    public void setNumNodes(int n) {

	numNodes = n;
    }

    public void setProgressParams(int base, int share) {

	this.base = base;
	this.share = share;
    }

    private boolean verifyCancelDialog() {
	
	String abortRes = null;

	abortRes = ButtonDialog.YesNoDialog(script.getScriptWindow(),
					    cancelTitle,
					    cancelPrompt, false);
	// Only an answer other than Yes resumes the work; a null answer counts as cancelling, and the
	// status dialog is closed.
	if (abortRes != null && !abortRes.equalsIgnoreCase("Yes")) {
	    return(false);
	} else {
	    dlog.setVisible(false);
	    dlog.dispose();
	    return(true);
	}
	
    }
}
