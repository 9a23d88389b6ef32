/*
 * Holds one piece of label text, whether a line break follows it, and the label that owns it.
 */
package dorladex.dorladex;

abstract class JLinePiece {
	String str;
	boolean newline;
	JLinkLabel ll;

	// CONSTRUCTORS FOLLOW
	public JLinePiece(String str, boolean newline, JLinkLabel ll) {
		this.str = str;
		this.newline = newline;
		this.ll = ll;
	}

	// PUBLIC METHODS FOLLOW
	public boolean hasNewline() {
		return this.newline;
	}

	public String toString() {
		return this.str;
	}
}
