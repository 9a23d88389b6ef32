package dorladex.dorladex;

/**
This class represents a script panel that contains reboot options.
 */
public abstract class RebootScriptPanel
extends ScriptPanel
{

    protected boolean exitWhenDone=false;


    /**
     * The class name is the help key, so each subclass has its own help page.
     */
    public String getHelpURL ()
    {
        return getClass().getName();
    }   // method getHelpURL


    /** Initializes the panel and lays it out.
    @param s - Script
    @param immed - whether to exit when done
     */
    public void init (Script s, boolean immed)
    {
        // script and window are set first because layoutPanel runs last and may use them.
        exitWhenDone=immed;
        script = s;
        window = script.getScriptWindow();
        layoutPanel();

    }   // method init


    public abstract void layoutPanel ();
    // lays out the actual panel; called before the script window is
    // displayed.
    public void setupWindow ()
    {
        // A missing image is only logged; the button is still relabelled and shown.
        window.exitButton.setEnabled (true);
        window.exitButton.setLabel ("Menu");
        try
        {
            window.exitButton.setImage (Script.getImage ("Menu"));
        }
        catch (NoSuchImageException e)
        {
            Debug.printStackTrace(e);
        }
        window.exitButton.setVisible (true);
        window.exitButton.invalidate ();

        window.leftButton.setVisible (false);
        window.leftButton.invalidate ();

        window.rightButton.setEnabled (true);
        window.rightButton.setLabel ("Initialize");
        try
        {
            window.rightButton.setImage (Script.getImage ("OK"));
        }
        catch (NoSuchImageException e)
        {
            Debug.printStackTrace(e);
        }
        window.rightButton.setVisible (true);
        window.rightButton.invalidate ();

        // Relays out the window after the buttons above were invalidated.
        window.validate ();
    }   // method setupWindow



}
