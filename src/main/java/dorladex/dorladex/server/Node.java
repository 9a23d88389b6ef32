package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.TypeSpec;

/** Base class capable of holding
 *	server data as either keys or byte data.
 *
 *	@see DataNode
 *	@see KeyNode
 */
public abstract class Node {

// members
	protected boolean extracted = false;
	/**
	 * Starts false; needToReboot reads and clears it.
	 */
	protected boolean needReboot;
	public String myspec; // the specification of this node
	protected Script script;
	public String name; 	// the node's name

	/**
	 * Referenced 1-based by $n or %n in command strings, so $1 is keyNames[0].
	 */
	public String keyNames[];	// the key values - used to substitute in commands
	protected Server server;	// the server of this node

/** Do init
 *  @param script	The script
 *  @param name		The node's name
 *  @param keyNames	The keys ordered
 *  @param server	The server
 */
	public void Ninit(Script script, String name, String[] keyNames, Server server) {
		this.script = script;
		this.name = name;
		this.keyNames = keyNames;
		this.server = server;
	}

/** Perform action on this Node.
 *
 *	@param doIt Perform operation, or just check for capability of performing it
 *	@param spec Specification of item to operate on
 */
	public abstract void action(boolean doIt, StringBuffer spec);

/** Called when a DataNode changes its value.
 *  Default behaviour: return true;
 */
	public boolean dataNodeChanging(DataNode node, Object newValue) { return true; }	

/** Completely delete (not mark) all children
 * 	@param spec The specification to look at
 */
	public abstract void deleteAllChildren(StringBuffer spec);

/** Check what nodes are extracted from disk and add to tree.
 *
 *	@param spec Specification of item to operate on
 *	@param addToOrderList if to add to ordered list of sub-nodes (for in-order saving)
 *	@param info Status info obj to notify how much was read and stop read
 *  @param incCount Increment the count of read nodes
 *	@return Node's new child count
 */
	public abstract int extract(StringBuffer spec, String addSpec, boolean addToOrderList, StatusInfo info, boolean incCount);

/** Request data in spec.
 *	@param spec Specification of item to operate on
 *	@param childCall Is KeyNode calling this function ?
 *	@param forLocal Return data get on local storage ?
 *	@return Data in children or flattened objects based on childCall value
 */
	public abstract Object get(StringBuffer spec, boolean childCall, boolean forLocal);
	
/** Returns the name of <i>this</i> node
 */
	public String getName() { return name; }

/**	Get a reference to a node from a spec.
 *	@param spec
 *	@return The node ref
 */
	abstract Node getNodeRef(StringBuffer spec);

/** Get the TypeSpec referred to in spec.
 *	@param spec Specification of item to operate on
 *	@return tspec The TypeSpec referred in spec
 */
	public abstract TypeSpec getTypeSpec(StringBuffer spec);
	
/** Return a StringList of elements ("children") in table.
 *
 *	@param spec Specification of item to operate on
 *	@return List of children
 */
	public abstract String[] listChildren(StringBuffer spec);

/** Return a StringList of elements ("children") in table, flag for recursive list
 *
 *	@param spec Specification of item to operate on
 *	@param recursive   return all up to the deepest level
 *	@return List of children
 */
	public abstract String[] listChildren(StringBuffer spec, boolean recursive);

/** Send data to server.
 *
 * 	@param sendSets send sets to server as well ?
 *	@param info stop operation and all recursive data ?
 *	@return true   
 */
	public abstract boolean localToServer(boolean sendSets, StatusInfo info);

/** Returns whether a reboot is required and clears the flag
 */
	public boolean needToReboot() {
		// The flag is cleared on read, so a second call returns false until the flag is set again.
		boolean res = needReboot;
		needReboot = false;
		return res;
	}

/** Check what nodes are extracted from disk and count
 *	@param spec Specification of item to operate on
 *	@param dlg Status window obj to notify how much was read
 *	@return Node's new child count
 */
	public abstract int preExtract(StringBuffer spec, StatusDialog dlg);
	
/** Makes the checks and count of the number of nodes that needs to be sent to the server.
 *	Subclasses must override this, see e.g. KeyNode.
 *	@param spec Specification of item to operate on
 *	@param info Status info obj to notify how much was sent
 *	@return Node's new child count
 */
	public abstract int preSend(StringBuffer spec, StatusInfo info);

/** Remove from data tree (immediate)
 * 	@param spec Specification of item to remove
 */
	public abstract void remove(StringBuffer spec);

/**	Save to to disk
 * 	@param spec			Specification of item to operate on 
 * 	@param name			Name in Stringlist (save in strlist)
 * 	@param out			Handle for saveing
 * 	@param info			Status info obj to notify how much was saved to disk
 * 	@return				true if success on save 
 */
	public abstract boolean saveToDisk(StringBuffer spec, String name, PrintStream out, StatusInfo info);

/** Returns true if cannot set, but other flags are set to ensure that extract/preSend are executed.
 *	@param spec Specification of item to check
 *	@return true All, but set, flags are set ?
 */
	public abstract boolean sendButCantSet(StringBuffer spec);

/** Changes this and children with spec.
 *	@param spec Specification of item to operate on
 *	@param val  Item to set
 *	@param forLocal set the local data ?
 *	@return result of the set
 */
	public abstract Object set(StringBuffer spec, Object val, boolean forLocal);

/** Returns true if this node should be sent to server (on save to disk and localToServer)
 *	@return True if node should be sent
 */
	public abstract boolean shouldBeSent();
	
/** Returns the string with all space characters removed.
 *	@param sp
 *	@return sp without spaces
 */
	public static String squashSpaces(String sp) {
		// isSpaceChar tests for Unicode space separators only, so tabs and newlines are kept.
		StringBuffer rv = new StringBuffer("");
		for (int i=0; i < sp.length(); i++)
			if (!Character.isSpaceChar(sp.charAt(i)))
				rv.append(sp.charAt(i));
		return rv.toString();
	}
	
/**
 * Substitute keyNames and other parameters for a command
 * @param cmd string to substitute
 * @param value the new value to insert instead of $v / %v notation
 */
	protected String substituteCmdParams(String cmd, String value) {
		// A null command passes through as null, which callers treat as "send nothing".
		if (cmd == null)
			return null;
		// Spaces and quotes come back as tokens, so the original spacing and quoting are kept.
		// With keyNames {"eth0"} and value "up", the command: set $1 "%v" becomes: set eth0 "up".
		StringTokenizer tok = new StringTokenizer(cmd, " \"", true);
		String result = new String();
		while (tok.hasMoreTokens()) {
			String str = tok.nextToken();
			// A parameter is recognised only as a whole token; $1x fails the number parse.
			if (str.startsWith("$") || str.startsWith("%")) {
				str = str.substring(1);
				// The match is case-insensitive, so $V works too. A null value is appended as the
				// text "null".
				if (str.equalsIgnoreCase("v")) {
					result += value;
					continue;
				}
				int index;
				try {
					index = java.lang.Integer.valueOf(str).intValue();
				} catch (NumberFormatException e) {
					Debug.report("SERVER", 1, "got bad parameter in command string: "+str);
					// A bad parameter turns the whole command into an empty string, not null.
					return "";
				}
				// The index must be between 1 and keyNames.length; any other value throws
				// ArrayIndexOutOfBoundsException.
				result += keyNames[index - 1];
			} else
				result += str;
		}
		return result;
	}
}
