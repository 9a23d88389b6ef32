package dorladex.dorladex.server;

import java.util.Vector;

import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.Script;

/**
 * What Server.createScriptFromFile hands to readHeader so that it can create and init the script
 * named in a file; readHeader stores the new script here.
 */
class ServerScriptInfo {
    Script script;
    String serverName;
    LauncherInterface app;
    String helpLoc;
    Vector authInfo;

    ServerScriptInfo(String serverName, LauncherInterface app, String helpLoc, Vector authInfo) {
	this.serverName = serverName;
	this.app = app;
	this.helpLoc = helpLoc;
	this.authInfo = authInfo;
    }
}
