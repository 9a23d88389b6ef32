package dorladex.dorladex;

/**
 * Frame that shows one ScriptPanel at a time in a CardLayout center, above a button row: logo,
 * help and exit on the left, previous and next on the right. Panels left by moving forward are
 * kept on scriptPanelStack so setScriptPanel(null) can go back to them.
 */
public final class ScriptWindow extends JMFrame
                               implements LogoIconButtonClient
{
    // last icon button clicked
    private IconButton targetStore = null;

    static private final int WINDOW_WIDTH = 600;
    static private final int WINDOW_HEIGHT = 400;

    static private final String HELP_BUTTON_NAME = "Help";
    static private final String EXIT_BUTTON_NAME = "Exit";
    static private final String LEFT_BUTTON_NAME = "Left";
    static private final String RIGHT_BUTTON_NAME = "Right";

    private java.awt.Panel center;
    private java.awt.Component logoButton;
    private IconButton helpButton;
    public IconButton exitButton;
    public IconButton leftButton;
    public IconButton rightButton;

    private ScriptPanel currentScriptPanel = null;
    private java.util.Stack scriptPanelStack;

    private java.awt.CardLayout layoutMgr;

    private static int windowNum = 0;
    private String windowAttribNameSuffix;

    /**
     * Shared by all windows: suffixes given back by closed windows, kept in ascending numeric
     * order, with an empty string counting as 0. setWindowAttribNameSuffix() takes the first
     * entry, so the lowest freed number is reused first.
     */
    private static java.util.Vector availWindowNums = new java.util.Vector();

    // panel queued by anotherSetScriptPanel(), shown after the next setScriptPanel()
    private ScriptPanel anotherSSP = null;
    /**
     * Kept apart from anotherSSP so that a queued null still counts and means "go back one panel".
     */
    private boolean anotherSSPSet =  false;

    public ScriptWindow(String title, Script parentScript)
                 throws NoSuchImageException
    {
        super(parentScript, parentScript.getApplication(), title, WINDOW_WIDTH, WINDOW_HEIGHT);

        scriptPanelStack = new java.util.Stack();

        LauncherInterface sapp = parentScript.getApplication();

        // A null application also gets the clickable logo button; only an application that
        // declines one gets the plain logo bitmap.
        if ( (sapp == null) || sapp.hasLogoIconButton() )
            logoButton = new LogoIconButton(parentScript,
                                            parentScript.getApplication(),
                                            null,
                                            this);
        else
            logoButton = new Bitmap(Script.pictureManager.getImage("CompanyLogo"));

        helpButton  = new IconButton(32L, "Help" , HELP_BUTTON_NAME );
        exitButton  = new IconButton(32L, "Close", EXIT_BUTTON_NAME );
        leftButton  = new IconButton(32L, "Previous" , LEFT_BUTTON_NAME );
        rightButton = new IconButton(32L, "Next", RIGHT_BUTTON_NAME );

        setLayout( new java.awt.BorderLayout( 0, 0 ) );

        java.awt.Component[] left = { logoButton, helpButton, exitButton };
        java.awt.Component[] right = { leftButton, rightButton };

        ButtonPanel south = new ButtonPanel(true, left, right);
        add("South", south);

        center = new java.awt.Panel();
        center.setLayout( layoutMgr = new java.awt.CardLayout() );
        add("Center", center);
    }

    // queue a panel to be shown once the next setScriptPanel() has finished
    public void anotherSetScriptPanel(ScriptPanel sp)
    {
        anotherSSP =  sp;
        anotherSSPSet =  true;
    }

    public void buttonClicked(Object target, String command)
    {
        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
        script.getApplication();

        // don't do anything if the logo button is clicked here; it already
        // handles doing its thing.

        if( target == helpButton )
            currentScriptPanel.helpButtonCallback();
        else if(target instanceof IconButton)
        {
            // Remembered so setScriptPanel(null) can tell whether the exit button caused the pop.
            targetStore = (IconButton)target;
            if( targetStore == exitButton)
                currentScriptPanel.exitButtonCallback();
            else if( targetStore == leftButton)
                currentScriptPanel.leftButtonCallback();
            else if( targetStore == rightButton)
                currentScriptPanel.rightButtonCallback();
        }
        setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
    }

    /**
     * Display a different ScriptPanel in the window, putting the current page
     * (if any) in the hidden portion of the CardLayout manager.
     *
     * @param nextPanel  The panel to become the new Current Page.
     */
    private void changeScriptPanel(ScriptPanel nextPanel, boolean goingForward)
    {
        // Null only before the first panel is shown, so there is nothing to hide.
        if (currentScriptPanel != null)
        {
            currentScriptPanel.undisplayed(goingForward);
            center.remove(currentScriptPanel);
        }

        // After the old panel is removed this is the only card, so last() always shows it.
        center.add("panel", nextPanel);
        layoutMgr.last(center);
        currentScriptPanel = nextPanel;
        // The panel sets up the window buttons before it is told it is displayed.
        currentScriptPanel.setupWindow();
        currentScriptPanel.displayed();
    }

    protected boolean close()
    {
        if( script.close(false) )
        {
            int curnum = 0;
            // A null or empty suffix stands for window 0.
            if( windowAttribNameSuffix == null )
                curnum = 0;
            else
            {
                if( windowAttribNameSuffix.length() == 0 )
                    curnum = 0;
                else
                    curnum = Integer.parseInt(windowAttribNameSuffix);
            }

            // return this window's number to the sorted list of free numbers
            int j = 0;
            // Finds the insertion point that keeps the list sorted; equal numbers go after
            // existing ones. Example: list ["", "2", "5"] and curnum 3 give j = 2, so the list
            // becomes ["", "2", "3", "5"].
            for (int i = 0; i < availWindowNums.size(); i++)
            {
                String str = (String)availWindowNums.elementAt(i);
                int num;

                if (str.length() == 0)
                    num = 0;
                else
                    num = Integer.parseInt(str);
                // numbers get larger as we go, keep going
                // until we hit one that's larger than curnum;
                // j marks where the current number goes
                if (curnum < num)
                    break;
                else
                    j++; // increment on up
            }
            if (j >= availWindowNums.size())
            {
                Debug.report("adding to availWindowNums at end: " +
                                 windowAttribNameSuffix);
                // The suffix string itself is stored, so window 0 goes back as "".
                availWindowNums.addElement(windowAttribNameSuffix);
            }
            else
            {
                Debug.report("adding to availWindowNums at " + j + ": " +
                                 windowAttribNameSuffix);
                availWindowNums.insertElementAt(windowAttribNameSuffix, j);
            }

            setVisible(false);
            dispose();
            return true;
        }

        return false;
    }

    protected java.awt.Dimension getContentAreaSize()
    {
        return center.getSize();
    }

    protected ScriptPanel getCurrentScriptPanel()
    {
        return currentScriptPanel;
    }

    public String getLocationString()
    {
        return currentScriptPanel.getLocationString();
    }

    protected String getWindowAttribNameSuffix()
    {
        Debug.report("get (" + script.getFamily() + ")/name suffix = " +
                             windowAttribNameSuffix);
        return windowAttribNameSuffix;
    }

    protected void handleActionKey(int keyCode)
    {
        // F6 sends a support report only when a tech support address is configured; otherwise it
        // is handled like any other key.
        if( keyCode == java.awt.event.KeyEvent.VK_F6 &&
            OEMInfo.getTechSupportAddress() != null )
            Support.doReport( script, script.getApplication(), getLocationString() );
        else 
        {
            // let Script handle action keys first;
            // if the Script didn't have a registered key, call back.

            int[] keyArray = script.getActionKeyList();
	    // Keys registered by the Script take priority; any other key goes to JMFrame.
	    if( keyArray != null )
            {
                for( int i = 0; i < keyArray.length; i++ )
                    if( keyArray[i] == keyCode ) 
                    {
                         script.gotActionKey( keyCode );
                         return;
                    }
            }

            super.handleActionKey( keyCode );
        }
    }

    protected ScriptPanel peekLastScriptPanel()
    {
        // Throws EmptyStackException when no panel has been stacked.
        return (ScriptPanel)scriptPanelStack.peek();
    }

    /**
     * Display the given page in this window or, if it's null, the most recently
     * hidden page.
     */
    public boolean setScriptPanel(ScriptPanel nextPanel)
    {
        if (nextPanel == null)
        {
            ScriptPanel lastPanel = null;

            try
            {
                // The first forward call pushes the then-null current panel, so the stack bottom
                // is null. Popping that marker, or popping an empty stack, closes the window.
                lastPanel = (ScriptPanel)scriptPanelStack.pop();
            }
            catch (java.util.EmptyStackException ese)
            {
                // no op: just fall through and handle the null
            }
            finally
            {
                if (lastPanel == null)
                    return close();

                // exit on an Interview when coming from an Advanced -
                // give user option
                if (currentScriptPanel instanceof Advanced &&
                    lastPanel instanceof Interview &&
                    targetStore == exitButton)
                {
                    // ask if return rather than exit
                    boolean doExit = ((Interview)lastPanel).askExitInterview();

                    // Declining puts the Interview back on the stack. Either way the Advanced
                    // panel stays shown and any queued panel is not handled on this path.
                    if (!doExit)
                    {
                        // if don't exit - restore what was just popped
                        scriptPanelStack.push(lastPanel);
                    }
                    return true;
                }

                // a new instance is created every time a MenuPage
                // is popped from the stack
                try
                {
                    // build new panel to show
                    if (lastPanel instanceof MenuPage)
                    {
                        // Needs a public no-arg constructor. Any exception here is logged and
                        // leaves the current panel in place.
                        lastPanel = (ScriptPanel)lastPanel.getClass().
                                         newInstance();
                        ((MenuPage)lastPanel).init(script);
                    }
                    else
                    {
                        // otherwise tell it it's resuming run (for detaching)
                        lastPanel.resume();
                    }

                    // false tells the outgoing panel it is being left backwards.
                    changeScriptPanel(lastPanel, false);
                }
                catch (Exception e)
                {
                    Debug.printStackTrace(e);
                }
            }
        }
        else // non-null, stack it and let it handle itself
        {
            // Pushed even when null; see the stack-bottom marker above.
            scriptPanelStack.push(currentScriptPanel);
            changeScriptPanel(nextPanel, true);
        }

        // show the panel queued by anotherSetScriptPanel()
        if( anotherSSPSet )
        {
            // Cleared before the recursive call so it runs once; the called panel may queue
            // another.
            anotherSSPSet = false;
            setScriptPanel( anotherSSP );
        }

        return true;
    }

    /**
     * Reuses the lowest freed number, otherwise takes the next counter value. Window 0 gets "" so
     * it carries no suffix, and a "0" from the list becomes "" too. Example: three windows get "",
     * "1", "2"; after "1" closes, the next window gets "1".
     */
    protected String setWindowAttribNameSuffix()
    {
        if( availWindowNums != null && availWindowNums.size() > 0 )
        {
            windowAttribNameSuffix = (String)availWindowNums.firstElement();
            if( windowAttribNameSuffix == null )
                windowAttribNameSuffix = "";

            if( windowAttribNameSuffix.equals("0") )
                windowAttribNameSuffix = "";

            Debug.report("setting from list.");
            availWindowNums.removeElementAt(0);
        }
        else
        {
            if( windowNum == 0 )
                windowAttribNameSuffix = "";
            else
                windowAttribNameSuffix = String.valueOf(windowNum);

            windowNum++;
        }

        Debug.report("set (" + script.getFamily() + ")/name suffix = " +
                             windowAttribNameSuffix);

        return windowAttribNameSuffix;
    }
}
