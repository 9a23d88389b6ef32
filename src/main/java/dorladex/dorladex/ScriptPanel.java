package dorladex.dorladex;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;

/**
 * Base for every panel shown in a ScriptWindow. window and script have to be set before the
 * default callbacks run, since those use them.
 */
public abstract class ScriptPanel extends Panel
{
	/**
	 * a pointer back to the ScriptWindow that is used to switch from
	 * one panel to another.
	 */
	protected ScriptWindow window;

	/**
	 * contains the state of the current interview session.
	 */
	protected Script script;

	/**
	 * Override this method to perform any operations that are needed when
	 * the ScriptPanel is displayed
	 */
	public void displayed()
	{
	}

	/**
	 * Override this method to perform any operation the Exit button is pressed.
	 * By default, the current script panel is cleared from the window.
	 */
	public void exitButtonCallback()
	{
		window.setScriptPanel(null);
	}

	/**
	 * Override this method to return the name of the default URL.
	 */
	public String getDefaultURL()
	{
		return null;
	}

	/**
	 * Override this method to return the name of the URL for the
	 * help page.
	 */
	public String getHelpURL()
	{
		return "";
	}

	/* Return a reasonable location name for the beginning of a
	 * KB entry.  This method should be overridden by subclasses.
	 */
	String getLocationString()
	{
		return this.getClass().getName();
	}

	/**
	 * Obtains the handle to the current interview object for an operation.
	 * @return the handle to the current Interview object, or
	 *         null if no Interview is currently active.
	 */
	protected Interview getParentInterview()
	{
		// The walk starts at the parent, never at this panel. Reaching the Frame ends the search,
		// and then only the panel from peekLastScriptPanel is checked.
		Container p = getParent();

		while(p != null)
		{
			if(p instanceof Interview)
			{
				return (Interview)p;
			}
			else if(p instanceof Frame)
			{
				ScriptPanel sp = window.peekLastScriptPanel();

				if(sp instanceof Interview)
				{
					return (Interview)sp;
				}
				else
				{
					return null;
				}
			}
			else if(p instanceof Panel)
			{
				p = ((Panel)p).getParent();
				continue;
			}
			else
			{
				p = p.getParent();
			}
		}

		// Reached only when the parent chain ends without a Frame. The current panel is tried
		// before the last one.
		ScriptPanel sp = window.getCurrentScriptPanel();

		if(sp instanceof Interview)
		{
			return (Interview)sp;
		}
		else
		{
			sp = window.peekLastScriptPanel();

			if(sp instanceof Interview)
			{
				return (Interview)sp;
			}
			else
			{
				return null;
			}
		}
	}

	protected ScriptPanel getParentSP()
	{
		// Returns the nearest enclosing ScriptPanel, never this one, and gives null at the first
		// Frame.
		Container p = getParent();

		while(p != null)
		{
			if(p instanceof ScriptPanel)
			{
				return (ScriptPanel)p;
			}
			else if(p instanceof Frame)
			{
				return null;
			}
			else if(p instanceof Panel)
			{
				p = ((Panel)p).getParent();
				continue;
			}
			else
			{
				p = p.getParent();
			}
		}

		return null;
	}

   /**
	* Override this method to perform any operation the Help button is pressed.
	* By default, the help page for getHelpURL() is shown.
	*/
	public void helpButtonCallback()
	{
		script.showHelp(getHelpURL(), getDefaultURL());
	}

	/**
	 * Override this method to perform any operation the Left button is pressed.
	 */
	public void leftButtonCallback()
	{
	}

   /**
	* Override this method to update cached information. This method is generally called
	* when the user returns to an earlier panel.
	*/
	public void resume()
	{
	}

   /**
	* Override this method to perform any operation the Right button is pressed.
	*/
	public void rightButtonCallback()
	{
	}

   /**
	* Override this method to set the correct labels and visibility for the buttons.
	*/
	public void setupWindow()
	{
	}

	/**
	 * Override this method to perform any operation when the ScriptPanel is removed
	 * from the window. This is useful if you want to close a TCP connection, or stop
	 * other threads.
	 */
	public void undisplayed(boolean interrupted)
	{
	}
}
