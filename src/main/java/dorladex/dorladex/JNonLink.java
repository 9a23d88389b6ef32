package dorladex.dorladex;

/**
* A piece of link label text that is not a link.
*/
class JNonLink extends JLinePiece {
	// Construction:
	/** Construct. */
	public JNonLink(String text, boolean newline, JLinkLabel link) {
		// It only passes its arguments to JLinePiece and adds no behavior.
		super(text, newline, link);
	}
}
