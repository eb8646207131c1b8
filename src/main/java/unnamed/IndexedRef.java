/*
 * Pairs a FadingView with an int index, both fixed at construction.
 */
package unnamed;

public final class IndexedRef {
  public IndexedRef(FadingView value, int index) {
    super();
    this.index = index;
    this.value = value;
  }

  public final int index;
  public final FadingView value;
}
