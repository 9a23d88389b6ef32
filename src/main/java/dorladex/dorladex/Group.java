package dorladex.dorladex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A named group of DataItems in a LabelledGraph, in order and by x label.
 */
class Group
{
    String name;
    Vector values;	// DataItems in insertion order
    Hashtable valuesLU;	// x -> DataItem
}
