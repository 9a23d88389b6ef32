package dorladex.dorladex.server;

/**
 * A summary row of free text at a level (Server.addSummaryComment); shown and saved like a
 * header.
 */
class SummaryComment extends SummaryHeader {

    public SummaryComment() {
    }

    public SummaryComment(int level, String text, String pageName) {
	super(level, text, pageName);
    }
}
