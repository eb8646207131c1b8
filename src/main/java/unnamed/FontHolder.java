package unnamed;

public final class FontHolder {
  public final FontEngine engine;

  public FontHolder(FontEngine engine) {
    this.engine = engine;
  }
}
