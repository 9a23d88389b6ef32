package dorladex.dorladex;

import java.awt.Frame;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/** A Gordian Authentication object has all the functionality for
  * a normal authentication object, plus functionality useful for processing
  * the output of command(s) on a command-line device.
  */
public class GordianTelnet extends Authentication
{
   /** In demo mode no real connection exists; the authentication object
     * just goes through the motions, simulating authenticated actions.
     *
     * <P>To put a script in demo mode, give it the
     * special target address defined here: {@value demoModeName}.
     */
   private static final String demoModeName = "!!";

   /** Action keys used in demo mode: the first (F9) enters the product ID
     * to simulate, the second (F10) the server software version.
     */
   private static final int[] actionKeyList = { 120, 121 };

   /** The current target is the demo target.
     */
   public boolean demoMode = false;
   private String demoProductID = null;
   private String demoServerSoftwareVersion = null;
   private String defaultDemoProductID = null;
   private String defaultDemoServerSoftwareVersion = null;
   private String family;
   private Vector targets;

   protected void AskUserForProductID()
   {
      // Action keys can arrive outside demo mode; the prompt is shown only for the demo target.
      if (!demoMode)
         return;
      // Present the demo mode dialog.
      String[] prompts = {"Enter the product ID to demo:"};
      String[] errorNames = {"product ID"};
      TypeSpec[] typeSpecs = new TypeSpec[1];
      typeSpecs[0] = TypeSpec.alphanumeric(2, 4, null);
      // Display the entry box and wait for user input.
      EntryDialog dilg = new EntryDialog
         (null, window,
          "DEMO MODE",
          "We are currently in demo mode. No actual connection to\n"
          + "a server exists.",
          prompts, typeSpecs, errorNames);
      dilg.pack();
      dilg.setVisible(true);
      // Save the product ID the user entered (response #0).
      Vector responses = dilg.responseVector;
      dilg = null;
      // A cancelled or empty dialog leaves the previous product ID in place, so the earlier choice
      // or the default still applies.
      if ((responses == null) || (responses.size() == 0)) {
         return;
      }
      demoProductID = (String)responses.elementAt(0);
   }

   protected void AskUserForServerSoftwareVersion()
   {
      if (!demoMode)
         return;
      // Present the demo mode dialog.
      String[] prompts = {"Enter the server software version to demo (examples: V1.0/3 or B2.1/101): "};
      String[] errorNames = {"Product Version"};
      TypeSpec[] typeSpec = new TypeSpec[1];
      typeSpec[0] = new TypeSpec(2048L);
      // Display the entry box and wait for user input.
      EntryDialog dilg = new EntryDialog
         (null, window,
          "DEMO MODE",
          "We are currently in demo mode. No actual connection to\n"
          + "a server exists.",
          prompts, typeSpec, errorNames);
      dilg.pack();
      dilg.setVisible(true);
      // Save the server software version the user entered (response #0).
      Vector responses = dilg.responseVector;
      dilg = null;
      // As with the product ID, an empty or cancelled answer keeps the previous version.
      if ((responses == null) || (responses.size() == 0)) {
         return;
      }
      demoServerSoftwareVersion = (String)responses.elementAt(0);
   }

   /** Return the privileged user of the target.
     * @param target   Target that the authentication to be used with.
     * @throws InDemoModeException in demo mode.
     */
   public String GetPrivilegedUser(Target target
                                   ) throws InDemoModeException, IOException
   {
      // The demo check comes before the cast, so in demo mode the target is never touched and may
      // be of any type.
      if (demoMode)
         throw new InDemoModeException();
      return ((GordianTarget)target).GetPrivilegedUser();
   }

   /** Send the command and return the token found after firstLevelToken
     * in the result.
     * @param target            Target that the authentication to be used with.
     * @param command           Command to be sent to target.
     * @param firstLevelToken   Token after which the search begins.
     * @param occurenceCount    Selects the occurence of firstLevelToken.
     * @param separator         List of single-character separators.
     * @return Result String.
     * @throws InDemoModeException in demo mode.
     */
   public String GetTokenAfterToken(Target target, String command,
                                    String firstLevelToken, int occurenceCount,
                                    String separator
                                    ) throws InDemoModeException, IOException
   {
      if (demoMode)
         throw new InDemoModeException();
      return ((GordianTarget)target).GetTokenAfterToken(command, firstLevelToken,
            occurenceCount, separator);
   }
   /** Send the command and return the tokens found after each
     * firstLevelToken in the result.
     * @param target            Target that the authentication to be used with.
     * @param command           Command to be sent to target.
     * @param firstLevelToken   List of tokens after which the search begins.
     * @param occurenceCount    Selects the occurence of each firstLevelToken.
     * @param separator         List of single-character separators.
     * @return the list of tokens selected.
     * @throws InDemoModeException in demo mode.
     */
   public String[] GetTokenAfterTokens(
      Target target, String command, String[] firstLevelToken,
      int[] occurenceCount, String separator) throws InDemoModeException, IOException
   {
      if (demoMode)
         throw new InDemoModeException();
      return ((GordianTarget)target).GetTokenAfterTokens(command, firstLevelToken,
            occurenceCount, separator);
   }
   /**
     * Send the command and return the list of tokens found after
     * firstLevelToken in the result.
     * @param target            Target that the authentication to be used with.
     * @param command           Command to be sent to target.
     * @param firstLevelToken   Token after which the search begins.
     * @param occurenceCount    Selects the occurence of firstLevelToken.
     * @param separator         List of single-character separators.
     * @return the result list of tokens.
     * @throws InDemoModeException in demo mode.
     */
   public Vector GetTokenListAfterToken(Target target,
      String command, String firstLevelToken, int occurenceCount,
      String separator) throws InDemoModeException, IOException
   {
      if (demoMode)
         throw new InDemoModeException();
      return ((GordianTarget)target).GetTokenListAfterToken(command, firstLevelToken,
            occurenceCount, separator);
   }
   /**
     * Send the command and return the selected tokens of each line
     * of the result.
     * @param target         Target that the authentication to be used with.
     * @param command        Command to be sent to target.
     * @param firstLine      First line to scan.
     * @param num            Numbers of the tokens to select.
     * @param separator      List of single-character separators.
     * @param continousLines Passed on to the target's line scan.
     * @return the token array.
     * @throws InDemoModeException in demo mode.
     */
   public String[] GetTokensEachLine(Target target,
             String command, int firstLine, int[] num,
             String separator, boolean continousLines
             ) throws InDemoModeException, IOException
   {
      if (demoMode)
         throw new InDemoModeException();
      return ((GordianTarget)target).GetTokensEachLine(command, firstLine, num,
            separator, continousLines);
   }
   /** Add every rest of line following prefix in str as a message
     * to evt, creating evt when needed.
     */
   private static final ResultMessageEvent addMessages(
      String command, String prefix, ResultMessageEvent evt,
      String str, boolean isError)
   {
      // Every occurrence of prefix yields one message running to the next newline, or to the end
      // of str. With prefix "%Error: " and str "%Error: bad\nok\n%Error: x", the messages are
      // "bad" and "x". Only "\n" ends a message, so a preceding "\r" stays in it.
      int spos = 0;
      while (spos != -1)
      {
         spos = str.indexOf(prefix, spos);
         if (spos != -1)
         {
            int nextpos = spos + prefix.length();
            int epos = str.indexOf("\n", nextpos);
            // The event is created only on the first match, so a null return means no match, and a
            // caller passing in an existing event gets that same one back.
            if (evt == null)
               evt = new ResultMessageEvent();
            String message;
            if (epos != -1)
            {
               message = str.substring(nextpos, epos);
               // Resuming after the newline keeps the same occurrence from being found again.
               spos = epos + 1;
            }
            else
            {
               message = str.substring(nextpos);
               spos = -1;
            }
            evt.addMessage(command, message, isError);
         }
      }
      return evt;
   }
   /** Authenticate the target at the given level, or all targets
     * if target is null.
     * @see #reconnect
     * @see Authentication#authenticate
     */
   public boolean authenticate(Target target, int level)
   {
      if (target == null)
      {
         // With no targets recorded, this reports success.
         boolean ret = true;
         if (targets != null)
         {
            Enumeration en = targets.elements();
            while (en.hasMoreElements())
            {
               target = (Target)en.nextElement();
               // The non-short-circuit &= tries every target even after one fails; the result is
               // true only if all succeed.
               ret &= target.authenticate(level, demoMode);
            }
         }
         return ret;
      }
      else
         return target.authenticate(level, demoMode);
   }
   /** create an association with a server.
     * @param server         host name or IP address
     * @param port           port number
     * @param loginPwd       password for unprivileged access
     * @param privPwd        password for privileged access
     * @return target object or null
     */
   public Target createConnection(String server, int port,
                                   String loginPwd, String privPwd)
   {
      Connection c;
      c = new Connection(window, server, port, loginPwd, privPwd, family, this, null, null);
      if (c == null)
         return null;
      // Recording the target in targets lets authenticate(null, level) reach it later.
      Target target = new GordianSingleTarget(c);
      if (targets == null)
         targets = new Vector(3);
      targets.addElement(target);
      return target;
   }
   /** create an association with a server.
     * @param server         host name or IP address
     * @param loginPwd       password for unprivileged access
     * @param privPwd        password for privileged access
     * @return target object or null
     */
   public Target createConnection(String server, String loginPwd, String privPwd)
   {
      Connection c;
      // This runs in demo mode as well, so a Connection is built for the demo address too.
      c = new Connection(window, server, loginPwd, privPwd, family, this);
      if (c == null)
         return null;
      Target target = new GordianSingleTarget(c);
      if (targets == null)
         targets = new Vector(3);
      targets.addElement(target);
      return target;
   }
   /** destroy an association with a server.
     * @see #createConnection
     */
   public void destroyConnection(Target target)
   {
      targets.removeElement(target);
   }
   /** Return a list of all action keys the user can use.
     */
   protected int[] getActionKeyList()
   {
      return actionKeyList;
   }
   public Vector getAuthInfo(Target target)
   {
      return target.getAuthInfo(demoMode);
   }
   /**
     * Return the hardware address of the server.
     * @param target         Target that the authentication to be used with.
     * @see #getServerName
     */
   public String getHardwareAddress(Target target)
   {
      // Unlike the command methods, these identity queries return fixed text in demo mode instead
      // of throwing InDemoModeException.
      if (demoMode)
         return "xx-xx-xx-xx-xx-xx";
      return target.getHardwareAddress();
   }
   public String getNextLine(Target target, boolean removeFromBuffer
                             ) throws InDemoModeException, IOException
   {
      if (demoMode)
         throw new InDemoModeException();
      return ((GordianTarget)target).getNextLine(removeFromBuffer);
   }
   public String getProductID(Target target)
   {
      if (demoMode) {
         // A value entered via the F9 key takes precedence. Otherwise the default from init is
         // copied in on first use and kept from then on.
         if (demoProductID == null)
            demoProductID = defaultDemoProductID;
         // Reached only when init was given a null default and the user has entered nothing.
         if (demoProductID == null)
            throw new InsufficientAuthError("getProductID: the default demo productID is null!");
         return demoProductID;
      }
      return ((GordianTarget)target).getProductID();
   }
   public String getProductName(Target target)
   {
      // This goes through getProductID, so in demo mode it names the simulated product and can
      // throw the same error.
      return PlatformDatabase.getNameFromID(getProductID(target));
   }
   /**
    * Return the IP address of the server.
    * @param target         Target that the authentication to be used with.
    */
   public String getServerIPAddress(Target target)
   {
      if (demoMode)
         return "0.0.0.0";
      return target.getServerIPAddress();
   }
   /**
     * Return the name of the server.
     * @param target         Target that the authentication to be used with.
     * @see #getHardwareAddress
     */
   public String getServerName(Target target)
   {
      if (demoMode)
         return "DEMO MODE";
      return target.getServerName();
   }
   public String getServerSoftwareVersion(Target target)
   {
      if (demoMode) {
         if (demoServerSoftwareVersion == null)
            demoServerSoftwareVersion = defaultDemoServerSoftwareVersion;
         if (demoServerSoftwareVersion == null)
            throw new InsufficientAuthError("getServerSoftwareVersion: the default demo server software version is null!");
         return demoServerSoftwareVersion;
      }
      return target.getServerSoftwareVersion();
   }
   protected void gotActionKey(int key)
   {
      // Two independent tests; any other key is ignored.
      if (key == actionKeyList[0])
         AskUserForProductID();
      if (key == actionKeyList[1])
         AskUserForServerSoftwareVersion();
   }
   public boolean inDemoMode()
   {
      return demoMode;
   }
   /** Initialize the object to access a command-line device.
     * @param script        Script that is using this object.
     * @param server        IP address or server name.
     * @param family        Family passed on to the connection.
     * @param window        window to be used in the action.
     * @param authInfo      Authentication information vector.
     *                      Entry 0 has the login password.
     *                      Optional entry 1 has the privileged password.
     * @param otherInfo     Entry 0 is the product ID to simulate for demo mode.
     *                      Entry 1 is the server software version to simulate
     *                      for demo mode.
     */
   protected Target init(Script script, String server, String family,
         Frame window, Vector authInfo, Vector otherInfo)
   {
      // The base class is set up first, so window and script are available to the connection
      // created below.
      super.init(script, window);
      String loginPwd = null;
      // A missing or empty authInfo leaves both passwords null; a one-entry vector gives only the
      // login password.
      if (authInfo != null && authInfo.size() > 0)
         loginPwd = (String)authInfo.elementAt(0);
      String privPwd = null;
      if (authInfo != null && authInfo.size() > 1)
         privPwd = (String)authInfo.elementAt(1);
      this.family = family;
      // Exactly two entries are required even when not in demo mode, and this check runs before
      // the demo address is examined.
      if (otherInfo == null || otherInfo.size() != 2)
      {
         throw new InvalidAuthSetup(
            "Your script must add the default demo mode platform ID and"
            + " server software version in the otherInfo vector"
            + " passed to your getAuthenticationType method (in that order).");
      }
      defaultDemoProductID = (String)otherInfo.elementAt(0);
      defaultDemoServerSoftwareVersion = (String)otherInfo.elementAt(1);
      // server must not be null. init only ever sets demoMode to true, never back to false.
      if (server.equals(demoModeName))
      {
         Debug.report("DEMO MODE! -- all data is created by the script.");
         demoMode = true;
      }
      // Clearing the list makes the connection created next the only recorded target.
      targets = null;
      return createConnection(server, loginPwd, privPwd);
   }
   protected void passwordChange(String server, String loginPwd, String privPwd)
   {
      // The order login then privileged matches the authInfo layout that init reads: entry 0, then
      // entry 1.
      Vector authInfo = new Vector();
      authInfo.addElement(loginPwd);
      authInfo.addElement(privPwd);
      script.getApplication().newAuthInfo(server, authInfo);
   }
   /** Reconnect to the target.
     * @see #authenticate
     */
   public boolean reconnect(Target target)
   {
      return target.reconnect(demoMode);
   }
   /** Send textual command to the connected target and report
     * any "%Error: " and "%Info: " messages of the result to the script.
     * @param target          Target that the authentication to be used with.
     * @param cmdText         The textual command.
     * @param captureResults  Whether the result is wanted.
     * @return The result of the command as text.
     * @throws InDemoModeException in demo mode.
     */
   public String sendCommand(Target target, String cmdText, boolean captureResults
                             ) throws InDemoModeException, IOException
   {
      if (demoMode)
         throw new InDemoModeException();
      String res = target.sendCommand(cmdText, captureResults);
      if (res != null)
      {
         ResultMessageEvent evt = null;
         // Errors are collected before info messages, so within the single event sent to the
         // script all errors come first, whatever their order in the output.
         evt = addMessages(cmdText, "%Error: ", evt, res, true);
         evt = addMessages(cmdText, "%Info: ", evt, res, false);
         // The script hears about the command only when at least one prefixed line was present;
         // the full result is returned either way.
         if (evt != null) // some error/info messages found
            sendAuthEventToScript(target, evt);
      }
      return res;
   }
   public void setCaching(Target target, boolean readCacheToo)
   {
      target.setCaching(readCacheToo);
   }
}
