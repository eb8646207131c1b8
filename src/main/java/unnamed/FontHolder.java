package unnamed;

/**
 * Holds the engine whose default font manager TaskRunnable kind 0 prefetches.
 */
public final class FontHolder {
  public final FontEngine engine;

  public FontHolder(FontEngine engine) {
    this.engine = engine;
  }
}
