package dorladex.mss.server;

import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.Server;

public class IPCN extends CategoryNode
{
    //==============================================================================
    //** addChildren
    //==============================================================================
    public void addChildren()
    {
        // An empty prefix leaves single-port commands as written, for example "gateway %v".
        String commandPrefix = "";
        // Servers with more than one port take a "server " prefix, so the address command becomes
        // "server ipaddress %v".
        if (((MSSServer)server).getEndingPortNumber() > 1)
           commandPrefix = "server ";

        addChildCustomDataNode("IPAddressDN","address",TypeSpec.ipaddress(),commandPrefix+"ipaddress %v",0);
        addChildDataNode("subnet",TypeSpec.ipaddress(),commandPrefix+"subnet mask %v",0);
        addChildDataNode("gateway",TypeSpec.ipaddress(),commandPrefix+"gateway %v",0);
        addChildDataNode("secondary gateway",TypeSpec.ipaddress(),commandPrefix+"secondary gateway %v",0);
        addChildDataNode("domain",TypeSpec.fullhost(1,64,true),commandPrefix+"domain \"%v\"",0);
        addChildDataNode("nameserver",TypeSpec.ipaddress(),commandPrefix+"nameserver %v",0);
        addChildDataNode("secondary nameserver",TypeSpec.ipaddress(),commandPrefix+"secondary nameserver %v",0);
        // The security factory child is never given a value by getValuesFromServer.
        addChildFactoryNode("IPSecurityFact","security",true);

    }

    /**
     * Used only for the two nameservers, which have no separate undefined handling of their own.
     */
    private String checkUndefined(String val)
    {
        // Maps an undefined address to 0.0.0.0. Any other value, including other parenthesised
        // text, passes through unchanged.
        return(val.equals("(undefined)")? "0.0.0.0":val);
    }
    //==============================================================================
    //** getValuesFromServer
    //==============================================================================
    
    public boolean getValuesFromServer()
    {
       String[] results;
       String[] searchTerms={"TCP/IP Address:","Subnet Mask:","Nameserver:","Backup Nameserver:",
                             "TCP/IP Gateway:","Backup Gateway:","Domain Name:"};
        // results[i] matches searchTerms[i]: address, subnet, two nameservers, two gateways, then
        // domain.
        int[] num={1,1,1,1,1,1,1};
        // Demo mode is detected on this first query, so the later parsing never sees a demo reply.
        try
        {
            // One query supplies all seven values, and tab and carriage return also split tokens.
            results=((GordianServer)server).GetTokenAfterTokens("show server",searchTerms,num," \t\r\n");
        }
        catch(InDemoModeException e)
        {
            ((ParentNode)this).setChildValue("address",Server.NO_VALUE);
            ((ParentNode)this).setChildValue("subnet",Server.NO_VALUE);
            ((ParentNode)this).setChildValue("gateway",Server.NO_VALUE);
            ((ParentNode)this).setChildValue("secondary gateway",Server.NO_VALUE);
            ((ParentNode)this).setChildValue("domain",Server.NO_VALUE);
            ((ParentNode)this).setChildValue("nameserver",Server.NO_VALUE);
            ((ParentNode)this).setChildValue("secondary nameserver",Server.NO_VALUE);
            // Demo mode blanks every field and returns before any parsing.
            return(true);
        }
        
        // A zero address is read a second time with a single-label query, and the second reading
        // is what gets stored.
        if(results[0].equals("0.0.0.0"))
        {
            try
            {
                // If this retry hits demo mode, the stack trace is printed and address keeps
                // whatever value it had before.
                results[0]=((GordianServer)server).GetTokenAfterToken("show server","TCP/IP Address:",1," \t\r\n");
                ((ParentNode)this).setChildValue("address",results[0]);
            }
            catch(InDemoModeException e)
            {Debug.printStackTrace(e);}
        }
        else
            ((ParentNode)this).setChildValue("address",results[0]);

        ((ParentNode)this).setChildValue("subnet",results[1]);

        // idx starts after address and subnet and steps through the results in searchTerms order.
        int idx=2;
        ((ParentNode)this).setChildValue("nameserver",checkUndefined(results[idx++]));
        ((ParentNode)this).setChildValue("secondary nameserver",checkUndefined(results[idx++]));

        // Two increments already leave idx at 4, and setting it here pins the gateway index to
        // that slot.
        idx=4;
        // The gateways treat any token starting with "(" as unset, which is broader than
        // checkUndefined.
        if(results[idx].startsWith("("))
            results[idx]="0.0.0.0";

        ((ParentNode)this).setChildValue("gateway",results[idx++]);


        if(results[idx].startsWith("("))
            results[idx]="0.0.0.0";

        ((ParentNode)this).setChildValue("secondary gateway",results[idx++]);

        // An undefined domain is shown as NONE rather than 0.0.0.0.
        if(results[idx].equals("(undefined)"))
        {
            ((ParentNode)this).setChildValue("domain","NONE");
        }
        else
            ((ParentNode)this).setChildValue("domain",results[idx]);
        idx++;

        // Returns true on every path, including the demo-mode path.
        return(true);
    }

}
