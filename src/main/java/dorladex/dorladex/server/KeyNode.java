/*
 * Stands for one key under a FactoryNode, with two flags: newNode, which makes shouldBeSent true
 * and is cleared by localToServer, and deleted, which makes localToServer return true without
 * sending. Its keyNames are the parent's list with this key's name added at the end.
 */
package dorladex.dorladex.server;

import java.io.PrintStream;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

public abstract class KeyNode extends CategoryNode {

    protected boolean newNode = false;
    protected boolean notRequested = false;
    protected boolean deleted = false;

    public void KNinit(Script script, String name, String[] keyNames, boolean returnMeFromSet, Server server) {
        // Set before CNinit so the category setup gets the longer list: ["host"] and key "u1" give
        // ["host", "u1"].
        this.keyNames= createNewKeyNames(keyNames, name);
        super.CNinit(script, name, this.keyNames, returnMeFromSet, server);
    }

    public void clearNew() { newNode = false; }

    /**
     * A null list gives a one-element array holding only newKey.
     */
    private String[] createNewKeyNames(String[] curKeyNames, String newKey) {

        int len;
        String[] res;

        if (curKeyNames != null) {
            len = curKeyNames.length;
            res = new String[len + 1];
            for (int i = 0; i < len; i++)
                res[i] = curKeyNames[i];
        } else {
            len = 0;
            res = new String[1];
        }

        res[len] = newKey;
        return res;
    }

    public int extract(StringBuffer spec, String addSpec, boolean addToOrderList, StatusInfo info, boolean incCount) {
        int res = super.extract(spec,  addSpec, addToOrderList, info, incCount);
        // Marked new after every extract, so shouldBeSent reports the extracted key.
        markAsNew();
        return res;
    }

    public TypeSpec getTypeSpec(StringBuffer spec) {
        throw new IllegalArgumentException(spec.toString() + " in KeyNode!");
    }

    public boolean localToServer(boolean startSetProcess, StatusInfo info) {
        // Cleared before the send, so the flag is off whatever the result is.
        newNode = false;
        if (deleted)
            return true;
        else
            return super.localToServer( startSetProcess, info );
    }

    public void markAsNew() { newNode = true; }

    public Node markForDelete(StringBuffer spec) {
        if (spec.length() == 0) {
            deleted = true;
            return this;
        } else
            return super.markForDelete(spec);
    }

    public boolean markedForDelete() { return deleted; }

    public boolean saveToDisk(StringBuffer spec, String baseSpec, PrintStream ps, StatusInfo info) {
        return _saveToDisk(spec, baseSpec, ps, info, true);
    }

    public boolean shouldBeSent() {
        if (newNode) {
            Debug.report("SERVER", 9, "KN.shouldBeSent(): newNode true for " + myspec);
            return true;
        } else
            return super.shouldBeSent();
    }

}
