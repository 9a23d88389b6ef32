/*
 * Shows a live two-column table of server traffic counters and lets the user zero them. layoutPage
 * builds the table with this page as its Updater. updateMe then sends "show server count", pulls
 * the digit runs that follow each entry of dataHeaders, and writes them in order into the count
 * column. displayed and undisplayed resume and pause the table, and aboutToExitStatistics raises
 * the terminate flag that updateMe checks before stopping the table; setDefaults clears that flag
 * again. The Zero button sends "zero" and sets the counts to 0 locally.
 */
package dorladex.mss;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Panel;

import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.Page;
import dorladex.dorladex.UpdatableTable;
import dorladex.dorladex.Updater;

/** 
 * A page for monitoring server statistics.
 */

public final class StatsServerMonitorPage extends Page implements Updater
{
//==============================================================================
//** Fields
//==============================================================================

    static String[] dataHeaders= new String[] {"Seconds since zeroed:","Bytes:","Messages:","Invalid Packets:"};

    /**
     * Row labels in the order updateMe fills them: the single seconds value, then a received/sent
     * pair for each later data header, so 1 + 2×3 gives these seven rows, and the two arrays must
     * stay in step.
     */
    static String[] rowHeaders = new String[] {"Seconds Since Zeroed","Bytes Received","Bytes Sent","TCP Messages Received","TCP Messages Sent","TCP Invalid Packets Received","TCP Invalid Packets Sent"};

    /**
     * Set by aboutToExitStatistics, cleared by setDefaults, and read by updateMe to decide when to
     * stop the table.
     */
    private boolean terminate;
    private Button zeroBtn;
    private int startingPort;
    private int endingPort;
    private int numPorts;

    private UpdatableTable table;

//==============================================================================
//** aboutToExitStatistics
//==============================================================================
public void  aboutToExitStatistics()
{       terminate=true;}

//==============================================================================
//** buttonClicked
//==============================================================================

public void buttonClicked(Object target,String name)
{
    if(target==zeroBtn)
    {
        try
        {script.sendCommand(script.defaultTarget,"zero");}
        catch(InDemoModeException e)
        {/*ok to fail silenty*/}

        // Counts show 0 at once, even in demo mode where the command failed, rather than waiting
        // for the next update.
        for(int i=0; i<rowHeaders.length; i++)
            table.setCellString(i,1,"0");
    }
}
//==============================================================================
//** displayed
//==============================================================================

public void displayed()
{table.resume();}

//==============================================================================
//** generateConfiguration
//==============================================================================

public void generateConfiguration(){}

//==============================================================================
//** getDisplayName
//==============================================================================

public String getDisplayName()
{return("");}

//==============================================================================
//** layoutPage
//==============================================================================

public void layoutPage()
{
    // Column 0 holds the parameter names and column 1 the counts.
    int colWidths[]= {30,15};
    String colHeaders[]= {"Parameter","Count"};
    setLayout(new BorderLayout());

    LinkLabel prompt=new LinkLabel("Server Monitor",1,10,4);
    prompt.setFont(new Font("Helvetica",Font.BOLD,12));

    Panel promptPanel=new Panel();
    promptPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    promptPanel.add(prompt);
    add("North",promptPanel);

    Font cellFont=new Font("Helvetica",Font.PLAIN,12);
    // This page is passed as the Updater whose updateMe fills column 1; column 0 gets the fixed
    // labels below.
    table=new UpdatableTable(2,colWidths,colHeaders,1,this,true,200L);
    table.setContentCellFont(cellFont);
    table.setHeaderRowBackground(Color.lightGray);
    table.addRows(rowHeaders.length);
    table.setVisibleRowCount(8);

    for(int i=0; i<rowHeaders.length; i++)
        table.setCellString(i,0,rowHeaders[i]);

    Panel tpanel=new Panel();
    tpanel.add(table);
    tpanel.setLayout(new FlowLayout(FlowLayout.CENTER,30,30));
    add("Center",tpanel);

    Panel buttonPanel=new Panel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    zeroBtn=new Button("Zero All Counters");
    buttonPanel.add(zeroBtn);
    add("South",buttonPanel);
}

//==============================================================================
//** setDefaults
//==============================================================================

public void setDefaults()
{terminate=false;}

//==============================================================================
//** setupWindow
//==============================================================================

public void setupWindow(){}

//==============================================================================
//** undisplayed
//==============================================================================

public void undisplayed(boolean okToDisplay)
{table.pause();}

//==============================================================================
//** updateMe
//==============================================================================

public void updateMe(Object obj)
{
    try
    {

    //** Send the show server count command, parse the numbers following
    //** each header and update the count column

    try
    {
        String res=script.sendCommand(script.defaultTarget,"show server count");
        int count=0;
        int pos=0;
        for(int i=0; i<dataHeaders.length; i++)
        {
            // pos carries the end of the previous number forward, so headers must appear in the
            // reply in dataHeaders order. Example: for "Seconds since zeroed: 1234 Bytes: ..." the
            // header ends at 21, the skip loop moves start to 22, pos stops at 26, "1234" fills
            // row 0, and the Bytes search begins at 26.
            int start=res.indexOf(dataHeaders[i],pos)+dataHeaders[i].length();
            while(start<res.length() && Character.isDigit(res.charAt(start))==false)
                start=start+1;
            pos=start;
            while(pos<res.length() && Character.isDigit(res.charAt(pos))==true)
                pos=pos+1;

            table.setCellString(count++,1,res.substring(start,pos));

            //** Every header after the first has a second (sent) value
            if(i>0)
            {
                // The second number is scanned from where the first ended and goes into the row
                // after the received value.
                start=pos;
                while(start<res.length() && Character.isDigit(res.charAt(start))==false)
                    start=start+1;
                pos=start;

                while(pos<res.length() && Character.isDigit(res.charAt(pos))==true)
                    pos=pos+1;
                table.setCellString(count++,1,res.substring(start,pos));
            }
            // Checked after each header, so an exit request stops the table mid-parse and leaves
            // the remaining rows unwritten.
            if(terminate)
            {
                table.stop();
                break;
            }

        }
    }
    catch(InDemoModeException e)
    {
        //** Demo mode: fill in placeholder counts

        for(int i=0; i<rowHeaders.length; i++)
            table.setCellString(i,1,String.valueOf(500+i));

    }
    }
    finally
    {
        // Runs whether the reply parsed, demo data was used or an exception escaped, so a pending
        // exit stops the table on every path.
        if(terminate)
            table.stop();
    }
}

//==============================================================================
//** validateInputs
//==============================================================================

public boolean validateInputs()
{return(true);}

}//*** End of StatsServerMonitorPage ***
