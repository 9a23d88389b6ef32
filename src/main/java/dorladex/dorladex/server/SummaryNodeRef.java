/*
 * A summary entry that points at a server node through a spec string and a server ID, shows that
 * node as grid rows, and saves itself as one tab-separated line. load reads the spec and, when the
 * format number is nonzero, a server ID, then resolves the node through the matching server; save
 * writes the class name, spec and ID. A data node becomes a single row, and a named-key node adds
 * its own rows.
 */
package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.StringTokenizer;

import dorladex.dorladex.Debug;
import dorladex.dorladex.TypeSpec;

import mlsoft.mct.MlGrid;
import mlsoft.mct.MlResources;

class SummaryNodeRef extends SummaryItem {
public Node node;
public String spec;
public int serverID;

public SummaryNodeRef(){}

public SummaryNodeRef(Node n, int level, String label, String up, String spec, int sid) {
    super(level, label, up);
    node = n;
    this.spec = spec;
    serverID = sid;
}

/**
 * Returns the next free row: row+1 after a data node, whatever NamedKeyNode returns, or row
 * unchanged for any other node type.
 */
int addToSummaryTable(MlGrid table, int row) {
    MlResources rsrc = new MlResources();
    if (node instanceof DataNode) {
        table.addRows(1);
        table.setStrings(1,row,1,0, levelName());
        table.setStrings(1,row,1,1, valueToPrint(((DataNode)node).typeSpec, ((DataNode)node).value));
        setRes(rsrc, row, -1, this, table);
        row++;
    }
    else if (node instanceof NamedKeyNode) {
        return ((NamedKeyNode)node).addToSummaryTable(this, table, row);
    }
    else {
        Debug.report("SERVER", 0, "Server.addToSummaryTable: Unable to handle node: " + node.getClass().getName());
    }
 return row;
}    

void load(StringTokenizer st, OrderList ordl, int vnum) {
    Server server;
    // For format 0 only the spec is read and serverID keeps its current value, even though save
    // always writes an ID.
    spec = st.nextToken();
    if (vnum == 0)
        server = ordl.mainServer;
    else { 
        serverID = new Integer(st.nextToken()).intValue();
        server = ordl.getServerByID(serverID);
    }
    node = server.getNodeRef(spec);
}

void save(PrintStream fos) {
    fos.println(getClass().getName() + "\t" + spec + "\t" + serverID);
}

/**
 * When the type has bit 0x400 set, the value is hidden unless bit 0x1000 is also set and the value
 * is exactly "< No change >". For example, type 0x400 with "abc" gives "< Not displayed >", and
 * type 0x1400 with "< No change >" passes through unchanged.
 */
protected String valueToPrint(TypeSpec ts, Object vstr) {
    String str;
    if (vstr instanceof String) {
        // A null type spec is only logged, and the raw string is then shown.
        if (ts == null) {
            Debug.report("SERVER", 0, node.name + " has null typespec");
        }
        if ((ts != null) && ((ts.getType() & 0x400L) != 0L)){
            if (((ts.getType() & 0x1000L) == 0L) ||
                        (! ((String)vstr).equals("< No change >"))) {
                str = "< Not displayed >";
            }
            else str = (String)vstr;  
        }
        else str = (String)vstr;
    }
    else {
        Debug.report("SERVER", 0, "Summary error: a referenced node's value is not a string.");
        str = "*** NON-STRING!! ***";
    }

    return str;
}
}
