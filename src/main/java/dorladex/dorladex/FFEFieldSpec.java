package dorladex.dorladex;

/**
 * One field of a FormattedEntryField: the string shown, its drawn width, and the number of
 * character positions it takes (0 for a fixed separator).
 */
public class FFEFieldSpec {
	public String value;
	public int width;
	public int num_pos;

	public FFEFieldSpec(String value, int width, int num_pos) {
		this.value = value;
		this.width = width;
		this.num_pos = num_pos;
	}
}
