package dorladex.dorladex.browser;

/**
* Small class to keep track of the history and to allow for
* easy switches between one page and the next.
*/

final class Hist {
  private MyURL url;
  private int   pos;

  /**
   * Pairs a visited URL with a position; toString gives only the URL, as printed in history dumps.
   */
  public Hist(MyURL u, int pos) {
    url = u;
    this.pos = pos;
  }

  int getPos() {
    return pos;
  }

  MyURL getURL() {
    return url;
  }

  void setPos(int pos) {
    this.pos = pos;
  }

  public String toString() {
    return url.toString();
  }
}
