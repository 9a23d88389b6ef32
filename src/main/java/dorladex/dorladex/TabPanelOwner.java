package dorladex.dorladex;

/**
 * Owner of a TabPanel. tabChange may veto a change of tab by returning false.
 */
public interface TabPanelOwner
{
    public boolean tabChange(String curTab, String newTab);
    public void tabChanged(String newTab);
}
