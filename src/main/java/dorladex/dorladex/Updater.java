package dorladex.dorladex;

/**
 * Refreshes the data of an Updatable (graph, image map, table) it owns.
 */
public interface Updater
{
    public void updateMe(Object o);
}
