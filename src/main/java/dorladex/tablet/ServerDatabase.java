package dorladex.tablet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import dorladex.dorladex.Debug;

/**
 * A Hashtable of ServerObject values that saves and loads itself with Java serialization, by
 * default in servers.db. readDatabase deserializes through a stream that resolves only classes
 * passing isDatabaseClass, and returns an empty database tied to the same file on any failure.
 * writeDatabase serializes the whole table, and exportDatabase writes the server names sorted, one
 * per line, to a text file.
 */
public class ServerDatabase extends Hashtable implements Serializable {
    /**
     * Fixed so files written earlier keep loading; a different value in a file makes
     * deserialization fail, and readDatabase then returns an empty database.
     */
    static final long serialVersionUID = -5801778437308441201L;
    static String DEFAULT_FILE = "servers.db";
    static int CURRENT_VERSION = 1;
    /**
     * Target of writeDatabase(); serialized with the table, so a loaded database keeps the path it
     * was written with.
     */
    String dbFile;
    
    public ServerDatabase(String inFile) {
        dbFile = inFile;
    }
    
    public void exportDatabase(String fileName) {
        try {
            String[] serverStrings = new String[size()];
            Enumeration servers = elements();
            int i = 0;
            
            while(servers.hasMoreElements()) {
                ServerObject serv = (ServerObject)servers.nextElement();
                serverStrings[i] = serv.getName();
                i++;
            }
            
            // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
            Arrays.sort(serverStrings);
            
            // FileWriter replaces any existing file of that name.
            PrintWriter pw = new PrintWriter(new FileWriter(fileName));
            
            for(int j = 0; j < serverStrings.length; j++) {
                pw.println(serverStrings[j]);
            }
            
            pw.close();
        } catch (FileNotFoundException e) {
            Debug.printStackTrace(e);
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
    }
    
    public String getFile() {
        if(dbFile == null)
            return DEFAULT_FILE;
        else
            return dbFile;
    }
    
    public static ServerDatabase readDatabase() {
        return readDatabase(DEFAULT_FILE);
    }
    
    public static ServerDatabase readDatabase(String inFile) {
        try {
            ObjectInputStream ois = new
              ObjectInputStream(new FileInputStream(inFile)) {
                protected Class resolveClass(ObjectStreamClass desc)
                  throws IOException, ClassNotFoundException {
                    // Checks each class name before it is loaded, so a file naming any other class
                    // fails with InvalidClassException.
                    if (!isDatabaseClass(desc.getName()))
                        throw new InvalidClassException(desc.getName(),
                          "unexpected class in server database");
                    return super.resolveClass(desc);
                }
            };
            ServerDatabase rv;
            try {
                rv = (ServerDatabase)ois.readObject();
            } finally {
                ois.close();
            }
            return rv;
        } catch(Exception e) {
            return new ServerDatabase(inFile);
        }
    }
    
    public void setFile(String file) {
        if(file != null)
            dbFile = file;
    }
    
    /**
     * Accepts dorladex.* classes, classes directly in java.lang or java.util, arrays of those, and
     * primitive arrays. For example, "[[Ljava.lang.String;" strips to "java.lang.String" and
     * passes, and "[I" passes as a primitive array.
     */
    private static boolean isDatabaseClass(String name) {
        int dims = 0;
        // Counts leading '[' marks, one per array dimension, so "[[Ljava.lang.String;" gives 2.
        while (dims < name.length() && name.charAt(dims) == '[')
            dims++;
        if (dims > 0) {
            // After the brackets, anything but 'L' is a primitive element type such as 'I'.
            if (dims >= name.length() || name.charAt(dims) != 'L')
                return true; // array of primitives
            // Drops the 'L' and the trailing ';' to leave the element class name.
            name = name.substring(dims + 1, name.length() - 1);
        }
        if (name.startsWith("dorladex."))
            return true;
        int dot = name.lastIndexOf('.');
        // Only the exact package counts: "java.util.concurrent.ConcurrentHashMap" gives
        // "java.util.concurrent" and is rejected, while nested "java.util.HashMap$Node" gives
        // "java.util" and passes; a class in the default package gives "" and is rejected.
        String pkg = dot < 0 ? "" : name.substring(0, dot);
        return pkg.equals("java.lang") || pkg.equals("java.util");
    }
    
    public void writeDatabase() {
        writeDatabase(dbFile);
    }
    
    public void writeDatabase(String outFile) {
        try {
            ObjectOutputStream oos = new
              ObjectOutputStream(new FileOutputStream(outFile));
            try {
                // Writes the table itself, with all its entries and dbFile, as one object.
                oos.writeObject(this);
                oos.flush();
            } finally {
                oos.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
