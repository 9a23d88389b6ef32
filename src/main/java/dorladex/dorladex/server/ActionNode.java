/*
 * A leaf node that stands for a command rather than a value: action expands the $d and $s
 * placeholders in its command text according to doSets and sends the result to the server. Value
 * operations (get, set, getTypeSpec, localToServer, sendButCantSet) always throw. extract and
 * saveToDisk only mark progress.
 */
package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.Script;
import dorladex.dorladex.TypeSpec;

public class ActionNode extends ChildNode {

	public ActionNode(Script s, String n, String[] k, String c, Server svr) {
		super(s, n, k, c, svr);
	}

	/**
	 * An action has no children, so any spec left over is rejected.
	 */
	public void action(boolean doSets, StringBuffer spec) {
		if (spec.length() != 0) {
			throw (new IllegalArgumentException(spec.toString()));
		}
		// A null result means the script lacks the clear, purge, set or def command needed, and
		// nothing is sent.
		String sendMe = substituteCmdParams(doSets, cmd, null);
		if (sendMe == null) {
			return;
		}
		try {
			server.sendCommand(sendMe);
		} catch (InDemoModeException ex) {
			// actions don't affect local data structures, do nothing
		}
	}

	public int extract(StringBuffer spec, String baseSpec,
			boolean addToOrderList, StatusInfo info, boolean reportProg) {
		// The extracted flag makes repeat calls return 0 at once; 2 signals a user cancel, which
		// CategoryNode passes straight up.
		if (extracted)
			return 0;
		extracted = true;

		if (info.checkCancel()) {
			return 2;
		}
		if (reportProg) {
			Debug.report("SERVER", 9, "Extract ActionNode "+myspec+" 1");
			info.progress();
		}
		return 0;
	}

	public java.lang.Object get(StringBuffer spec, boolean local,
			boolean readNow) {
		throw (new IllegalArgumentException("ActionNode.get"));
	}

	public TypeSpec getTypeSpec(StringBuffer spec) {
		throw (new IllegalArgumentException("ActionNode.getTypeSpec"));
	}

	public boolean localToServer(boolean doSets, StatusInfo info) {
		throw (new IllegalArgumentException("ActionNode.localToServer"));
	}

	public void remove(StringBuffer spec) {
	}

	/**
	 * Nothing is written for an action; progress is still counted so the totals stay consistent.
	 */
	public boolean saveToDisk(StringBuffer spec, String baseSpec,
			PrintStream ps, StatusInfo info) {
		info.progress();
		return true;
	}

	public boolean sendButCantSet(StringBuffer spec) {
		throw (new IllegalArgumentException("ActionNode.sendButCantSet"));
	}

	public java.lang.Object set(StringBuffer spec, java.lang.Object value,
			boolean txAt) {
		throw (new IllegalArgumentException("ActionNode.set"));
	}

	public boolean shouldBeSent() {
		return false;
	}

	protected String substituteCmdParams(boolean sendSets,
			String command, String value) {
		if (command == null) {
			return null;
		}
		// Delimiters come back as tokens, so spaces and quotes are copied unchanged: "$s port"
		// gives "$s", " ", "port", and with sendSets true becomes setCommand() followed by "
		// port".
		StringTokenizer tokenizer = new StringTokenizer(command, " \"", true);
		String result = new String();
		while (tokenizer.hasMoreTokens()) {
			String str = tokenizer.nextToken();
			if (str.startsWith("$") || str.startsWith("%")) {
				String param = str.substring(1);
				if (param.equalsIgnoreCase("d")) {
					if (sendSets) {
						// clear command
						if (script.clearCommand() == null) {
							return null;
						}
						result += script.clearCommand();
					} else {
						// purge command
						if (script.purgeCommand() == null) {
							return null;
						}
						result += script.purgeCommand();
					}
				} else if (param.equalsIgnoreCase("s")) {
					if (sendSets) {
						// set command
						if (script.setCommand() == null) {
							return null;
						}
						result += script.setCommand();
					} else {
						// def command
						if (script.defCommand() == null) {
							return null;
						}
						result += script.defCommand();
					}
				} else {
					// Any other placeholder is rewritten with a % prefix, so "$x" reaches the
					// later substitution as "%x".
					result += "%" + param;
				}
			} else {
				result += str;
			}
		}
		return super.substituteCmdParams(result, value);
	}
}
