package dorladex.dorladex;

/**
 * A component whose thread asks its Updater for fresh data periodically.
 */
public interface Updatable
{
    public void start();
    public void stop();
    public void pause();
    public void resume();
    public void update();
}
