package dorladex.dorladex.server;

import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Order list entry for a node that is sent (and saved) but not shown in the summary. Like
 * SummaryNodeRef it saves only the spec and serverID; load looks the node up again.
 */
public class NonSummaryNodeRef {
public Node node;
public String spec;
public int serverID;

public NonSummaryNodeRef(){}

public NonSummaryNodeRef(Node n, String spec, int sid) {
    node = n;
    this.spec = spec;
    serverID = sid;
}

void load(StringTokenizer st, OrderList ordl, int vnum) {
    Server server;
    spec = st.nextToken();
    // Version 0 files have no server ID and hold only the main server.
    if (vnum == 0)
        server = ordl.mainServer;
    else {
        serverID = Integer.parseInt(st.nextToken());
        server = ordl.getServerByID(serverID);
    }
    node = server.getNodeRef(spec);
}

void save(PrintStream fos) {
    // Tab-separated: class name, spec, serverID.
    fos.println(getClass().getName() + Server.FIELD_DELIM + spec + Server.FIELD_DELIM + serverID);
}
}
