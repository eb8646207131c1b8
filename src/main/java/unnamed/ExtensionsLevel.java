package unnamed;

public final class ExtensionsLevel {
  /**
   * The vendor API level of the window extensions, read through ExtensionsHost's class loader;
   * 0 when the extensions or the method are missing or unsupported.
   */
  public static int getLevel() {
    try {
      ClassLoader loader = ExtensionsHost.class.getClassLoader();
      Object extensions = loader.loadClass("androidx.window.extensions.WindowExtensionsProvider")
          .getMethod("getWindowExtensions").invoke(null);
      return (Integer) loader.loadClass("androidx.window.extensions.WindowExtensions")
          .getMethod("getVendorApiLevel").invoke(extensions);
    } catch (ReflectiveOperationException | LinkageError | UnsupportedOperationException e) {
      return 0;
    }
  }
}
