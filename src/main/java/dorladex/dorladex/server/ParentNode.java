/*
 * Maintains a named tree of server nodes, with each ParentNode keeping its children in a hashtable
 * keyed by name and routing requests down dotted spec paths. Most public methods take a
 * StringBuffer spec. getNodeNameFromSpec pulls off the first segment and rewrites the buffer to
 * the rest, the call goes to that child, and an empty buffer means act on every child instead.
 * Children are created by reflection from class names resolved in the concrete subclass's package,
 * and addChildNode gives each one its myspec path, builds its subtree through addChildren and
 * counts it on the server. The shared typeSpecs map and baseSpec prefix are handed down so data
 * nodes can find their TypeSpec by full dotted name, and PNinit must run before any child is
 * added.
 */
package dorladex.dorladex.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.TypeSpec;

public abstract class ParentNode extends Node {

    /**
     * When true, markForDelete returns this node rather than the node its child call returned.
     */
    boolean returnMeFromSet;
    /**
     * Keyed by each child's unquoted name; adding a second child with the same name replaces the
     * first.
     */
    protected Hashtable children;
    /**
     * One map shared by reference down the tree; addChildFactoryNode treats null here as meaning
     * no factory has been set up above this node.
     */
    protected Hashtable typeSpecs = null;
    /**
     * Dot-terminated prefix that, joined with a child name, forms the key into typeSpecs, e.g.
     * "a.b." plus "c" gives "a.b.c".
     */
    protected String baseSpec = null;
    private String baseClassName;

    // init method

    public void PNinit(Script script, String name, String[] keyNames,
                       boolean returnMeFromSet, Server server) {

        // Base fields come first; children stays null until the next line, so no child can be
        // added before this method runs.
        super.Ninit(script, name, keyNames, server);
        this.returnMeFromSet = returnMeFromSet;
        children = new Hashtable(11);
        String temp = this.getClass().getName();
        // Keeps the package prefix with its trailing dot, e.g. "dorladex.dorladex.server.X" gives
        // "dorladex.dorladex.server.", so reflective child class names resolve in the concrete
        // subclass's package.
        baseClassName = temp.substring(0, 1 + temp.lastIndexOf('.'));
    }


    /**
     * With an empty spec every child gets the same empty buffer and so acts on its whole subtree.
     * Otherwise the first segment is consumed and only that child is called; the exception text is
     * the remaining spec, because the named segment has already been removed from the buffer.
     */
    public void action(boolean recurse, StringBuffer spec) {

        if (spec.length() == 0) {
            Enumeration enumeration = children.elements();
            while (enumeration.hasMoreElements()) {
                Node node = (Node) enumeration.nextElement();
                node.action(recurse, spec);
            }
            return;
        } else {
            String childName = getNodeNameFromSpec(spec, 1);
            Node childNode = getChildNodeByName(childName);

            if (childNode == null) {
                throw new IllegalArgumentException(spec.toString());
            }
            childNode.action(recurse, spec);
        }
    }

    /**
     * The action child is built directly and reuses this node's key names.
     */
    protected void addChildActionNode(String childName, String actionName) {
        ActionNode node =
                new ActionNode(script, childName, keyNames, actionName, server);

        addChildNode(node);
    }

    /**
     * Instantiates a CategoryNode subclass by reflection; any failure, including a class that is
     * not a CategoryNode, is logged and no child is added.
     */
    protected void addChildCategoryNode(String className,
                                        String childName,
                                        boolean returnMeFromSet) {
        try {
            Class c =
                    Class.forName(baseClassName + className);
            CategoryNode node = (CategoryNode)c.newInstance();
            // Inherited values are set before CNinit and addChildNode, because addChildNode runs
            // the new node's addChildren and its own children need this prefix and map.
            if (baseSpec != null) {
                node.baseSpec = baseSpec + childName + ".";
                node.typeSpecs = typeSpecs;
            }
            node.CNinit(script, childName, keyNames, returnMeFromSet, server);
            addChildNode(node);
        }
        catch (Exception e) {
            Debug.report("SERVER", 3, "***** addChildCategoryNode failed: " + e );
            Debug.printStackTrace(e);
        }
    }

    /**
     * Like addChildDataNode but for a DataNode subclass found by reflection; returns null and adds
     * nothing if lookup, creation or init throws.
     */
    protected DataNode addChildCustomDataNode(String className,
                                              String childName,
                                              TypeSpec typeSpec,
                                              String tag,
                                              int bytes) {
        DataNode node = null;
        try {
            Class c = Class.forName(baseClassName + className);
            node = (DataNode)c.newInstance();
            node.DNinit(script, childName, keyNames,
                        typeSpec, tag, bytes, server, null);
            // A TypeSpec passed by the caller wins; only a missing one is looked up in the shared
            // map under baseSpec plus the child name.
            if (node.typeSpec == null && typeSpecs != null) {
                node.typeSpec = (TypeSpec)typeSpecs.get(baseSpec + childName);
            }
            addChildNode(node);
        }
        catch (Exception e) {
            Debug.report("SERVER", 3, "***** addChildCustomDataNode failed: " + e );
            return null;
        }

        return node;
    }

    /**
     * Builds a plain DataNode, falling back to the shared typeSpecs entry when no TypeSpec is
     * given, and returns it after adding it so the caller can adjust it.
     */
    protected DataNode addChildDataNode(String childName, TypeSpec typeSpec,
                                        String tag, int bytes) {
        DataNode node = new DataNode(script, childName, keyNames,
                                     typeSpec, tag, bytes, server);
        if (node.typeSpec == null && typeSpecs != null) {
            node.typeSpec = (TypeSpec)typeSpecs.get(baseSpec + childName);
        }
        addChildNode(node);
        return node;
    }

    /**
     * Same as addChildDataNode except that the verifySet string is passed to the DataNode
     * constructor.
     */
    protected DataNode addChildDataNodeWithVerifySet(String childName, TypeSpec typeSpec,
                                                     String tag, int bytes, String verifySet) {
        DataNode node = new DataNode(script, childName, keyNames,
                                     typeSpec, tag, bytes, server, verifySet);
        if (node.typeSpec == null && typeSpecs != null) {
            node.typeSpec = (TypeSpec)typeSpecs.get(baseSpec + childName);
        }
        addChildNode(node);
        return node;
    }

    protected void addChildFactoryNode(String className,
                                       String childName,
                                       boolean multiSet) {
        try {
            Class c = Class.forName(baseClassName + className);
            // Decided from this node's own map: with no typeSpecs above, the new factory is the
            // first on its path.
            boolean firstFactory = (typeSpecs == null);
            FactoryNode node = (FactoryNode)c.newInstance();
            if (firstFactory) {
                // A first factory starts with an empty prefix and gets no inherited map, so names
                // below it are keyed from that factory down.
                node.baseSpec = new String();
            } else if (baseSpec != null) {
                // Nested factories extend the prefix with their own name and share the map, the
                // same as category nodes.
                node.baseSpec = baseSpec + childName + ".";
                node.typeSpecs = typeSpecs;
            }
            node.Finit(script, childName, keyNames, multiSet, server);
            addChildNode(node);
        }
        catch (Exception e) {
            Debug.report("SERVER", 3, "***** addChildFactoryNode failed: " + e );
            Debug.printStackTrace(e);
        }
    }

    /**
     * Sets the child's full path and builds its subtree before storing it, so the whole tree below
     * is complete when this returns.
     */
    public void addChildNode(Node newChild) {
        String quotedName;
        // Names containing a dot are wrapped in quotes so getNextSegment can rejoin them: parent
        // myspec net and child a.b give net."a.b".
        if (newChild.name.indexOf(".") != -1) {
            quotedName = "\"" + newChild.name + "\"";
        } else {
            quotedName = newChild.name;
        }

        if (myspec != null)
            newChild.myspec = myspec + "." + quotedName;
        else
            newChild.myspec = quotedName;

        // The recursion happens before the put and the count below, so descendants are counted on
        // the server before their parent.
        if (newChild instanceof ParentNode){
            ((ParentNode)newChild).addChildren();
        }

        children.put(newChild.name,newChild);
        // Counted even when the put replaced an existing child of the same name.
        server.incNodeCount();
    }

    public abstract void addChildren();

    /**
     * Unlike the other helpers this does not add the node, so the caller must do that. The prefix
     * is passed on unchanged rather than extended with childName, and null is returned on any
     * failure.
     */
    protected KeyNode createChildKeyNode(String className,
                                         String childName,
                                         boolean multiSet) {
        try {
            Class c =  Class.forName(baseClassName + className);
            KeyNode node = (KeyNode)c.newInstance();
            if (baseSpec != null) {
                node.baseSpec = baseSpec;
                node.typeSpecs = typeSpecs;
            }
            node.KNinit(script, childName, keyNames, multiSet, server);
            return node;
        }
        catch (Exception e) {
            Debug.report("SERVER", 3, "***** createChildKeyNode failed: " + e );
            return null;
        }
    }

    // This gives a chance for custom processing to happen in a node.
    // By default it does nothing.

    public void customExtract(Server server, boolean forSendOnly) {}

    // This gives a chance for custom processing to happen in a node
    // BEFORE sending anything to the server.  By default this method
    // just returns true so that other things will happen as well.

    public boolean customLocalToServer(boolean forSendOnly, StatusInfo si) {
        return(true);
    }

    /**
     * Each level consumes one segment. An empty spec here throws, so the path must name a
     * descendant and stop at a node that handles the request itself.
     */
    public void deleteAllChildren(StringBuffer spec) {

        if (spec.length() == 0) {
            throw new IllegalArgumentException("ParentNode.deleteAllChildren");
        }
        String childName = getNodeNameFromSpec(spec, 1);
        Node childNode = getChildNodeByName(childName);

        // ChildNode is excluded because the next step casts the child to ParentNode.
        if (childNode == null || childNode instanceof ChildNode) {
            throw new IllegalArgumentException("ParentNode.deleteAllChildren: " +
                                               spec.toString());
        }
        ((ParentNode)childNode).deleteAllChildren(spec);
    }

    protected Node getChildNodeByName(String childName) {
        return(Node)children.get(childName);
    }

    /**
     * Splits a plain string path at the first dot, without the quote handling of getNextSegment;
     * for "a.b.c", child a is asked for "b.c". The last segment must name a DataNode and earlier
     * ones ParentNodes, or the cast fails. A missing node is logged with a stack dump and gives
     * null.
     */
    public String getChildValue(String spec) {
        int pos;
        String value;

        if ((pos = spec.indexOf('.')) == -1) {
            Node node = getChildNodeByName(spec);
            if (node == null) {
                Debug.report("SERVER", 3,
                             "Unable to locate child node '" + spec
                             + "' of " + name + " node.");
                Thread.dumpStack();
                return null;
            }
            value = (String)(((DataNode)node).getValue(true));
        }
        else {
            String child = spec.substring(0, pos);
            ParentNode node = (ParentNode)getChildNodeByName(child);
            if (node == null) {
                Debug.report("SERVER", 3,
                             "Unable to locate child node '" + spec
                             + "' of " + name + " node.");
                Thread.dumpStack();
                return null;
            }
            value = node.getChildValue(spec.substring(pos + 1));
        }
        return value;
    }

    /**
     * StringTokenizer splits on every dot, so a quoted name containing dots arrives as several
     * tokens. This method joins them back and strips the quotes, so the tokens "a and b" give a.b.
     * A single token that both opens and closes a quote is returned without its quotes.
     */
    protected static String getNextSegment(StringTokenizer tokens) {
        String segment = tokens.nextToken();

        if (segment.startsWith("\"")) {
            if (segment.endsWith("\"")) {
                return segment.substring(1, segment.length() - 1);
            }
            else {
                segment = segment.substring(1, segment.length());
                boolean foundEnd = false;
                while (tokens.hasMoreTokens()) {
                    String newseg = tokens.nextToken();
                    if (newseg.endsWith("\"")) {
                        // chop quote and tack on final segment
                        segment += ("." +
                                    newseg.substring(0, newseg.length() - 1));
                        foundEnd = true;
                        break;
                    }
                    else {
                        segment += ("." + newseg);
                    }
                }
                // Tokens ran out before a closing quote.
                if (!foundEnd) {
                    throw new IllegalArgumentException("quoted spec segment not terminated");
                }
                return segment;
            }
        }
        else {
            return segment;
        }
    }

    /**
     * Returns segment num, counted from 1, and leaves in specbuf only the tokens after it,
     * dropping the earlier segments. For a."b.c".d with num 1 the result is a and the buffer
     * becomes "b.c".d. Empty tokens from doubled dots are skipped by StringTokenizer.
     */
    protected static String getNodeNameFromSpec(StringBuffer specbuf, int num) {
        String spec = specbuf.toString();
        String nodeName;

        if (num < 1) {
            throw new IllegalArgumentException("Number too low: " + num);
        }
        StringTokenizer str = new StringTokenizer(spec, ".");
        // countTokens counts raw tokens, not quoted segments, so this rejects only numbers that
        // are plainly too high; the check after the loop catches quoted segments that used up the
        // rest.
        if (num > str.countTokens()) {
            throw new IllegalArgumentException("Number too high: " + num);
        }
        for (int i = 0; i < num - 1 && str.hasMoreTokens(); i++) {
            getNextSegment(str);
        }
        if (!str.hasMoreTokens()) {
            throw new IllegalArgumentException("Number must be too high: " + num);
        }
        nodeName = getNextSegment(str);
        if (str.hasMoreTokens()) {
            // The rest is rebuilt from raw tokens, so any quotes in later segments stay in place
            // for the next level to parse.
            String remainder = "";
            while (str.hasMoreTokens()) {
                if (remainder.length() > 0) {
                    remainder += ".";
                }
                remainder += str.nextToken();
            }
            specbuf.setLength(0);
            specbuf.append(remainder);
        }
        else {
            // An empty buffer tells the caller that the path ended at this segment.
            specbuf.setLength(0);
        }
        return nodeName;
    }

    /**
     * Walks one segment per level and returns the node where the spec runs out; an empty spec
     * names this node.
     */
    protected Node getNodeRef(StringBuffer spec) {

        if (spec.length() == 0) {
            return this;
        }
        String childName = getNodeNameFromSpec(spec, 1);
        Node childNode;

        if ((childNode = getChildNodeByName(childName)) == null) {
            throw new IllegalArgumentException("ParentNode.getNodeRef: " +
                                               childName);
        }
        return childNode.getNodeRef(spec);
    }

    public abstract boolean getValuesFromServer();

    public String[] listChildren(StringBuffer spec) {
        return(listChildren(spec, false));
    }

    public String[] listChildren(StringBuffer spec, boolean fullSpec) {

        // Names come in hashtable order, which is not insertion order. fullSpec has no effect at
        // this level and is only passed on.
        if (spec.length() == 0) {
            int i = 0;
            String[] res = new String[children.size()];
            Enumeration enumeration = children.keys();
            while (enumeration.hasMoreElements()) {
                String str = (String)enumeration.nextElement();
                res[i++] = str;
            }
            return res;
        } else {
            String childName = getNodeNameFromSpec(spec, 1);
            Node childNode = getChildNodeByName(childName);

            if (childNode == null) {
                throw new IllegalArgumentException(spec.toString());
            }
            return childNode.listChildren(spec,fullSpec);
        }
    }

    public boolean localToServer(boolean forSendOnly, StatusInfo si) {
        boolean res = true;

        // When the custom hook returns false the children are skipped, but the result is still
        // true.
        if (customLocalToServer(forSendOnly, si)) {
            Enumeration enumeration = children.elements();
            while (enumeration.hasMoreElements()) {
                Node node = (Node) enumeration.nextElement();
                // res is always true at this point, so this is just the child's result. The loop
                // stops at the first false, and later children are not visited.
                res = res & node.localToServer(forSendOnly, si);
                if (!res){
                    return(false);
                }
            }
	
            return(true);
	
        } else {

            return(true);
        }
	
    }

    public Node markForDelete(StringBuffer spec) {

        // With an empty spec, marking descends into ParentNode children only; other children are
        // not called.
        if (spec.length() == 0) {
            Enumeration enumeration = children.elements();
            while (enumeration.hasMoreElements()) {
                Node node = (Node) enumeration.nextElement();
                if (node instanceof ParentNode) {
                    ((ParentNode)node).markForDelete(spec);
                }
            }
            return this;
        } else {
            String childName = getNodeNameFromSpec(spec, 1);
            Node childNode = getChildNodeByName(childName);
            Node returnNode;

            if (childNode == null || childNode instanceof ChildNode) {
                throw new IllegalArgumentException(spec.toString());
            }
            returnNode = ((ParentNode)childNode).markForDelete(spec);

            // Applied at every level on the way back, so the caller gets the outermost node on the
            // path that has this flag set.
            if (returnMeFromSet) {
                return this;
            } else {
                return returnNode;
            }
        }
    }

    /*
      Determine if any child of this node has a
      need for a server reboot.  Once we ask we go ahead and
      clear the state.
    */
    public boolean needToReboot(){
        boolean res = needReboot;
        Enumeration enumeration = children.elements();
        while(enumeration.hasMoreElements()){
            Node node = (Node) enumeration.nextElement();
            // On booleans, |= always evaluates the right side, so every descendant is visited and
            // its flag cleared even after a true is found.
            res |= node.needToReboot();
        }
        needReboot = false;	// turn off the flag
        return(res);
    }

    public int preExtract(StringBuffer spec, StatusDialog dlog) {
        // A return of -1 signals cancellation, and each caller passes it up unchanged instead of
        // adding it.
        if (dlog != null && dlog.cancelled()) {
            return(-1);
        }
        if (spec.length() == 0) {
            // Starts at 1 to count this node itself: a parent with two children that each return 1
            // gives 3.
            int count = 1;
            Enumeration enumeration = children.elements();
            while(enumeration.hasMoreElements()) {
                Node node = (Node) enumeration.nextElement();
                int res = node.preExtract(spec, dlog);
                if (res == -1) {
                    return(-1);
                } else {
                    count += res;
                }
            }
            return(count);
        } else {
            String childName = getNodeNameFromSpec(spec, 1);
            Node childNode = getChildNodeByName(childName);

            if (childNode == null) {
                throw new IllegalArgumentException("ParentNode.preExtract: " +
                                                   childName);
            }
            return childNode.preExtract(spec, dlog);
        }
    }

    public int preSend(StringBuffer spec, StatusInfo si) {

        // checkCancel may show a confirmation dialog, so a cancel request can still be declined
        // here.
        if (si.checkCancel()) {
            return(-1);
        }
        if (spec.length() == 0) {
            // Starts at 0, unlike preExtract, so parent nodes add nothing of their own to the send
            // count.
            int count = 0;
            Enumeration enumeration = children.elements();
            while(enumeration.hasMoreElements()) {
                Node node = (Node) enumeration.nextElement();
                int res = node.preSend(spec, si);
                if (res == -1) {
                    return(-1);
                } else {
                    count += res;
                }
            }
            Debug.report("SERVER", 9,
                         "ParentNode " + myspec + " count = " + (count > 0));
            return(count);
        } else {
            String childName = getNodeNameFromSpec(spec, 1);
            Node childNode = getChildNodeByName(childName);

            if (childNode == null) {
                throw new IllegalArgumentException("ParentNode.preSend: " +
                                                   childName);
            }
            return childNode.preSend(spec, si);
        }
    }

    public void remove(StringBuffer spec) {

        if (spec.length() == 0) {
            Enumeration enumeration = children.elements();
            while (enumeration.hasMoreElements()) {
                Node node = (Node) enumeration.nextElement();
                node.remove(spec);
            }
        } else {
            String childName = getNodeNameFromSpec(spec, 1);
            Node childNode = getChildNodeByName(childName);

            if (childNode == null) {
                throw new IllegalArgumentException(spec.toString());
            }
            childNode.remove(spec);
        }
    }

    public boolean sendButCantSet(StringBuffer spec) {

        if (spec.length() == 0) {
            // Stops at the first child that reports true.
            boolean res = false;
            Enumeration enumeration = children.elements();
            while (enumeration.hasMoreElements()) {
                Node node = (Node) enumeration.nextElement();
                res |= node.sendButCantSet(spec);
                if (res) {
                    return(true);
                }
            }
            return(false);
        } else {
            String childName = getNodeNameFromSpec(spec, 1);
            Node childNode = getChildNodeByName(childName);

            if (childNode == null) {
                throw new IllegalArgumentException("ParentNode.sendButCantSet: " +
                                                   childName);
            }
            return childNode.sendButCantSet(spec);
        }
    }

    /**
     * Mirrors getChildValue: it splits at the first dot, expects a DataNode at the end, and logs a
     * missing node and drops the value.
     */
    public void setChildValue(String spec, Object val) {
        int pos;

        if ((pos = spec.indexOf('.')) == -1) {
            Node node = getChildNodeByName(spec);
            if (node == null) {
                Debug.report("SERVER", 3,
                             "Unable to locate child node '" + spec
                             + "' of " + name + " node.");
                Thread.dumpStack();
                return;
            }
            ((DataNode)node).setValue(val);
        }
        else {
            String child = spec.substring(0, pos);
            ParentNode node = (ParentNode)getChildNodeByName(child);
            if (node == null) {
                Debug.report("SERVER", 3,
                             "Unable to locate child node '" + spec
                             + "' of " + name + " node.");
                Thread.dumpStack();
                return;
            }
            node.setChildValue(spec.substring(pos + 1), val);
        }
    }

    /**
     * True if any child wants to be sent; a node with no children gives false.
     */
    public boolean shouldBeSent() {

        Enumeration enumeration = children.elements();
        while (enumeration.hasMoreElements()) {
            Node node = (Node) enumeration.nextElement();
            if (node.shouldBeSent()) {
                return true;
            }
        }
        return false;
    }
}
