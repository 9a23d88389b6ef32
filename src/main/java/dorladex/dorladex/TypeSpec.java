package dorladex.dorladex;

import java.awt.Frame;
import java.awt.TextField;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JTextField;

/**
 * Describes and validates one configuration entry. The format field is a bit mask of the public
 * type constants. Each check rebuilds the messages, the valid-value descriptions and the format
 * text that DisplayErrorDialog later shows.
 */
public class TypeSpec {
	private Vector otherChars;
	private boolean lowercase[];
	private boolean uppercase[];
	private boolean digits[];
	private int num_lc;
	private int num_uc;
	private int num_d;

	// This class stores information about entry type specifications, to ensure
	//   correct user input for configuration options.

	/** A mask for a type spec value that allows alphabetic information. */
	public final static long ALPHA = 1L;
	/** A mask for a type spec value that allows specifying a date. */
	public final static long DATE = 2L;
	/** A mask for a type spec value that allows decimal numbers. */
	public final static long DECIMAL = 4L;
	/** A mask for a type spec value that allows ethernet addresses. */
	public final static long ETHERNET = 8L;
	/** A mask for a type spec value that allows hexadecimal numbers. */
	public final static long HEX = 16L;
	/** A mask for a type spec value that allows entry of an IP address. */
	public final static long IPADDR = 32L;
	/** A mask for a type spec value that allows entry of a list of items. */
	public final static long LIST = 64L;
	/** A mask for a type spec value that allows entry of a "NONE" value. */
	public final static long NONE = 128L;
	/** A mask for a type spec value that allows entry of time values. */
	public final static long TIME = 256L;
	/** A mask for a type spec value that allows entry of a range of values. */
	public final static long RANGE = 512L;
	/** A mask for a type spec value that marks a password entry. */
	public final static long PASSWORD = 1024L;
	/** A mask for a type spec value that allows entry of an LTX version number. */
	public final static long LTX_VERSION = 2048L;
	/** A mask for a type spec value that allows a password to use the current value. */
	public final static long NOCHANGE = 4096L;
	/** A mask for a type spec value that uses a list of characters for valid user input. */
	public final static long VALID_CHAR_LIST = 8192L;
	/** A mask for a type spec value that uses a list of strings for valid user input. */
	public final static long VALID_STRING_LIST = 16384L;
	/** A mask for a type spec value that uses a list of decimal numbers for valid user input. */
	public final static long VALID_DECLONG_LIST = 32768L;
	/** A mask for a type spec value that allows entry of a fully-qualified host name. */
	public final static long FULLHOST = 65536L;
	/** A mask for a type spec value that allows a control character. */
	public final static long CONTROL = 131072L;
	/** A mask for a type spec value that allows entry of a month/year. */
	public final static long MONTH_YEAR = 262144L;
	/** A mask for a type spec value that allows entry of an NDS object context. */
	public final static long NDS_CONTEXT = 524288L;

	private static String months1[] = {"January", "February", "March", "April", "May", "June",
										 "July", "August", "September", "October", "November", "December"};
	private static String months2[] = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
										 "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	private static char decValid[] = {'0','1','2','3','4','5','6','7','8','9'};
	private static char uprAlphaValid[] = {'A','B','C','D','E','F','G','H','I','J','K','L','M',
											 'N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
	private static char lwrAlphaValid[] = {'a','b','c','d','e','f','g','h','i','j','k','l','m',
											 'n','o','p','q','r','s','t','u','v','w','x','y','z'};

	private char additional[] = null;
	private long format = 0;
	private Object min = null;
	private Object max = null;
	private String stringList[] = null;
	private long validLongs[] = null;
	private boolean caseInsens = true;
	private Vector msgs;
	private Vector valids;
	private String formatString;
	private boolean only24HourTime = false;

	private static TypeSpec lastCT;

	private static final String validValues[] = {
		"one of %v",
		"a date",
		"one of %v",
		"a time",
		"an ethernet address",
		"the word \"NONE\"",
		"a version string",
		"an IP address",
		"a hexadecimal number%v",
		"a decimal integer%v",
		"%v",
		"an internet host name%v",
		"a control character",
		"a month/year",
		"an NDS context%v"
	};

	private static final int DECLONG_LIST_DESC = 0;
	private static final int DATE_DESC = 1;
	private static final int STRING_LIST_DESC = 2;
	private static final int TIME_DESC = 3;
	private static final int ETHERNET_DESC = 4;
	private static final int NONE_DESC = 5;
	private static final int LTX_VERSION_DESC = 6;
	private static final int IPADDR_DESC = 7;
	private static final int HEX_DESC = 8;
	private static final int DECIMAL_DESC = 9;
	private static final int ALPHA_DESC = 10;
	private static final int FULLHOST_DESC = 11;
	private static final int CONTROL_DESC = 12;
	private static final int MONTH_YEAR_DESC = 13;
	private static final int NDS_CONTEXT_DESC = 14;
	// Numbers for the above array.

	private static final String typeFormats[] = {
		"A date can be in any of these formats:\n" +
			"mm/dd/yyyy or mm-dd-yyyy where mm is month number, dd is day number,\nyyyy is year.\n" +
			"dd mmm yyyy or month dd, yyyy where dd is the day number, mmm is a 3-\n" +
			"letter abbreviation for the month, and yyyy is the year.\n",
		"A time must be in either 12-hour time with am or pm (hh:mm ampm) or\n" +
			"in 24-\nhour time (hh:mm).\n",
		"An ethernet address must be in the xx-xx-xx-xx-xx-xx format where\n" +
			"each xx is a hexadecimal value from 0 to FF.\n",
		"A version number should be in the Vx.y/z or Bx.y/zzz format.\n",
		"An IP address should appear as b.b.b.b where b is a byte (a decimal\n" +
			"integer from 0 to 255).\n",
		"A time in the 24-hour time format: hh:mm where hh is\nfrom 0 to 23.\n",
		"An internet host name contains letters, numbers, dashes (-), underscores,\n" +
			"and periods (.) and must begin with a letter and end with a letter or digit. " +
			"The\nlabels between periods can be no longer than 63 characters.\n",
		"A control character is entered as a caret ('^') followed by\n" +
			"a printable character; e.g., ^A represents control-A.\n",
		"A month/year must be in the mm/yyyy format where mm is the month\n" +
			"number and yyyy is the year.\n",
		"An NDS object context must consist of node names separated by periods\n" +
			"where a node name begins with 'C=' (Country name), 'OU=' (Organ-\n" +
			"izational Unit), or 'O=' (Organization name). If a country name is included,\n" +
			"it must be last. If an organization name is included it must be last\n" +
			"unless there is a country name in which case it should be second to last.\n" +
			"The node names consist of a sequence of characters.\n"
	};

	private static final int DATE_FORMAT = 0;
	private static final int TIME_FORMAT = 1;
	private static final int ETHERNET_FORMAT = 2;
	private static final int VERSION_FORMAT = 3;
	private static final int IPADDR_FORMAT = 4;
	private static final int TIME_24_FORMAT = 5;
	private static final int FULLHOST_FORMAT = 6;
	private static final int CONTROL_FORMAT = 7;
	private static final int MONTH_YEAR_FORMAT = 8;
	private static final int NDS_CONTEXT_FORMAT = 9;
	// Numbers in array.

	private static final String errorMessages[] = {
		"The specified range \"%v\" is not in a legal format.",  // 1
		"Your list of valid numbers is null.",
		"The value \"%v\" is not in the list.",
		"This value \"%v\" is not a number.",
		"The month \"%v\" is illegal.",
		"The day of the month \"%v\" is illegal.",   // 6
		"The year \"%v\" is invalid.",
		"\"%v\" is not in a recognized date format.",
		"The list of valid values is emtpy.",
		"The value \"%v\" is not in the list of valid strings.",
		"The hour value \"%v\" is not a number.",      // 11
		"The minutes value \"%v\" is not a number.",
		"The am or pm string, \"%v\", is invalid.",
		"The hour value %v is out of range for 12-hour time.",
		"The hour value %v is out of range for 24-hour time.",
		"The minutes value %v is out of range.",    // 16
		"The time \"%v\" is an unknown format.",
		"Illegal ethernet octet: \"%v\".",
		"\"%v\" has too few octets.",
		"\"%v\" has too many octets.",
		"\"%v\" is not in a legal version format.",   // 21
		"\"%v\" is not a valid release type.",
		"\"%v\" is not a valid major version number.",
		"\"%v\" is not a valid minor version number.",
		"\"%v\" is not a valid bug fix revision number.",
		"\"%v\" is not a valid release bug fix revision number.",    // 26
		"\"%v\" is not a valid beta bug fix revision number.",
		"\"%v\" is not a valid byte for an IP address.",
		"\"%v\" is out of range for an IP address byte.",
		"\"%v\" contains the wrong number of bytes to be an IP address.",
		"An invalid character '%v' was found.",   // 31
		"Your hex number \"%v\" is illegal.",
		"The hex number is too large (maximum value is %v).",
		"The hex number is too small (minimum value is %v).",
		"Your number \"%v\" is illegal.",
		"The number is too small (minimum value is %v).", // 36
		"The number is too large (maximum value is %v).",
		"The string is too short (minimum length is %v).",
		"The string is too long (maximum length is %v).",
		"An invalid %v character was found.",
		"The first character must be a letter: %v.", // 41
		"The last character must be a letter or number: %v.",
		"An invalid character, %v, was found.",
		"There can be no more than 63 characters between periods: %v.",
		"A control character must be entered with 2 characters: %v.",
		"A control character must start with a caret ('^'): %v.", // 46
		"\"%v\" is not in a recognized month/year format.",
		"\"%v\" does not begin with 'C=', 'OU=', or 'O='.", // 48
		"The country name must be last in an NDS context.",
		"Only one organization name is allowed in an NDS context.",
		"Organizational units can not appear after organization names.", // 51
		"\"%v\" is not a legal type prefix. 'C', 'OU', and 'O' are the legal values."
	};

	/** An entry error with a range in an invalid format. */
	public final static int E_INVALID_RANGE_FORMAT = 0;
	/** An entry error with a missing list of values. */
	public final static int E_BAD_VALID_NUM_LIST = 1;
	/** An entry error where a value is not in the list of valid values. */
	public final static int E_NOT_IN_LIST = 2;
	/** An entry error where the user input was not a number. */
	public final static int E_BAD_NUMBER = 3;
	/** An entry error with a date containing an invalid month. */
	public final static int E_BAD_MONTH = 4;
	/** An entry error with a date containing an illegal day of the month. */
	public final static int E_BAD_DAY = 5;
	/** An entry error with a date containing an illegal year. */
	public final static int E_BAD_YEAR = 6;
	/** An entry error with a date not in any known format. */
	public final static int E_BAD_DATE_FORMAT = 7;
	/** An entry error with a missing list of valid values. */
	public final static int E_NULL_STRING_LIST = 8;
	/** An entry error where the user entered a value that is not in the list of valid values. */
	public final static int E_STRING_NOT_IN_LIST = 9;
	/** An entry error with a time where the hour field is not valid. */
	public final static int E_BAD_HOUR = 10;
	/** An entry error with a time where the minutes field is not valid. */
	public final static int E_BAD_MIN = 11;
	/** An entry error with a time where the am/pm field is not valid. */
	public final static int E_BAD_AMPM = 12;
	/** An entry error with a time where the hour field is out of range for 12 hour time. */
	public final static int E_BAD_HOUR_RANGE_12 = 13;
	/** An entry error with a time where the hour field is out of range for 24 hour time. */
	public final static int E_BAD_HOUR_RANGE_24 = 14;
	/** An entry error with a time where the minutes field is out of range. */
	public final static int E_BAD_MINS_RANGE = 15;
	/** An entry error with a time in an unknown format. */
	public final static int E_BAD_TIME_FORMAT = 16;
	/** An entry error with an ethernet address with illegal octet values. */
	public final static int E_BAD_ETHER_OCTET = 17;
	/** An entry error with an ethernet address with too few octets. */
	public final static int E_TOO_FEW_OCTETS = 18;
	/** An entry error with an ethernet address with too many octets. */
	public final static int E_TOO_MANY_OCTETS = 19;
	/** An entry error with a version number in an invalid format. */
	public final static int E_BAD_VERS_FORMAT = 20;
	/** An entry error with a version number with an invalid type character. */
	public final static int E_BAD_VERS_RELTYPE = 21;
	/** An entry error with a version number with an invalid major version number. */
	public final static int E_BAD_VERS_MAJOR = 22;
	/** An entry error with a version number with an invalid minor version number. */
	public final static int E_BAD_VERS_MINOR = 23;
	/** An entry error with a version number with an invalid bug fix revision number. */
	public final static int E_BAD_VERS_BUG = 24;
	/** An entry error with a release version number with an invalid bug fix revision number. */
	public final static int E_BAD_VERS_BUG_RANGE_REL = 25;
	/** An entry error with a beta version number with an invalid bug fix revision number. */
	public final static int E_BAD_VERS_BUG_RANGE_BETA = 26;
	/** An entry error with an IP address containing an illegal number. */
	public final static int E_BAD_IPADDR_NUM = 27;
	/** An entry error with an IP address containing an IP number out of range. */
	public final static int E_BAD_IPADDR_NUM_RANGE = 28;
	/** An entry error with an IP address containing the wrong number of IP bytes. */
	public final static int E_BAD_IPADDR_COUNT = 29;
	/** An entry error with an invalid character in the user input. */
	public final static int E_INVALID_CHAR = 30;
	/** An entry error with an invalid hex number specified by the user. */
	public final static int E_BAD_HEX_VALUE = 31;
	/** An entry error with a hex number that is greater than the maximum value. */
	public final static int E_HEX_TOO_LARGE = 32;
	/** An entry error with a hex number that is less than the minimum value. */
	public final static int E_HEX_TOO_SMALL = 33;
	/** An entry error with a number specified that was not a number. */
	public final static int E_NOT_A_NUMBER = 34;
	/** An entry error with a number that is less than the minimum value. */
	public final static int E_NUM_TOO_SMALL = 35;
	/** An entry error with a number that is greater than the maximum value. */
	public final static int E_NUM_TOO_LARGE = 36;
	/** An entry error with a string that is less than the minimum length. */
	public final static int E_STRING_TOO_SHORT = 37;
	/** An entry error with a string that is greater than the maximum length. */
	public final static int E_STRING_TOO_LONG = 38;
	/** An entry error with an invalid special character in the user input. */
	public final static int E_INVALID_SPECIAL_CHAR = 39;
	/** An entry error with a host name that does not start with a letter. */
	public final static int E_FULLHOST_BAD_START = 40;
	/** An entry error with a host name that does not end with a letter or a digit. */
	public final static int E_FULLHOST_BAD_END = 41;
	/** An entry error with a host name containing an illegal character. */
	public final static int E_FULLHOST_BAD_CHAR = 42;
	/** An entry error with a host name with a label between periods exceeding the maximum length. */
	public final static int E_FULLHOST_LABEL_LEN = 43;
	/** An entry error with a control character specified that is not exactly 2 characters. */
	public final static int E_BAD_CONTROL_LENGTH = 44;
	/** An entry error with a control character that does not begin with a caret. */
	public final static int E_BAD_CONTROL_FIRST = 45;
	/** An entry error with an invalid month year format. */
	public final static int E_BAD_MONTH_YEAR_FORMAT = 46;
	/** An entry error with a NDS context that does not start with 'C=', 'O=', or 'OU='. */
	public final static int E_BAD_NODE_NAME = 47;
	/** An entry error with a NDS context containing a C-type element that is not last. */
	public final static int E_C_NOT_LAST = 48;
	/** An entry error with a NDS context containing multiple O-type elements. */
	public final static int E_MULTIPLE_O = 49;
	/** An entry error with a NDS context containing an OU-type element after an O-type element. */
	public final static int E_OU_AFTER_O = 50;
	/** An entry error with a NDS context containing an unrecognized prefix. */
	public final static int E_BAD_OBJ_TYPE = 51;

	/**
	 * Creates an entry format specification of the given type.
	 * @param type The format specification for the entry field, a combination of the type masks.
	 */
	public TypeSpec(long type) {
		buildTypeSpec(type, null, null, null);
	}
	/**
	 * Creates an entry format specification of the given type, respecting minimum and maximum values.
	 * @param type The format specification for the entry field, a combination of the type masks.
	 * @param min Minimum value for entry.
	 * @param max Maximum value for entry.
	 */
	public TypeSpec(long type, long min, long max) {
		buildTypeSpec(type, null, new Long(min), new Long(max));
	}
	/**
	 * Creates an entry format specification of the given type, respecting minimum and maximum values.
	 * @param type The format specification for the entry field, a combination of the type masks.
	 * @param min Minimum value or length for entry.
	 * @param max Maximum value or length for entry.
	 */
	public TypeSpec(long type, Object min, Object max) {
		buildTypeSpec(type, null, min, max);
	}
	/**
	 * Creates an entry format specification of the given type with additional valid characters,
	 * respecting minimum and maximum values.
	 * @param type The format specification for the entry field, a combination of the type masks.
	 * @param additional List of additional valid characters.
	 * @param min Minimum value or length for entry.
	 * @param max Maximum value or length for entry.
	 */
	public TypeSpec(long type, char[] additional, long min, long max) {
		buildTypeSpec(type, additional, new Long(min), new Long(max));
	}
	/**
	 * Creates an entry format specification of the given type with additional valid characters,
	 * respecting minimum and maximum values, that also allows a check for a list of valid strings.
	 * @param type The format specification for the entry field, a combination of the type masks.
	 * @param additional List of additional valid characters.
	 * @param min Minimum value or length for entry.
	 * @param max Maximum value or length for entry.
	 * @param validStrings List of valid strings for this entry.
	 * @param caseInsens True if the string comparisons should be made in a case insensitive manner.
	 */
	public TypeSpec(long type, char[] additional, long min, long max, String validStrings[], boolean caseInsens) {
		buildTypeSpec(type, additional, new Long(min), new Long(max));
		addValidStringType(validStrings, caseInsens);
	}
	/**
	 * Creates an entry format specification of the given type with additional valid characters,
	 * respecting minimum and maximum values.
	 * @param type The format specification for the entry field, a combination of the type masks.
	 * @param additional List of additional valid characters.
	 * @param min Minimum value or length for entry.
	 * @param max Maximum value or length for entry.
	 */
	public TypeSpec(long type, char[] additional, Object min, Object max) {
		buildTypeSpec(type, additional, min, max);
	}
	/**
	 * Creates an entry format specification of the given type with additional valid characters,
	 * respecting minimum and maximum values, that also allows a check for a list of valid strings.
	 * @param type The format specification for the entry field, a combination of the type masks.
	 * @param additional List of additional valid characters.
	 * @param min Minimum value or length for entry.
	 * @param max Maximum value or length for entry.
	 * @param validStrings List of valid strings for this entry.
	 * @param caseInsens True if the string comparisons should be made in a case insensitive manner.
	 */
	public TypeSpec(long type, char[] additional, Object min, Object max, String validStrings[], boolean caseInsens) {
		buildTypeSpec(type, additional, min, max);
		addValidStringType(validStrings, caseInsens);
	}
	/**
	 * Creates an entry format specification that restricts user input to one of valid numbers.
	 * @param type The format specification for the entry field; VALID_DECLONG_LIST is always added.
	 * @param validLongs List of valid numbers to restrict allowable entry.
	 */
	public TypeSpec(long type, long validLongs[]) {
		// This constructor skips buildTypeSpec, so additional, min and max stay null, and
		// VALID_DECLONG_LIST is always set.
		format = type | VALID_DECLONG_LIST;
		this.validLongs = validLongs;
	}
	/**
	 * Creates an entry format specification that allows restricting entry to a character list.
	 * @param validChars List of acceptable characters that can be entered.
	 */
	public TypeSpec(char[] validChars) {
		buildTypeSpec(VALID_CHAR_LIST, validChars, null, null);
	}
	/**
	 * Creates an entry format specification that allows restricting entry to a list of valid strings.
	 * @param validStrings List of acceptable strings for this entry field.
	 * @param caseInsens True if the string comparisons should be made in a case insensitive manner.
	 */
	public TypeSpec(String validStrings[], boolean caseInsens) {
		// The format becomes exactly VALID_STRING_LIST. No character set, length or range applies.
		addValidStringType(validStrings, caseInsens);
	}

	//-------------------------------------------------------------------------------------------------
	static public void DisplayErrorDialog(Frame frame, String param) {
		// This reports on whichever instance last ran check, because lastCT is static and shared
		// by all instances. At least one check must have run before this is called.
		String valid = "The '" + param + "' field must contain " + lastCT.getValidString() + ".";
		valid = TypeSpec.escapeString(TypeSpec.EnsureLineWrap(valid, 80));
		String format = TypeSpec.escapeString(TypeSpec.EnsureLineWrap(lastCT.getFormat(), 80));
		String error = TypeSpec.escapeString(TypeSpec.EnsureLineWrap(lastCT.getErrorMessage(), 80));
		new ErrorDialog(frame, "Entry Error", valid, format, error);
	}

	private static String EnsureLineWrap(String str, int numchars) {
		String res = null;
		boolean newStr = true;

		res = str;
		// After each break the whole text is scanned again from the top, until no line is longer
		// than numchars. For example, with numchars 80 and a 100-character line whose last space
		// within reach is at offset 75, that space becomes '\n'.
		while (newStr) {
			newStr = false;
			int pos = 0;
			int drop = 1;
			StringTokenizer tokenizer = new StringTokenizer(res, "\n");
			while (tokenizer.hasMoreTokens()) {
				String line = tokenizer.nextToken();
				if (line.length() > numchars) {
					// We have text too long, need to find previous space.

					int start = res.indexOf(line);
					// The scan starts numchars past the line's start, which is still inside the
					// over-long line. It walks back to the nearest space, and that space is
					// replaced by the newline.
					for (pos = start + numchars;pos != start;pos--) {
						if (res.charAt(pos) == ' ')
							break;
					}
					// Without a space to use, the line is broken at numchars and nothing is dropped.
					if (pos == start) {
						pos = start + numchars;
						drop = 0;
					}

					// The first part of the string remains the same and we add a newline at this
					//   position. Then we continue from here.

					newStr = true;
					break;
				}
			}

			// When a space was found, the character at pos is dropped and a newline takes its
			// place, so the break uses up the space.
			if (newStr)
				res = res.substring(0, pos) + "\n" + res.substring(pos + drop);
		}
		return res;
	}

	/**
	 * Each letter and digit is counted only once, so the "all 26" and "all 10" tests are not
	 * thrown off by repeats. Other characters are not de-duplicated. This needs the flag arrays
	 * that createValidCharList allocates.
	 */
	private void addCharacter(char ch) {
		int index;

		if (ch >= '0' && ch <= '9') {
			index = ch - '0';

			if (!digits[index]) {
				digits[index] = true;
				num_d++;
			}
		}
		else if (ch >= 'a' && ch <= 'z') {
			index = ch - 'a';

			if (!lowercase[index]) {
				lowercase[index] = true;
				num_lc++;
			}
		}
		else if (ch >= 'A' && ch <= 'Z') {
			index = ch - 'A';

			if (!uppercase[index]) {
				uppercase[index] = true;
				num_uc++;
			}
		}
		else
			otherChars.addElement(new Character(ch));
	}
	private void addErrorMessage(int errnum, String value) {
		String res = substitute(errorMessages[errnum], value);
		msgs.addElement(res);
	}
	private void addFormat(int formatNum) {
		formatString = formatString + typeFormats[formatNum];
	}
	private void addFormat(String format) {
		formatString = formatString + format + "\n";
	}
	private void addValidStringType(String[] validStrings, boolean caseInsens) {
		format |= VALID_STRING_LIST;
		stringList = validStrings;
		this.caseInsens = caseInsens;
	}

	private void addValidValue(int which, String param) {
		String res = substitute(validValues[which], param);
		valids.addElement(res);
	}

	/**
	 *  Creates an entry format specification for alphanumeric characters, respecting string length limits.
	 * @param min Minimum string length for entry.
	 * @param max Maximum string length for entry.
	 * @param additional List of acceptable characters to be added to valid alphanumeric characters.
	 * @return Returns an object of the TypeSpec class created using the input parameters.
	 */
	public static TypeSpec alphanumeric(int min, int max, char[] additional) {
		return new TypeSpec(ALPHA | DECIMAL, additional, min, max);
	}

	/**
	 *  Creates an entry format specification for alphanumeric characters or the "NONE"
	 * string, respecting string length limits.
	 * @param min Minimum string length for entry.
	 * @param max Maximum string length for entry.
	 * @param additional List of acceptable characters to be added to valid alphanumeric characters.
	 * @return Returns an object of the TypeSpec class created using the input parameters.
	 */
	public static TypeSpec alphanumericOrNone(int min, int max, char[] additional) {
		return new TypeSpec(ALPHA | DECIMAL | NONE, additional, min, max);
	}
	/**
	 * Creates an entry format specification for an alphanumeric password, respecting string length limits.
	 * @param nochange True if the current value may be kept.
	 * @param min Minimum string length for entry.
	 * @param max Maximum string length for entry.
	 * @return Returns an object of the TypeSpec class created using the input parameters.
	 */
	public static TypeSpec alphanumericpassword(boolean nochange, int min, int max) {
		return alphanumericpassword(nochange, min, max, null);
	}
	/**
	 * Creates an entry format specification for an alphanumeric password, respecting string length limits.
	 * @param nochange True if the current value may be kept.
	 * @param min Minimum string length for entry.
	 * @param max Maximum string length for entry.
	 * @param additional List of acceptable characters to be added to valid alphanumeric characters.
	 * @return Returns an object of the TypeSpec class created using the input parameters.
	 */
	public static TypeSpec alphanumericpassword(boolean nochange, int min, int max, char[] additional) {
		return new TypeSpec(ALPHA | DECIMAL | PASSWORD | (nochange ? NOCHANGE : 0), additional, min, max);
	}

	private void buildTypeSpec(long type, char[] additional, Object min, Object max) {
		this.format = type;
		this.additional = additional;
		this.min = min;
		this.max = max;
	}
	/** Checks a text field for validity based on what this TypeSpec object was initialized with.
	 * @param tf TextField to be checked
	 * @return Returns true if the field is valid, false otherwise.
	 */
	public boolean check(TextField tf) {
		// The text is trimmed only when a space is not one of the additional characters.
		String str = tf.getText();

		boolean okToTrim = true;
		// We can not trim off spaces that are part of the valid characters
		//   that can be entered.

		if (okToTrim && additional != null) {
			for (int i = 0;i < additional.length;i++) {
				if (additional[i] == ' ') {
					okToTrim = false;
					break;
				}
			}
		}

		if (okToTrim)
			str = str.trim();
		boolean res = check(str);
		// The field always gets the possibly trimmed text back, even when the check fails.
		tf.setText(str);
		return res;
	}
	/**
	 * Checks a string for validity based on what this TypeSpec object was initialized with.
	 * @param value String to be checked
	 * @return Returns true if the field is valid, false otherwise.
	 */
	public boolean check(String value) {
		return check(value, format, additional, min, max);
	}
	// Check the given string to see if it matches the valid character list and
	//   meets the correct format.

	/**
	 * Checks the given string to see if it matches the given specification and
	 * meets the correct format.
	 * @param value String to be checked
	 * @param type The format specification for the entry field, 0 or a combination of the type masks.
	 * @param additional List of additional valid characters.
	 * @param min Minimum value or length for entry.
	 * @param max Maximum value or length for entry.
	 * @return Returns true if the field is valid, false otherwise.
	 */
	public boolean check(String value, long type, char[] additional, Object min, Object max) {
		int len;
		// Every call, including the nested calls made for LIST, RANGE and ethernet octets,
		// replaces lastCT and starts new msgs, valids and formatString. Afterwards they describe
		// only the innermost or latest check.
		lastCT = this;
		msgs = new Vector();
		valids = new Vector();
		formatString = new String();

		// A type of 0 accepts anything and leaves the message lists empty.
		if (type == 0)
			return true;

		// This matches only when the type is exactly VALID_CHAR_LIST. The additional array then
		// becomes the whole set of allowed characters, with no length or format rule.
		if (type == VALID_CHAR_LIST) {
			Vector v = new Vector();
			v.addElement(additional);
			return check(value, v);
		}

		// LIST is handled before every other bit, and each comma-separated item is re-checked with
		// LIST cleared. For "1,3-5", "1" and "3-5" are checked separately. The first failing item
		// decides the result, and the messages then describe only that item.
		if ((type & LIST) != 0) {			// we need to check the list
			// Comma separated set of values, each checked on its own.

			StringTokenizer tokenizer = new StringTokenizer(value, ",");

			while (tokenizer.hasMoreTokens()) {
				value = tokenizer.nextToken().trim();
				if (!check(value, type & ~LIST, additional, min, max))
					return false;
			}
			return true;
		}

		// RANGE is removed before the parts are checked, so a part cannot be split again. Each
		// side of "3-5" must pass the remaining type on its own.
		if ((type & RANGE) != 0) {
			type &= ~RANGE;
			// Range values.

			StringTokenizer tokenizer = new StringTokenizer(value, "-");

			int count = tokenizer.countTokens();

			// A count of zero means the value was empty or held only dashes. Three or more means
			// too many dashes, as in "1-2-3".
			if (count < 1 || count > 2) {
				addErrorMessage(E_INVALID_RANGE_FORMAT, value);
				return false;
			}

			// Need to make sure that all values are correct.

			for (int i = 0;i < count;i++) {
				if (!check(tokenizer.nextToken().trim(), type, additional, min, max))
					return false;
			}
			// All values correct if we got to here.
			return true;
		}

		// The type checks below run in a fixed order, and a failed check falls through to the next
		// enabled one. A combined mask therefore accepts a value that any one enabled check
		// accepts. The messages and valid descriptions of every failed check pile up for the
		// dialog.
		declongCheck:
			if ((type & VALID_DECLONG_LIST) != 0) {
				String str = new String();
				if (validLongs != null) {
					// Build a readable description of the list of valid numbers.

					len = validLongs.length;
					str = "{" + validLongs[0];
					for (int i = 1;i < len - 1;i++)
						str += ", " + validLongs[i];
					if (len > 1)
						str += " or " + validLongs[len - 1];
					str += "}";

					addValidValue(DECLONG_LIST_DESC, str);

					long val = 0;

					// First check that the value is a valid number.

					try {
						val = Long.valueOf(value, 10).longValue();
					}
					catch (NumberFormatException e) {
						addErrorMessage(E_BAD_NUMBER, value);
						break declongCheck;
					}

					for (int i = 0;i < validLongs.length;i++)
						if (validLongs[i] == val) {
							return true;
						}

					addErrorMessage(E_NOT_IN_LIST, String.valueOf(val));
				}
				else
					addErrorMessage(E_BAD_VALID_NUM_LIST, null);
			}

		monthYearCheck:
			if ((type & MONTH_YEAR) != 0) {
				addValidValue(MONTH_YEAR_DESC, null);
				addFormat(MONTH_YEAR_FORMAT);
				// Month-Year format.

				StringTokenizer tokenizer = new StringTokenizer(value, "/-");
				// Both "/" and "-" separate the parts, so "03/2024" and "3-2024" are both
				// accepted.
				if (tokenizer.countTokens() == 2) {
					String month = tokenizer.nextToken();
					String year = tokenizer.nextToken();

					int m, y;
					boolean ok = true;

					try {
						m = Integer.valueOf(month, 10).intValue();
					}
					catch (NumberFormatException e) {
						addErrorMessage(E_BAD_MONTH, month);
						break monthYearCheck;
					}
					try {
						y = Integer.valueOf(year, 10).intValue();
					}
					catch (NumberFormatException e) {
						addErrorMessage(E_BAD_YEAR, year);
						break monthYearCheck;
					}
					// The month must be 1 to 12 and the year 0 to 9999. Out-of-range values give
					// no message, so only the generic month/year format text explains the failure.
					if (m < 1 || m > 12 || y < 0 || y > 9999)
						ok = false;

					if (ok)
						return true;
				}
				else
					addErrorMessage(E_BAD_MONTH_YEAR_FORMAT, value);
			}

		dateCheck:
			if ((type & DATE) != 0) {
				addValidValue(DATE_DESC, null);
				addFormat(DATE_FORMAT);

				StringTokenizer tokenizer;

				// Just checking the different formats, and checking to see if months are valid.
				// Always look for domestic format.

				tokenizer = new StringTokenizer(value, "/-");
				// Here the order is month, day, year, with "/" or "-" between them, for example
				// "12-25-2023".
				numericDate:
					if (tokenizer.countTokens() == 3) {
						String month = tokenizer.nextToken();
						String day = tokenizer.nextToken();
						String year = tokenizer.nextToken();

						int m, y, d;
						boolean ok = true;

						try {
							m = Integer.valueOf(month, 10).intValue();
						}
						catch (NumberFormatException e) {
							addErrorMessage(E_BAD_MONTH, month);
							break numericDate;
						}
						try {
							d = Integer.valueOf(day, 10).intValue();
						}
						catch (NumberFormatException e) {
							addErrorMessage(E_BAD_DAY, day);
							break numericDate;
						}
						try {
							y = Integer.valueOf(year, 10).intValue();
						}
						catch (NumberFormatException e) {
							addErrorMessage(E_BAD_YEAR, year);
							break numericDate;
						}
						if (m < 1 || m > 12 || y < 0 || y > 9999 || d < 1)
							ok = false;
						if (ok) {
							// Now we must check the day of the month.

							GregorianCalendar date = new GregorianCalendar(y, m - 1, d);
							// GregorianCalendar is lenient and rolls an impossible day into the
							// next month. For example, 2/30/2021 becomes March 2, the month no
							// longer matches, and the date is rejected without a message of its
							// own.
							if (date.get(Calendar.MONTH) == m - 1)
								return true;
						}
					}
					else
						addErrorMessage(E_BAD_DATE_FORMAT, value);

				// Now try for international and other formats.

				tokenizer = new StringTokenizer(value, " ,");

				// Keywords for checking are "January", "February", "March", "April", "May", "June",
				//   "July", "August", "September", "October", "November", "December",
				//   "Jan", "Feb", "Mar", "Apr", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", and "Dec".

				if (tokenizer.countTokens() == 3) {
					// This tries "March 5, 2020" or "5 Mar 2020", split on spaces and commas. The
					// numeric attempt above may already have added messages, and they stay.
					String month = tokenizer.nextToken();
					String day = tokenizer.nextToken();
					String year = tokenizer.nextToken();

					int m, y, d;

					// If the middle token is not a number, the first token is taken as the day and
					// the middle token as the month name. That is how "5 Mar 2020" is read.
					try {
						d = Integer.valueOf(day, 10).intValue();
					}
					catch (NumberFormatException e) {
						try {
							d = Integer.valueOf(month, 10).intValue();
							month = day;
						}
						catch (NumberFormatException e2) {
							addErrorMessage(E_BAD_DAY, day);
							break dateCheck;
						}
					}
					try {
						y = Integer.valueOf(year, 10).intValue();
					}
					catch (NumberFormatException e) {
						addErrorMessage(E_BAD_YEAR, year);
						break dateCheck;
					}

					// Check month.

					m = -1;
					// Full month names are tried before the three-letter forms. Both comparisons
					// ignore case.
					for (int i = 0;i < 12;i++) {
						if (months1[i].equalsIgnoreCase(month)) {
							m = i;
							break;
						}
					}

					if (m == -1)
						for (int i = 0;i < 12;i++) {
							if (months2[i].equalsIgnoreCase(month)) {
								m = i;
								break;
							}
						}

					if (m != -1) {
						boolean ok = true;

						if (m < 0 || m > 11 || y < 0 || y > 9999 || d < 1)
							ok = false;
						if (ok) {
							GregorianCalendar date = new GregorianCalendar(y, m, d);
							if (date.get(Calendar.MONTH) == m)
								return true;
						}
					}
					else
						addErrorMessage(E_BAD_MONTH, month);
				}
				else
					addErrorMessage(E_BAD_DATE_FORMAT, value);
			}

		if ((type & VALID_STRING_LIST) != 0) {
			if (stringList != null) {
				// Build a readable description of the list of valid strings.

				len = stringList.length;
				String str = "{" + stringList[0];
				for (int i = 1;i < len - 1;i++)
					str += ", " + stringList[i];
				if (len > 1)
					str += " or " + stringList[len - 1];
				str += "}";

				addValidValue(STRING_LIST_DESC, str);

				for (int i = 0;i < stringList.length;i++) {
					if (caseInsens) {
						if (stringList[i].equalsIgnoreCase(value))
							return true;
					}
					else if (stringList[i].equals(value))
						return true;
				}

				addErrorMessage(E_STRING_NOT_IN_LIST, value);
			}
			else
				addErrorMessage(E_NULL_STRING_LIST, null);
		}

		timeCheck:
			if ((type & TIME) != 0) {
				int hour, mins;
				String hourStr;
				String minsStr;
				String ampmStr = null;

				addValidValue(TIME_DESC, null);

				if (only24HourTime)
					addFormat(TIME_24_FORMAT);
				else
					addFormat(TIME_FORMAT);
				// The time fomat is 12 hour time followed by am or pm (e.g., 1:30 am), or 24 hour
				//   time without am or pm (e.g. 13:30). The seconds should not be listed.

				StringTokenizer tokenizer = new StringTokenizer(value, " :");
				// The value is split on spaces and colons. "1:30 pm" gives three tokens, and
				// "13:30" or "13 30" gives two.
				int count = tokenizer.countTokens();

				// In 24-hour-only mode, a third token (am or pm) is rejected.
				if (count == 2 || count == 3) {
					hourStr = tokenizer.nextToken();
					minsStr = tokenizer.nextToken();

					if (count == 3) {
						if (only24HourTime) {
							addErrorMessage(E_BAD_TIME_FORMAT, value);
							break timeCheck;
						}

						ampmStr = tokenizer.nextToken();
					}

					try {
						hour = Integer.valueOf(hourStr, 10).intValue();
					}
					catch (NumberFormatException e) {
						addErrorMessage(E_BAD_HOUR, hourStr);
						break timeCheck;
					}

					try {
						mins = Integer.valueOf(minsStr, 10).intValue();
					}
					catch (NumberFormatException e) {
						addErrorMessage(E_BAD_MIN, minsStr);
						break timeCheck;
					}

					// Have the correct format and valid numbers, now check the value ranges.
					if (ampmStr == null) {
						// Without am or pm, the time is read as 24-hour, so the hour must be 0 to
						// 23. With am or pm, the hour must be 1 to 12.
						if (hour < 0 || hour > 23) {
							addErrorMessage(E_BAD_HOUR_RANGE_24, String.valueOf(hour));
							break timeCheck;
						}
					}
					else {
						if (!(ampmStr.equalsIgnoreCase("am") ||
								ampmStr.equalsIgnoreCase("pm"))) {
							addErrorMessage(E_BAD_AMPM, ampmStr);
							break timeCheck;
						}
						else if (hour < 1 || hour > 12) {
							addErrorMessage(E_BAD_HOUR_RANGE_12, String.valueOf(hour));
							break timeCheck;
						}
					}

					if (mins < 0 || mins > 59) {
						addErrorMessage(E_BAD_MINS_RANGE, String.valueOf(mins));
						break timeCheck;
					}
					return true;
				}
				else
					addErrorMessage(E_BAD_TIME_FORMAT, value);
			}

		ethernetCheck:
			if ((type & ETHERNET) != 0) {
				addValidValue(ETHERNET_DESC, null);

				addFormat(ETHERNET_FORMAT);

				StringTokenizer tokenizer = new StringTokenizer(value, "-");

				if (tokenizer.countTokens() == 6) {
					// Now we have to check the octets.

					Vector savedMsgs = msgs;
					Vector savedValids = valids;
					String savedFormat = formatString;
					for (int i = 0;i < 6;i++) {
						String token = tokenizer.nextToken();
						// The nested check starts new msgs, valids and formatString, so the
						// octet's message is the last one in msgs. Each octet must be hex from 0
						// to 255. For example, "ff" gives 255 and passes, while "100" gives 256
						// and is too large.
						if (!check(token, HEX, null, new Integer(0), new Integer(255))) {
							// This takes the octet's message out of msgs and nests it inside the
							// ethernet message, so it is not reported twice.
							String octetMsg = getLastErrorMessage();
							msgs = savedMsgs;
							valids = savedValids;
							formatString = savedFormat;
							addErrorMessage(E_BAD_ETHER_OCTET, octetMsg);
							break ethernetCheck;
						}
					}
					return true;
				}
				else {
					if (tokenizer.countTokens() < 6)
						addErrorMessage(E_TOO_FEW_OCTETS, value);
					else
						addErrorMessage(E_TOO_MANY_OCTETS, value);
				}
			}

		// check for NONE
		if ((type & NONE) != 0) {
			addValidValue(NONE_DESC, null);
			// The word NONE matches in any case, and the empty string is also accepted. With NONE
			// set, an empty value returns here before the version check reads its first character.
			if (value.equalsIgnoreCase("NONE"))
				return true;
			// Also alow empty string.

			if (value.length() == 0)
				return true;
		}

		versionCheck:
			if ((type & LTX_VERSION) != 0) {
				addValidValue(LTX_VERSION_DESC, null);

				addFormat(VERSION_FORMAT);

				if (value.length() == 0) {
					addErrorMessage(E_BAD_VERS_FORMAT, value);
					break versionCheck;
				}

				char relType = value.charAt(0);

				if (relType == 'V' || relType == 'B') {
					String relNum = value.substring(1);

					String majorStr, minorStr, bugStr;
					// The delimiters are returned as tokens, so "V1.2/3" becomes "1", ".", "2",
					// "/" and "3": exactly five tokens.
					StringTokenizer tokenizer = new StringTokenizer(relNum, "./", true);

					if (tokenizer.countTokens() != 5)
						addErrorMessage(E_BAD_VERS_FORMAT, value);
					else {
						majorStr = tokenizer.nextToken();
						if (!tokenizer.nextToken().equals(".")) {
							addErrorMessage(E_BAD_VERS_FORMAT, value);
						}
						else {
							minorStr = tokenizer.nextToken();
							if (!tokenizer.nextToken().equals("/")) {
								addErrorMessage(E_BAD_VERS_FORMAT, value);
							}
							else {
								// Check each piece to see if it is in the correct format.

								bugStr = tokenizer.nextToken();

								// Figure out the numbers.

								try {
									Integer.valueOf(majorStr, 10).intValue();
								}
								catch (NumberFormatException e) {
									addErrorMessage(E_BAD_VERS_MAJOR, majorStr);
									break versionCheck;
								}
								try {
									Integer.valueOf(minorStr, 10).intValue();
								}
								catch (NumberFormatException e) {
									addErrorMessage(E_BAD_VERS_MINOR, minorStr);
									break versionCheck;
								}

								// The bug fix revision numbers need ranges based on the release
								//   type, so we have to investigate further.

								int bug;
								try {
									bug = Integer.valueOf(bugStr, 10).intValue();
								}
								catch (NumberFormatException e) {
									addErrorMessage(E_BAD_VERS_BUG, bugStr);
									break versionCheck;
								}

								// Got all numbers, now check range of bug fix revision number.

								if (relType == 'V') {
									// A V release takes a bug fix number from 1 to 9 ("V1.2/3"). A
									// B release takes 100 to 999 ("B2.0/150").
									if (bug >= 1 && bug <= 9)
										return true;
									addErrorMessage(E_BAD_VERS_BUG_RANGE_REL, String.valueOf(bug));
								}
								else if (relType == 'B') {
									if (bug >= 100 && bug <= 999)
										return true;
									addErrorMessage(E_BAD_VERS_BUG_RANGE_BETA, String.valueOf(bug));
								}
							}
						}
					}
				}
				else
					addErrorMessage(E_BAD_VERS_RELTYPE, String.valueOf(relType));
			}

		fullhostCheck:
			if ((type & FULLHOST) != 0) {
				addFormat(FULLHOST_FORMAT);

				// Check the length first.

				if (min != null && max != null
						&& min instanceof Number && max instanceof Number) {
					// For FULLHOST, min and max are string lengths, not values. With min 0, an
					// empty string is accepted here before any character rule applies.
					int mn = ((Number)min).intValue();
					int mx = ((Number)max).intValue();

					addValidValue(FULLHOST_DESC, " of " + mn + " to " + mx + " characters");

					// Length failures return false at once and skip every later check. Other host
					// name failures only break out and fall through.
					if (value.length() < mn) {
						addErrorMessage(E_STRING_TOO_SHORT, String.valueOf(mn));
						return false;
					}
					if (value.length() > mx) {
						addErrorMessage(E_STRING_TOO_LONG, String.valueOf(mx));
						return false;
					}
					// Also alow empty string.

					if (value.length() == 0)
						return true;
				}
				else
					addValidValue(FULLHOST_DESC, "");

				// A letter is required at the start and a letter or digit at the end. Dashes and
				// underscores are allowed only inside the name.
				if (!Character.isLetter(value.charAt(0))) {
					addErrorMessage(E_FULLHOST_BAD_START, value);
					break fullhostCheck;
				}
				else if (!Character.isLetterOrDigit(value.charAt(value.length() - 1))) {
					addErrorMessage(E_FULLHOST_BAD_END, value);
					break fullhostCheck;
				}
				else {
					//  We are correct for the beginning and the end of the string. Now need
					//     to check to see if we have valid characters.

					int last_dot = -1;

					// The first and last characters were checked above, so only the inner
					// positions are scanned. A one-character name skips this loop.
					for (int i = 1;i < value.length() - 1;i++) {
						char ch = value.charAt(i);
						if (!Character.isLetterOrDigit(ch) && ch != '-' && ch != '_') {
							if (ch == '.') {
								// We can not have had 63 more non-periods since the last period.

								if (last_dot != -1) {
									// The label length is the gap between two periods. Take
									// last_dot 4: a period at 68 leaves 63 characters (positions 5
									// to 67) and passes, while a period at 69 leaves 64 and fails.
									if (i - last_dot - 1 > 63) {
										addErrorMessage(E_FULLHOST_LABEL_LEN, value.substring(last_dot + 1, i));
										break fullhostCheck;
									}
								}
								last_dot = i;
							}
							else {
								addErrorMessage(E_FULLHOST_BAD_CHAR, String.valueOf(ch));
								break fullhostCheck;
							}
						}
					}
				}
				return true;
			}

		ndsCheck:
			if ((type & NDS_CONTEXT) != 0) {
				addFormat(NDS_CONTEXT_FORMAT);

				// Check the length first.

				if (min != null && max != null
						&& min instanceof Number && max instanceof Number) {
					int mn = ((Number)min).intValue();
					int mx = ((Number)max).intValue();

					addValidValue(NDS_CONTEXT_DESC, " of " + mn + " to " + mx + " characters");

					if (value.length() < mn) {
						addErrorMessage(E_STRING_TOO_SHORT, String.valueOf(mn));
						return false;
					}
					if (value.length() > mx) {
						addErrorMessage(E_STRING_TOO_LONG, String.valueOf(mx));
						return false;
					}
					// Also alow empty string.
					if (value.length() == 0)
						return true;
				}
				else
					addValidValue(NDS_CONTEXT_DESC, "");

				// The string must consist of objects separated by periods. Each object
				//   must start with a recognized type designator (C=, O=, or OU=).
				//   If the country name is in, it must be last. Only one organization
				//   is allowed and no organizational unit may follow it.
				// Each object consists of a sequence of characters.

				// Parse the string.

				StringTokenizer tokenizer = new StringTokenizer(value, ".");

				// StringTokenizer drops empty pieces, so "OU=a..O=b" is read as two nodes.
				int nodenum = 0;
				boolean gotO = false;

				// The same character set (digits, letters and underscore) is used both for the
				// format text and for checking each node name after its '='.
				Vector validChars = new Vector();
				validChars.addElement(decValid);
				validChars.addElement(lwrAlphaValid);
				validChars.addElement(uprAlphaValid);
				char[] others = {'_'};
				validChars.addElement(others);

				addFormat(createValidCharList(validChars));

				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					int i = token.indexOf("=");

					if (i == -1) {
						addErrorMessage(E_BAD_NODE_NAME, token);
						break ndsCheck;
					}
					else {
						String prefix = token.substring(0, i);
						if (prefix.equalsIgnoreCase("C")) {
							// A C node passes only when no token follows it, so a country node can
							// only be last.
							if (tokenizer.hasMoreTokens()) {
								addErrorMessage(E_C_NOT_LAST, token);
								break ndsCheck;
							}
						}
						else if (prefix.equalsIgnoreCase("O")) {
							if (gotO) {
								addErrorMessage(E_MULTIPLE_O, token);
								break ndsCheck;
							}
							else
								gotO = true;
						}
						else if (prefix.equalsIgnoreCase("OU")) {
							// Once an O node has been seen, both a second O and any OU fail. The
							// order allowed is therefore OU nodes, then at most one O, then an
							// optional C.
							if (gotO) {
								addErrorMessage(E_OU_AFTER_O, token);
								break ndsCheck;
							}
						}
						else {
							addErrorMessage(E_BAD_OBJ_TYPE, prefix);
							break ndsCheck;
						}

						// Need to check the rest of the string for valid characters and length.

						i += 1;

						// Check for empty string.

						if (i == token.length()) {
							// A prefix with nothing after '=', such as "OU=", is reported as a bad
							// node name.
							addErrorMessage(E_BAD_NODE_NAME, token);
							break ndsCheck;
						}
						String name = token.substring(i);

						// Now check validity of characters.

						if (!check(name, validChars))
							break ndsCheck;
					}
				}
				return true;
			}

		ipaddrCheck:
			if ((type & IPADDR) != 0) {
				addValidValue(IPADDR_DESC, null);

				addFormat(IPADDR_FORMAT);
				// There are two things we should do for IP addresses:
				//   1) Make sure there are 4 numbers separated by periods.
				//   2) Make sure each number is between 0 and 255 inclusive.
				// We will use the StringTokenizer class.

				StringTokenizer tokenizer = new StringTokenizer(value, ".");

				// An address needs exactly four parts. A part that parses but falls outside 0 to
				// 255, such as "-1" or "256", fails the range test below.
				if (tokenizer.countTokens() == 4 && !value.startsWith(".") && !value.endsWith(".")
						&& value.indexOf("..") == -1) {
					// Now we have to check the octets.

					for (int i = 0;i < 4;i++) {
						boolean ok = true;
						String token = tokenizer.nextToken();
						int num = 0;
						try {
							num = Integer.valueOf(token, 10).intValue();
						}
						catch (NumberFormatException e) {
							addErrorMessage(E_BAD_IPADDR_NUM, token);
							break ipaddrCheck;
						}

						if (num < 0 || num > 255)
							ok = false;

						if (!ok) {
							addErrorMessage(E_BAD_IPADDR_NUM_RANGE, String.valueOf(num));
							break ipaddrCheck;
						}
					}
					return true;
				}
				else
					addErrorMessage(E_BAD_IPADDR_COUNT, value);
			}

		if ((type & CONTROL) != 0) {
			addValidValue(CONTROL_DESC, null);

			addFormat(CONTROL_FORMAT);

			// A control character is exactly two characters, a caret and one other character, for
			// example "^A". The second character is not checked further.
			if (value.length() != 2) {
				addErrorMessage(E_BAD_CONTROL_LENGTH, value);
			}
			else if (value.charAt(0) == '^')
				return true;
			else
				addErrorMessage(E_BAD_CONTROL_FIRST, String.valueOf(value.charAt(0)));
		}

		// Check for hex characters and ranges.

		hexCheck:
			if ((type & HEX) != 0) {
				long val;
				try {
					// The hex digits are parsed as a signed long, so a leading '-' is accepted by
					// the parse.
					val = Long.valueOf(value, 16).longValue();
				}
				catch (NumberFormatException e) {
					addValidValue(HEX_DESC, "");
					addErrorMessage(E_BAD_HEX_VALUE, value);
					break hexCheck;
				}
				// This is only valid if the user specified a range of values for checking.

				if (!(min instanceof Number && max instanceof Number)) {
					// Without numeric bounds, any value that parses as hex is accepted.
					addValidValue(HEX_DESC, "");
					return true; // No range specified.
				}
				long mn = ((Number)min).longValue();
				long mx = ((Number)max).longValue();

				// The bounds are shown in decimal even though the entry is hex.
				addValidValue(HEX_DESC, " from " + mn + " to " + mx);

				if (val < mn)
					addErrorMessage(E_HEX_TOO_SMALL, String.valueOf(mn));
				else if (val > mx)
					addErrorMessage(E_HEX_TOO_LARGE, String.valueOf(mx));
				else
					return true;
			}

		// First create the list of valid characters based on the types allowed and
		//   any additional characters.

		Vector validChars = new Vector();

		if ((type & DECIMAL) != 0)
			validChars.addElement(decValid);

		if ((type & ALPHA) != 0) {
			validChars.addElement(lwrAlphaValid);
			validChars.addElement(uprAlphaValid);
		}

		if (additional != null)
			validChars.addElement(additional);

		// If there are no valid characters at all we will return false.

		if (validChars.size() == 0)
			return false;

		// Handle decimal numbers by themselves, where no additional characters
		//   were added.

		if ((type & DECIMAL) != 0 && (type & ALPHA) == 0 && additional == null) {
			// Handle decimal only types of entry.

			// Set default min/max values.

			long mn, mx;
			// This branch runs only for DECIMAL alone with no extra characters, and here min and
			// max bound the numeric value. With ALPHA or additional characters, the same min and
			// max bound the string length instead (see below).
			if (min instanceof Number && max instanceof Number) {
				mn = ((Number)min).longValue();
				mx = ((Number)max).longValue();
				addValidValue(DECIMAL_DESC, " from " + mn + " to " + mx);
			}
			else {
				mx = Long.MAX_VALUE;
				mn = -mx;
				addValidValue(DECIMAL_DESC, "");
			}

			long val = 0;

			try {
				val = Long.valueOf(value, 10).longValue();
			}
			catch (NumberFormatException e) {
				Debug.report("DECIMAL: " + value + " is illegal number: " + e);
				addErrorMessage(E_NOT_A_NUMBER, value);
				return false;
			}

			if (min instanceof Number && max instanceof Number) {
				if (val < mn) {
					addErrorMessage(E_NUM_TOO_SMALL, String.valueOf(mn));
					return false;
				}
				else if (val > mx) {
					addErrorMessage(E_NUM_TOO_LARGE, String.valueOf(mx));
					return false;
				}
			}
			return true;
		}

		// This is the general character-set path. Both the length limits and the allowed
		// characters come from the type bits plus additional.
		addFormat(createValidCharList(validChars));

		// In this path, min and max are string lengths. With min 0, an empty string is accepted
		// without the character check.
		if (min instanceof Number && max instanceof Number) {
			int mn = ((Number)min).intValue();
			int mx = ((Number)max).intValue();

			addValidValue(ALPHA_DESC, "from " + mn + " to " + mx + " characters");

			// We must first check the length of the string.

			if (value.length() < mn) {
				addErrorMessage(E_STRING_TOO_SHORT, String.valueOf(mn));
				return false;
			}
			else if (value.length() > mx) {
				addErrorMessage(E_STRING_TOO_LONG, String.valueOf(mx));
				return false;
			}
			// Also alow empty string.

			if (value.length() == 0)
				return true;
		}
		else
			addValidValue(ALPHA_DESC, "");

		return check(value, validChars);
	}
	// Just a simple check with everything set up already.

	private boolean check(String value, Vector validChars) {
		// The elements may be Character or char[]. Any other element type adds no characters.
		int len = validChars.size();
		// Create hash table to store values for checking.

		Hashtable ht = new Hashtable(len);
		// Only the keys of the table matter. The Boolean stored with each key is never read.
		Boolean e = new Boolean(true);

		int i;
		for (i = 0;i < len;i++) {
			Object cur = validChars.elementAt(i);
			if (cur instanceof Character) {
				ht.put(cur, e);
			}
			else if (cur instanceof char[]) {
				char[] charArray = (char[])cur;

				for (int j = 0;j < charArray.length;j++)
					ht.put(new Character(charArray[j]), e);
			}
		}

		// Now we make sure each character in value it valid.

		for (i = 0;i < value.length();i++) {
			// The first disallowed character stops the check. A space and characters up to code 32
			// are named as "space" and "control" rather than printed.
			if (!ht.containsKey(new Character(value.charAt(i)))) {
				char ch = value.charAt(i);
				if (ch == ' ')
					addErrorMessage(E_INVALID_SPECIAL_CHAR, "space");
				else if (ch >= 0 && ch <= 32)
					addErrorMessage(E_INVALID_SPECIAL_CHAR, "control");
				else
					addErrorMessage(E_INVALID_CHAR, String.valueOf(ch));
				return false;
			}
		}
		return true;
	}
	/**
	 *  Checks an entry field for validity based on what this TypeSpec object was initialized with.
	 * @param ef Entry field to be checked.
	 * @return Returns true if the field is valid, false otherwise.
	 */
	public boolean check(FormattedEntryField ef) {
		String str = ef.getText();

		boolean okToTrim = true;
		// We can not trim off spaces that are part of the valid characters
		//   that can be entered.

		if (okToTrim && additional != null) {
			for (int i = 0;i < additional.length;i++) {
				if (additional[i] == ' ') {
					okToTrim = false;
					break;
				}
			}
		}

		if (okToTrim)
			str = str.trim();
		// The same trimming rule and write-back as for TextField apply here.
		boolean res = check(str);
		ef.setText(str);
		return res;
	}
	/**
	 *  Checks a text field for validity based on what this TypeSpec object was initialized with.
	 * @param tf Text field to be checked.
	 * @return Returns true if the field is valid, false otherwise.
	 */
	public boolean check(JTextField tf) {
		String str = tf.getText();

		boolean okToTrim = true;
		// We can not trim off spaces that are part of the valid characters
		//   that can be entered.

		if (okToTrim && additional != null) {
			for (int i = 0;i < additional.length;i++) {
				if (additional[i] == ' ') {
					okToTrim = false;
					break;
				}
			}
		}

		if (okToTrim)
			str = str.trim();
		// The same trimming rule and write-back as for TextField apply here.
		boolean res = check(str);
		tf.setText(str);
		return res;
	}
	/**
	 *  Checks a text field for validity based on the given specification parameters.
	 * @param tf Text field to be checked.
	 * @param type The format specification for the entry field, 0 or a combination of the type masks.
	 * @param additional List of additional valid characters.
	 * @param min Minimum value or length for entry.
	 * @param max Maximum value or length for entry.
	 * @return Returns true if the field is valid, false otherwise.
	 */
	public static boolean checkType(TextField tf, long type, char[] additional, long min, long max) {
		return checkType(tf, type, additional, new Long(min), new Long(max), null);
	}
	/**
	 *  Checks a text field for validity based on the given specification parameters.
	 * @param tf Text field to be checked.
	 * @param type The format specification for the entry field, 0 or a combination of the type masks.
	 * @param additional List of additional valid characters.
	 * @param min Minimum value or length for entry.
	 * @param max Maximum value or length for entry.
	 * @return Returns true if the field is valid, false otherwise.
	 */
	public static boolean checkType(TextField tf, long type, char[] additional, Object min, Object max) {
		return checkType(tf, type, additional, min, max, null);
	}
	/**
	 *  Checks a text field for validity based on the given specification parameters.
	 * @param tf Text field to be checked.
	 * @param type The format specification for the entry field, 0 or a combination of the type masks.
	 * @param additional List of additional valid characters.
	 * @param min Minimum value or length for entry.
	 * @param max Maximum value or length for entry.
	 * @param validLongs List of valid numbers to restrict allowable entry, or null.
	 * @return Returns true if the field is valid, false otherwise.
	 */
	public static boolean checkType(TextField tf, long type, char[] additional, Object min, Object max, long validLongs[]) {
		TypeSpec me;

		// When a number list is given, it replaces additional, min and max entirely.
		if (validLongs != null)
			me = new TypeSpec(type, validLongs);
		else
			me = new TypeSpec(type, additional, min, max);
		return me.check(tf);
	}
	/**
	 *  Checks a string for validity based on the given specification parameters.
	 * @param value String to be checked.
	 * @param type The format specification for the entry field, 0 or a combination of the type masks.
	 * @param additional List of additional valid characters.
	 * @param min Minimum value or length for entry.
	 * @param max Maximum value or length for entry.
	 * @return Returns true if the string is valid, false otherwise.
	 */
	public static boolean checkType(String value, long type, char[] additional, long min, long max) {
		return checkType(value, type, additional, new Long(min), new Long(max), null);
	}
	/**
	 *  Checks a string for validity based on the given specification parameters.
	 * @param value String to be checked.
	 * @param type The format specification for the entry field, 0 or a combination of the type masks.
	 * @param additional List of additional valid characters.
	 * @param min Minimum value or length for entry.
	 * @param max Maximum value or length for entry.
	 * @return Returns true if the string is valid, false otherwise.
	 */
	public static boolean checkType(String value, long type, char[] additional, Object min, Object max) {
		return checkType(value, type, additional, min, max, null);
	}
	/**
	 *  Checks a string for validity based on the given specification parameters.
	 * @param value String to be checked.
	 * @param type The format specification for the entry field, 0 or a combination of the type masks.
	 * @param additional List of additional valid characters.
	 * @param min Minimum value or length for entry.
	 * @param max Maximum value or length for entry.
	 * @param validLongs List of valid numbers to restrict allowable entry, or null.
	 * @return Returns true if the string is valid, false otherwise.
	 */
	public static boolean checkType(String value, long type, char[] additional, Object min, Object max, long validLongs[]) {
		TypeSpec me;

		if (validLongs != null)
			me = new TypeSpec(type, validLongs);
		else
			me = new TypeSpec(type, additional, min, max);
		return me.check(value);
	}

	// Just converts the given object to String representation. Good only for Character and String.
	private String convertElementToStr(Object obj) {
		// String elements are the ready-made phrases that createValidCharList inserts. Character
		// elements are turned into readable names.
		if (obj instanceof String)
			return (String)obj;
		else if (obj instanceof Character) {
			char ch = ((Character)obj).charValue();
			if (ch == '_')
				return "an underscore ('_')";
			else if (ch == '.')
				return "a period ('.')";
			// Since a space is entered as a space, special handling is neede
			//   to make the labels more clear.
			else if (ch == ' ')
				return "a space";
			else if (ch == ',')
				return "a comma (',')";
			else if (ch == '/')
				return "a slash ('/')";
			else if (ch == '\\')
				return "a reverse slash ('\\')";
			else if (ch == '$')
				return "a dollar sign ('$')";
			else if (ch == '%')
				return "a percent sign ('%')";
			else if (ch == '&')
				return "an ampersand ('&')";
			else if (ch == '*')
				return "an asterick ('*')";
			else if (ch == '\"')
				return "a quote mark ('\"')";
			else if (ch == ':')
				return "a colon (':')";
			else if (ch == '?')
				return "a question mark ('?')";
			else if (ch == '!')
				return "an exclamation point ('!')";
			else if (ch == '-')
				return "a dash ('-')";
			else
				return "a '" + ch + "'";
		}
		else {
			Debug.report("convertElementToStr: unknown element type!");
			return "";
		}
	}
	private String createValidCharList(Vector validChars) {
		int i;
		int len = validChars.size();

		num_lc = 0;
		num_uc = 0;
		num_d = 0;

		lowercase = new boolean[26];
		uppercase = new boolean[26];
		digits = new boolean[10];

		otherChars = new Vector();
		for (i = 0;i < 26;i++) {
			lowercase[i] = false;
			uppercase[i] = false;
		}
		for (i = 0;i < 10;i++)
			digits[i] = false;

		for (i = 0;i < len;i++) {
			Object cur = validChars.elementAt(i);
			if (cur instanceof Character) {
				addCharacter(((Character)cur).charValue());
			}
			else if (cur instanceof char[]) {
				char[] charArray = (char[])cur;

				for (int j = 0;j < charArray.length;j++)
					addCharacter(charArray[j]);
			}
		}

		// Letters and digits are inserted at the front, in order, while the other characters
		// collected by addCharacter stay after them. For digits, both letter cases and '_', the
		// result is "The characters can be upper- or lower-case letters, digits 0 through 9 or an
		// underscore ('_')."
		int j = 0;

		// We now have all flags set. We can construct a character list string based on
		//   this information.

		if (num_lc == 26 && num_uc == 26)
			otherChars.insertElementAt("upper- or lower-case letters", j++);
		else if (num_lc == 26)
			otherChars.insertElementAt("lower-case letters (a through z)", j++);
		else if (num_uc == 26)
			otherChars.insertElementAt("upper-case letters (A through Z)", j++);
		else if (num_lc > 0 || num_uc > 0) {
			// When only some letters are allowed, they are listed per letter with lower case
			// first, for example "a, A, b".
			for (i = 0;i < 26;i++) {
				if (lowercase[i])
					otherChars.insertElementAt(String.valueOf((char)('a' + i)), j++);
				if (uppercase[i])
					otherChars.insertElementAt(String.valueOf((char)('A' + i)), j++);
			}
		}

		// All ten digits collapse into one phrase. Otherwise each allowed digit is listed
		// separately.
		if (num_d != 10) {
			for (i = 0;i < 10;i++)
				if (digits[i])
					otherChars.insertElementAt(String.valueOf((char)('0' + i)), j++);
		}
		else
			otherChars.insertElementAt("digits 0 through 9", j++);

		String res = new String("The characters can be ");

		// Items are joined with commas, and "or" goes before the last one. A single item has no
		// "or".
		len = otherChars.size();
		if (len > 0) {
			res += "" + convertElementToStr(otherChars.elementAt(0));
			for (i = 1;i < len - 1;i++)
				res += ", " + convertElementToStr(otherChars.elementAt(i));
			if (len > 1)
				res += " or " + convertElementToStr(otherChars.elementAt(len - 1));
		}

		res += ".";

		// Release the working arrays.

		lowercase = null;
		uppercase = null;
		digits = null;
		otherChars = null;

		return res;
	}
	/**
	 * Creates an entry format specification that allows entry of decimal numbers,
	 * respecting min and max values.
	 * @param min Minimum value for entry.
	 * @param max Maximum value for entry.
	 * @return Returns an object of the TypeSpec class created using the input parameters.
	 */
	public static TypeSpec decimal(long min, long max) {
		return new TypeSpec(DECIMAL, null, min, max);
	}
	/**
	 * Creates an entry format specification that allows entry of decimal numbers
	 * or the "NONE" string, respecting min and max values.
	 * @param min Minimum value for entry.
	 * @param max Maximum value for entry.
	 * @return Returns an object of the TypeSpec class created using the input parameters.
	 */
	public static TypeSpec decimalornone(long min, long max) {
		return new TypeSpec(DECIMAL | NONE, null, min, max);
	}
	/**
	 * Creates an entry format specification that allows entry of decimal digits
	 * and other characters, respecting min and max string length values.
	 * @param min Minimum string length for entry.
	 * @param max Maximum string length for entry.
	 * @param additional List of acceptable characters to be added to the digits.
	 * @return Returns an object of the TypeSpec class created using the input parameters.
	 */
	public static TypeSpec decimalstring(int min, int max, char[] additional) {
		return new TypeSpec(DECIMAL, additional, min, max);
	}
	/**
	 * Creates an entry format specification that restricts user input to a list or ranges of the longs
	 * in the specified list.
	 * @param validLongs List of valid numbers to restrict allowable entry.
	 * @return Returns an object of the TypeSpec class created using the input parameters.
	 */
	public static TypeSpec declonglist(long validLongs[]) {
		// With LIST, RANGE and the number list combined, input such as "1,3-5" is accepted when 1,
		// 3 and 5 are all in validLongs.
		return new TypeSpec(LIST | RANGE, validLongs);
	}
	/**
	 * Creates an entry format specification that restricts user input to one of the specified strings: disabled or enabled.
	 * @return Returns an object of the TypeSpec class created using the input parameters.
	 */
	public static TypeSpec enableddisabled() {
		String strList[] = new String[2];
		strList[0] = "Disabled";
		strList[1] = "Enabled";

		return new TypeSpec(strList, true);
	}
	// Handle escaping of "<" and ">" characters.

	private static String escapeString(String str) {
		char toEscape[] = {'<', '>'};

		String res = str;
		for (int i = 0;i < toEscape.length;i++) {
			int pos = 0;

			// A backslash goes before each '<' and '>', so "a<b" becomes "a\<b".
			while ((pos = res.indexOf(toEscape[i], pos)) != -1) {
				res = res.substring(0, pos) + "\\" + res.substring(pos);
				// Moving two places skips both the inserted backslash and the escaped character,
				// so the same character is not found again.
				pos += 2;
			}
		}
		return res;
	}
	/**
	 * Creates an entry format specification that allows entry of
	 * ethernet addresses.
	 * @return Returns an object of the TypeSpec class that will check for ethernet addresses.
	 */
	public static TypeSpec ethernet() {
		return new TypeSpec(ETHERNET);
	}
	/**
	 * Creates an entry format specification that allows entry of fully
	 * qualified host names.
	 * @param min Minimum string length for entry.
	 * @param max Maximum string length for entry.
	 * @param none_allowed If true, the string "NONE" is allowed.
	 * @return Returns an object of the TypeSpec class created using the input parameters.
	 */
	public static TypeSpec fullhost(int min, int max, boolean none_allowed) {
		return new TypeSpec(FULLHOST | (none_allowed ? NONE : 0), null, min, max);
	}
	/**  Returns the error message from the last check that was conducted.
	 * @return Returns a combined String of all of the error messages that were generated by the last check.
	 */
	public String getErrorMessage() {
		// msgs is created only by check, so this must be called after a check. The messages are
		// joined with newlines and there is no trailing newline.
		String errorMessage = new String();
		for (int i = 0;i < msgs.size();i++) {
			errorMessage += (String)msgs.elementAt(i);
			if (i != msgs.size() - 1)
				errorMessage += "\n";
		}

		return errorMessage;
	}
	/**  Returns the entry format descriptions from the last check done with this object.
	 * @return Returns a combined String of all of the entry formats.
	 */
	public String getFormat() {
		// One trailing newline is removed, since each format text added ends with "\n".
		if (formatString.endsWith("\n"))
			return formatString.substring(0, formatString.length() - 1);
		return formatString;
	}
	private String getLastErrorMessage() {
		if (msgs.size() > 0) {
			// The message is removed from msgs as well as returned, so the caller can replace it
			// with a wrapped message.
			String res = (String)msgs.lastElement();
			msgs.removeElementAt(msgs.size() - 1);

			return res;
		}
		else
			return "<* getLastErrorMessage called when none exist! *>";
	}

	/** Retrieves the type specifications used in the creation of this object.
	 * @return Returns the bit-valued long that represents type value for this object.
	 */
	public long getType() {
		return format;
	}
	/**  Returns a string that describes the valid values for the last check that was made. This
	 *   string is used in constructing error messages dynamically.
	 * @return Returns a String describing which values are valid.
	 */
	public String getValidString() {
		String valid = new String();
		int num = valids.size();

		if (num > 0) {
			// The LIST and RANGE prefix comes from this object's own format, not from the type
			// passed to the last check.
			if ((format & LIST) != 0 && (format & RANGE) != 0)
				valid = "a list of items or ranges of items.\nEach item must be ";
			else if ((format & LIST) != 0)
				valid = "a list of items.\nEach item must be ";
			else if ((format & RANGE) != 0)
				valid = "a range of items.\nEach item must be ";
			// The descriptions are joined with commas, and "or" goes before the last one. For
			// example, "a date", "a time" and "the word \"NONE\"" give "a date, a time or the word
			// \"NONE\"".
			valid += (String)valids.elementAt(0);
			for (int i = 1;i < num - 1;i++)
				valid += ", " + (String)valids.elementAt(i);
			if (num > 1)
				valid += " or " + (String)valids.elementAt(num - 1);
		}
		return valid;
	}
	/**
	 * Creates an entry format specification that allows entry of hexadecimal numbers,
	 * respecting min and max values.
	 * @param min Minimum value for entry.
	 * @param max Maximum value for entry.
	 * @return Returns an object of the TypeSpec class created using the input parameters.
	 */
	public static TypeSpec hexadecimal(long min, long max) {
		return new TypeSpec(HEX, null, min, max);
	}
	/**
	 * Creates an entry format specification that allows entry of
	 * IP addresses.
	 * @return Returns an object of the TypeSpec class that will check for IP addresses.
	 */
	public static TypeSpec ipaddress() {
		return new TypeSpec(IPADDR);
	}
	/** Checks to see if the entry specifications are case insensitive.
	 * @return Returns true if the input is case insensitive.
	 */
	public boolean isCaseInsensitive() {
		// Without a string list, only NONE makes the entry case-insensitive, since NONE matches in
		// any case.
		if ((format & VALID_STRING_LIST) != 0)
			return caseInsens;
		else
			// If NONE is specified we will assume case insensitive.
			return (format & NONE) != 0;
	}
	/** Checks if the specified type is one of the valid underlying types for this TypeSpec object.
	 * @param type Type to be checked.
	 * @return Returns true if the type value is found, false otherwise.
	 */
	public boolean isValidType(long type) {
		return (format & type) != 0;
	}
	/**
	 * Creates an entry format specification that allows entry of a
	 * NDS context, respecting min and max string length values.
	 * @param min Minimum string length for entry.
	 * @param max Maximum string length for entry.
	 * @return Returns an object of the TypeSpec class that will check for NDS contexts.
	 */
	public static TypeSpec ndscontext(int min, int max) {
		return new TypeSpec(NDS_CONTEXT, null, min, max);
	}
	/**
	 * Creates an entry format specification that restricts user input to one of valid operations:
	 *  EQ (equal to), GE (greater than or equal to), GT (greater than), LE (less than or equal to), LT (less than), and NE  (not equal to).
	 * @return Returns an object of the TypeSpec class that will check for valid operation codes.
	 */
	public static TypeSpec operatorcodes() {
		String validOps[] = {"EQ", "GE", "GT", "LE", "LT", "NE"};

		return new TypeSpec(validOps, true);
	}
	// Substitutes a value in place of the first %v string.

	private String substitute(String msg, String value) {
		int pos;
		String res = null;
		if (value == null)
			return msg;
		// Only the first "%v" is replaced. A null value returns the template unchanged, so any
		// "%v" in it is left as is.
		if ((pos = msg.indexOf("%v")) != -1) {
			res = msg.substring(0, pos) + value + msg.substring(pos + 2);
		}

		if (res == null)
			return msg;
		return res;
	}
	/**
	 * Creates an entry format specification for the time of day field.
	 * @param only24 False to allow both 12 and 24 hour times, or true to allow only 24 hour times.
	 * @return Returns an object of the TypeSpec class created using the input parameters.
	 */
	public static TypeSpec time(boolean only24) {
		TypeSpec res = new TypeSpec(TIME, null, null, null);
		// The 24-hour flag is set after construction, because no constructor takes it.
		res.only24HourTime = only24;
		return res;
	}
}
