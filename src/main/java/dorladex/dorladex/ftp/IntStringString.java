package dorladex.dorladex.ftp;

/* Used for commands that require an integer and extra strings,
such as retrieving and storing files. */
	
class IntStringString {
	/**
	 * i holds the command code; the meaning of s1 and s2 depends on it.
	 */
	public int i;
	public String s1, s2;

	public IntStringString(int _i, String _s1, String _s2) {
		i = _i;
		s1 = _s1;
		s2 = _s2;
	}
}
