/*
 * A label text piece that also carries the link name used as its target.
 */
package dorladex.dorladex;

class JLink extends JLinePiece {
	String linkName;

	// CONSTRUCTORS FOLLOW
	public JLink(String str, boolean newline, JLinkLabel ll, String linkName) {
		super(str, newline, ll);
		this.linkName = linkName;
	}
}
