package dorladex.dorladex;

/**
 * ScriptPanel that shows one Page at a time. Exit on a later page returns to the first page; only
 * exit on the first page leaves Statistics.
 */
public class Statistics extends ScriptPanel
{
    private Page currentPage;
    private java.awt.Panel pagePanel;
    private java.awt.CardLayout layoutMgr;
    // the first page is kept separately; other pages that ask for it
    // are cached by class name
    private Page firstPageCache;
    private java.util.Hashtable pageCache;

    public Statistics(String firstPage, Script parentScript)
               throws java.lang.IllegalAccessException,
                      java.lang.ClassNotFoundException,
                      java.lang.InstantiationException
    {
        firstPage = parentScript.buildClassName(firstPage);
        script = parentScript;
        window = parentScript.getScriptWindow();

        pageCache = new java.util.Hashtable();

        setLayout( new java.awt.BorderLayout( 0, 0 ) );

        pagePanel = new java.awt.Panel();
        pagePanel.setLayout( layoutMgr = new java.awt.CardLayout() );
        add("Center", pagePanel);

        // Loaded by reflection, so the class needs a public no-arg constructor. Failures propagate
        // to the caller.
        Class pageClass = Class.forName(firstPage);
        currentPage = (Page)pageClass.newInstance();

        // cache it
        firstPageCache = currentPage;

        currentPage.init(script);

        pagePanel.add("page", currentPage);
    }

    protected void changePage(String pageName)
    {
        Page gotoPage;
        gotoPage = null;

        Debug.report("FLOW", 5,
                     "Changing from page " +
                     currentPage.getClass().getName() +
                     " to page " +
                     (pageName == null ?
                        firstPageCache.getClass().getName() : pageName ) +
                     ".\n" +
                     Thread.currentThread().getThreadGroup().activeCount() +
                     " threads currently exist.");

        // The veto is checked before the target page is built or resumed.
        if (currentPage != null && !currentPage.canSwitchPages())
        {
            Debug.report("FLOW", 9,
                         "Page " + currentPage.getClass().getName() +
                         " said we couldn't leave it!");
            return;
        }

        // a null page name means go back to the first page
        if (pageName == null)
        {
            // Null means return to the first page. A MenuPage is rebuilt and replaces the cached
            // first page; any other page resumes.
            gotoPage = firstPageCache;

            try
            {
                // this is called only when returning from "something"
                // NOT called when first brought up on screen
                if (gotoPage instanceof MenuPage)
                {
                    gotoPage = (Page)gotoPage.getClass().newInstance();
                    gotoPage.init(script);
                    // get the new one we created
                    firstPageCache = gotoPage;
                }
                else
                {
                    // otherwise tell it it's resuming run (for detaching)
                    gotoPage.returnToPage();
                }
            }
            catch (Exception foobar)
            {
                Debug.printStackTrace(foobar);
            }
        }
        else
        {
            // look in the cache first, otherwise create the page
            pageName = script.buildClassName(pageName);

            // Pages are stored under getClass().getName(), so a lookup hits only when
            // buildClassName() returns that same name.
            if ((gotoPage = (Page)pageCache.get(pageName)) == null)
            {
                try
                {
                    Class pageClass = Class.forName(pageName);
                    gotoPage = (Page)pageClass.newInstance();
                    gotoPage.init(script);
                }
                catch (Exception caught)
                {
                    // On failure gotoPage stays null and the current page remains.
                    Debug.report("FLOW", 0, "Unable to switch to page " +
                                 pageName + ". got exception " + caught);
                }
            }
            else
            {
                gotoPage.returnToPage();
            }
        }

        if (gotoPage == null)
            return;

        Page from = currentPage;

        if (from != null)
        {
            // cache the page we're leaving
            if (from != firstPageCache && from.cacheMe())
            {
                pageCache.put(from.getClass().getName(), from);
            }

            // true when moving forward to a named page, false when returning to the first page.
            from.undisplayed( pageName != null );
            pagePanel.remove(from);
        }

        pagePanel.add("page", gotoPage);
        layoutMgr.last(pagePanel);

        currentPage = gotoPage;
        currentPage.setupWindow(); // always do anyway
        currentPage.displayed();
    }

    public void displayed()
    {
        currentPage.displayed();
    }

    public void exitButtonCallback()
    {
        if (currentPage == firstPageCache)
        {
            // Every cached page and then the first page are told before Statistics exits.
            java.util.Enumeration cacheEnum = pageCache.elements();
            while (cacheEnum.hasMoreElements())
            {
                Page p = (Page)cacheEnum.nextElement();
                Debug.report("FLOW", 8, "Destroying " + p );
                p.aboutToExitStatistics();
            }

            Debug.report("FLOW", 8, "Destroying " + firstPageCache);
            firstPageCache.aboutToExitStatistics();

            super.exitButtonCallback();
        }
        else
        {
            // go back to the first page
            changePage(null);
        }
    }

    public String getDefaultURL() { return "__StatisticsPage"; }

    public String getHelpURL()
    {
        return currentPage.getHelpURL();
    }

    // class name followed by the current page's location
    String getLocationString() 
    {
        return this.getClass().getName() + " (" + currentPage.getLocationString() + ")";
    }

    public void resume()
    {
        currentPage.resume();
    }

    /**
     * Hides the previous and next buttons and turns exit into "Menu". A missing image is only
     * logged; the label change stays.
     */
    public void setupWindow()
    {
        // hide the navigation buttons and turn the
        // exit button into a "Menu" button
        window.leftButton.setVisible(false);
        window.rightButton.setVisible(false);

        window.exitButton.setLabel("Menu");
        try
        {
            window.exitButton.setImage(Script.getImage("Menu"));
        }
        catch (NoSuchImageException disaster)
        {
            Debug.printStackTrace(disaster);
        }

        // then let the current page do its own setup
        currentPage.setupWindow();
    }

    public void undisplayed(boolean interrupted)
    {
        currentPage.undisplayed(interrupted);
    }
}
