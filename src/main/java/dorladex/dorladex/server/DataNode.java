package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.Hashtable;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

/**
 * A leaf holding one setting. setValue stores what was read from the server; set stores what the
 * user or a file wants and marks the node to be sent when that differs from the server's value.
 * The command tag is a template: %v or $v is the value, %1.. the key names (e.g. the port).
 * value stays null until it is read or set, so get returns null and the parent reads the server.
 */
public class DataNode extends ChildNode {

	protected TypeSpec typeSpec;
	/** The value to show, save and send: the one set, or else the one read. */
	protected Object value;
	/** The value last read from (or sent to) the server; null when not known. */
	private Object serverValue;
	/** As the tree gives them (bytes is 10 for passwords, else 0); nothing reads them yet. */
	protected int bytes;
	protected String verifySet;
	private boolean sendMe = false;
	private boolean alwaysSave = false;

	/**
	 * For nodes made by name (addChildCustomDataNode); DNinit must follow.
	 */
	public DataNode() {
	}

	public DataNode(Script s, String n, String[] k, TypeSpec ts, String tag, int bytes, Server svr) {
		DNinit(s, n, k, ts, tag, bytes, svr, null);
	}

	public DataNode(Script s, String n, String[] k, TypeSpec ts, String tag, int bytes, Server svr,
			String verifySet) {
		DNinit(s, n, k, ts, tag, bytes, svr, verifySet);
	}

	public void DNinit(Script s, String n, String[] k, TypeSpec ts, String tag, int bytes,
			Server svr, String verifySet) {
		CNinit(s, n, k, tag, svr);
		typeSpec = ts;
		this.bytes = bytes;
		this.verifySet = verifySet;
	}

	private void checkSpec(StringBuffer spec, String what) {
		if (spec.length() != 0) {
			throw (new IllegalArgumentException("DataNode." + what + ": " + spec.toString()));
		}
	}

	public void action(boolean doIt, StringBuffer spec) {
		throw (new IllegalArgumentException("DataNode.action"));
	}

	/**
	 * Hook for subclasses, called before the node's own command is sent. Returning false means
	 * the subclass sent what was needed and the tag command is skipped.
	 */
	public boolean customLocalToServer(boolean sendSets, StatusInfo info) {
		return true;
	}

	/**
	 * Returns 2 on cancel and 1 while the value is unknown, so the parent reads the server and
	 * tries again. An extracted value is marked to be sent, so command files replay it.
	 */
	public int extract(StringBuffer spec, String addSpec, boolean addToOrderList,
			StatusInfo info, boolean incCount) {
		checkSpec(spec, "extract");
		if (info.checkCancel()) {
			return 2;
		}
		if (extracted) {
			return 0;
		}
		if (value == null) {
			return 1;
		}
		if (addToOrderList) {
			server.addNodeToOrderList(this, myspec);
		}
		if (value != Server.NO_VALUE) {
			sendMe = true;
		}
		extracted = true;
		if (incCount) {
			info.progress();
		}
		return 0;
	}

	public Object get(StringBuffer spec, boolean fromServer, boolean local) {
		checkSpec(spec, "get");
		return value;
	}

	public boolean getAlwaysSave() {
		return alwaysSave;
	}

	public TypeSpec getTypeSpec(StringBuffer spec) {
		checkSpec(spec, "getTypeSpec");
		return typeSpec;
	}

	/**
	 * With local true, the value as set (or read); otherwise the value the server has, when known.
	 */
	public Object getValue(boolean local) {
		if (local || serverValue == null) {
			return value;
		}
		return serverValue;
	}

	public boolean hasValueToSave() {
		return value != null && value != Server.NO_VALUE;
	}

	/**
	 * A value of several words (String[]) is joined with sep. An empty one is written as
	 * EMPTY_STRING when saving, since the file reader drops empty fields.
	 */
	private String valueString(String sep, boolean forFile) {
		String[] parts = (value instanceof String[]) ? (String[])value :
			new String[] { (value == null) ? "" : value.toString() };
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				buf.append(sep);
			}
			buf.append((forFile && parts[i].length() == 0) ? Server.EMPTY_STRING : parts[i]);
		}
		return buf.toString();
	}

	/**
	 * Sends defCommand() plus the filled-in tag (and the setCommand() form when sendSets), then
	 * clears the send mark. Nothing is sent for an unknown value or NO_VALUE.
	 */
	public boolean localToServer(boolean sendSets, StatusInfo info) {
		if (info.checkCancel()) {
			return false;
		}
		if (!shouldBeSent()) {
			return true;
		}
		if (value != null && value != Server.NO_VALUE
				&& customLocalToServer(sendSets, info) && cmd != null) {
			String tail = " " + substituteCmdParams(cmd, valueString(" ", false));
			try {
				server.sendCommand(script.defCommand() + tail);
				if (sendSets && script.setCommand() != null) {
					server.sendCommand(script.setCommand() + tail);
				}
			} catch (InDemoModeException e) {
				// demo mode: nothing to send to
			}
		}
		sendMe = false;
		serverValue = value;
		info.progress();
		return true;
	}

	public int preSend(StringBuffer spec, StatusInfo info) {
		if (super.preSend(spec, info) == -1) {
			return -1;
		}
		return shouldBeSent() ? 1 : 0;
	}

	/**
	 * Forgets both values and the marks (Server.reset).
	 */
	public void remove(StringBuffer spec) {
		checkSpec(spec, "remove");
		value = null;
		serverValue = null;
		sendMe = false;
		extracted = false;
	}

	/**
	 * Writes "name TAB value"; a dotted name is quoted so the reader keeps it one segment.
	 */
	public boolean saveToDisk(StringBuffer spec, String baseSpec, PrintStream ps, StatusInfo info) {
		checkSpec(spec, "saveToDisk");
		String n = (name.indexOf('.') != -1) ? "\"" + name + "\"" : name;
		ps.println(n + Server.FIELD_DELIM + valueString(Server.FIELD_DELIM, true));
		info.progress();
		return true;
	}

	/**
	 * True when a change waits to be sent but cannot take effect at once: the script has no
	 * immediate set command, or the node has no command of its own.
	 */
	public boolean sendButCantSet(StringBuffer spec) {
		checkSpec(spec, "sendButCantSet");
		return shouldBeSent() && (script.setCommand() == null || cmd == null);
	}

	/**
	 * Returns this node, for the order list. A value from a file (local), or one set while the
	 * server's value is unknown or NO_VALUE, is always sent; otherwise only when it differs.
	 */
	public Object set(StringBuffer spec, Object val, boolean local) {
		checkSpec(spec, "set");
		if (val instanceof Hashtable) {
			throw (new IllegalArgumentException("DataNode.set: " + name + " is not a category"));
		}
		if (Server.EMPTY_STRING.equals(val)) {
			val = "";
		}
		value = val;
		sendMe = local || serverValue == null || serverValue == Server.NO_VALUE
			|| !serverValue.equals(val);
		return this;
	}

	public void setAlwaysSave(boolean always) {
		alwaysSave = always;
	}

	public void setSendMe(boolean send) {
		sendMe = send;
	}

	/**
	 * Stores a value read from the server. It does not mark the node to be sent, and a pending
	 * change set earlier is kept.
	 */
	public void setValue(Object val) {
		serverValue = val;
		if (!sendMe) {
			value = val;
		}
	}

	public boolean shouldBeSent() {
		return sendMe;
	}
}
