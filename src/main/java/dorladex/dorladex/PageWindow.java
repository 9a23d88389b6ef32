/*
 * A frame that builds one Page from a class name, shows it in the center and puts a logo, Help and
 * Close button row along the bottom. The Help click goes straight to the page. Any other
 * IconButton click is stored and handled by run on a new thread, which closes the window only for
 * the Close button. Closing lets the page veto, then deregisters the window from the script before
 * hiding and disposing it.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;

public final class PageWindow extends JMFrame implements Runnable, LogoIconButtonClient {
	/**
	 * Hands the clicked button from buttonClicked to run on the background thread.
	 */
	private IconButton targetStore;

	// Size of the window.
	final private static int WINDOW_WIDTH = 600;
	final private static int WINDOW_HEIGHT = 400;
	final private static String HELP_BUTTON_NAME = "Help";
	final private static String EXIT_BUTTON_NAME = "Close";
	
	private Page page;
	private IconButton logoButton;
	private IconButton helpButton;
	private IconButton exitButton;
	private Script script;

	public PageWindow (String title, Script script, String pageClass)
		throws NoSuchImageException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		super(script, script.getApplication(), title, WINDOW_WIDTH, WINDOW_HEIGHT);

		this.script = script;
		logoButton = new LogoIconButton(script, script.getApplication(), null, this);
		helpButton = new IconButton(32L, HELP_BUTTON_NAME, "Help");
		exitButton = new IconButton(32L, EXIT_BUTTON_NAME, "Close");
		
		setLayout(new BorderLayout(0, 0));
		Component left[] = { logoButton, helpButton, exitButton	};

		ButtonPanel south =
			new ButtonPanel(true, left, null);	

		add("South", south);

		// The class must be a Page subclass with a no-argument constructor; otherwise the cast or
		// reflection exception propagates out of the constructor.
		pageClass = script.buildClassName(pageClass);
		Class clazz = Class.forName(pageClass);
		page = (Page)clazz.newInstance();
		// Uses the init path that lays out the page and sets its defaults before it is added.
		page.init(script);
		add("Center", page);
	
	}

	public void buttonClicked(Object target, String name) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		script.getApplication();
		if (target == helpButton) {
			page.helpButtonCallback();
		} else if (target instanceof IconButton) {
			targetStore = (IconButton)target;
			Thread thread = new Thread(this);
			thread.start();
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	protected boolean close()	{
		return close(false);
	}

	/**
	 * With cantCancel false, a page whose canLeavePage returns false keeps the window open and
	 * this returns false.
	 */
	protected boolean close(boolean cantCancel) {
		if (!cantCancel) {
			if (!page.canLeavePage()) return false;
		}
		script.deregisterWindow(this);
		page.aboutToExitStatistics();
		setVisible(false);
		dispose();
		return true;
	}
	
	public String getLocationString() {
		return getClass().getName()
				+ ":" +page.getLocationString();
	}

	// Handles the stored button in the background; closes the window
	// when the exit button was clicked.
	public void run() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		if (targetStore == exitButton) {
			close(false);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * A key found in the script's action key list goes to the script only; any other key falls
	 * through to the superclass.
	 */
	protected void handleActionKey(int keyCode) {
        int keyArray[] = script.getActionKeyList();
        if ( keyArray != null )
        {
            for ( int i = 0; i < keyArray.length; i++ )
            {
                if ( keyArray[i] == keyCode )
                {
                    script.gotActionKey(keyCode);
                    return;
                }
            }
        }
        super.handleActionKey(keyCode);
	}
}
