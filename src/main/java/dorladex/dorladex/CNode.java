package dorladex.dorladex;

import java.util.Enumeration;
import java.util.Vector;

/** 
  * Class to keep track of the nodes on the config tree.
  */
class CNode {
    /**
     * Type and value start as "" rather than null. They only change through the constructors or
     * the setters.
     */
    private String type = "";
    private String value = "";
    private CNode parent;
    private Vector myChildren;
    /** Constructor */
    public CNode() {
	type = "";
	parent=null;
	value="";
	myChildren = new Vector();
    }
    /** Constructor 
     *  @param val The type of this node
     */
    public CNode(String val) { this(); type=val;}
    /** Constructor 
     *  @param val The type of this node
     *  @param val2 The value of this node
     */
    public CNode(String val, String val2) { this(val); value=val2;}
    
    /**
     * Adds another node to this node.
     * @param child The node to be added as a child.
     */
    public void addChild (CNode child) { myChildren.addElement(child); }
    /** 
     * Return all the children this node has
     * @return An enumeration of child nodes.
     */
    public Enumeration children() { return myChildren.elements(); }

    /**
     * Compare two nodes by type, parent and position within the parent.
     * @param o the CNode to compare with.
     */
    public boolean equals(Object o) {
      if (o == null) return false;
      try {
        if (!Class.forName("dorladex.dorladex.CNode").isInstance(o))
          return false;
      } catch (ClassNotFoundException e) {
        return false;
      }

      CNode cnode = (CNode) o;
      if (!(cnode.getType()).equals(type)) return false;

      if ((cnode.getParent() == null) ? (parent != null) : !(cnode.getParent()).equals(parent)) return false;
      
      if ((cnode.getParent() == null) && (parent == null)) {
        return (cnode.getChildren()).equals(myChildren);
      } else {
        return (cnode.getParent()).getIndex(cnode) == parent.getIndex(this);
      }
    }

    /**
     * Every node may have children.
     */
    boolean getAllowsChildren() {return true;}

    public String getAttrib (String attribute) {
	// Attributes are stored as children whose type is prefixed with this node's type. For example,
	// type "server" and attribute "port" looks up a child typed "server.port".
	String goalType = getType() + "." + attribute;
	return getChildValue(goalType);
    }

    /** Return the CNode specified by childIndex */
    public CNode getChildAt(int childIndex) {
	return (CNode)myChildren.elementAt(childIndex);
    }
    /** Return the number of children this node has */
    public int getChildCount() {
      return myChildren.size();
    }
    /** Return the first child whose type is specified by childType.
     *  @return value of null if no such node exists.
     **/
    public String getChildValue (String childType) {
	// Null is returned both for a leaf and when no child matches.
	if(isLeaf())
	    return null;
	Enumeration kids=children();
	CNode kid;
	while (kids.hasMoreElements()) {
	    kid = (CNode) kids.nextElement();
		if(kid.getType().equals(childType)) {
		    return kid.getValue();
		}
	}
	return null;
    }

    /** Return all the contents of any children who have the correct type.
     */
    public Vector getChildValues (String childType) {
	// Always returns a Vector, empty for a leaf or when nothing matches, never null.
	Vector rv = new Vector();
	if (isLeaf())
	    return rv;
	CNode kid;
	for (Enumeration kids=children(); kids.hasMoreElements();) {
	    kid=(CNode)kids.nextElement();
	    if(kid.getType().equals(childType)) {
		rv.addElement(kid.getValue()); 	    }
	}
	return rv;
    }

    /**
     * This is the live child list, so changes made through it change this node.
     */
    public Vector getChildren() {
	return myChildren;
    }

    public int getIndex(CNode node) {
	// Matches by identity, as equals compares positions through this method. Returns -1 when
	// absent.
	for (int i = 0; i < myChildren.size(); i++)
	    if (myChildren.elementAt(i) == node)
		return i;
	return -1;
    }

    /**
     * Given a type and a value, it hunts the tree for a node with this type
     * and value. We either succeed or return null. Depth first search.
     * @param type The node type to search for.
     * @param value The node value to search for.
     * @return null if no such node is found, or the node if it is.
     */
    public CNode getNode (String type, String value) {
      CNode result;
      // Both type and value must match. The search is pre-order depth first, and the first match
      // wins.
      if (this.type.equals(type) &&
          this.value.equals(value))
        return this;

	if (isLeaf()==false) {
	    CNode kid;
	    for (Enumeration kids = children(); kids.hasMoreElements();) {
	      kid = (CNode) kids.nextElement();
	      result=kid.getNode(type,value);
	      if(result!=null)
		return result;
	    }
	}
	return null;
    }

    /**
     * Given a parent type, a type and a value, it hunts the tree for a node
     * with this type and value. We either succeed or return null.
     * Depth first search.
     * @param parentType The node parent type to search for.
     * @param type The node type to search for.
     * @param value The node value to search for.
     * @return null if no such node is found, or the node if it is.
     */
    public CNode getNode (String parentType, String type, String value) {
      CNode result;
      // A null parentType matches only a root node. A non-root node returns null at once, so its
      // subtree is not searched.
      if ((parentType == null) && (parent != null)) return null;
      if ((parentType == null) && (parent == null)) {
        if ((this.type.equals(type)) && (this.value.equals(value))) {
          return this;
        }
      } else if (!((parentType != null) && (parent == null)))
        if ((parentType.equals(parent.type)) &&
            (this.type.equals(type)) &&
            (this.value.equals(value))) {
          return this;
        }
      if (isLeaf()==false) {
	CNode kid;
	for (Enumeration kids = children(); kids.hasMoreElements();) {
	  kid = (CNode) kids.nextElement();
	  result=kid.getNode(parentType,type,value);
	  if(result!=null) return result;
	}
      }
      return null;
    }

    public CNode getParent() {
	return parent;
    }
    public String getType() {
	return type;
    }
    public String getValue() {
	return value;
    }
    /** return true if this node has no children */
    public boolean isLeaf() {
	return myChildren.size()==0;
    }
    public void print() { print(0); }
    /** Print out this node prettily */
    public void print(int indent) {
	// Each indent level is two spaces.
	String indentString = "";
	for(int i=0; i < indent;  i++)
	    indentString += "  ";
	if(!value.equals("")) {
            System.out.println(indentString + type + "=" + value);
	} else {
            System.out.println(indentString + type);
        }

	if(!isLeaf()) {
	    Enumeration kids=children();
	    while(kids.hasMoreElements()) {
		((CNode) kids.nextElement()).print(indent+1);
	    }
	}
    }
    
    public void setParent(CNode val) { parent=val;    }
    public void setType(String val) { type=val;    }
    public void setValue(String val) { value=val;    }

    public String toString() { return toString(0); }

    /**
     * Builds the same text as print(int), one node per line, with children indented one level
     * deeper.
     */
    public String toString(int indent) {
	String indentString = "";
	String rv="";
	for(int i=0; i < indent;  i++)
	    indentString += "  ";
	if(!value.equals("")) {
            rv += indentString + type + "=" + value + "\n";
	} else {
            rv += indentString + type + "\n";
        }

	if(!isLeaf()) {
	    Enumeration kids=children();
	    while(kids.hasMoreElements()) {
		rv += ((CNode) kids.nextElement()).toString(indent+1);
	    }
	    return rv;
	} else {
	    return rv;
	}
    }
}
