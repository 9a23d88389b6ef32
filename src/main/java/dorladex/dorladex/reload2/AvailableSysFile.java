/*
 * Plain record of one downloadable firmware build: its version, list label and URL.
 */
package dorladex.dorladex.reload2;

public class AvailableSysFile
{  public String version;
   public String description;
   public String url;
}
