package dorladex.dorladex;

/**
 *  Database of routines used to translate between platform (link board) IDs, names, and other
 *  associated attributes.
 **/
public class PlatformDatabase
{	
	// Returns the platform family name ("LRS", "ETS", "EPS", "LB" or "MSS") of the
	// platform identified by the platform ID.  If the id is invalid, returns null.
	public static String getFamilyFromID(String id)
	{
		// IDs match exactly and case-sensitively, so "1A" gives null, and a null id throws
		// NullPointerException. Family does not follow the leading digit: "2c" is ETS while "2a"
		// and "2b" are EPS, and "5a", "5c" and "5e" are EPS while the other 5x IDs are MSS.
		if (
			id.equals("6a") || id.equals("7a") || id.equals("8a") || 
			id.equals("8b") || id.equals("8c") || id.equals("9a") ||
			id.equals("9b")) {
			return "LRS";
		} else if (
			id.equals("1a") || id.equals("1b") || id.equals("1c") || 
			id.equals("1d") || id.equals("9d") || id.equals("9c") || id.equals("2c")) {
			return "ETS";
		} else if (
			id.equals("3e") || id.equals("5e") || id.equals("3f") || // EPS on DMP
			id.equals("2a") || id.equals("2b") || id.equals("3a") ||
			id.equals("3b") || id.equals("3c") || id.equals("3d") ||
			id.equals("5a") || id.equals("5c") ) {
			return "EPS";
		} else if (
			id.equals("4a") || id.equals("4b") || id.equals("4c") ) {
			return "LB";
		} else if (
			id.equals("5b") || id.equals("5d") || id.equals("5f") || 
			id.equals("5g") || id.equals("5h") ) {
			return "MSS";
		}
		// Every ID accepted by the other lookups in this class falls into exactly one family, so
		// null here means the ID is unknown.
		return null;
	}


	// Returns the FTP directory name for the platform identified by the 
	// platform ID id.  For example, the ETS8 comes from the 'ets' directory.
	// If the id is invalid, returns null.
	public static String getFtpDirectoryNameFromPlatform(String id)
	{
		// Several IDs share a directory: 1a/1b use "ets", 1c/1d/2c "etsp", 2a/2b "eps4", 4a-4c
		// "bridge", 8a-8c "lrs1". Directory spellings differ from display names, e.g. 5h gives
		// "mssvia" while getNameFromID gives "MSS-VIA".
		String ftpDirName;
		
		//		ETS Platforms
		if (id.equals("1a")) { // ets8
			ftpDirName = "ets";
		}
		else if (id.equals("1b")) { // ets16
			ftpDirName = "ets";
		}
		else if (id.equals("1c")) { // ets8p
			ftpDirName = "etsp";
		}
		else if (id.equals("1d")) { // ets16p
			ftpDirName = "etsp";
		}
		
//		EPS Platforms
		
		else if (id.equals("2a")) { // eps4
			ftpDirName = "eps4";
		}
		else if (id.equals("2b")) { // eps12
			ftpDirName = "eps4";
		}
		else if (id.equals("2c")) { // ets4p4
			ftpDirName = "etsp";
		}
		else if (id.equals("3a")) { // eps1
			ftpDirName = "eps1";
		}
		else if (id.equals("3b")) { // eps2
			ftpDirName = "eps2";
		}
		else if (id.equals("3c")) { // eps2p2
			ftpDirName = "eps2p2";
		}
		else if (id.equals("3d")) { // eps4p1
			ftpDirName = "eps4p1";
		}
		else if (id.equals("3e")) { // eps2_100
			ftpDirName = "eps2_100";
		}
		else if (id.equals("3f")) { // eps4_100
			ftpDirName = "eps4_100";
		}
		
//		Bridge Platforms
		
		else if (id.equals("4a")) { // lb2 
			ftpDirName = "bridge";
		}
		else if (id.equals("4b")) { // lsb4 
			ftpDirName = "bridge";
		}
		else if (id.equals("4c")) { // lsb6 
			ftpDirName = "bridge";
		}
		
//		MPS/MSS/LPS Platforms
		
		else if (id.equals("5a")) { // mps1
			ftpDirName = "mps";
		}
		else if (id.equals("5b")) { // mss1 
			ftpDirName = "mss1";
		}
		else if (id.equals("5c")) { // lps1 
			ftpDirName = "lps";
		}
		else if (id.equals("5d")) { // mss485 
			ftpDirName = "mss485";
		}
		else if (id.equals("5e")) { // mps100 
			ftpDirName = "mps100";
		}
		else if (id.equals("5f")) { // mss100 
			ftpDirName = "mss100";
		}
		else if (id.equals("5g")) { // msslite 
			ftpDirName = "msslite";
		}
		else if (id.equals("5h")) { // mss_via
			ftpDirName = "mssvia";
		}
		
//		LRS Platforms
		
		else if (id.equals("6a")) { // lrs2
			ftpDirName = "lrs2";
		}
		else if (id.equals("7a")) { // lrs16
			ftpDirName = "lrs16";
		}
		else if (id.equals("8a")) { // lrs1
			ftpDirName = "lrs1";
		}
		else if (id.equals("8b")) { // lrs1
			ftpDirName = "lrs1";
		}
		else if (id.equals("8c")) { // lrs1
			ftpDirName = "lrs1";
		}
		else if (id.equals("9a")) { // lrs32f
			ftpDirName = "lrs32f";
		}
		else if (id.equals("9b")) { // lrs16f
			ftpDirName = "lrs16f";
		}
		else if (id.equals("9c")) { // ets32pr
			ftpDirName = "ets32pr";
		}
		else if (id.equals("9d")) { // ets16pr
			ftpDirName = "ets16pr";
		}
		
		else {
			ftpDirName = null;
		}
		
		return ftpDirName;
	}

	// Returns a platform ID ("1a", "2b", "5d", etc.) associated with the name (e.g., "ETS8")
	// passed.  This may be tricky, since many names are substrings of others.  For example,
	// the name "ETS8P" is contained within ETS8P-A-22.  If no ID is associated with the
	// name, or if the name passed is not valid, returns null.
	public static String getIDFromName(String name)
	{
		// Upper-casing makes the search case-insensitive, so "ets8p-a" also matches. A null name
		// throws NullPointerException.
		name = name.toUpperCase();
		// Order is the rule here. Each test finds its text anywhere in the name, so a longer name
		// must be tested before any name it contains. "ETS16PR-1" must reach ETS16PR before ETS16P
		// and ETS16; moving ETS16 up would return "1b". Likewise EPS4-100 and EPS4P1 come before
		// EPS4, EPS12 before EPS1, MPS100 before MPS1, MSS100 before MSS1, and LRS16F before LRS16
		// before LRS1.
		if (name.indexOf("ETS8P") >= 0) {
			return "1c"; // ets8p
		} 
		else if (name.indexOf("ETS8") >= 0) {
			return "1a"; // ets8
		} 
		else if (name.indexOf("ETS16PR") >= 0) {
			return "9d"; //ets16pr
		}
		else if (name.indexOf("ETS16P") >= 0) {
			return "1d"; // ets16p
		} 
		else if (name.indexOf("ETS16") >= 0) {
			return "1b"; // ets16
		} 
		else if (name.indexOf("ETS32PR") >= 0 ) {
			return "9c"; // ets32pr
		}
		else if(name.indexOf("ETS4P4") >= 0 ) {
			return "2c"; // ets4p4
		}
		else if (name.indexOf("ETS4P") >= 0) {
			return "2c"; // ets4p4
		} 
		else if (name.indexOf("EPS2-100") >= 0) {
			return "3e"; // eps2_100
		} 
		else if (name.indexOf("EPS4-100") >= 0) {
			return "3f"; // eps4_100
		} 
		else if (name.indexOf("EPS4P1") >= 0) {
			return "3d"; // eps4p1
		} 
		else if (name.indexOf("EPS4") >= 0) {
			return "2a"; // eps4
		} 
		else if (name.indexOf("EPS12") >= 0) {
			return "2b"; // eps12
		} 
		else if (name.indexOf("EPS1") >= 0) {
			return "3a"; // eps1
		} 
		else if (name.indexOf("EPS2P2") >= 0) {
			return "3c"; // eps2p2
		} 
		else if (name.indexOf("EPS2") >= 0) {
			return "3b"; // eps2
		} 
		else if (name.indexOf("MPS100") >= 0) {
			return "5e"; // mps100
		} 
		else if (name.indexOf("MPS1") >= 0) {
			return "5a"; // mps1
		} 
		else if (name.indexOf("MPS") >= 0) {
			return "5a"; // mps1
		} 
		else if (name.indexOf("MSS100") >= 0) {
			return "5f"; // mss100
		} 
		else if (name.indexOf("MSS1") >= 0) {
			return "5b"; // mss1
		} 
		else if (name.indexOf("MSS485") >= 0) {
			return "5d"; // mss485
		} 
		else if (name.indexOf("MSSLITE") >= 0) {
			return "5g"; // msslite
		}
		else if (name.indexOf("MSS-VIA") >= 0) {
			return "5h"; // mss-via
		}
		else if (name.indexOf("MSS") >= 0) {
			return "5b"; // mss1
		} 
		else if (name.indexOf("LB2") >= 0) {
			return "4a"; // lb2
		} 
		else if (name.indexOf("LSB4") >= 0) {
			return "4b"; // lsb4
		} 
		else if (name.indexOf("LSB6") >= 0) {
			return "4c"; // lsb6
		} 
		else if (name.indexOf("LPS1") >= 0) {
			return "5c"; // lps1
		} 
		else if (name.indexOf("LPS") >= 0) {
			return "5c"; // lps1
		} 
		else if (name.indexOf("LRS2") >= 0) {
			return "6a"; // lrs2
		} 
		else if (name.indexOf("LRS16F") >= 0) {
			return "9b"; // lrs16f
		} 
		else if (name.indexOf("LRS16") >= 0) {
			return "7a"; // lrs16
		} 
		else if (name.indexOf("LRS1") >= 0) {
			return "8a"; // lrs1
		} 
		else if (name.indexOf("LRS32F") >= 0) {
			return "9a"; // lrs32f
		} 
		else {
			return null;
		}
	}
	
	/**
	 * Returns a NOT-INTERNATIONALIZED platform name (e.g., "LRS1" or "MSS-VIA") from an ID string.
	 **/
	public static String getNameFromID(String id)
	{
		// Every name returned here maps back to the same ID through getIDFromName, except that 8b
		// and 8c both give "LRS1", which maps back to 8a. Unknown or differently cased IDs give
		// null; a null id throws.
		if (id.equals("1a")) {
			return "ETS8"; // ets8
		} 
		else if (id.equals("1b")) {
			return "ETS16"; // ets16
		} 
		else if (id.equals("1c")) {
			return "ETS8P"; // ets8p
		} 
		else if (id.equals("1d")) {
			return "ETS16P"; // ets16p
		} 
		
//		EPS Platforms
		
		else if (id.equals("2a")) {
			return "EPS4"; // eps4
		} 
		else if (id.equals("2b")) {
			return "EPS12"; // eps12
		} 
		else if (id.equals("2c")) {
			return "ETS4P4"; // ets4p4
		} 
		else if (id.equals("3a")) {
			return "EPS1"; // eps1
		} 
		else if (id.equals("3b")) {
			return "EPS2"; // eps2
		} 
		else if (id.equals("3c")) {
			return "EPS2P2"; // eps2p2
		} 
		else if (id.equals("3d")) {
			return "EPS4P1"; // eps4p1
		} 
		else if (id.equals("3e")) {
			return "EPS2-100"; // eps2-100 // dmp
		} 
		else if (id.equals("3f")) {
			return "EPS4-100"; // eps4-100 // dmp
		} 
		
//		LSB Platforms
		
		else if (id.equals("4a")) {
			return "LB2"; // lb2
		} 
		else if (id.equals("4b")) {
			return "LSB4"; // lsb4
		} 
		else if (id.equals("4c")) {
			return "LSB6"; // lsb6
		} 	
		
//		PS Platforms
		
		else if (id.equals("5a")) {
			return "MPS1"; // mps1
		} 
		else if (id.equals("5b")) {
			return "MSS1"; // mss1
		} 
		else if (id.equals("5c")) {
			return "LPS1"; // lps1
		} 
		else if (id.equals("5d")) {
			return "MSS485"; // mss485
		} 
		else if (id.equals("5e")) {
			return "MPS100"; // mps100
		} 
		else if (id.equals("5f")) {
			return "MSS100"; // mss100
		} 
		else if (id.equals("5g")) {
			return "MSSLITE"; // msslite
		} 
		else if (id.equals("5h")) {
			return "MSS-VIA"; // mss-via
		} 
		
//		LRS Platforms
		
		else if (id.equals("6a")) {
			return "LRS2"; // lrs2
		} 
		else if (id.equals("7a")) {
			return "LRS16"; // lrs16
		} 
		else if (id.equals("8a")) {
			return "LRS1"; // lrs1
		} 
		else if (id.equals("8b")) {
			return "LRS1"; // lrs1
		} 
		else if (id.equals("8c")) {
			return "LRS1"; // lrs1
		} 
		else if (id.equals("9a")) {
			return "LRS32F"; // lrs32f
		} 
		else if (id.equals("9b")) {
			return "LRS16F"; // lrs16f
		} 
		else if (id.equals("9c")) {
			return "ETS32PR"; // ets32pr
		} 
		else if (id.equals("9d")) {
			return "ETS16PR"; // ets16pr
		} 
		else {
			return null;
		}
	}
	
	// Returns the SYS file name associated with the platform ID (e.g., "1c") passed.
	// If a SYS file is not associated with the ID, or if the ID passed is not
	// recognized, returns null.
	public static String getSysFileNameFromPlatform(String id)
	{
		// Every ID known to getFamilyFromID has a SYS file here, so null only means an unknown ID.
		// Several IDs share a file: 1a/1b ETS.SYS, 1c/1d/2c ETSP.SYS, 2a/2b EPS.SYS, 3a/3b
		// PS1.SYS, 3e/3f EPS100.SYS, 4b/4c LSB.SYS, 8a-8c LRS1.SYS.
		if (id.equals("1a")) {
			return "ETS.SYS"; // ets8
		}
		else if (id.equals("1b")) { // ets16
			return "ETS.SYS";
		}
		else if (id.equals("1c")) { // ets8p
			return "ETSP.SYS";
		}
		else if (id.equals("1d")) { // ets16p
			return "ETSP.SYS";
		}
		else if (id.equals("9d")) { // ets16pr
			return "ETS16PR.SYS";
		}
		else if (id.equals("9c")) { // ets32pr
			return "ETS32PR.SYS";
		}
		
		else if (id.equals("3e")) { // eps2_100
			return "EPS100.SYS";
		}
		
		else if (id.equals("5e")) { // mps100
			return "MPS100.SYS";
		}
		else if (id.equals("3f")) { // eps4_100
			return "EPS100.SYS";
		}
		
		else if (id.equals("5f")) { // mss100
			return "MSS100.SYS";
		}
		else if (id.equals("2a")) { // eps4
			return "EPS.SYS";
		}
		else if (id.equals("2b")) { // eps12
			return "EPS.SYS";
		}
		else if (id.equals("2c")) { // ets4p4
			return "ETSP.SYS";
		}
		else if (id.equals("3a")) { // eps1
			return "PS1.SYS";
		}
		else if (id.equals("3b")) { // eps2
			return "PS1.SYS";
		}
		else if (id.equals("3c")) { // eps2p2
			return "EPS2P.SYS";
		}
		else if (id.equals("3d")) { // eps4p1
			return "EPS4P.SYS";
		}
		else if (id.equals("4a")) { // lb2
			return "LB.SYS";
		}
		else if (id.equals("4b")) { // lsb4
			return "LSB.SYS";
		}
		else if (id.equals("4c")) { // lsb6
			return "LSB.SYS";
		}
		else if (id.equals("5a")) { // mps1
			return "MPS.SYS";
		}
		else if (id.equals("5b")) { // mss1
			return "MSS.SYS";
		}
		else if (id.equals("5g")) { // msslite
			return "MSSLITE.SYS";
		}
		else if (id.equals("5h")) { // mssvia
			return "MSSVIAA.SYS";
		}
		else if (id.equals("5c")) {// lps1
			return "LPS.SYS";
		}
		else if (id.equals("5d")){ // mss485 
			return "MSS485.SYS";
		}
		
		
		
		else if (id.equals("6a")) { // lrs2
			return "LRS2.SYS";
		}
		else if (id.equals("7a")) { // lrs16
			return "LRS16.SYS";
		}
		else if (id.equals("8a")) { // lrs1
			return "LRS1.SYS";
		} 
		else if (id.equals("8b")) { // lrs1
			return "LRS1.SYS";
		} 
		else if (id.equals("8c")) { // lrs1
			return "LRS1.SYS";
		} 
		else if (id.equals("9a")) { // lrs32f
			return "LRS32F.SYS";
		} 
		else if (id.equals("9b")) { // lrs16f
			return "LRS16F.SYS";
		} 
		 else {
			return null;
		}
	}

	/**
	 * Translates a platform ID for display; no localized translation is applied,
	 * so the ID is returned unchanged.
	 */
	public static String translateID(String id)
	{
		return id;
	}
}
