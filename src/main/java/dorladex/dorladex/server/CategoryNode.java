package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

/**
 * A node with named children. A spec is resolved one child name at a time.
 */
public abstract class CategoryNode extends ParentNode {

	public void CNinit(Script s, String n, String[] k, boolean freeSet, Server svr) {
		super.PNinit(s,n,k,freeSet,svr);
	}

	/**
	 * doIt forces the header line even when no child has a value to save.
	 */
	boolean _saveToDisk(StringBuffer spec, String baseSpec,
			PrintStream ps, StatusInfo info, boolean doIt) {
		String childName;
		Node childNode;
		Enumeration enumeration;

		if (spec.length() > 0) {
			// get child name and resolve
			childName = ParentNode.getNodeNameFromSpec(spec,1);
			childNode = getChildNodeByName(childName);
			if (childNode == null) {
				throw (new IllegalArgumentException(
						"FactoryNode.saveToDisk: " + childName));
			}
			// send it down
			return childNode.saveToDisk(spec,baseSpec,ps,info);
		} else {
			/*
			 * DataNodes that have something to save and all other
			 * nodes are collected into separate lists.
			 */

            // DataNodes to save
			Vector hasValue = new Vector();

            // Holds all non-DataNodes
	 		Vector hasFactory = new Vector();

		 	enumeration = children.elements();
			while (enumeration.hasMoreElements()) {
				childNode = (Node)enumeration.nextElement();
				if (childNode instanceof DataNode) {
 					// Get the value to save
                    if (((DataNode)childNode).hasValueToSave()) {
				 		hasValue.addElement(childNode);
					} else {
						// Always-save nodes are written only when fresh server values can be
						// fetched.
						if (((DataNode)childNode).getAlwaysSave() == true) {
							/* always-save nodes are saved when the values
							   come from the server */
							if (this.getValuesFromServer()) {
	 							hasValue.addElement(childNode);
							}
						}
					}
				} else {
	 				hasFactory.addElement(childNode);
				}
			}

			// check about always printing a header
			if (doIt || (hasValue.size() > 0)) {
				// print header
				if ((myspec == null) || (myspec.length() == 0)) {
					// The header is the node's spec, a tab, and the count of value entries that
					// follow. The root node is written as <<ROOT>>.
					ps.println("<<ROOT>>" + "\t" + hasValue.size());
				} else {
					if ((baseSpec != null) && (baseSpec.length() > 0)) {
						if (myspec.startsWith(baseSpec)) {
							// The spec is written relative to baseSpec: "a.b.c" with baseSpec "a."
							// is written as "b.c".
							ps.println(myspec.substring(baseSpec.length()) +
									"\t" + hasValue.size());
						} else {
							Debug.report("SERVER",0,"spec "+myspec+
									"doesn't begin with "+baseSpec);
						}
					} else {
						ps.println(myspec + "\t" + hasValue.size());
					}
				}

				// send children with values down
				enumeration = hasValue.elements();
				while (enumeration.hasMoreElements()) {
					childNode = (Node)enumeration.nextElement();
					// Value children get an empty baseSpec. Other children keep the caller's
					// baseSpec.
					childNode.saveToDisk(spec,"",ps,info);
				}
			}

			// send the factory nodes
			if (hasFactory.size() > 0) {
				enumeration = hasFactory.elements();
				while (enumeration.hasMoreElements()) {
					childNode = (Node)enumeration.nextElement();
					childNode.saveToDisk(spec,baseSpec,ps,info);
				}
			}
		}
		Debug.report("SERVER",9,"Save CategoryNode "+myspec+" 1");
		// Progress is reported once per node, after its children.
		info.progress();
		return true;
	}

	public int extract(StringBuffer spec, String addSpec,
			boolean addToOrderList, StatusInfo info, boolean reportProg) {
		/* check for user cancels here, since category nodes may have
		   a lot of children */
		if (info.checkCancel()) {
			// The cancel check comes before the extracted check so a long tree can still be
			// stopped.
			return 2;
		}
		if (extracted) {
			return 0;
		}

		// quote names containing a dot
		String mod_name = name;

		if(name.indexOf('.')!=-1) {
			// Dotted names are quoted so they stay one segment: "sys" plus "v1.2" gives
			// sys."v1.2".
			mod_name = '"'+name+'"';
		}

		String newSpec = addSpec.length() == 0 ?
			mod_name :
			addSpec + '.' + mod_name;

		if (spec.length() == 0) {
			// if I'm extract all and I have a customized extract, do it
			int result;
			// Called with true before the children and with false after them.
			customExtract(server, true);
			// attempt to add this node to OrderList if first level children
			if (returnMeFromSet && addToOrderList) {
				// Such a node adds itself and passes false to its children, so only the outermost
				// one goes on the order list.
				server.addNodeToOrderList(this,newSpec);
			}
			Node node;
		 	Enumeration enumeration = children.elements();
			while (enumeration.hasMoreElements()) {
				node = (Node)enumeration.nextElement();
				try {
					result = node.extract(spec,newSpec,
							returnMeFromSet ? false : addToOrderList,
								info, reportProg);
					// Code 2 is a cancel and is passed up at once. Code 1 asks for server values.
					// The child is retried once after a successful fetch, otherwise 1 is passed
					// up.
					if (result == 2) {
						return result;
					}
					if ( result == 1 ) {
						if (getValuesFromServer()) {
							result = node.extract(spec,newSpec,
									returnMeFromSet ? false : addToOrderList,
									info, reportProg);
							if (result == 2) {
								return result;
							}
						} else {
							return 1;
						}
					}
				} catch (java.lang.IllegalAccessError e) {
					// couldn't get extract access, just ignore exception
				}
			}
			// if this node had customized extract, I'm finished
			customExtract(server, false);
		} else {
			// check about adding to orderList; only happens with set
			if (returnMeFromSet && addToOrderList) {
				server.addNodeToOrderList(this, newSpec);
			}
			// spec contains a child name, let child handle it
			String childName = ParentNode.getNodeNameFromSpec(spec,1);
			Node node = getChildNodeByName(childName);
			if (node == null) {
				Debug.report("couldn't get the node " +childName);
				throw (new IllegalArgumentException(spec.toString()));
			}
			int result = node.extract(spec,newSpec,
					returnMeFromSet ? false : addToOrderList, info, reportProg);
			if (result == 2) {
				return result;
			}
			if (result == 1) {
				if (!getValuesFromServer()) {
					return 1;
				}
			}
		}
		// Only reached when every child finished. Early returns leave extracted false so a later
		// call retries.
		extracted = true;
		if (reportProg) {
			Debug.report("SERVER",9,"Extract CategoryNode "+this.getClass().getName()+" 1");
			info.progress();
		}
		return 0;
	}

	public Object get(StringBuffer spec, boolean local,	boolean readNow) {
		Object res;

		// does spec refer to ME?
		if (spec.length() == 0) {
			// return a hashtable of my children
			// check for a node without children
			int numkids = children.size();
			if(numkids != 0) {
				// number of children isn't zero, do normal stuff
				res = new JMSHashtable(children.size());
				Enumeration enumeration = children.elements();
				while (enumeration.hasMoreElements()) {
					Node node = (Node)enumeration.nextElement();
					// action nodes have no value
					if(!(node instanceof ActionNode)) {
					try {
						//get the child's value
						Object val = node.get(spec,local,readNow);
						// if not this level and didn't get the value, try
						// to extract it
						if ((val == null) && !readNow) {
							// If the fetch fails, the whole table is abandoned and null is
							// returned.
							if (getValuesFromServer()) {
								val = node.get(spec,local,readNow);
							} else {
								return null;
							}
						}
						// make an entry for it
						((JMSHashtable)res).put(node.getName(),val);
					} catch (java.lang.IllegalAccessError e) {
						// couldn't get read access
					} catch (NullPointerException e) {
						Debug.report("node.getname()="+node.getName());
					} 
					}
				}
				return res;
			} else {
 				// Handle the case of a node with no children
 				res = new JMSHashtable(1);
 				return res;
 			}
		}

		// looking for a child name, get child name and resolve
		String childName = ParentNode.getNodeNameFromSpec(spec,1);
		Node node = getChildNodeByName(childName);
		if (node == null) {
			Debug.report(
					"couldn't get the node " +childName);
			throw (new IllegalArgumentException(spec.toString()));
		}
		// send down the spec, might contain index as well
		String saveSpec = spec.toString(); // in case we need to extract
		res = node.get(spec,local,readNow);
		// if didn't get it, try to extract
		if ((res == null) && !readNow) {
			if (getValuesFromServer()) {
				return node.get(new StringBuffer(saveSpec),local,readNow);
			}
		}
		// got the element, send it back
		return res;
	}

	public TypeSpec getTypeSpec(StringBuffer spec) {
		if (spec.length() == 0) {
			// A category has no type of its own. A child must be named.
			throw (new IllegalArgumentException(spec.toString()));
		}

		//usual drill
		String childName = ParentNode.getNodeNameFromSpec(spec, 1);
		Node childNode = getChildNodeByName(childName);
		if (childNode == null) {
			throw (new IllegalArgumentException(spec.toString()));
		} else {
			return childNode.getTypeSpec(spec);
		}
	}

	public boolean saveToDisk(StringBuffer spec, String baseSpec,
			PrintStream ps, StatusInfo info) {
		return _saveToDisk(spec, baseSpec, ps, info, false);
	}

	public Object set(StringBuffer spec, Object value, boolean local) {
		Object res;
		Node childNode = null;
		String childName = null;

		// does spec refer to ME?
		if (spec.length() == 0) {
			// check at all for null
			if (value == null) {
				// A null value leaves every child untouched.
				return this;
			}
			// value better be a Hashtable
			if (!(value instanceof Hashtable)) {
				throw(new IllegalArgumentException(name + "/ spec = " +
						spec.toString()));
			}
			// send each value in the table to its respective child
			Hashtable ht = (Hashtable)value;
			Enumeration keys = ht.keys();
			Hashtable res_ht;
			if (ht.size() == 0) {
				// the hashtable we pass to setValues must have at least
				//   one entry because a hashtable of length 0 means something
				//   different than a CategoryNode--it means a value is
				//   non-existant
				res_ht = new Hashtable(1);
			} else {
				res_ht = new Hashtable(ht.size());
			}
			while (keys.hasMoreElements()) {
				childName = (String)keys.nextElement();
				Object childValue = ht.get(childName);
				// The results are collected under the same keys as the input.
				res_ht.put(childName, set(new StringBuffer(childName), childValue, local));
			}
			return res_ht;
		}

		// looking for a child name, get child name and resolve
		childName = ParentNode.getNodeNameFromSpec(spec, 1);
		childNode = getChildNodeByName(childName);
		if (childNode == null) {
			throw(new IllegalArgumentException(name+"/ child = "+childName+
				"/ spec = "+spec));
		}
		//send down the spec, might contain index as well
		res = childNode.set(spec, value, local);
		// A returnMeFromSet node hands back itself, not the child's result.
		if (returnMeFromSet) {
			return this;
		} else {
			return res;
		}
	}
}
