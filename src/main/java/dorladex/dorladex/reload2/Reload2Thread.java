/*
 * Holds the shared setup for reload threads: the page, script, next page and StatusIface passed to
 * it, whether the script has several targets, and throttle limits read from the script properties.
 * The counters start at zero and nextTarget at -1, and all fields are protected so subclasses can
 * use them.
 */
package dorladex.dorladex.reload2;

import java.util.Vector;

import dorladex.dorladex.GordianMultiTarget;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.StatusIface;

/**
 * Base thread for reload2 operations such as firmware transfer.
 */

public abstract class Reload2Thread extends Thread {
  public Reload2Thread(Page p, Script script, Page nextp, StatusIface status) {
    siface = status;
    this.p = p;
    this.script = script;
    this.nextp = nextp;
    // gmt is the container target cast to GordianMultiTarget, so it is null whenever multiTarget
    // is false.
    this.multiTarget = (script.containerTarget != null);
    this.gmt = (GordianMultiTarget) script.containerTarget;

    // Both properties are parsed with Integer.parseInt, so a value that is not a number makes the
    // constructor throw a NumberFormatException. When a property is unset, the defaults give a
    // limit of 10 and a sleep time of 60000.
    String mts = script.getProperties().getProperty("firmware.throttle_limit", DEFAULT_THROTTLE_LIMIT);
    this.maxThrottleSetSize = Integer.parseInt(mts);
    String mst = script.getProperties().getProperty("firmware.reboot_sleeptime", DEFAULT_MAX_SLEEP_TIME);
    this.maxThrottleSleepTime = Integer.parseInt(mst);

    this.currentThreads = 0;
    this.completeCounter = 0;
    this.nextTarget = -1;
  }
  
  protected int maxThrottleSetSize;
  protected int maxThrottleSleepTime;
  protected int completeCounter;
  protected int currentThreads;
  protected int nextTarget;
  protected GordianMultiTarget gmt;
  protected Vector threadVector;
  protected boolean multiTarget;
  protected Page p;
  protected Page nextp;
  protected Script script;
  protected StatusIface siface;

  private static final String DEFAULT_THROTTLE_LIMIT = "10";
  private static final String DEFAULT_MAX_SLEEP_TIME = "60000";
}
