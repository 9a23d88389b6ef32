/*
 * Keeps a parent node whose children are key nodes made on demand: fetched in bulk through
 * createKeyNodesFromServer, or made one at a time when a spec or a set names a key that is not
 * there yet. Each spec method takes the first name off the StringBuffer spec, then either acts on
 * all children (empty spec) or hands the rest to the named child. The childrenLoaded flag means
 * the server fetch runs once until deleteAllChildren resets it, though preExtract fetches
 * regardless. Deleted keys move into delChildren so localToServer can send them before any changed
 * children.
 */
package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.TypeSpec;

public abstract class FactoryNode extends ParentNode {

    /**
     * Children taken out by markForDelete, keyed by name; localToServer sends and then clears
     * them, and while any remain, preSend counts them and shouldBeSent returns true.
     */
    public Hashtable delChildren = new Hashtable (3);
    /**
     * Tells "not fetched yet" apart from "the server has no keys", since both leave children
     * empty.
     */
    private boolean childrenLoaded = false;

    /**
     * ParentNode setup runs first, so the subclass can register grandchild type specs on an
     * initialised node.
     */
    public void Finit(Script script, String name, String[] keyNames, boolean returnMeFromSet, Server server) {
        super.PNinit(script, name, keyNames, returnMeFromSet, server);
        addGrandChildrenTypeSpecs();
    }

    /**
     * Left empty so nothing is built at setup; children come from loadChildren or are made on
     * demand.
     */
    public void addChildren() { }

    public abstract void addGrandChildrenTypeSpecs();

    /**
     * The node must be a KeyNode or the cast throws; marking it new makes shouldBeSent true, so
     * localToServer sends it.
     */
    protected void addNewKeyNode(Node n) {
        ((KeyNode) n).markAsNew();
        addChildNode(n);
    }

    public abstract KeyNode createKeyNode(String name);

    public abstract void createKeyNodesFromServer();

    /**
     * An empty spec drops every child without moving any into delChildren and clears
     * childrenLoaded, so the next read fetches again from the server.
     */
    public void deleteAllChildren(StringBuffer spec) {
        if (spec.length() == 0) {
            children = new Hashtable (11);
            childrenLoaded = false;
        } else
            super.deleteAllChildren(spec);
    }

    /**
     * Returns 0 when done, 1 on a permission stop and 2 on cancel; newSpec is the dotted path so
     * far, for example addSpec "a" and name "users" give "a.users".
     */
    public int extract(StringBuffer spec, String addSpec, boolean addToOrderList, StatusInfo info, boolean incCount) {

        if (info.checkCancel()) return 2;

        String newSpec = (addSpec.length() == 0)
            ? name
            : new StringBuffer (addSpec).append(".").append(name).toString();

        // A node already extracted returns 0 and does no work.
        if (!extracted) {

            // When this node is what set returns, it joins the order list itself and its children
            // are passed false, so they do not join it too.
            if (returnMeFromSet && addToOrderList)
                server.addNodeToOrderList(this, newSpec);

            if (spec.length() == 0) {

                // customExtract is called with true before the children and with false after them.
                customExtract(server, true);

                // A table that already holds keys, such as ones made by set, skips the server
                // fetch.
                if (children.size() == 0 && !childrenLoaded)
                    loadChildren();

                Enumeration enumeration = children.elements();
                while (enumeration.hasMoreElements()) {
                    Node n = (Node) enumeration.nextElement();
                    int res = n.extract(spec,  newSpec, !returnMeFromSet && addToOrderList, info, true);
                    // A permission result of 1 stops the loop only while getValuesFromServer is
                    // false, as it is here; a subclass returning true goes on past it.
                    if( res == 2 )
                        return res;  // stop further processing, return cancelled status
                    else if (res == 1 && !getValuesFromServer())
                        return 1;  // stop further processing, return permission status
                }

                customExtract(server, false);

                // Set only after every child finished, so an early return leaves it false and a
                // later extract tries again.
                extracted = true;
                if (incCount) {
                    Debug.report("SERVER", 9, "Extract FactoryNode " + myspec + " 1");
                    info.progress();
                }
                return 0;
            }

            String childName = ParentNode.getNodeNameFromSpec(spec, 1);
            Node child = getChildNodeByName(childName);
            // A missing name is looked up again after one fetch; if still missing,
            // NoSuchKeyNodeError is thrown.
            if (child == null) {
                if (!childrenLoaded) {
                    loadChildren();
                    child = getChildNodeByName(childName);
                }
                if (child == null)
                    throw new NoSuchKeyNodeError(childName);
            }

            // This path does not set extracted; only the named child is extracted.
            return child.extract(spec, newSpec, !returnMeFromSet && addToOrderList, info, true);
        }
        return 0;
    }

    /**
     * An empty spec yields a JMSHashtable from child name to child value, skipping ActionNode
     * children; fromLocal stops any fetch from the server.
     */
    public Object get(StringBuffer spec, boolean fromServer, boolean fromLocal) {

        if (spec.length() == 0) {

            if (children.size() == 0 && !childrenLoaded && !fromLocal)
                loadChildren();

            JMSHashtable res;
            if (children.size() == 0)
                res = new JMSHashtable (1);
            else
                res = new JMSHashtable (children.size());

            Enumeration enumeration = children.elements();
            while (enumeration.hasMoreElements()) {
                Node n = (Node) enumeration.nextElement();
                if (n instanceof ActionNode)
                    continue;
                Object obj = n.get(spec, fromServer, fromLocal);
                // The first else pairs with the inner if and the second with the outer one, so put
                // runs when obj is not null or fromLocal is set; otherwise a null value ends the
                // whole call.
                if (obj == null && !fromLocal)
                    if (getValuesFromServer())
                        return n.get(spec, fromServer, fromLocal);
                    else
                        return null;
                else
                    res.put(n.getName(), obj);
            }
            return res;
        }

        String childName = ParentNode.getNodeNameFromSpec(spec, 1);
        // Same lookup as in extract, except that fromLocal blocks the fetch, so an unknown name
        // then throws at once.
        Node child = getChildNodeByName(childName);
        if (child == null) {
            if (!childrenLoaded && !fromLocal) {
                loadChildren();
                child = getChildNodeByName(childName);
            }
            if (child == null)
                throw new NoSuchKeyNodeError(childName);
        }

        return child.get(spec, fromServer, fromLocal);
    }

    public abstract TypeSpec getKeyNodeNameTypeSpec();

    /**
     * Unlike get, a missing name makes a new key node, marked new, so resolving a reference can
     * add a key that will be sent.
     */
    protected Node getNodeRef(StringBuffer spec) {

        if (spec.length() == 0)
            return this;

        String childName = ParentNode.getNodeNameFromSpec(spec, 1);
        Node child = getChildNodeByName(childName);
        if( child == null ) {
            child = createKeyNode(childName);
            addNewKeyNode(child);
        }
        return child.getNodeRef(spec);
    }

    /**
     * An empty spec gives the type of the key names; otherwise the whole remaining spec string is
     * the lookup key in typeSpecs.
     */
    public TypeSpec getTypeSpec(StringBuffer spec) {
        if (spec.length() == 0)
            return getKeyNodeNameTypeSpec();

        TypeSpec res;
        if (typeSpecs != null && (res = (TypeSpec) typeSpecs.get(spec.toString())) != null)
            return res;

        throw new IllegalArgumentException ("FactoryNode.getTypeSpec: didn't have " + spec.toString());
    }

    /**
     * With false, a permission result stops extract and a null child value makes get return null.
     */
    public boolean getValuesFromServer() { return false; }

    public String[] listChildren(StringBuffer spec) {
        return listChildren(spec, false);
    }

    public String[] listChildren(StringBuffer spec, boolean fromLocal) {
        // Children are fetched before the spec is looked at, so even listing under one key loads
        // every key; a missing name is not retried.
        if (!childrenLoaded && !fromLocal)
            loadChildren();

        if (spec.length() == 0)
            return super.listChildren(spec, fromLocal);

        String childName = ParentNode.getNodeNameFromSpec(spec, 1);
        Node child = getChildNodeByName(childName);
        if (child == null)
            throw new NoSuchKeyNodeError(childName);
        return child.listChildren(spec, fromLocal);
    }

    /**
     * Does not check childrenLoaded itself; get, extract and listChildren check it first,
     * preExtract does not.
     */
    private void loadChildren() {
        createKeyNodesFromServer();
        childrenLoaded = true;
    }

    public boolean localToServer(boolean startSetProcess, StatusInfo info) {

        Debug.report("SERVER", 9, "factory node " + myspec + " lts 0");

        if (info.checkCancel())
            return false;

        // When customLocalToServer returns false, nothing under this node is sent and the result
        // is still true.
        if (customLocalToServer(startSetProcess, info)) {

            boolean res = true;
            // Deletions go out before the changed children; any failure returns false at once, and
            // since delChildren is cleared only after all succeed, the pending deletions are kept.
            Enumeration enumeration = delChildren.elements();
            while (enumeration.hasMoreElements()) {
                KeyNode kn = (KeyNode) enumeration.nextElement();
                res &= kn.localToServer(startSetProcess, info);
                if (!res) return false;
            }
            delChildren.clear();

            // Every child is cast to KeyNode, and only those whose shouldBeSent is true are sent.
            enumeration = children.elements();
            while (enumeration.hasMoreElements()) {
                KeyNode kn = (KeyNode) enumeration.nextElement();
                if (kn.shouldBeSent()) {
                    res &= kn.localToServer(startSetProcess, info);
                    if (!res) return false;
                }
            }

            return res;

        } else
            return true;
    }

    public Node markForDelete(StringBuffer spec) {

        // An empty spec deletes all keys: each ParentNode child is marked too, and every child
        // moves from children into delChildren.
        if (spec.length() == 0) {
            Enumeration enumeration = children.elements();
            while (enumeration.hasMoreElements()) {
                Node n = (Node) enumeration.nextElement();
                if (n instanceof ParentNode) {
                    ParentNode pn = (ParentNode) n;
                    pn.markForDelete(spec);
                }
                children.remove(n.name);
                delChildren.put(n.name, n);
            }
            return this;
        }

        String childName = ParentNode.getNodeNameFromSpec(spec, 1);
        Node child = getChildNodeByName(childName);
        // Missing names and ChildNode entries cannot be deleted here.
        if (child == null || child instanceof ChildNode)
            throw new IllegalArgumentException(spec.toString());

        // A spec now empty means the key itself is named: for spec "k1", k1 moves to delChildren
        // and its own markForDelete with the empty spec sets its deleted flag; for "k1.sub" the
        // call is only passed on.
        if (spec.length() == 0 && child instanceof KeyNode) {
            children.remove(child.name);
            delChildren.put(child.name, child);
        }

        Node n = ((ParentNode) child).markForDelete(spec);

        return returnMeFromSet ? (Node) this : n;
    }

    public int preExtract(StringBuffer spec, StatusDialog dlog) {

        if (dlog != null && dlog.cancelled()) return -1;

        // Fetches without checking childrenLoaded, so ParentNode.preExtract counts the keys the
        // server has now.
        loadChildren();

        return super.preExtract(spec, dlog);
    }

    public int preSend(StringBuffer spec, StatusInfo info) {

        if (info.checkCancel()) return -1;

        if (spec.length() == 0) {
            Debug.report("SERVER", 9, "FactoryNode " + myspec + " count = " + delChildren.size());
            // Each pending deletion adds one to the send count: if ParentNode reports 3 and two
            // keys wait for deletion, the result is 5.
            return super.preSend(spec, info) + delChildren.size();
        } else
            return super.preSend(spec, info);
    }

    public void remove(StringBuffer spec) {
        if (spec.length() == 0)
            deleteAllChildren(spec);
        else
            super.remove(spec);
    }

    /**
     * A named child gives back its own result; with an empty spec every child is saved, their
     * results are not checked, true is returned, and progress is reported once.
     */
    public boolean saveToDisk(StringBuffer spec, String baseSpec, PrintStream ps, StatusInfo info) {

        if (spec.length() > 0) {
            String childName = ParentNode.getNodeNameFromSpec(spec, 1);
            Node child = getChildNodeByName(childName);
            if (child == null)
                throw new IllegalArgumentException ("FactoryNode.saveToDisk: " + childName);
            return child.saveToDisk(spec, baseSpec, ps, info);

        } else {

            Enumeration enumeration = children.elements();
            while (enumeration.hasMoreElements()) {
                Node n = (Node) enumeration.nextElement();
                n.saveToDisk(spec, baseSpec, ps, info);
            }

            Debug.report("SERVER", 9, "Save FactoryNode " + myspec + " 1");

            info.progress();

        }

        return true;

    }

    public boolean sendButCantSet(StringBuffer spec) {

        if (spec.length() == 0)
            return super.sendButCantSet(spec);

        String childName = ParentNode.getNodeNameFromSpec(spec, 1);
        Node child = getChildNodeByName(childName);
        // An unknown name returns false here, where other lookups throw.
        if (child == null)
            return false;
        return child.sendButCantSet(spec);
    }

    public Object set(StringBuffer spec, Object obj, boolean inLocalLoad) {

        // An empty spec needs a Hashtable from key name to value; each entry makes any missing key
        // and goes back through set with the key name as spec, so the result maps each name to
        // that set's return value.
        if (spec.length() == 0) {
            if (!(obj instanceof Hashtable))
                throw new IllegalArgumentException(spec.toString());

            Hashtable ht = (Hashtable) obj;
            Enumeration enumeration = ht.keys();

            Hashtable res_ht;
            if (ht.size() == 0)
                res_ht = new Hashtable (1);
            else
                res_ht = new Hashtable (ht.size());

            while (enumeration.hasMoreElements()) {
                String childName = (String) enumeration.nextElement();
                Node child = getChildNodeByName(childName);
                if (child == null) {
                    child = createKeyNode(childName);
                    addNewKeyNode(child);
                }
                Object childValue = ht.get(childName);
                // A fresh StringBuffer is needed because the spec is used up as names are taken
                // off it.
                res_ht.put(childName, set(new StringBuffer(childName), childValue, inLocalLoad));
            }
            return res_ht;

        } else {

            String childName = ParentNode.getNodeNameFromSpec(spec, 1);
            Node child = getChildNodeByName(childName);
            if (child == null) {
                child = createKeyNode(childName);
                addNewKeyNode(child);
            }
            Object res = child.set(spec, obj, inLocalLoad);
            // When returnMeFromSet holds, the caller gets this node instead of the child's result.
            return returnMeFromSet ? (Object) this : res;
        }
    }

    public boolean shouldBeSent() {
        // Pending deletions need a send even when no child changed.
        if (delChildren.size() > 0)
            return true;
        else
            return super.shouldBeSent();
    }

}
