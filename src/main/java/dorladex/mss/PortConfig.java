/*
 * Groups six port settings as public strings, copied unchanged from the constructor arguments with
 * no checking or conversion, so callers read or replace each one directly.
 */
package dorladex.mss;

//
// PortConfig
//

class PortConfig {

  public String speed;
  public String flowControl;
  public String access;
  public String parity;
  public String characterSize;
  public String stopBits;

  public PortConfig(String speed, String flowControl, String access,
                    String parity, String characterSize, String stopBits) {
    this.speed = speed;
    this.flowControl = flowControl;
    this.access = access;
    this.parity = parity;
    this.characterSize = characterSize;
    this.stopBits = stopBits;
  }

}
