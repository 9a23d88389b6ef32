package dorladex.dorladex;

/**
 * One line of a LinkLabel: its drawn width and how many LinePieces it holds.
 */
class LineInfo {
	int width;
	int numPieces;

	public LineInfo(int width, int numPieces) {
		this.width = width;
		this.numPieces = numPieces;
	}
}
