package dorladex.dorladex.browser;

import java.net.URL;

/**
* Interface for classes which need to be owned by the Java Browser.
* These are generally classes which make use of the Java Browser.  A perfect
* example of this is an Applet or Application which wants to show an
* HTML window - they would implement the functions in this interface.
*/

public interface BrowserOwner {


  /**
  * called whenever an URL has be fully loaded - provides an
  * opportunity for the associated class to receive notice that
  * a document has just loaded.
  */
  public void doneLoadingURL(URL url);


  /**
  * gets the associated class's info string.
  */
  public String getInfo();


  /**
  * sets the associated class's info string.
  */
  public void setInfo(String s);


  /**
  * sets the associated class's URL text field.
  */
  public void setUrlTF(String s);
}
