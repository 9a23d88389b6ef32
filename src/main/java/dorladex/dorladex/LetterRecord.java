package dorladex.dorladex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One node of Maintenance's search-key letter tree.
 */
class LetterRecord
{
    char letter;
    Hashtable children;	// Character -> LetterRecord
    Vector recs;	// TreeUserObjects whose keys pass through here
}
