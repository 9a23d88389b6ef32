/*
 * Accepts files whose names end in ".cfg" or ".cmd", case-sensitively, whatever the directory.
 */
package dorladex.dorladex;

import java.io.File;
import java.io.FilenameFilter;

class ConfigFilenameFilter implements FilenameFilter
{
    public boolean accept(File dir, String name)
    {
        if(name.endsWith(".cfg") || name.endsWith(".cmd"))
            return true;

        return false;
    }
}
