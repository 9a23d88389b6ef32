package dorladex.ets;

import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.ScriptInfo;

// The implementation of the ScriptInfo class for the ETS script family.
//
public class ETSScriptInfo extends ScriptInfo 
{
    // Default constructor. Nothing to do really.
    //
    public ETSScriptInfo()
    {
    }
    
    // Returns the directory name that should be used by DorlaDex services tools
    // for putting files the user creates for DorlaDex services (such as job and 
    // planner files).
    // 
    public String getDirectoryName()
    {
        // This differs from the family name "ETS", so files go under "eps", not a directory named
        // after the family.
        return "eps";       
    }   
    
    // Get the user friendly name for the script family.
    //
    public String getFamilyName()
    {
        return "ETS";
    }
    
    // Get the text used in the balloon-help on this script's main icon.
    // 
    public String getIconBalloonString()
    {
        // The company name is supplied by OEMInfo at run time, and the explicit newlines break the
        // help text into three lines.
        return new StringBuffer("Click here to manage a "). 
                            append(OEMInfo.getCompanyName()). 
                            append("\n").
                            append("Terminal Server (ETS8, ETS8p, ETS16,\n").
                            append("ETS16p, ETS4p4, ETS16PR or ETS32PR).").toString();
    }
    
    // Get the text used in the label on this script's iconified main icon.
    // 
    public String getIconLabel()
    {
        return "Terminal Servers";
    }
    
    // Get the name of the "icon" resource of the script's icon.
    // 
    public String getIconName()
    {
        return "ETS";
    }
 
    // Get the sub-directory under the online help directory that contains
    // the help path for this script.
    // 
    public String getOnlineHelpURLSuffix()
    {
        return "ets_ref/html/";
    }
  
    // Get the order weight of the script. This value is used by DorlaDex to determine
    // the order in which to show the icon on the DorlaDex user client's device tree.
    // Lower values show up above higher values.
    //
    public int getOrderWeight()
    {
        // With lower values shown higher, 50 places this icon below scripts that return smaller
        // weights.
        return 50;
    }
    
    // Returns true if the services supports IP Discovery.
    //
    public boolean supportsIPDiscovery()
    {
        return true;
    }    
}
