/*
 * Holds a fixed URL plus a mutable number and text.
 */
package unnamed;

public final class UrlEntry {
  public UrlEntry(String url) {
    super();
    this.url = url;
  }

  public long value;
  public String text;
  public final String url;
}
