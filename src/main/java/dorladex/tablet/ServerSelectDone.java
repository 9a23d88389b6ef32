/*
 * Receives ServerSelectDialog's result: canceled with empty strings, or the entered name and help
 * URL.
 */
package dorladex.tablet;

public interface ServerSelectDone {

    public void serverSelected(ServerSelectDialog dlog, boolean canceled, String serverName, String baseHelpURL);

}
