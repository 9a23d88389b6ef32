/*
 * Models the server's boot parameters as a category of data nodes, read from and written to the
 * server. addChildren creates one child per parameter with a command template, adding the gateway,
 * NetWare and DHCP nodes only when the server reports those features, and prefixing commands with
 * "system" on multi-port servers. getValuesFromServer parses "show server bootparams" and stores
 * each value in its child by name. customLocalToServer sends the two startup settings, whose nodes
 * carry no template, as separate change commands. The single- or multi-port choice rests on
 * getEndingPortNumber being at most 1.
 */
package dorladex.mss.server;

import java.util.Vector;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.CategoryNode;
import dorladex.dorladex.server.DataNode;
import dorladex.dorladex.server.GordianServer;
import dorladex.dorladex.server.ParentNode;
import dorladex.dorladex.server.StatusInfo;

//==============================================================================
//** BootCN
//==============================================================================

public class BootCN extends CategoryNode
{
//==============================================================================
//** addChildren
//==============================================================================

public void addChildren()
{
    char[] otherNWLHChars= new char[] {'_'};
    char[] otherStartupChars=new char[] {'/',':','\\','.','_','-'};    
    char[] otherFileNameChars=new char[] {'.','_','-','/','\\',':'};
    String []reloadList=new String[] {"always","default"};


    // An ending port number of 0 or 1 means a single-port server, whose commands take no "system"
    // prefix; both branches create the same node names that the other methods look up.
    if(((MSSServer)server).getEndingPortNumber()<=1)
    {
       //** Single port server

        addChildDataNode("loadhost",new TypeSpec(160L),"loadhost $v",0);
        addChildDataNode("backup loadhost",new TypeSpec(160L),"secondary loadhost $v",0);
        if(((MSSServer)server).hasBootGateway())
            addChildDataNode("gateway",new TypeSpec(160L),"bootgate %v",0);


        if(((MSSServer)server).hasNETWARE())
            addChildDataNode("netware loadhost",TypeSpec.alphanumericOrNone(1,11,otherNWLHChars),"netware loadhost \"$v\"",0);

        addChildDataNode("software filename",TypeSpec.alphanumeric(1,19,otherFileNameChars),"software \"$v\"",0);
        addChildDataNode("bootp",TypeSpec.enableddisabled(),"bootp $v",0);
        addChildDataNode("rarp",TypeSpec.enableddisabled(),"rarp $v",0);
        if(((MSSServer)server).hasDHCP())
        addChildDataNode("dhcp",TypeSpec.enableddisabled(),"dhcp %v",0);
        // Reload and the two startup nodes get no command template; the startup ones are sent by
        // customLocalToServer.
        addChildDataNode("reload",new TypeSpec(reloadList,true),null,0);
        addChildDataNode("silentboot",TypeSpec.enableddisabled(),"silentboot %v",0);

    addChildDataNode("startup filename",TypeSpec.alphanumericOrNone(1,40,otherStartupChars),null,0);
    addChildDataNode("startup retry count",TypeSpec.decimal(0L,1000L),null,0);
    }
    else
    {
        // Same nodes as the single-port branch with each command prefixed by "system", except the
        // NetWare command, which stays unprefixed.
        addChildDataNode("loadhost",new TypeSpec(160L),"system loadhost $v",0);
        addChildDataNode("backup loadhost",new TypeSpec(160L),"system secondary loadhost $v",0);
        if(((MSSServer)server).hasBootGateway())
            addChildDataNode("gateway",new TypeSpec(160L),"system bootgate %v",0);

        if(((MSSServer)server).hasNETWARE())
            addChildDataNode("netware loadhost",TypeSpec.alphanumericOrNone(1,11,otherNWLHChars),"netware loadhost \"$v\"",0);

        addChildDataNode("software filename",TypeSpec.alphanumeric(1,19,otherFileNameChars),"system software \"$v\"",0);
        addChildDataNode("bootp",TypeSpec.enableddisabled(),"system bootp $v",0);
        addChildDataNode("rarp",TypeSpec.enableddisabled(),"system rarp $v",0);
        if(((MSSServer)server).hasDHCP())
        addChildDataNode("dhcp",TypeSpec.enableddisabled(),"system dhcp %v",0);
        addChildDataNode("reload",new TypeSpec(reloadList,true),null,0);

        addChildDataNode("silentboot",TypeSpec.enableddisabled(),"system silentboot %v",0);

    addChildDataNode("startup filename",TypeSpec.alphanumericOrNone(1,40,otherStartupChars),null,0);
    addChildDataNode("startup retry count",TypeSpec.decimal(0L,1000L),null,0);
    }

}

//------------------------------------------------------------------------------
//** customLocalToServer
//------------------------------------------------------------------------------

public boolean customLocalToServer(boolean sendSets,StatusInfo info)
{
    DataNode startupct=(DataNode)getChildNodeByName("startup filename");
    DataNode startuprt=(DataNode)getChildNodeByName("startup retry count");

    // Both values are sent together when either node has a change, so an edited retry count also
    // resends the current file name.
    if(startupct.shouldBeSent()||startuprt.shouldBeSent())
    {
        // A reboot is flagged only when set commands are being sent.
        needReboot=sendSets;
        String cmdu=(String)startupct.getValue(true);
        String commap=(String)startuprt.getValue(true);

        try
        {
            // Any name other than NONE (case ignored) is quoted, e.g. boot.cmd becomes "boot.cmd",
            // while NONE is sent bare.
            if(cmdu.equalsIgnoreCase("NONE")==false)
                cmdu="\""+cmdu+"\"";

            if(((MSSServer)server).getEndingPortNumber()<=1)
            {
                 server.sendCommand("change startup file "+cmdu);
                 // An empty retry count sends no retry command.
                 if(commap.length()>0)
                    server.sendCommand("change startup retry "+commap);
            }
            else
            {
                 server.sendCommand("change server startup file "+cmdu);
                 if(commap.length()>0)
                    server.sendCommand("change server startup retry "+commap);
            }
        }
        catch(InDemoModeException e)
        {}
    }
    // Returns true on every path, including demo mode where nothing is sent.
    return(true);
}

//==============================================================================
//** getValuesFromServer
//==============================================================================

public boolean getValuesFromServer()
{
    //** fetch the boot parameters from the server

     String[] searchTerms={"TFTP Loadhost:","Backup TFTP Host:","NetWare Loadhost:","Software File:","Startup File:","Startup retries:"};
     // Takes one token after each search term, with tokens split on spaces and newlines.
     int[] num={1,1,1,1,1,1};
     String bootgateway="(undefined)";
     // Starting values for the flag-driven settings; a matching word in the Boot Flags list below
     // switches each one, and in demo mode they stay as set here.
     String bootp="Enabled";
     String rarp="Enabled";
     String reload="default";
     String silent="Disabled";
     String dhcp="Enabled";
     String[] results;

     try
     {
        results=((GordianServer)server).GetTokenAfterTokens("show server bootparams",searchTerms,num," \n");

        //** a software file shown as "(default path)" is re-read using that phrase as the search term
        if(results[3].equals("(default"))
        {
            // Because tokens split on spaces, a software file of (default path) comes back as
            // "(default"; searching with the full phrase makes results[3] the token that follows
            // it.
            searchTerms[3]="(default path)";
            results=((GordianServer)server).GetTokenAfterTokens("show server bootparams",searchTerms,num," \n");
        }

        if(results[0].equalsIgnoreCase("(undefined)"))
            results[0]="0.0.0.0";


        if(results[1].equalsIgnoreCase("(undefined)"))
            results[1]="0.0.0.0";

        if(results[2].equalsIgnoreCase("(undefined)"))
            results[2]="NONE";

        if(results[4].equalsIgnoreCase("(undefined)"))
            results[4]="NONE";

        Vector bootFlags=((GordianServer)server).GetTokenListAfterToken("show server bootparams","Boot Flags:",0," \n");

        // Bootp, RARP and DHCP in the flag list set those protocols Disabled, while Always and
        // Silent turn reload and silent boot on.
        if(bootFlags.contains("Bootp"))
             bootp="Disabled";
        if(bootFlags.contains("RARP"))
             rarp="Disabled";
        if(((MSSServer)server).hasDHCP())
        {
            if(bootFlags.contains("DHCP"))
            dhcp="Disabled";
        }
        if(bootFlags.contains("Always"))
             reload="always";
        if(bootFlags.contains("Silent"))
             silent="Enabled";

        if(((MSSServer)server).hasBootGateway())
        {
            // Tabs count as delimiters here as well, unlike the other queries.
            bootgateway=((GordianServer)server).GetTokenAfterToken("show server bootparams","Boot Gateway:",1," \t\n");
        }
     }
     catch(InDemoModeException e)
     {
        // Demo values in searchTerms order; the flags keep their defaults and the gateway stays
        // (undefined), which becomes NONE below.
        results=new String[]{"1.2.3.4","1.2.3.5","net_fred","mss.sys","startup","3"};
     }

     ((ParentNode)this).setChildValue("loadhost",results[0]);
     ((ParentNode)this).setChildValue("backup loadhost",results[1]);
     // The NetWare, DHCP and gateway nodes are set only under the same feature checks that
     // addChildren used to create them.
     if(((MSSServer)server).hasNETWARE())
        ((ParentNode)this).setChildValue("netware loadhost",results[2]);
     ((ParentNode)this).setChildValue("software filename",results[3]);
     ((ParentNode)this).setChildValue("startup filename",results[4]);
     ((ParentNode)this).setChildValue("startup retry count",results[5]);
     ((ParentNode)this).setChildValue("bootp",bootp);
     ((ParentNode)this).setChildValue("rarp",rarp);
     ((ParentNode)this).setChildValue("reload",reload);
     ((ParentNode)this).setChildValue("silentboot",silent);

     if(((MSSServer)server).hasDHCP())
        ((ParentNode)this).setChildValue("dhcp",dhcp);



     if(((MSSServer)server).hasBootGateway())
     {
        if(bootgateway.equalsIgnoreCase("(undefined)"))
            bootgateway="NONE";

        ((ParentNode)this).setChildValue("gateway",bootgateway);
     }

     return(true);
}

//==============================================================================
//** END of BootCN
//==============================================================================

}
