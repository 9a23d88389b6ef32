/*
 * Holds a tree of tables whose values are Strings or nested JMSHashtables, addressed by dotted
 * specs whose names ParentNode.getNodeNameFromSpec takes off one at a time. saveToDisk writes one
 * line per entry, each nested table led by a line holding its name, a marker and its entry count,
 * and loadFromDisk with readHash reads that layout back depth first. Other helpers split, build,
 * look up, fill, list and replace entries through those specs, and clone copies the whole tree.
 */
package dorladex.dorladex.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import dorladex.dorladex.Debug;

public class JMSHashtable extends Hashtable implements Cloneable {

    /**
     * Prefix of a value that starts a nested table; the number after it is how many entries
     * follow.
     */
    private static String HASH_MARKER = "$$%%";

    public JMSHashtable (int initialCapacity) {
        super (initialCapacity);
    }

    /**
     * Adds up the lengths of all String leaves at every depth, for example {a:"", b:{c:"xy"}}
     * gives 2; any value that is not a String is cast to JMSHashtable.
     */
    private int _blankHash(JMSHashtable top) {
        Enumeration children = top.elements();
        int childSize = 0;

        while( children.hasMoreElements() ) {
            Object temp = children.nextElement();
            if( temp instanceof String )
                childSize += (( String ) temp).length();
            else
                childSize += _blankHash((JMSHashtable) temp);
        }
        return childSize;
    }

    /**
     * Puts fill into the value of every leaf key at every depth, keeping the tree shape; no key is
     * added or removed.
     */
    private static void _fillHash(Hashtable top, String fill) {
        String key;
        Object val;

        Enumeration kids = top.keys();

        while( kids.hasMoreElements() ) {
            key = (String) kids.nextElement();
            val = top.get(key);
            if( val instanceof JMSHashtable )
                _fillHash((JMSHashtable) val, fill);
            else
                top.put(key, fill );
        }
    }

    /**
     * True when the tree has no leaves or every leaf is the empty string.
     */
    public boolean blank() {
        if( _blankHash(this ) == 0 )
            return true;
        return false;
    }

    /**
     * Splits a dotted spec into all but its last name and its last name: "a.b.c" gives header
     * "a.b" and value "c", and "c" gives an empty header.
     */
    public void breakComponents(
            StringBuffer header, StringBuffer value, String spec) {

        StringBuffer specBuf = new StringBuffer( spec );
        String specVal;

        while( specBuf.length() > 0 ) {
            specVal = ParentNode.getNodeNameFromSpec( specBuf, 1 );
            if( specBuf.length() > 0 ) {
                if( header.length() == 0 )
                    header.append( specVal );
                else
                    header.append( "." + specVal );
            } else {
                value.append( specVal );
            }
        }
    }

    public JMSHashtable buildHashFromSpec(JMSHashtable head, String spec) {
        return buildHashFromSpec( head, spec, false, null );
    }

    /**
     * Works on head, not on this: each name but the last gets a table under the one before it,
     * made only if missing, and the last name gets cat only when causeChildCreateCat is set and
     * cat is not null. For "a.b.c", head ends up holding head.a.b.
     */
    public JMSHashtable buildHashFromSpec(JMSHashtable head,
            String spec, boolean causeChildCreateCat, String cat) {

        JMSHashtable nextHash, rv;
        StringTokenizer sp = new StringTokenizer( spec, "." );
        String comp;

        rv = head;

        while( sp.hasMoreElements() ) {

            comp = sp.nextToken();

            if( sp.hasMoreElements() ) {

                if( rv.get( comp ) != null )
                    nextHash = (JMSHashtable) rv.get( comp );
                else {
                    nextHash = new JMSHashtable( 4 );
                    rv.put( comp, nextHash );
                }

                rv = nextHash;

            } else if( causeChildCreateCat && cat != null )
                rv.put( comp, cat );
        }
        return head;
    }

    /**
     * Nested tables are copied with their own clone, so changes to a copy's sub-tables do not
     * reach this one; leaf values are put in as they are.
     */
    public synchronized Object clone() {

        int csize = size();
        csize = (csize == 0) ? 1 : csize;
        JMSHashtable cloned = new JMSHashtable(csize);
        Enumeration kids;
        String key;
        Object val;

        kids = keys();

        while( kids.hasMoreElements() ) {
            key = (String) kids.nextElement();
            val = get(key);
            if( val instanceof JMSHashtable )
                cloned.put(key, ((JMSHashtable) val).clone());
            else
                cloned.put(key, val);
        }
        return cloned;
    }

    public static void fillHash(JMSHashtable target, String fill) {
        _fillHash( target, fill );
    }

    /**
     * curh moves on only when a value is a table, so each later name is looked up in the deepest
     * table reached so far; an empty spec returns null.
     */
    public Object findInHash(String spec) {

        StringBuffer specBuf = new StringBuffer( spec );
        String specVal;
        JMSHashtable curh = this;
        Object rv = null;

        while( specBuf.length() > 0 ) {
            specVal = ParentNode.getNodeNameFromSpec( specBuf, 1 );
            rv = curh.get( specVal );
            if ( rv instanceof JMSHashtable ) {
                curh = (JMSHashtable) rv;
                rv = curh;
            }
        }

        return rv;
    }

    /**
     * Returns null rather than an empty array when a name is missing or the last table is empty.
     */
    public String[] listChildren(String spec) {

        StringBuffer specBuf = new StringBuffer( spec );
        String specVal;
        JMSHashtable curh = this;

        // A String leaf on the path fails the cast here.
        while( specBuf.length() > 0 ) {
            specVal = ParentNode.getNodeNameFromSpec( specBuf, 1 );
            curh = (JMSHashtable) curh.get( specVal );
            if( curh == null )
                return null;
        }

        if( curh != null && curh.size() != 0 ) {

            String[] res = new String[curh.size()];
            int i = 0;
            String key;
            Enumeration enumeration = curh.keys();

            while( enumeration.hasMoreElements() ) {
                key = (String) enumeration.nextElement();
                res[i++] = key;
            }
            return res;
        }

        return null;

    }

    public boolean loadFromDisk(DataInputStream in) {

        String line, val;
        StringTokenizer tokenizer;
        int count;
        // Cleared first, so a failed read leaves the table empty or half filled.
        clear();
        boolean res = true;

        try {
            line = in.readLine();
            if (line == null) {
                Debug.report("SERVER", 0, "Bad line in hash save.");
                return false;
            }
            tokenizer = new StringTokenizer(line, "\t");

            // The first line must hold the saved name and the marker with a count, as written by
            // saveToDisk; a count such as 3 makes readHash read three entry lines.
            if (tokenizer.countTokens() != 2) {
                Debug.report("SERVER", 0, "Bad line in hash save.");
                return false;
            }
            // first token is the saved name, not needed here
            tokenizer.nextToken();
            val = tokenizer.nextToken();

            if (!val.startsWith(HASH_MARKER)) {
                Debug.report("SERVER", 0, "Bad object in hash.");
                return false;
            }
            count = Integer.parseInt(val.substring(HASH_MARKER.length()));
            res &= JMSHashtable.readHash(this, count, in);

            return res;

        } catch (IOException e) {
            Debug.printStackTrace(e);
        }
        return false;

    }

    /**
     * Only replaces a value whose key already exists; it returns the old String, "" when the old
     * value was a table, or null when the path or key is missing. With {a:{b:"x"}}, spec "a.b"
     * returns "x".
     */
    public String putToHash(String spec, Object value) {

        StringBuffer header = new StringBuffer();
        StringBuffer object = new StringBuffer();
        JMSHashtable insertionPoint;
        Object rv;

        breakComponents( header, object, spec );

        if( header.length() == 0 && object.length() != 0 )
            insertionPoint = this;
        else {
            // Both parts are empty only when the spec itself is empty.
            if( header.length() == 0 ) {
                Debug.report("FLOW", 0, "PutToHash: Bad insertion point " + header);
                return null;
            }

            insertionPoint = (JMSHashtable) findInHash( header.toString() );
            if( insertionPoint == null )
                return null;
        }

        if( insertionPoint.get(object.toString()) == null ) {
            Debug.report( "FLOW", 0,
                    "PutToHash: Value " + object + " not in hash!" );
             return null;
        }

        rv = insertionPoint.put(object.toString(), value);

        if( rv instanceof String )
            return (String) rv;
        else
            return "";

    }

    /**
     * Reads exactly count lines. A nested table consumes its own lines before the loop continues,
     * matching the depth-first order saveToDisk writes. Every line must split into exactly two
     * tab-separated tokens, or one token followed by a tab for an empty value.
     */
    public static boolean readHash(JMSHashtable hash, int count, DataInputStream in) {

        JMSHashtable new_hash;
        boolean res = true;

        try {
            for (int i=0;i<count;i++) {

                String line = in.readLine();
                StringTokenizer tokenizer = new StringTokenizer(line, "\t");
                // StringTokenizer drops empty tokens, so "name\t" gives one token; the tab at the
                // end marks it as a key with an empty value rather than a broken line.
                boolean emptyVal = tokenizer.countTokens() == 1 && line.endsWith("\t");

                if (tokenizer.countTokens() != 2 && !emptyVal) {
                    Debug.report("SERVER", 0, "Bad line in hash save.");
                    return false;
                }

                String name = tokenizer.nextToken();
                String val = emptyVal ? "" : tokenizer.nextToken();

                // The nested table reads all its own lines before it is put in, which keeps the
                // depth-first order.
                if (val.startsWith(HASH_MARKER)) {

                    int new_count = Integer.parseInt(val.substring(HASH_MARKER.length()));
                    new_hash = new JMSHashtable(new_count);

                    res &= readHash(new_hash, new_count, in);

                    hash.put(name, new_hash);

                } else
                    hash.put(name, val);
            }
            return res;

        } catch (IOException e) {
            Debug.printStackTrace(e);
        }
        return false;

    }

    public boolean saveToDisk(String name, PrintStream ps) {

        boolean res = true;
        // A nested table writes its own header under its key, so the count on each header covers
        // only its direct entries, the number readHash reads at that level.
        ps.println(name + "\t" + HASH_MARKER + size());

        Object val;
        Enumeration kids = keys();
        String key;

        while (kids.hasMoreElements()) {
            key = (String) kids.nextElement();
            val = get(key);
            if (val instanceof JMSHashtable)
                res &= ((JMSHashtable) val).saveToDisk(key, ps);
            else
                ps.println(key + "\t" + val);
        }
        return res;

    }

}
