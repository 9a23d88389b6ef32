package dorladex.dorladex;

/**
 * Receiver of numbered status reports, such as those sent during a
 * firmware reload.
 */
public interface StatusIface {

   /**
    * Firmware-reload codes are this base plus an offset, keeping them apart from other status
    * codes.
    */
   public static final int MS_FIRMWARE_RELOAD_BASE = 10000;
   /**
    * 10001. The later codes follow the same pattern; for example, MS_FIRMWARE_WORKER_RECONNECT is
    * 10009 and MS_FIRMWARE_GENERAL_ERROR is 10100.
    */
   public static final int MS_FIRMWARE_LOCAL_FILE_ERR =
              MS_FIRMWARE_RELOAD_BASE + 1;
           /* local file error, can't read, etc. */

   public static final int MS_FIRMWARE_RELOAD_INIT =
              MS_FIRMWARE_RELOAD_BASE + 2;
           /* a basic message with no extra info usually
              associated with a text string message. */

   public static final int MS_FIRMWARE_WAITING_FOR_RRQ =
              MS_FIRMWARE_RELOAD_BASE + 3;
           /* code set with string value logically containing
               "x.x.x.x:nn" */

   public static final int MS_FIRMWARE_COMPLETE_SUCCESS =
              MS_FIRMWARE_RELOAD_BASE + 4;
           /* code for the success completion path; may
              be associated with a text string or have no text string */

   public static final int MS_FIRMWARE_COMPLETE_ERROR =
              MS_FIRMWARE_RELOAD_BASE + 5;
           /* code for the error completion path; may
              be associated with a text string or have no text string */

   public static final int MS_FIRMWARE_WORKER_PROGRESS =
              MS_FIRMWARE_RELOAD_BASE + 6;
           /* worker thread progress notice */

   public static final int MS_FIRMWARE_WORKER_COMPLETE =
              MS_FIRMWARE_RELOAD_BASE + 7;
           /* worker thread says it's done */
   
   
   public static final int MS_FIRMWARE_WORKER_RECONNECT =
              MS_FIRMWARE_RELOAD_BASE + 9;
           /* worker thread says it's disconnecting and needs to
              reconnect */

   public static final int MS_FIRMWARE_WORKER_RECONNECTED =
              MS_FIRMWARE_RELOAD_BASE + 10;
           /* worker thread says it has reconnected */

   public static final int MS_FIRMWARE_WORKER_RECONNECT_TMO =
              MS_FIRMWARE_RELOAD_BASE + 11;
           /* worker thread says it was unable to reconnect */

   public static final int MS_FIRMWARE_GENERAL_ERROR =
              MS_FIRMWARE_RELOAD_BASE + 100;
          /* code for general errors */

   public void report(int status_quo,String message);
    
}
