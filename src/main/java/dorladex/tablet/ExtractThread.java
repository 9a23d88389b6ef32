/*
 * Runs a configuration extract for one or more servers on its own thread, so the save dialogs and
 * extracts happen off the caller's thread. With more than one server, one save dialog picks a
 * directory and a format; the constructor's script extracts the first server, and each later
 * server gets a new script instance loaded by family name, which is initialized, authenticated and
 * extracted to "<dir>/<server name>.cmd" or ".cfg". With one server, the dialog picks the full
 * save path instead. Cancelling either dialog closes the script and ends the thread.
 */
package dorladex.tablet;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import dorladex.dorladex.ConfigSaveDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;

public class ExtractThread extends Thread {
    private Script script;
    private Tablet parentTablet;
    /**
     * Servers to extract, in order; index 0 always uses the script given to the constructor.
     */
    private ServerObject servers[];
    /**
     * Login and privileged passwords for the server being set up, or null when either is missing;
     * rebuilt for each server.
     */
    private Vector authInfo;
    
    public ExtractThread(Tablet _parentTablet, Script _script,
      ServerObject _servers[]) {
        parentTablet = _parentTablet;
        script = _script;
        servers = _servers;
    }
    
    public void run() {
        ConfigSaveDialog cdialog;
        String savePath;
        boolean asCmdFile = true; // Assume a single device (or cmd file anyway)
        
        if (servers.length > 1) {
            File temp = new File("");
            // The absolute path of an empty File is the current working directory, which becomes
            // the dialog's starting directory.
            String defdir = temp.getAbsolutePath();
            
            cdialog = new ConfigSaveDialog(parentTablet.getFrame(),
              script, script.getApplication(), defdir, null, true);
            ((Component) cdialog).setVisible(true);
            savePath = cdialog.getResult();
            
            if (savePath == null) {
                // cancel pressed.
                
                script.close(true);
                return;
            }
            
            // Read once, so every server in this run is saved in the same format.
            asCmdFile = cdialog.saveAsCommandFile();
            
            // For example a chosen directory "/tmp" and a server named "alpha", saved as a command
            // file, give "/tmp/alpha.cmd".
            String fileName = savePath + "/" + servers[0].getName() +
              (asCmdFile ? ".cmd" : ".cfg");
            
            script.initExtract(fileName, null, asCmdFile);
            
            // Starts at 1 because the first server was extracted above with the constructor's
            // script.
            for (int i = 1; i < servers.length; i++) {
                // A command file save has already cleared the script's dialog.
                if (script.getStatusDialog() != null)
                    script.getStatusDialog().done(false);
                
                // A server whose info can't be fetched is skipped without any message.
                ScriptInfo info = parentTablet.fetchServerInfo(servers[i]);
                
                if (info == null) {
                    continue;
                } else {
                    String dirName = info.getDirectoryName();
                    
                    try {
                        // load the family's script class by name
                        Class c = Class.forName(Script.getRootPackageName() + dirName
                          + "." + dirName.toUpperCase() + "Script");
                        
                        // Replaces the field, so the status dialog check on the next pass and all
                        // calls below act on this server's new script; for a directory name "xyz"
                        // the class looked up is the root package followed by "xyz.XYZScript".
                        script = (Script) c.newInstance();
                    } catch (Exception e) {
                        Debug.printStackTrace(e);
                        continue;
                    }
                    
                    String helpLoc = parentTablet.getHelpURL(info);
                    // Reset for each server so one server's passwords are never passed to the
                    // next.
                    authInfo = null;
                    
                    // Passwords are sent only when both are set; otherwise the script gets null
                    // auth info.
                    if (servers[i].getLoginPassword() != null && servers[i].getPrivPassword() != null) {
                        authInfo = new Vector(3);
                        authInfo.addElement(servers[i].getLoginPassword());
                        authInfo.addElement(servers[i].getPrivPassword());
                    }
                    
                    try {
                        script.init(servers[i].getName(), info, parentTablet,
                          helpLoc, authInfo,
                          129, 0);
                        
                        script.initHelp(parentTablet, helpLoc);
                        // The window must exist before initAuth below, which is handed
                        // getScriptWindow().
                        script.initWindow(info, servers[i].getName());
                    } catch (Exception e) {
                        Debug.printStackTrace(e);
                        continue;
                    }
                    
                    script.initAuth(info, servers[i].getName(), authInfo,
                      script.getScriptWindow(), 0);
                    
                    // A null auth result skips this server's extract, for example when
                    // authentication does not complete.
                    if (script.getAuth() == null) {
                        continue;
                    }
                    
                    fileName = savePath + "/" + servers[i].getName() +
                      (asCmdFile ? ".cmd" : ".cfg");
                    
                    script.initExtract(fileName, null, asCmdFile);
                }
            }
        } else {
            // servers.length = 1 -- extract one server.
            
            File temp = new File("");
            String defdir = temp.getAbsolutePath();
            
            cdialog = new ConfigSaveDialog(parentTablet.getFrame(),
              script, script.getApplication(), defdir + "/" +
              servers[0].getName());
            
            ((Component) cdialog).setVisible(true);
            savePath = cdialog.getResult();
            
            if (savePath == null) {
                // cancel pressed.
                
                script.close(true);
                return;
            }
            
            asCmdFile = cdialog.saveAsCommandFile();
            script.initExtract(savePath, null, asCmdFile);
        }
    }
}
