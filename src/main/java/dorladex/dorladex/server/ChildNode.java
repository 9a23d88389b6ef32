package dorladex.dorladex.server;

import dorladex.dorladex.Script;
import dorladex.dorladex.StatusDialog;

/**
 * A leaf node. Every spec must be used up before reaching it. cmd holds its command text.
 */
public abstract class ChildNode extends Node {

	protected String cmd;

	/**
	 * Fields stay unset until CNinit is called.
	 */
	public ChildNode() {
	}

	public ChildNode(Script s, String n, String[] k, String c, Server svr) {
		CNinit(s,n,k,c,svr);
	}

	public void CNinit(Script s, String n, String[] k, String c, Server svr) {
		super.Ninit(s,n,k,svr);
		cmd = c;
	}

	/***
	 * Not to be used in ChildNode; always throws.
	 */
	public void deleteAllChildren(StringBuffer spec) {
		// not to be used in ChildNode
		throw(new IllegalArgumentException("ChildNode.deleteAllChildren: " + spec.toString()));
	}

	/***
	 * Returns myself if spec length is zero.
	 * ChildNode's do not have children; finding one is an error
	 */
	Node getNodeRef(StringBuffer spec) {
		if (spec.length() != 0) {
			throw(new IllegalArgumentException("ChildNode.getNodeRef: " + spec.toString()));
		}
		return this;
	}

	public String[] listChildren(StringBuffer spec) {
		throw(new IllegalArgumentException("ChildNode.listChildren: " + spec.toString()));
	}

	public String[] listChildren(StringBuffer spec, boolean local) {
		throw(new IllegalArgumentException("ChildNode.listChildren: " + spec.toString()));
	}

	/**
	 * Ensures spec.length() == 0 and checks for a cancel.
	 */
	public int preExtract(StringBuffer spec, StatusDialog dlog) {
		if (spec.length () != 0) {
			throw(new IllegalArgumentException("ChildNode.preExtract: " + spec.toString()));
		}
		// With no dialog, cancel is not checked.
		if ((dlog != null) && (dlog.cancelled())) {
			// Success returns 1 here, while preSend returns 0. Cancel is -1 in both.
			return -1;
		}
		return 1;
	}

	/**
	 * Ensures spec.length() == 0 and checks for a cancel.
	 */
	public int preSend(StringBuffer spec, StatusInfo statusInfo) {
		if (spec.length() != 0) {
			throw(new IllegalArgumentException("ChildNode.preSend: " + spec.toString()));
		}
		// statusInfo must not be null.
		if (statusInfo.checkCancel()) {
			return -1;
		}
		return 0;
	}
}
