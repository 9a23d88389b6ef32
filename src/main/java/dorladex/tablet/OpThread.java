/*
 * Runnable that starts one script operation with the script's own window, for running on another
 * thread.
 */
package dorladex.tablet;

import dorladex.dorladex.Script;

class OpThread implements Runnable {
    private Script localScript;
    private int operation;
    
    public OpThread(Script s, int op) {
        localScript = s;
        operation = op;
    }
    
    public void run() {
        localScript.initOperation(operation, localScript.getScriptWindow());
    }
}
