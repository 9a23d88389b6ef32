package dorladex.mss;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.TextField;

import dorladex.dorladex.GBRelativePage;
import dorladex.dorladex.GordianScript;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMCheckboxGroup;
import dorladex.dorladex.Page;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptPanel;
import dorladex.dorladex.Target;
import dorladex.dorladex.TypeSpec;
import dorladex.dorladex.server.Server;
import dorladex.mss.server.MSSServer;

/**
* The dialog page for the MSS conversation for the BTB tunnel
* configuration.
*/
public final class BTBIntOtherServerPage extends GBRelativePage
  implements Runnable
{

  /*
   * True if this server has more than one port.  False if this
   * server only has one port.
   */
  private boolean multiport;


  
  /*
   * True if the other server has more than one port.  False if the
   * other server only has one port.
   */
  private boolean otherMultiport;


  
  /*
   * True if the BTB mode is "one", where one side is the initiator
   * and the other side is the receiver of connections.  False if
   * both sides take both roles.
   */
  private boolean oneMode;




  private JMCheckboxGroup cbgroup = null;
  /* A radio button group. */


  private JMCheckbox initiatorCB = null;
  /*
   * A radio button for specifying that this side is the initiator
   * of the connection.
   */
  private JMCheckbox receiverCB = null;
  /*
   * A radio button for specifying that this side is the receiver
   * of the connection.
   */

  private TextField nameTF = null;
  /*
   * A text field for entering the name of the other side of the
   * BTB tunnel.
   */

  private TextField loginTF = null;
  /*
   * A text field for entering the login password of the other side
   * of the BTB tunnel.
   */


  private TextField privTF = null;
  /*
   * A text field for entering the privileged password of the other
   * side of the BTB tunnel.
   */


  
  private Target target = null;
  /*
   * The target for the connection to the other side of the BTB tunnel.
   * This is null if a connection to the other side of the tunnel has
   * not been established.
   */


  private Server otherServer = null;
  /*
   * The other side of the BTB tunnel.
   */


  private String otherName = null;
  /*
   * The host name or IP address of the other side of the BTB tunnel.
   */


  private String otherAddr = null;
  /*
   * The IP address of the other side.
   */


  
  /**
  * This method is called each time the user advances to this page.
  */
  public void arriveFromPrevious ()
  {
    boolean curOneMode;

    // The page is rebuilt only when the mode has changed, since the radio buttons appear only in
    // "one" mode.
    curOneMode = server.getItemFromDatabase ("BTBMode").equals ("one");
    if (curOneMode != oneMode)
    {
      oneMode = curOneMode;
      removeAll ();
      layoutPage ();
      validate ();
    }
  }

  
  /**
  * This method returns true if the user can leave to the next page.
  *
  * @return Return true if the user can leave to the next page.
  */
  public boolean canLeaveToNextHasUI ()
  {
    // The real checks happen in run(), started from validateInputs().
    return (true);
  }

  
  /**
  * This method is called when the Script is generating configuration
  * for a Server.  Page subclasses should add to the internals of
  * server a description of how the configuration they describe will
  * affect the Server.  The Page subclass is also responsible for
  * adding the configuration to the internals of server such that
  * the Script is able to complete the configuration of the Server
  * when the method generateConfiguration() has been called on all
  * unique Pages.
  */
  public void generateConfiguration ()
  {
    String pageName;

    pageName = this.getClass().getName();
    if (oneMode)
    {
      // "one" mode gets a "Roles" header because the roles of both servers are listed under it.
      server.addSummaryHeader (0, "Roles", pageName);
    }
    else
    {
      server.addSummaryHeader
       (0, new StringBuffer("Other ").
                    append(script.getFamily()).
                    toString(),
        pageName);
    }
    // This expects a successful run(), because otherServer is used here without a null check.
    otherServer.addSummaryValue
       (1, new StringBuffer("Other ").
                   append(script.getFamily()).
                   toString(),
        otherName,
        pageName);
    if (oneMode)
    {
      server.addSummaryValue
         (1, server.getServerName(),
          initiatorCB.getState() ? "initiator" : "receiver",
          pageName);
      // The other server always takes the role opposite to this side.
      otherServer.addSummaryValue
         (1, otherServer.getServerName(),
          initiatorCB.getState() ? "receiver" : "initiator",
          pageName);
    }

    server.addItemToDatabase ("BTBOtherName",
                              otherName);
    server.addItemToDatabase ("BTBOtherAddress", otherAddr);
    server.addItemToDatabase ("BTBMe",
                              oneMode ?
                                (initiatorCB.getState() ?
                                  "initiator":
                                  "receiver") :
                                "both");

    // Both ends of the tunnel get dynamic access on their chosen port.
    server.set
       (new StringBuffer("port.").
                   append(getThisPort()).
                   append(".access").
                   toString(),
        "dynamic");

    otherServer.set
       (new StringBuffer("port.").
                   append(getOtherPort()).
                   append(".access").
                   toString(),
        "dynamic");

    // Autostart is disabled on both ends only in two-way mode. Modem control is disabled only on a
    // server without a 485 serial port.
    if (!oneMode)
    {
      server.set
         (new StringBuffer("port.").
                     append(getThisPort()).
                     append(".autostart").
                     toString(),
          "Disabled");
      if (!((MSSServer)server).has485SerialPort())
      {
        server.set
           (new StringBuffer("port.").
                       append(getThisPort()).
                       append(".modem control").
                       toString(),
            "Disabled");
      }


      otherServer.set
         (new StringBuffer("port.").
                     append(getOtherPort()).
                     append(".autostart").
                     toString(),
          "Disabled");
      if (!((MSSServer)otherServer).has485SerialPort())
      {
        otherServer.set
           (new StringBuffer("port.").
                       append(getOtherPort()).
                       append(".modem control").
                       toString(),
            "Disabled");
      }
    }
  }

  
  /**
  * This method returns the name of the Page that should be displayed
  * as the menu item for this Page.
  *
  * @return Return the name displayed for the menu item for this Page.
  */
  public String getDisplayName ()
  {
    return (new StringBuffer("Other ").
                    append(script.getFamily()).
                    toString());
  }

  
  /**
   * Falls back to port "1" when BTBOtherPort has not been stored.
   */
  private String getOtherPort ()
  {
    String port;

    port = server.getItemFromDatabase ("BTBOtherPort");
    if (port != null) return (port);
    return ("1");
  }

  
  /**
   * Falls back to port "1" when BTBThisPort has not been stored.
   */
  private String getThisPort ()
  {
    String port;

    port = server.getItemFromDatabase ("BTBThisPort");
    if (port != null) return (port);
    return ("1");
  }

  
  /**
  * This method is called when the Page has to lay itself out on the
  * ScrollBarPanel.  It may also be called to change the layout in
  * response to changes in the configuration.
  */
  public void layoutPage ()
  {
    String family;

    oneMode = server.getItemFromDatabase ("BTBMode").
                equals ("one");
    family = script.getFamily();

    // Components are created once, so that text and selections survive the removeAll() and
    // layoutPage() calls made on a mode change.
    if (nameTF == null)
    {
      nameTF = new TextField (20);
    }

    if (loginTF == null)
    {
      loginTF = new TextField (10);
      loginTF.setEchoChar ('*');
    }

    if (privTF == null)
    {
      privTF = new TextField (10);
      privTF.setEchoChar ('*');
    }

    if (oneMode)
    {
      // The group makes the two buttons mutually exclusive.
      if (cbgroup == null)
        cbgroup = new JMCheckboxGroup();


      if (initiatorCB == null)
      {
        initiatorCB = new JMCheckbox
           ("Initiator of connections.", cbgroup);
      }


      if (receiverCB == null)
      {
        receiverCB = new JMCheckbox("Receiver of connections.", cbgroup);
      }


      // Makes initiator the default when neither button is selected yet.
      if ((!initiatorCB.getState()) &&
          (!receiverCB.getState()))
      {
        initiatorCB.setState (true);
      }


      addLinePrompt
         (new StringBuffer("Select whether you want the server ").
                     append(server.getServerName()).
                     append(" to be ").
                     append("the initiator or the receiver\n").
                     append("of connections ").
                     append("from the other ").
                     append(family).
                     append(".").
                     toString(),
          5);
      // Indents the radio buttons; the indent is reset after they are added.
      c.insets.left = 20;


      addLineComponent (initiatorCB, GridBagConstraints.WEST);
      addLineComponent (receiverCB, GridBagConstraints.WEST);
      c.insets.left = 0;
    }

    // The extra top gap applies only to this prompt.
    c.insets.top = 10;
    addLeftPrompt
       (new StringBuffer("Enter the DNS-resolvable name or the IP address of\n").
                   append("the other ").
                   append(family).
                   append(" involved in the tunnel:").
                   toString());
    c.insets.top = 0;
    addRightComponent (nameTF);

    c.insets.left = 20;
    addLeftPrompt (new StringBuffer("Enter the other ").
                               append(family).
                               append("'s login password:").
                               toString());
    c.insets.left = 0;
    addRightComponent (loginTF);

    c.insets.left = 20;
    addLeftPrompt
       (new StringBuffer("Enter the other ").
                   append(family).
                   append("'s privileged ").
                   append("password:").
                   toString());
    c.insets.left = 0;
    addRightComponent (privTF);
  }

  
  /**
  * This method is called when the next Page should be returned from
  * this Page.
  *
  * @return Return the next Page.
  */
  public Page nextPage ()
  {

    // These are the same items generateConfiguration() writes, stored here so that later pages can
    // read them.
    server.addItemToDatabase ("BTBOtherName",
                              otherName);
    server.addItemToDatabase ("BTBOtherAddress", otherAddr);
    server.addItemToDatabase ("BTBMe",
                              oneMode ?
                                (initiatorCB.getState() ?
                                  "initiator":
                                  "receiver"):
                                "both");
    // Possible values are "both", "this", "other" and "neither", naming which side has more than
    // one port.
    server.addItemToDatabase
       ("BTBMultiport",
        multiport ? otherMultiport ? "both": "this":
                    otherMultiport ? "other": "neither");
    // The port selection page is shown when either side has several ports. Otherwise the next page
    // depends on the mode.
    if ((!multiport) && (!otherMultiport))
    {
      if (oneMode)
        return (getPage("BTBIntAutoStartPage"));
      else
        return (getPage("BTBIntProtocolPage"));
    }
    else
    {
      return (getPage("BTBIntPortSelectPage"));
    }
  }


  /**
  * This method runs the interview that will gather information about
  * the other side of the BTB tunnel.
  */
  public void run ()
  {
    char [] otherHostChars =
    {
      '.',
      '-'
    };

    // The wait cursor and disabled buttons keep the user from navigating while the connection is
    // being made.
    window.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
    setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
    window.exitButton.setEnabled (false);
    window.leftButton.setEnabled (false);
    window.rightButton.setEnabled (false);

    try
    {
      // The fields are checked in order. The first one that fails gets focus, and run() returns
      // without allowing the page to be left.
      if (!Script.getDNSHostOrIPAddrType().check (nameTF))
      {
        TypeSpec.DisplayErrorDialog
           (window, "Other host name/IP address");
        nameTF.requestFocus();
        nameTF.selectAll();

        return;
      }

      if (!server.getTypeSpec("server.login").check (loginTF))
      {
        TypeSpec.DisplayErrorDialog (window, "login password");
        loginTF.requestFocus();
        loginTF.selectAll();

        return;
      }

      if (!server.getTypeSpec("server.privileged").check (privTF))
      {
        TypeSpec.DisplayErrorDialog (window, "privileged password");
        privTF.requestFocus();
        privTF.selectAll();

        return;
      }


      // A connection is made only when the entered name differs from the last accepted one. With
      // the same name, the existing target and other server are kept, even if the password fields
      // were edited.
      if ((otherName == null) ||
          (!otherName.equals (nameTF.getText())))
      {
        otherName = nameTF.getText();

        // The old connection is destroyed and its server freed before a new one is created, so
        // only one other server is held at a time.
        if (target != null)
        {
          ((GordianScript)script).destroyConnection (target);
          script.freeOtherServer (otherServer);
          target = null;
          otherServer = null;
        }


        target = ((GordianScript)script).createConnection
                    (otherName, loginTF.getText(), privTF.getText());

        /*
         * Perform an authentication test.
         */
        if ((target == null) ||
            (!((GordianScript)script).authenticate
                (target, 2)))
        {
          if (target != null)
          {
            ((GordianScript)script).destroyConnection (target);
            target = null;
          }
          // Clearing otherName makes the next attempt reconnect, even when the name is the same.
          otherName = null;

          return;
        }

        otherAddr = ((GordianScript)script).getServerIPAddress (target);

        otherServer = script.createOtherServer
                          ("BTBInterview", false, target,
                           server.getOrderList(),
                           "Select a server to use as the other side of the serial\n"+
                           "tunnel.",
                           null);
        if (otherServer == null)
        {
          ((GordianScript)script).destroyConnection (target);
          target = null;
          // Cleared so that a retry with the same name builds a new connection.
          otherName = null;

          return;
        }


        try
        {
          setInterviewDatabaseItem ("BTBOtherServer", otherServer);
        }
        catch (NoSuchMethodException e)
        {
        }

        // A server counts as multiport when its starting and ending port numbers differ; for
        // example, 1 and 1 means a single port.
        multiport = ((MSSServer)server).getStartingPortNumber() !=
                    ((MSSServer)server).getEndingPortNumber();

        otherMultiport = ((MSSServer)otherServer).getStartingPortNumber() !=
                         ((MSSServer)otherServer).getEndingPortNumber();

      }

      // This is reached both after a new connection succeeds and when the name is unchanged and
      // the earlier connection is reused.
      leaveToNextAllowed();
    }
    finally
    {
      // This runs on every exit path, including early returns for invalid input, so the buttons
      // and cursor are always restored.
      window.exitButton.setEnabled (true);
      window.leftButton.setEnabled (true);
      window.rightButton.setEnabled (true);
      window.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
      setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
    }
  }

  
  /**
  * This method sets the default login and privileged passwords.
  */
  public void setDefaults ()
  {
    loginTF.setText ("access");
    privTF.setText ("system");
  }

  
  /**
  * This method is called when the user has completed input for the
  * current Page and wishes to proceed to the next Page.  The inputs
  * are checked on a separate thread, which allows leaving to the next
  * Page when they are valid.
  *
  * @return Always returns false.
  */
  public boolean validateInputs ()
  {
    Thread th;

    // The checks involve a network connection, so they run on a separate thread and this method
    // always returns false; run() calls leaveToNextAllowed() once the inputs pass.
    th = new Thread (this);
    th.start();
    return (false);
  }
}
