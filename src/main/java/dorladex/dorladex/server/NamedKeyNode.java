package dorladex.dorladex.server;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlResources;

/** A KeyNode that keeps an ordered list of the children set into it
 */
public abstract class NamedKeyNode extends KeyNode {

// members
private Vector setChilds = null; // for in order listing
 
// methods

	/** helper, called recursively for Hashtables of Nodes */
	private void addSetResultToOrderList(Object res) {
		// The list is created on first use, so null means nothing was ever set or extracted into
		// this node.
		if (setChilds == null) setChilds = new Vector();
		
		// The argument must be a Node or a Hashtable whose values are Nodes or further such
		// Hashtables; nested tables are walked recursively.
		if (res instanceof Node) {
			// Each node is listed once and keeps the position of its first insertion, so setting
			// it again does not move it.
			if (!setChilds.contains(res))
				setChilds.addElement(res);
		} else {
			// Hashtable of Nodes ...
			Hashtable ht = (Hashtable)res;
			// Hashtable element order is not insertion order, so nodes from one table enter the
			// list in hash order.
			Enumeration enumer = ht.elements();
			while (enumer.hasMoreElements())
				addSetResultToOrderList(enumer.nextElement());
		}
	}

	
	/** Add this node to a summary table allocated elsewhere, also called for children
	 *
	 *	@param itm	    summary item giving info about requested information
	 *	@param table	    table to get data
	 *  @param row		    row to start with
	 *	@return row next
	 */
	protected int addToSummaryTable(SummaryNodeRef itm, MlGrid table, int row) {
		// One resource object is shared by every row this call adds.
		MlResources rsrc = new MlResources();
		
		if (setChilds != null) {
			Enumeration enumer = setChilds.elements(); 
			while (enumer.hasMoreElements()) {
				Node node = (Node)enumer.nextElement();
				if (node instanceof DataNode) {
					// Each DataNode adds one row: column 0 holds the level name and column 1 holds
					// the printable value.
					table.addRows(1);
					table.setStrings(1, row, 1, 0, itm.levelName());
					table.setStrings(1, row, 1, 1, 
							itm.valueToPrint(
								((DataNode)node).typeSpec,
								((DataNode)node).value));
					itm.setRes(rsrc, row, -1, itm, table);
					row += 1;
				} else if (node instanceof NamedKeyNode)
					row = ((NamedKeyNode)node).addToSummaryTable(itm, table, row);
				else {				
					Debug.report("Unable to handle a node of type: "+node.getClass().getName());
				}
			}
			return row;
		} else return row;
	}
	
	/** Return the command that will create this node.
	 *	If returned command is null, no command is sent, this function must print errors
	 *	@param forSet	    should the command be created for a set ?	
	 */
	public abstract String createCommand(boolean forSet);
	
	/** Return true to send children (by calling localToServer recursively) after sending this one.
	 *  Only called if this node has been sent.
	 */
	public abstract boolean callChildrenLocalToServer();

	/** Extract nodes and add the extracted children to the ordered list of set children.
	 *
	 *	@param spec Specification of item to operate on
	 *	@param addToOrderList if to add to ordered list of sub-nodes (for in-order saving)
	 *	@param info Status info obj to notify how much was read
	 *  @param incCount  Increment the count of read nodes
	 *	@return Number of child nodes extracted
	 */
	public int extract(StringBuffer spec, String addSpec, boolean addToOrderList,
						StatusInfo info, boolean incCount) {
		
		int res = super.extract(spec, addSpec, addToOrderList, info, incCount);
		// After the base extract, the child table is appended to the ordered list so that
		// extracted nodes are also sent and summarised.
		addSetResultToOrderList(children); // add extracted objects to list also
		return res;
	}
	
	/** Return the Node that is last in the ordered list, following nested NamedKeyNodes.
	 *	@return The last node in the list, or this node if the last entry is null
	 */
	protected Node getLastSetNode() {
		// The list must be non-empty; this is only valid after at least one child was recorded.
		Node node = (Node)setChilds.lastElement();
		if (node == null) {
			Debug.report(name+" NamedKeyNode.getLastNode got null.");
			return this;
		}
		// Descends through nested NamedKeyNodes to the deepest last entry.
		if (node instanceof NamedKeyNode) return ((NamedKeyNode)node).getLastSetNode();
		return node;
	}

	/** Send data to server.
	 *
	 * 	@param sendSets send sets to server as well ?
	 *	@param info stop operation and all recursive data ?
	 *	@return false if cancelled or a child failed, otherwise true
	 */
	public boolean localToServer(boolean sendSets, StatusInfo info) {
		// The cancel check comes before progress, so a cancelled run is not counted as done.
		if (info.checkCancel())
			return false;
		Debug.report("SERVER", 9, "NamedKeyNode "+myspec+" lts 1");
		info.progress();
		
		// do custom processing, which done on deleted or new objects
		if (!customLocalToServer(sendSets, info)) {
			newNode = false;
			return true;
		}
		
		// A deleted node gets only purge commands; its set children are not visited.
		if (deleted) { // purgeCommand
			try {
				// The plain command is sent first and the set variant second, only when sendSets
				// is true. A null command is skipped. In demo mode the rest of this node's
				// commands are dropped, but the traversal goes on.
				String cmd = substituteCmdParams(purgeCommand(false), null);
				if (cmd != null)
					server.sendCommand(cmd);
				if (sendSets) {
					cmd = substituteCmdParams(purgeCommand(true), null);
					if (cmd != null)
						server.sendCommand(cmd);
				}
			} catch (InDemoModeException e) {}
		} // purge
		else if (shouldBeSent()) { // otherwise create if new	
			newNode = false;		
			try {
				String cmd = substituteCmdParams(createCommand(false), null);
				if (cmd != null)
					server.sendCommand(cmd);
				if (sendSets) {
					cmd = substituteCmdParams(createCommand(true), null);
					if (cmd != null)
						server.sendCommand(cmd);
				}
			} catch (InDemoModeException e) {}  // create

			if (setChilds == null)
				return true;
			
			// Children are sent only after this node's own create, so the server sees the parent
			// first.
			if (callChildrenLocalToServer()) {
				boolean res = true;
				// now go to next trough setChild objects
				Enumeration enumer = setChilds.elements();
				while (enumer.hasMoreElements()) {
					Node node = (Node)enumer.nextElement();
			 		res &= node.localToServer(sendSets, info);
			 		// The first failing child stops the walk, and later children are not sent.
			 		if (!res) return false;
				}
			}
		}
		newNode = false;
		return true;
	} // localToServer
	
	/** Override to add the result to the set list when returnMeFromSet is set */
	public Node markForDelete(StringBuffer spec) {
		// An empty spec means this node itself is to be deleted.
		if (spec.length() == 0)
			return super.markForDelete(spec);  // delete this node
		else {
			String childName = ParentNode.getNodeNameFromSpec(spec, 1);
			Node node = getChildNodeByName(childName);
			// The named child must exist and must not be a ChildNode, because only a ParentNode
			// can take the rest of the spec.
			if (node == null || node instanceof ChildNode)
				throw new IllegalArgumentException(spec.toString());
			// get our child to do the job
			Node res = ((ParentNode)node).markForDelete(spec);
			// if returnMeFromSet, then we need to add the res (obj) to set list and return this,
			// otherwise just return res
			if (returnMeFromSet) {
				// The marked node is recorded in set order so its purge is sent, and the caller
				// gets this node instead.
				addSetResultToOrderList(res);
				return this; // forward this - see above
			} else return res;
		}
	}

	/** Makes the checks and count of the number of nodes that needs to be sent to the server,
	 *	including the set children.
	 *
	 *	@param spec Specification of item to operate on
	 *	@param info Status info obj to notify how much was sent
	 *	@return Number of nodes to send, or -1 if cancelled
	 */
	public int preSend(StringBuffer spec, StatusInfo info) {
		if (info.checkCancel())
			return -1;
		if (spec.length() == 0) {
			// this - how many ?
			int count = shouldBeSent() ? 1 : 0;
			Debug.report("SERVER", 9, "NamedKeyNode "+myspec+" count = "+(count > 0)+" ("+
							(setChilds == null ? 0 : setChilds.size())+" set children to preSend)");
			// children in setList
			if (setChilds != null) {
				Enumeration enumer = setChilds.elements();		
				while (enumer.hasMoreElements()) {
					Node node = (Node)enumer.nextElement();
					// The empty spec makes each set child count itself; -1 from any child
					// propagates the cancel.
					int res = node.preSend(spec, info);
					if (res == -1)
						return -1;
					else count += res;
				}
			}
			return count;
		} else return super.preSend(spec, info); // child in main table
	}

	/** Return primitive to purge the node from the server.
	 *	Return null if object shall be skipped.
	 *	@param forSet	    should the command be created for a set ?	
	 * @return The command
	 */
	public abstract String purgeCommand(boolean forSet);
	
	/** Changes this and children with spec. If spec is empty the value must be a Hashtable
	 *	of child names to values, and a Hashtable of the results is returned.
	 *	If returnMeFromSet is true this function returns this Node.
	 *	@param spec Specification of item to operate on
	 *	@param value Item to set
	 *	@param local local for special operation ?
	 *	@return result of the set, or "this" if returnMeFromSet
	 */
	public Object set(StringBuffer spec, Object value, boolean local) {
		if (spec.length() == 0) {
			if (value instanceof Hashtable) {
				Hashtable ht = (Hashtable) value;
				Enumeration enumer = ht.keys();
				Hashtable res_ht;
				if (ht.size() == 0)
					res_ht = new Hashtable(1);
				else res_ht = new Hashtable(ht.size());
				while (enumer.hasMoreElements()) { // for every entry in the hash table
					String childName = (String)enumer.nextElement();
					// Results are keyed by the same child names. An unknown name throws
					// IllegalArgumentException.
					res_ht.put(childName, setChildNode(childName, spec, ht.get(childName), local));
				}
				if (returnMeFromSet) {
					return this;
				} else return res_ht;
			} else {
				// An empty spec with a value that is not a Hashtable sets nothing and returns
				// null.
				Debug.report("NamedKeyNode.set: empty spec, no hashtable");
				return null;
			}
		} else { // there is a specification of a child node here
			String childName = ParentNode.getNodeNameFromSpec(spec, 1);
			Object res = setChildNode(childName, spec, value, local);
			if (returnMeFromSet) {
				return this;		
			} else return res;
		}
	} // set
	
	protected Object setChildNode(String childName, StringBuffer spec, Object value, boolean local) {
		Node childNode = getChildNodeByName(childName);
		// bulletproof
		if (childNode == null)
			throw new IllegalArgumentException(childName);
		// ok to set
		Object res = childNode.set(spec, value, local);
		// Results are recorded in set order only when this node returns itself from set.
		if (returnMeFromSet)
			addSetResultToOrderList(res);
		return res;
	}
	
	/** Return true if this node should be sent to server (on save to disk and localToServer)
	 *	@return True if deleted, otherwise as decided by KeyNode
	 */
	public boolean shouldBeSent() {
		// A deleted node must be sent so that its purge reaches the server, even if KeyNode would
		// skip it.
		if (deleted) {
			Debug.report("SERVER", 9, "NKN.shouldBeSent(): deleted true for "+myspec);
			return true;
		}
		return super.shouldBeSent();
	}
} // NamedKeyNode
